/*
 * Wraps one persistent object of the server class named in CACHE_CLASS_NAME so Java code can
 * create, open, delete and query it and read or write its properties. Instance accessors work
 * through the inherited mInternal object and address each property by a fixed index, J and K
 * triple kept in static fields. Scalar properties go through getProperty and setProperty, Content
 * is exposed as a reader and writer over a stored object, and parent is exposed as a
 * ClassDefinition wrapper. The static sys_ methods pack their arguments into a Dataholder array
 * and run the server class method of the same name through Database.runClassMethod. They then
 * either return the result or hand a status to parseStatus.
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
 * Each instance holds the server object passed to the superclass, and all property access goes
 * through the inherited mInternal field.
 */
public class UDLTextDefinition extends Persistent {

  /**
   * Server class name used by every open, delete, exists and class-method call below; the query
   * names in query_Extent and query_Summary spell it out separately, so a rename must change both
   * places.
   */
  private static String  CACHE_CLASS_NAME = "%Dictionary.UDLTextDefinition" ;

  /**
   * Wraps an already opened server object rather than asking the database for a new one.
   */
  public UDLTextDefinition(CacheObject o) throws CacheException {
    super(o);
  }

  /**
   * Asks the database for a new server object of CACHE_CLASS_NAME; db must be a SysDatabase or the
   * cast throws ClassCastException.
   */
  public UDLTextDefinition(Database db) throws CacheException {
    super(((com.selberix.cache.SysDatabase)db).newCacheObject(CACHE_CLASS_NAME));
  }

