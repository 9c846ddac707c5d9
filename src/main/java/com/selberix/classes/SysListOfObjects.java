package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Oid;

/**
 * Java proxy for the server list-of-objects class. Elements are set either as open objects (sent
 * as object references) or by id string.
 */
class SysListOfObjects extends com.selberix.classes.SysAbstractList {

private static String CACHE_CLASS_NAME = "%Library.ListOfObjects";
/**
 * These three numbers locate the ElementType property on the server, as in SysArrayOfObjects.
 */
private static int ii__elementType = 1;
private static int jj__elementType = 1;
private static int kk__elementType = 2 ;

public SysListOfObjects(CacheObject arg)
	throws CacheException
{
	super (arg);
}

/**
 * Creates a new server list of this class. The database must be a SysDatabase or the cast fails.
 */
public SysListOfObjects(Database db)
	throws CacheException 
{
	super ( ((SysDatabase) db).newCacheObject(CACHE_CLASS_NAME) );
}

public static String getCacheClassName()
{
   return CACHE_CLASS_NAME;
}

/**
 * Reads the element type name stored on the server list.
 */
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
 * Used when the list has no buffer. The element comes back either as a server object or as an
 * object reference number, which is opened under RegisteredObject's class name.
 */
public Object _getAt(Integer key)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(key);
   // The holder is kept whole because it can carry either an object or a number. Which one it
   // carries is decided by its type.
   Dataholder _out = mInternal.runInstanceMethod("GetAt", _args, 1);
   CacheObject object = null;
   // Only type 1026 is read as a server object; every other type is read as a reference number.
   if (_out.getType() == 1026)
      object = _out.getCacheObject();
   else
   {
      Integer oref = _out.getInteger();
      // A null number returns null without asking the database.
      if (oref == null)
         return null;
      // Opened under the base RegisteredObject class name, whatever the element type is.
      object = mInternal.getDatabase().getCacheObjectUnsafe(RegisteredObject.getCacheClassName(), oref.intValue());
   }
   if (object == null)
      return null;
   // The cast throws ClassCastException if newJavaInstance yields anything that is not a
   // RegisteredObject.
   return (RegisteredObject) object.newJavaInstance();
}

/**
 * The object travels with tag 512 and its reference, as in SysArrayOfObjects._setAt.
 */
public void _insert(RegisteredObject obj)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	// A null object is still sent as a 512 holder with a null reference, rather than being
	// skipped.
	_args[0] = obj == null ? new Dataholder(512, null) : new Dataholder(512, obj.getOref());
	mInternal.runInstanceMethod("Insert", _args, 3) ;
}

/**
 * Adds the element by id, without opening the object on the client.
 */
public void _insertObjectId(String id)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(id);
	mInternal.runInstanceMethod("InsertObjectId", _args, 3) ;
}

/**
 * The element comes first and the position second, the reverse of this method's parameter order;
 * the same holds for the other positional setters.
 */
public void _insertAt(Integer key, RegisteredObject obj)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	_args[0] = obj == null ? new Dataholder(512, null) : new Dataholder(512, obj.getOref());
	_args[1] = new Dataholder(key);
	mInternal.runInstanceMethod("InsertAt", _args, 3) ;
}

/**
 * The id goes first and the position second, as with the object setters.
 */
public void _insertObjectIdAt(Integer key, String id)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	_args[0] = new Dataholder(id);
	_args[1] = new Dataholder(key);
	mInternal.runInstanceMethod("InsertObjectIdAt", _args, 3) ;
}

public void _setAt(Integer key, RegisteredObject obj)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	_args[0] = obj == null ? new Dataholder(512, null) : new Dataholder(512, obj.getOref());
	_args[1] = new Dataholder(key);
	mInternal.runInstanceMethod("SetAt", _args, 3) ;
}

public void _setObjectIdAt(Integer key, String id)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	_args[0] = new Dataholder(id);
	_args[1] = new Dataholder(key);
	mInternal.runInstanceMethod("SetObjectIdAt", _args, 3) ;
}

/**
 * Runs the server RemoveAt; the removed element comes back as its Oid, not as an opened object.
 */
public Oid _removeRegisteredObjectAt(Integer key)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(key);
   // This runs the same server RemoveAt as the inherited _removeAt, but reads the result as an Oid
   // instead of a string.
   return (Oid) mInternal.runInstanceMethod("RemoveAt", _args, 0).getOid();
}

/**
 * As in _find, key is the starting position and the result is the position found; the match is by
 * id.
 */
public Integer _findObjectId(String id, Integer key)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	_args[0] = new Dataholder(id);
	_args[1] = new Dataholder(key);
   return (Integer) mInternal.runInstanceMethod("FindObjectId", _args, 0).getInteger();
}

}
