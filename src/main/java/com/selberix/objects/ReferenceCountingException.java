/*
 * Signals a reference counting error; when the debug level is above zero, each constructor prints
 * a trace to Logger.out.
 */
package com.selberix.objects;

public class ReferenceCountingException extends SystemError implements java.io.Serializable {
  /**
  * Raised when a reference counting error is detected.
  */
  public ReferenceCountingException(String message) {
    super(message);
    // Reading the level runs Logger's init, so Logger.out exists before it is used.
    if (Logger.getDebugReferenceCountLevel() > 0)
      printFullTrace(Logger.out);
  }

  public ReferenceCountingException(Exception e, String message) {
    super(e, message);
    if (Logger.getDebugReferenceCountLevel() > 0) {
      if (e instanceof CacheException)
        ((CacheException)e).printFullTrace(Logger.out);
      else
        e.printStackTrace(Logger.out);
    }
      }
}
