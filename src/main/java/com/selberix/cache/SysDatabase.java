package com.selberix.cache;

import com.selberix.objects.CacheException;
import com.selberix.objects.CacheInputStream;
import com.selberix.objects.CacheOutputStream;
import com.selberix.objects.CacheReader;
import com.selberix.objects.CacheServerSensitive;
import com.selberix.objects.CacheWriter;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;

/**
 * This class is used internally by the %Persistent functions.
 * 
 */

public interface SysDatabase extends com.selberix.objects.Database{
	
    /**
     * Creates a new server instance of the named class; Output's Database constructor depends on
     * this.
     */
    public CacheObject newCacheObject(String cacheClassName) throws CacheException;

    public CacheObject openCacheObject(String cacheClassName, byte [] oid) throws CacheException;
    /**
     * lkg selects the locking or concurrency level for the open; type is passed through to the
     * server.
     */
    public CacheObject openCacheObject(String cacheClassName, byte [] oid, int lkg) throws CacheException;
    public CacheObject openCacheObject(String cacheClassName, byte [] oid, int lkg, int type) throws CacheException;

    public CacheObject openCacheObject(String cacheClassName, String id) throws CacheException;
    public CacheObject openCacheObject(String cacheClassName, String id, int lkg) throws CacheException;
    public CacheObject openCacheObject(String cacheClassName, String id, int lkg, int type) throws CacheException;

    /**
     * Wraps an existing server oref without the checks the open methods make.
     */
    public CacheObject getCacheObjectUnsafe(String cacheClassName, int ref ) throws CacheException;
	
	public Object getListBuffer(int oref, int containerOref, int mToken) throws CacheException;
	public Object getArrayBuffer(int oref, String mName, int token, int boundToken) throws CacheException;
	public Object getObjectListBuffer(int oref, int containerOref, int mToken) throws CacheException;
	public Object getObjectArrayBuffer(int oref, String mName, int token, int bToken) throws CacheException;
	
	public void processObjectBuffer(Object buffer, Object mContainer, CacheServerSensitive sensitiveCollection) throws CacheException;
	
    /**
     * NumObjs is the count by which the server reference count for oref is lowered.
     */
    public void decreaseServerReferenceCount(int oref, int NumObjs) throws CacheException ;

    public boolean  existsObject(Oid oid) throws CacheException;
    public boolean  existsObject(String cacheClassName, Id id) throws CacheException;

    public void deleteObject(Oid oid) throws CacheException;
    public void deleteObject(Oid oid, int concurrency) throws CacheException;
    public void deleteObject(String cacheClassName, Id id, int concurrency) throws CacheException;
    public void deleteObject(String cacheClassName, Id id) throws CacheException;

    /**
     * Register the java class for this cache class, and link the java class to the cache class name.
     *
     * @param javaClass reflection data of the class
     * @param javaClassName e.g.  "user.MyObject"
     * @throws CacheException if something goes wrong
     */
	public void addClass(CacheClass javaClass, String javaClassName) throws CacheException;
	
	
	/**
	 * Counterpart of addClass; the class is unregistered by its reflection data, not by name.
	 */
	public void removeClass(CacheClass cacheClass) throws CacheException;

	/**
     * This method is used internally.
	 * 
	 * @param className Java Classname of class you want CacheClass for
     *   or a Cache ClassName.  Will only return information about a class that is
     *   loaded on this JVM.
     *
	 * @return CacheClass
     * @throws CacheException if something goes wrong
     */
    public CacheClass getCacheClass(String className) throws CacheException;

    /**
     * Return the cache class name if only the java class name is known.
     *
     * @throws CacheException
     */
    public String getCacheClassName(String implementingClassName) throws CacheException;


    ClassLoader getClassLoader();

    public long getProcessNumber();
    
  
/**
 * This method is called at object load time and needs to 
 * create the mapping from refs to objects in a
 * database implementation specific way.
  */
	public boolean ensureInMap(int oref, String cacheClassName) throws CacheException;
/**
 * Sets the flag that indicates there are no more back pointers 
 * to this certain class. 
 */
	public void releaseFromMap(int oref) throws CacheException;

	public CacheInputStream getInputStream(int oref) throws CacheException;
	public CacheOutputStream getOutputStream(int oref) throws CacheException;
	public CacheInputStream getInputStream(CacheObject obj) throws CacheException;
	public CacheOutputStream getOutputStream(CacheObject obj) throws CacheException;
	public CacheReader getReader(int oref) throws CacheException;
	public CacheWriter getWriter(int oref) throws CacheException;
	public CacheReader getReader(CacheObject obj) throws CacheException;
	public CacheWriter getWriter(CacheObject obj) throws CacheException;
   
	/**
	 * Unlike the other members, this does not declare CacheException.
	 */
	public CacheField createCacheField(String fieldName, String fieldType, String ownerCacheClass, 
            String subjectCacheClass, int parameterCount, int modifiers, int version);

	/**
	 *
	 * @return version of reflection API supported by database
     */
    public int getReflectionVersion() throws CacheException;

	
}
