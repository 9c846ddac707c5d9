package com.selberix.EJB.objects;

import com.selberix.classes.ObjectHandle;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

/*
 * Interface that returns class and Handle of CacheObject that corresponds to the currect entity bean
 */

public interface CachePrimaryKey {
 
	/*********************************************************************************
	* The getCacheClass method returns class name for class that corresponds to
	* the current CacheObject, for example "Employer"
	*/
	
	String getCacheClass();
		
	/*********************************************************************************
	 * The getCacheObject method returns Cache ObjectHandle for the corresponding object;
	 * For example, in the database there is object Employer with oid=8 that corresponds
	 * to Cast object with id=8.
	 * @param db Database.
	 * @exception CacheException if the object cannot be obtained
	 */

	ObjectHandle getCacheObject(Database db) throws CacheException;
} // interface CachePrimaryKey
