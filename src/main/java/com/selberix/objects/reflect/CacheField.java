package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

/** 
 * CacheField represents a field in a class that corresponds to 
 * a field in the Cache definition.
 */
public interface CacheField extends CacheDescription {
    
   /** 
    * Returns the II index of this field.
    */
   public int getII();
   
   /** 
    * Returns the JJ index of this field.
    */
   public int getJJ();
   
   /** 
    * Returns the KK index of this field.
    */
   public int getKK();
   
   /** 
    * Returns the modifiers of this field.
    * @return An integer that indicates the 
    *          modifiers.
    * @see com.selberix.objects.reflect.CacheModifier
    * @see com.selberix.objects.reflect.CacheArgument#getModifiers()
    * @see com.selberix.objects.reflect.CacheMethod#getModifiers()
    */
   public int getModifiers();

   /**
    * Returns the field value.
    */
   
   public java.lang.Object get(Object instance) throws CacheException;
   /**
    * Reads the field from an instance named by its integer OREF instead of a Java wrapper object.
    */
   public java.lang.Object get(int oref) throws CacheException;

   /**
    * Writes the field on the instance named by the integer OREF.
    */
   public void set(int oref, Object value) throws CacheException;
   /**
    * Wrapper-object counterpart of set(int, Object), mirroring the two get overloads.
    */
   public void set(Object instance, Object value) throws CacheException;
   
}
