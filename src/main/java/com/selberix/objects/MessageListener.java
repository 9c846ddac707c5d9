/*
 * Callback interface that receives each incoming message as a plain string.
 */
package com.selberix.objects;

public interface MessageListener extends java.util.EventListener {
  public void messageReceived (String msg);
}
