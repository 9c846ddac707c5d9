/*
 * Java proxy for the server class %Library.ArrayOfObjects, a keyed array whose elements are
 * objects. Calls go to server methods by name with arguments packed into Dataholder arrays, and
 * results are read back as strings, Oids, booleans or Java wrappers. An element can be read as a
 * Java wrapper (GetAt, GetNext, GetPrevious), as an Oid (the GetObject methods) or as an id string
 * (the GetObjectId methods). The Next and Previous methods take the key in a StringHolder and
 * overwrite it with the key the server returns, so a caller walks the array by passing the same
 * holder again. The ElementType property is read and written through three static coordinates
 * shared with its check.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheNullValueException;
import com.selberix.objects.Database;
import com.selberix.objects.Oid;
import com.selberix.objects.StringHolder;
import com.selberix.objects.reflect.CacheClass;

class SysArrayOfObjects extends com.selberix.classes.SysAbstractArray {

private static String CACHE_CLASS_NAME = "%Library.ArrayOfObjects";
/**
 * Coordinates of the ElementType property; the getter passes the first two, while the setter and
 * check_elementTypeValid pass all three, so a change here affects every one of those calls.
 */
private static int ii__elementType = 1;
private static int jj__elementType = 1;
private static int kk__elementType = 2 ;

public SysArrayOfObjects(CacheObject arg)
	throws CacheException
{
	super (arg);
}

public SysArrayOfObjects(Database db)
	throws CacheException 
{
	super ( ((SysDatabase) db).newCacheObject(CACHE_CLASS_NAME) );
}

public static RegisteredObject _open(Database db, Oid oid)
	throws CacheException 
{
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
    CacheGeneric.checkAllFieldsValid(db, CACHE_CLASS_NAME, (class$com$selberix$classes$SysArrayOfObjects == null ? (class$com$selberix$classes$SysArrayOfObjects = class$("com.selberix.classes.SysArrayOfObjects")) : class$com$selberix$classes$SysArrayOfObjects));
}

public static void checkAllMethods(Database db)
    throws CacheException
{
    CacheGeneric.checkAllMethods(db, CACHE_CLASS_NAME, (class$com$selberix$classes$SysArrayOfObjects == null ? (class$com$selberix$classes$SysArrayOfObjects = class$("com.selberix.classes.SysArrayOfObjects")) : class$com$selberix$classes$SysArrayOfObjects));
}


/**
 * Passes the property name and its coordinates to CacheGeneric together with the server class
 * name.
 */
public static void check_elementTypeValid(Database db)
	throws CacheException
{
	CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "ElementType", ii__elementType, jj__elementType, kk__elementType );
}
public String get_elementType()
	throws CacheException
{
	return mInternal.getProperty(ii__elementType, jj__elementType, 0, "ElementType").getString();
}

public void set_elementType(String val)
	throws CacheException
{
	Dataholder _in = new Dataholder(val);
	mInternal.setProperty(ii__elementType, jj__elementType, kk__elementType, 0, "ElementType", _in);
}

/**
 * Sends only the key; the overload below adds unswizzlevalues as a second argument.
 */
public void _unSwizzleAt(String array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(array3);
	mInternal.runInstanceMethod("%UnSwizzleAt", _args, 3) ;

}

public void _unSwizzleAt(String array3, Integer unswizzlevalues)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	_args[0] = new Dataholder(array3);
	_args[1] = new Dataholder(unswizzlevalues);
	mInternal.runInstanceMethod("%UnSwizzleAt", _args, 3) ;


}

public static void _buildValueArray(Database db, byte array3[], byte array4[])
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	_args[0] = new Dataholder(array3);
	_args[1] = new Dataholder(array4);
   db.runClassMethod(CACHE_CLASS_NAME, "BuildValueArray", _args, 3);

}

/**
 * Takes the object as an Oid with the key after it, the same value-then-key order used by the
 * data-type array's Find.
 */
public String _find(Oid obj, String array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	_args[0] = new Dataholder(obj);
	_args[1] = new Dataholder(array3);
   return (String) mInternal.runInstanceMethod("Find", _args, 0).getString();
}

public Object _getAt(String array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(array3);
   // The result is read as an integer and passed, with a class name, to getCacheObjectUnsafe,
   // which returns the object whose Java wrapper is built.
   Dataholder _out = mInternal.runInstanceMethod("GetAt", _args, 1);
   // A CacheNullValueException raised while reading the result or building the wrapper becomes a
   // null return rather than an exception.
   try 
   {
	   String className = RegisteredObject.getCacheClassName();
	   return (RegisteredObject) (mInternal.getDatabase().getCacheObjectUnsafe(className, _out.getIntValue())).newJavaInstance();
   }
   catch(CacheNullValueException e) 
   {
	   return null;
   }
}

public Object _getNext(StringHolder array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];
   // The _ByRef entry is set before the call, and the result array carries the element at index 0
   // and the new key at index 1.
   int[] _ByRef = new int[1];

	_args[0] = new Dataholder(array3.value);
	_ByRef[0] = 1;
   Dataholder[] _out = mInternal.runInstanceMethod("GetNext", _ByRef, _args, 1);
   // The key is written back before the element is unwrapped, so the holder moves on even when the
   // element read ends in null.
   array3.set(_out[1].getString());
   try 
   {
	   String className = RegisteredObject.getCacheClassName();					
	   return (ObjectHandle) (mInternal.getDatabase().getCacheObjectUnsafe(className, _out[0].getIntValue())).newJavaInstance();
   }
   catch(CacheNullValueException e) 
   {
	   return null;
   }
}

