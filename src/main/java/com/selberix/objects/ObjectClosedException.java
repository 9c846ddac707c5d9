/*
 * Signals use of an object after it was closed, and keeps that object. The oref constructor prints
 * its stack trace to Logger.out when reference-count debugging is above zero.
 */
package com.selberix.objects;

import com.selberix.cache.CacheObject;

public class ObjectClosedException extends CacheException implements java.io.Serializable {
  CacheObject mObject;

  /**
  * Attempt to access previously closed object with previous oref
  */
  public ObjectClosedException(CacheObject obj, int oref) {
    super("Attempt to access previously closed object with previous oref "+oref+" object: "+obj);
    mObject = obj;
    if (Logger.getDebugReferenceCountLevel() > 0)
      printStackTrace(Logger.out);
  }

  public ObjectClosedException(CacheObject obj, String msg) {
    super(msg);
    mObject = obj;
  }
}
