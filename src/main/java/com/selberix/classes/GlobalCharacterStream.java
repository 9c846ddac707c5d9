/*
 * Wraps an existing server character stream object as a CharacterStream and reports the server
 * class name it stands for; it never creates a server object itself.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheException;

/**
 * Java proxy for the server global character stream class.
 */
public class GlobalCharacterStream extends CharacterStream {

    private static String CACHE_CLASS_NAME = "%Library.GlobalCharacterStream";

    public GlobalCharacterStream(CacheObject c) throws CacheException {
        super(c);
    }

    public static String getCacheClassName() {
        return CACHE_CLASS_NAME;
    }

}
