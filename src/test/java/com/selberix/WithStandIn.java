package com.selberix;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stub.StandInServer;

/**
 * The setup the tests against the stand-in server share: the server starts on a free port of
 * 127.0.0.1 before the tests of a class and stops after them; url is its USER namespace.
 */
public abstract class WithStandIn {
  protected static int port;
  protected static String url;

  @BeforeClass
  public static void startServer() throws Exception {
    // Port 0 lets the server choose a free port, and the port it bound is returned.
    port = StandInServer.start(0);
    // Built after start, so subclasses' @BeforeClass methods see the real port.
    url = "jdbc:Cache://127.0.0.1:" + port + "/USER";
  }

  @AfterClass
  public static void stopServer() {
    StandInServer.stop();
  }
}
