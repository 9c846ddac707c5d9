/*
 * Wraps one server object of the class named by CACHE_CLASS_NAME and exposes two properties
 * through the CacheObject in mInternal: Dir as a String and Streams as a Map. Getters call
 * getProperty and convert the returned Dataholder. Setters wrap the value in a Dataholder and call
 * setProperty. Static check methods pass the class name and this Java class to CacheGeneric, and
 * the sys_ methods run class methods through the given Database. codeStreamCollnClass is loaded
 * lazily the first time a check method needs it.
 */
package com.selberix.cache;

import com.selberix.classes.CacheGeneric;
import com.selberix.classes.RegisteredObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.reflect.CacheClass;

import java.io.Serializable;
import java.util.Map;

/**
 * The <i>Java wrapper</i> for Cache class <code>%Compiler.LG.CodeStreamColn</code>.
 */

public class CodeStreamColn extends RegisteredObject implements Serializable{
	
	private static String CACHE_CLASS_NAME = "%Compiler.LG.CodeStreamColn";
	
	
	/**
	 * Settings for each property: ii is the index and jj the mask in both getter and setter, while
	 * kk goes into the path position of setProperty and into checkZobjValid.
	 */
	private static int ii_Dir=1, jj_Dir=0, kk_Dir=1;
	private static int ii_Streams=3, jj_Streams=0, kk_Streams=2;
	
	/**
	 * <p>Wraps an existing Cache object.
	 * @param internal_ object adapter to use
	 */
	public CodeStreamColn (CacheObject internal_)throws CacheException {
		super(internal_);
	}
	

	static Class codeStreamCollnClass;
	/**
	 * <p>Creates a new <code>%Compiler.LG.CodeStreamColn</code> object in the given database.
	 */
	public CodeStreamColn (Database db)throws CacheException  {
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
		// Loaded once through loadClass and then reused from codeStreamCollnClass; concurrent
		// first calls may each load it, yielding the same Class.
		CacheGeneric.checkAllFieldsValid(db,CACHE_CLASS_NAME, (codeStreamCollnClass == null ? (codeStreamCollnClass = loadClass("com.selberix.cache.CodeStreamColn")) : codeStreamCollnClass));
	}
	
	public static void checkAllMethods(Database db) throws CacheException  {
		CacheGeneric.checkAllMethods(db,CACHE_CLASS_NAME, (codeStreamCollnClass == null ? (codeStreamCollnClass = loadClass("com.selberix.cache.CodeStreamColn")) : codeStreamCollnClass));
	}
	
	/**
	 *  
	 * STRING Property Dir type = java.lang.String index = 1
	 */
	public static void checkDirValid(Database db) throws CacheException {
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "Dir", ii_Dir, jj_Dir, kk_Dir);
	}
 
	public String getDir() throws CacheException {
		// Path 0 reads Dir as a plain value; the Streams getter passes 1 to get an object back.
		Dataholder data_prop = mInternal.getProperty( ii_Dir, jj_Dir, 0, "Dir");
		return data_prop.getString();
	}

	public void setDir(String par) throws CacheException {
		Dataholder data = new Dataholder (par);
		// kk_Dir (1) fills the path position and 0 is the value type, matching the plain-value
		// read in getDir.
		mInternal.setProperty(ii_Dir, jj_Dir, kk_Dir, 0, "Dir", data);
	}
	
	
	/**
	 *  
	 * ARRAYOFOBJECTS Property Streams type = java.util.Map index = 3
	 */
	public static void checkStreamsValid(Database db) throws CacheException {
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "Streams", ii_Streams, jj_Streams, kk_Streams);
	}
 
	public Map  getStreams() throws CacheException {
		Dataholder data_prop = mInternal.getProperty( ii_Streams, jj_Streams, 1, "Streams");
		CacheObject obj = data_prop.getCacheObject();
		// An unset Streams property yields null, not an empty Map.
		if (obj == null) return null;
		// newJavaInstance builds the Java-side object for the server collection; if that object is
		// not a Map, the cast throws ClassCastException.
		Map tval = (Map) obj.newJavaInstance();
		return tval;
	}

	public void setStreams(Map par) throws CacheException {
		// Value type 1 marks the Map as an object value, mirroring the path 1 used by getStreams.
		Dataholder data = new Dataholder (par);
		mInternal.setProperty(ii_Streams, jj_Streams, kk_Streams, 1, "Streams", data);
	}
	
	
	public static String sys_ClassName(Database db,Boolean sFlag) throws CacheException {
		Dataholder [] data = new Dataholder[1];
		data[0] = new Dataholder(sFlag);
		// Each sys_ method builds one Dataholder per argument and runs the named class method with
		// flags 0.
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
	 * Rethrows a missing class as NoClassDefFoundError, so the lazy loads inside expressions need
	 * no checked-exception handling.
	 */
	static Class loadClass(String n){
		try {
			return Class.forName(n);
		}catch (ClassNotFoundException cnfe){ 
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
       
}
