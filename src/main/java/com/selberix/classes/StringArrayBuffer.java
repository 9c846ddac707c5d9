package com.selberix.classes;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;

/**
 * Array buffer for arrays of datatypes. Values are kept as the strings the server sends;
 * mValueType is the value type of the array wrappers that share this buffer.
 */
class StringArrayBuffer extends ArrayBuffer
{
    /**
     * Not read in this class; it is kept for the array wrappers that share the buffer.
     */
    String mValueType;

    StringArrayBuffer(SysAbstractArray array) throws CacheException
    {
        super(array);
    }

    protected Object getArrayBuffer(String key, int direction) throws CacheException
    {
        // Fetches one buffer of up to mBufferSize values for the array's server object, starting
        // at key and moving in direction.
        return this.mArray.getDatabase().getArrayBuffer(this.mArray.getOref(), key, this.mBufferSize, direction);
    }

    /**
     * Returns the raw string; the array wrapper converts it to the value type.
     */
    protected Object getFromDataholder(Dataholder data) throws CacheException
    {
        return data.getString();
    }
}
