/*
 * Java proxy for the server persistent class named in CACHE_CLASS_NAME. An instance wraps a native
 * CacheObject, held in the inherited mInternal, and reads or writes each property through
 * getProperty and setProperty using the index triple kept in the static fields for that property.
 * Static methods either work through SysDatabase directly (open, delete, exists) or invoke a
 * server class method by name with runClassMethod, packing arguments into a Dataholder array.
 * Where a method returns a status, it is passed to db.parseStatus instead of being returned. The
 * check methods hand this class and its property indices to CacheGeneric.
 */
package com.selberix.classes.Dictionary;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.CacheGeneric;
import com.selberix.classes.Persistent;
import com.selberix.classes.RegisteredObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheQuery;
import com.selberix.objects.CacheReader;
import com.selberix.objects.CacheWriter;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.SList;
import com.selberix.objects.StringHolder;
import com.selberix.objects.reflect.CacheClass;

/**
 * Each property has a check, get and set trio keyed by the same ii, jj and kk fields. Content has
 * no setter and is reached as a stream instead.
 */
public class PropertyUDLTextDefinition extends Persistent
{

 /**
  * Key passed with every constructor, open, delete and exists call, and with every runClassMethod
  * call. query_Extent does not use this field: it writes the extent query name out as its own
  * literal, so that literal does not follow a change made here.
  */
 private static String CACHE_CLASS_NAME = "%Dictionary.PropertyUDLTextDefinition";


 /**
  * Index triples per property. Getters pass only ii and jj to getProperty; setters also pass kk;
  * check methods pass all three. For example, Category reads with 3,0 and writes with 3,0,3, while
  * Content uses 5 for ii but 4 for kk, so the two numbers are not interchangeable.
  */
 private static int ii_Category = 3;
 private static int jj_Category = 0;
 private static int kk_Category = 3;
 private static int ii_Content = 5;
 private static int jj_Content = 0;
 private static int kk_Content = 4;
 private static int ii_Name = 6;
 private static int jj_Name = 0;
 private static int kk_Name = 5;
 private static int ii_Position = 7;
 private static int jj_Position = 0;
 private static int kk_Position = 6;
 private static int ii_SequenceNumber = 8;
 private static int jj_SequenceNumber = 0;
 private static int kk_SequenceNumber = 7;
 private static int ii_TextType = 9;
 private static int jj_TextType = 0;
 private static int kk_TextType = 8;

 /**
  * Triple for the parent reference. ii is 11, skipping 10, while kk continues the kk sequence at
  * 9.
  */
 private static int ii_parent = 11;
 private static int jj_parent = 0;
 private static int kk_parent = 9;


  /**
   * Wraps a native object that already exists, for example the one a newJavaInstance call builds
   * during _open or getparent.
   */
  public PropertyUDLTextDefinition(CacheObject nativeObj) throws CacheException
  {
    super(nativeObj);
  }


  /**
   * Creates a new server-side object of this class. db must be a SysDatabase, otherwise the cast
   * throws ClassCastException.
   */
  public PropertyUDLTextDefinition(Database db) throws CacheException
  {
    super(((SysDatabase)db).newCacheObject(CACHE_CLASS_NAME));
  }


