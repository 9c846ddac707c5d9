package com.selberix.objects.reflect;

/**
 * CacheArgument represents the types of arguments of a CacheMethod.
 */
public interface CacheArgument extends CacheDescription
{
	
  /**
   * Returns the modifiers of this Argument.
   * @return the modifiers of this Argument.
   * 
   * @see com.selberix.objects.reflect.CacheModifier
   * @see com.selberix.objects.reflect.CacheField#getModifiers()
   * @see com.selberix.objects.reflect.CacheMethod#getModifiers()
   */
 public int getModifiers();
}
