package com.selberix.objects;

import com.selberix.objects.reflect.CacheClass;

import java.util.Vector;

/** Not intended to be instantiated in custom code. Wraps 
*	<code>CacheMultiException</code> providing lazy instantiation of
*	cache class it is thrown from.
*
*
*/
public class InvalidClassException extends CacheMultiException
{
    private static final String defaultMessage = "Invalid state of class ";
    /**
     * Cached after the first successful lookup so the server is asked only once.
     */
    protected CacheClass mCacheClass = null; // lazy instantiation
    protected String mCacheClassName;
    /**
     * May be null; getCacheClass then returns null.
     */
    Database mDB;

    /** Creates new <code>InvalidClassException</code> object with error message linked to
    *   specified Cache class name.
    *
    *  @param name Cache class name.
    *  @param msg Error description.
    */
    public InvalidClassException(Database db, String name, String msg)
    {
        super(msg);
        mDB = db;
        mCacheClassName = name;
    }
    
    /** Creates new <code>InvalidClassException</code> object with an error code and connected exception.
    *	 @param msg Error description.
    *	 @param name Cache class name.
    * @param err Error code
    * @param ex exception which caused it.
    */
    public InvalidClassException(Database db, String name, String msg, int err, Throwable ex)
    {
        super(msg, err, ex);
        mDB = db;
        mCacheClassName = name;
    }

    public InvalidClassException(Database db, String clsName, Vector exceptions)
    {
      // Aggregates several exceptions under one message naming the class.
      super(defaultMessage + clsName, exceptions);
      mDB = db;
      mCacheClassName = clsName;
    }

    /** Creates new <code>InvalidClassException</code> object with default error message and 
    * specified class name.
    *  @param name Cache class name.
    */
    public InvalidClassException(Database db, String name)
    {
        this(db, name, defaultMessage + name);
    }

    /** Creates new <code>InvalidClassException</code> object with error message linked to
    *   specified Cache class name, without a database.
    * 
    *  @param name Cache class name.
    *  @param msg Error description.
    */
    public InvalidClassException(String name, String msg)
    {
        this(null, name, msg);
    }
    

    /** Creates new <code>InvalidClassException</code> object with default error message and 
    * specified class name, without a database.
    *  @param name Cache class name.
    */
    public InvalidClassException(String name)
    {
        this(null, name, defaultMessage + name);
    }

    /** Returns <code>CacheClass</code> object if this Cache platform exception is thrown 
    * from a particular class.
    * 	@return CacheClass or <em>null</em> if the database or class name is not known.
    */
    public CacheClass getCacheClass() throws CacheException
    {
        if (mCacheClass == null)
        {
            // No lookup is possible without both; null is returned rather than throwing, and
            // nothing is cached.
            if (mDB == null || mCacheClassName == null) return null;
            // Errors from the lookup propagate, and the cache stays empty so a later call retries.
            mCacheClass = mDB.getCacheClass(mCacheClassName);
        }
        
        return mCacheClass;
    }
}
