package com.selberix.cache.jbind;

import com.selberix.cache.AbstractCacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;

/**
 * A server object of a JBindDatabase, known by its oref. Property reads are served from the
 * object's cached node values (sent by the server with its replies) when possible, everything else
 * goes to the database.
 */
class JBindCacheObject extends AbstractCacheObject {

  private final JBindDatabase mJBindDB;

  /**
   * Node values of the object as last sent by the server; null when none are cached.
   */
  private ZObjectValueRep mZobjval = null;

  /**
   * Adds the new object to the database's map of live objects.
   */
  JBindCacheObject(JBindDatabase db, String className, int oref) throws CacheException {
    super(db, className, oref);
    mJBindDB = db;
    // Every object is in the map under its oref as soon as it is built, before any caller can use
    // it.
    db.addObjectToMap(oref, this);
    db.insertStatisticObject(oref, className);
  }

  boolean isZobjvalCached() {
    return mZobjval != null;
  }

  void invalidateZobjval() {
    mZobjval = null;
  }

  void setZobjval(ZObjectValueRep zobjval) {
    mZobjval = zobjval;
  }

  public Dataholder[] runInstanceMethod(String methodName, int[] refIndexes, Dataholder[] args, int returnsVal)
    throws CacheException {
    return mJBindDB.runMethod(getOref(), mTypeName, methodName, refIndexes, args, returnsVal);
  }

  /**
   * ii and jj address the property's node and piece, kind is 0 for a literal and 1 for an object.
   * A literal in a valid cached node is read from there.
   */
  public Dataholder getProperty(int ii, int jj, int kind, String propName) throws CacheException {
    // Only literals come from the cache; objects always go to the database. A null from the cache
    // also falls back to the database.
    if (kind == 0 && mZobjval != null && mZobjval.isValidNode(ii)) {
      Dataholder value = mZobjval.getProperty(ii, jj);
      if (value != null)
        return value;
    }
    return mJBindDB.getProperty(getOref(), ii, jj, kind, propName);
  }

  /**
   * The cached node of the property is no longer valid after the set.
   */
  public void setProperty(int ii, int jj, int kk, int kind, String propName, Dataholder value)
    throws CacheException {
    mJBindDB.setProperty(getOref(), ii, jj, kk, kind, propName, value);
    // The node is invalidated only after the server call returns, so a set that throws leaves the
    // cached node as it was.
    if (mZobjval != null)
      mZobjval.makeNodeInvalid(ii);
  }

  public void delete() throws CacheException {
    // Deletion goes by the object's oid, not by its oref.
    mJBindDB.deleteObject(getOid());
  }

  /**
   * Gives back to the server all references this client holds on the object.
   */
  protected void close() throws CacheException {
    mJBindDB.decreaseServerReferenceCount(getOref(), mServerSideReferences);
    // Reset only after the call succeeds; if it throws, the count is kept for a later close.
    mServerSideReferences = 0;
  }
}
