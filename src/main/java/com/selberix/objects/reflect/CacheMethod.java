package com.selberix.objects.reflect;

import com.selberix.classes.RegisteredObject;
import com.selberix.objects.CacheException;

import java.util.Iterator;

/** CacheMethod represents a method in a class that corresponds to 
*   a method in the Cache definition.
*/
public interface CacheMethod {
  
  /**
   * Returns the Cache name of the method.
   * @return The current method's name.
   */
  
  public String getName();
  
  /**
   * Returns the Cache class of the return value of this method. 
   *   @see com.selberix.objects.reflect.CacheClass
   */
  
  public CacheClass getReturnType() throws com.selberix.objects.CacheException;
  
 /**
  * Return the Java return type associated with this method.
  * @return the Java class that this method returns, either void, primitive, or a reference type. 
  */
  public Class getJavaReturnType() throws com.selberix.objects.CacheException;
 
 /**
  * Return the Java name of the return type associated with this method.
  * @return the Java name of this methods return type:  void, double, int, boolean, byte, char, etc.
  */
 public String getJavaReturnTypeName() throws com.selberix.objects.CacheException;
  
  /** Returns an array of argument classes for the method. If
   * there are no parameters, it returns an array of length 0.
   */
  
  public CacheArgument[] getArgumentTypes() throws com.selberix.objects.CacheException;
  
  /**
   * Returns the CacheClass object of the class that declares
   * the method represented by this CacheMethod object.
   * @return The CacheClass object that declares the method
   *         represented by this CacheMethod object.
   * @see com.selberix.objects.reflect.CacheClass
   */
  public CacheClass getDeclaringClass() throws com.selberix.objects.CacheException;
  
  /**
   * Returns an iterator of the arguments of the method. It returns an 
   * empty iterator for methods without parameters.
   * The Iterator elements are of type CacheArgument.
   * @see com.selberix.objects.reflect.CacheArgument
   */
  
  public Iterator getArgumentIterator() throws com.selberix.objects.CacheException;
  
  /** 
   * Returns the modifiers for the method 
   * represented by this CacheMethod object.
   * @see com.selberix.objects.reflect.CacheModifier
   */
  
  public int getModifiers();
  
  /**
   * Returns this method's signature as a string. CacheClass.getMethodSignatures lists signatures
   * as strings, and getMethod(String) should not be used when a name has more than one overload.
   * When telling overloads apart, prefer getMethod(String, CacheClass[]) or compare signatures
   * rather than names alone. Failures are reported as CacheException.
   */
  public String getSignature() throws CacheException; 
  
  /** Invokes the underlying method  reflected by this CacheMethod
   *   object, on the specified object with the specified 
   *   parameters. 
   */
  
  public java.lang.Object invoke(RegisteredObject instance, Object[] args) throws com.selberix.objects.CacheException, IllegalArgumentException; 
  
  /** Invokes the underlying method represented by this CacheMethod
   *   object, on the specified object with the specified 
   *   parameters.  The first parameter is an 
   *   integer that represents the Object Reference (OREF)
   *   of the instance.
   */
  
  public java.lang.Object invoke(int oref, Object[] params) throws com.selberix.objects.CacheException, IllegalArgumentException;
  
}
