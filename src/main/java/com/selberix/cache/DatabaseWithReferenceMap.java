/*
 * Keeps one connection's registry of server objects keyed by integer oref, so each oref maps to a
 * single client wrapper. Live objects sit in a strong map. Discarded ones move to a map of weak
 * references registered with a queue, so the garbage collector can reclaim them while they can
 * still be found and reinstated. Lookups (findInMap, onGetFromServer, getCacheObjectUnsafe) check
 * the live map, then the discarded map, and only then ask the subclass to create a wrapper.
 * objectDiscarded, objectReinstated and checkQueue move entries between the maps and purge
 * collected ones. Server calls, statements and the final close come from the abstract methods that
 * subclasses supply.
 */
package com.selberix.cache;

import com.selberix.classes.GlobalBinaryStream;
import com.selberix.classes.GlobalCharacterStream;
import com.selberix.classes.ObjectHandle;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheInputStream;
import com.selberix.objects.CacheOutputStream;
import com.selberix.objects.CacheReader;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.CacheServerSensitive;
import com.selberix.objects.CacheWriter;
import com.selberix.objects.DatabaseUtilities;
import com.selberix.objects.Id;
import com.selberix.objects.Logger;
import com.selberix.objects.ObjectServerInfo;
import com.selberix.objects.Oid;
import com.selberix.objects.ReferenceCountingException;
import com.selberix.objects.StatusCode;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;

import java.io.PrintStream;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Collection;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Common part of a connection to Cache which keeps track of the
 * Cache objects of this connection by their orefs.
 */
public abstract class DatabaseWithReferenceMap implements SysDatabase {

    /**
     * Fallback class for server calls that have no class name: deleting by OID always uses it, and
     * existsObject uses it when the Oid carries no class name.
     */
    private static final String SYSTEM_CLASS = "%Library.Persistent";

    /**
     * A weak reference that records the referent's oref at construction, so checkQueue can still
     * find the map entry after the referent has been collected and get() returns null.
     */
    private static class WeakReferenceToOref extends WeakReference {
        int key;
        private final DatabaseWithReferenceMap owner;

        WeakReferenceToOref(DatabaseWithReferenceMap owner, Object ref) throws CacheException {
            super(ref);
            this.owner = owner;
            // The referent must be a CacheObject, otherwise the cast throws ClassCastException
            // before the key is set.
            key = ((CacheObject)ref).getOref();
        }

        /**
         * Variant used by objectDiscarded; once the referent is collected, the reference is put on
         * the given queue for checkQueue to drain.
         */
        WeakReferenceToOref(DatabaseWithReferenceMap owner, Object ref, ReferenceQueue queue) throws CacheException {
            super(ref, queue);
            this.owner = owner;
            key = ((CacheObject)ref).getOref();
        }

        /**
         * Prints the reference, its key and the current referent, which shows as null once
         * collected; checkQueue uses it in its mismatch messages.
         */
        public String toString() {
            return new StringBuffer().append(super.toString()).append('[').append(key).append(',').append(get()).append(']').toString();
        }
    }

    protected static final int TRANSACTION_START    = 1;
    protected static final int TRANSACTION_COMMIT   = 2;
    protected static final int TRANSACTION_ROLLBACK = 3;
    /**
     * Map of active cache objects (objects from this connection)
     * key - objects oref
     * value - cache object
     */
    private Map mObjectMap;
    /**
     * Map of objects which are being discarded (garbage collect)
     * key - objects oref
     * value - weak reference to cache object
     */
    private Map mDiscardedMap;
    /**
     * Map of Cache classes
     * key - class name
     * value - CacheClass
     */
    private Map mClassMap;
    /**
     * Maps an alias to a Cache class name; addClass fills it and getCacheClassName reads it.
     */
    private Map mReverseClassMap;
    /**
     * Receives WeakReferenceToOref instances made by objectDiscarded after their referents are
     * collected; only checkQueue polls it.
     */
    private ReferenceQueue mDiscardedQueue;
    /**
     * Holds a ReferenceCountingException raised while closing objects in close(boolean), so the
     * connection still reaches forceClose; checkDelayedException rethrows it later.
     */
    Exception mDelayedException = null;
    /**
     * When null, getClassLoader falls back to the loader of the runtime class.
     */
    private ClassLoader mClassLoader = null;

