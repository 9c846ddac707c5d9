/*
 * Wraps a Double in a public mutable field that setValue refills from a Dataholder; the primitive
 * constructor and setter box the value first.
 */
package com.selberix.objects;

import com.selberix.cache.Dataholder;

import java.io.Serializable;

public class DoubleHolder implements Serializable, Holder
{
  /**
   * Holds null if built or set from a null Double.
   */
  public Double value;
  public DoubleHolder(Double val)
  {
    value = val;
  }
  public void set(Double val)
  {
    value = val;
  }

  public DoubleHolder(double val)
  {
    value = new Double(val);
  }
  public void set(double val)
  {
    value = new Double(val);
  }

  public Object getValue()
  {
    return value;
  }

  public void setValue(Dataholder dh) throws CacheException
  {
    value=dh.getDouble();
  }
}
