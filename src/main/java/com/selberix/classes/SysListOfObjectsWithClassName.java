package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

/**
 * Adds no methods of its own; it reuses the inherited list operations against a different server
 * class name.
 */
class SysListOfObjectsWithClassName extends com.selberix.classes.SysListOfObjects {

/**
 * Hides the parent's static field. The parent's own getCacheClassName still returns the parent's
 * name.
 */
private static String CACHE_CLASS_NAME = "%Library.ListOfObjectsWithClassName";


public SysListOfObjectsWithClassName(CacheObject arg)
	throws CacheException
{
	super (arg);
}

public SysListOfObjectsWithClassName(Database db)
	throws CacheException 
{
	// The object is created here for this class's name and passed up, bypassing the parent's
	// (Database) constructor.
	super ( ((SysDatabase) db).newCacheObject(CACHE_CLASS_NAME) );
}

/**
 * Static, so this hides the parent's method rather than overriding it. Callers get this name only
 * through this class.
 */
public static String getCacheClassName()
{
   return CACHE_CLASS_NAME;
}

}