    /**
     * This class cannot be instantiated directly.
     */
    protected DatabaseWithReferenceMap() {
        // The live map is a HashMap, while the other maps are TreeMaps with naturally ordered
        // Integer or String keys, so the discarded map is walked in ascending oref order and a
        // null key makes the TreeMaps throw NullPointerException.
        mObjectMap = new HashMap();
        mDiscardedMap = new TreeMap();
        mClassMap = new TreeMap();
        mReverseClassMap = new TreeMap();
        mInfo = new ObjectServerInfo();
        mDiscardedQueue = new ReferenceQueue();
    }

    public CacheObject openCacheObject(String cls, byte[] oid) throws CacheException {
        // -1 is passed through as the "not given" value for both concurrency and timeout.
        return openCacheObject(cls, oid, -1, -1);
    }

    public CacheObject openCacheObject(String cls, byte[] oid, int concurrency) throws CacheException {
        return openCacheObject(cls, oid, concurrency, -1);
    }

    public CacheObject openCacheObject(String cls, byte[] oid, int concurrency, int timeout) throws CacheException {
        Oid _oid = new Oid(oid);
        // When the OID bytes carry no class name, the Oid is rebuilt from its id and the caller's
        // cls, so the open is made against that class; with a non-empty embedded name, cls is
        // ignored.
        if (_oid.getClassName().equals("")) {
            String id = _oid.getId().toString();
            _oid = new Oid(id, cls);
        }
        return openCacheObject(_oid, concurrency, timeout);
    }

    /**
     * Registers the wrapper through onGetFromServer, which raises its reference count. The Oid is
     * set only when none is present yet, so a wrapper already in the map keeps its existing Oid.
     */
    protected CacheObject onOpenObject(Oid oid, int oref, String name) throws CacheException {
        AbstractCacheObject obj = (AbstractCacheObject)onGetFromServer(oref, name);
        if (!obj.isOidSet()) {
            obj.setOid(oid);
        }
        return obj;
    }

    public CacheObject openCacheObject(Oid oid, int concurrency, int timeout) throws CacheException {
        return openObjectByOID(oid, concurrency, timeout);
    }

    public CacheObject openCacheObject(String cls, String id) throws CacheException {
        return openCacheObject(cls, id, -1, -1);
    }

    public CacheObject openCacheObject(String cls, String id, int concurrency) throws CacheException {
        return openCacheObject(cls, id, concurrency, -1);
    }

    public CacheObject openCacheObject(String cls, String id, int concurrency, int timeout) throws CacheException {
        return openObjectByID(cls, id, concurrency, timeout);
    }

    /**
     * Unlike onGetFromServer, this raises the reference count only for a wrapper it has just
     * created, returns a found wrapper unchanged, and never sets the CacheClass.
     */
    public CacheObject getCacheObjectUnsafe(String cls, int oref) throws CacheException {
        CacheObject cobj = findInMap(oref);
        if (cobj == null) {
            cobj = createCacheObjectByOref(cls, oref);
            cobj.increaseReferenceCount();
        } else {
            if (Logger.getDebugReferenceCountLevel() > 1) {
                Logger.out.println(new StringBuffer().append(mProcess).append(": Oref ").append(oref).append(" was found in map").toString());
            }
        }
        return cobj;
    }

    public Dataholder runClassMethod(String cls, String method, Dataholder[] holders, int returnType) throws CacheException {
        // Runs the general form with an empty oref array and returns only the first Dataholder of
        // the result.
        return runClassMethod(cls, method, new int[0], holders, returnType)[0];
    }

    public CacheInputStream getInputStream(int oref) throws CacheException {
        // An oref of 0 is treated as no stream and returns null without touching the map.
        if (oref == 0) return null;
        // The wrapper is looked up or created as a binary stream class; if newJavaInstance yields
        // another type, the cast throws ClassCastException.
        GlobalBinaryStream obj = (GlobalBinaryStream)getCacheObjectUnsafe(GlobalBinaryStream.getCacheClassName(), oref).newJavaInstance();
        return new CacheInputStream(obj);
    }

    public CacheInputStream getInputStream(CacheObject cobj) throws CacheException {
        // This overload works on the given object directly and does not touch the object map or
        // reference counts.
        if (cobj == null) return null;
        GlobalBinaryStream obj = (GlobalBinaryStream)cobj.newJavaInstance();
        return new CacheInputStream(obj);
    }

