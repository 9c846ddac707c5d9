/*
 * Wraps a java.sql.Date in a public mutable field, so setValue can replace it from a Dataholder
 * and the caller holding this object sees the change.
 */
package com.selberix.objects;

import com.selberix.cache.Dataholder;

import java.io.Serializable;
import java.sql.Date;

public class DateHolder implements Serializable, Holder
{
  public Date value;
  public DateHolder(Date val)
  {
    value = val;
  }
  public void set(Date val)
  {
    value = val;
  }

  public Object getValue()
  {
    return value;
  }

  public void setValue(Dataholder dh) throws CacheException
  {
    value=dh.getDate();
  }
}
