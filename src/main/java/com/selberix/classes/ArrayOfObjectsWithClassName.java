/*
 * Object array backed by a SysArrayOfObjectsWithClassName. It keeps all ArrayOfObjects behaviour
 * and uses the protected no-argument parent constructor, so each constructor sets its own internal
 * array before any buffering is set up.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

public class ArrayOfObjectsWithClassName extends ArrayOfObjects {

    public ArrayOfObjectsWithClassName(CacheObject obj) throws CacheException {
        mInternal = new SysArrayOfObjectsWithClassName(obj);
        // setupBuffer reads mInternal, so it must run after the assignment above.
        setupBuffer();
    }

    public ArrayOfObjectsWithClassName(Database db) throws CacheException {
        // Unlike the CacheObject constructor, this one never calls setupBuffer, so no ArrayBuffer
        // is attached.
        mInternal = new SysArrayOfObjectsWithClassName(db);
    }

    public static String getCacheClassName() {
        return SysArrayOfObjectsWithClassName.getCacheClassName();
    }

    private SysArrayOfObjectsWithClassName getInternal() {
        return (SysArrayOfObjectsWithClassName) mInternal;
    }
}
