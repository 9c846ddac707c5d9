/*
 * Java wrapper for the persistent server class named in CACHE_CLASS_NAME, adding identity, saving,
 * existence checks, deletion, concurrency changes, reload and index building to RegisteredObject.
 * Instance methods act on the wrapped mInternal proxy. Static methods either cast the given
 * Database to SysDatabase or run a class method of CACHE_CLASS_NAME by name. Underscore-prefixed
 * methods mirror the plain ones, boxing boolean results as Boolean where needed.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.SList;

public class Persistent extends RegisteredObject
{
    /**
     * Server class used by _open, _existsId, the class-method deletes and _buildIndices.
     */
    private static String CACHE_CLASS_NAME = "%Library.Persistent";

    /**
     * Wraps the given CacheObject.
     *
     * @param c CacheObject to wrap
     * @throws CacheException if any error
     */
    public Persistent(CacheObject c) throws CacheException {
        super(c);
    }

    /**
     * Opens an existing object from the database and returns its Java instance.
     *
     * @throws CacheException GENERAL
     */

    public static RegisteredObject _open(Database db, Oid oid) throws CacheException {
        // The Database must be a SysDatabase or the cast throws ClassCastException; the object
        // opened from the oid data is returned as a new Java instance.
        SysDatabase dbProxy = (SysDatabase) db;
        return (RegisteredObject) dbProxy.openCacheObject(CACHE_CLASS_NAME, oid.getData()).newJavaInstance();
    }

    /**
     * Same as the two-argument _open, but also passes a concurrency setting to openCacheObject.
     */
    public static RegisteredObject _open(Database db, Oid oid, int concurrency) throws CacheException {
        SysDatabase dbProxy = (SysDatabase) db;
        return (RegisteredObject) dbProxy.openCacheObject(CACHE_CLASS_NAME, oid.getData(), concurrency).newJavaInstance();
    }

    /**
     * getOid and _oid both read the oid from the wrapped proxy, and getId and _id do the same for
     * the id.
     */
    public Oid getOid() throws CacheException {
        return mInternal.getOid();
    }

    public Oid _oid() throws CacheException {
        return mInternal.getOid();
    }

    public Id getId() throws CacheException {
        return mInternal.getId();
    }

    public Id _id() throws CacheException {
        return mInternal.getId();
    }

    public int save() throws CacheException {
        return mInternal.save();
    }

    public int _save() throws CacheException {
        return save();
    }

    public static Boolean _exists(Database db, Oid oid) throws CacheException {
        // Boxes the result of exists for callers that need an object.
        return new Boolean(exists(db, oid));
    }

    public static boolean exists(Database db, Oid oid) throws CacheException {
        SysDatabase dbProxy = (SysDatabase) db;
        return dbProxy.existsObject(oid);
    }

    /**
     * An oid whose class name is null or "" is rebuilt from its id with cacheClassName; an oid
     * that names a class is checked as given.
     */
    protected static boolean exists(Database db, Oid oid, String cacheClassName) throws CacheException {
        String className = oid.getClassName();
        if (className == null || className.equals("")) {
            oid = new Oid(oid.getId(), cacheClassName);
        }
        SysDatabase dbProxy = (SysDatabase) db;
        return dbProxy.existsObject(oid);
    }

    public static Boolean _existsId(Database db, Id id) throws CacheException {
        // Builds the oid from the id's string form and this class's name before checking.
        Oid oid = new Oid(id.toString(), CACHE_CLASS_NAME);
        return new Boolean(exists(db, oid));
    }

    public static void _delete(Database db, Oid oid) throws CacheException {
        delete(db, oid);
    }

    public static void delete(Database db, Oid oid) throws CacheException {
        SysDatabase dbProxy = (SysDatabase) db;
        dbProxy.deleteObject(oid);
    }

    public void delete() throws CacheException {
        mInternal.delete();
    }

    public static void _delete(Database db, Oid oid, Integer concurrency) throws CacheException {
        // Runs %Delete as a class method of CACHE_CLASS_NAME with the oid and concurrency, instead
        // of going through SysDatabase.deleteObject.
        Dataholder params[] = {new Dataholder(oid), new Dataholder(concurrency)};
        db.runClassMethod(CACHE_CLASS_NAME, "%Delete", params, 3);
    }

    public static void _deleteId(Database db, String id) throws CacheException {
        // Deletes by id through the %DeleteId class method of CACHE_CLASS_NAME.
        Dataholder params[] = {new Dataholder(id)};
        db.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", params, 3);
    }

    public static void _deleteId(Database db, String id, Integer concurrency) throws CacheException {
        Dataholder params[] = {new Dataholder(id), new Dataholder(concurrency)};
        db.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", params, 3);
    }

    public void _downgradeConcurrency(Integer concurrency) throws CacheException {
        Dataholder params[] = {new Dataholder(concurrency)};
        // Concurrency changes and reload run as instance methods on the wrapped proxy and return
        // nothing.
        mInternal.runInstanceMethod("%DowngradeConcurrency", params, 3);
    }

    public void _downgradeConcurrency(int concurrency) throws CacheException {
        Dataholder params[] = {new Dataholder(concurrency)};
        mInternal.runInstanceMethod("%DowngradeConcurrency", params, 3);
    }

    public void _upgradeConcurrency(Integer concurrency) throws CacheException {
        Dataholder params[] = {new Dataholder(concurrency)};
        mInternal.runInstanceMethod("%UpgradeConcurrency", params, 3);
    }

    public void _upgradeConcurrency(int concurrency) throws CacheException {
        Dataholder params[] = {new Dataholder(concurrency)};
        mInternal.runInstanceMethod("%UpgradeConcurrency", params, 3);
    }

    public void _reload() throws CacheException {
        Dataholder params[] = {};
        mInternal.runInstanceMethod("%Reload", params, 3);
    }

    public static void _buildIndices(Database db) throws CacheException {
        Dataholder params[] = {};
        db.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", params, 3);
    }

    public static void _buildIndices(Database db, SList idxNames) throws CacheException {
        Dataholder params[] = {new Dataholder(idxNames)};
        db.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", params, 3);
    }

    public static String getCacheClassName() {
        return CACHE_CLASS_NAME;
    }

}
