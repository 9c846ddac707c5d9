package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.StringHolder;

/**
 * Common Java proxy of the server array classes. Keys are strings. The bodies here are the
 * datatype forms, where values travel as strings; SysArrayOfObjects overrides the value-returning
 * ones with object forms.
 */
abstract class SysAbstractArray extends com.selberix.classes.RegisteredObject {

public SysAbstractArray(CacheObject arg)
	throws CacheException
{
	super (arg);
}

/**
 * Read from the server on every call; nothing is cached on the client.
 */
public Integer _count()
	throws CacheException
{
   Dataholder[] _args = new Dataholder[0];

   return (Integer) mInternal.runInstanceMethod("Count", _args, 0).getInteger();
}

/**
 * A null or empty key asks for the first key; an empty result means there is none.
 */
public String _next(String array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(array3);
   return (String) mInternal.runInstanceMethod("Next", _args, 0).getString();
}

/**
 * Mirrors _next but walks backward. A null or empty key starts the walk from the end.
 */
public String _previous(String array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(array3);
   return (String) mInternal.runInstanceMethod("Previous", _args, 0).getString();
}

/**
 * Datatype form that returns the value as a string. SysArrayOfObjects overrides it.
 */
public Object _getAt(String array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(array3);
   return mInternal.runInstanceMethod("GetAt", _args, 0).getString();
}

/**
 * The key is passed by reference: _out[1] carries the key that was advanced to and is written back
 * into array3; _out[0] is the value.
 */
public Object _getNext(StringHolder array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];
   // Marks the one argument as by-reference, so the server returns the advanced key as an extra
   // output, _out[1].
   int[] _ByRef = new int[1];

	_args[0] = new Dataholder(array3.value);
	_ByRef[0] = 1;
   Dataholder[] _out = mInternal.runInstanceMethod("GetNext", _ByRef, _args, 0);
   // Passing the same holder again continues the walk from this key.
   array3.set(_out[1].getString());
   return _out[0].getString();
}

/**
 * Same by-reference contract as _getNext, walking backward.
 */
public Object _getPrevious(StringHolder array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];
   int[] _ByRef = new int[1];

	_args[0] = new Dataholder(array3.value);
	_ByRef[0] = 1;
   Dataholder[] _out = mInternal.runInstanceMethod("GetPrevious", _ByRef, _args, 0);
   array3.set(_out[1].getString());
   return _out[0].getString();
}

/**
 * Returns the removed value.
 */
public Object _removeAt(String array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(array3);
   return mInternal.runInstanceMethod("RemoveAt", _args, 0).getString();
}

/**
 * Checks the key without fetching its value.
 */
public Boolean _isDefined(String array3)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(array3);
   return (Boolean) mInternal.runInstanceMethod("IsDefined", _args, 0).getBoolean();
}

public void _clear()
	throws CacheException
{
   Dataholder[] _args = new Dataholder[0];

	// Clear's result is not read.
	mInternal.runInstanceMethod("Clear", _args, 3) ;
}

}
