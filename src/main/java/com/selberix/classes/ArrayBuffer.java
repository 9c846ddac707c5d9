package com.selberix.classes;

import com.selberix.cache.CacheEvent;
import com.selberix.cache.CacheEventListener;
import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerSensitive;
import com.selberix.objects.StringHolder;
import com.selberix.objects.SystemError;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Buffers a server-side array on the client: a window of at most mBufferSize entries is fetched by
 * getArrayBuffer and indexed by key in mDirBuffer. A buffer size of 1 or less disables buffering,
 * so every public accessor either returns null or goes straight to the server.
 */
abstract class ArrayBuffer implements CacheServerSensitive, CacheEventListener {

    /**
     * Direction for loading data forwards
     */
    private static int FORWARD = 1;

    /**
     * Direction for loading data backwards
     */
    private static int BACKWARD = -1;

    /**
     * Default size of buffer to load
     */
    private static int DEFAULT_BUFFER_SIZE = 10;

    /**
     * Size of the buffer
     */
    protected int mBufferSize;

    /**
     * Size of data loaded to the buffer
     */
    private int currentSize = 0;

    /**
     * Size of array in server
     */
    private int mArraySize = -1;

    /**
     * whether to load data or not
     */
    private boolean mAutoLoad = true;

    /**
     * true if array has been registered as notified
     */
    private boolean mRegistered = false;

    /**
     * true if cached values are used.
     * Set after the buffer has been loaded, cleared when the cache is invalidated.
     */
    private boolean mCached = false;

    /**
     * true if beginning of array has been loaded already
     */
    private boolean headLoaded = false;

    /**
     * true if end of array has been loaded already
     */
    private boolean tailLoaded = false;
    /**
     * sequential buffer of keys and values received from the server
     */
    private Object mSeqBuffer;

    /**
     * Map keeping keys to index buffer mapping
     */
    private Map mDirBuffer;

    /**
     * Internal array
     */
    protected CacheObject mArray;

    /**
     * Constructs buffer
     *
     * @param array array to buffer
     * @param bufferSize size of the buffer to use
     * @throws CacheException
     */
    public ArrayBuffer(SysAbstractArray array, int bufferSize) throws CacheException {
        mArray = array.mInternal;
        mBufferSize = bufferSize;
        mDirBuffer = new HashMap(mBufferSize);
        // This branch assigns the value mAutoLoad already starts with, so auto-loading stays on
        // for every buffer size.
        if (mBufferSize >= 0x2000 * 4) {
            mAutoLoad = true;
        }
    }

