package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;

/**
 * Common Java proxy of the server list classes. Positions count from 1. The bodies here are the
 * datatype forms, where elements travel as strings; SysListOfObjects adds the object forms.
 */
abstract class SysAbstractList extends com.selberix.classes.RegisteredObject {

public SysAbstractList(CacheObject arg)
	throws CacheException
{
	super (arg);
}

/**
 * Valid positions run from 1 through this count.
 */
public Integer _count()
	throws CacheException
{
   Dataholder[] _args = new Dataholder[0];

   return (Integer) mInternal.runInstanceMethod("Count", _args, 0).getInteger();
}

public Object _getAt(Integer key)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(key);
   return mInternal.runInstanceMethod("GetAt", _args, 0).getString();
}

/**
 * As in the array proxies, the element comes first and the position second; the same holds for
 * _insertAt and _find.
 */
public void _setAt(Integer key, Object element)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	// The element may be any object, so it goes through Dataholder.create. The key always uses the
	// Integer constructor.
	_args[0] = Dataholder.create(element);
	_args[1] = new Dataholder(key);
	mInternal.runInstanceMethod("SetAt", _args, 3) ;
}

/**
 * Takes no position, unlike _insertAt.
 */
public void _insert(Object element)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = Dataholder.create(element);
	mInternal.runInstanceMethod("Insert", _args, 3) ;
}

/**
 * Adds an element at key instead of replacing the one there, as _setAt does.
 */
public void _insertAt(Integer key, Object element)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	_args[0] = Dataholder.create(element);
	_args[1] = new Dataholder(key);
	mInternal.runInstanceMethod("InsertAt", _args, 3) ;
}

/**
 * Returns the removed element.
 */
public Object _removeAt(Integer key)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[1];

	_args[0] = new Dataholder(key);
   // Datatype form, so the removed element comes back as a string.
   return mInternal.runInstanceMethod("RemoveAt", _args, 0).getString();
}

/**
 * key is the position the search starts from; the result is the position of the element found.
 */
public Integer _find(Object element, Integer key)
	throws CacheException
{
   Dataholder[] _args = new Dataholder[2];

	_args[0] = Dataholder.create(element);
	_args[1] = new Dataholder(key);
   return (Integer) mInternal.runInstanceMethod("Find", _args, 0).getInteger();
}

public void _clear()
	throws CacheException
{
   Dataholder[] _args = new Dataholder[0];

	// Removes every element on the server; the result is not read.
	mInternal.runInstanceMethod("Clear", _args, 3) ;
}

}
