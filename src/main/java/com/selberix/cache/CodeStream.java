/*
 * Wraps one server object of the class named by CACHE_CLASS_NAME, sending property reads through
 * the CacheObject held in mInternal and class-method calls through Database.runClassMethod. The
 * Val property is fetched as an object, and the database turns it into a reader or writer for that
 * object. The static check methods hand CACHE_CLASS_NAME and this Java class to CacheGeneric,
 * which compares the two.
 */
package com.selberix.cache;

import com.selberix.classes.CacheGeneric;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheReader;
import com.selberix.objects.CacheWriter;
import com.selberix.objects.Database;
import com.selberix.objects.reflect.CacheClass;

import java.io.Serializable;

/**
 * The <i>Java wrapper</i> for Cache class <code>%Compiler.LG.CodeStream</code>.
 */

public class CodeStream extends Output implements Serializable{
	
	private static String CACHE_CLASS_NAME = "%Compiler.LG.CodeStream";
	
	
	/**
	 * Settings for the Val property: ii is passed as the property index and jj as the mask to
	 * getProperty, and all three values go to checkZobjValid.
	 */
	private static int ii_Val=4, jj_Val=0, kk_Val=3;
	
	/**
	 * <p>Wraps an existing Cache object.
	 * @param internal_ object adapter to use
	 */
	public CodeStream (CacheObject internal_)throws CacheException {
		super(internal_);
	}
	

	static Class codeStreamClass;
	/**
	 * <p>Creates a new <code>%Compiler.LG.CodeStream</code> object in the given database.
	 */
	public CodeStream (Database db)throws CacheException  {
		// The cast means only a SysDatabase can create the object; any other Database
		// implementation throws ClassCastException here.
		super(((SysDatabase)db).newCacheObject(CACHE_CLASS_NAME));
	}
	/**
	 * <p>Generated class self type name
	 */
	public static String getCacheClassName() {
		return CACHE_CLASS_NAME; 
	}
	
	public CacheClass getCacheClass() throws CacheException {
		return mInternal.getCacheClass();
	}
	
	public static void checkAllFieldsValid(Database db) throws CacheException {
		// The Class is loaded by loadClass on the first check call and kept in codeStreamClass;
		// there is no locking, so racing first calls may each load it, which gives the same Class
		// anyway.
		CacheGeneric.checkAllFieldsValid(db,CACHE_CLASS_NAME, (codeStreamClass == null ? (codeStreamClass = loadClass("com.selberix.cache.CodeStream")) : codeStreamClass));
	}
	
	public static void checkAllMethods(Database db) throws CacheException  {
		CacheGeneric.checkAllMethods(db,CACHE_CLASS_NAME, (codeStreamClass == null ? (codeStreamClass = loadClass("com.selberix.cache.CodeStream")) : codeStreamClass));
	}
	
	
	
	
	/**
	 *  
	 * CODE Property Val type = CodeStream index = 4
	 */
	public static void checkValValid(Database db) throws CacheException {
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "Val", ii_Val, jj_Val, kk_Val);
	}
	public CacheReader getValIn() throws CacheException {
		// The third argument is 1 here and in getValOut, so both fetch Val as an object rather
		// than as a plain value.
		Dataholder data_prop = mInternal.getProperty( ii_Val, jj_Val, 1, "Val");
		CacheObject obj = data_prop.getCacheObject();
		return mInternal.getDatabase().getReader(obj);
	}
	
		
	public CacheWriter getValOut() throws CacheException  {
		CacheObject obj = mInternal.getProperty( ii_Val, jj_Val, 1, "Val").getCacheObject();
		return mInternal.getDatabase().getWriter(obj);
	}
	

	public static String sys_ClassName(Database db,Boolean sFlag) throws CacheException {
		Dataholder [] data = new Dataholder[1];
		data[0] = new Dataholder(sFlag);
		// Each sys_ method puts one Dataholder per argument into an array, calls the named class
		// method with flags 0 and converts the result with getString or getInteger.
		return db.runClassMethod(CACHE_CLASS_NAME, "%ClassName", data, 0).getString();
	}
	
	public static String sys_GetParameter(Database db)throws CacheException {
		Dataholder [] data = new Dataholder[0];
		return db.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", data, 0).getString();
	}	
	public static String sys_GetParameter(Database db,String ParaName)throws CacheException {
		Dataholder [] data = new Dataholder[1];
		data[0] = new Dataholder(ParaName);
		return db.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", data, 0).getString();
	}
	public static Integer sys_IsA(Database db,String ClassName) throws CacheException {
		Dataholder [] data = new Dataholder[1];
		data[0] = new Dataholder(ClassName);
		return db.runClassMethod(CACHE_CLASS_NAME, "%IsA", data, 0).getInteger();
	}
	public static String sys_PackageName(Database db) throws CacheException  {
		Dataholder [] data = new Dataholder[0];
		return db.runClassMethod(CACHE_CLASS_NAME, "%PackageName", data, 0).getString();
	}
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lazy loads inside
	 * the check expressions need no try block.
	 */
	static Class loadClass(String n){
		try {
			return Class.forName(n);
		}catch (ClassNotFoundException cnfe){ 
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
       
}
