/*
 * Caches a window of object entries fetched from a server array and turns them into Java objects
 * on demand, while keeping server reference counts balanced. getArrayBuffer settles the previous
 * window through clearUnusedOrefs and fetches a new one. processArrayBuffer then sorts each oref
 * into mUnusedOrefs or mLockedOrefs and records its class in mClassBuffer. getFromDataholder
 * builds objects from those classes, and clearUnusedOrefs also runs from invalidateCache,
 * onDatabaseDestroy and close.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheNullValueException;
import com.selberix.objects.InvalidClassException;
import com.selberix.objects.Logger;
import com.selberix.objects.SystemError;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class ObjectArrayBuffer extends ArrayBuffer
{
    /**
     * Maps each oref of the current window to its class name; processArrayBuffer fills it,
     * getFromDataholder reads it and clearUnusedOrefs empties it.
     */
    private Map mClassBuffer = null;
    /**
     * Orefs of the current window not yet handed out; clearUnusedOrefs lowers the server reference
     * count of each by one.
     */
    private Set mUnusedOrefs = null;
    /**
     * Orefs already held here or for which db.ensureInMap returned true; clearUnusedOrefs passes
     * each to releaseFromMap.
     */
    private Set mLockedOrefs = null;
    ObjectArrayBuffer(SysArrayOfObjects array, int bufferSize) throws CacheException
    {
        super(array, bufferSize);
        mUnusedOrefs = new HashSet();
        mLockedOrefs = new HashSet();
        mClassBuffer = new TreeMap();
    }

    ObjectArrayBuffer(SysArrayOfObjects array) throws CacheException
    {
        super(array);
        mUnusedOrefs = new HashSet();
        mLockedOrefs = new HashSet();
        mClassBuffer = new TreeMap();
    }

    /**
     * Fetches one entry by running GetAt on the server array with the key, bypassing the buffer. A
     * type code of 1026 carries the object itself; any other result is read as an integer oref,
     * and a null oref gives null.
     */
    protected Object dbGetAt(String key) throws CacheException
    {
        Dataholder param[] = new Dataholder[1];
        param[0] = new Dataholder(key);
        Dataholder holder = this.mArray.runInstanceMethod("GetAt", param, 1);
        CacheObject object = null;
        if (holder.getType() == 1026)
            object = holder.getCacheObject();
        else
        {
            Integer oref = holder.getInteger();
            if (oref == null)
                return null;
            object = this.mArray.getDatabase().getCacheObjectUnsafe(RegisteredObject.getCacheClassName(), oref.intValue());
        }
        if (object == null)
            return null;
        return (RegisteredObject) object.newJavaInstance();
    }

    protected Object getArrayBuffer(String key, int limit) throws CacheException
    {
        // Settles the previous window first, so its counts and locks are released before the oref
        // sets are refilled.
        clearUnusedOrefs();
        SysDatabase db = this.mArray.getDatabase();
        Object buffer = db.getObjectArrayBuffer(this.mArray.getOref(), key, this.mBufferSize, limit);
        Object map;
        Object result;
        try
        {
            map = SysListProxy.createSysList();
            result = processArrayBuffer(db, buffer, map);
        }
        catch (SQLException e)
        {
            throw new SystemError(e, "Failed to process received array object buffer");
        }
        // Hands the database the list of newly added orefs built by processArrayBuffer, together
        // with the raw buffer.
        db.processObjectBuffer(map, buffer, this);
        return result;
    }

    /**
     * Walks the data and class lists in step, one class name per entry, and a null class aborts
     * with InvalidClassException. Example: for orefs 5 and 7, with ensureInMap false for 5 and
     * true for 7, the result is mUnusedOrefs {5}, map [5] and mLockedOrefs {7}. A repeated unused
     * oref goes into map only once, because HashSet.add returns false.
     */
    private Object processArrayBuffer
            (SysDatabase db, Object buffer, Object map) throws CacheException, SQLException
    {
        int oref = 0;
        String className = null;
        Integer oid = null;
        Object keys = SysListProxy.getSysList(buffer);
        if (SysListProxy.atEnd(keys))
            return null;
        Object data = SysListProxy.getSysList(keys);
        Object classes = SysListProxy.getSysList(keys);
        // leading header value is skipped
        SysListProxy.getInteger(data);
        while (!SysListProxy.atEnd(data))
        {
            // the entry key is skipped, only the oref is used
            SysListProxy.getString(data);
            oref = SysListProxy.getInteger(data);
            className = SysListProxy.getString(classes);
            if (className  == null)
                throw new InvalidClassException("Class can not be null");
            oid = new Integer(oref);
            if (mLockedOrefs.contains(oid) || db.ensureInMap(oref, className))
            {
                mLockedOrefs.add(oid);
                if (Logger.getDebugReferenceCountLevel() > 0)
                    Logger.out.println("Buffer: Skipped oref = " + oref);
            }
            else
            {
                if (mUnusedOrefs.add(oid))
                    SysListProxy.setInteger(map, oref);
                if (Logger.getDebugReferenceCountLevel() > 0)
                    Logger.out.println("Buffer: Added oref = " + oref);
            }
            // Recorded for locked and unused orefs alike, since getFromDataholder looks up the
            // class for any oref it receives.
            mClassBuffer.put(new Integer(oref), className);
        }
        return data;
    }

    public void onDatabaseDestroy() throws CacheException
    {
        clearUnusedOrefs();
        super.onDatabaseDestroy();
    }

    public void invalidateCache() throws CacheException
    {
        clearUnusedOrefs();
        super.invalidateCache();
    }

    private void clearUnusedOrefs() throws CacheException
    {
        if (mUnusedOrefs.isEmpty() && mLockedOrefs.isEmpty())
        {
            if (Logger.getDebugReferenceCountLevel() > 1)
                Logger.out.println("Buffer: no orefs to remove.");
            return;
        }
        Iterator iter = mUnusedOrefs.iterator();
        SysDatabase db = this.mArray.getDatabase();
        while (iter.hasNext())
        {
            Integer oref = (Integer) iter.next();
            if (Logger.getDebugReferenceCountLevel() > 0)
                Logger.out.println("Buffer: Removed oref = " + oref);
            db.decreaseServerReferenceCount(oref, 1);
        }
        iter = mLockedOrefs.iterator();
        while (iter.hasNext())
        {
            Integer oref = (Integer) iter.next();
            db.releaseFromMap(oref.intValue());
        }
        mLockedOrefs.clear();
        mUnusedOrefs.clear();
        mClassBuffer.clear();
    }

    /**
     * Returns null for a null value. Otherwise it removes the oref from mUnusedOrefs, so
     * clearUnusedOrefs will not lower its count, and builds the object from the class recorded in
     * mClassBuffer. An oref with no recorded class throws InvalidClassException.
     */
    protected Object getFromDataholder(Dataholder data) throws CacheException
    {
        int oref = 0;
        try
        {
            oref = data.getIntValue();
        }
        catch (CacheNullValueException e)
        {
            return null;
        }
        Integer oid = new Integer(oref);
        mUnusedOrefs.remove(oid);
        String className = (String) mClassBuffer.get(new Integer(oref));
        if (className == null)
            throw new InvalidClassException("Class name is null for oref "+ oref + " Array: " + mArray);
        SysDatabase db = this.mArray.getDatabase();
        CacheObject cobj = db.getCacheObjectUnsafe(className, oref);
        cobj.setCacheClass(db.getCacheClass(className));
        ObjectHandle o = (ObjectHandle) cobj.newJavaInstance();
        return o;
    }

    public void close() throws CacheException
    {
        invalidateCache();
        super.close();
    }

    protected void finalize() throws Throwable
    {
        close();
        super.finalize();
    }

}
