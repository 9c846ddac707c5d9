/*
 * Java proxy for the server class %Library.ArrayOfObjectsWithClassName that inherits every
 * instance method of SysArrayOfObjects unchanged, since those run against whatever server object
 * mInternal holds. It declares its own CACHE_CLASS_NAME, constructors, _open, getCacheClassName
 * and check methods so that creating, opening and checking target this server class.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheClass;

import java.io.Serializable;

class SysArrayOfObjectsWithClassName extends com.selberix.classes.SysArrayOfObjects implements Serializable {

/**
 * Declared apart from the parent's private field; static methods inherited from SysArrayOfObjects,
 * such as _buildValueArray and check_elementTypeValid, still use the parent's class name.
 */
private static String CACHE_CLASS_NAME = "%Library.ArrayOfObjectsWithClassName";


public SysArrayOfObjectsWithClassName(CacheObject arg)
	throws CacheException
{
	super (arg);
}

public SysArrayOfObjectsWithClassName(Database db)
	throws CacheException 
{
	// Creates a server object of this class and hands it to the parent's CacheObject constructor,
	// so the parent never creates one of its own class.
	super ( ((SysDatabase) db).newCacheObject(CACHE_CLASS_NAME) );
}

public static RegisteredObject _open(Database db, Oid oid)
	throws CacheException 
{
	return (RegisteredObject) (((SysDatabase) db).openCacheObject(CACHE_CLASS_NAME, oid.getData())).newJavaInstance();
}

/**
 * Static, so it hides the parent's method rather than overriding it; the class named in the call
 * decides which name comes back.
 */
public static String getCacheClassName()
{
   return CACHE_CLASS_NAME;
}

public CacheClass getCacheClass()
   throws CacheException
{
   return mInternal.getCacheClass();
}


public static void checkAllFieldsValid(Database db)
    throws CacheException
{
    // Passes this class's own Class object, so the check covers this Java class rather than the
    // parent.
    CacheGeneric.checkAllFieldsValid(db, CACHE_CLASS_NAME, (class$com$selberix$classes$SysArrayOfObjectsWithClassName == null ? (class$com$selberix$classes$SysArrayOfObjectsWithClassName = class$("com.selberix.classes.SysArrayOfObjectsWithClassName")) : class$com$selberix$classes$SysArrayOfObjectsWithClassName));
}

public static void checkAllMethods(Database db)
    throws CacheException
{
    CacheGeneric.checkAllMethods(db, CACHE_CLASS_NAME, (class$com$selberix$classes$SysArrayOfObjectsWithClassName == null ? (class$com$selberix$classes$SysArrayOfObjectsWithClassName = class$("com.selberix.classes.SysArrayOfObjectsWithClassName")) : class$com$selberix$classes$SysArrayOfObjectsWithClassName));
}


/**
 * Resolves a class by name, turning ClassNotFoundException into NoClassDefFoundError.
 */
static Class class$(String className)
{
    Class result;
    try
    {
        result = Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
        throw new NoClassDefFoundError(e.getMessage());
    }
    return result;
}

static Class class$com$selberix$classes$SysArrayOfObjectsWithClassName;
}
