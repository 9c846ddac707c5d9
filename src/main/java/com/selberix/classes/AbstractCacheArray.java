/*
 * Presents a cache array as a java.util.Map whose keys and values are converted to and from their
 * internal form by subclass hooks. Reads go to an optional ArrayBuffer when one has been set and
 * otherwise to mInternal, while removals and clearing first invalidate the buffer and then change
 * mInternal. Key and entry iteration walk the array with _next or _getNext, treating a null or
 * empty key as both start and end. Every CacheException raised under a Map method is rethrown as
 * CacheCollectionException.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheCollectionException;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.ObjectClosedException;
import com.selberix.objects.StringHolder;
import com.selberix.objects.SystemError;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class AbstractCacheArray extends AbstractMap implements ObjectHandle
{

  /**
   * Backing array supplied by subclasses; the delegating methods dereference it directly, so it
   * must be set before any of them is called.
   */
  protected SysAbstractArray mInternal;

  /**
   * Set at most once through setBuffer; while null, every read goes straight to mInternal.
   */
  private ArrayBuffer mBuffer = null;

  private transient Set entrySet = null;
  private transient Set keySet = null;
  
  /**
   * Detached key/value pair: setValue changes only this object, not the array. equals and hashCode
   * follow the Map.Entry rules, so entries compare equal with those of other maps.
   */
  private static class Entry implements Map.Entry{
		private final Object key;
		private Object value;
		
		Entry(Object key1, Object value1){
			key = key1;
			value = value1;
		}
		public Object getKey(){
		  return key;
		}

		public Object getValue(){
		  return value;
		}

		public Object setValue(Object value1){
		  Object oldValue = value;
		  value = value1;
		  return oldValue;
		}

		public boolean equals(Object o){
		  if(!(o instanceof Map.Entry)) return false;
		  Map.Entry entry = (Map.Entry) o;
		  return (key == null ? entry.getKey() == null : key.equals(entry.getKey())) &&
			(value == null ? entry.getValue() == null : value.equals(entry.getValue()));
		}

		public int hashCode(){
		  return (key   == null ? 0 :   key.hashCode()) ^
				 (value == null ? 0 : value.hashCode());
		}
		
		public String toString(){
			return new StringBuffer().append(key).append("=").append(value).toString(); 
		}
	}
  
  	/**
  	 * Walks internal keys starting from _first; mKey holds the next key to return and mReturnedKey
  	 * the last one handed out, which remove deletes.
  	 */
  	private class KeyIterator implements Iterator{
  		KeyIterator() throws CacheException{
  			mKey = _first();
  			mReturnedKey = null;
  		}
  		public boolean hasNext(){
  			return mKey != null && !mKey.equals("");
  		}
		public Object next(){
		  if(!hasNext()) throw new NoSuchElementException();
		  try{
	  		Object key1 = keyInternal2external(mKey);
	   		// The returned key is recorded before advancing, so remove targets the element just
	   		// returned rather than the following one.
	   		mReturnedKey = (String) mKey;
	  		mKey = _next(mKey);		
	  		return key1;
		  }
		  catch(CacheException ex){
		  	throw new CacheCollectionException(ex);
		  }
		}
		public void remove(){
		  try{
			_removeAt(mReturnedKey);
		  }
		  catch(CacheException ex){
			throw new CacheCollectionException(ex);  
		  }
		}
		
		private Object mKey;
		private String mReturnedKey;
  	}
  	
  	private class EntryIterator implements Iterator{
		EntryIterator() throws CacheException{
  			// Starting from an empty key makes _getNext begin at the first element; each _getNext
  			// call replaces mKey.value with the following key and returns that key's value.
  			mKey = new StringHolder("");
  			mValue = _getFirst(mKey);
  			mReturnedKey = null;
  		}
  		public boolean hasNext(){
  			return mKey.value != null && !mKey.value.equals("");
  		}
		public Object next(){
		  if(!hasNext()) throw new NoSuchElementException();
		  try{
		  	// The entry is built from the current key and value before _getNext overwrites both.
		  	Entry entry1 = new Entry(keyInternal2external(mKey.value), valueInternal2external(mValue));
		  	mReturnedKey = mKey.value;
			mValue = _getNext(mKey);
			return entry1;
		  }
		  catch(CacheException ex){
			throw new CacheCollectionException(ex);
		  }
		}
		public void remove(){
		  try{
			_removeAt(mReturnedKey);
		  }
		  catch(CacheException ex){
			throw new CacheCollectionException(ex);  
		  }
		}
		
		private StringHolder mKey;
		private Object mValue;
		private String mReturnedKey;
  	}
  
  	/**
  	 * Live view: each method delegates to the array, so removals and clearing through the set
  	 * change the cache.
  	 */
  	private static class KeySet extends AbstractSet{
  		private KeySet(AbstractCacheArray array1){
  			array = array1;
  		}
		public Iterator iterator(){
			try{
				return array.new KeyIterator();
			}
			catch(CacheException ex){
				throw new CacheCollectionException(ex);
			}
		}
		public boolean contains(Object key){
		  return array.containsKey(key); 
		}
		public boolean remove(Object key){
		  return array.remove(key) != null; 
		}
		public int size(){
			return array.size();
		}
		public void clear(){
			array.clear();
		}
  		
		private final AbstractCacheArray array;
  	}
  	
  	private static class EntrySet extends AbstractSet{
  		private EntrySet(AbstractCacheArray array1){
  			array = array1;
  		}
		public Iterator iterator(){
			try{
				return array.new EntryIterator();
			}
			catch(CacheException ex){
				throw new CacheCollectionException(ex);
			}
		}
		/**
		 * Looks the key up through get, so a missing key and a null stored value are both reported
		 * as not contained.
		 */
		public boolean contains(Object o){
		  if(!(o instanceof Map.Entry)) return false;
		  Map.Entry entry = (Map.Entry) o;
		  Object value = array.get(entry.getKey());
		  return value == null ? false: value.equals(entry.getValue()); 
		}
		public boolean remove(Object o){
		  if(!contains(o)) return false;
		  return array.remove(((Map.Entry)o).getKey()) != null; 
		}
		public int size(){
			return array.size();
		}
		public void clear(){
			array.clear();
		}
  		
		private final AbstractCacheArray array;
  	}
  	
	public int size()
	{
		try{
			return _count().intValue();
	    }
	    catch(CacheException ex){
	      throw new CacheCollectionException(ex);	
	    }
	}

	/**
	 * A non-null result from _find means the converted value is present.
	 */
	public boolean containsValue(Object value)
	{
	    try{
			 return _find(valueExternal2internal(value)) != null; 
	    }
	    catch(CacheException ex){
	      throw new CacheCollectionException(ex);	
	    }
	}

	public boolean containsKey(Object key)
	{
	    try{
			 return _isDefined(keyExternal2internal(key)).booleanValue(); 
	    }
	    catch(CacheException ex){
	      throw new CacheCollectionException(ex);	
	    }
	}

	public Object get(Object key)
	{
	    try{
			 // _getAt already converts the stored value to its external form, so nothing more is
			 // needed here.
			 return _getAt(keyExternal2internal(key).toString()); 
	    }
	    catch(CacheException ex){
	      throw new CacheCollectionException(ex);	
	    }
	}
	
	public Object put(Object key, Object value)
	{
	    try{
		  // The old value is read first, through the buffer if one is set, because _setAt returns
		  // nothing.
		  Object oldValue = get(key);	
		  _setAt(keyExternal2internal(key), valueExternal2internal(value));
		  return oldValue; 
	    }
	    catch(CacheException ex){
	      throw new CacheCollectionException(ex);	
	    }
	}
	
	public void putAll(Map t)
	{
	  try{
		// Each entry is set directly, without the extra get that put performs, so no old values
		// are read.
		for(Iterator itr = t.entrySet().iterator(); itr.hasNext();){
			Map.Entry entry = (Map.Entry) itr.next();
			_setAt(keyExternal2internal(entry.getKey()), valueExternal2internal(entry.getValue()));
		}
	  }
	  catch(CacheException ex){
	    throw new CacheCollectionException(ex);	
	  }
	}
	
	public Object remove(Object key)
	{
	  try{
		Object value = _removeAt(keyExternal2internal(key));
	    // _removeAt returns the internal value, which is converted here; null stays null.
	    return value != null ? valueInternal2external(value) : null; 
	  }
	  catch(CacheException ex){
	    throw new CacheCollectionException(ex);	
	  }
	}
	
	public void clear()
	{
	  try{
	  	_clear();	
	  }
	  catch(CacheException ex){
	    throw new CacheCollectionException(ex);	
	  }
	}
	
	public Set keySet()
	{
	  // Both views are created on first request and reused; they hold no data of their own.
	  if(keySet == null) keySet = new KeySet(this);
	  return keySet;
	}
	
	public Set entrySet()
	{
	  if(entrySet == null) entrySet = new EntrySet(this);
	  return entrySet;
	}
	
	/**
	 * Subclass hooks that map between caller objects and the stored form; get, put, remove,
	 * containment checks and iteration all depend on them.
	 */
	protected abstract Object keyExternal2internal(Object key);
	protected abstract Object keyInternal2external(Object key);
	protected abstract Object valueExternal2internal(Object value);
	protected abstract Object valueInternal2external(Object value);

	
  	public Integer _count() throws CacheException
  	{
  		// When buffered, the count is answered by the buffer instead of mInternal.
  		if(mBuffer != null) return new Integer(mBuffer.count());
    	return getInternal()._count();
  	}

  	public Object _first() throws CacheException
  	{
    	// Unlike _next, this always reads from mInternal, even when a buffer is set; null asks for
    	// the first key.
    	return DataConverter.string2object(getInternal()._next(null));
  	}

  	public Object _next(Object key) throws CacheException
  	{
  	  // An empty key is turned into null, the start-of-walk value, so "" cannot address a real
  	  // element and also ends iteration.
  	  if(key != null && key.equals("")) key = null;
  	  if(mBuffer != null) return DataConverter.string2object(mBuffer._next((String) key));
      return DataConverter.string2object(getInternal()._next((String) key));
  	}

  	public Object _previous(Object key) throws CacheException
  	{
  	  if(key != null && key.equals("")) key = null;
  	  if(mBuffer != null) return DataConverter.string2object(mBuffer._previous((String) key));
      return DataConverter.string2object(getInternal()._previous((String) key));
  	}

  	public Object _getFirst(StringHolder key) throws CacheException
  	{
  		// The caller's holder must carry null or "" for this to start at the first element.
  		return _getNext(key);
  	}

  	public Object _getNext(StringHolder holder) throws CacheException
  	{
  		if(holder.value != null && holder.value.equals("")) holder.value = null;
  	  	if(mBuffer != null) return mBuffer._getNext(holder);
      	return getInternal()._getNext(holder);
  	}

  	public Object _getPrevious(StringHolder holder) throws CacheException
  	{
  		if(holder.value != null && holder.value.equals("")) holder.value = null;
  	  	if(mBuffer != null) return mBuffer._getPrevious(holder);
      	return getInternal()._getPrevious(holder);
  	}

  	public Object _removeAt(Object key) throws CacheException
  	{
  		// The buffer is invalidated before the removal so later buffered reads cannot return the
  		// removed element.
  		invalidateCache();
  		return getInternal()._removeAt((String) key);
   	}

  	public abstract Object _find(Object value) throws CacheException; 
  	
   	public Boolean _isDefined(Object key) throws CacheException
  	{
    	if(mBuffer != null) return mBuffer._isDefined((String)key);
    	return getInternal()._isDefined((String) key);
  	}

  	public Object _getAt(String key) throws CacheException
  	{
  		Object value;
   		if(mBuffer != null) 
  			value = mBuffer._getAt(key);
  		else
  			value = getInternal()._getAt(key);
  		
  		// Converted here so that get returns the external form whichever source answered.
  		return valueInternal2external(value);
  	}

  	public abstract void _setAt(Object key, Object value) throws CacheException; 
  	
	public void _clear() throws CacheException
  	{
  		invalidateCache();
    	getInternal()._clear();
  	}

  private SysAbstractArray getInternal() throws CacheException
  {
    return mInternal;
  }

  public CacheObject getProxy()
  {
    return mInternal.getProxy();
  }

  public RegisteredObject getRegisteredObject() throws CacheException
  {
    return mInternal;
  }

  public int getBufferSize()
  {
	// Zero signals that no buffer is attached.
	if(mBuffer != null) return mBuffer.getBufferSize();
	return 0;
  }

  public static int getDefaultBufferSize()
  {
    return ArrayBuffer.getDefaultBufferSize();
  }

  public static void setDefaultBufferSize(int defaultSize)
  {
    ArrayBuffer.setDefaultBufferSize(defaultSize);
  }

  public boolean getAutoLoad() throws CacheException
  {
    if(mBuffer != null) return mBuffer.getAutoLoad();
    // Only buffered arrays support auto-load; without a buffer, both this getter and the setter
    // throw.
    throw new CacheException("This List does not support bufferization.");
  }

 public void setAutoLoad(boolean autoLoad) throws CacheException
  {
    if(mBuffer != null) {
      mBuffer.setAutoLoad(autoLoad);
      return;
    }
    throw new CacheException("This List does not support bufferization.");
  }

  protected void setBuffer(ArrayBuffer buffer) throws CacheException
  {
    // A second call throws SystemError, so the first buffer stays in place.
    if(mBuffer != null) throw new SystemError("Buffer already set.");
    mBuffer = buffer;
  }

  public void close() throws CacheException
  {
    // Closes only the buffer; mInternal is left untouched.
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
	// Does nothing when the array is unbuffered.
	if(mBuffer != null) mBuffer.invalidateCache();
  }
}
