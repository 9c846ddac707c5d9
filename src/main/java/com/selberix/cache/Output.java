package com.selberix.cache;

/**
* Output Class
*/
public abstract class Output extends com.selberix.classes.RegisteredObject implements java.io.Serializable {
   /**
    * Cache server class this proxy binds to; every class method call and field or method check
    * passes this name, so it must match the server definition exactly.
    */
   private static String CACHE_CLASS_NAME = "%Compiler.LG.Output";

/***
 * Hidden constructor. Opens Cache object and initializes new Java object of matching type.
 * @param Cobj Reference to Cache object corresponding to this Java. May not be null.
 * @throws CacheException
 */
   public Output(com.selberix.cache.CacheObject Cobj) throws com.selberix.objects.CacheException {
      // Wraps an existing server object without creating one; the caller must supply a live
      // non-null reference.
      super(Cobj);
   }
/***
 * Constructor. Creates a new Cache object and corresponding Java object.
 * @param db The Database this object belongs to.
 * @throws CacheException
 */
   public Output(com.selberix.objects.Database db) throws com.selberix.objects.CacheException {
      // Requires db to be a SysDatabase, otherwise the cast throws ClassCastException before any
      // server call is made.
      super(((com.selberix.cache.SysDatabase)db).newCacheObject(CACHE_CLASS_NAME));
   }
/***
 * Return the Cache server's full name for this class, including package.
 */
   public static String getCacheClassName() {
      return CACHE_CLASS_NAME;
   }
/***
 * Return the reflection data for this class: explore this for a comprehensive list of class members, including fields.
 */
   public com.selberix.objects.reflect.CacheClass getCacheClass() throws com.selberix.objects.CacheException {
      return mInternal.getCacheClass();
   }
/***
 * This method is for verifying that the Java class matches the Cache class definition.
 *
 * It makes sure every field declared in this class is found in the Cache class
 * and all data types are a reasonable match. Any mismatch will cause this method
 * to throw a CacheException.
 */
   public static void checkAllFieldsValid(com.selberix.objects.Database db) throws com.selberix.objects.CacheException {
      // The Class object is loaded lazily on first use and cached in L___class, so later checks
      // skip the Class.forName lookup.
      com.selberix.classes.CacheGeneric.checkAllFieldsValid(db, CACHE_CLASS_NAME, 
        (L___class == null ? L___class = loadClass("com.selberix.cache.Output") : L___class)
        );
   }
/***
 * This method is for checking that the method signatures match.
 *
 * It checks every method declared in this class exists in the Cache class
 * and that the input output variables and data types match. This function
 * throws a CacheException if it detects any mismatch.
 */
   public static void checkAllMethods(com.selberix.objects.Database db) throws com.selberix.objects.CacheException {
      // Shares the same lazily cached L___class as checkAllFieldsValid, so whichever runs first
      // fills it.
      com.selberix.classes.CacheGeneric.checkAllMethods(db, CACHE_CLASS_NAME, 
        (L___class == null ? L___class = loadClass("com.selberix.cache.Output") : L___class)
        );
   }
/*******************************************************
   begin methods for class %Compiler.LG.Output 
 ******************************************************/
/*************** Class Methods **********************/
   static java.lang.Class L___class = null;
/**
 * <pre>
/// Returns the name of the current class, optionally as an absolute full specifier<br>
/// if <var>pAsName</var> contains 1, or using ";" notation (like %ClassName(1)) if<br>
/// <var>pAsName</var> contains 3.<br><br>
/// <var>pAsName</var> should contain 0 for default behavior; i.e to express the<br>
/// internal name as an object reference.
/// <example><br>
/// s mc=##class(%CacheSQL.Manager).%New(7.)<br>
/// w mc.%ClassName(0)  ;-><br>
/// w mc.%ClassName(1)  ; CacheSQL.Manager<br>
/// w mc.%ClassName(3)  ; %CacheSQL.Manager.1;Manager
/// </example>
 * </pre>
 <pre>
<b>Arguments:</b>
value as Boolean : pAsName
pAsName = value.
</pre>
<b>Returns:</b><pre>String : Class name</pre>
  */
   public static String sys_ClassName(com.selberix.objects.Database db, java.lang.Boolean value) throws com.selberix.objects.CacheException {
      // Server method names carry a leading percent sign; the Java method prefixes them with sys_
      // because a Java identifier cannot start with one.
      String name = "%ClassName";
      //Oref currently unused
      int oref = 0;
      // The Boolean travels as the pAsName argument, so only 0 and 1 can be sent and the ";"
      // notation selected by 3 is not reachable from here.
      Dataholder pars[] ={new Dataholder(value)};
      // Class methods need no instance, so oref is passed as 0.
      return db.runClassMethod(CACHE_CLASS_NAME, name,  pars, oref).getString();
   }
/**
 * <pre>
/// Decrement the indent pointer of the current class
 * </pre>
  */
   public  void sys_DecIndent() throws com.selberix.objects.CacheException {
      String name = "%DecIndent";

      Dataholder pars[] ={}; 
      // Instance calls for the indent methods pass 3 as the last argument while the write methods
      // pass 0; the return value is ignored here and no status is checked.
      mInternal.runInstanceMethod(name,  pars, 3);
   }
/**
 * <pre>
/// Return the other Classes parameter value
 * </pre>
<b>Returns:</b><pre>String : Value of parameter</pre>
  */
   public static String sys_GetParameter(com.selberix.objects.Database db) throws com.selberix.objects.CacheException {
      String name = "%GetParameter";
      //Oref currently unused
      int oref = 0;
      Dataholder pars[] ={}; 
       // Variant with no arguments; the overload below passes the parameter name.
       return db.runClassMethod(CACHE_CLASS_NAME, name,  pars, oref).getString();
   }
/**
 * <pre>
/// Return the other Classes parameter value
 * </pre>
 <pre>
<b>Arguments:</b>
par as String
par = par.
</pre>
<b>Returns:</b><pre>String : Value par</pre>
  */
   public static String sys_GetParameter(com.selberix.objects.Database db, String par) throws com.selberix.objects.CacheException {
      String name = "%GetParameter";
      //Oref currently unused
      int oref = 0;
      Dataholder pars[] ={new Dataholder(par)};
       return db.runClassMethod(CACHE_CLASS_NAME, name,  pars, oref).getString();
   }
/**
 * <pre>
/// Increment the indent pointer of the current class
 * </pre>
  */
   public  void sys_IncIndent() throws com.selberix.objects.CacheException {
      String name = "%IncIndent";

      Dataholder pars[] ={}; 
      mInternal.runInstanceMethod(name,  pars, 3);
   }
/**
 * <pre>
/// Return 1 or 0 to indicate if the current class is the same as, or inherited from<br>
/// the input class.<br>
/// Note: It is valid to invoke this method with a class that does not exist.
 * </pre>
 <pre>
<b>Arguments:</b>
value as String : String
class = value.
</pre>
<b>Returns:</b><pre>Integer : 1 or 0</pre>
  */
   public static java.lang.Integer sys_IsA(com.selberix.objects.Database db, String value) throws com.selberix.objects.CacheException {
      String name = "%IsA";
      //Oref currently unused
      int oref = 0;
      Dataholder pars[] ={new Dataholder(value)};
      // Answers 1 or 0 as an Integer rather than a boolean; per the server comment, a class that
      // does not exist is a valid argument.
      return db.runClassMethod(CACHE_CLASS_NAME, name,  pars, oref).getInteger();
   }
/**
 * <pre>
/// Returns the full package name part of the current class.
 * </pre>
  */
   public static String sys_PackageName(com.selberix.objects.Database db) throws com.selberix.objects.CacheException {
      String name = "%PackageName";
      //Oref currently unused
      int oref = 0;
      Dataholder pars[] ={}; 
      return db.runClassMethod(CACHE_CLASS_NAME, name,  pars, oref).getString();
   }
/**
 * <pre>
/// Reset indent pointer. 
 * </pre>
  */
   public  void sys_ResetIndent() throws com.selberix.objects.CacheException {
      String name = "%ResetIndent";

      Dataholder pars[] ={}; 
      mInternal.runInstanceMethod(name,  pars, 3);
   }
/**
 * <pre>
/// Set Indent Size.   Level is forced to 1.
 * </pre>
 <pre>
<b>Arguments:</b>
value as Integer : Indent size
</pre>
  */
   public  void sys_SetIndentSize(java.lang.Integer value) throws com.selberix.objects.CacheException {
      String name = "%SetIndentSize";

      Dataholder pars[] ={new Dataholder(value)};
      // Per the server comment, setting the size also forces the indent level to 1.
      mInternal.runInstanceMethod(name,  pars, 3);
   }
/*************** Object Methods **********************/
/**
 * <pre>
/// Write a line feed without indenting.
 * </pre>
  */
   public void sys_SkipLn() throws com.selberix.objects.CacheException {
      String name = "%SkipLn";
      Dataholder pars[] ={};
      // Write methods return a status that parseStatus turns into a CacheException on failure,
      // unlike the indent methods, which discard theirs.
      Dataholder o = mInternal.runInstanceMethod(name, pars, 0);
      getDatabase().parseStatus(o);
   }
/**
 * <pre>
/// Write a string
/// s str=$J(i,10)
/// s sc=..%Write(str)
  * </pre>
 <pre>
<b>Arguments:</b>
ln as String : Text to write
ln = ln.
</pre>
  */
   public void sys_Write(String ln) throws com.selberix.objects.CacheException {
      String name = "%Write";
      Dataholder pars[] ={new Dataholder(ln)};
      Dataholder o = mInternal.runInstanceMethod(name, pars, 0);
      getDatabase().parseStatus(o);
   }
/**
 * <pre>
/// Write one line, with new line marker at begin. <br>
/// Does NOT indent or move indent counter<br>
 * </pre>
 <pre>
<b>Arguments:</b>
ln as String : Line to write 
ln = ln.
</pre>
  */
   public void sys_WriteLineNoIndent(String ln) throws com.selberix.objects.CacheException {
      String name = "%WriteLineNoIndent";
      Dataholder pars[] ={new Dataholder(ln)};
      Dataholder o = mInternal.runInstanceMethod(name, pars, 0);
      getDatabase().parseStatus(o);
   }
/**
 * <pre>
/// Write one line, with new line marker at end
/// Indent is as per the value of level
/// s sc=..%WriteLn(str)
  * </pre>
 <pre>
<b>Arguments:</b>
ln as String : Line to write 
ln = ln.
</pre>
  */
   public void sys_WriteLn(String ln) throws com.selberix.objects.CacheException {
      String name = "%WriteLn";
      Dataholder pars[] ={new Dataholder(ln)};
      Dataholder o = mInternal.runInstanceMethod(name, pars, 0);
      getDatabase().parseStatus(o);
   }
/**
 * <pre>
/// Write without indent.  Increments indent counter is as per level
  * </pre>
 <pre>
<b>Arguments:</b>
ln as String : Line to write 
ln = ln.
</pre>
  */
   public void sys_WriteNoIndent(String ln) throws com.selberix.objects.CacheException {
      String name = "%WriteNoIndent";
      Dataholder pars[] ={new Dataholder(ln)};
      Dataholder o = mInternal.runInstanceMethod(name, pars, 0);
      getDatabase().parseStatus(o);
   }

//Useful methods
    static java.lang.Class loadClass(String cls1) {
        try {
            // Turns a missing class into an Error, so callers of the check methods see an
            // unchecked failure rather than a CacheException.
            return java.lang.Class.forName(cls1);
        } catch (java.lang.ClassNotFoundException cne) {
            throw new java.lang.NoClassDefFoundError(cne.getMessage());
        }
    }

}
