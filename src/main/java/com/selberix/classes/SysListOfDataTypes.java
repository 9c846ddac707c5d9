/*
 * Java proxy for the server class %Library.ListOfDataTypes. Apart from its constructors, _open and
 * getCacheClass, it offers only static calls, each of which packs its arguments into a Dataholder
 * array, runs the server method of the same name through the given Database and, for the format
 * conversions, reads the result as a string. Overloads of one method differ only in how many
 * leading arguments they send. Instance behaviour comes from SysAbstractList through the inherited
 * mInternal.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheClass;

import java.io.Serializable;

class SysListOfDataTypes extends com.selberix.classes.SysAbstractList implements Serializable {

/**
 * Server class name used by every static call and by object creation and opening.
 */
private static String CACHE_CLASS_NAME = "%Library.ListOfDataTypes";

public SysListOfDataTypes(CacheObject arg)
	throws CacheException
{
	super (arg);
}

public SysListOfDataTypes(Database db)
	throws CacheException 
{
	// db must be a SysDatabase, or the cast throws ClassCastException before any server object is
	// created.
	super ( ((SysDatabase) db).newCacheObject(CACHE_CLASS_NAME) );
}

public static RegisteredObject _open(Database db, Oid oid)
	throws CacheException 
{
	// Opens the stored object from the Oid's raw bytes and returns the Java instance built from
	// it.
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
    // The Class object is resolved through class$ on the first call and cached in the static
    // field.
    CacheGeneric.checkAllFieldsValid(db, CACHE_CLASS_NAME, (class$com$selberix$classes$SysListOfDataTypes == null ? (class$com$selberix$classes$SysListOfDataTypes = class$("com.selberix.classes.SysListOfDataTypes")) : class$com$selberix$classes$SysListOfDataTypes));
}

public static void checkAllMethods(Database db)
    throws CacheException
{
    CacheGeneric.checkAllMethods(db, CACHE_CLASS_NAME, (class$com$selberix$classes$SysListOfDataTypes == null ? (class$com$selberix$classes$SysListOfDataTypes = class$("com.selberix.classes.SysListOfDataTypes")) : class$com$selberix$classes$SysListOfDataTypes));
}

public static void _buildValueArray(Database db, byte array3[], byte array4[])
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	_args[0] = new Dataholder(array3);
	_args[1] = new Dataholder(array4);
   // The two byte arrays are sent by position and the call's result is ignored.
   db.runClassMethod(CACHE_CLASS_NAME, "BuildValueArray", _args, 3);

}

public static String _displayToLogical(Database db)
	throws CacheException
{
   // An empty argument array runs the server method with no arguments.
   Dataholder[] _args = new Dataholder[0];

   return (String) db.runClassMethod(CACHE_CLASS_NAME, "DisplayToLogical", _args, 0).getString();
}

/**
 * Sends only the format; the three-argument overload adds the value after it.
 */
public static String _displayToLogical(Database db, String displayFormat)
    throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(displayFormat);
   return (String) db.runClassMethod(CACHE_CLASS_NAME, "DisplayToLogical", _args, 0).getString();

}

public static String _displayToLogical(Database db, String displayFormat, String val)
    throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	// The format comes before the value here, the reverse of _logicalToDisplay; each order has to
	// match the server method's positional parameters.
	_args[0] = new Dataholder(displayFormat);
	_args[1] = new Dataholder(val);
    return (String) db.runClassMethod(CACHE_CLASS_NAME, "DisplayToLogical", _args, 0).getString();
}

public static String _logicalToDisplay(Database db)
    throws CacheException
{
   Dataholder[] _args = new Dataholder[0];

   return (String) db.runClassMethod(CACHE_CLASS_NAME, "LogicalToDisplay", _args, 0).getString();
}

public static String _logicalToDisplay(Database db, String val)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(val);
   return (String) db.runClassMethod(CACHE_CLASS_NAME, "LogicalToDisplay", _args, 0).getString();
}

public static String _logicalToDisplay(Database db, String val, String displayFormat)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	// Value first and format second, opposite to _displayToLogical.
	_args[0] = new Dataholder(val);
	_args[1] = new Dataholder(displayFormat);
   return (String) db.runClassMethod(CACHE_CLASS_NAME, "LogicalToDisplay", _args, 0).getString();
}

public static String _logicalToOdbc(Database db)
	throws CacheException
{
   // No arguments are sent; the overload below sends the value alone.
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

	// The value is the only argument, and the result comes back as a string.
	_args[0] = new Dataholder(val);
   return (String) db.runClassMethod(CACHE_CLASS_NAME, "OdbcToLogical", _args, 0).getString();

}

/**
 * Resolves a class by name, turning ClassNotFoundException into NoClassDefFoundError so callers
 * handle no checked exception.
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
 * Holds the resolved Class object once a check method has run; null before that.
 */
static Class class$com$selberix$classes$SysListOfDataTypes;
}
