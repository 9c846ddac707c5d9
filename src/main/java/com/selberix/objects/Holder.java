package com.selberix.objects;

import com.selberix.cache.Dataholder;

/**
 * Internal holder for primitive data types. May appear in arguments lists
 * as a replacement of immutable wrappers like java.lang.<PrimitiveTypeWrapper>
 * to provide parameter change.
 *
 * @see DateHolder
 * @see DoubleHolder
 * @see IntegerHolder
 */
public interface Holder
{
  /**
   * Returns the current value boxed, possibly null.
   */
  Object getValue();
  /**
   * Overwrites the held value from a server result; used to model output parameters.
   */
  void setValue(Dataholder dh) throws CacheException;
}
