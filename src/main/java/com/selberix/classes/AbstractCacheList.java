/*
 * Adapts a server list held in mInternal to java.util.List, with subclasses supplying mInternal
 * and the two value conversions. The List methods change indexes to positions and wrap each
 * CacheException in the unchecked CacheCollectionException, since List methods cannot throw
 * checked exceptions. They call the underscore methods, which read through the optional ListBuffer
 * and send changes to mInternal.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheCollectionException;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.ObjectClosedException;
import com.selberix.objects.SystemError;

import java.util.AbstractList;

/**
 * Exposes a server-side list as a java.util.List. List indexes count from 0, server positions
 * from 1, so index i is position i+1. When a buffer is set, reads go through it; changes go to the
 * server and invalidate the buffer.
 */
public abstract class AbstractCacheList extends AbstractList implements ObjectHandle
{

  /**
   * Every server call and the list's identity (oref, database, class name) go through this field,
   * so a subclass must set it before any other method is used.
   */
  protected SysAbstractList mInternal;

  /**
   * While null, reads go straight to the server, getBufferSize returns 0 and setAutoLoad throws.
   */
  private ListBuffer mBuffer = null;

	public int size()
	{
		try{
			return _count().intValue();
	    }
	    catch(CacheException ex){
	      throw new CacheCollectionException(ex);	
	    }
	}

	public Object get(int index)
	{
	    try{
			 // Index 2 asks for position 3. _getAt has already converted the value, so it is
			 // returned as is; a null may mean an index out of range, so only then is the size
			 // consulted.
			 Object value = _getAt(new Integer(index + 1));
			 if (value == null)
			   checkIndex(index);
			 return value; 
	    }
	    catch(CacheException ex){
	      throw new CacheCollectionException(ex);	
	    }
	}

	public Object set(int index, Object element)
	{
	    try{
		  // Reads the old value before the write so it can be returned.
		  Object oldValue = get(index);
		  // The new element is converted to the internal form here, while oldValue from get is
		  // already external.
		  _setAt(new Integer(index + 1), valueExternal2internal(element));
		  return oldValue; 
	    }
	    catch(CacheException ex){
	      throw new CacheCollectionException(ex);	
	    }
	}

	public boolean add(Object element)
	{
	    try{
		  _insert(valueExternal2internal(element));
		  return true; 
	    }
	    catch(CacheException ex){
	      throw new CacheCollectionException(ex);	
	    }
	}

	public void add(int index, Object element)
	{
	    try{
		  // No bounds check is made here; the position goes to the server as given.
		  _insertAt(new Integer(index + 1), valueExternal2internal(element));
	    }
	    catch(CacheException ex){
	      throw new CacheCollectionException(ex);	
	    }
	}

	public Object remove(int index)
	{
	  try{
		Object value = _removeAt(new Integer(index + 1));
		if (value == null)
		  checkIndex(index);
	    // _removeAt returns the internal value, unlike _getAt, so the conversion is done here.
	    return value != null ? valueInternal2external(value) : null; 
	  }
	  catch(CacheException ex){
	    throw new CacheCollectionException(ex);	
	  }
	}

	public void clear()
	{
	  try{
	  	// One server call empties the list, instead of the per-element removal that AbstractList
	  	// would do.
	  	_clear();	
	  }
	  catch(CacheException ex){
	    throw new CacheCollectionException(ex);	
	  }
	}

	/**
	 * With or without a buffer, an index out of the list throws as ListBuffer.getAt does. Without
	 * one, the server answers null for such an index and changes nothing, so only a null is checked.
	 */
	private void checkIndex(int index) throws CacheException
	{
	  // size() goes through _count and so uses the buffer's count when there is one. For a list of
	  // 3, index 3 fails with the message "Invalid index 4", the 1-based position.
	  if (index < 0 || index >= size())
	    throw new ArrayIndexOutOfBoundsException("Invalid index " + (index + 1) + " of List " + getOref());
	}