    /**
     * Constructs buffer
     *
     * @param array array to buffer
     * @throws CacheException
     */
    public ArrayBuffer(SysAbstractArray array) throws CacheException {
        // DEFAULT_BUFFER_SIZE is read at construction, so a later setDefaultBufferSize call does
        // not resize existing buffers.
        this(array, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Getter for buffer size to use
     *
     * @return buffer size to use
     */
    public int getBufferSize() {
        return mBufferSize;
    }

    /**
     * Getter for default buffer size to use.
     *
     * @return default buffer size
     */
    public static int getDefaultBufferSize() {
        return DEFAULT_BUFFER_SIZE;
    }

    /**
     * Setter for default buffer size to be used for all buffered array.
     *
     * @param size default buffer size
     */
    public static void setDefaultBufferSize(int size) {
        // This is static and unsynchronized, and it affects every buffer created afterwards. It
        // also decides whether ArrayOfDataTypes and ArrayOfObjects create buffers at all, since
        // they require a value above 1.
        DEFAULT_BUFFER_SIZE = size;
    }

    /**
     * Getter for autoload property, i.e. whether some data will be loaded if requested or no
     *
     * @see #setAutoLoad(boolean)
     * @return true of data will be loaded
     */
    public boolean getAutoLoad() {
        return mAutoLoad;
    }

    /**
     * Setter for autoload property, i.e. whether some data will be loaded if requested or no
     *
     * @see #getAutoLoad()
     * @param autoLoad If true - some data are loaded if requested
     */
    public void setAutoLoad(boolean autoLoad) {
        mAutoLoad = autoLoad;
    }

    /**
     * Get array size on the server
     *
     * @return size of the array on the server
     * @throws CacheException
     */
    private Integer dbCount() throws CacheException {
        Dataholder[] args = new Dataholder[0];
        Dataholder res = mArray.runInstanceMethod("Count", args, 0);
        return res.getInteger();
    }

    /**
     * Getter for array size.
     *
     * @return array size, or -1 if buffering is not used
     * @throws CacheException
     *
     * @see com.selberix.classes.ArrayBuffer#setDefaultBufferSize(int)
     * @see com.selberix.classes.ArrayBuffer#getBufferSize()
     */
    public int count() throws CacheException {
        // With buffering off, -1 is returned instead of asking the server. Callers must treat a
        // negative value as "unknown", not as an empty array.
        if (mBufferSize <= 1) {
            return -1;
        }
        // The size is cached until invalidateCache resets it to -1. Registering for change
        // notifications here is what makes a stale size get dropped.
        if (mArraySize >= 0) {
            return mArraySize;
        }

        Integer count = dbCount();
        if (count == null) {
            throw new CacheException("Can not determine size of array");
        }

        mArraySize = count.intValue();
        if (!mRegistered) {
            register();
        }
        return mArraySize;
    }

    /**
     * Gets data with specified key from the array.
     * Note that if data are not loaded, <code>null</code> is returned
     * even if this is a valid key.
     * To check for validity use {@link ArrayBuffer#_isDefined}
     *
     * @see ArrayBuffer#_isDefined(String)
     *
     * @param key key to the data
     * @return Dataholder representing the data,  or <code>null</code>
     *         if value does not belong to partly loaded array
     * @throws CacheException
     */
    public Dataholder getAt(String key) throws CacheException {
        if (mBufferSize <= 1) {
            return null;
        }
        if (mDirBuffer.containsKey(key)) {
            return ((ValueIndexPair) mDirBuffer.get(key)).value;
        } else if (mCached && mBufferSize >= count()) {
            load(null, FORWARD); // get beginning of array
            return getFromDirBuffer(key);
        }

        return null;
    }

    /**
     * Checks on the server if data is in the array.
     *
     * @param key key to check
     *
     * @return Boolean representing whether key is defined on the server
     * @throws CacheException
     */
    private Boolean dbIsDefined(String key) throws CacheException {
        Dataholder[] args = new Dataholder[1];
        args[0] = new Dataholder(key);
        Dataholder res = mArray.runInstanceMethod("IsDefined", args, 0);
        return res.getBoolean();
    }
    /**
     * Checks if data is in the array.
     *
     * @param key key to data
     * @return boolean value if data is defined
     * @throws CacheException
     */
    public Boolean _isDefined(String key) throws CacheException {
        if (mBufferSize <= 1) {
            return dbIsDefined(key);
        }

        if (mDirBuffer.containsKey(key)) {
            return new Boolean(true);
        } else if (mCached && mBufferSize >= count()) {
            load(null, FORWARD); // get beginning of array
            return new Boolean(mDirBuffer.containsKey(key));
        } else {
            return dbIsDefined(key);
        }
    }


    /**
     * Get data from the array which following by specified one.
     *
     * @param key key to start from; receives the key of the returned data
     * @return data from the array. If data was not loaded,
     *                 returns <code>null</code>
     */
    public Dataholder getNext(StringHolder key) throws CacheException {
        if (mBufferSize <= 1) {
            return null;
        }
        String start = key.value;
        // A key that is not in the buffer must be loaded before indexFromKey, which throws
        // SystemError for keys missing from mDirBuffer.
        if (start != null && !mDirBuffer.containsKey(start)) {
            if (mAutoLoad) { // don't load anything if autoload is off
                load(start, FORWARD); // get data forwards
            } else {
                // With auto-load off, a partial load cannot be trusted. Only an array that fits
                // completely is loaded; otherwise null tells _getNext to ask the server.
                if (mBufferSize < count()) { // consequential too
                    return null;
                }
                load(null, FORWARD); // read all data at once
            }
        }

        int i = indexFromKey(start, FORWARD);
        // Entries in mSeqBuffer are 1-based, so indices 1..currentSize are present in the window.
        if (i <= currentSize) {
            return getFromBufferAtIndex(i, key);
        } else if (i > currentSize && currentSize >= count()) {
            //entire array is in the store
            // and there is no data, break any future loadings
            key.value = null;
            // avoid any absent data circles
            return new Dataholder("");
        } else {
            load(start, FORWARD); // get data forwards
            // A reload that yields nothing, or only the start key itself, means nothing follows
            // the key. The returned empty holder and null key end the caller's iteration instead
            // of recursing forever.
            if (currentSize == 0 || (currentSize == 1 && start != null)) {
                // one element can be in buffer 
                key.value = null;
                return new Dataholder("");
                // stop circling on non-existent or invalid key
            } else {
                // Recursion is bounded only because every reload either moves the window or hits
                // the stop conditions above.
                return getNext(key);
            }
        }
    }

    /**
     * Get key following to given one
     * @param key key to check
     * @return following key
     *
     * @throws CacheException if data do not exist on the server.
     */
    private String dbNext(String key) throws CacheException {
        Dataholder[] args = new Dataholder[1];
        args[0] = new Dataholder(key);
        Dataholder res = mArray.runInstanceMethod("Next", args, 0);
        return res.getString();
    }


    /**
     * Get key following to given one
     * @param key key
     * @return following key
     *
     * @throws CacheException if data do not exist on the server.
     */
    public String _next(String key) throws CacheException {
        if (mBufferSize <= 1) {
            return dbNext(key);
        }
        if (key != null && !mDirBuffer.containsKey(key)) {
            if (mAutoLoad) { // don't load anything if autoload is off
                load(key, FORWARD); // get data forwards
            }
            else {
                if (mBufferSize < count()) { // consequential too
                    return dbNext(key);
                }
                load(null, FORWARD); // read all data at once
            }
        }

        int i = indexFromKey(key, FORWARD);
        if (i <= currentSize) {
            try {
                // Buffer layout: slot 0 holds the count, and each entry i has its key at 2*i-1
                // followed by its value. For example, entry 3 has its key at slot 5.
                return SysListProxy.getString(mSeqBuffer, 2 * i - 1);
            } catch (SQLException e) {
                throw new SystemError(e, "Failed to get data from array buffer");
            }
        } else if (i > currentSize && tailLoaded) {
            // already at the end of array, break any loadings
            return null;
        } else {
            load(key, FORWARD); // get data forwards
            if (currentSize == 1) { // for circling on non-existance or invalid key
                return null; // stop circling on non-existent or invalid key
            } else {
                return _next(key);
            }
        }
    }

    /**
     * Get key preceding to given one
     * @param key key to check
     * @return preceding key
     *
     * @throws CacheException if data do not exist on the server.
     */
    private String dbPrevious(String key) throws CacheException {
        Dataholder[] args = new Dataholder[1];
        args[0] = new Dataholder(key);
        Dataholder res = mArray.runInstanceMethod("Previous", args, 0);
        return res.getString();
    }

    /**
     * Get key preceding to given one
     *
     * @param key key to check
     * @return preceding key
     *
     * @throws CacheException
     *         if data do not exist on the server.
     */
    public String _previous(String key) throws CacheException {
        if (mBufferSize <= 1) {
            return dbPrevious(key);
        }

        if (key != null && !mDirBuffer.containsKey(key)) {
            if (mAutoLoad) { // don't load anything if autoload is off
                load(key, BACKWARD); // get data backwards
            }
            else {
                if (mBufferSize < count()) { // consequential too
                    return dbPrevious(key);
                }
                // The full array is loaded forward even for a backward search; indexFromKey then
                // counts backward from the key's index.
                load(null, FORWARD); // read all data at once
            }
        }

        int i = indexFromKey(key, BACKWARD);
        // Index 0 means the key is the first entry in the window, so its predecessor lies outside
        // the buffer unless headLoaded is set.
        if (0 < i && i <= currentSize) { 
            try {
                return SysListProxy.getString(mSeqBuffer, 2 * i - 1);
            } catch (SQLException e) {
                throw new SystemError(e, "Failed to get data from array buffer");
            }
        } else if (i == 0 && headLoaded) {
            // already at the beginning of array, break any loadings
            return null;
        } else { // i is out of range or key does not exist in buffer
            load(key, BACKWARD); // get data backwards
            if (currentSize == 1) { // for circling on non-existance or invalid key
                return null; // stop circling on non-existent or invalid key
            } else {
                return _previous(key);
            }
        }
    }

    /**
     * Get data from the array which preceding to specified one.
     *
     * @param key key to start from. If key is <code>null</code>
     *            the last array's element is returned
     * @return data from the array. If data was not loaded,
     *                 returns <code>null</code>
     */
    public Dataholder getPrevious(StringHolder key) throws CacheException {
        if (mBufferSize <= 1) {
            return null;
        }
        String start = key.value;
        if (start != null && !mDirBuffer.containsKey(start)) { //key is not before the beginning
            if (mAutoLoad) { // don't load anything if autoload is off
                load(start, BACKWARD); // get data backwards
            }
            else {
                if (mBufferSize < count()) { // consequential too
                    return null;
                }
                load(null, FORWARD); // read all data at once
            }
        }

        int i = indexFromKey(start, BACKWARD);
        if (0 < i && i <= currentSize) {
            return getFromBufferAtIndex(i, key);
        } else if (i == 0 && headLoaded) {
            // entire array is in the store and there is no more data, so break any future loadings
            key.value = null;
            // avoid any absent data circles
            return new Dataholder("");
        } else { // i is out of range or key does not exist in buffer
            load(start, BACKWARD); // get data backwards
            if (currentSize == 1) { // for circling on non-existance or invalid key
                key.value = null;
                return new Dataholder("");
                // stop circling on non-existent or invalid key
            } else {
                return getPrevious(key);
            }
        }
    }

    private Dataholder getFromBufferAtIndex(int i, StringHolder key) throws CacheException {
        // For example, i=2 gives j=3, the key slot. getWrappedItem then takes the next item, which
        // is assumed to be the value that follows the key.
        int j = i * 2 - 1; // skip index position
        try {
            key.value = SysListProxy.getString(mSeqBuffer, j);
            Object obj = SysListProxy.getWrappedItem(mSeqBuffer);
            // 4096 is passed unchanged as the holder's type tag, matching what the server list
            // item carries.
            return new Dataholder(4096, obj);
        } catch (SQLException e) {
            throw new SystemError(e, "Failed to get data from array buffer");
        }
    }

    /**
     * Register array for notifications in order to support auto invalidate
     *
     * @throws CacheException
     */
    private void register() throws CacheException {
        mArray.getDatabase().registerSensitiveObject(this, mArray.getOref());
        mRegistered = true;
    }

    /**
     * Unregister array for notifications
     *
     * @throws CacheException
     */
    private void unregister() throws CacheException {
        mArray.getDatabase().unRegisterSensitiveObject(this);
        mRegistered = false;
    }

    /**
     * @param key key from which data should be loaded, may be null
     * @param direction positive value meaning that data will be loaded forwards and
     *                  non-positive - backwards
     */
    protected void load(String key, int direction) throws CacheException {
        if (!mRegistered) {
            register();
        }
        int count = -1;
        if (key != null) {
            // Any keyed load of an array that fits the buffer becomes a load from the beginning.
            // This guarantees the whole array arrives and sets both head and tail flags below.
            count = count();
            if (count <= mBufferSize) {
                key = null; // if size of array is small then just get beginning of it
            }
        }
        mSeqBuffer = getArrayBuffer(key, direction);

        // The flags are cleared before parsing, so a parse failure never leaves them describing
        // the previous window.
        headLoaded = tailLoaded = false;

        try {
            currentSize = SysListProxy.getInteger(mSeqBuffer, 0);
        } catch (SQLException e) {
            throw new SystemError(e, "Failed to get data from the buffer received");
        }

        // A load from the start that returns fewer than mBufferSize entries is the entire array,
        // so its count doubles as the size. A mismatch with the count taken earlier means the
        // server array changed between the two calls.
        if (key == null && currentSize < mBufferSize) {
            mArraySize = currentSize;
            if (count >= 0 && count != mArraySize) {
                throw new SystemError("Array size problem");
            }
        } else if (count >= 0) {
            mArraySize = count;
        } else {
            // count() only reads the server here because mArraySize may still be -1. currentSize
            // is kept in case that path disturbed it.
            int old = currentSize;
            mArraySize = count();
            currentSize = old;
        }

        StringHolder sh = new StringHolder(null);
        // mDirBuffer always mirrors only the current window. Keys from previous windows are
        // discarded, so they trigger a reload when requested again.
        mDirBuffer.clear();
        for (int j = 1; j <= currentSize; j++) {
            
            Dataholder data = getFromBufferAtIndex(j, sh);
            mDirBuffer.put(sh.value, new
                ValueIndexPair(data, j)); // for remembering index at which element is stored in Array Buffer
        }
        mCached = true;

        // The window is one end of the array when loading from its start or end, or when a keyed
        // load comes back short in the direction of travel.
        if (mArraySize <= mBufferSize) {
            headLoaded = tailLoaded = true; // entire array was loaded
        } else if (key == null || key.equals("")) {
            if (direction > 0) {
                headLoaded = true; // beginning of array was loaded
            } else {
                tailLoaded = true; // end of array was loaded
            }
        } else {
            if (currentSize < mBufferSize) {
                if (direction > 0) {
                    tailLoaded = true; // end of array was loaded
                } else {
                    headLoaded = true; // beginning of array was loaded                    
                }
            }
        }
    }

    /**
     * onServerCall() is the implementation for the single method
     * in the CacheServerSensitive interface in which array is registered.
     * This is the place where invalid arrays are identified.
     *
     * @param keys set  of orefs of objects that changed
     * @return always false; the registration is dropped
     * @throws CacheException
     */
    public boolean onServerCall(Set keys) throws CacheException {
        // Returning false drops the registration. mRegistered is cleared so the next load or count
        // re-registers.
        if (mArray.isClosed()) {
            // array is closed, drop the buffered data
            invalidateCache();
            mRegistered = false;
            return false;
        }
        // The notification is accepted only for this array's own oref. Any other key set is
        // treated as an internal error.
        if (keys.size() == 1 && keys.contains(new Integer(mArray.getOref()))) {
            invalidateCache();
            mRegistered = false;
            return false;
        } else {
            throw new SystemError("Wrong change notification");
        }
    }

    /**
     * Called when the connection to the server is destroyed;
     * marks the buffer as not registered.
     *
     * @throws CacheException forwards if unable to destroy database properly
     */
    public void onDatabaseDestroy() throws CacheException {
        mRegistered = false;
    }

    //implementing CacheEventListener
    public void close() throws CacheException {
    }

    public void handleEvent(CacheEvent cacheEvent) throws CacheException {
        // Event type 100 triggers close(), which does nothing in this class.
        if (cacheEvent.getType() == 100) {
            close();
        }
    }

    /**
     * Get data with specified key from server
     *
     * @param key key to array
     * @return value stored on the server for the key
     */
    protected Object dbGetAt(String key) throws CacheException {
        Dataholder[] args = new Dataholder[1];
        args[0] = new Dataholder(key);
        Dataholder res = mArray.runInstanceMethod("GetAt", args, 0);
        return res.getString();
    }

    /**
     * Get data with specified key. If data is not in the buffer then ask server
     * @param key key to array
     * @return probably buffered value for the key or null if value does not exist
     * @throws CacheException
     */
    public Object _getAt(String key) throws CacheException {
        Dataholder obj = getAt(key);
        if (obj == null) {
            // A null from getAt means the value was not buffered, or that buffering is off, so the
            // value is read from the server.
            return dbGetAt(key);
        }
        return getFromDataholder(obj);
    }

    /**
     * Gets data which following by specified one
     *
     * @param key key to check
     * @return data and key wrapped in Dataholders
     *
     * @throws CacheException
     */
    public Object dbGetNext(StringHolder key) throws CacheException {
        Dataholder[] args = new Dataholder[1];
        args[0] = new Dataholder(key.value);
        // Argument 0 is passed by reference: res[1] returns the updated key and res[0] the value.
        Dataholder[] res = mArray.runInstanceMethod("GetNext", new int[]{1},
                                                    args, 0);
        key.set(res[1].getString());
        return res[0].getString();
    }

    /**
     * Gets data which following by specified one
     *
     * @param key key to check
     * @return data from the array which following by specified one.
     *
     * @throws CacheException if data do not exist on the server.
     */
    public Object _getNext(StringHolder key) throws CacheException {
        Dataholder obj = getNext(key);
        if (obj == null) {        
            return dbGetNext(key);
        }
        return getFromDataholder(obj);
    }

    /**
     * Gets data which preceding to specified one
     *
     * @param key key to check
     * @return data and key wrapped in Dataholders
     *
     * @throws CacheException
     */
    public Object dbGetPrevious(StringHolder key) throws CacheException {
        Dataholder[] args = new Dataholder[1];
        args[0] = new Dataholder(key.value);
        Dataholder[] res = mArray.runInstanceMethod("GetPrevious", new int[]{1},
                                                    args, 0);
        key.set(res[1].getString());
        return res[0].getString();
    }

    /**
     * Gets data which preceding to specified one
     * @param key key to check
     * @return data from the array which preceding to specified one.
     * @throws CacheException  if data do not exist on the server.
     */
    public Object _getPrevious(StringHolder key) throws CacheException {
        Dataholder obj = getPrevious(key);
        if (obj == null) {
            return dbGetPrevious(key);
        }
        return getFromDataholder(obj);
    }

    /**
     * Loads a portion of the array from the server
     * @param key key from which data should be loaded, may be null
     * @param direction direction of loading
     * @return sequential buffer with the loaded data
     * @throws CacheException
     */
    protected abstract Object getArrayBuffer(String key, int direction) throws CacheException;

    /**
     * Converts buffered data to the value returned to the caller
     * @param obj buffered data
     * @return converted value
     * @throws CacheException
     */
    protected abstract Object getFromDataholder(Dataholder obj) throws CacheException;

    /**
     *  Disables usage of cached values, until next loading to array buffer.
     */
    protected void invalidateCache() throws CacheException {
        // Resetting everything forces the next access to refetch both the size and the window.
        mCached = false;
        mDirBuffer.clear();
        mArraySize = -1;
        currentSize = 0;
        headLoaded = tailLoaded = false;
    }

    /**
     * Get next or previous integer key depending on key saved in mDirBuffer
     * @param key key with proper direction might be null
     * @param direction direction of search
     * @return calculated key position
     * @throws CacheException
     */

    protected int indexFromKey(String key, int direction) throws CacheException {
        int i;
        if (key != null && !key.equals("")) {
            Object o = mDirBuffer.get(key);
            if (o == null) {
                throw new SystemError("Key " + key + " is not found after " +
                                      "loading array buffer");
            }
            i = ((ValueIndexPair) o).index;
            i += direction > 0 ? 1 : -1; // get next or previous
        } else {
            // A null or empty key means "start from an end": index 1 needs the head to be loaded,
            // and currentSize needs the tail.
            if (direction > 0 && headLoaded) {
                i = 1;
            } else if (direction <= 0 && tailLoaded) {
                i = currentSize;
            } else {
                // The index is deliberately past the window, so callers go on to reload from that
                // end.
                i = currentSize + 10; // will be out of bound
            }
        }
        return i;
    }

    /**
     * Gets value directly from mDirBuffer
     * @param key key
     * @return value for given key
     * @throws CacheException
     */
    protected Dataholder getFromDirBuffer(String key) throws CacheException {
        ValueIndexPair o = (ValueIndexPair) mDirBuffer.get(key);
        if (o == null) {
            // Type tag 24 with a null value marks a key that is absent from a fully loaded array,
            // as distinct from a key that was simply not buffered.
            return new Dataholder(24, null);
        } else {
            return o.value;
        }
    }

    /**
     * Simple class for building key -> ( value ~ index ) map
     *
     */
    protected class ValueIndexPair {

        /**
         * Value for the pair
         */
        Dataholder value;

        /**
         * Index for the pair
         */
        int index;

        /**
         * Constructs a pair
         * @param value value
         * @param index index
         */
        public ValueIndexPair(Dataholder value, int index) {
            this.value = value;
            this.index = index;
        }
    }

    /**
     * Unregistering lets the database stop notifying a buffer that is no longer reachable.
     */
    protected void finalize() throws Throwable {
        if (mRegistered) {
            unregister();
        }
        super.finalize();
    }



}
