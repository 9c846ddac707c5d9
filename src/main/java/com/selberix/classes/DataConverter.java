package com.selberix.classes;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.Oid;

/**
 * Conversions between the Java values of collection elements and keys and the strings the server
 * keeps for them.
 */
public class DataConverter
{

  private DataConverter()
  {}

  /**
   * A key or value string as the collections use it: null for null and "", which end an
   * iteration, the string itself otherwise.
   */
  static Object string2object(String s)
  {
    // "" is treated like null, because either one ends an iteration.
    if (s == null || s.length() == 0)
      return null;
    return s;
  }

  /**
   * Normalizes a datatype class name to the Java class name of its values: server datatypes
   * (%Integer, %Library.Date, ...), Java primitives and short java.lang, java.math and java.sql
   * names. Any other name is returned unchanged.
   */
  public static String convertClassName(String name)
  {
    // Matching is case-sensitive after trimming, so "%integer" comes back unchanged.
    String n = name.trim();
    // "%Library." is 9 characters long. For example, " %Library.Integer " becomes "%Integer",
    // which maps to "java.lang.Integer".
    if (n.startsWith("%Library."))
      n = "%" + n.substring(9);
    if (n.equals("%String") || n.equals("%Name") || n.equals("%Text") || n.equals("String"))
      return "java.lang.String";
    if (n.equals("%Integer") || n.equals("%SmallInt") || n.equals("%TinyInt") || n.equals("int") || n.equals("Integer"))
      return "java.lang.Integer";
    if (n.equals("%BigInt") || n.equals("long") || n.equals("Long"))
      return "java.lang.Long";
    if (n.equals("%Float") || n.equals("%Double") || n.equals("double") || n.equals("Double") || n.equals("float") || n.equals("Float"))
      return "java.lang.Double";
    if (n.equals("%Numeric") || n.equals("%Decimal") || n.equals("%Currency") || n.equals("BigDecimal"))
      return "java.math.BigDecimal";
    if (n.equals("%Boolean") || n.equals("boolean") || n.equals("Boolean"))
      return "java.lang.Boolean";
    if (n.equals("%Date") || n.equals("Date"))
      return "java.sql.Date";
    if (n.equals("%Time") || n.equals("Time"))
      return "java.sql.Time";
    if (n.equals("%TimeStamp") || n.equals("Timestamp"))
      return "java.sql.Timestamp";
    // "[B" is the name Class.getName gives for byte[].
    if (n.equals("%Binary") || n.equals("byte[]"))
      return "[B";
    // An unknown name comes back trimmed and shortened: "%Library.List" becomes "%List".
    return n;
  }

  /**
   * The server string of a Java value: numbers as the server writes them, booleans as 1 or 0,
   * dates as text.
   */
  static Object datatype2string(Object value) throws CacheException
  {
    // Null gives null, not a string.
    if (value == null)
      return null;
    return Dataholder.create(value).getString();
  }

  /**
   * A server string as a value of the named Java type; "" gives null for every type but String.
   */
  static Object string2datatype(Object value, String typeName) throws CacheException
  {
    // Null gives null for every type.
    if (value == null)
      return null;
    return Dataholder.create(value).getObject(typeName);
  }

  /**
   * The element removed from a list of objects, by its id; null for no element.
   */
  static Object oid2itemOfObjects(Oid oid) throws CacheException
  {
    if (oid == null)
      return null;
    // Only the oid's id is kept in the item.
    return new ItemOfObjects(oid.getId());
  }
}
