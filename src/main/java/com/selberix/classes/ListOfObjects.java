/*
 * Holds references to persistent objects. Each write accepts any element form that ItemOfObjects
 * can normalize: it sends a RegisteredObject as is and otherwise only the Id string, with an Oid
 * reduced to its Id. Each write empties the buffer before calling the server, while finds compare
 * by Id string. When buffering is on, the buffer is shared through the list's user data, the same
 * way ListOfDataTypes does it.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.objects.CacheCollectionException;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;

import java.util.Collection;

public class ListOfObjects extends AbstractCacheList {

  public ListOfObjects(CacheObject obj) throws CacheException
  {
    mInternal = new SysListOfObjects(obj);
    setupBuffer();
  }

  public ListOfObjects(Database db) throws CacheException
  {
    mInternal = new SysListOfObjects(db);
  }

  /**
   * Lets a subclass set mInternal itself and then call setupBuffer.
   */
  protected ListOfObjects() throws CacheException {
  }

  /**
   * Buffers only when the default size exceeds 1 and the database's cache type is positive; an
   * existing ListBuffer in user data is reused so all wrappers of one list share a window.
   */
  protected void setupBuffer () throws CacheException {
    SysListOfObjects l = getInternal();
    int cacheType = l.getDatabase().getCacheType();
    if (ListBuffer.getDefaultBufferSize() > 1 && cacheType > 0) {
      Object userData = l.getUserData();
      if (userData != null && userData instanceof ListBuffer) {
        setBuffer((ListBuffer) userData);
      } else {
        ObjectListBuffer mBuffer = new ObjectListBuffer(l);
        setBuffer(mBuffer);
        l.setUserData(mBuffer);
      }
    }

  }

  public static String getCacheClassName() {
    return SysListOfObjects.getCacheClassName();
  }

  public String getElementType() throws CacheException
  {
    SysListOfObjects l = getInternal();
    return l.get_elementType();
  }

  /**
   * Null becomes an empty element type on the server list.
   */
  void setKeyType(String elementType) throws CacheException
  {
    if (elementType == null)
      elementType = "";
    SysListOfObjects l = getInternal();
    l.set_elementType(elementType);
  }

  /**
   * Values are not converted here; the write methods normalize elements through ItemOfObjects
   * instead.
   */
  protected Object valueExternal2internal(Object obj)
  {
    return obj;
  }

  protected Object valueInternal2external(Object obj)
  {
    return obj;
  }

  /**
   * Empties the buffer before the write. For example, an Oid element is sent as getId().toString()
   * through _insertObjectId, while a wrapper around a live object inserts that object.
   */
  public void _insert(Object obj) throws CacheException {

    invalidateCache();

    Object o = ItemOfObjects.getSettableObject(obj);
    if (o instanceof RegisteredObject) {
      getInternal()._insert((RegisteredObject)o);
    } else {
      String id;
      if (o instanceof Oid) {
        id = ((Oid)o).getId().toString();
      } else {
        id = ((Id)o).toString();
      }
      getInternal()._insertObjectId(id);
    }
  }

  /**
   * Same element handling as _insert, at the given position.
   */
  public void _insertAt(Integer idx, Object obj) throws CacheException {
    invalidateCache();

    Object o = ItemOfObjects.getSettableObject(obj);
    if (o instanceof RegisteredObject) {
      getInternal()._insertAt(idx, (RegisteredObject)o);
    } else {
      String id;
      if (o instanceof Oid) {
        id = ((Oid)o).getId().toString();
      } else {
        id = ((Id)o).toString();
      }
      getInternal()._insertObjectIdAt(idx, id);
    }
  }


  /**
   * Same element handling as _insert, replacing the element at the given position.
   */
  public void _setAt(Integer idx, Object obj) throws CacheException {
    invalidateCache();

    Object o = ItemOfObjects.getSettableObject(obj);
    if (o instanceof RegisteredObject) {
      getInternal()._setAt(idx, (RegisteredObject)o);
    } else {
      String id;
      if (o instanceof Oid) {
        id = ((Oid)o).getId().toString();
      } else {
        id = ((Id)o).toString();
      }
      getInternal()._setObjectIdAt(idx, id);
    }
  }


  public Object _removeAt(Integer idx) throws CacheException {
    invalidateCache();

    // The removed element comes back from the server as an Oid and is returned converted by
    // DataConverter.oid2itemOfObjects.
    return DataConverter.oid2itemOfObjects(getInternal()._removeRegisteredObjectAt(idx));
  }


  /**
   * Every accepted element form is reduced to its Id string, and the search begins at start.
   */
  public Integer _find(Object value, Integer start) throws CacheException {
    Id vid = ItemOfObjects.getObjectId(value);
    String id = vid.toString();
    return getInternal()._findObjectId(id, start);
  }

  /**
   * Bulk put when the database supports it, else per-element adds; a non-empty c counts as a
   * change.
   */
  public boolean addAll(Collection c) {
    JBindDatabase db = (JBindDatabase) mInternal.getDatabase();
    if(!db.isCollectionPutSupported()) {
      return super.addAll(c);
    }

    try {
      db.putObjListElements(mInternal.getOref(), c);
      invalidateCache();
    } catch (CacheException exc) {
      throw new CacheCollectionException(exc);
    }
    return c.size() > 0;
  }

  private SysListOfObjects getInternal () {
    return (SysListOfObjects)mInternal;
  }
}