  public static RegisteredObject _open(Database db, Id id) throws CacheException {

    // Opens by the id's string form and converts the result to its Java wrapper; the cast to
    // RegisteredObject assumes newJavaInstance yields one.
    return (RegisteredObject) ((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, id.toString()).newJavaInstance();
  }
  public static RegisteredObject _open(Database db, Id id, int concurrency) throws CacheException {

    // Same as the two-argument form, but forwards the concurrency value to openCacheObject
    // unchanged.
    return (RegisteredObject) ((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, id.toString(), concurrency).newJavaInstance();
  }

  public static RegisteredObject _open(Database db, Oid oid) throws CacheException {

    // The Oid overloads pass the raw oid data instead of an id string, so either identifier form
    // reaches the same open call.
    return (RegisteredObject) ((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, oid.getData()).newJavaInstance();
  }
  public static RegisteredObject _open(Database db, Oid oid, int concurrency) throws CacheException {

    return (RegisteredObject) ( (SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, oid.getData(), concurrency).newJavaInstance();
  }

  /**
   * Deletes directly through SysDatabase.deleteObject, unlike sys_Delete and sys_DeleteId, which
   * run server class methods.
   */
  public static void delete(Database db, Id id) throws CacheException {

    ((SysDatabase)db).deleteObject(CACHE_CLASS_NAME, id);
  }
  public static void delete(Database db, Id id, int concurrency) throws CacheException {

    ((SysDatabase)db).deleteObject(CACHE_CLASS_NAME, id, concurrency);
  }
  /**
   * _deleteId and its concurrency overload only forward to delete, keeping both naming styles
   * callable.
   */
  public static void _deleteId(Database db, Id id) throws CacheException {

    delete(db,id);
  }
  public static void _deleteId(Database db, Id id, int concurrency) throws CacheException {

    delete(db,id,concurrency);
  }

  /**
   * Checks by Id through SysDatabase; the Oid overload below goes through Persistent.exists
   * instead.
   */
  public static boolean exists(Database db, Id id) throws CacheException {
    return ((SysDatabase)db).existsObject(CACHE_CLASS_NAME, id);
  }
  public static Boolean _existsId(Database db, Id id) throws CacheException {
    // Boxes the primitive result with new Boolean, which allocates a fresh object each call, so
    // compare results with equals or booleanValue, not ==.
    return new Boolean(exists(db,id));
  }

  public static String getCacheClassName() {
    return CACHE_CLASS_NAME;
  }

  public CacheClass getCacheClass() throws CacheException {
    // Delegates to the wrapped object, so the result describes the server class of this instance.
    return mInternal.getCacheClass();
  }
  //check if all the field are Valid
  public static void checkAllFieldsValid(Database db) throws CacheException {

    // The ternary loads this class's Class object on first use and stores it in
    // udlTextDefinitionClass, so later calls from here or from checkAllMethods reuse it.
    CacheGeneric.checkAllFieldsValid(db, CACHE_CLASS_NAME, udlTextDefinitionClass == null ? udlTextDefinitionClass = classForName("com.selberix.classes.Dictionary.UDLTextDefinition") : udlTextDefinitionClass);
  }
  //check if object exists
  public static boolean exists(Database db, Oid oid) throws CacheException {
    return Persistent.exists(db, oid, CACHE_CLASS_NAME);
  }
  //check if methods of this class can be run
  public static void checkAllMethods(Database db) throws CacheException {

    // Shares the cached Class object with checkAllFieldsValid; whichever runs first fills it.
    CacheGeneric.checkAllMethods(db,CACHE_CLASS_NAME, udlTextDefinitionClass == null ? udlTextDefinitionClass = classForName("com.selberix.classes.Dictionary.UDLTextDefinition") : udlTextDefinitionClass);
  }

//begin Field Category
  private static int categoryIndex = 3;
  private static int categoryJ = 0;
  private static int categoryK = 3;

  //checks that field Category can be accessed
  public static void checkCategoryValid(Database db) throws CacheException {

    // Passes the same index, J and K as the accessors, so the check tests exactly the slot they
    // use.
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Category",categoryIndex, categoryJ, categoryK);
  }
  //getter field Category
  public String getCategory() throws CacheException {

    // The fourth argument 0 is used by the scalar accessors; the object-valued fields Content and
    // parent pass 1 and read getCacheObject instead.
    return mInternal.getProperty(categoryIndex, categoryJ, 0, "Category").getString();
  }
  //setter field Category
  public void setCategory(String value) throws CacheException {

    // Wraps the string for transfer; the setter passes K as well as index and J, which the getter
    // does not.
    Dataholder _value = new Dataholder(value);
    mInternal.setProperty(categoryIndex, categoryJ, categoryK, 0,"Category",_value);
  }
//END Field Category
//begin Field Content
  private static int contentIndex = 5;
  private static int contentJ = 0;
  private static int contentK = 4;

  //checks that field Content can be accessed
  public static void checkContentValid(Database db) throws CacheException {

    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Content",contentIndex, contentJ, contentK);
  }
  //reader for field Content
  public CacheReader getContentIn() throws CacheException {

    // Fetches the object held in Content (fourth argument 1) and then asks the owning database for
    // a reader over it.
    CacheObject _cobj = mInternal.getProperty(contentIndex, contentJ, 1, "Content").getCacheObject();
    return mInternal.getDatabase().getReader(_cobj);
  }

  //writer for field Content
  public CacheWriter getContentOut() throws CacheException {

    // Same lookup as getContentIn, but the database returns a writer, so writes go to the object
    // stored in this field.
    CacheObject _cobj = mInternal.getProperty(contentIndex, contentJ, 1, "Content").getCacheObject();
    return mInternal.getDatabase().getWriter(_cobj);
  }

//END Field Content
//begin Field Name
  private static int nameIndex = 6;
  private static int nameJ = 0;
  private static int nameK = 5;

  //checks that field Name can be accessed
  public static void checkNameValid(Database db) throws CacheException {

    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Name",nameIndex, nameJ, nameK);
  }
  //getter field Name
  public String getName() throws CacheException {

    // Read the same way as Category; only the slot numbers differ.
    return mInternal.getProperty(nameIndex, nameJ, 0, "Name").getString();
  }
  //setter field Name
  public void setName(String value) throws CacheException {

    Dataholder _value = new Dataholder(value);
    mInternal.setProperty(nameIndex, nameJ, nameK, 0,"Name",_value);
  }
//END Field Name
//begin Field Position
  private static int positionIndex = 7;
  private static int positionJ = 0;
  private static int positionK = 6;

  //checks that field Position can be accessed
  public static void checkPositionValid(Database db) throws CacheException {

    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Position",positionIndex, positionJ, positionK);
  }
  //getter field Position
  public String getPosition() throws CacheException {

    return mInternal.getProperty(positionIndex, positionJ, 0, "Position").getString();
  }
  //setter field Position
  public void setPosition(String value) throws CacheException {

    Dataholder _value = new Dataholder(value);
    mInternal.setProperty(positionIndex, positionJ, positionK, 0,"Position",_value);
  }
//END Field Position
//begin Field SequenceNumber
  private static int sequenceNumberIndex = 8;
  private static int sequenceNumberJ = 0;
  private static int sequenceNumberK = 7;

  //checks that field SequenceNumber can be accessed
  public static void checkSequenceNumberValid(Database db) throws CacheException {

    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "SequenceNumber",sequenceNumberIndex, sequenceNumberJ, sequenceNumberK);
  }
  //getter field SequenceNumber
  public Integer getSequenceNumber() throws CacheException {

    // Returned boxed; unboxing into an int throws NullPointerException if getInteger yields null.
    return mInternal.getProperty(sequenceNumberIndex, sequenceNumberJ, 0, "SequenceNumber").getInteger();
  }
  //setter field SequenceNumber
  public void setSequenceNumber(Integer value) throws CacheException {

    // The Integer is wrapped as is, so a null value reaches setProperty inside the Dataholder.
    Dataholder _value = new Dataholder(value);
    mInternal.setProperty(sequenceNumberIndex, sequenceNumberJ, sequenceNumberK, 0,"SequenceNumber",_value);
  }
//END Field SequenceNumber
//begin Field TextType
  private static int textTypeIndex = 9;
  private static int textTypeJ = 0;
  private static int textTypeK = 8;

  //checks that field TextType can be accessed
  public static void checkTextTypeValid(Database db) throws CacheException {

    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "TextType",textTypeIndex, textTypeJ, textTypeK);
  }
  //getter field TextType
  public Integer getTextType() throws CacheException {

    return mInternal.getProperty(textTypeIndex, textTypeJ, 0, "TextType").getInteger();
  }
  //setter field TextType
  public void setTextType(Integer value) throws CacheException {

    Dataholder _value = new Dataholder(value);
    mInternal.setProperty(textTypeIndex, textTypeJ, textTypeK, 0,"TextType",_value);
  }
//END Field TextType
//begin Field parent
  private static int parentIndex = 11;
  private static int parentJ = 0;
  private static int parentK = 9;

  //checks that field parent can be accessed
  public static void checkparentValid(Database db) throws CacheException {

    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "parent",parentIndex, parentJ, parentK);
  }
  //getter field parent
  public ClassDefinition getparent() throws CacheException {

    // Object-valued read with fourth argument 1; when no object is stored the method returns null
    // instead of a wrapper.
    CacheObject _cobj = mInternal.getProperty(parentIndex, parentJ, 1, "parent").getCacheObject();
    if (_cobj == null) return null;
    // The cast assumes the stored object converts to a ClassDefinition; anything else throws
    // ClassCastException.
    return (ClassDefinition) _cobj.newJavaInstance();
  }
  //setter field parent
  public void setparent(ClassDefinition value) throws CacheException {

    // The ClassDefinition wrapper itself goes into the Dataholder, and the 1 marks an
    // object-valued property as in the getter.
    Dataholder _value = new Dataholder(value);
    mInternal.setProperty(parentIndex, parentJ, parentK, 1,"parent",_value);
  }
//END Field parent
public static void sys_BuildIndices(Database db) throws CacheException{
    // Each sys_ method follows one pattern: build a Dataholder array with one entry per argument,
    // run the server method of the same name with the trailing 0, and hand a status result to
    // parseStatus instead of returning it; an empty array calls the method with no arguments.
    Dataholder[] args = new Dataholder[0];
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%BuildIndices",args, 0 );
    db.parseStatus(status);
  }

  public static void sys_BuildIndices(Database db, SList idlist) throws CacheException{
    Dataholder[] args = new Dataholder[1];
    // The SList becomes the only argument of the same server method as the no-argument overload.
    args[0]= new Dataholder(idlist);
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%BuildIndices",args, 0 );
    db.parseStatus(status);
  }


  public static void sys_CheckUnique(Database db) throws CacheException{

    Dataholder[] args = new Dataholder[0];
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%CheckUnique",args, 0);
    db.parseStatus(status);
  }

  public static void sys_CheckUnique(Database db, SList uniqueindices) throws CacheException{

    Dataholder[] args = new Dataholder[1];
    args[0]= new Dataholder(uniqueindices);
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%CheckUnique",args, 0);
    db.parseStatus(status);
  }

  public static String sys_ClassName(Database db, Boolean fullname) throws CacheException{

    Dataholder[] args = new Dataholder[1];
    args[0]= new Dataholder(fullname);
    Dataholder res = db.runClassMethod(CACHE_CLASS_NAME,"%ClassName",args, 0);
    // Methods that return data convert the result directly, here with getString, and make no
    // status check.
    return res.getString();
  }

  public static void sys_Delete(Database db ) throws CacheException{

    Dataholder[] args = new Dataholder[0];
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%Delete",args, 0);
    db.parseStatus(status);
  }

  public static void sys_Delete(Database db, Oid oid) throws CacheException{

    Dataholder[] args = new Dataholder[1];
    args[0]= new Dataholder(oid);
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%Delete",args, 0);
    db.parseStatus(status);
  }

  public static void sys_Delete(Database db, Oid oid, Integer concurrency) throws CacheException{

    Dataholder[] args = new Dataholder[2];
    args[0]= new Dataholder(oid);
    // Arguments keep the server method's positional order, oid first and then concurrency.
    args[1]= new Dataholder(concurrency);
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%Delete",args, 0);
    db.parseStatus(status);
  }

  public static void sys_DeleteExtent(Database db ) throws CacheException{

    Dataholder[] args = new Dataholder[0];
    int[] argTypes = new int[0];
    // %DeleteExtent uses the runClassMethod overload that takes argTypes and returns an array; the
    // status is read from its first element.
    Dataholder[] status = db.runClassMethod(CACHE_CLASS_NAME,"%DeleteExtent",argTypes,args, 0);
    db.parseStatus(status[0]);
  }

  public static void sys_DeleteExtent(Database db, Integer concurrency) throws CacheException{

    Dataholder[] args = new Dataholder[1];
    // argTypes stays empty even though one argument is passed, so only the status comes back, in
    // status[0].
    int[] argTypes = new int[0];
    args[0]= new Dataholder(concurrency);
    Dataholder[] status = db.runClassMethod(CACHE_CLASS_NAME,"%DeleteExtent",argTypes,args, 0);
    db.parseStatus(status[0]);
  }

  public static void sys_DeleteExtent(Database db, Integer concurrency, StringHolder oidlist) throws CacheException{

    Dataholder[] args = new Dataholder[2];
    int[] argTypes = new int[1];
    args[0]= new Dataholder(concurrency);
    // Dataholder.create takes the holder's current value; argTypes gets one entry for this holder
    // argument, and res[1] carries the value later copied back into oidlist.
    args[1]= Dataholder.create(oidlist.value);
    argTypes[0]=2;
    Dataholder[] res = db.runClassMethod(CACHE_CLASS_NAME,"%DeleteExtent",argTypes,args, 0);
    db.parseStatus(res[0]);
    // parseStatus runs before the holder is updated, so if it throws, oidlist keeps its old value.
    oidlist.set(res[1].getString());
  }

  public static void sys_DeleteExtent(Database db, Integer concurrency, StringHolder oidlist, StringHolder oidlist1) throws CacheException{

    Dataholder[] args = new Dataholder[3];
    int[] argTypes = new int[2];
    args[0]= new Dataholder(concurrency);
    args[1]= Dataholder.create(oidlist.value);
    argTypes[0]=2;
    args[2]= Dataholder.create(oidlist1.value);
    // Two holder arguments give two argTypes entries (2 and 3); results come back after the status
    // in res[0], with res[1] for oidlist and res[2] for oidlist1.
    argTypes[1]=3;
    Dataholder[] res = db.runClassMethod(CACHE_CLASS_NAME,"%DeleteExtent",argTypes,args, 0);
    db.parseStatus(res[0]);
    oidlist.set(res[1].getString());
    oidlist1.set(res[2].getString());
  }

  public static void sys_DeleteId(Database db, String id) throws CacheException{

    Dataholder[] args = new Dataholder[1];
    // Takes the id as a String, unlike delete, which takes an Id object.
    args[0]= new Dataholder(id);
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%DeleteId",args, 0);
    db.parseStatus(status);
  }

  public static void sys_DeleteId(Database db, String id, Integer concurrency) throws CacheException{

    Dataholder[] args = new Dataholder[2];
    args[0]= new Dataholder(id);
    args[1]= new Dataholder(concurrency);
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%DeleteId",args, 0);
    db.parseStatus(status);
  }

  public static Boolean sys_Exists(Database db, Oid oid) throws CacheException{

    Dataholder[] args = new Dataholder[1];
    args[0]= new Dataholder(oid);
    Dataholder res = db.runClassMethod(CACHE_CLASS_NAME,"%Exists",args, 0);
    // Answers through a server class method call, whereas exists asks SysDatabase.existsObject.
    return res.getBoolean();
  }

  public static Boolean sys_ExistsId(Database db, String id) throws CacheException{

    Dataholder[] args = new Dataholder[1];
    args[0]= new Dataholder(id);
    Dataholder res = db.runClassMethod(CACHE_CLASS_NAME,"%ExistsId",args, 0);
    return res.getBoolean();
  }

  public static String sys_GetParameter(Database db ) throws CacheException{

    Dataholder[] args = new Dataholder[0];
    Dataholder res = db.runClassMethod(CACHE_CLASS_NAME,"%GetParameter",args, 0);
    return res.getString();
  }

  public static String sys_GetParameter(Database db, String parmname) throws CacheException{

    Dataholder[] args = new Dataholder[1];
    args[0]= new Dataholder(parmname);
    Dataholder res = db.runClassMethod(CACHE_CLASS_NAME,"%GetParameter",args, 0);
    return res.getString();
  }

  public static Integer sys_IsA(Database db, String classname) throws CacheException{

    Dataholder[] args = new Dataholder[1];
    args[0]= new Dataholder(classname);
    Dataholder res = db.runClassMethod(CACHE_CLASS_NAME,"%IsA",args, 0);
    // Returned as Integer rather than Boolean, as delivered by getInteger.
    return res.getInteger();
  }

  public static void sys_KillExtent(Database db ) throws CacheException{

    Dataholder[] args = new Dataholder[0];
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%KillExtent",args, 0);
    db.parseStatus(status);
  }

  public static String sys_PackageName(Database db ) throws CacheException{

    Dataholder[] args = new Dataholder[0];
    Dataholder res = db.runClassMethod(CACHE_CLASS_NAME,"%PackageName",args, 0);
    return res.getString();
  }

  public static void sys_PurgeIndices(Database db ) throws CacheException{

    Dataholder[] args = new Dataholder[0];
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%PurgeIndices",args, 0);
    db.parseStatus(status);
  }

  public static void sys_PurgeIndices(Database db, SList idlist) throws CacheException{

    Dataholder[] args = new Dataholder[1];
    args[0]= new Dataholder(idlist);
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%PurgeIndices",args, 0);
    db.parseStatus(status);
  }

  public static void sys_SortBegin(Database db ) throws CacheException{

    Dataholder[] args = new Dataholder[0];
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%SortBegin",args, 0);
    db.parseStatus(status);
  }

  public static void sys_SortBegin(Database db, SList idlist) throws CacheException{

    Dataholder[] args = new Dataholder[1];
    args[0]= new Dataholder(idlist);
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%SortBegin",args, 0);
    db.parseStatus(status);
  }

  public static void sys_SortBegin(Database db, SList idlist, Integer upgrade) throws CacheException{

    Dataholder[] args = new Dataholder[2];
    args[0]= new Dataholder(idlist);
    args[1]= new Dataholder(upgrade);
    // upgrade follows idlist in the argument array; the SortBegin and SortEnd overloads build the
    // same argument shapes.
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%SortBegin",args, 0);
    db.parseStatus(status);
  }

  public static void sys_SortEnd(Database db ) throws CacheException{

    Dataholder[] args = new Dataholder[0];
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%SortEnd",args, 0);
    db.parseStatus(status);
  }

  public static void sys_SortEnd(Database db, SList idlist) throws CacheException{

    Dataholder[] args = new Dataholder[1];
    args[0]= new Dataholder(idlist);
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%SortEnd",args, 0);
    db.parseStatus(status);
  }

  public static void sys_SortEnd(Database db, SList idlist, Integer upgrade) throws CacheException{

    Dataholder[] args = new Dataholder[2];
    args[0]= new Dataholder(idlist);
    args[1]= new Dataholder(upgrade);
    Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%SortEnd",args, 0);
    db.parseStatus(status);
  }

  public static CacheQuery query_Extent(Database db) throws CacheException {

    // Builds a query on the named server query; Extent passes 0, 0 and Summary passes 1, 2 to
    // CacheQuery as given.
    return new CacheQuery (db, "%Dictionary.UDLTextDefinition_Extent", 0, 0);
  }


  public static CacheQuery query_Summary(Database db) throws CacheException {

    return new CacheQuery (db, "%Dictionary.UDLTextDefinition_Summary", 1, 2);
  }


  /**
   * Holds the Class object and stays null until checkAllFieldsValid or checkAllMethods first runs.
   */
  static Class udlTextDefinitionClass;
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
      // same message, so the ternary callers need no try block.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
