/*
 * Holds simple values that the server stores as strings, converting each value to and from
 * mElementType through DataConverter. When buffering is on, the CacheObject's user data carries
 * state between wrappers of the same server list. It holds either a pending element type string or
 * a shared StringListBuffer, which also remembers the element type.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.objects.CacheCollectionException;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

import java.util.Collection;

public class ListOfDataTypes extends AbstractCacheList {
  
  private String mElementType = "";

  public ListOfDataTypes(CacheObject obj) throws CacheException
  {
    mInternal = new SysListOfDataTypes(obj);
    if (ListBuffer.getDefaultBufferSize() > 1) {
      Object userData = obj.getUserData();
      // A string in user data is only the element type; clearing it makes the code below create a
      // StringListBuffer that replaces the string in user data.
      if (userData != null && userData instanceof String) {
        setElementType((String) userData);
        userData = null;
      }

      if (userData != null && userData instanceof ListBuffer) {
        setBuffer((ListBuffer) userData);
        // A buffer set up by an earlier wrapper carries the element type it was given, so a new
        // wrapper recovers it.
        if (userData instanceof StringListBuffer) {
          String elType = ((StringListBuffer) userData).mElementType;
          if (elType != null) {
            mElementType = elType;
          }
        }
      } else {
        StringListBuffer lb = new StringListBuffer(mInternal);
        lb.mElementType = mElementType;
        setBuffer(lb);
        obj.setUserData(lb);
      }
    }
  }

  /**
   * Lists created from a Database get no buffer.
   */
  public ListOfDataTypes(Database db) throws CacheException
  {
    mInternal = new SysListOfDataTypes(db);
  }

  public String getElementType()
  {
    return mElementType;
  }

  /**
   * Null resets to empty, which makes both converters pass values through unchanged.
   */
  public void setElementType(String elementType) throws CacheException
  {
    if (elementType == null) {
       mElementType = "";
       return;
    }
    mElementType = DataConverter.convertClassName(elementType);
  }
  
  protected Object valueInternal2external(Object obj)
  {
    Object o = null;
    if ((mElementType == null) || mElementType.equals("")) {
      o = obj;
    } else {
      try {
        // Conversion errors are rethrown unchecked because collection methods cannot declare
        // CacheException.
        o = DataConverter.string2datatype(obj,mElementType);
      } catch(CacheException ex)
      {
        throw new CacheCollectionException(ex);
      }
    }
    return o;
  }

  protected Object valueExternal2internal(Object obj)
  {
    Object o = null;
    if ((mElementType == null) || mElementType.equals("")) {
      o = obj;
    } else {
      try {
        o = DataConverter.datatype2string(obj);
      } catch(CacheException ex)
      {
        throw new CacheCollectionException(ex);
      }
    }
    return o;
  }

  /**
   * Sends the whole collection in one server call when the database supports it, else falls back
   * to per-element adds; it reports a change whenever c is non-empty.
   */
  public boolean addAll(Collection c) {
    JBindDatabase db = (JBindDatabase) mInternal.getDatabase();
    if(!db.isCollectionPutSupported()) {
      return super.addAll(c); 
    }

    try {
      db.putListElements(mInternal.getOref(), c);
      // Drops the buffered window and size so later reads see the new elements.
      invalidateCache();
    } catch (CacheException exc) {
      throw new CacheCollectionException(exc);
    }
    return c.size() > 0;
  }

  public static String getCacheClassName() {
    return SysListOfDataTypes.getCacheClassName();
  }

} // end class
