package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.objects.CacheCollectionException;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Oid;

import java.util.Map;

/**
 * Implementation of the Cache_Array collection.
 * Works like map (java.util.Map) - i.e. uses keys to sort data.
 *
 * @see Map
 */

public class ArrayOfObjects extends AbstractCacheArray {

    /**
     * Type of keys.
     * Keys are internally stored as String
     */
    private String mKeyType = "String";

    /**
     * Constructs cache array associated with the provided
     * CacheObject
     *
     * @param obj object associated with cache object
     *
     * @throws com.selberix.objects.CacheException
     *          if unable to create new cache array
     */
    public ArrayOfObjects(CacheObject obj) throws CacheException {
        mInternal = new SysArrayOfObjects(obj);
        setupBuffer();
    }

    /**
     * Constructs cache array associated with the provided
     * Database. New instance of Cache array on the server created.
     *
     * @param db object associated with Cache server
     *
     * @throws com.selberix.objects.CacheException
     *          if unable to create new cache array
     */
    public ArrayOfObjects(Database db) throws CacheException {
        mInternal = new SysArrayOfObjects(db);
    }

    /**
     * Constructor for subclasses (i.e. ArrayOfObjectsWithClassName) which
     * set up the internal array and call setupBuffer() themselves.
     */
    protected ArrayOfObjects() throws CacheException {}

    /**
     * Getter for Key type
     * @return key type or empty string if no type is specified
     */
    public String getKeyType() {
        return mKeyType;
    }

    /**
     * Setter for Key type
     * @param keyType key type or empty string if no type is specified
     */
    public void setKeyType(String keyType) {
        mKeyType = (keyType == null) ? "" : keyType;
    }

    /**
     * Getter for Value type
     * @return value type or empty string if no type is specified
     */
    public String getValueType() throws CacheException {
        return getInternal().get_elementType();
    }

    /**
     * The value type is stored on the server array as its element type, not in this wrapper.
     */
    void setValueType(String valueType) throws CacheException {
        getInternal().set_elementType((valueType == null) ? "" : valueType);
    }

    /**
     * Class-level method to get cache class name
     * of cache array.
     * This method calls SysArrayOfObjects.
     * getCacheClassName()
     *
     * @return internal cache class name
     */
    public static String getCacheClassName() {
        return SysArrayOfObjects.getCacheClassName();
    }


    /**
     * Inserts all of the items contained in the specified Map
     * into the container.
     *
     * If the database does not support putting collections at once,
     * the inherited implementation is used.
     * Invalidates the buffer and array size
     *
     * @param t Collection
     */
    public void putAll(Map t) {
        JBindDatabase db = (JBindDatabase) mInternal.getDatabase();
        if (!db.isCollectionPutSupported()) {
            super.putAll(t);
            return;
        }
        try {
            db.putObjArrayElements(mInternal.getOref(), t);
            invalidateCache();
        } catch (CacheException e) {
            throw new CacheCollectionException(e);
        }
    }

    /**
     * Transforms specified key from external key type
     * used for managing collection to internal key type used for storing
     * data in Cache.
     * In this class the key is returned as is.
     * @param key Object representing the key
     * @return Object representing the key
     */
    protected Object keyExternal2internal(Object key) {
        return key;
    }

    /**
     * Transforms specified key from internal
     * key type used for storing data in Cache
     * to external key type used for managing collection.
     * In this class the key is returned as is.
     * @param key Object representing the key
     * @return Object representing the key
     */
    protected Object keyInternal2external(Object key) {
        return key;
    }

    /**
     * Transforms specified (external) value of collection item
     * to internally used value type.
     * In this class the value is returned as is.
     *
     * @param value Object representing value of the collection item
     * @return Object representing value of the collection item
     */
    protected Object valueExternal2internal(Object value) {
        return value;
    }

    /**
     * Transforms specified Object to collection item value.
     * In this class the value is returned as is.
     *
     * @param value Object representing value of collection item
     * @return Object representing value of collection item
     */
    protected Object valueInternal2external(Object value) {
        return value;
    }

    /**
     * Finds the specified object in the array.
     *
     * @param key Object to find
     *
     * @return result of the search
     * @throws com.selberix.objects.CacheException is unable to get or convert item
     */
    public Object _find(Object key) throws CacheException {
        Oid oid = ItemOfObjects.getObjectOid(key);
        return DataConverter.string2object(getInternal()._find(oid, ""));
    }

    /**
     * Set the value of the object at the specified location.
     *
     * @param key Object key
     * @param value Object value
     *
     * @throws com.selberix.objects.CacheException is there is a problem accessing data
     */
    public void _setAt(Object key, Object value) throws CacheException {
        // Boxed primitives are turned into their toString form. Any other non-String key is
        // rejected just below.
        if (!(key instanceof String)) {
            // Integer, Short, Long, Float, Double, Boolean
            if (key instanceof Integer
                || key instanceof Short
                || key instanceof Long
                || key instanceof Float
                || key instanceof Double
                || key instanceof Boolean) {
                // use their string representation
                key = key.toString();
            }
        }
        if (!(key instanceof String)) {
            throw new CacheException("Key: " + key + " must be String.");
        }
        // An empty key is rejected before the cache is invalidated, so a failed call leaves the
        // buffer intact.
        if (key == null || key.equals("")) {
            throw new ArrayIndexOutOfBoundsException("Empty string is used an index to cache array");
        }
        invalidateCache();
        Object data = ItemOfObjects.getSettableObject(value);
        if (data instanceof ObjectHandle) {
            getInternal()._setAt((String) key, (ObjectHandle) data);
        } else {
            if (data instanceof Oid) {
                // An Oid is set with _setObjectAt; anything else (an Id) goes in by its string form.
                getInternal()._setObjectAt((String) key, (Oid) data);
            } else
            getInternal()._setObjectIdAt((String) key, data.toString());
        }
    }

    /**
     * Get name of element class
     *
     * @throws com.selberix.objects.CacheException in unable to get or cast type
     * @return element type
     */
    public String getElementType() throws CacheException {
        return getInternal().get_elementType();
    }
    
    /**
     * Private method for finding SysArrayOfObjects instance
     * @return .mInternal, typed SysArrayOfObjects
     */
    private final SysArrayOfObjects getInternal() {
        return (SysArrayOfObjects) mInternal;
    }

    /**
     * If buffering is on, create ArrayBuffer for buffered array
     *
     */
    protected void setupBuffer() throws CacheException {
        SysArrayOfObjects internal = getInternal();
        // Buffers are created only when the database reports a positive cache type and the default
        // size exceeds 1.
        int cacheType = internal.getDatabase().getCacheType();
        if (ArrayBuffer.getDefaultBufferSize() > 1 && cacheType > 0) {
            Object userData = internal.getUserData();
            // An existing buffer on the server object's user data is reused, so wrappers of the
            // same object share it.
            if (userData != null && userData instanceof ArrayBuffer) {
                setBuffer((ArrayBuffer) userData);
            } else {
                ObjectArrayBuffer res = new ObjectArrayBuffer(internal);
                setBuffer(res);
                internal.setUserData(res);
            }
        }
    }
}
