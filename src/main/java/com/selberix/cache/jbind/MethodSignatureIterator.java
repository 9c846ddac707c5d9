/*
 * Adapts MethodIterator so that it yields only each method's signature; no class is bound, so the
 * method objects get a null class.
 */
package com.selberix.cache.jbind;

import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.InvalidClassException;

import java.util.Iterator;
import java.util.NoSuchElementException;

class MethodSignatureIterator implements Iterator{
  private Iterator methods;
  
  MethodSignatureIterator(JBindDatabase db, byte[] retData) 
  	throws InvalidClassException, CacheServerException
  {
    methods = new MethodIterator(db, null, retData);
  }

  /* (non-Javadoc)
   * @see java.util.Iterator#hasNext()
   */
  public boolean hasNext() {
    return methods.hasNext();
  }

  /* (non-Javadoc)
   * @see java.util.Iterator#next()
   */
  public Object next() {
    try{
      // A CacheException from getSignature is rethrown unchecked as NoSuchElementException.
      return ((JBindCacheMethod)methods.next()).getSignature();
    }catch(CacheException e){
      throw new NoSuchElementException(e.getMessage());
    }
  }

  /* (non-Javadoc)
   * @see java.util.Iterator#remove()
   */
  public void remove() {
    // Delegates to MethodIterator, whose remove always throws UnsupportedOperationException.
    methods.remove();
  }
}
