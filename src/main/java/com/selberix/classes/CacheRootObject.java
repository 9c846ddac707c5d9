package com.selberix.classes;

import com.selberix.cache.AbstractCacheObject;
import com.selberix.cache.CacheObject;
import com.selberix.cache.DatabaseWithReferenceMap;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.ObjectClosedException;

import java.io.Serializable;

/**
 * Root of the Java wrappers of server objects. A wrapper forwards to its CacheObject, mInternal.
 *
 * <p>
 * Wrappers of objects in a reference map (AbstractCacheObject) are counted: each new wrapper
 * raises the object's local count, and _close lowers it. When the last wrapper is closed the
 * object is discarded, which sends CacheEvent.OBJECT_DISCARDED to a CacheEventListener kept as
 * its user data, and the object is closed, which lowers its server reference count.
 */
public abstract class CacheRootObject implements ObjectHandle, Serializable
{

  protected CacheObject mInternal;

  protected CacheRootObject(CacheObject c) throws CacheException
  {
    mInternal = c;
    // Only an AbstractCacheObject is counted; any other CacheObject is wrapped without counting.
    if (c instanceof AbstractCacheObject)
      ((AbstractCacheObject) c).increaseCount();
  }

  public int getOref() throws ObjectClosedException
  {
    return mInternal.getOref();
  }

  public CacheObject getProxy()
  {
    return mInternal;
  }

  public Database getDatabase()
  {
    return mInternal.getDatabase();
  }

  /**
   * Closes this wrapper. Closing the last wrapper of an object closes the object.
   */
  public void _close() throws CacheException
  {
    if (mInternal instanceof AbstractCacheObject)
    {
      // The oref is read before the release, while the object is certainly still open.
      int oref = getOref();
      // The database of an AbstractCacheObject must be a DatabaseWithReferenceMap; any other kind
      // makes this cast throw ClassCastException.
      DatabaseWithReferenceMap db = (DatabaseWithReferenceMap) mInternal.getDatabase();
      db.releaseFromMap(oref);
      // Closed only when no wrapper of the object is left in the map.
      if (!db.isObjectAlive(oref))
        mInternal.forceClose();
    }
  }

  public Object getUserData()
  {
    return mInternal.getUserData();
  }

  public void setUserData(Object data)
  {
    mInternal.setUserData(data);
  }

  /**
   * Wrappers are equal when they wrap the same server object.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof CacheRootObject))
      return false;
    CacheObject other = ((CacheRootObject) obj).mInternal;
    // Equality is left to the CacheObjects, so two different wrappers of one object are equal.
    return mInternal == null ? other == null : mInternal.equals(other);
  }

  public int hashCode()
  {
    // Matches equals: equal wrappers share mInternal's hash, and a null mInternal gives 0.
    return mInternal == null ? 0 : mInternal.hashCode();
  }
}
