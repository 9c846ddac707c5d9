package com.selberix.cache.jdbcutil;

import com.selberix.cache.Dataholder;
import com.selberix.cache.GeneralCacheDescription;
import com.selberix.cache.SysDatabase;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.InvalidClassException;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheField;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The class is used for iterating through all fields of a class. 
 */
public class FieldIterator implements Iterator {

    private final SysDatabase mDB;
    private final Object mSysList;
    private boolean hasElementTypeField;

    /**
     * Constructs FieldIterator object from the serialized field list.
     */
    public FieldIterator(SysDatabase db, byte[] state) throws InvalidClassException, CacheException {
    
        int version = db.getReflectionVersion();
        // Version 2 and later put an element type string after the type in each field record. This
        // flag must match the server's layout, or every later read in next() takes the wrong
        // value.
        hasElementTypeField = (version >= 2);
        
		mDB = db;

		// wrap the serialized list into a Dataholder
		Dataholder dataholder = null;
		try {
		    mSysList = SysListProxy.createSysList(state);
			Object wrapped = SysListProxy.getWrappedItem(mSysList);
			dataholder = new Dataholder(4096, wrapped);
		} catch (SQLException e) {
			throw new SystemError(e, "Failed to get status"); 
		}
		

		// parse first status
		try {
			// The status is parsed once, before any field is read. A failing status stops
			// construction with InvalidClassException, which carries the server's message and
			// code.
			mDB.parseStatus(dataholder);
		} catch (CacheException cacheex) {
			String msg = cacheex.getMessage();
			int code = cacheex.getCode();
			throw new InvalidClassException(mDB, "", "Failed to get fields of class. . Error message " + msg, code, cacheex);
		}
    }


	public boolean hasNext() {
	    // Only checks the list position and reads nothing, so calling it repeatedly does not
	    // advance the iteration.
	    return !SysListProxy.atEnd(mSysList);
	}

	/**
	 * Returns the next fields in the iteration as a CacheField. 
	 */
	public Object next() {

		int number, size, headerLocation;
		String xname = null, pname, ftype = null, owner;
		boolean isObjectValue = false;
		
		// These reads must follow the record order exactly: name, type, element type (version 2
		// and later only), object-value flag, owner, number, size, header location.
		try {
		
		// String name
		pname = SysListProxy.getString(mSysList);
		
		// String type
		ftype = SysListProxy.getString(mSysList);
		
		// String xname
		if(hasElementTypeField){
			xname = SysListProxy.getString(mSysList);
		}

		// boolean isObjectValue
		isObjectValue = SysListProxy.getBoolean(mSysList);
		
		// String owner
		owner = SysListProxy.getString(mSysList);
		
		// int number
		number = SysListProxy.getInteger(mSysList);
		
		// int size
		size = SysListProxy.getInteger(mSysList);
		
		// int headerLocation
		headerLocation = SysListProxy.getInteger(mSysList);
		
		} catch (SQLException e) {
			// A read failure is reported as NoSuchElementException, the only exception
			// Iterator.next declares for running past the data.
			throw new NoSuchElementException(e.getMessage());
		}

	    CacheField cfield = mDB.createCacheField(owner, pname, xname, ftype, number, size, headerLocation);    
		if(isObjectValue) {
	    	((GeneralCacheDescription) cfield).addModifier(16);
		}
		// Fields whose number is -1 get modifier 64, and object-valued fields get modifier 16.
		// Both are added to the same field object.
		if(number == -1) {
	    	((GeneralCacheDescription) cfield).addModifier(64);
		}
		
		return cfield;
	}
	
	/**
	 * Not supported.
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