public Oid _getObjectAt(String array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(array3);
   // Returns the Oid from the server directly, without building a Java wrapper as _getAt does.
   return (Oid) mInternal.runInstanceMethod("GetObjectAt", _args, 0).getOid();
}

public Oid _getObjectAt(String array3, Integer unswizzlevalues)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	_args[0] = new Dataholder(array3);
	_args[1] = new Dataholder(unswizzlevalues);
   return (Oid) mInternal.runInstanceMethod("GetObjectAt", _args, 0).getOid();

}

public String _getObjectIdAt(String array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(array3);
   // Returns the element's id as a string rather than as an Oid or wrapper.
   return (String) mInternal.runInstanceMethod("GetObjectIdAt", _args, 0).getString();
}

public String _getObjectIdAt(String array3, Integer unswizzlevalues)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	_args[0] = new Dataholder(array3);
	_args[1] = new Dataholder(unswizzlevalues);
   return (String) mInternal.runInstanceMethod("GetObjectIdAt", _args, 0).getString();
}

public String _getObjectIdNext(StringHolder array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];
   int[] _ByRef = new int[1];

	_args[0] = new Dataholder(array3.value);
	_ByRef[0] = 1;
   // Same key write-back as _getNext, but the element comes back as its id string from index 0.
   Dataholder[] _out = mInternal.runInstanceMethod("GetObjectIdNext", _ByRef, _args, 0);
   array3.set(_out[1].getString());
   return (String) _out[0].getString();
}

public String _getObjectIdPrevious(StringHolder array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];
   int[] _ByRef = new int[1];

	_args[0] = new Dataholder(array3.value);
	_ByRef[0] = 1;
   // Steps backwards: the holder receives the preceding key and the id string of that element is
   // returned.
   Dataholder[] _out = mInternal.runInstanceMethod("GetObjectIdPrevious", _ByRef, _args, 0);
   array3.set(_out[1].getString());
   return (String) _out[0].getString();
}

public Oid _getObjectNext(StringHolder array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];
   int[] _ByRef = new int[1];

	_args[0] = new Dataholder(array3.value);
	_ByRef[0] = 1;
   // The holder gets the next key, and the element comes back as an Oid, not as a wrapper.
   Dataholder[] _out = mInternal.runInstanceMethod("GetObjectNext", _ByRef, _args, 0);
   array3.set(_out[1].getString());
   return (Oid) _out[0].getOid();
}

public Oid _getObjectPrevious(StringHolder array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];
   int[] _ByRef = new int[1];

	_args[0] = new Dataholder(array3.value);
	_ByRef[0] = 1;
   // Backward counterpart of _getObjectNext, with the same index 0 and index 1 layout.
   Dataholder[] _out = mInternal.runInstanceMethod("GetObjectPrevious", _ByRef, _args, 0);
   array3.set(_out[1].getString());
   return (Oid) _out[0].getOid();
}

public Object _getPrevious(StringHolder array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];
   int[] _ByRef = new int[1];

	_args[0] = new Dataholder(array3.value);
	_ByRef[0] = 1;
   Dataholder[] _out = mInternal.runInstanceMethod("GetPrevious", _ByRef, _args, 1);
   array3.set(_out[1].getString());
   try 
   {
	   String className = RegisteredObject.getCacheClassName();
	   return (RegisteredObject) (mInternal.getDatabase().getCacheObjectUnsafe(className, _out[0].getIntValue())).newJavaInstance();
   }
   catch(CacheNullValueException e) 
   {
	   return null;
   }
}

public Object _removeAt(String array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(array3);
   Dataholder _out = mInternal.runInstanceMethod("RemoveAt", _args, 0);
   // The removed element is returned as the Oid from the server result, typed as Object.
   return _out.getOid();
}

public void _setAt(String array3, ObjectHandle obj)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	// A null obj is sent as a holder with a null oref, so passing null clears the slot without a
	// NullPointerException from getOref.
	_args[0] = obj == null ? new Dataholder(512, null) : new Dataholder(512, obj.getOref());
	_args[1] = new Dataholder(array3);
	mInternal.runInstanceMethod("SetAt", _args, 3) ;

}

public void _setObjectAt(String array3, Oid obj)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	// Value first and key second, the same order as SetAt.
	_args[0] = new Dataholder(obj);
	_args[1] = new Dataholder(array3);
	mInternal.runInstanceMethod("SetObjectAt", _args, 3) ;

}

public void _setObjectIdAt(String array3, String unknowntype1)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	// The id string goes first and the key second.
	_args[0] = new Dataholder(unknowntype1);
	_args[1] = new Dataholder(array3);
	mInternal.runInstanceMethod("SetObjectIdAt", _args, 3) ;

}

public Boolean _define(String array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(array3);
   // The server's result is read with getBoolean and returned as a Boolean.
   return (Boolean) mInternal.runInstanceMethod("Define", _args, 0).getBoolean();
}

public Boolean _isDefined(String array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(array3);
   return (Boolean) mInternal.runInstanceMethod("IsDefined", _args, 0).getBoolean();
}

/**
 * Looks up a class by name, rethrowing a missing class as NoClassDefFoundError so the check
 * methods need not handle a checked exception.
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
 * Filled on the first check call and reused afterwards.
 */
static Class class$com$selberix$classes$SysArrayOfObjects;
}
