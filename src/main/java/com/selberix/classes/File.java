package com.selberix.classes;

import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

/**
 * Java proxy for a file on the server host. Set the name, open it, write and close it; the static
 * methods work on a file by name.
 */
public class File extends RegisteredObject {

    /**
     * The server class name that the constructor creates and that exists and delete call by name.
     */
    private static String CACHE_CLASS_NAME = "%Library.File";
    /**
     * These three numbers locate the Name property on the server. Reads pass only ii and jj;
     * writes pass all three.
     */
    private static int ii__name = 1;
    private static int jj__name = 0;
    private static int kk__name = 1;

    public File(Database db) throws CacheException {
        // The Database must be a SysDatabase.
        super(((SysDatabase) db).newCacheObject(CACHE_CLASS_NAME));
    }

    /**
     * Works on the name alone, so no instance needs to be created or opened first.
     */
    public static boolean exists(Database db, String name) throws CacheException {
        Dataholder params[] = new Dataholder[1];
        params[0] = new Dataholder(name);
        return db.runClassMethod(CACHE_CLASS_NAME, "Exists", params, 0).getBoolean().booleanValue();
    }

    /**
     * Delete's result is not read, as with every call here that passes 3.
     */
    public static void delete(Database db, String name) throws CacheException {
        Dataholder params[] = new Dataholder[1];
        params[0] = new Dataholder(name);
        db.runClassMethod(CACHE_CLASS_NAME, "Delete", params, 3);
    }

    public String get_name() throws CacheException {
        return mInternal.getProperty(ii__name, jj__name, 0, "Name").getString();
    }

    /**
     * Set the name before open, following the order in the class comment: name, open, write,
     * close.
     */
    public void set_name(String name) throws CacheException {
        mInternal.setProperty(ii__name, jj__name, kk__name, 0, "Name", new Dataholder(name));
    }

    /**
     * mode is the server's open mode string, for example "WSN".
     */
    public void open(String mode) throws CacheException {
        Dataholder params[] = new Dataholder[1];
        params[0] = new Dataholder(mode);
        mInternal.runInstanceMethod("Open", params, 3);
    }

    /**
     * Sends data as given, through a file that open has already opened.
     */
    public void _write(String data) throws CacheException {
        Dataholder params[] = new Dataholder[1];
        params[0] = new Dataholder(data);
        mInternal.runInstanceMethod("Write", params, 3);
    }

    public void close() throws CacheException {
        Dataholder params[] = new Dataholder[0];
        mInternal.runInstanceMethod("Close", params, 3);
    }

}
