package com.selberix.cache;

import com.selberix.objects.CacheException;
import com.selberix.objects.Id;
import com.selberix.objects.ObjectClosedException;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheClass;

/**
 * <p>Interface to Cach&eacute;  Objects.
 * Java Wrapper.
 * <P>
 * Implementation of <code>CacheObject</code> provides access to objects inside Cache database.
 * <p>
 * <code>CacheObject</code> is a set of data. Every instance of this class:<br>
 * <ul>
 * <li>maintains the number of references that a client program has to it,</li>
 * <li>can have an implementation class type,
 * <li>stores value of the object properties,
 * <li>executes methods in the server.
 * </ul>
 */

public interface CacheObject {
	
	/**
	 * Fully qualified class name
	 */
	public String getTypeName();
	
	
	/**
	 * Cache object reference 
	 */
	public int getOref() throws ObjectClosedException;

	/**
	 * Cache host connection
	 */
	public SysDatabase getDatabase();
	/**
	 * Sets the class description for this object; it is the counterpart of getCacheClass.
	 */
	public void setCacheClass(CacheClass cls) throws CacheException;

	/**
	 * Builds the Java-side object for this server object. Callers cast the result to the type they
	 * expect. CodeStreamColn.getStreams casts it to Map, so a mismatched result surfaces there as
	 * ClassCastException.
	 */
	public Object newJavaInstance() throws CacheException ;
	/**
	 * The generated wrappers shown here call only the no-argument form.
	 */
	public Object newJavaInstance(boolean using_cb) throws CacheException ;
	
	/**
	 * CodeStream and CodeStreamColn return this value from their own getCacheClass, so it must
	 * describe the wrapped server class.
	 */
	public CacheClass getCacheClass() throws CacheException ;
	/**
	 * Identity lookups declare CacheException, so callers must handle server failure even when
	 * only reading the identity.
	 */
	public Id getId() throws CacheException ;
	public Oid getOid() throws CacheException ;
	
	
	/**
	 * Save cache object. 
	 * @throws CacheException
	 */
	public int save() throws CacheException ;
	public void delete() throws CacheException ;
	/**
	 * This throws nothing, unlike getOref, which declares ObjectClosedException. Use it to test an
	 * object whose closed state is expected rather than exceptional.
	 */
	public boolean isClosed(); 
	public void forceClose() throws CacheException;
	/**
	 * Increases reference number to this object in the local cache.
	 * <p>While references number to an object is greater then zero 
	 * the object can not be deleted from local cache.
	 * @throws ObjectClosedException object already deleted from local cache.
	 */
	public void increaseReferenceCount()  throws CacheException;
	/**
	 * <p>Decreases a reference number to the object in the cache. When reference
	 * number is zero the object can be deleted.
	 * @throws CacheException
	 */
	public void decreaseReferenceCount() throws CacheException; 
	/**
	 * Retrieves value of an object property.
	 * This is service method. The name used to find property in the collection of 
	 * all properties and the index used when this property is retrieved from Cache.
	 * <p>
	 * @param idx an index to identify a cache property in the database, or <code>-1</code>
	 * if this property is not available in the cache, only in local cache.
	 * @param mask is a bitwise OR of bitmasks to indicate whether the element is a multidimensional
	 * array and what type of the element.
	 * @param path is the path for collection elements or <code>-1</code> for scalars
	 * @param propName is a property name
	 * @throws CacheException any server side error
	 * @return property value
	 */
	public Dataholder getProperty(int idx, int mask, int path, String propName) throws CacheException; 
	/**
	 * Sets value of an object property.
	 * <p>
	 * @param idx an index to identify a cache property in the database, or <code>-1</code>
	 * if this property is not available in the cache, only in local cache.
	 * @param mask is a bitwise OR of bitmasks to indicate whether the element is a multidimensional
	 * array and what type of the element.
	 * @param path is the path for collection elements or <code>-1</code> for scalars
	 * @param val is a property value
	 * @param propName is a property name
	 * @throws CacheException any server side error
	 */
	public void setProperty(int idx, int mask, int path, int valType, 
							String propName, Dataholder val) throws CacheException;
	
	/**
	 * < p> Runs an java class instance code in the host (Cache Objects Server).
	 * Arguments passed to the method must be declared as values but output arguments 
	 * must be declared as reference. Arguments returned values are assigned to input 
	 * holders and also are in the returned array of Dataholder objects.
	 * Leading complex output arguments must be declared even in case of their
	 * actual types are unknown. Leading simple arguments also must be declared. 
	 * Any result type doesn't matter. Routine result value doesn't need any preliminary
	 * declaration.
	 * <p>
	 * The call doesn't open local context, all the method code processed in the cache host
	 * until it returns the routine result value or an error occur.
	 * This method uses Dataholder objects to exchange data values between 
	 * the cache fost and java application instead of parsing of command string.
	 * <p>It is not safe to pass objects or OIDs as input values because they can be already 
	 * deleted in the cache host by any other java class object. Passing of not deleted
	 * objects and OIDs is more safety but requires other techniques to control that an 
	 * object can be save safely in the Cache database.
	 * @param propName name of the method to run
	 * @param argTypes the types of the arguments declared.The types are defined in 
	 * <code>Dataholder</code> class.
	 * @param args array of declared <code>Dataholder</code> instances 
	 * with values for all declared arguments.
	 * @param flags call flags
	 * @return an array of <code>Dataholder</code> objects with the routine result
	 * and the argument values.
	 * @exception CacheException the server side error.
	 * @see Dataholder
	 */
	public Dataholder[] runInstanceMethod(String propName, 
										  int[] argTypes, Dataholder[] args, int flags) throws CacheException;
	
	/**
	 * <p>Runs an java class instance code in the host (Cache Objects Server).
	 * This method differs from previous by it return value only.
	 * @param propName name of the method to run
	 * @param args array of declared <code>Dataholder</code> instances 
	 * with values for all declared arguments.
	 * @param flags call flags
	 * @return an <code>Dataholder</code> Object with a new 
	 * value of the routine result. The method returns routine result only and ignores all
	 * output parameters.
	 */
	public Dataholder runInstanceMethod(String propName, Dataholder[] args, int flags) throws CacheException;	
	
	
	/**
	 * <p>It setups user object. For general case this object is an object adapter
	 * created for any java application object not extending <code>CacheObjectAbstract</code>   
	 * @param p_cb_obj an object adapter for not <code>CacheObjectAbstract</code> subclasses 
	 */
	public void setUserData(Object p_cb_obj);
	
	
	/**
	 * <p>It returns user object that was already set previously.
	 */
	public Object getUserData();

}
