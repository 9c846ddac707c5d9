package com.selberix.objects;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.classes.RegisteredObject;

import java.io.Serializable;

/**
 * A <code>RegisteredObject</code> container class.
 * <p>This is to support containment of <code>RegisteredObject</code>s
 * by reference.
 *
 */
public class RegisteredObjectHolder implements Serializable, Holder {

  /**
  * The underlying <code>RegisteredObject</code> value.
  */
  public RegisteredObject value;

  public RegisteredObjectHolder(RegisteredObject some) {
    value = some;
  }

  public void set(RegisteredObject some) {
    value = some;
  }

  /**
   * Typed accessor for the held object. getValue returns the same object as Object for the Holder
   * interface.
   */
  public RegisteredObject getRegisteredObject() {
    return value;
  }

  public Object getValue() {
    return value;
  }

  /**
   * Store a Dataholder as a RegisteredObject.
   */
  public void setValue(Dataholder data) throws CacheException {
    // An absent object leaves value null instead of failing.
    CacheObject obj = data.getCacheObject();
    if (obj == null)
      value = null;
    else
      value = (RegisteredObject) obj.newJavaInstance();
  }
}
