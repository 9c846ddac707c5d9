package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

/** CacheDescription represents the call parameter of a CacheMethod or the 
 * type of a CacheField.
 */
public interface CacheDescription {

   /** 
    * Returns the Cache-specific name of this parameter or
    * Cache-specific name of the field.
    * @return Cache-specific name.
    */
  public String getName();
  
  /** 
   * Returns the default value for this parameter in Cache-specific format, 
   * or a null value when there is no default value.
   * @return Cache-specific default value or null value.
   */
  public String getDefaultValueString();

  /** 
   * Returns the default Java value for this formal parameter, 
   * or a null value when there is no default value.
   * @return Java default value or null value.
   * @see com.selberix.objects.reflect.CacheModifier
   */
  public Object getDefaultValue();
  
  /** 
   * Returns the CacheClass of the object type of this parameter or 
   * of the field. 
   * @return The class that exemplifies the Cache class of this formal parameter or field.
   * <br> Throws a com.selberix.objects.CacheException if it cannot make a suitable 
   * CacheClass.
   */
  public CacheClass getType() throws com.selberix.objects.CacheException;
  
  /** 
   * Returns the Cache class type of this parameter or field,
   * fully qualified. 
    * @return A String of the class this parameter or field
    * value wraps in Cache.
   */
  public String getTypeName();
 
  /** 
   * Returns the Cache class type of the elements of this parameter or field if it's list or array.
   * @return A String of the element class of this parameter or field
   * in Cache.
  */
  
  public String getElementTypeName();

  /** 
   * Returns the Java class name that is assigned to the parameter or field.
   * @return The Java class name for the Cache type described by the parameter or field.
   */
  
  public String getJavaTypeName();

  /** 
   * Returns the modifiers of this parameter or field.
   * @return An integer that indicates the 
   *          modifiers.
   * @see com.selberix.objects.reflect.CacheArgument#getModifiers()
   * @see com.selberix.objects.reflect.CacheField#getModifiers()
   */
  
  public int getModifiers();
}
