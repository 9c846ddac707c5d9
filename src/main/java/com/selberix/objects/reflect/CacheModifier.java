package com.selberix.objects.reflect;

/**
 * CacheModifier provides static methods for modifier attributes 
 * of CacheMethods, CacheFields and Arguments/Parameters.
 * <pre>
 * public boolean isStatic(int)
 * public boolean byReference(int)
 * public boolean hasDefaultValue(int)
 * </pre>
*/
public class CacheModifier {

  /** The Method is static, if true. */
  public static final int STATIC            =  1; 
  
  /** The value is transmitted by reference, if true. */
  public static final int BY_REFERENCE      =  2; 
  
  /** The Method parameter has a default value, if true. */
  public static final int HAS_DEFAULT_VALUE =  4; 
  
  /** The Method returns a value, if true. */
  public static final int RETURNS_VALUE     =  8; 

  /** 
   * The Method parameter is literal, if true.
   */
   public static final int LITERAL = 16;  
  
  /** The Method is for server-side only, if true. */
  public static final int SERVER_ONLY       = 32;
  
  /** The Method has only a get method. */
  public static final int READ_ONLY        = 64;

  /** Returns true if mods indicates "static", false otherwise. */
  public static boolean isStatic(int mods) {
    // Each constant is a distinct power of two, so flags combine with | and are tested
    // independently with &.
    return (mods & STATIC) != 0;
  }

  /** Returns true if mods indicates "by reference", false otherwise. */
  public static boolean byReference(int mods) {
    // Tested independently of LITERAL, so a mask can carry both bits.
    return (mods & BY_REFERENCE) != 0;
  }

  /** Returns true if mods indicates "has default value", false otherwise. */
  public static boolean hasDefaultValue(int mods) {
    // When this bit is set, CacheDescription.getDefaultValue and getDefaultValueString are the
    // accessors for the default.
    return (mods & HAS_DEFAULT_VALUE) != 0;
  }

  /** Returns true if mods indicates "returns value", false otherwise. */
  public static boolean returnsValue(int mods) {
    // RETURNS_VALUE is 8; a mask of 9 is a static method that returns a value.
    return (mods & RETURNS_VALUE) != 0;
  }

  /** 
   * Returns true if mods indicates "literal", false otherwise. 
   * 
   * @see com.selberix.objects.reflect.CacheModifier#byReference(int)
   */
  public static boolean isLiteral(int mods) {
    // Checks only the LITERAL bit (16).
    return (mods & LITERAL) != 0;
  }

  /** 
   * Returns true if mods indicates "is a server-only", false otherwise. 
   */
  public static boolean isServerOnly(int mods) {
    // Checks only the SERVER_ONLY bit (32).
    return (mods & SERVER_ONLY) != 0;
  }
  
  /** 
   * Returns true if mods indicates "is a read-only", false otherwise. 
   */
  public static boolean isReadOnly(int mods) {
    // Checks only the READ_ONLY bit (64).
    return (mods & READ_ONLY) != 0;
  }

  /** Returns a string representation of mods. */
  public static String toString(int mods) {
    // Names are appended in fixed bit order, each followed by one space. For example, 5 gives
    // "STATIC HAS_DEFAULT_VALUE ".
    StringBuffer sb = new StringBuffer();
    int len;
    
    if (isStatic(mods))
      sb.append("STATIC ");
    if (byReference(mods))
      sb.append("BY_REFERENCE ");
    if (hasDefaultValue(mods))
      sb.append("HAS_DEFAULT_VALUE ");
    if (returnsValue(mods))
      sb.append("RETURNS_VALUE ");
    if (isLiteral(mods))
      sb.append("LITERAL ");
    if (isServerOnly(mods))
      sb.append("SERVER_ONLY ");

    // drop the trailing space
    if ((len = sb.length()) > 0)
      return sb.toString().substring(0, len - 1);
    // Reached when no listed flag matched; zero yields the empty string rather than null.
    return "";
  }
}
