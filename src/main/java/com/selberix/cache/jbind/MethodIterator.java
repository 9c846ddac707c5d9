/*
 * Walks a method list returned by the server as a byte buffer, producing one JBindCacheMethod per
 * call to next. The constructor parses the buffer and checks the server status before any
 * iteration starts. A bad status or a parse failure becomes InvalidClassException. All reads share
 * one list cursor, so next must take each record's fields in the exact order they were written,
 * and the reflection version decides whether a synchronized flag is present.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.InvalidClassException;
import com.selberix.objects.reflect.CacheClass;

import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.NoSuchElementException;

class MethodIterator implements Iterator{
	
	private final JBindDatabase mDB;
	private final CacheClass mClass;
	private final Object mSysList;
	private boolean hasServerOnlyField;

	MethodIterator(JBindDatabase db, CacheClass cls, byte[] retData)
		throws InvalidClassException, CacheServerException
	{
		// From reflection version 3 each record carries an extra synchronized flag; reading it on
		// an older server, or skipping it on a newer one, would shift every later field.
		hasServerOnlyField = db.getReflectionVersion() >= 3;
		mDB = db;
		mClass = cls;
		final Object sysList;
		try {
			sysList = SysListProxy.createSysList(retData, /* reversed */ false);
			final Object stringSysList = SysListProxy.getWrappedItem(sysList);
			// The status is parsed from an item unwrapped from the list. A CacheException here and
			// an SQLException from list creation both become InvalidClassException with the class
			// name and error code.
			final Dataholder dh = new Dataholder(4096, stringSysList);
			try {
				db.parseStatus(dh);
			} catch(CacheException e) {
				throw new InvalidClassException(mDB, cls.getName(), 			
					"Failed to get methods of the class " + cls.getName() + ". Error message " + e.getMessage(), 
						e.getCode(), e);
			}
		} catch(SQLException e) {
			throw new InvalidClassException(mDB, cls.getName(), 			
				"Failed to get methods of the class " + cls.getName() + ". Error message " + e.getMessage(), 
				e.getErrorCode(), e  );
		}
		mSysList = sysList;
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		return !SysListProxy.atEnd(mSysList);
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
	  try{
			boolean isPublic = SysListProxy.getBoolean(mSysList);	// public flag
			String  name = SysListProxy.getString(mSysList);			// method name
			String  signature = SysListProxy.getString(mSysList);	// method signature
			boolean isFinal = SysListProxy.getBoolean(mSysList); // final flag
			boolean isSynchronized = false;
			if (hasServerOnlyField) {
				isSynchronized = SysListProxy.getBoolean(mSysList); // synchronized flag
			}
			String methodClassUdlName = SysListProxy.getString(mSysList);	// method class external name
			int nargs = SysListProxy.getInteger(mSysList); // number of arguments
			
	    // The cursor is passed on just after the argument count, so anything the method object
	    // reads from it continues from that point.
	    JBindCacheMethod m = new JBindCacheMethod(mDB, mClass, name, signature, methodClassUdlName, nargs, mSysList);
	    if (isPublic) 
	      m.setModifier(Modifier.PUBLIC);
	    if (isFinal)
	      m.setModifier(Modifier.FINAL);
	    if (isSynchronized)
	      m.setModifier(Modifier.SYNCHRONIZED);
			return m;
	  }catch(SQLException e){
	  	throw new NoSuchElementException(e.getMessage());
	  }
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
