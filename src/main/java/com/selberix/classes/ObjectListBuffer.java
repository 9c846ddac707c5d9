/*
 * Buffers a range of object entries from a server list and addresses them by position.
 * getListBuffer releases the previous range, fetches positions startPos to endPos and passes them
 * to processListBuffer. That method sorts each oref into mUnusedOrefs or mLockedOrefs and keeps
 * the class names as a list in mClassBuffer. _getAt serves an entry from that buffer, or from the
 * server through dbGetAt when the buffer holds no data for it.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheNullValueException;
import com.selberix.objects.Logger;
import com.selberix.objects.SystemError;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class ObjectListBuffer extends ListBuffer {

    /**
     * List of class names in entry order; each fetch replaces it, _getAt reads it by position, and
     * clearUnusedOrefs leaves it alone.
     */
    private Object mClassBuffer = null;
    private Set mUnusedOrefs = null;
    private Set mLockedOrefs = null;

    ObjectListBuffer(SysListOfObjects list, int bufferSize) throws CacheException {
        super(list, bufferSize);
        mUnusedOrefs = new HashSet();
        mLockedOrefs = new HashSet();

    }

    ObjectListBuffer(SysListOfObjects list) throws CacheException {
        super(list);
        mUnusedOrefs = new HashSet();
        mLockedOrefs = new HashSet();
    }

    protected Object getListBuffer(int startPos, int endPos) throws CacheException {

        clearUnusedOrefs();
        SysDatabase db = this.mList.getDatabase();
        Object buffer = db.getObjectListBuffer(this.mList.getOref(), startPos, endPos);
        Object result;
        Object sysList;
        try {
            sysList = SysListProxy.createSysList();
            result = processListBuffer(db, buffer, sysList);
        } catch (SQLException e) {
            throw new SystemError(e, "Failed to process received list object buffer");
        }
        db.processObjectBuffer(sysList, buffer, this);
        return result;
    }

    /**
     * Reads one oref per entry from the data list and its class name from mClassBuffer in the same
     * order. An oref already locked, or one for which ensureInMap returns true, goes to
     * mLockedOrefs. Any other oref goes to mUnusedOrefs and, on its first appearance only, to map.
     */
    private Object processListBuffer(SysDatabase db, Object buffer, Object map) throws CacheException, SQLException {
        Object keys = SysListProxy.getSysList(buffer);
        Object data = SysListProxy.getSysList(keys);
        mClassBuffer = SysListProxy.getSysList(keys);
        while (!SysListProxy.atEnd(data)) {
            int oref = SysListProxy.getInteger(data);
            String className = SysListProxy.getString(mClassBuffer);
            Integer oid = new Integer(oref);
            if (mLockedOrefs.contains(oid) || db.ensureInMap(oref, className)) {
                mLockedOrefs.add(oid);
                if (Logger.getDebugReferenceCountLevel() > 0)
                    Logger.out.println("Buffer: Skipped oref = " + oref);

            }
            else {
                if (mUnusedOrefs.add(oid))
                    SysListProxy.setInteger(map, oref);
                if (Logger.getDebugReferenceCountLevel() > 0)
                    Logger.out.println("Buffer: Added oref = " + oref);
            }
        }
        return data;
    }

    /**
     * Fetches entry i by running GetAt on the server list. Type 1026 carries the object; otherwise
     * an integer oref is looked up under the RegisteredObject class name, and a null oref gives
     * null.
     */
    public Object dbGetAt(Integer i) throws CacheException {
        Dataholder param[] = new Dataholder[1];
        param[0] = new Dataholder(i);
        Dataholder holder = this.mList.runInstanceMethod("GetAt", param, 1);
        CacheObject object = null;
        if (holder.getType() == 1026)
            object = holder.getCacheObject();
        else {
            Integer oref = holder.getInteger();
            if (oref == null)
                return null;
            object = this.mList.getDatabase().getCacheObjectUnsafe(RegisteredObject.getCacheClassName(), oref.intValue());
        }
        if (object == null)
            return null;
        return (RegisteredObject) object.newJavaInstance();
    }


    public Object _getAt(Integer i) throws CacheException {
        // Rejects a null index, a negative one and one greater than count().
        if (i == null || (i.intValue() < 0) || (i.intValue() > count()))
            throw new ArrayIndexOutOfBoundsException(
                    "Invalid index " +
                            i + " of List " +
                            this.mList.getOref());

        DataWithIndex dataWithIndex = getAt(i.intValue());
        Dataholder data = dataWithIndex.data;
        // The buffer holds no data for this position, so the entry is read from the server.
        if (data == null)
            return dbGetAt(i);
        int oref = 0;
        try {
            oref = data.getIntValue();
            Integer oid = new Integer(oref);
            // A served oref leaves the unused set, so clearUnusedOrefs does not lower its count.
            mUnusedOrefs.remove(oid);
            // The class list is read at one less than the entry's index, so an entry with index 3
            // uses position 2.
            String className = SysListProxy.getString(mClassBuffer, dataWithIndex.index - 1);
            SysDatabase db = this.mList.getDatabase();
            CacheObject cobject = db.getCacheObjectUnsafe(className, oref);
            cobject.setCacheClass(db.getCacheClass(className));
            RegisteredObject o = (RegisteredObject) cobject.newJavaInstance();

            return o;
        }
        catch (CacheNullValueException e) {
            return null;
        }
        catch (SQLException e) {
            throw new SystemError(e, "Failed to process received array object buffer");
        }
    }

    public void onDatabaseDestroy() throws CacheException {
        clearUnusedOrefs();
        super.onDatabaseDestroy();
    }

    public void invalidateCache() throws CacheException {
        clearUnusedOrefs();
        super.invalidateCache();
    }

    /**
     * Lowers each unused oref's server count by one, releases each locked oref from the database
     * map, then empties both sets.
     */
    private void clearUnusedOrefs() throws CacheException {
        if (mUnusedOrefs.isEmpty() && mLockedOrefs.isEmpty()) {
            if (Logger.getDebugReferenceCountLevel() > 1)
                Logger.out.println("Buffer: no orefs to remove.");
            return;
        }
        Iterator iter = mUnusedOrefs.iterator();
        SysDatabase db = this.mList.getDatabase();
        while (iter.hasNext()) {
            Integer oref = (Integer) iter.next();
            if (Logger.getDebugReferenceCountLevel() > 0)
                Logger.out.println("Buffer: Removed oref = " + oref);
            db.decreaseServerReferenceCount(oref, 1);
        }
        iter = mLockedOrefs.iterator();
        while (iter.hasNext()) {
            Integer oref = (Integer) iter.next();
            db.releaseFromMap(oref.intValue());
        }
        mLockedOrefs.clear();
        mUnusedOrefs.clear();
    }

    /**
     * Releases buffered orefs through invalidateCache before the superclass closes.
     */
    public void close() throws CacheException {
        invalidateCache();
        super.close();
    }

    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }
}