    public CacheReader getReader(int oref) throws CacheException {
        if (oref == 0) return null;
        // Same pattern as getInputStream(int), but for character streams wrapped in a CacheReader.
        GlobalCharacterStream obj = (GlobalCharacterStream)getCacheObjectUnsafe(GlobalCharacterStream.getCacheClassName(), oref).newJavaInstance();
        return new CacheReader(obj);
    }

    public CacheReader getReader(CacheObject cobj) throws CacheException {
        if (cobj == null) return null;
        GlobalCharacterStream obj = (GlobalCharacterStream)cobj.newJavaInstance();
        return new CacheReader(obj);
    }

    public CacheOutputStream getOutputStream(int oref) throws CacheException {
        if (oref == 0) return null;
        // Same lookup as getInputStream(int); only the wrapper type differs.
        GlobalBinaryStream obj = (GlobalBinaryStream)getCacheObjectUnsafe(GlobalBinaryStream.getCacheClassName(), oref).newJavaInstance();
        return new CacheOutputStream(obj);
    }

    public CacheOutputStream getOutputStream(CacheObject cobj) throws CacheException {
        if (cobj == null) return null;
        GlobalBinaryStream obj = (GlobalBinaryStream)cobj.newJavaInstance();
        return new CacheOutputStream(obj);
    }

    public CacheWriter getWriter(int oref) throws CacheException {
        if (oref == 0) return null;
        // Character stream lookup as in getReader(int), wrapped for writing.
        GlobalCharacterStream obj = (GlobalCharacterStream)getCacheObjectUnsafe(GlobalCharacterStream.getCacheClassName(), oref).newJavaInstance();
        return new CacheWriter(obj);
    }

    public CacheWriter getWriter(CacheObject cobj) throws CacheException {
        if (cobj == null) return null;
        GlobalCharacterStream obj = (GlobalCharacterStream)cobj.newJavaInstance();
        return new CacheWriter(obj);
    }

    /**
     * Works in two phases under the connection lock. Each live object not already closed is closed
     * and marked with setOrefClosed while its own monitor is held, and then the live map is
     * emptied. Next, the queue is drained, and each discarded object whose referent still exists
     * is closed the same way before both its reference and the discarded map are cleared.
     */
    public synchronized void closeAllObjects() throws CacheException {
        if (Logger.getDebugReferenceCountLevel() > 0) {
            Logger.out.println(new StringBuffer().append(mProcess).append(": Clearing strong references.").toString());
        }
        for (AbstractCacheObject cob : (Collection<AbstractCacheObject>) mObjectMap.values()) {
            synchronized (cob) {
                if (!cob.isClosed()) {
                    cob.close();
                    cob.setOrefClosed();
                }
            }
        }
        mObjectMap.clear();
        if (Logger.getDebugReferenceCountLevel() > 0) {
            Logger.out.println(new StringBuffer().append(mProcess).append(": Clearing weak references.").toString());
        }
        // Drops discarded entries whose referents were already collected before the remaining weak
        // references are walked.
        checkQueue();
        for(Iterator itr = mDiscardedMap.values().iterator();itr.hasNext();){
            WeakReference ref = (WeakReference)itr.next();
            Object o = ref.get();
            // the referent may already have been garbage collected
            if (o == null) {
                continue;
            }
            AbstractCacheObject obj = (AbstractCacheObject) o;
            synchronized (obj) {
                if (!obj.isClosed()) {
                    obj.close();
                    obj.setOrefClosed();
                }
            }
            // Clearing the reference does not enqueue it, so no stale entry reaches checkQueue
            // after the map is emptied.
            ref.clear();
        }
        mDiscardedMap.clear();
        if (Logger.getDebugReferenceCountLevel() > 0) {
            Logger.out.println(new StringBuffer().append(mProcess).append(": Done clearing references.").toString());
        }
    }

    /**
     * Compares CacheDatabase object.
     * Two objects are equal if they have same process number and same connection string.
     * @param obj Object to compare.
     * @return true if both object references the same server process using same connection string.
     */
    public boolean equals(Object obj) {
        // Any object that is not a SysDatabase gives false through the caught ClassCastException.
        // Otherwise both the process number and the connection string must match.
        if (obj == null) return false;
        try {
            SysDatabase db = (SysDatabase)obj;
            return mProcess == db.getProcessNumber()
                && getConnectionString().equals(db.getConnectionString());
        } catch (ClassCastException e) {
            return false;
        }
    }

