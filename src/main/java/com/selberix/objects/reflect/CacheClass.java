package com.selberix.objects.reflect;

import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;

import java.util.Iterator;

/** 
 * CacheClass represents a Cache class.
 */

public interface CacheClass {

  /**
   * Returns the name of the Cache class
   */
  public String getName();
  
  
  /** 
   * Returns the Java class that wraps this Cache class.
   * 
   * @throws CacheException Thrown if there is a problem getting 
   *                        the corresponding Java class.
   */
  public Class getJavaClass() throws CacheException;
  
  /**
   * Returns the full Java class name, which is fully qualified.
   * @throws CacheException Thrown if there is a problem getting 
   *                        the corresponding Java class.
   */
  public String getJavaClassName() throws CacheException;
  
  /** Returns an array of all Fields declared 
   *   by this class. If the class has no Fields, 
   *   an array of length zero is returned. 
   */
  
  public CacheField[] getFields() throws CacheException;
  
  /** Returns an array of all Methods declared 
   *   by this class. If the class has no Methods, 
   *   an array of length zero is returned. 
   */
  
  public CacheMethod[] getMethods() throws CacheException;

  /** 
   * Returns an array of all Queries for which this class is the declaring class. 
   * If the class has no Query, an array of length zero is returned. 
   */
  
  public CacheQueryInfo[] getQueries() throws CacheException;

  /** Returns an iterator of strings of all Field names 
   *   declared by this class.
   */
  
  public Iterator getFieldNames() throws CacheException;
  
  /** Returns an iterator of string method signatures 
   *  declared by this class.
   */
  
  public Iterator getMethodSignatures() throws CacheException;
  
  /** 
   * Returns a CacheField corresponding to the name passed as a parameter
   */
  
  public CacheField getField(String name) throws CacheException;
  
  
  /** 
   * Returns a CacheMethod that matches the name passed as a parameter. This
   * version of the call should not be used to get the method if
   * there is more than one overload signature for the method in question.
   * Use getMethod(String, CacheClass[]) instead.
   * @throws CacheException Thrown if a Cache Error is produced.
   */
  
  public CacheMethod getMethod(String name) throws CacheException;
  
  /** 
   * Returns a CacheMethod that matches the name and signature passed as parameters. Use  
   * getMethod(String) 
   * when there is only one method with the name passed in.
   */
  
  public CacheMethod getMethod(String name, CacheClass[] args) throws CacheException;
  
  /** 
   * Returns a CacheQueryInfo that matches the name passed in as a parameter.
   */
  
  public CacheQueryInfo getQuery(String name) throws CacheException;
  
  /** Returns the Class that corresponds to the Cache superclass of this Class.
  */
  
  public CacheClass getSuperclass() throws CacheException;
  
  /** Returns an array of CacheClasses which are the declared superclasses of this CacheClass.
  */
  public CacheClass[] getCacheSuperclasses() throws CacheException;
  
  /** Determines if the class represented by this 
   *  CacheClass object is either the same as, or is a superclass 
   *  of, the class represented by  
   *  the specified CacheClass parameter cls. It returns true 
   *  if so; otherwise it returns false. 
   */
  
  public boolean isAssignableFrom(CacheClass cls) throws CacheException;
  
  /** Returns the modifiers for the 
   *   represented class.
   */
  
  public int getModifiers();
  
  //****************** Instance creation Factory Methods ********************
  
  public Object newInstance(String oref) throws com.selberix.objects.CacheException;
  /**
   * Overload of newInstance that takes an existing CacheObject rather than an OREF string. Both
   * return a plain Object, so callers cast to the wrapping class that getJavaClass reports.
   */
  public Object newInstance(CacheObject cachedClass) throws com.selberix.objects.CacheException;
  /**
   * Opens an existing persistent instance by its Id, as opposed to the newInstance overloads,
   * which wrap a reference.
   */
  public Object openObject(Id id) throws com.selberix.objects.CacheException;
  /**
   * Same as openObject(Id) but locates the instance by Oid. Each failure surfaces as a
   * CacheException, not as a null return.
   */
  public Object openObject(Oid oid) throws com.selberix.objects.CacheException;
  
  /** Called to dereference the CacheClass
   */
  public void close();
}
