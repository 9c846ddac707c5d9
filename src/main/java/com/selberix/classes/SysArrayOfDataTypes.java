/*
 * Java proxy for the server class %Library.ArrayOfDataTypes. Each instance holds its server object
 * in the inherited mInternal, and each method packs its arguments into a Dataholder array and runs
 * the server method of the same name. Instance methods run through mInternal, and class methods
 * run through a Database. Objects come from the two constructors, which wrap an existing server
 * object or create a new one, or from _open, which loads a stored one by Oid. The check methods
 * hand the server class name and this Java class to CacheGeneric, resolving the Class object
 * through class$ and caching it in a static field.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheClass;

class SysArrayOfDataTypes extends com.selberix.classes.SysAbstractArray {

/**
 * Server class name sent with every class-method call and used when objects are created or opened;
 * it is private, so each subclass keeps its own.
 */
private static String CACHE_CLASS_NAME = "%Library.ArrayOfDataTypes";

public SysArrayOfDataTypes(CacheObject arg)
	throws CacheException
{
	super (arg);
}

public SysArrayOfDataTypes(Database db)
	throws CacheException 
{
	// Creates a new server object of CACHE_CLASS_NAME; db must be a SysDatabase, or the cast
	// throws ClassCastException.
	super ( ((SysDatabase) db).newCacheObject(CACHE_CLASS_NAME) );
}

public static RegisteredObject _open(Database db, Oid oid)
	throws CacheException 
{
	// Opens the stored object from the raw bytes of the Oid, then asks the opened object to build
	// its Java instance, which is cast to RegisteredObject.
	return (RegisteredObject) (((SysDatabase) db).openCacheObject(CACHE_CLASS_NAME, oid.getData())).newJavaInstance();
}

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
    // The Class object is looked up through class$ only while the static field is null; later
    // calls reuse the cached value.
    CacheGeneric.checkAllFieldsValid(db, CACHE_CLASS_NAME, (class$com$selberix$classes$SysArrayOfDataTypes == null ? (class$com$selberix$classes$SysArrayOfDataTypes = class$("com.selberix.classes.SysArrayOfDataTypes")) : class$com$selberix$classes$SysArrayOfDataTypes));
}

public static void checkAllMethods(Database db)
    throws CacheException
{
    CacheGeneric.checkAllMethods(db, CACHE_CLASS_NAME, (class$com$selberix$classes$SysArrayOfDataTypes == null ? (class$com$selberix$classes$SysArrayOfDataTypes = class$("com.selberix.classes.SysArrayOfDataTypes")) : class$com$selberix$classes$SysArrayOfDataTypes));
}

public static void _buildValueArray(Database db, byte array3[], byte array4[])
	throws CacheException
{
   // Both byte arrays go to the server by position, array3 first; the call's result is discarded.
   Dataholder[] _args = new Dataholder[2];

	_args[0] = new Dataholder(array3);
	_args[1] = new Dataholder(array4);
   db.runClassMethod(CACHE_CLASS_NAME, "BuildValueArray", _args, 3);

}

public static String _logicalToOdbc(Database db)
	throws CacheException
{
   // With no Dataholders the server method runs with an empty argument list; the overload below
   // sends the value as its only argument.
   Dataholder[] _args = new Dataholder[0];

   return (String) db.runClassMethod(CACHE_CLASS_NAME, "LogicalToOdbc", _args, 0).getString();
}

public static String _logicalToOdbc(Database db, String val)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(val);
   return (String) db.runClassMethod(CACHE_CLASS_NAME, "LogicalToOdbc", _args, 0).getString();
}

public static String _odbcToLogical(Database db)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[0];

   return (String) db.runClassMethod(CACHE_CLASS_NAME, "OdbcToLogical", _args, 0).getString();
}

public static String _odbcToLogical(Database db, String val)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(val);
   return (String) db.runClassMethod(CACHE_CLASS_NAME, "OdbcToLogical", _args, 0).getString();
}

/**
 * Arguments go in the order value, then key, as in the server methods; the same holds for _setAt.
 */
public String _find(String value, String array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	_args[0] = new Dataholder(value);
	_args[1] = new Dataholder(array3);
   return (String) mInternal.runInstanceMethod("Find", _args, 0).getString();
}

public void _setAt(String array3, Object value)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	// value is typed Object, so Dataholder.create builds the holder from it instead of a typed
	// constructor.
	_args[0] = Dataholder.create(value);
	_args[1] = new Dataholder(array3);
	mInternal.runInstanceMethod("SetAt", _args, 3) ;
}

/**
 * Resolves a class by name and turns ClassNotFoundException into NoClassDefFoundError, an
 * unchecked error, so the check methods need no try block.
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

/**
 * Cache for this class's Class object, null until a check method first fills it.
 */
static Class class$com$selberix$classes$SysArrayOfDataTypes;
}