  /**
   * Opens by Id, sending the id as oid.toString(). newJavaInstance builds the Java proxy, and it
   * is returned as a RegisteredObject, so callers cast it back to this class.
   */
  public static RegisteredObject _open(Database db, Id oid) throws CacheException
  {
     return (RegisteredObject) ((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME,oid.toString()).newJavaInstance();
  }

  /**
   * Same as the Id overload, but passes lockTimeout through to openCacheObject.
   */
  public static RegisteredObject _open(Database db, Id oid, int lockTimeout) throws CacheException
  {
     return (RegisteredObject) ((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME,oid.toString(),lockTimeout).newJavaInstance();
  }

  /**
   * Oid overload: sends the raw oid.getData() content rather than a string form of the id.
   */
  public static RegisteredObject _open(Database db, Oid oid) throws CacheException
  {
     return (RegisteredObject) ((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME,oid.getData()).newJavaInstance();
  }

  public static RegisteredObject _open(Database db, Oid oid, int lockTimeout) throws CacheException
  {
     return (RegisteredObject) ((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME,oid.getData(),lockTimeout).newJavaInstance();
  }

  /**
   * Deletes through SysDatabase.deleteObject without running any server class method. The
   * sys_Delete family instead calls %Delete on the server.
   */
  public static  void delete(Database db, Id oid) throws CacheException
  {
    ((SysDatabase)db).deleteObject(CACHE_CLASS_NAME, oid);
  }

  public static  void delete(Database db, Id oid, int lockTimeout) throws CacheException
  {
    ((SysDatabase)db).deleteObject(CACHE_CLASS_NAME, oid, lockTimeout);
  }
  /**
   * Underscore-prefixed alias that only forwards to delete. The lockTimeout overload below does
   * the same.
   */
  public static  void _deleteId(Database db, Id oid) throws CacheException
  {
    PropertyUDLTextDefinition.delete(db, oid);
  }

  public static  void _deleteId(Database db, Id oid, int lockTimeout) throws CacheException
  {
    PropertyUDLTextDefinition.delete(db, oid, lockTimeout);
  }

  /**
   * Returns the result of SysDatabase.existsObject for this class name and id.
   */
  public static  boolean exists(Database db, Id oid) throws CacheException
  {
     return   ((SysDatabase)db).existsObject(CACHE_CLASS_NAME,oid);
  }

  /**
   * Same check as exists(db, oid), with the primitive result boxed into a new Boolean.
   */
  public static Boolean _existsId(Database db, Id oid) throws CacheException
  {
     return new Boolean(PropertyUDLTextDefinition.exists(db, oid));
  }

  public static String getCacheClassName()
  {
     return CACHE_CLASS_NAME;
  }

  /**
   * Delegates to the wrapped object, so it reports the class of whatever native object this proxy
   * holds.
   */
  public CacheClass getCacheClass() throws CacheException
  {
     return mInternal.getCacheClass();
  }

  /**
   * The Class argument is filled lazily. On the first call propertyUDLTextDefinitionClass is null,
   * so classForName resolves it and stores it; later calls, including checkAllMethods, reuse the
   * stored value.
   */
  public static void checkAllFieldsValid(Database db) throws CacheException
  {
    CacheGeneric.checkAllFieldsValid(db, CACHE_CLASS_NAME, propertyUDLTextDefinitionClass == null ? (propertyUDLTextDefinitionClass = classForName("com.selberix.classes.Dictionary.PropertyUDLTextDefinition")) : propertyUDLTextDefinitionClass);
  }


 /**
  * The Oid form goes through Persistent.exists, unlike the Id form, which calls
  * SysDatabase.existsObject directly.
  */
 public static boolean exists(Database db, Oid oid) throws CacheException
 {
   return Persistent.exists(db,oid,CACHE_CLASS_NAME);
 }


  public static void checkAllMethods(Database db) throws CacheException
  {
    CacheGeneric.checkAllMethods(db, CACHE_CLASS_NAME, propertyUDLTextDefinitionClass == null ? (propertyUDLTextDefinitionClass = classForName("com.selberix.classes.Dictionary.PropertyUDLTextDefinition")) : propertyUDLTextDefinitionClass);
  }

  /**
   * Passes the property name and its full ii, jj, kk triple to CacheGeneric.checkZobjValid. The
   * other check*Valid methods differ only in name and indices.
   */
  public static void checkCategoryValid(Database db) throws CacheException
  {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Category", ii_Category, jj_Category, kk_Category);

  }

  /**
   * The fourth argument 0 is used for plain values here and in the other scalar getters. Content
   * and parent pass 1 and read the result with getCacheObject instead.
   */
  public String getCategory() throws CacheException
  {
    Dataholder ret;

    ret = mInternal.getProperty(ii_Category, jj_Category, 0, "Category");

    return ret.getString();
  }


  /**
   * Wraps the string in a Dataholder and writes it using the kk index that the getter does not
   * use.
   */
  public void setCategory(String Category) throws CacheException
  {
    Dataholder val;

    val = new Dataholder(Category);
    mInternal.setProperty(ii_Category, jj_Category, kk_Category, 0, "Category", val);
  }


  public static void checkContentValid(Database db) throws CacheException
  {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Content", ii_Content, jj_Content, kk_Content);

  }

  /**
   * Fetches Content as a CacheObject, then asks the object's own database for a reader over it.
   * Each call fetches the property again and returns a new reader.
   */
  public CacheReader getContentIn() throws CacheException
  {
    CacheObject ret;
    SysDatabase db;
    CacheReader cr;

    ret = mInternal.getProperty(ii_Content, jj_Content, 1, "Content").getCacheObject();

    db = mInternal.getDatabase();
    cr = db.getReader(ret);

    return cr;

  }

  /**
   * Mirrors getContentIn but returns a writer. Content has no setter, so writing goes through this
   * stream.
   */
  public CacheWriter getContentOut() throws CacheException
  {
    CacheObject ret;
    SysDatabase db;
    CacheWriter cw;

    ret = mInternal.getProperty(ii_Content, jj_Content, 1, "Content").getCacheObject();

    db = mInternal.getDatabase();
    cw = db.getWriter(ret);

    return cw;

  }

  public static void checkNameValid(Database db) throws CacheException
  {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Name", ii_Name, jj_Name, kk_Name);

  }

  public String getName() throws CacheException
  {
    Dataholder ret;

    ret = mInternal.getProperty(ii_Name, jj_Name, 0, "Name");

    return ret.getString();
  }


  public void setName(String Name) throws CacheException
  {
    Dataholder val;

    val = new Dataholder(Name);
    mInternal.setProperty(ii_Name, jj_Name, kk_Name, 0, "Name", val);
  }


  public static void checkPositionValid(Database db) throws CacheException
  {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Position", ii_Position, jj_Position, kk_Position);

  }

  /**
   * Position is carried as a String in both directions, not as a number.
   */
  public String getPosition() throws CacheException
  {
    Dataholder ret;

    ret = mInternal.getProperty(ii_Position, jj_Position, 0, "Position");

    return ret.getString();
  }


  public void setPosition(String Position) throws CacheException
  {
    Dataholder val;

    val = new Dataholder(Position);
    mInternal.setProperty(ii_Position, jj_Position, kk_Position, 0, "Position", val);
  }


  public static void checkSequenceNumberValid(Database db) throws CacheException
  {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "SequenceNumber", ii_SequenceNumber, jj_SequenceNumber, kk_SequenceNumber);

  }

  /**
   * Read with getInteger, so the result is a boxed Integer.
   */
  public Integer getSequenceNumber() throws CacheException
  {
    Dataholder ret;

    ret = mInternal.getProperty(ii_SequenceNumber, jj_SequenceNumber, 0, "SequenceNumber");

    return ret.getInteger();
  }


  /**
   * The boxed Integer is wrapped unchanged in the Dataholder.
   */
  public void setSequenceNumber(Integer SequenceNumber) throws CacheException
  {
    Dataholder val;

    val = new Dataholder(SequenceNumber);
    mInternal.setProperty(ii_SequenceNumber, jj_SequenceNumber, kk_SequenceNumber, 0, "SequenceNumber", val);
  }


  public static void checkTextTypeValid(Database db) throws CacheException
  {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "TextType", ii_TextType, jj_TextType, kk_TextType);

  }

  public Integer getTextType() throws CacheException
  {
    Dataholder ret;

    ret = mInternal.getProperty(ii_TextType, jj_TextType, 0, "TextType");

    return ret.getInteger();
  }


  /**
   * Same pattern as setSequenceNumber, using the TextType triple 9,0,8.
   */
  public void setTextType(Integer TextType) throws CacheException
  {
    Dataholder val;

    val = new Dataholder(TextType);
    mInternal.setProperty(ii_TextType, jj_TextType, kk_TextType, 0, "TextType", val);
  }


  public static void checkparentValid(Database db) throws CacheException
  {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "parent", ii_parent, jj_parent, kk_parent);

  }

  /**
   * Returns null when the property holds no object. Otherwise newJavaInstance builds the proxy,
   * which is cast to PropertyDefinition; a proxy of another type would throw ClassCastException.
   */
  public PropertyDefinition getparent() throws CacheException
  {
    CacheObject ret;
    PropertyDefinition castobj;

    ret = mInternal.getProperty(ii_parent, jj_parent, 1, "parent").getCacheObject();

    if (ret == null) return null;

    castobj = (PropertyDefinition)ret.newJavaInstance();
    return castobj;
  }


  /**
   * Passes flag 1, as for other object-valued properties, and wraps the PropertyDefinition itself
   * in the Dataholder.
   */
  public void setparent(PropertyDefinition parent) throws CacheException
  {
    Dataholder val;

    val = new Dataholder(parent);
    mInternal.setProperty(ii_parent, jj_parent, kk_parent, 1, "parent", val);
  }

  /**
   * An empty argument array calls %BuildIndices with no arguments. The last argument to
   * runClassMethod is 0 in every class-method call here.
   */
  public static void sys_BuildIndices(Database db) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[0];

    result = db.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices",dhs,0);

    db.parseStatus(result);
  }

