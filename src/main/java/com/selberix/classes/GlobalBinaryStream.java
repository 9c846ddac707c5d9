package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheException;

/**
 * Java proxy for the server global binary stream class.
 */
public class GlobalBinaryStream extends BinaryStream {

    /**
     * The constructor wraps an existing server object and never creates one of this class.
     */
    private static String CACHE_CLASS_NAME = "%Library.GlobalBinaryStream";

    public GlobalBinaryStream(CacheObject c) throws CacheException {
        super(c);
    }

    public static String getCacheClassName() {
        return CACHE_CLASS_NAME;
    }

}
