package com.selberix.classes.Dictionary;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.ArrayOfDataTypes;
import com.selberix.classes.CacheGeneric;
import com.selberix.classes.Persistent;
import com.selberix.classes.RegisteredObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheQuery;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.SList;
import com.selberix.objects.StringHolder;
import com.selberix.objects.reflect.CacheClass;

public class IndexDefinition extends Persistent
{

  /**
   * This wraps an existing server object and does not create a new one.
   */
  public IndexDefinition (CacheObject internal) throws CacheException {
    super(internal);
  }
  public IndexDefinition (Database db) throws CacheException {
    // db must be a SysDatabase, or the cast throws ClassCastException. This creates a new, unsaved
    // server object of CACHE_CLASS_NAME.
    super(((SysDatabase)db).newCacheObject(CACHE_CLASS_NAME));
  }

 /**
  * Open a <em>IndexDefinition</em> object based on it's <em>id</em>
  * @param id the id	
  * @return the object
  * @throws CacheException the cache exception
  */
  public static com.selberix.classes.RegisteredObject _open(Database db, Id id) throws CacheException {
    // id.toString() is what gets sent as the key. The static return type is RegisteredObject, so
    // callers cast to IndexDefinition themselves.
    return (com.selberix.classes.RegisteredObject )(((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, id.toString()).newJavaInstance());
  }


 /**
  * Open a <em>IndexDefinition</em> object based on it's <em>id</em>
  * @param id the id	
  * @param lockTimeout the lock timeout	
  * @return the object
  * @throws CacheException  the cache exception
  */
  public static com.selberix.classes.RegisteredObject _open(Database db, Id id, int lockTimeout) throws CacheException {
    // This is the same as the plain open, but lockTimeout is passed through to openCacheObject.
    return (com.selberix.classes.RegisteredObject )(((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, id.toString(), lockTimeout).newJavaInstance());
  }


 /**
  * Open a <em>IndexDefinition</em> object based on it's <em>oid</em>
  * @param oid the oid object	
  * @return the object
  * @throws CacheException  the cache exception
  */
  public static com.selberix.classes.RegisteredObject _open(Database db, Oid oid) throws CacheException {
    // An Oid is sent through its getData() form, not through toString() as an Id is.
    return (com.selberix.classes.RegisteredObject )(((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, oid.getData()).newJavaInstance());
  }



 /**
  * Open a <em>IndexDefinition</em> object based on it's <em>oid</em>
  * @param oid the oid	
  * @param lockTimeout the lock timeout	
  * @return the object
  * @throws CacheException  the cache exception
  */
  public static com.selberix.classes.RegisteredObject _open(Database db, Oid oid, int lockTimeout) throws CacheException {
    return (com.selberix.classes.RegisteredObject )(((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, oid.getData(), lockTimeout).newJavaInstance());
  }


    

 /**
  * Delete a <em>IndexDefinition</em> object based on it's <em>id</em>
  * @param id the id object	
  * @throws CacheException  the cache exception
  */
  public static void delete(Database db, Id id) throws CacheException {
    ((SysDatabase)db).deleteObject(CACHE_CLASS_NAME, id);
  }


 /**
  * Delete a <em>IndexDefinition</em> object based on it's <em>id</em>
  * @param id the id object	
  * @param lockTimeout the lock timeout	
  * @throws CacheException  the cache exception
  */
  public static void delete(Database db, Id id, int lockTimeout) throws CacheException {
    ((SysDatabase)db).deleteObject(CACHE_CLASS_NAME, id, lockTimeout);
  }


 /**
  * Delete a <em>IndexDefinition</em> object based on it's <em>id</em>
  * @param id the id object	
  * @throws CacheException  the cache exception
  */
  public static void _deleteId(Database db, Id id) throws CacheException {
    // This delegates to delete, so both names behave identically.
    delete(db, id);
  }


 /**
  * Delete a <em>IndexDefinition</em> object based on it's <em>id</em>
  * @param id the id object	
  * @param lockTimeout the lock timeout	
  * @throws CacheException  the cache exception
  */
  public static void _deleteId(Database db, Id id, int lockTimeout) throws CacheException {
    // This delegates to delete, with the lock timeout passed through.
    delete(db, id, lockTimeout);
  }


    

 /**
  * Check if a <em>IndexDefinition</em> object exists based on <em>id</em>
  * @param id the id object	
  * @return true if object exists
  * @throws CacheException  the cache exception
  */
  public static boolean exists(Database db, Id id) throws CacheException {
    return ((SysDatabase)db).existsObject(CACHE_CLASS_NAME, id);
  }


 /**
  * Check if a <em>IndexDefinition</em> object exists based on <em>id</em>
  * @param id the id object	
  * @return true if object exists
  * @throws CacheException  the cache exception
  */
  public static java.lang.Boolean _existsId(Database db, Id id) throws CacheException {
    // This wraps the primitive result of exists, so it never returns null.
    return Boolean.valueOf(exists(db, id));
  }


   /**
   * get the %Dictionary.IndexDefinition cache class name. 
   * @return the Cache class name
   */
  public static String getCacheClassName()
  {
    return CACHE_CLASS_NAME;
  }

   /**
   * get the %Dictionary.IndexDefinition Cache class object. 
   * @return the Cache class object
   * @throws CacheException  the cache exception
   */
  public CacheClass getCacheClass () throws CacheException
  {
    // This asks the wrapped object for its class, unlike getCacheClassName, which only returns the
    // name.
    return mInternal.getCacheClass ();
  }


    

 /**
  * check all fields validity for Dictionary.IndexDefinition
  * @throws CacheException  the cache exception
  */
  public static void checkAllFieldsValid (Database db) throws CacheException {
    // The class is loaded by name on the first call and cached in indexDefinitionClass. Later
    // calls reuse the cached copy.
    CacheGeneric.checkAllFieldsValid(db, CACHE_CLASS_NAME, indexDefinitionClass != null ? indexDefinitionClass : (indexDefinitionClass = loadClass("com.selberix.classes.Dictionary.IndexDefinition")));
  }

 /**
  * Check if a <em>IndexDefinition</em> object exists based on it <em>oid</em>
  * @param oid the oid object	
  * @return true if object exists
  * @throws CacheException  the cache exception
  */
  public static boolean exists (Database db, Oid oid) throws CacheException {
    // The Oid form goes through Persistent.exists with this class name. The Id form calls the
    // database directly.
    return Persistent.exists(db, oid, CACHE_CLASS_NAME);
  }


    

 /**
  * check all methods defined for Dictionary.IndexDefinition
  * @throws CacheException  the cache exception
  */
  public static void checkAllMethods (Database db) throws CacheException {
    // This shares the same lazily filled cache as checkAllFieldsValid. Whichever of the two runs
    // first loads the class.
    CacheGeneric.checkAllMethods(db, CACHE_CLASS_NAME, indexDefinitionClass != null ? indexDefinitionClass : (indexDefinitionClass = loadClass("com.selberix.classes.Dictionary.IndexDefinition")));
  }


    

 /**
  * check access to Condition field
  * @throws CacheException  the cache exception
  */
  public static void checkConditionValid (Database db) throws CacheException {
    // This checks the property using the same three indexes that the getter and setter use. A
    // wrong constant will show up here first.
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Condition", ii_Condition, jj_Condition, kk_Condition);
  }


 /**
  * Get Condition
  * @return the String
  * @throws CacheException  the cache exception
  */
  public String getCondition() throws CacheException {
    // The 0 marks a datatype property, read without opening a referenced object.
    return mInternal.getProperty(ii_Condition, jj_Condition, 0, "Condition").getString();
  }


 /**
  * Set Condition
  * @param parameter the String	
  * @throws CacheException  the cache exception
  */
  public void setCondition(String parameter) throws CacheException {

    Dataholder value = new Dataholder(parameter);
    // The setters wrap the value in a Dataholder before sending it. The kk index is passed here,
    // while the getters use only ii and jj.
    mInternal.setProperty(ii_Condition, jj_Condition, kk_Condition, 0, "Condition", value);
  }


    

 /**
  * check access to Data field
  * @throws CacheException  the cache exception
  */
  public static void checkDataValid (Database db) throws CacheException {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Data", ii_Data, jj_Data, kk_Data);
  }


 /**
  * Get Data
  * @return the String
  * @throws CacheException  the cache exception
  */
  public String getData() throws CacheException {
    return mInternal.getProperty(ii_Data, jj_Data, 0, "Data").getString();
  }


 /**
  * Set Data
  * @param parameter the String	
  * @throws CacheException  the cache exception
  */
  public void setData(String parameter) throws CacheException {

    Dataholder value = new Dataholder(parameter);
    mInternal.setProperty(ii_Data, jj_Data, kk_Data, 0, "Data", value);
  }


    

 /**
  * check access to Description field
  * @throws CacheException  the cache exception
  */
  public static void checkDescriptionValid (Database db) throws CacheException {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Description", ii_Description, jj_Description, kk_Description);
  }


 /**
  * Get Description
  * @return the String
  * @throws CacheException  the cache exception
  */
  public String getDescription() throws CacheException {
    return mInternal.getProperty(ii_Description, jj_Description, 0, "Description").getString();
  }


 /**
  * Set Description
  * @param parameter the String	
  * @throws CacheException  the cache exception
  */
  public void setDescription(String parameter) throws CacheException {

    Dataholder value = new Dataholder(parameter);
    mInternal.setProperty(ii_Description, jj_Description, kk_Description, 0, "Description", value);
  }


    

 /**
  * check access to Extent field
  * @throws CacheException  the cache exception
  */
  public static void checkExtentValid (Database db) throws CacheException {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Extent", ii_Extent, jj_Extent, kk_Extent);
  }


 /**
  * Get Extent
  * @return the java.lang.Boolean
  * @throws CacheException  the cache exception
  */
  public java.lang.Boolean getExtent() throws CacheException {
    // getBoolean returns a java.lang.Boolean, so callers should allow for a null result rather
    // than unboxing blindly.
    return mInternal.getProperty(ii_Extent, jj_Extent, 0, "Extent").getBoolean();
  }


 /**
  * Set Extent
  * @param parameter the java.lang.Boolean	
  * @throws CacheException  the cache exception
  */
  public void setExtent(java.lang.Boolean parameter) throws CacheException {

    Dataholder value = new Dataholder(parameter);
    mInternal.setProperty(ii_Extent, jj_Extent, kk_Extent, 0, "Extent", value);
  }


    

 /**
  * check access to IdKey field
  * @throws CacheException  the cache exception
  */
  public static void checkIdKeyValid (Database db) throws CacheException {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "IdKey", ii_IdKey, jj_IdKey, kk_IdKey);
  }


 /**
  * Get IdKey
  * @return the java.lang.Boolean
  * @throws CacheException  the cache exception
  */
  public java.lang.Boolean getIdKey() throws CacheException {
    return mInternal.getProperty(ii_IdKey, jj_IdKey, 0, "IdKey").getBoolean();
  }


 /**
  * Set IdKey
  * @param parameter the java.lang.Boolean	
  * @throws CacheException  the cache exception
  */
  public void setIdKey(java.lang.Boolean parameter) throws CacheException {

    Dataholder value = new Dataholder(parameter);
    mInternal.setProperty(ii_IdKey, jj_IdKey, kk_IdKey, 0, "IdKey", value);
  }


    

 /**
  * check access to Name field
  * @throws CacheException  the cache exception
  */
  public static void checkNameValid (Database db) throws CacheException {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Name", ii_Name, jj_Name, kk_Name);
  }


 /**
  * Get Name
  * @return the String
  * @throws CacheException  the cache exception
  */
  public String getName() throws CacheException {
    return mInternal.getProperty(ii_Name, jj_Name, 0, "Name").getString();
  }


 /**
  * Set Name
  * @param parameter the String	
  * @throws CacheException  the cache exception
  */
  public void setName(String parameter) throws CacheException {

    Dataholder value = new Dataholder(parameter);
    mInternal.setProperty(ii_Name, jj_Name, kk_Name, 0, "Name", value);
  }


    

 /**
  * check access to Parameters field
  * @throws CacheException  the cache exception
  */
  public static void checkParametersValid (Database db) throws CacheException {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Parameters", ii_Parameters, jj_Parameters, kk_Parameters);
  }


 /**
  * Get Parameters
  * @return the com.selberix.classes.ArrayOfDataTypes
  * @throws CacheException  the cache exception
  */
  public com.selberix.classes.ArrayOfDataTypes getParameters() throws CacheException {
    // The 1 here, unlike the 0 in the plain getters, is passed for object-valued properties, as it
    // is in getparent. A missing object comes back as null, not as an empty wrapper.
    CacheObject value = mInternal.getProperty(ii_Parameters, jj_Parameters, 1, "Parameters").getCacheObject();

    // When no ArrayOfDataTypes is set, the result is null. Callers must check for it before use.
    if (value == null)
      return null;
    // newJavaInstance builds the Java wrapper for the returned object. The cast fails if the
    // server object is not an ArrayOfDataTypes.
    return (com.selberix.classes.ArrayOfDataTypes)(value.newJavaInstance());
  }


 /**
  * Set Parameters
  * @param parameter the com.selberix.classes.ArrayOfDataTypes	
  * @throws CacheException  the cache exception
  */
  public void setParameters(com.selberix.classes.ArrayOfDataTypes parameter) throws CacheException {

    Dataholder value = new Dataholder(parameter);
    // The flag 1 must match the one getParameters uses, because the property holds an object, not
    // a datatype value.
    mInternal.setProperty(ii_Parameters, jj_Parameters, kk_Parameters, 1, "Parameters", value);
  }


    

 /**
  * check access to PrimaryKey field
  * @throws CacheException  the cache exception
  */
  public static void checkPrimaryKeyValid (Database db) throws CacheException {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "PrimaryKey", ii_PrimaryKey, jj_PrimaryKey, kk_PrimaryKey);
  }


 /**
  * Get PrimaryKey
  * @return the java.lang.Boolean
  * @throws CacheException  the cache exception
  */
  public java.lang.Boolean getPrimaryKey() throws CacheException {
    return mInternal.getProperty(ii_PrimaryKey, jj_PrimaryKey, 0, "PrimaryKey").getBoolean();
  }


 /**
  * Set PrimaryKey
  * @param parameter the java.lang.Boolean	
  * @throws CacheException  the cache exception
  */
  public void setPrimaryKey(java.lang.Boolean parameter) throws CacheException {

    Dataholder value = new Dataholder(parameter);
    mInternal.setProperty(ii_PrimaryKey, jj_PrimaryKey, kk_PrimaryKey, 0, "PrimaryKey", value);
  }


    

 /**
  * check access to Properties field
  * @throws CacheException  the cache exception
  */
  public static void checkPropertiesValid (Database db) throws CacheException {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Properties", ii_Properties, jj_Properties, kk_Properties);
  }


 /**
  * Get Properties
  * @return the String
  * @throws CacheException  the cache exception
  */
  public String getProperties() throws CacheException {
    return mInternal.getProperty(ii_Properties, jj_Properties, 0, "Properties").getString();
  }


 /**
  * Set Properties
  * @param parameter the String	
  * @throws CacheException  the cache exception
  */
  public void setProperties(String parameter) throws CacheException {

    Dataholder value = new Dataholder(parameter);
    mInternal.setProperty(ii_Properties, jj_Properties, kk_Properties, 0, "Properties", value);
  }


    

 /**
  * check access to SequenceNumber field
  * @throws CacheException  the cache exception
  */
  public static void checkSequenceNumberValid (Database db) throws CacheException {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "SequenceNumber", ii_SequenceNumber, jj_SequenceNumber, kk_SequenceNumber);
  }


 /**
  * Get SequenceNumber
  * @return the java.lang.Integer
  * @throws CacheException  the cache exception
  */
  public java.lang.Integer getSequenceNumber() throws CacheException {
    // getInteger returns a java.lang.Integer. Unboxing it straight into an int would throw if the
    // value is null.
    return mInternal.getProperty(ii_SequenceNumber, jj_SequenceNumber, 0, "SequenceNumber").getInteger();
  }


 /**
  * Set SequenceNumber
  * @param parameter the java.lang.Integer	
  * @throws CacheException  the cache exception
  */
  public void setSequenceNumber(java.lang.Integer parameter) throws CacheException {

    Dataholder value = new Dataholder(parameter);
    mInternal.setProperty(ii_SequenceNumber, jj_SequenceNumber, kk_SequenceNumber, 0, "SequenceNumber", value);
  }


    

 /**
  * check access to SqlName field
  * @throws CacheException  the cache exception
  */
  public static void checkSqlNameValid (Database db) throws CacheException {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "SqlName", ii_SqlName, jj_SqlName, kk_SqlName);
  }


