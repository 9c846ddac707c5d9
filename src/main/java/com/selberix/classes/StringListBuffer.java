package com.selberix.classes;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;

/**
 * List buffer for lists of datatypes. Elements are kept as the strings the server sends;
 * mElementType is the element type of the list wrappers that share this buffer.
 */
class StringListBuffer extends ListBuffer {

    /**
     * Not read in this class; it is kept for the list wrappers that share the buffer.
     */
    String mElementType;

    StringListBuffer(SysAbstractList list) throws CacheException {
        super(list);
    }

    protected Object getListBuffer(int pos, int size) throws CacheException {
        // Loads size elements starting at position pos, which counts from 1, for the list's server
        // object.
        return this.mList.getDatabase().getListBuffer(this.mList.getOref(), pos, size);
    }

    /**
     * A direct server call for a single element that bypasses the buffer, used only when the
     * buffer misses.
     */
    private Object dbGetAt(Integer i) throws CacheException {
        Dataholder param[] = new Dataholder[1];
        param[0] = new Dataholder(i);
        return this.mList.runInstanceMethod("GetAt", param, 0).getString();
    }

    /**
     * Returns the raw string; the list wrapper converts it to the element type.
     */
    public Object _getAt(Integer i) throws CacheException {
        // This getAt is the inherited buffer lookup, not the server method of the same name.
        Dataholder data = getAt(i);
        // Null data means the position is not buffered, so the element is fetched on its own.
        if (data == null)
            return dbGetAt(i);
        return data.getString();
    }
}