  /**
   * Sends the property list as the single argument. Otherwise identical to the no-argument form.
   */
  public static void sys_BuildIndices(Database db, SList properties) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[1];

    dhs[0] = new Dataholder (properties);

    result = db.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices",dhs,0);

    db.parseStatus(result);
  }


  public static void sys_CheckUnique(Database db) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[0];

    result = db.runClassMethod(CACHE_CLASS_NAME, "%CheckUnique",dhs,0);

    db.parseStatus(result);
  }

  public static void sys_CheckUnique(Database db, SList properties) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[1];

    dhs[0] = new Dataholder (properties);

    result = db.runClassMethod(CACHE_CLASS_NAME, "%CheckUnique",dhs,0);

    db.parseStatus(result);
  }

  /**
   * Returns the string result directly. No status is parsed here.
   */
  public static String sys_ClassName(Database db, Boolean fullname) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[1];

    dhs[0] = new Dataholder (fullname);

    result = db.runClassMethod(CACHE_CLASS_NAME, "%ClassName",dhs,0);

    return result.getString();
  }


/**
 * Calls %Delete with no oid at all. The overloads below add the oid and then a concurrency value,
 * in that argument order.
 */
public static void sys_Delete(Database db) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[0];

    result = db.runClassMethod(CACHE_CLASS_NAME, "%Delete",dhs,0);

    db.parseStatus(result);
  }

  /**
   * The oid travels inside a Dataholder in first position. The status comes back as a single
   * Dataholder.
   */
  public static void sys_Delete(Database db, Oid oid) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[1];

    Dataholder temp_oid;
    temp_oid = new Dataholder(oid);
    dhs[0] = temp_oid;

    result = db.runClassMethod(CACHE_CLASS_NAME, "%Delete",dhs,0);

    db.parseStatus(result);
  }

  public static void sys_Delete(Database db, Oid oid, Integer concurrency) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[2];

    Dataholder temp_oid;
    temp_oid = new Dataholder(oid);
    dhs[0] = temp_oid;

    dhs[1] = new Dataholder (concurrency);

    result = db.runClassMethod(CACHE_CLASS_NAME, "%Delete",dhs,0);

    db.parseStatus(result);
  }

  /**
   * Uses the runClassMethod overload that also takes retnums. With an empty retnums no output
   * arguments are requested, and result[0] holds the status.
   */
  public static void sys_DeleteExtent(Database db) throws CacheException
  {
    Dataholder result[];
    Dataholder dhs[] = new Dataholder[0];
    int retnums[] = new int[0];

    result = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent",retnums,dhs,0);

    db.parseStatus(result[0]);
  }

  public static void sys_DeleteExtent(Database db, Integer concurrency) throws CacheException
  {
    Dataholder result[];
    Dataholder dhs[] = new Dataholder[1];
    int retnums[] = new int[0];

    dhs[0] = new Dataholder (concurrency);

    result = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent",retnums,dhs,0);

    db.parseStatus(result[0]);
  }

   /**
    * deletecount works as an in/out argument. Its current value is sent as dhs[1], and
    * retnums[0]=2 asks for argument position 2 (counted from 1) back. The returned value lands in
    * result[1], after the status in result[0], and is copied into the holder.
    */
   public static void sys_DeleteExtent(Database db, Integer concurrency, StringHolder deletecount) throws CacheException
  {
    Dataholder result[];
    Dataholder dhs[] = new Dataholder[2];
    int retnums[] = new int[1];

    dhs[0] = new Dataholder (concurrency);
    dhs[1] = Dataholder.create(deletecount.value);
    retnums[0] = 2;


    result = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent",retnums,dhs,0);

    db.parseStatus(result[0]); 
    deletecount.set(result[1].getString());
  }

     /**
      * Two outputs. retnums {2,3} asks for dhs[1] and dhs[2] back, so result[1] refills
      * deletecount and result[2] refills http_status. The retnums order sets the result order.
      */
     public static void sys_DeleteExtent(Database db, Integer concurrency, StringHolder deletecount, StringHolder http_status) throws CacheException
  {
    Dataholder result[];
    Dataholder dhs[] = new Dataholder[3];
    int retnums[] = new int[2];

    dhs[0] = new Dataholder (concurrency);
    dhs[1] = Dataholder.create(deletecount.value);
    retnums[0] = 2;
    dhs[2] = Dataholder.create(http_status.value);
    retnums[1] = 3;


    result = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent",retnums,dhs,0);

    db.parseStatus(result[0]);
    deletecount.set(result[1].getString());
    http_status.set(result[2].getString());

  }
  /**
   * Deletes by a string id through %DeleteId. The other overload adds a concurrency argument
   * second.
   */
  public static void sys_DeleteId(Database db, String id) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[1];

    dhs[0] = new Dataholder (id);

    result = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteId",dhs,0);

    db.parseStatus(result);
  }

  public static void sys_DeleteId(Database db, String id, Integer concurrency) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[2];

    dhs[0] = new Dataholder (id);
    dhs[1] = new Dataholder (concurrency);

    result = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteId",dhs,0);

    db.parseStatus(result);
  }

  /**
   * Returns the server's boolean directly, with no status parsing.
   */
  public static Boolean sys_Exists(Database db, Oid oid) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[1];

    Dataholder temp_oid;
    temp_oid = new Dataholder(oid);
    dhs[0] = temp_oid;

    result = db.runClassMethod(CACHE_CLASS_NAME, "%Exists",dhs,0);

    return result.getBoolean();
  }

  /**
   * String-id form of sys_Exists, calling %ExistsId.
   */
  public static Boolean sys_ExistsId(Database db, String id) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[1];

    dhs[0] = new Dataholder (id);

    result = db.runClassMethod(CACHE_CLASS_NAME, "%ExistsId",dhs,0);

    return result.getBoolean();
  }

  public static String sys_GetParameter(Database db) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[0];

    result = db.runClassMethod(CACHE_CLASS_NAME, "%GetParameter",dhs,0);

    return result.getString();
  }

  /**
   * Sends the parameter name as the only argument and returns the server's string. The no-argument
   * overload above sends nothing.
   */
  public static String sys_GetParameter(Database db, String ParameterName) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[1];

    dhs[0] = new Dataholder (ParameterName);

    result = db.runClassMethod(CACHE_CLASS_NAME, "%GetParameter",dhs,0);

    return result.getString();
  }

  /**
   * Returns the answer as an Integer from getInteger, not as a Boolean.
   */
  public static Integer sys_IsA(Database db, String ClassName) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[1];

    dhs[0] = new Dataholder (ClassName);

    result = db.runClassMethod(CACHE_CLASS_NAME, "%IsA",dhs,0);

    return result.getInteger();
  }

  /**
   * Calls %KillExtent with no arguments and passes the returned status to parseStatus.
   */
  public static void sys_KillExtent(Database db) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[0];

    result = db.runClassMethod(CACHE_CLASS_NAME, "%KillExtent",dhs,0);

    db.parseStatus(result);
  }

  public static String sys_PackageName(Database db) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[0];

    result = db.runClassMethod(CACHE_CLASS_NAME, "%PackageName",dhs,0);

    return result.getString();
  }

  public static void sys_PurgeIndices(Database db) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[0];

    result = db.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices",dhs,0);

    db.parseStatus(result);
  }

  public static void sys_PurgeIndices(Database db, SList properties) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[1];

    dhs[0] = new Dataholder (properties);

    result = db.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices",dhs,0);

    db.parseStatus(result);
  }

  /**
   * The three %SortBegin overloads add properties and then maxsuffixlen as positional arguments.
   */
  public static void sys_SortBegin(Database db) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[0];

    result = db.runClassMethod(CACHE_CLASS_NAME, "%SortBegin",dhs,0);

    db.parseStatus(result);
  }

  public static void sys_SortBegin(Database db, SList properties) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[1];

    dhs[0] = new Dataholder (properties);

    result = db.runClassMethod(CACHE_CLASS_NAME, "%SortBegin",dhs,0);

    db.parseStatus(result);
  }

  public static void sys_SortBegin(Database db, SList properties, Integer maxsuffixlen) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[2];

    dhs[0] = new Dataholder (properties);
    dhs[1] = new Dataholder (maxsuffixlen);

    result = db.runClassMethod(CACHE_CLASS_NAME, "%SortBegin",dhs,0);

    db.parseStatus(result);
  }

  /**
   * The three %SortEnd overloads add properties and then commit, in that position order.
   */
  public static void sys_SortEnd(Database db) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[0];

    result = db.runClassMethod(CACHE_CLASS_NAME, "%SortEnd",dhs,0);

    db.parseStatus(result);
  }

  public static void sys_SortEnd(Database db, SList properties) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[1];

    dhs[0] = new Dataholder (properties);

    result = db.runClassMethod(CACHE_CLASS_NAME, "%SortEnd",dhs,0);

    db.parseStatus(result);
  }

  public static void sys_SortEnd(Database db, SList properties, Integer commit) throws CacheException
  {
    Dataholder result;
    Dataholder dhs[] = new Dataholder[2];

    dhs[0] = new Dataholder (properties);
    dhs[1] = new Dataholder (commit);

    result = db.runClassMethod(CACHE_CLASS_NAME, "%SortEnd",dhs,0);

    db.parseStatus(result);
  }

  /**
   * Builds a CacheQuery on the named extent query, passing 0 and 0 as they stand. The query name
   * is a literal, not CACHE_CLASS_NAME.
   */
  public static CacheQuery query_Extent(Database db) throws CacheException
  {
    return new CacheQuery(db, "%Dictionary.PropertyUDLTextDefinition_Extent",0,0);
  }

  // loads a class by name, turning a missing class into an error
 static Class classForName(String name)
 {
  // Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error. This
  // lets the static initializer-style callers use it without declaring the exception.
  try { 
           return Class.forName(name); 
       }
   catch (ClassNotFoundException ex1) 
   { 
                 throw new NoClassDefFoundError(ex1.getMessage()); 
   }
 }
  /**
   * Holds the resolved Class object. It stays null until checkAllFieldsValid or checkAllMethods
   * first fills it, and those methods then reuse it.
   */
  static Class propertyUDLTextDefinitionClass;
}
