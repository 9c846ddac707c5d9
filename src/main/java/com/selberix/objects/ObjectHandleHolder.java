package com.selberix.objects;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.classes.ObjectHandle;

import java.io.Serializable;

/**
 * An <code>ObjectHandle</code> container class.
 * <p>This is to support containment of <code>ObjectHandle</code>s
 * by reference.
 */
public class ObjectHandleHolder implements Serializable, Holder {

  /**
  * The underlying <code>ObjectHandle</code> value.
  */
  public ObjectHandle value;

  public ObjectHandleHolder(ObjectHandle aValue) {
    value = aValue;
  }

  public void set(ObjectHandle aValue) {
    value = aValue;
  }

  public Object getValue() {
    return value;
  }

  /**
   * Store a Dataholder as an ObjectHandle.
   */
  public void setValue(Dataholder data) throws CacheException {
    // A Dataholder with no object clears the holder and does not fail.
    CacheObject obj = data.getCacheObject();
    if (obj == null)
      value = null;
    else
      value = (ObjectHandle) obj.newJavaInstance();
  }
}