    public void closeObject(int oref) throws CacheException {
        // findInMap returns null for an oref absent from both maps, or whose discarded referent
        // was collected, so this call then throws NullPointerException.
        findInMap(oref).forceClose();
    }

    /**
     * Closes all cache objects from this connection and the connection itself.
     *
     * @throws com.selberix.objects.CacheException
     */
    public Map close(boolean force) throws CacheException {
        // Only the live map counts here; discarded objects never block a non-forced close. With
        // three live objects, close(false) throws "Objects still active: 3".
        if (!isEmpty() && !force) {
            throw new CacheServerException("Objects still active: " + mapSize());
        }

        // Only a ReferenceCountingException is held back; any other CacheException from
        // closeAllObjects propagates and forceClose is not reached.
        try {
            closeAllObjects();
        } catch (ReferenceCountingException e) {
            //Delay it until finish closing connection.
            mDelayedException = e;
        }
        return forceClose();
    }

    /**
     * Closes all cache objects from this connection and the connection itself.
     *
     * @throws com.selberix.objects.CacheException
     */
    public Map close() throws CacheException {

        // The no-argument form always forces, so live objects never block it.
        return close(true);
    }

    public void checkDelayedException() throws Exception {
        // The stored exception is not reset, so every later call rethrows the same one.
        if (mDelayedException != null) {
            throw mDelayedException;
        }
    }

    public ObjectServerInfo getServerInfo() throws CacheException {
        try {
            // Hands out a clone rather than the connection's own mInfo instance.
            return (ObjectServerInfo)mInfo.clone();
        } catch (CloneNotSupportedException e) {
            throw new SystemError(e, "Unexpected error");
        }
    }


    /**
     * True for live orefs and for discarded ones, including a discarded entry whose referent was
     * collected but not yet purged by checkQueue.
     */
    public boolean isInMap(int oref) {
        Integer key = new Integer(oref);
        return mObjectMap.containsKey(key) || mDiscardedMap.containsKey(key);
    }


    public boolean isObjectAlive(int oref) {
        Integer key = new Integer(oref);
        // Only the live map counts; a discarded object gives false.
        return mObjectMap.containsKey(key);
    }

    /**
     * Generates correct referenceCount
     * @return false if there is no object with this oref
     */
    public boolean ensureInMap(int oref, String className) throws CacheException {
        // onGetFromServer creates a wrapper when none is found, so false comes back only when
        // createCacheObjectByOref returns null. On success both the reference count and the
        // separate count raised by increaseCount go up by one.
        AbstractCacheObject cobj = (AbstractCacheObject)onGetFromServer(oref, className);
        if (cobj == null) return false;
        cobj.increaseCount();
        if (Logger.getDebugReferenceCountLevel() > 1) {
            Logger.out.println(new StringBuffer().append(mProcess).append(": Oref ").append(oref).append(" was locked in map").toString());
        }
        return true;
    }

    public void releaseFromMap(int oref) throws CacheException {
        // An oref found in neither map is logged and ignored. Otherwise decreaseCount undoes one
        // increaseCount from ensureInMap.
        AbstractCacheObject cobj = findInMap(oref);
        if (cobj == null) {
            if (Logger.getDebugReferenceCountLevel() > 0) {
                Logger.out.println(new StringBuffer().append(mProcess).append(": Attempt to release non-existing ")
                    .append(" object (probably forcibly closed) ").append(oref).toString());
            }
            return;
        }
        cobj.decreaseCount();
        if (Logger.getDebugReferenceCountLevel() > 1) {
            Logger.out.println(new StringBuffer().append(mProcess).append(": Oref ").append(oref).append(" was released from map").toString());
        }
    }

    public void addClass(CacheClass cc, String alias) throws CacheException {
        // An existing entry with the same class name is replaced. A null alias leaves the reverse
        // map unchanged.
        mClassMap.put(cc.getName(), cc);
        if (alias != null) {
            mReverseClassMap.put(alias, cc.getName());
        }
    }

    public void removeClass(CacheClass cc) {
        // Only the name-to-class entry is removed; mReverseClassMap is not changed.
        mClassMap.remove(cc.getName());
    }

    public CacheClass getCacheClass(String name) throws CacheException {
        // The null check returns before the TreeMap lookup, which would otherwise throw
        // NullPointerException for a null key.
        if (name == null) return null;
        return (CacheClass)mClassMap.get(name);
    }

    public String getCacheClassName(String javaName) throws CacheException {
        return (String)mReverseClassMap.get(javaName);
    }

