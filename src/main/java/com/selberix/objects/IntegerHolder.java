/*
 * Wraps an Integer in a public mutable field that setValue refills from a Dataholder, so an
 * argument passed through this holder carries back the new value.
 */
package com.selberix.objects;

import com.selberix.cache.Dataholder;

import java.io.Serializable;

public class IntegerHolder implements Serializable, Holder
{
  /**
   * Holds null if built or set from a null Integer.
   */
  public Integer value;
  public IntegerHolder(Integer val)
  {
    value = val;
  }
  public void set(Integer val)
  {
    value = val;
  }

  public IntegerHolder(int val)
  {
    value = new Integer(val);
  }
  public void set(int val)
  {
    value = new Integer(val);
  }

  public Object getValue()
  {
    return value;
  }

  public void setValue(Dataholder dh) throws CacheException
  {
    value=dh.getInteger();
  }
}
