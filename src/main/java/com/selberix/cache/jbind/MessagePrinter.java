package com.selberix.cache.jbind;

import com.selberix.objects.MessageListener;

import java.io.PrintStream;

/**
 * Prints the console output the server sends with a reply, to System.out unless another stream is
 * set.
 */
public class MessagePrinter implements MessageListener {
  private PrintStream mStream = System.out;

  public void setStream(PrintStream stream) {
    mStream = stream;
  }

  /**
   * The text is printed as it comes; it carries its own line ends.
   */
  public void messageReceived(String msg) {
    mStream.print(msg);
    // Flushed at once, so text without a line end still shows up immediately.
    mStream.flush();
  }
}