    public ClassLoader getClassLoader() {
        // An explicitly set loader wins; setClassLoader(null) brings back the fallback.
        if (mClassLoader != null) return mClassLoader;
        return getClass().getClassLoader();
    }

    public void setClassLoader(ClassLoader loader) {
        mClassLoader = loader;
    }

    public DatabaseUtilities utilities() {
        // Builds a new DatabaseUtilities on every call.
        return new DatabaseUtilities(this);
    }

    public void deleteObject(Oid oid) throws CacheException {
        // Concurrency -1 is passed as not given, and the server status is checked by the
        // subclass's parseStatus.
        parseStatus(deleteObjectByOID(oid.getData(), -1));
    }

    public void deleteObject(Oid oid, int concurrency) throws CacheException {
        parseStatus(deleteObjectByOID(oid.getData(), concurrency));
    }

    public void deleteObject(String cls, Id id) throws CacheException {
        // Calls the class's %DeleteId with the id string; the overload below adds the concurrency
        // as a second argument.
        parseStatus(runClassMethod(cls, "%DeleteId", new Dataholder[]{new Dataholder(id.toString())}, 0));
    }

    public void deleteObject(String cls, Id id, int concurrency) throws CacheException {
        parseStatus(runClassMethod(cls, "%DeleteId", new Dataholder[]{new Dataholder(id.toString()), new Dataholder(concurrency)}, 0));
    }

    public boolean existsObject(Oid oid) throws CacheException {
        // The Oid itself is the only argument. A null or empty class name sends the call to
        // SYSTEM_CLASS, so %Exists runs on the system class.
        Dataholder[] holders = {new Dataholder(oid)};
        String cls = oid.getClassName();
        if (cls == null || cls.equals("")) {
            cls = SYSTEM_CLASS;
        }
        return runClassMethod(cls, "%Exists", holders, 0).getBooleanValue();
    }

    public boolean existsObject(String className, Id id) throws CacheException {
        // Calls %ExistsId on the named class with the id's string form and returns the result as a
        // boolean.
        return runClassMethod(className, "%ExistsId", new Dataholder[]{new Dataholder(id.toString())}, 0).getBooleanValue();
    }

    public long getProcessNumber() {
        return mProcess;
    }

    /** Adds a new object.
     *
     * @param oref int
     * @param obj CacheObject
     */
    protected synchronized void addObjectToMap(int oref, CacheObject obj)
        throws ReferenceCountingException {
        // An oref may be in the live map only once; a second add throws ReferenceCountingException
        // and leaves the existing entry in place.
        Integer i = new Integer(oref);
        if (mObjectMap.containsKey(i)) {
            String msg = new StringBuffer().append( "Attempt to add to object map ").append("already counted object <").append(oref).append("><").append(obj).append(">").toString();
            if (Logger.getDebugReferenceCountLevel() > 0) {
                Logger.out.println(new StringBuffer().append(mProcess).append(": ERROR: ").append(msg).toString());
            }
            throw new ReferenceCountingException(msg);
        }
        mObjectMap.put(i, obj);

        if (Logger.getDebugReferenceCountLevel() > 0) {
            Logger.out.println(new StringBuffer().append(mProcess).append(": Added to map: oref = ").append(oref).toString());
        }
    }

    /**
     * Adds cache object to the map and increases client reference count.
     * @param oref
     */
    protected CacheObject onGetFromServer(int oref, String className)
        throws CacheException {
        // A wrapper found in either map is reused. One found only in the discarded map is returned
        // without being moved back to the live map. A new wrapper gets its CacheClass only when
        // className is non-empty, and in every case the reference count rises by one.
        CacheObject cobj = findInMap(oref);
        if (cobj == null) {
            cobj = createCacheObjectByOref(className, oref);
            if (className != null && !className.equals("")) {
                cobj.setCacheClass(getCacheClass(className));
            }
        } else {
            if (Logger.getDebugReferenceCountLevel() > 1) {
                Logger.out.println(new StringBuffer().append(mProcess).append(": Oref ").append(oref).append(" was found in map").toString());
            }
        }
        cobj.increaseReferenceCount();
        return cobj;
    }

