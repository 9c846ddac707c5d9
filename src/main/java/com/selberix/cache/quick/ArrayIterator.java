package com.selberix.cache.quick;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Usually you are not to use this class directly. 
 * It is intended to be used by the framework.
 */

class ArrayIterator implements Iterator
{
  /**
   * Iterates over the given array as is, without copying it; later changes to the array show
   * through.
   */
  Object[] mArr;
  int cur;
  
  public ArrayIterator(Object[] arr)
  {
    mArr = arr;
    cur = 0;
  }

  public boolean hasNext()
  {
    return cur < mArr.length;
  }

  public Object next()
  {
    if (hasNext())
      return mArr[cur++];
    else 
      throw new NoSuchElementException();
  }

  /**
   * Removal is not supported because the backing array has a fixed length.
   */
  public void remove()
  {
    throw new UnsupportedOperationException();
  }
}
