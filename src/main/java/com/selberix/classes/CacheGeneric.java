package com.selberix.classes;

import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.InvalidClassException;
import com.selberix.objects.InvalidMethodException;
import com.selberix.objects.InvalidPropertyException;
import com.selberix.objects.reflect.CacheArgument;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * Checks of a generated Java proxy against the server class it wraps.
 *
 * <p>
 * A proxy has a static method <code>check&lt;Property&gt;Valid(Database)</code> per property,
 * which passes the property's slots to checkZobjValid. Its server methods are the methods named
 * <code>_name</code> (instance, server <code>%Name</code>) and <code>sys_Name</code> (class,
 * server <code>%Name</code>).
 */
public final class CacheGeneric
{

  private CacheGeneric()
  {}

  /**
   * Runs every property check of the Java class, inherited ones included.
   * 
   * @throws InvalidClassException listing each property that is missing or has other slots
   */
  public static void checkAllFieldsValid(Database db, String cacheClass, Class javaClass) throws CacheException
  {
    try
    {
      // getMethods gives only public methods, inherited ones included. IllegalAccessException is
      // wrapped here; checkFieldsLimited lets it through.
      checkFields(db, cacheClass, javaClass.getMethods());
    }
    catch (IllegalAccessException e)
    {
      throw new CacheException(e, "Can not check properties of " + javaClass.getName());
    }
  }

  /**
   * Runs the property checks declared in the Java class itself, not those of its superclasses.
   */
  public static void checkFieldsLimited(Database db, String cacheClass, Class javaClass) throws CacheException, IllegalAccessException
  {
    // getDeclaredMethods also returns non-public methods, but checkFields skips those.
    checkFields(db, cacheClass, javaClass.getDeclaredMethods());
  }

  /**
   * Every server method of the Java class (_name and sys_Name) must exist in the server class
   * and take at least as many arguments as the Java method passes (the Database argument of a
   * class method not counted).
   */
  public static void checkAllMethods(Database db, String cacheClass, Class javaClass) throws CacheException
  {
    CacheMethod[] methods = db.getCacheClass(cacheClass).getMethods();
    Vector errors = new Vector();
    Method[] javaMethods = javaClass.getDeclaredMethods();
    for (int i = 0; i < javaMethods.length; i++)
    {
      Method m = javaMethods[i];
      String name = m.getName();
      boolean isStatic = Modifier.isStatic(m.getModifiers());
      if (!Modifier.isPublic(m.getModifiers()))
        continue;
      String serverName;
      // The sys_ prefix counts only on static methods; a sys_ instance method matches neither
      // branch and is skipped. For example, sys_OpenId maps to %OpenId and _save maps to %Save. A
      // bare "_" is skipped.
      if (name.startsWith("sys_") && isStatic)
        serverName = "%" + name.substring(4);
      else if (name.startsWith("_") && name.length() > 1)
        serverName = "%" + Character.toUpperCase(name.charAt(1)) + name.substring(2);
      else
        continue;
      // A static method's first parameter is the Database, so it is not counted. For example,
      // sys_OpenId(Database, String) counts as 1 argument.
      int nArgs = m.getParameterTypes().length - (isStatic ? 1 : 0);
      boolean found = false;
      for (int j = 0; j < methods.length && !found; j++)
      {
        CacheArgument[] args = methods[j].getArgumentTypes();
        // Names are compared ignoring case. The server method may declare more arguments than the
        // Java method passes, but not fewer. The first match ends the search.
        found = methods[j].getName().equalsIgnoreCase(serverName) && nArgs <= args.length;
      }
      // Errors are gathered so that one exception lists every missing method.
      if (!found)
        errors.add(new InvalidMethodException(db, cacheClass, serverName, "Method " + serverName + " with "
          + nArgs + " argument(s), used by " + javaClass.getName() + "." + name + ", not found in Cache class " + cacheClass));
    }
    if (!errors.isEmpty())
      throw new InvalidClassException(db, cacheClass, errors);
  }

  /**
   * The server property must exist and have the slots ii and jj compiled into the proxy.
   * 
   * @throws InvalidPropertyException otherwise
   */
  public static void checkZobjValid(Database db, String cacheClass, String prop, int ii, int jj, int kk) throws CacheException
  {
    CacheField field = findField(db.getCacheClass(cacheClass), prop);
    if (field == null)
      throw new InvalidPropertyException(db, cacheClass, prop, ii, -1, jj, -1, "Property " + prop + " not found in Cache class " + cacheClass);
    // Only ii and jj are compared; kk is not.
    if (field.getII() != ii || field.getJJ() != jj)
      throw new InvalidPropertyException(db, cacheClass, prop, ii, field.getII(), jj, field.getJJ());
  }

  /**
   * Runs each public static check&lt;Property&gt;Valid(Database) among the methods and throws the
   * InvalidClassExceptions they give as one.
   */
  private static void checkFields(Database db, String cacheClass, Method[] methods) throws CacheException, IllegalAccessException
  {
    Vector errors = new Vector();
    for (int i = 0; i < methods.length; i++)
    {
      Method m = methods[i];
      String name = m.getName();
      Class[] params = m.getParameterTypes();
      // checkZobjValid also fits the name pattern; its six parameters keep it out.
      if (!name.startsWith("check") || !name.endsWith("Valid") || name.equals("checkAllFieldsValid")
        || !Modifier.isStatic(m.getModifiers()) || !Modifier.isPublic(m.getModifiers())
        || params.length != 1 || params[0] != Database.class)
        continue;
      try
      {
        // A static method, so there is no target object.
        m.invoke(null, new Object[] {db});
      }
      catch (InvocationTargetException e)
      {
        Throwable cause = e.getTargetException();
        // Tested before CacheException, so these are collected and reported together. Any other
        // CacheException ends the run at once.
        if (cause instanceof InvalidClassException)
          errors.add(cause);
        else if (cause instanceof CacheException)
          throw (CacheException) cause;
        else
          throw new CacheException(cause, "Exception during call to " + name);
      }
    }
    if (!errors.isEmpty())
      throw new InvalidClassException(db, cacheClass, errors);
  }

  /**
   * The server property of that name; a proxy may write the first letter in lower case, so the
   * name is also matched ignoring case.
   */
  private static CacheField findField(CacheClass cls, String prop) throws CacheException
  {
    // The exact name is tried first. Only on a miss are the fields scanned, and the first
    // case-insensitive match wins.
    CacheField field = cls.getField(prop);
    if (field != null)
      return field;
    CacheField[] fields = cls.getFields();
    for (int i = 0; i < fields.length; i++)
      if (fields[i].getName().equalsIgnoreCase(prop))
        return fields[i];
    return null;
  }
}