    /**
     * Finds CacheObject by oref
     */
    protected AbstractCacheObject findInMap(int oref) throws SystemError {
        // Checks the live map first and the discarded map second. The result is null when the oref
        // is in neither map, or when its discarded referent was collected.
        Integer key = new Integer(oref);
        Object obj = mObjectMap.get(key);
        if (obj == null) {
            obj = getFromDiscarded(key);
        }
        try {
            return (AbstractCacheObject)obj;
        } catch (ClassCastException e) {
            throw new SystemError(e, "Wrong type of object in map");
        }
    }

    /**
     * Returns the discarded referent, or null when there is no entry or the referent was
     * collected. A null referent is only logged, and its entry stays until checkQueue removes it.
     */
    private Object getFromDiscarded(Integer key) throws SystemError {
        Object obj = null;
        WeakReferenceToOref ref = (WeakReferenceToOref)mDiscardedMap.get(key);
        if (ref != null) {
            // The reference's recorded oref must equal the key it is stored under; a mismatch
            // throws SystemError.
            if (ref.key != key.intValue()) {
                // sanity check
                String msg = "Inconsistent key in discarded map";
                if (Logger.getDebugReferenceCountLevel() > 0) {
                    Logger.out.println(new StringBuffer().append(mProcess).append(": ERROR: ").append(msg).toString());
                }
                throw new SystemError(msg);
            }
            obj = ref.get();
            if (obj == null && Logger.getDebugReferenceCountLevel() > 0) {
                Logger.out.println(new StringBuffer().append(mProcess).append(": WARN: Discarded object for ").append(key).append(" is set to null").toString());
            }
        }
        return obj;
    }

    /**
     * @return discarded object
     */
    protected synchronized Object removeObjectFromMap(int oref) throws SystemError {
        // removeFromCache runs before the maps are checked, so it has already run even when this
        // method then throws for a missing oref.
        Object obj;
        removeFromCache(oref);
        Integer i = new Integer(oref);
        obj = mObjectMap.remove(i);
        // A discarded object, e.g. one whose last wrapper was closed, is removed from the weak map.
        WeakReference ref = obj == null ? (WeakReference)mDiscardedMap.remove(i) : null;
        if (ref != null) {
            obj = ref.get();
            // Clearing keeps this reference from ever being enqueued, so checkQueue will not see
            // it later.
            ref.clear();
        }
        // Thrown when the oref is in neither map, and also when its discarded referent was already
        // collected.
        if (obj == null) {
            throw new SystemError(new StringBuffer().append("Attempt to remove non-existing object with oref ").append(oref).toString());
        }

        if (Logger.getDebugReferenceCountLevel() > 0) {
            Logger.out.print(new StringBuffer().append(mProcess).append(": Removed from map: oref = ").append(oref).toString());
            if (Logger.getDebugReferenceCountLevel() > 2) {
                Logger.out.println(new StringBuffer().append(": ").append(obj.toString()).toString());
            } else {
                Logger.out.println();
            }
        }
        return obj;
    }

    /**
     * Object map is empty
     */
    protected boolean isEmpty() {
        // Discarded entries are ignored, so this is true even while weak references remain.
        return mObjectMap.isEmpty();
    }
    /**
     * The size of the object map
     */
    protected int mapSize() {
        // Counts live objects only; close(false) uses it in its error message.
        return mObjectMap.size();
    }

    /**
     * Moves an object from the live map into the discarded map as a queued weak reference, so the
     * garbage collector may reclaim it. The queue is drained first, then removeObjectFromMap
     * throws SystemError if the oref is not present.
     */
    synchronized void objectDiscarded(int oref) throws CacheException {
        checkQueue();
        Object obj = removeObjectFromMap(oref);

        if (Logger.getDebugReferenceCountLevel() > 1) {
            String msg = "";
            if (Logger.getDebugReferenceCountLevel() > 2) {
                msg = new StringBuffer().append(": ").append(obj.toString()).toString();
            }
            Logger.out.println(new StringBuffer().append(mProcess).append(": Object ").append(oref).append(msg).append(" is being discarded").toString());
        }

        // The local variable holding obj keeps the object strongly reachable while the reference
        // is built and stored.
        WeakReferenceToOref ref = new WeakReferenceToOref(this, obj, mDiscardedQueue);
        Integer key = new Integer(oref);
        // optional check
        checkQueue();
        // This runs after removal, so it throws only if the oref is still found with a live
        // referent, for example when it was present in both maps.
        if (getFromDiscarded(key) != null) {
            String msg = new StringBuffer().append("Object ").append(oref).append(" was already discarded").toString();
            if (Logger.getDebugReferenceCountLevel() > 0) {
                Logger.out.println(new StringBuffer().append(mProcess).append(": ERROR: ").append(msg).toString());
            }
            throw new SystemError(msg);
        }

        mDiscardedMap.put(key, ref);
        if (Logger.getDebugReferenceCountLevel() > 2) {
            Logger.out.println(new StringBuffer().append(mProcess).append(": Reference to ").append(oref).append(": ").append(ref.get().toString()).toString());
        }
    }

