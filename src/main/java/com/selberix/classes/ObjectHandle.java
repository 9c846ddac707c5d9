/*
 * Declares what a Java handle to a server object offers: its oref, proxy CacheObject and Database,
 * closing, and underscore-prefixed queries for class name, package name, modification state,
 * normalization and validation.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.ObjectClosedException;

public interface ObjectHandle
{
    int getOref() throws ObjectClosedException;

    CacheObject getProxy() throws CacheException;

    Database getDatabase();

    void _close() throws CacheException;

    String _className()  throws CacheException;

    String _className(Boolean pFullName)  throws CacheException;

    Integer _isModified()  throws CacheException;

    void _normalizeObject()  throws CacheException;

    String _packageName()  throws CacheException;

    void _validateObject()  throws CacheException;

    void _validateObject(Integer pFlags)  throws CacheException;

}
