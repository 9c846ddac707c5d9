/*
 * Wraps an already built Java collection in a cache object so it can be passed where quick cache
 * objects are expected. Property access and save do nothing, and newJavaInstance returns the
 * wrapped collection itself.
 */
package com.selberix.cache.quick;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;

public class QuickCollectionObject extends QuickCacheObject {
    protected Object mCollection;

    public QuickCollectionObject(QuickCacheClass cls, Object collection) {
        super(cls);
        mCollection = collection;
    }

    public void setProperty(int objectId, int classId, int sqlColNo, int bType,
                            String rType, Dataholder value) throws CacheException {
    }

    public Dataholder getProperty(int objectId, int classId, int sqlColNo,
                                  String colName) throws CacheException {
        return null;
    }

    public int save() throws CacheException {
        return 0;
    }

    public Object newJavaInstance() throws CacheException {
        return mCollection;
    }
}