    /**
     * Reverses objectDiscarded by removing the weak entry and adding obj to the live map. A
     * missing or collected entry is only logged and obj is still added. A different live referent
     * throws SystemError, and addObjectToMap throws if the oref is already live.
     */
    synchronized void objectReinstated(int oref, CacheObject obj) throws CacheException {
        checkQueue();
        Integer key = new Integer(oref);
        WeakReference ref = (WeakReference)mDiscardedMap.remove(key);
        Object srcobj = null;
        if (ref == null) {
            if (Logger.getDebugReferenceCountLevel() > 0) {
                Logger.out.println(new StringBuffer().append(mProcess).append(": WARN: Discarded object ").append(oref).append(" was not found").toString());
            }
        } else {
            srcobj = ref.get();
            ref.clear();
        }
        if (srcobj == null) {
            if (Logger.getDebugReferenceCountLevel() > 0) {
                Logger.out.println(new StringBuffer().append(mProcess).append(": WARN: Discarded object ").append(oref).append(" was deleted").toString());
            }
        } else if (srcobj != obj) {
            throw new SystemError(new StringBuffer().append("Discarded object ").append(oref).append(srcobj.toString()).append(" is not the same").append(" as the one being resinstated ").append(obj.toString()).toString());
        }
        if (Logger.getDebugReferenceCountLevel() > 0) {
            Logger.out.println(new StringBuffer().append(mProcess).append(": Object ").append(oref).append(" reinstated").toString());
        }
        addObjectToMap(oref, obj);
    }

    /**
     * Drains every collected reference from the queue. The map entry is removed only when the
     * queued reference is the same instance currently stored for its key; Reference does not
     * override equals, so this is an identity check and a newer reference for the same oref is
     * kept. Both branches do this; the first also collects the purged keys for one summary log
     * line.
     */
    private void checkQueue() throws SystemError {
        if (Logger.getDebugReferenceCountLevel() > 1) {
            StringBuffer keys = new StringBuffer();
            for (;;) {
                Reference ref = mDiscardedQueue.poll();
                if (ref == null) break;
                WeakReferenceToOref weakref = (WeakReferenceToOref)ref;
                keys.append(weakref.key).append(",");
                Integer key = new Integer(weakref.key);
                WeakReference d = (WeakReference)mDiscardedMap.get(key);
                if (!weakref.equals(d)) {
                    String msg = new StringBuffer().append("Enqueued object ").append(key).append(" differs from one in discarded map: ").append(weakref).append(" -> ").append(d).toString();
                    Logger.out.println(new StringBuffer().append(mProcess).append(": ").append(msg).toString());
                } else {
                    mDiscardedMap.remove(key);
                }
            }
            if (keys.length() > 0) {
                Logger.out.println(new StringBuffer().append(mProcess).append(": Deleted discarded objects: ").append(keys.toString()).toString());
            }
        } else {
            for (;;) {
                Reference ref = mDiscardedQueue.poll();
                if (ref == null) break;
                WeakReferenceToOref weakref = (WeakReferenceToOref)ref;
                Integer key = new Integer(weakref.key);
                WeakReference d = (WeakReference)mDiscardedMap.get(key);
                if (!weakref.equals(d)) {
                    String msg = new StringBuffer().append("Enqueued object ").append(key).append(" differs from one in discarded map: ").append(weakref).append(" -> ").append(d).toString();
                    if (Logger.getDebugReferenceCountLevel() > 0) {
                        Logger.out.println(new StringBuffer().append(mProcess).append(": ").append(msg).toString());
                    }
                } else {
                    mDiscardedMap.remove(key);
                }
            }
        }
    }

    protected Dataholder deleteObjectByOID(byte[] oid,int concurrency) throws CacheException {
        // Deletes through SYSTEM_CLASS's %Delete with the raw OID bytes and the concurrency, and
        // returns the status holder for parseStatus.
        return runClassMethod(SYSTEM_CLASS, "%Delete",
                              new Dataholder[]{new Dataholder(oid), new Dataholder(concurrency)}, 0);
    }


