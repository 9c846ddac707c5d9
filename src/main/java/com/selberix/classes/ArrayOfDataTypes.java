package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.objects.CacheCollectionException;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

import java.util.Map;

/**
 * Implementation of the Cache_Array collection.
 * Works like map (java.util.Map) - i.e. uses keys to sort data.
 *
 * @see Map
 */

public class ArrayOfDataTypes extends AbstractCacheArray {

    /**
     * Type of keys.
     * Keys are internally stored as String
     */
    private String mKeyType = "";

    /**
     * Type of values. Should be a valid Cache class name
     * or empty for no conversion.
     * Values are internally stored as String
     * and must be valid string representation of the value type.
     */
    private String mValueType = "";

    /**
     * Constructs cache array associated with the provided
     * CacheObject.
     *
     * @param obj object associated with cache object
     *
     * @throws com.selberix.objects.CacheException
     *          if unable to create new cache array
     */
    public ArrayOfDataTypes(CacheObject obj) throws CacheException {
        // A buffer is attached only when the default size exceeds 1, so a database-created array
        // (second constructor) is never buffered.
        mInternal = new SysArrayOfDataTypes(obj);
        if (ArrayBuffer.getDefaultBufferSize() > 1) {
            // The CacheObject's user data can carry either a value-type name or a buffer already
            // built for this object. Reusing the buffer keeps one cache per server object.
            Object userData = obj.getUserData();
            if (userData != null && userData instanceof String) {
                this.setValueType((String) userData);
                // The String is cleared here so the next check falls through to creating a new
                // buffer.
                userData = null;
            }
            if (userData != null && userData instanceof ArrayBuffer) {
                setBuffer((ArrayBuffer) userData);
                if (userData instanceof StringArrayBuffer) {
                    String realValueType = ((StringArrayBuffer) userData).mValueType;
                    if (realValueType != null) {
                        // The shared buffer's value type wins over the one just set, so all
                        // wrappers of the object convert values the same way.
                        mValueType = realValueType;
                    }
                }
                
            } else {
                StringArrayBuffer res = new StringArrayBuffer(mInternal);
                res.mValueType = mValueType;
                setBuffer(res);
                // The new buffer is stored back on the object so later wrappers of the same
                // CacheObject find and share it.
                obj.setUserData(res);
            }
        }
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
    public ArrayOfDataTypes(Database db) throws CacheException {
        mInternal = new SysArrayOfDataTypes(db);
    }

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
    public String getValueType() {
        return mValueType;
    }

    /**
     * Setter for Value type
     * @param valueType value type or empty string if no type is specified
     */
    public void setValueType(String valueType) {
        if (valueType == null) {
            mValueType = "";
        } else {
            // The type name is normalized once here, so string2datatype receives the converted
            // name.
            mValueType = DataConverter.convertClassName(valueType);
        }
    }

    /**
     * Class-level method to get cache class name
     * of cache array.
     * This method calls SysArrayOfDataTypes.
     * getCacheClassName()
     *
     * @return internal cache class name
     */
    public static String getCacheClassName() {
        return SysArrayOfDataTypes.getCacheClassName();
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
        // The cast assumes the array's database is a JBindDatabase; any other implementation fails
        // with ClassCastException.
        JBindDatabase db = (JBindDatabase) mInternal.getDatabase();
        if (!db.isCollectionPutSupported()) {
            super.putAll(t);
            return;
        }
    
        try {
            db.putArrayElements(mInternal.getOref(), t);
            // The bulk put bypasses the buffer, so the cache has to be dropped afterwards or reads
            // would return old values.
            invalidateCache();
        } catch (CacheException e) {
            // Map.putAll cannot throw checked exceptions, so server errors are wrapped in an
            // unchecked exception.
            throw new CacheCollectionException(e);
        }
    }

    /**
     * Transforms specified key from external key type
     * used for managing collection (i.e. object of getKeyType() class)
     * to internal key type used for storing data in Cache (String).
     * If no key type is set, the key is returned as is.
     *
     * @param key Object representing the key
     * @return Object representing the key
     */
    protected Object keyExternal2internal(Object key) {

        // With no key type, keys pass through unchanged and must already be Strings when they
        // reach the server calls.
        if (mKeyType == null || mKeyType.equals("")) {
            return key;
        } else {
            try {
                return DataConverter.datatype2string(key);
            } catch (CacheException e) {
                throw new CacheCollectionException(e);
            }
        }
    }


    /**
     * Transforms specified key from internal
     *  key type used for storing data in Cache (String)
     * to external key type used for managing collection (i.e. object of getKeyType() class).
     * If no key type is set, the key is returned as is.
     *
     * @param key key of collection item
     * @return external representation
     */
    protected Object keyInternal2external(Object key) {
        if (mKeyType == null || mKeyType.equals("")) {
            return key;
        } else {
            try {
                return DataConverter.string2datatype(key, mKeyType);
            } catch (CacheException e) {
                throw new CacheCollectionException(e);
            }
        }
    }

    /**
     * Transforms specified (external) value of collection item
     * to internally used value type (i.e. String).
     * If no value type is set, the value is returned as is.
     *
     * @param value Object representing value of the collection item
     * @return Object representing value of the collection item
     */
    protected Object valueExternal2internal(Object value) {
        if (mValueType == null || mValueType.equals("")) {
            return value;
        } else {
            try {
                return DataConverter.datatype2string(value);
            } catch (CacheException e) {
                throw new CacheCollectionException(e);
            }
        }
    }

    /**
     * Transforms specified Object to collection item value
     * of the value type.
     * If no value type is set, the value is returned as is.
     *
     * @param value Object representing value of collection item
     * @return Object representing value of collection item
     */
    protected Object valueInternal2external(Object value) {
        if (mValueType == null || mValueType.equals("")) {
            return value;
        } else {
            try {
                return DataConverter.string2datatype(value, mValueType);
            } catch (CacheException e) {
                throw new CacheCollectionException(e);
            }
        }
    }
    /**
     * Finds the specified value in the array.
     * The result is converted by DataConverter.string2object.
     * @param key Object representing the value to find
     *
     * @return result of the search
     * @throws com.selberix.objects.CacheException is unable to get or convert item
     */
    public Object _find(Object key) throws CacheException {
        // The key is cast to String, so non-String arguments fail with ClassCastException.
        return DataConverter.string2object(getInternal()._find((String) key, ""));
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
        // The cache is invalidated before writing, so no read can see the buffered old value once
        // the write succeeds.
        invalidateCache();
        getInternal()._setAt((String) key, value);

    }
    /**
     * Private method for finding SysArrayOfDataTypes instance
     * @return .mInternal, typed SysArrayOfDataTypes
     */
    private SysArrayOfDataTypes getInternal() {
        return (SysArrayOfDataTypes) mInternal;
    }

}