	/**
	 * Called on each value before _setAt, _insert and _insertAt; valueInternal2external is applied
	 * by _getAt and remove.
	 */
	protected abstract Object valueExternal2internal(Object value);
	protected abstract Object valueInternal2external(Object value);

  	public Integer _count() throws CacheException
  	{
  		// With a buffer the count is taken from the buffer rather than from the server.
  		if(mBuffer != null) return new Integer(mBuffer.count());
    	return mInternal._count();
  	}

  	public Object _getAt(Integer pos) throws CacheException
  	{
  		Object value;
   		if(mBuffer != null) 
  			value = mBuffer._getAt(pos);
  		else
  			value = mInternal._getAt(pos);
  		
  		// Both paths are converted here, so _getAt gives external values even though the change
  		// methods below take internal ones.
  		return valueInternal2external(value);
  	}

  	/**
  	 * The changes below take internal values. Each drops the buffer before the server call.
  	 */
  	public void _setAt(Integer pos, Object value) throws CacheException
  	{
  		invalidateCache();
  		mInternal._setAt(pos, value);
  	}

  	public void _insert(Object value) throws CacheException
  	{
  		invalidateCache();
  		mInternal._insert(value);
  	}

  	public void _insertAt(Integer pos, Object value) throws CacheException
  	{
  		invalidateCache();
  		mInternal._insertAt(pos, value);
  	}

  	public Object _removeAt(Integer pos) throws CacheException
  	{
  		invalidateCache();
  		return mInternal._removeAt(pos);
  	}

  	public Integer _find(Object value, Integer start) throws CacheException
  	{
  		// Goes straight to the server without the buffer and without converting the value.
  		return mInternal._find(value, start);
  	}

	public void _clear() throws CacheException
  	{
  		invalidateCache();
    	mInternal._clear();
  	}

  public CacheObject getProxy()
  {
    return mInternal.getProxy();
  }

  public int getBufferSize()
  {
	if(mBuffer != null) return mBuffer.getBufferSize();
	return 0;
  }

  public static void setDefaultBufferSize(int defaultSize)
  {
    // Static: the default is set on ListBuffer as a whole, not on this list.
    ListBuffer.setDefaultBufferSize(defaultSize);
  }

  public void setAutoLoad(boolean autoLoad) throws CacheException
  {
    if(mBuffer != null) {
      mBuffer.setAutoLoad(autoLoad);
      return;
    }
    throw new CacheException("This List does not support bufferization.");
  }

  /**
   * A second call throws SystemError, so the buffer cannot be replaced once set.
   */
  protected void setBuffer(ListBuffer buffer) throws CacheException
  {
    // A buffer can be set only once for each list.
    if(mBuffer != null) throw new SystemError("Buffer already set.");
    mBuffer = buffer;
  }

  public void close() throws CacheException
  {
    // Only the buffer is closed; mInternal is left as it is, and _close does the same.
    if(mBuffer != null) 
      mBuffer.close();
  }

  public int getOref() throws ObjectClosedException
  {
    return mInternal.getOref();
  }

  public Database getDatabase()
  {
    return mInternal.getDatabase();
  }

  public void _close() throws CacheException
  {
    close();
  }

  public String _className() throws CacheException
  {
    return mInternal._className();
  }

  public String _className(Boolean force) throws CacheException
  {
    return mInternal._className(force);
  }

  public Integer _isModified() throws CacheException
  {
    return mInternal._isModified();
  }

  public void _normalizeObject() throws CacheException
  {
    mInternal._normalizeObject();
  }

  public String _packageName() throws CacheException
  {
    return mInternal._packageName();
  }

  public void _validateObject() throws CacheException
  {
    mInternal._validateObject();
  }

  public void _validateObject(Integer recurse) throws CacheException
  {
    mInternal._validateObject(recurse);
  }
  
  protected void invalidateCache() throws CacheException{
	// Does nothing when no buffer is set, so the change methods need no check of their own.
	if(mBuffer != null) mBuffer.invalidateCache();
  }
}