    //must be overridden
    protected abstract CacheObject createCacheObjectByOref(String className, int oref) throws CacheException;

    protected abstract CacheObject openObjectByOID(Oid oid, int concurrency, int timeout) throws CacheException;

    protected abstract CacheObject openObjectByID(String cls, String id,int concurrency, int timeout) throws CacheException;

    /**
     * Closes the connection itself; its result is what close returns.
     */
    protected abstract Map forceClose() throws CacheException;

    /**
     * removeObjectFromMap calls this before it touches either map.
     */
    protected abstract void removeFromCache(int oref) throws SystemError;

    public abstract int getReflectionVersion() throws CacheException;

    public abstract CacheField createCacheField(String name, String clsName, String colType, String orefType, int type, int length, int decPrecision);

    public abstract void decreaseServerReferenceCount(int oref, int count) throws CacheException;

    public abstract void processObjectBuffer(Object buf, Object target, CacheServerSensitive sens) throws CacheException;

    public abstract Object getObjectArrayBuffer(int id, String name, int start, int count) throws CacheException;

    public abstract Object getObjectListBuffer(int id, int start, int count) throws CacheException;

    public abstract Object getArrayBuffer(int oref, String name, int start, int count) throws CacheException;

    public abstract Object getListBuffer(int oref, int start, int count) throws CacheException;

    public abstract CacheObject newCacheObject(String name) throws CacheException;


    public abstract boolean removeListener(EventListener l);

    public abstract boolean addListener(EventListener l);

    public abstract void setConsoleOutput(PrintStream errStream);

    public abstract void setProfileOff(int minLevel) throws CacheException;

    public abstract void setProfileOn(int error) throws CacheException;

    public abstract int getNumberOfServerCalls(int type) throws CacheException;

    public abstract long getServerTime(int type) throws CacheException;

    public abstract int getNumberOfServerCalls() throws CacheException;

    public abstract long getServerTime() throws CacheException;

    public abstract int getCacheType() throws CacheException;

    public abstract void transactionRollback() throws CacheException;

    public abstract void transactionCommit() throws CacheException;

    public abstract void transactionStart() throws CacheException;

    public abstract boolean unRegisterSensitiveObject(CacheServerSensitive view) throws CacheException;

    public abstract void registerSensitiveObject(CacheServerSensitive view, Set objects) throws CacheException;

    public abstract void registerSensitiveObject(CacheServerSensitive view, int oref) throws CacheException;

    public abstract void registerSensitiveObject(CacheServerSensitive view, ObjectHandle h) throws CacheException;

    public abstract void registerSensitiveObject(CacheServerSensitive view) throws CacheException;

    public abstract void saveObjects(String name, Collection list) throws CacheException;

    public abstract void createObjects(String name, Collection list) throws CacheException;

    public abstract Iterator openByQuery(String query) throws CacheException;

    public abstract Iterator openByQuery(String query, Object[] parameters) throws CacheException;

    public abstract Iterator openByQuery(String query, String cacheClass) throws CacheException;

    public abstract Iterator openByQuery(String query, String cacheClass, Object[] parameters) throws CacheException;


    /**
     * deleteObject passes server statuses to the parseStatus overloads.
     */
    public abstract int parseStatus(StatusCode st) throws CacheException;

    public abstract int parseStatus(Dataholder holder) throws CacheException;

    public abstract boolean isLowLevelConnectionClosed() throws CacheException;

    public abstract CallableStatement prepareCall(String query) throws CacheException;

    public abstract PreparedStatement prepareStatement(String query) throws CacheException;

    public abstract Statement createStatement() throws CacheException;

    /**
     * equals compares this value along with the process number.
     */
    public abstract String getConnectionString();


    public abstract void printStatistics(PrintStream stream);

    public abstract void printStatistics();

    /**
     * Core server call behind the single-result runClassMethod and the delete and exists helpers;
     * they read only element 0 of its result.
     */
    public abstract Dataholder[] runClassMethod(String cls, String method, int[] oref, Dataholder[] holders, int returnType) throws CacheException;

    /**
     * Created in the constructor; getServerInfo returns clones of it.
     */
    protected ObjectServerInfo   mInfo;

    /**
     * Server process number used by equals, getProcessNumber and every log prefix; this class
     * never assigns it.
     */
    protected long mProcess;
}
