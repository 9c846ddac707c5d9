package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.IntegerHolder;

/**
 * Java proxy for a server character stream. Reads and writes go through the server object's
 * position, which _rewind resets.
 */
public class CharacterStream extends RegisteredObject {

    public CharacterStream(CacheObject c) throws CacheException {
        super(c);
    }

    public void _rewind() throws CacheException {
        Dataholder params[] = new Dataholder[0];
        // Rewind, Write and Flush pass 3 and ignore the result; Read and SizeGet pass 0 and use
        // it.
        mInternal.runInstanceMethod("Rewind", params, 3);
    }

    /**
     * len is passed by reference: it asks for up to len characters and comes back with the number
     * read, zero or less at the end of the stream.
     */
    public String _read(IntegerHolder len) throws CacheException {
        Dataholder params[] = new Dataholder[1];
        params[0] = new Dataholder(len.value);
        int byRefIndexes[] = new int[1];
        // len is argument 1, counted from 1. In the results, slot 0 holds the text read and slot 1
        // holds len as the server left it.
        byRefIndexes[0] = 1;
        Dataholder results[] = mInternal.runInstanceMethod("Read", byRefIndexes, params, 0);
        // The count is stored in len first; a value of zero or less tells the caller the stream
        // has ended.
        len.set(results[1].getInteger());
        return results[0].getString();
    }

    public Integer _sizeGet() throws CacheException {
        Dataholder params[] = new Dataholder[0];
        // The single result of this call form is read as an Integer.
        return mInternal.runInstanceMethod("SizeGet", params, 0).getInteger();
    }

    public void _write(String data) throws CacheException {
        Dataholder params[] = new Dataholder[1];
        params[0] = new Dataholder(data);
        mInternal.runInstanceMethod("Write", params, 3);
    }

    public void _flush() throws CacheException {
        Dataholder params[] = new Dataholder[0];
        mInternal.runInstanceMethod("Flush", params, 3);
    }

}