 /**
  * Get SqlName
  * @return the String
  * @throws CacheException  the cache exception
  */
  public String getSqlName() throws CacheException {
    return mInternal.getProperty(ii_SqlName, jj_SqlName, 0, "SqlName").getString();
  }


 /**
  * Set SqlName
  * @param parameter the String	
  * @throws CacheException  the cache exception
  */
  public void setSqlName(String parameter) throws CacheException {

    Dataholder value = new Dataholder(parameter);
    mInternal.setProperty(ii_SqlName, jj_SqlName, kk_SqlName, 0, "SqlName", value);
  }


    

 /**
  * check access to Type field
  * @throws CacheException  the cache exception
  */
  public static void checkTypeValid (Database db) throws CacheException {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Type", ii_Type, jj_Type, kk_Type);
  }


 /**
  * Get Type
  * @return the String
  * @throws CacheException  the cache exception
  */
  public String getType() throws CacheException {
    return mInternal.getProperty(ii_Type, jj_Type, 0, "Type").getString();
  }


 /**
  * Set Type
  * @param parameter the String	
  * @throws CacheException  the cache exception
  */
  public void setType(String parameter) throws CacheException {

    Dataholder value = new Dataholder(parameter);
    mInternal.setProperty(ii_Type, jj_Type, kk_Type, 0, "Type", value);
  }


    

 /**
  * check access to Unique field
  * @throws CacheException  the cache exception
  */
  public static void checkUniqueValid (Database db) throws CacheException {
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Unique", ii_Unique, jj_Unique, kk_Unique);
  }


 /**
  * Get Unique
  * @return the java.lang.Boolean
  * @throws CacheException  the cache exception
  */
  public java.lang.Boolean getUnique() throws CacheException {
    return mInternal.getProperty(ii_Unique, jj_Unique, 0, "Unique").getBoolean();
  }


 /**
  * Set Unique
  * @param parameter the java.lang.Boolean	
  * @throws CacheException  the cache exception
  */
  public void setUnique(java.lang.Boolean parameter) throws CacheException {

    Dataholder value = new Dataholder(parameter);
    mInternal.setProperty(ii_Unique, jj_Unique, kk_Unique, 0, "Unique", value);
  }


    

 /**
  * check access to parent field
  * @throws CacheException  the cache exception
  */
  public static void checkparentValid (Database db) throws CacheException {
    // The lowercase property name parent must match the server exactly.
    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "parent", ii_parent, jj_parent, kk_parent);
  }


 /**
  * Get parent
  * @return the com.selberix.classes.Dictionary.ClassDefinition
  * @throws CacheException  the cache exception
  */
  public com.selberix.classes.Dictionary.ClassDefinition getparent() throws CacheException {
    // This uses the same object-valued pattern as getParameters. A parent that is not set yields
    // null.
    CacheObject value = mInternal.getProperty(ii_parent, jj_parent, 1, "parent").getCacheObject();

    if (value == null)
      return null;
    // The cast assumes the server returns a ClassDefinition for parent.
    return (com.selberix.classes.Dictionary.ClassDefinition)(value.newJavaInstance());
  }


 /**
  * Set parent
  * @param parameter the com.selberix.classes.Dictionary.ClassDefinition	
  * @throws CacheException  the cache exception
  */
  public void setparent(com.selberix.classes.Dictionary.ClassDefinition parameter) throws CacheException {

    Dataholder value = new Dataholder(parameter);
    // The flag 1 matches getparent, because parent is object-valued.
    mInternal.setProperty(ii_parent, jj_parent, kk_parent, 1, "parent", value);
  }


    

 /**
  * &lt;method %BuildIndices&gt;
  * @throws CacheException  the cache exception
  */
  public static void sys_BuildIndices(Database db) throws CacheException {
    // The method takes no arguments, so an empty array is sent. The status result goes to
    // db.parseStatus rather than being returned.
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[0];

    // The last argument 0 is used by every class-method call in this class.
    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", dh, 0));

  }

  public static void sys_BuildIndices(Database db, SList id) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[1];
    // The SList is sent as one single argument, not spread out into several.
    dh[0] = new Dataholder(id);

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", dh, 0));

  }



    

 /**
  * &lt;method %CheckUnique&gt;
  */
  public static void sys_CheckUnique(Database db) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[0];

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%CheckUnique", dh, 0));

  }

  public static void sys_CheckUnique(Database db, SList idset) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[1];
    dh[0] = new Dataholder(idset);

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%CheckUnique", dh, 0));

  }



    

 /**
  * &lt;method %ClassName&gt;
  * @param fullname %Boolean	
  * @return the String
  * @throws CacheException  the cache exception
  */
  public static String sys_ClassName(Database db, Boolean fullname) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[1];
    dh[0] = new Dataholder(fullname);

    // This returns a value rather than a status, so it skips parseStatus.
    return db.runClassMethod(CACHE_CLASS_NAME, "%ClassName", dh, 0).getString();
  }



    

 /**
  * &lt;method %Delete&gt;
  * @throws CacheException  the cache exception
  */
  public static void sys_Delete(Database db) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[0];

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%Delete", dh, 0));

  }

  public static void sys_Delete(Database db, Oid oid) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[1];
    // This overload sends an Oid, while sys_DeleteId sends a String id.
    dh[0] = new Dataholder(oid);

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%Delete", dh, 0));

  }

  public static void sys_Delete(Database db, Oid oid, Integer concurrency) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[2];
    dh[0] = new Dataholder(oid);
    // Arguments are positional: oid first, then concurrency. Swapping them changes their meaning
    // on the server.
    dh[1] = new Dataholder(concurrency);

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%Delete", dh, 0));

  }



    

 /**
  * &lt;method %DeleteExtent&gt;
  * @throws CacheException  the cache exception
  */
  public static void sys_DeleteExtent(Database db) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[0];
    // An empty byRef array tells the call that no argument comes back. Only the status is
    // expected, in entry 0.
    int[] byRef = new int[0];

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", byRef, dh, 0)[0]);

  }

  public static void sys_DeleteExtent(Database db, Integer concurrency) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[1];
    int[] byRef = new int[0];
    dh[0] = new Dataholder(concurrency);

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", byRef, dh, 0)[0]);

  }

  /**
   * The condition argument is in-out. byRef lists which argument positions come back, counted from
   * 1, so 2 means dh[1]. The returned array holds the status in ret[0] and the new condition in
   * ret[1]. condition must not be null, because its value is read before the call.
   */
  public static void sys_DeleteExtent(Database db, Integer concurrency, StringHolder condition) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[2];
    int[] byRef = new int[1];
    dh[0] = new Dataholder(concurrency);
    dh[1] = Dataholder.create(condition.value);
    // Position 2 is the condition argument, counting concurrency as position 1. Changing it to 1
    // would send concurrency back instead.
    byRef[0] = 2;

    // With one by-reference argument, ret has two entries: the status, then that argument.
    com.selberix.cache.Dataholder[] ret = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", byRef, dh, 0);
    db.parseStatus(ret[0]);
    condition.set(ret[1].getString());

  }

  /**
   * Both condition and parameters are in-out. byRef {2, 3} yields ret = [status, condition,
   * parameters], so the holders are refreshed from ret[1] and ret[2] in that order.
   */
  public static void sys_DeleteExtent(Database db, Integer concurrency, StringHolder condition, StringHolder parameters) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[3];
    int[] byRef = new int[2];
    dh[0] = new Dataholder(concurrency);
    dh[1] = Dataholder.create(condition.value);
    byRef[0] = 2;
    dh[2] = Dataholder.create(parameters.value);
    byRef[1] = 3;

    // ret[0] is parsed before either holder is set. If parseStatus throws, both holders keep the
    // values they were given.
    com.selberix.cache.Dataholder[] ret = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", byRef, dh, 0);
    db.parseStatus(ret[0]);
    condition.set(ret[1].getString());

    parameters.set(ret[2].getString());

  }



    

 /**
  * &lt;method %DeleteId&gt;
  * @param id  %String	
  * @throws CacheException  the cache exception
  */
  public static void sys_DeleteId(Database db, String id) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[1];
    dh[0] = new Dataholder(id);

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", dh, 0));

  }

  public static void sys_DeleteId(Database db, String id, Integer concurrency) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[2];
    dh[0] = new Dataholder(id);
    dh[1] = new Dataholder(concurrency);

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", dh, 0));

  }



    

 /**
  * &lt;method %Exists&gt;
  * @param oid  %ObjectIdentity	
  * @return the java.lang.Boolean
  * @throws CacheException  the cache exception
  */
  public static Boolean sys_Exists(Database db, Oid oid) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[1];
    dh[0] = new Dataholder(oid);

    // The result is read directly as a Boolean and is not parsed as a status.
    return db.runClassMethod(CACHE_CLASS_NAME, "%Exists", dh, 0).getBoolean();
  }



    

 /**
  * &lt;method %ExistsId&gt;
  * @param id  %String	
  * @return the java.lang.Boolean
  * @throws CacheException  the cache exception
  */
  public static Boolean sys_ExistsId(Database db, String id) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[1];
    dh[0] = new Dataholder(id);

    return db.runClassMethod(CACHE_CLASS_NAME, "%ExistsId", dh, 0).getBoolean();
  }



    

 /**
  * &lt;method %GetParameter&gt;
  * @return the String
  * @throws CacheException  the cache exception
  */
  public static String sys_GetParameter(Database db) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[0];

    // With no parameter name given, this sends an empty argument list.
    return db.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", dh, 0).getString();
  }

  public static String sys_GetParameter(Database db, String parmName) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[1];
    dh[0] = new Dataholder(parmName);

    return db.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", dh, 0).getString();
  }



    

 /**
  * &lt;method %IsA&gt;
  * @param classname  %CacheString	
  * @return the java.lang.Integer
  * @throws CacheException  the cache exception
  */
  public static Integer sys_IsA(Database db, String classname) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[1];
    dh[0] = new Dataholder(classname);

    // %IsA comes back as an Integer, not a Boolean, so compare it numerically.
    return db.runClassMethod(CACHE_CLASS_NAME, "%IsA", dh, 0).getInteger();
  }



    

 /**
  * &lt;method %KillExtent&gt;
  * @throws CacheException  the cache exception
  */
  public static void sys_KillExtent(Database db) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[0];

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%KillExtent", dh, 0));

  }



    

 /**
  * &lt;method %PackageName&gt;
  * @return the String
  * @throws CacheException  the cache exception
  */
  public static String sys_PackageName(Database db) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[0];

    return db.runClassMethod(CACHE_CLASS_NAME, "%PackageName", dh, 0).getString();
  }



    

 /**
  * &lt;method %PurgeIndices&gt;
  * @throws CacheException  the cache exception
  */
  public static void sys_PurgeIndices(Database db) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[0];

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices", dh, 0));

  }

  public static void sys_PurgeIndices(Database db, SList id) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[1];
    dh[0] = new Dataholder(id);

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices", dh, 0));

  }



    

 /**
  * &lt;method %SortBegin&gt;
  * @throws CacheException  the cache exception
  */
  public static void sys_SortBegin(Database db) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[0];

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", dh, 0));

  }

  public static void sys_SortBegin(Database db, SList id) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[1];
    dh[0] = new Dataholder(id);

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", dh, 0));

  }

  public static void sys_SortBegin(Database db, SList id, Integer expectedtotal) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[2];
    dh[0] = new Dataholder(id);
    // Arguments must stay in the order id, then expectedtotal.
    dh[1] = new Dataholder(expectedtotal);

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", dh, 0));

  }



    

 /**
  * &lt;method %SortEnd&gt;
  * @throws CacheException  the cache exception
  */
  public static void sys_SortEnd(Database db) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[0];

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", dh, 0));

  }

  public static void sys_SortEnd(Database db, SList id) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[1];
    dh[0] = new Dataholder(id);

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", dh, 0));

  }

  public static void sys_SortEnd(Database db, SList id, Integer commit) throws CacheException {
    com.selberix.cache.Dataholder[] dh = new com.selberix.cache.Dataholder[2];
    dh[0] = new Dataholder(id);
    // Arguments must stay in the order id, then commit.
    dh[1] = new Dataholder(commit);

    db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", dh, 0));

  }



 /**
 * get a query named %Dictionary.IndexDefinition_Extent
 * @return a CacheQuery object
 * @throws CacheException  the cache exception
 */
 public static CacheQuery query_Extent (Database db) throws CacheException
 {
   // This names the query by its full server name. The two numbers are passed to CacheQuery as
   // they stand.
   return new CacheQuery (db, "%Dictionary.IndexDefinition_Extent", 0, 0);
 }



 /**
 * get a query named %Dictionary.IndexDefinition_Summary
 * @return a CacheQuery object
 * @throws CacheException  the cache exception
 */
 public static CacheQuery query_Summary (Database db) throws CacheException
 {
   // This query passes 1 and 2 where the Extent query passes 0 and 0. Keep these in step with the
   // server query if it changes.
   return new CacheQuery (db, "%Dictionary.IndexDefinition_Summary", 1, 2);
 }



  /**
   * loadClass turns the checked ClassNotFoundException into a NoClassDefFoundError. Callers
   * therefore need no throws clause for it, but a missing class ends as an Error, not a
   * CacheException.
   */
  static Class loadClass (String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * These constants address the server class through the Database calls, so they must match the
   * name the server uses exactly.
   */
  private static String CACHE_CLASS_NAME = "%Dictionary.IndexDefinition";
  /**
   * The ii, jj and kk triples are passed unchanged to getProperty, setProperty and checkZobjValid.
   * ii and kk are equal up to Name (8), then drift apart: Parameters is ii 10 and kk 9, parent is
   * ii 18 and kk 16. Never compute one from the other; edit each value on its own.
   */
  private static int ii_Condition = 3;
  private static int jj_Condition = 0;
  private static int kk_Condition = 3;
  private static int ii_Data = 4;
  private static int jj_Data = 0;
  private static int kk_Data = 4;
  private static int ii_Description = 5;
  private static int jj_Description = 0;
  private static int kk_Description = 5;
  private static int ii_Extent = 6;
  private static int jj_Extent = 0;
  private static int kk_Extent = 6;
  private static int ii_IdKey = 7;
  private static int jj_IdKey = 0;
  private static int kk_IdKey = 7;
  private static int ii_Name = 8;
  private static int jj_Name = 0;
  private static int kk_Name = 8;
  /**
   * From here on, ii runs ahead of kk. ii skips 9, and later 17, while kk stays consecutive.
   */
  private static int ii_Parameters = 10;
  private static int jj_Parameters = 0;
  private static int kk_Parameters = 9;
  private static int ii_PrimaryKey = 11;
  private static int jj_PrimaryKey = 0;
  private static int kk_PrimaryKey = 10;
  private static int ii_Properties = 12;
  private static int jj_Properties = 0;
  private static int kk_Properties = 11;
  private static int ii_SequenceNumber = 13;
  private static int jj_SequenceNumber = 0;
  private static int kk_SequenceNumber = 12;
  private static int ii_SqlName = 14;
  private static int jj_SqlName = 0;
  private static int kk_SqlName = 13;
  private static int ii_Type = 15;
  private static int jj_Type = 0;
  private static int kk_Type = 14;
  private static int ii_Unique = 16;
  private static int jj_Unique = 0;
  private static int kk_Unique = 15;
  private static int ii_parent = 18;
  private static int jj_parent = 0;
  private static int kk_parent = 16;
  /**
   * This holds the Class object that loadClass returns. It is filled on the first call to
   * checkAllFieldsValid or checkAllMethods, and reused after that.
   */
  static Class indexDefinitionClass;
}
