/*
 * Wraps records of the server class named in CACHE_CLASS_NAME. An instance holds a server object
 * in the inherited mInternal. All getters, and every setter except setName, reach that object
 * through getProperty or setProperty, using a fixed triple of static indexes plus the property
 * name as a string. Static helpers open, delete and test records by Id or Oid through the
 * SysDatabase cast of the Database argument, while the sys_ methods and NormalizeClassname run
 * named server class methods through runClassMethod with their arguments packed into a Dataholder
 * array. Results that carry a status go to parseStatus rather than back to the caller, and the
 * check methods and query_ factories pass the same class name to CacheGeneric and CacheQuery.
 */
package com.selberix.classes.Dictionary;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.Persistent;
import com.selberix.classes.RegisteredObject;
import com.selberix.classes.RelationshipObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheClass;

/**
 * Relies on the inherited mInternal for all per-record work and on the inherited getDatabase in
 * NameSet; static members never touch an instance and need a Database argument instead.
 */
public class ClassDefinition extends com.selberix.classes.Persistent {

    // class name as known in Cache
    private static String CACHE_CLASS_NAME = "%Dictionary.ClassDefinition";


    /**
     * Each property owns three static ints ending in its name: the ii_ and jj_ values go to
     * getProperty, all three go to setProperty and checkZobjValid, and the jj_ value is 0 for
     * every property. For the first eleven properties the ii_ and kk_ values are equal, 3 through
     * 13.
     */
    private static int ii_Abstract = 3;
    private static int jj_Abstract = 0;
    private static int kk_Abstract = 3;
    private static int ii_ClassDefinitionError = 4;
    private static int jj_ClassDefinitionError = 0;
    private static int kk_ClassDefinitionError = 4;
    private static int ii_ClassType = 5;
    private static int jj_ClassType = 0;
    private static int kk_ClassType = 5;
    private static int ii_ClientDataType = 6;
    private static int jj_ClientDataType = 0;
    private static int kk_ClientDataType = 6;
    private static int ii_ClientName = 7;
    private static int jj_ClientName = 0;
    private static int kk_ClientName = 7;
    private static int ii_CompileAfter = 8;
    private static int jj_CompileAfter = 0;
    private static int kk_CompileAfter = 8;
    private static int ii_DdlAllowed = 9;
    private static int jj_DdlAllowed = 0;
    private static int kk_DdlAllowed = 9;
    private static int ii_Deployed = 10;
    private static int jj_Deployed = 0;
    private static int kk_Deployed = 10;
    private static int ii_Description = 11;
    private static int jj_Description = 0;
    private static int kk_Description = 11;
    private static int ii_Dynamic = 12;
    private static int jj_Dynamic = 0;
    private static int kk_Dynamic = 12;
    private static int ii_Final = 13;
    private static int jj_Final = 0;
    private static int kk_Final = 13;
    /**
     * From here the ii_ and kk_ values part ways: kk_ keeps counting by one, while ii_ skips the
     * value 14 just before this relationship-valued property, so ForeignKeys gets 15 against 14.
     */
    private static int ii_ForeignKeys = 15;
    private static int jj_ForeignKeys = 0;
    private static int kk_ForeignKeys = 14;
    /**
     * The gap of one carries on to the scalar properties that follow: Hidden is 16 against 15, and
     * the difference only grows at the next relationship-valued property.
     */
    private static int ii_Hidden = 16;
    private static int jj_Hidden = 0;
    private static int kk_Hidden = 15;
    private static int ii_Import = 17;
    private static int jj_Import = 0;
    private static int kk_Import = 16;
    private static int ii_IncludeCode = 18;
    private static int jj_IncludeCode = 0;
    private static int kk_IncludeCode = 17;
    private static int ii_IncludeGenerator = 19;
    private static int jj_IncludeGenerator = 0;
    private static int kk_IncludeGenerator = 18;
    /**
     * A second skipped ii_ value, 20, sits before this relationship-valued property, so the
     * difference becomes two: 21 minus 2 gives the kk_ value 19.
     */
    private static int ii_Indices = 21;
    private static int jj_Indices = 0;
    private static int kk_Indices = 19;
    private static int ii_Language = 22;
    private static int jj_Language = 0;
    private static int kk_Language = 20;
    /**
     * Skipped value 23 makes the difference three: 24 minus 3 gives 21.
     */
    private static int ii_Methods = 24;
    private static int jj_Methods = 0;
    private static int kk_Methods = 21;
    private static int ii_ModificationAuxiliary = 25;
    private static int jj_ModificationAuxiliary = 0;
    private static int kk_ModificationAuxiliary = 22;
    private static int ii_ModificationLevel = 26;
    private static int jj_ModificationLevel = 0;
    private static int kk_ModificationLevel = 23;
    private static int ii_Modified = 27;
    private static int jj_Modified = 0;
    private static int kk_Modified = 24;
    private static int ii_Name = 28;
    private static int jj_Name = 0;
    private static int kk_Name = 25;
    private static int ii_NoContext = 29;
    private static int jj_NoContext = 0;
    private static int kk_NoContext = 26;
    private static int ii_OdbcType = 30;
    private static int jj_OdbcType = 0;
    private static int kk_OdbcType = 27;
    private static int ii_Owner = 31;
    private static int jj_Owner = 0;
    private static int kk_Owner = 28;
    /**
     * Each of the eleven relationship-valued properties has one skipped ii_ value just before it,
     * and no other property does; for Parameters, the fourth, 33 minus 4 gives 29.
     */
    private static int ii_Parameters = 33;
    private static int jj_Parameters = 0;
    private static int kk_Parameters = 29;
    private static int ii_ProcedureBlock = 34;
    private static int jj_ProcedureBlock = 0;
    private static int kk_ProcedureBlock = 30;
    /**
     * Fifth gap, at 35: 36 minus 5 gives 31.
     */
    private static int ii_Projections = 36;
    private static int jj_Projections = 0;
    private static int kk_Projections = 31;
    /**
     * Sixth gap, at 37: 38 minus 6 gives 32.
     */
    private static int ii_Properties = 38;
    private static int jj_Properties = 0;
    private static int kk_Properties = 32;
    private static int ii_PropertyClass = 39;
    private static int jj_PropertyClass = 0;
    private static int kk_PropertyClass = 33;
    /**
     * Seventh gap, at 40: 41 minus 7 gives 34.
     */
    private static int ii_Queries = 41;
    private static int jj_Queries = 0;
    private static int kk_Queries = 34;
    private static int ii_SoapBindingStyle = 42;
    private static int jj_SoapBindingStyle = 0;
    private static int kk_SoapBindingStyle = 35;
    private static int ii_SoapBodyUse = 43;
    private static int jj_SoapBodyUse = 0;
    private static int kk_SoapBodyUse = 36;
    private static int ii_SqlCategory = 44;
    private static int jj_SqlCategory = 0;
    private static int kk_SqlCategory = 37;
    private static int ii_SqlRoutinePrefix = 45;
    private static int jj_SqlRoutinePrefix = 0;
    private static int kk_SqlRoutinePrefix = 38;
    private static int ii_SqlRowIdName = 46;
    private static int jj_SqlRowIdName = 0;
    private static int kk_SqlRowIdName = 39;
    private static int ii_SqlRowIdPrivate = 47;
    private static int jj_SqlRowIdPrivate = 0;
    private static int kk_SqlRowIdPrivate = 40;
    private static int ii_SqlTableName = 48;
    private static int jj_SqlTableName = 0;
    private static int kk_SqlTableName = 41;
    private static int ii_StorageStrategy = 49;
    private static int jj_StorageStrategy = 0;
    private static int kk_StorageStrategy = 42;
    /**
     * Eighth gap, at 50: 51 minus 8 gives 43.
     */
    private static int ii_Storages = 51;
    private static int jj_Storages = 0;
    private static int kk_Storages = 43;
    private static int ii_Super = 52;
    private static int jj_Super = 0;
    private static int kk_Super = 44;
    private static int ii_System = 53;
    private static int jj_System = 0;
    private static int kk_System = 45;
    private static int ii_TimeChanged = 54;
    private static int jj_TimeChanged = 0;
    private static int kk_TimeChanged = 46;
    private static int ii_TimeCreated = 55;
    private static int jj_TimeCreated = 0;
    private static int kk_TimeCreated = 47;
    /**
     * Ninth gap, at 56: 57 minus 9 gives 48.
     */
    private static int ii_Triggers = 57;
    private static int jj_Triggers = 0;
    private static int kk_Triggers = 48;
    /**
     * Tenth gap, at 58: 59 minus 10 gives 49.
     */
    private static int ii_UDLTexts = 59;
    private static int jj_UDLTexts = 0;
    private static int kk_UDLTexts = 49;
    private static int ii_ViewQuery = 60;
    private static int jj_ViewQuery = 0;
    private static int kk_ViewQuery = 50;
    /**
     * Last triple: the eleventh gap, at 61, gives 62 minus 11 equal to 51, which is also the 49th
     * consecutive kk_ value counted up from 3, one per property.
     */
    private static int ii_XDatas = 62;
    private static int jj_XDatas = 0;
    private static int kk_XDatas = 51;




    /**
     * Wraps a CacheObject obtained elsewhere and hands it to the superclass unchanged; nothing
     * here checks that it belongs to CACHE_CLASS_NAME.
     */
    public ClassDefinition(CacheObject cacheobjectIn) throws CacheException {
        super(cacheobjectIn);
    }


    // get new record object
    public ClassDefinition(Database dbin) throws CacheException {
        // Casts dbin to SysDatabase, so a Database of any other implementation fails with
        // ClassCastException before any server object is created.
        super(((SysDatabase) dbin).newCacheObject(CACHE_CLASS_NAME));
    }


    // open record onject by Id
    public static RegisteredObject _open(Database dbin, com.selberix.objects.Id id) throws CacheException {
        // Sends the Id in its string form and lets the opened CacheObject build its own Java
        // wrapper; the result is typed as RegisteredObject, so reaching ClassDefinition members
        // needs a cast.
        return (RegisteredObject) ((SysDatabase) dbin).openCacheObject(CACHE_CLASS_NAME, id.toString()).newJavaInstance();
    }

    // open record onject by Id with locking
    public static RegisteredObject _open(Database dbin, com.selberix.objects.Id id, int locks) throws CacheException {
        // Same as the plain Id open, but the locks value is forwarded to openCacheObject without
        // being checked here.
        return (RegisteredObject) ((SysDatabase) dbin).openCacheObject(CACHE_CLASS_NAME, id.toString(), locks).newJavaInstance();
    }


    // open record onject by Oid
    public static RegisteredObject _open(Database dbin, com.selberix.objects.Oid oid) throws CacheException {
        // The Oid variant passes oid.getData() where the Id variant passes a string; otherwise the
        // path through SysDatabase and newJavaInstance is the same.
        return (RegisteredObject) ((SysDatabase) dbin).openCacheObject(CACHE_CLASS_NAME, oid.getData()).newJavaInstance();
    }

    // open record onject by Oid with locking
    public static RegisteredObject _open(Database dbin, com.selberix.objects.Oid oid, int locks) throws CacheException {
        // Oid open with locks; the locks value goes through unchecked, as in the Id overload.
        return (RegisteredObject) ((SysDatabase) dbin).openCacheObject(CACHE_CLASS_NAME, oid.getData(), locks).newJavaInstance();
    }


    // delete by Id
    public static void delete(Database dbin, com.selberix.objects.Id id) throws CacheException {
        ((SysDatabase) dbin).deleteObject(CACHE_CLASS_NAME, id);
    }

    // delete by Id
    public static void delete(Database dbin, com.selberix.objects.Id id, int locks) throws CacheException {
        ((SysDatabase) dbin).deleteObject(CACHE_CLASS_NAME, id, locks);
    }


    // delete by Id
    public static void _deleteId(Database dbin, com.selberix.objects.Id id) throws CacheException {
        // Only forwards to delete, so both names share one behaviour; a change to delete changes
        // this as well.
        ClassDefinition.delete(dbin, id);
    }

    // delete by Id with locking
    public static void _deleteId(Database dbin, com.selberix.objects.Id id, int locks) throws CacheException {
        // Forwards with locks to the three-argument delete.
        ClassDefinition.delete(dbin, id, locks);
    }


    /**
     * Returns a primitive from SysDatabase.existsObject keyed by Id; the Oid overload below takes
     * the Persistent.exists route instead.
     */
    public static boolean exists(Database dbin, com.selberix.objects.Id id) throws CacheException {
        return ((SysDatabase) dbin).existsObject(CACHE_CLASS_NAME, id);
    }


    public static Boolean _existsId(Database dbin, com.selberix.objects.Id id) throws CacheException {
        // Boxes the primitive from exists for callers that need an object; a CacheException from
        // exists passes straight through.
        return new Boolean(exists(dbin, id));
    }


    public static String getCacheClassName() {
        return CACHE_CLASS_NAME;
    }


    /**
     * Asks the wrapped object rather than a Database, so it needs a constructed instance and
     * cannot be called statically.
     */
    public CacheClass getCacheClass() throws CacheException {
        return mInternal.getCacheClass();
    }


    public static void checkAllFieldsValid(Database dbin) throws CacheException {
        // Passes the server class name and the Java Class to CacheGeneric. The ternary loads the
        // Class on the first call and stores it in classDefinitionClass, so later calls reuse the
        // stored value and skip Class.forName.
        com.selberix.classes.CacheGeneric.checkAllFieldsValid(dbin, CACHE_CLASS_NAME, classDefinitionClass != null ? classDefinitionClass : (classDefinitionClass = classForName("com.selberix.classes.Dictionary.ClassDefinition")));
    }

    /**
     * Unlike exists(Database, Id), this goes through Persistent.exists with the class name as the
     * third argument and needs no SysDatabase cast here.
     */
    public static boolean exists(Database db, Oid oid) throws CacheException {
        return Persistent.exists(db, oid, CACHE_CLASS_NAME);
    }


    /**
     * Uses the same lazily filled classDefinitionClass as checkAllFieldsValid, so whichever of the
     * two runs first pays for the lookup.
     */
    public static void checkAllMethods(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkAllMethods(dbin, CACHE_CLASS_NAME, classDefinitionClass != null ? classDefinitionClass : (classDefinitionClass = classForName("com.selberix.classes.Dictionary.ClassDefinition")));
    }

    /***** Start property Abstract ******/
    public static void checkAbstractValid(Database dbin) throws CacheException {
        // Each check method hands CacheGeneric the property name together with the same index
        // triple that its getter and setter use, here 3, 0 and 3; a triple changed in one place
        // and not the others would send different numbers to each call.
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Abstract", ii_Abstract, jj_Abstract, kk_Abstract);
    }

    public Boolean getAbstract() throws CacheException {
        // Scalar getters pass 0 as the fourth argument and never pass the kk_ value; the returned
        // Dataholder is unwrapped with the typed accessor matching the Java type, getBoolean here.
        return (Boolean) mInternal.getProperty(ii_Abstract, jj_Abstract, 0, "Abstract").getBoolean();
    }

    public void setAbstract(Boolean value) throws CacheException {
        // Setters wrap the value in a Dataholder and pass all three indexes with 0 for scalar
        // properties; a null Boolean is wrapped as is, with no check in this class.
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Abstract, jj_Abstract, kk_Abstract, 0, "Abstract", dh);
    }
    /***** End property Abstract ******/

    /***** Start property ClassDefinitionError ******/
    public static void checkClassDefinitionErrorValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "ClassDefinitionError", ii_ClassDefinitionError, jj_ClassDefinitionError, kk_ClassDefinitionError);
    }

    public Boolean getClassDefinitionError() throws CacheException {
        // Same scalar pattern as Abstract, with indexes 4 and 0.
        return (Boolean) mInternal.getProperty(ii_ClassDefinitionError, jj_ClassDefinitionError, 0, "ClassDefinitionError").getBoolean();
    }

    public void setClassDefinitionError(Boolean value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_ClassDefinitionError, jj_ClassDefinitionError, kk_ClassDefinitionError, 0, "ClassDefinitionError", dh);
    }
    /***** End property ClassDefinitionError ******/

    /***** Start property ClassType ******/
    public static void checkClassTypeValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "ClassType", ii_ClassType, jj_ClassType, kk_ClassType);
    }

    public String getClassType() throws CacheException {
        // Read through getString, the accessor used by every String-typed property in this class.
        return (String) mInternal.getProperty(ii_ClassType, jj_ClassType, 0, "ClassType").getString();
    }

    public void setClassType(String value) throws CacheException {
        // Wraps the String for setProperty with indexes 5, 0 and 5 and the scalar flag 0.
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_ClassType, jj_ClassType, kk_ClassType, 0, "ClassType", dh);
    }
    /***** End property ClassType ******/

    /***** Start property ClientDataType ******/
    public static void checkClientDataTypeValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "ClientDataType", ii_ClientDataType, jj_ClientDataType, kk_ClientDataType);
    }

    public String getClientDataType() throws CacheException {
        return (String) mInternal.getProperty(ii_ClientDataType, jj_ClientDataType, 0, "ClientDataType").getString();
    }

    public void setClientDataType(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_ClientDataType, jj_ClientDataType, kk_ClientDataType, 0, "ClientDataType", dh);
    }
    /***** End property ClientDataType ******/

    /***** Start property ClientName ******/
    public static void checkClientNameValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "ClientName", ii_ClientName, jj_ClientName, kk_ClientName);
    }

    public String getClientName() throws CacheException {
        return (String) mInternal.getProperty(ii_ClientName, jj_ClientName, 0, "ClientName").getString();
    }

    public void setClientName(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_ClientName, jj_ClientName, kk_ClientName, 0, "ClientName", dh);
    }
    /***** End property ClientName ******/

    /***** Start property CompileAfter ******/
    public static void checkCompileAfterValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "CompileAfter", ii_CompileAfter, jj_CompileAfter, kk_CompileAfter);
    }

    public String getCompileAfter() throws CacheException {
        // String getter with indexes 8 and 0; its setter below adds the kk_ value 8.
        return (String) mInternal.getProperty(ii_CompileAfter, jj_CompileAfter, 0, "CompileAfter").getString();
    }

    public void setCompileAfter(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_CompileAfter, jj_CompileAfter, kk_CompileAfter, 0, "CompileAfter", dh);
    }
    /***** End property CompileAfter ******/

    /***** Start property DdlAllowed ******/
    public static void checkDdlAllowedValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "DdlAllowed", ii_DdlAllowed, jj_DdlAllowed, kk_DdlAllowed);
    }

    public Boolean getDdlAllowed() throws CacheException {
        // Boolean getter with indexes 9 and 0.
        return (Boolean) mInternal.getProperty(ii_DdlAllowed, jj_DdlAllowed, 0, "DdlAllowed").getBoolean();
    }

    public void setDdlAllowed(Boolean value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_DdlAllowed, jj_DdlAllowed, kk_DdlAllowed, 0, "DdlAllowed", dh);
    }
    /***** End property DdlAllowed ******/

    /***** Start property Deployed ******/
    public static void checkDeployedValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Deployed", ii_Deployed, jj_Deployed, kk_Deployed);
    }

    public Boolean getDeployed() throws CacheException {
        return (Boolean) mInternal.getProperty(ii_Deployed, jj_Deployed, 0, "Deployed").getBoolean();
    }

    public void setDeployed(Boolean value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Deployed, jj_Deployed, kk_Deployed, 0, "Deployed", dh);
    }
    /***** End property Deployed ******/

    /***** Start property Description ******/
    public static void checkDescriptionValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Description", ii_Description, jj_Description, kk_Description);
    }

    public String getDescription() throws CacheException {
        // Indexes 11 and 0; the value is returned as whatever string getString yields, without
        // trimming or checks here.
        return (String) mInternal.getProperty(ii_Description, jj_Description, 0, "Description").getString();
    }

    public void setDescription(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Description, jj_Description, kk_Description, 0, "Description", dh);
    }
    /***** End property Description ******/

    /***** Start property Dynamic ******/
    public static void checkDynamicValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Dynamic", ii_Dynamic, jj_Dynamic, kk_Dynamic);
    }

    public Boolean getDynamic() throws CacheException {
        return (Boolean) mInternal.getProperty(ii_Dynamic, jj_Dynamic, 0, "Dynamic").getBoolean();
    }

    public void setDynamic(Boolean value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Dynamic, jj_Dynamic, kk_Dynamic, 0, "Dynamic", dh);
    }
    /***** End property Dynamic ******/

    /***** Start property Final ******/
    public static void checkFinalValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Final", ii_Final, jj_Final, kk_Final);
    }

    public Boolean getFinal() throws CacheException {
        // Last property whose ii_ and kk_ values match, 13 and 13; the next one starts the offset.
        return (Boolean) mInternal.getProperty(ii_Final, jj_Final, 0, "Final").getBoolean();
    }

    public void setFinal(Boolean value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Final, jj_Final, kk_Final, 0, "Final", dh);
    }
    /***** End property Final ******/

    /***** Start property ForeignKeys ******/
    public static void checkForeignKeysValid(Database dbin) throws CacheException {
        // Passes 15, 0 and 14: the first check whose ii_ and kk_ values differ.
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "ForeignKeys", ii_ForeignKeys, jj_ForeignKeys, kk_ForeignKeys);
    }

    public RelationshipObject getForeignKeys() throws CacheException {
        // Relationship getters pass 1 instead of 0 and read the result with getCacheObject. When
        // that yields null the method returns null instead of building a wrapper, so callers have
        // to handle a missing relationship.
        CacheObject obj = mInternal.getProperty(ii_ForeignKeys, jj_ForeignKeys, 1, "ForeignKeys").getCacheObject();
        if (obj == null)
            return null;
        // newJavaInstance chooses the Java wrapper; if it is not a RelationshipObject, the cast
        // throws ClassCastException.
        return (RelationshipObject) obj.newJavaInstance();
    }

    public void setForeignKeys(RelationshipObject value) throws CacheException {
        // Relationship setters pass 1 as well, matching the getter; a null value is wrapped
        // without a check here.
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_ForeignKeys, jj_ForeignKeys, kk_ForeignKeys, 1, "ForeignKeys", dh);
    }
    /***** End property ForeignKeys ******/

    /***** Start property Hidden ******/
    public static void checkHiddenValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Hidden", ii_Hidden, jj_Hidden, kk_Hidden);
    }

    public Boolean getHidden() throws CacheException {
        // Scalar flag 0 with the offset indexes 16 and 0; kk_ value 15 is used only by the setter
        // and check.
        return (Boolean) mInternal.getProperty(ii_Hidden, jj_Hidden, 0, "Hidden").getBoolean();
    }

    public void setHidden(Boolean value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Hidden, jj_Hidden, kk_Hidden, 0, "Hidden", dh);
    }
    /***** End property Hidden ******/

    /***** Start property Import ******/
    public static void checkImportValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Import", ii_Import, jj_Import, kk_Import);
    }

    public String getImport() throws CacheException {
        return (String) mInternal.getProperty(ii_Import, jj_Import, 0, "Import").getString();
    }

    public void setImport(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Import, jj_Import, kk_Import, 0, "Import", dh);
    }
    /***** End property Import ******/

    /***** Start property IncludeCode ******/
    public static void checkIncludeCodeValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "IncludeCode", ii_IncludeCode, jj_IncludeCode, kk_IncludeCode);
    }

    public String getIncludeCode() throws CacheException {
        // String getter with indexes 18 and 0; the setter below adds the kk_ value 17.
        return (String) mInternal.getProperty(ii_IncludeCode, jj_IncludeCode, 0, "IncludeCode").getString();
    }

    public void setIncludeCode(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_IncludeCode, jj_IncludeCode, kk_IncludeCode, 0, "IncludeCode", dh);
    }
    /***** End property IncludeCode ******/

    /***** Start property IncludeGenerator ******/
    public static void checkIncludeGeneratorValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "IncludeGenerator", ii_IncludeGenerator, jj_IncludeGenerator, kk_IncludeGenerator);
    }

    public String getIncludeGenerator() throws CacheException {
        return (String) mInternal.getProperty(ii_IncludeGenerator, jj_IncludeGenerator, 0, "IncludeGenerator").getString();
    }

    public void setIncludeGenerator(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_IncludeGenerator, jj_IncludeGenerator, kk_IncludeGenerator, 0, "IncludeGenerator", dh);
    }
    /***** End property IncludeGenerator ******/

    /***** Start property Indices ******/
    public static void checkIndicesValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Indices", ii_Indices, jj_Indices, kk_Indices);
    }

    public RelationshipObject getIndices() throws CacheException {
        // Flag 1 with ii_ value 21; null from getCacheObject returns null, as for every
        // relationship getter.
        CacheObject obj = mInternal.getProperty(ii_Indices, jj_Indices, 1, "Indices").getCacheObject();
        if (obj == null)
            return null;
        return (RelationshipObject) obj.newJavaInstance();
    }

    public void setIndices(RelationshipObject value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Indices, jj_Indices, kk_Indices, 1, "Indices", dh);
    }
    /***** End property Indices ******/

    /***** Start property Language ******/
    public static void checkLanguageValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Language", ii_Language, jj_Language, kk_Language);
    }

    public String getLanguage() throws CacheException {
        // Indexes 22 and 0; the setter and check use the kk_ value 20, which is two lower.
        return (String) mInternal.getProperty(ii_Language, jj_Language, 0, "Language").getString();
    }

    public void setLanguage(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Language, jj_Language, kk_Language, 0, "Language", dh);
    }
    /***** End property Language ******/

    /***** Start property Methods ******/
    public static void checkMethodsValid(Database dbin) throws CacheException {
        // Passes 24, 0 and 21: ii_ and kk_ values three apart after the third skipped ii_ value.
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Methods", ii_Methods, jj_Methods, kk_Methods);
    }

    public RelationshipObject getMethods() throws CacheException {
        // Relationship read with flag 1; returns null when no CacheObject comes back.
        CacheObject obj = mInternal.getProperty(ii_Methods, jj_Methods, 1, "Methods").getCacheObject();
        if (obj == null)
            return null;
        return (RelationshipObject) obj.newJavaInstance();
    }

    public void setMethods(RelationshipObject value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Methods, jj_Methods, kk_Methods, 1, "Methods", dh);
    }
    /***** End property Methods ******/

    /***** Start property ModificationAuxiliary ******/
    public static void checkModificationAuxiliaryValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "ModificationAuxiliary", ii_ModificationAuxiliary, jj_ModificationAuxiliary, kk_ModificationAuxiliary);
    }

    public String getModificationAuxiliary() throws CacheException {
        return (String) mInternal.getProperty(ii_ModificationAuxiliary, jj_ModificationAuxiliary, 0, "ModificationAuxiliary").getString();
    }

    public void setModificationAuxiliary(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_ModificationAuxiliary, jj_ModificationAuxiliary, kk_ModificationAuxiliary, 0, "ModificationAuxiliary", dh);
    }
    /***** End property ModificationAuxiliary ******/

    /***** Start property ModificationLevel ******/
    public static void checkModificationLevelValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "ModificationLevel", ii_ModificationLevel, jj_ModificationLevel, kk_ModificationLevel);
    }

    public Integer getModificationLevel() throws CacheException {
        // Unwrapped with getInteger; ModificationLevel is the only property of this class read as
        // an Integer.
        return (Integer) mInternal.getProperty(ii_ModificationLevel, jj_ModificationLevel, 0, "ModificationLevel").getInteger();
    }

    public void setModificationLevel(Integer value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_ModificationLevel, jj_ModificationLevel, kk_ModificationLevel, 0, "ModificationLevel", dh);
    }
    /***** End property ModificationLevel ******/

    /***** Start property Modified ******/
    public static void checkModifiedValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Modified", ii_Modified, jj_Modified, kk_Modified);
    }

    public String getModified() throws CacheException {
        // Despite the name, read as a String, not a Boolean, through getString.
        return (String) mInternal.getProperty(ii_Modified, jj_Modified, 0, "Modified").getString();
    }

    public void setModified(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Modified, jj_Modified, kk_Modified, 0, "Modified", dh);
    }
    /***** End property Modified ******/

    /***** Start property Name ******/
    public static void checkNameValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Name", ii_Name, jj_Name, kk_Name);
    }

    public String getName() throws CacheException {
        // The getter follows the usual scalar pattern with indexes 28 and 0; only the setter
        // differs.
        return (String) mInternal.getProperty(ii_Name, jj_Name, 0, "Name").getString();
    }

    public void setName(String value) throws CacheException {
        // Unlike every other setter, this one skips setProperty and runs the server instance
        // method NameSet. The name is therefore set by server-side code and the returned status is
        // checked there, while checkNameValid still checks the 28, 0, 25 triple that only the
        // getter partly uses.
        this.NameSet(value);
    }
    /***** End property Name ******/

    /***** Start property NoContext ******/
    public static void checkNoContextValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "NoContext", ii_NoContext, jj_NoContext, kk_NoContext);
    }

    public Boolean getNoContext() throws CacheException {
        return (Boolean) mInternal.getProperty(ii_NoContext, jj_NoContext, 0, "NoContext").getBoolean();
    }

    public void setNoContext(Boolean value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_NoContext, jj_NoContext, kk_NoContext, 0, "NoContext", dh);
    }
    /***** End property NoContext ******/

    /***** Start property OdbcType ******/
    public static void checkOdbcTypeValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "OdbcType", ii_OdbcType, jj_OdbcType, kk_OdbcType);
    }

    public String getOdbcType() throws CacheException {
        // String getter with indexes 30 and 0.
        return (String) mInternal.getProperty(ii_OdbcType, jj_OdbcType, 0, "OdbcType").getString();
    }

    public void setOdbcType(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_OdbcType, jj_OdbcType, kk_OdbcType, 0, "OdbcType", dh);
    }
    /***** End property OdbcType ******/

    /***** Start property Owner ******/
    public static void checkOwnerValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Owner", ii_Owner, jj_Owner, kk_Owner);
    }

    public String getOwner() throws CacheException {
        // String getter with indexes 31 and 0; the setter and check use the kk_ value 28.
        return (String) mInternal.getProperty(ii_Owner, jj_Owner, 0, "Owner").getString();
    }

    public void setOwner(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Owner, jj_Owner, kk_Owner, 0, "Owner", dh);
    }
    /***** End property Owner ******/

    /***** Start property Parameters ******/
    public static void checkParametersValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Parameters", ii_Parameters, jj_Parameters, kk_Parameters);
    }

    public RelationshipObject getParameters() throws CacheException {
        // Relationship read with flag 1 and ii_ value 33; a null CacheObject gives a null return.
        CacheObject obj = mInternal.getProperty(ii_Parameters, jj_Parameters, 1, "Parameters").getCacheObject();
        if (obj == null)
            return null;
        return (RelationshipObject) obj.newJavaInstance();
    }

    public void setParameters(RelationshipObject value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Parameters, jj_Parameters, kk_Parameters, 1, "Parameters", dh);
    }
    /***** End property Parameters ******/

    /***** Start property ProcedureBlock ******/
    public static void checkProcedureBlockValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "ProcedureBlock", ii_ProcedureBlock, jj_ProcedureBlock, kk_ProcedureBlock);
    }

    public Boolean getProcedureBlock() throws CacheException {
        // Boolean getter with indexes 34 and 0.
        return (Boolean) mInternal.getProperty(ii_ProcedureBlock, jj_ProcedureBlock, 0, "ProcedureBlock").getBoolean();
    }

    public void setProcedureBlock(Boolean value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_ProcedureBlock, jj_ProcedureBlock, kk_ProcedureBlock, 0, "ProcedureBlock", dh);
    }
    /***** End property ProcedureBlock ******/

    /***** Start property Projections ******/
    public static void checkProjectionsValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Projections", ii_Projections, jj_Projections, kk_Projections);
    }

    public RelationshipObject getProjections() throws CacheException {
        // Relationship getter with ii_ value 36; the cast follows the same null check as the
        // others.
        CacheObject obj = mInternal.getProperty(ii_Projections, jj_Projections, 1, "Projections").getCacheObject();
        if (obj == null)
            return null;
        return (RelationshipObject) obj.newJavaInstance();
    }

    public void setProjections(RelationshipObject value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Projections, jj_Projections, kk_Projections, 1, "Projections", dh);
    }
    /***** End property Projections ******/

    /***** Start property Properties ******/
    public static void checkPropertiesValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Properties", ii_Properties, jj_Properties, kk_Properties);
    }

    public RelationshipObject getProperties() throws CacheException {
        // Relationship getter with ii_ value 38; null from the server stays null.
        CacheObject obj = mInternal.getProperty(ii_Properties, jj_Properties, 1, "Properties").getCacheObject();
        if (obj == null)
            return null;
        return (RelationshipObject) obj.newJavaInstance();
    }

    public void setProperties(RelationshipObject value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Properties, jj_Properties, kk_Properties, 1, "Properties", dh);
    }
    /***** End property Properties ******/

    /***** Start property PropertyClass ******/
    public static void checkPropertyClassValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "PropertyClass", ii_PropertyClass, jj_PropertyClass, kk_PropertyClass);
    }

    public String getPropertyClass() throws CacheException {
        // String getter with indexes 39 and 0; the kk_ value 33 appears only in the setter and
        // check.
        return (String) mInternal.getProperty(ii_PropertyClass, jj_PropertyClass, 0, "PropertyClass").getString();
    }

    public void setPropertyClass(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_PropertyClass, jj_PropertyClass, kk_PropertyClass, 0, "PropertyClass", dh);
    }
    /***** End property PropertyClass ******/

    /***** Start property Queries ******/
    public static void checkQueriesValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Queries", ii_Queries, jj_Queries, kk_Queries);
    }

    public RelationshipObject getQueries() throws CacheException {
        // Relationship getter with ii_ value 41.
        CacheObject obj = mInternal.getProperty(ii_Queries, jj_Queries, 1, "Queries").getCacheObject();
        if (obj == null)
            return null;
        return (RelationshipObject) obj.newJavaInstance();
    }

    public void setQueries(RelationshipObject value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Queries, jj_Queries, kk_Queries, 1, "Queries", dh);
    }
    /***** End property Queries ******/

    /***** Start property SoapBindingStyle ******/
    public static void checkSoapBindingStyleValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "SoapBindingStyle", ii_SoapBindingStyle, jj_SoapBindingStyle, kk_SoapBindingStyle);
    }

    public String getSoapBindingStyle() throws CacheException {
        // String getter with indexes 42 and 0.
        return (String) mInternal.getProperty(ii_SoapBindingStyle, jj_SoapBindingStyle, 0, "SoapBindingStyle").getString();
    }

    public void setSoapBindingStyle(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_SoapBindingStyle, jj_SoapBindingStyle, kk_SoapBindingStyle, 0, "SoapBindingStyle", dh);
    }
    /***** End property SoapBindingStyle ******/

    /***** Start property SoapBodyUse ******/
    public static void checkSoapBodyUseValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "SoapBodyUse", ii_SoapBodyUse, jj_SoapBodyUse, kk_SoapBodyUse);
    }

    public String getSoapBodyUse() throws CacheException {
        return (String) mInternal.getProperty(ii_SoapBodyUse, jj_SoapBodyUse, 0, "SoapBodyUse").getString();
    }

    public void setSoapBodyUse(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_SoapBodyUse, jj_SoapBodyUse, kk_SoapBodyUse, 0, "SoapBodyUse", dh);
    }
    /***** End property SoapBodyUse ******/

    /***** Start property SqlCategory ******/
    public static void checkSqlCategoryValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "SqlCategory", ii_SqlCategory, jj_SqlCategory, kk_SqlCategory);
    }

    public String getSqlCategory() throws CacheException {
        return (String) mInternal.getProperty(ii_SqlCategory, jj_SqlCategory, 0, "SqlCategory").getString();
    }

    public void setSqlCategory(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_SqlCategory, jj_SqlCategory, kk_SqlCategory, 0, "SqlCategory", dh);
    }
    /***** End property SqlCategory ******/

    /***** Start property SqlRoutinePrefix ******/
    public static void checkSqlRoutinePrefixValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "SqlRoutinePrefix", ii_SqlRoutinePrefix, jj_SqlRoutinePrefix, kk_SqlRoutinePrefix);
    }

    public String getSqlRoutinePrefix() throws CacheException {
        // String getter with indexes 45 and 0.
        return (String) mInternal.getProperty(ii_SqlRoutinePrefix, jj_SqlRoutinePrefix, 0, "SqlRoutinePrefix").getString();
    }

    public void setSqlRoutinePrefix(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_SqlRoutinePrefix, jj_SqlRoutinePrefix, kk_SqlRoutinePrefix, 0, "SqlRoutinePrefix", dh);
    }
    /***** End property SqlRoutinePrefix ******/

    /***** Start property SqlRowIdName ******/
    public static void checkSqlRowIdNameValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "SqlRowIdName", ii_SqlRowIdName, jj_SqlRowIdName, kk_SqlRowIdName);
    }

    public String getSqlRowIdName() throws CacheException {
        return (String) mInternal.getProperty(ii_SqlRowIdName, jj_SqlRowIdName, 0, "SqlRowIdName").getString();
    }

    public void setSqlRowIdName(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_SqlRowIdName, jj_SqlRowIdName, kk_SqlRowIdName, 0, "SqlRowIdName", dh);
    }
    /***** End property SqlRowIdName ******/

    /***** Start property SqlRowIdPrivate ******/
    public static void checkSqlRowIdPrivateValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "SqlRowIdPrivate", ii_SqlRowIdPrivate, jj_SqlRowIdPrivate, kk_SqlRowIdPrivate);
    }

    public Boolean getSqlRowIdPrivate() throws CacheException {
        // Boolean getter with indexes 47 and 0.
        return (Boolean) mInternal.getProperty(ii_SqlRowIdPrivate, jj_SqlRowIdPrivate, 0, "SqlRowIdPrivate").getBoolean();
    }

    public void setSqlRowIdPrivate(Boolean value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_SqlRowIdPrivate, jj_SqlRowIdPrivate, kk_SqlRowIdPrivate, 0, "SqlRowIdPrivate", dh);
    }
    /***** End property SqlRowIdPrivate ******/

    /***** Start property SqlTableName ******/
    public static void checkSqlTableNameValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "SqlTableName", ii_SqlTableName, jj_SqlTableName, kk_SqlTableName);
    }

    public String getSqlTableName() throws CacheException {
        return (String) mInternal.getProperty(ii_SqlTableName, jj_SqlTableName, 0, "SqlTableName").getString();
    }

    public void setSqlTableName(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_SqlTableName, jj_SqlTableName, kk_SqlTableName, 0, "SqlTableName", dh);
    }
    /***** End property SqlTableName ******/

    /***** Start property StorageStrategy ******/
    public static void checkStorageStrategyValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "StorageStrategy", ii_StorageStrategy, jj_StorageStrategy, kk_StorageStrategy);
    }

    public String getStorageStrategy() throws CacheException {
        // String getter with indexes 49 and 0; the setter uses kk_ value 42.
        return (String) mInternal.getProperty(ii_StorageStrategy, jj_StorageStrategy, 0, "StorageStrategy").getString();
    }

    public void setStorageStrategy(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_StorageStrategy, jj_StorageStrategy, kk_StorageStrategy, 0, "StorageStrategy", dh);
    }
    /***** End property StorageStrategy ******/

    /***** Start property Storages ******/
    public static void checkStoragesValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Storages", ii_Storages, jj_Storages, kk_Storages);
    }

    public RelationshipObject getStorages() throws CacheException {
        // Relationship getter with ii_ value 51, the first after the eighth skipped ii_ value.
        CacheObject obj = mInternal.getProperty(ii_Storages, jj_Storages, 1, "Storages").getCacheObject();
        if (obj == null)
            return null;
        return (RelationshipObject) obj.newJavaInstance();
    }

    public void setStorages(RelationshipObject value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Storages, jj_Storages, kk_Storages, 1, "Storages", dh);
    }
    /***** End property Storages ******/

    /***** Start property Super ******/
    public static void checkSuperValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Super", ii_Super, jj_Super, kk_Super);
    }

    public String getSuper() throws CacheException {
        return (String) mInternal.getProperty(ii_Super, jj_Super, 0, "Super").getString();
    }

    public void setSuper(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Super, jj_Super, kk_Super, 0, "Super", dh);
    }
    /***** End property Super ******/

    /***** Start property System ******/
    public static void checkSystemValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "System", ii_System, jj_System, kk_System);
    }

    public String getSystem() throws CacheException {
        // Read as a String through getString, not as a Boolean.
        return (String) mInternal.getProperty(ii_System, jj_System, 0, "System").getString();
    }

    public void setSystem(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_System, jj_System, kk_System, 0, "System", dh);
    }
    /***** End property System ******/

    /***** Start property TimeChanged ******/
    public static void checkTimeChangedValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "TimeChanged", ii_TimeChanged, jj_TimeChanged, kk_TimeChanged);
    }

    public String getTimeChanged() throws CacheException {
        // Timestamp-named properties are plain Strings here; no parsing or formatting happens in
        // this class.
        return (String) mInternal.getProperty(ii_TimeChanged, jj_TimeChanged, 0, "TimeChanged").getString();
    }

    public void setTimeChanged(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_TimeChanged, jj_TimeChanged, kk_TimeChanged, 0, "TimeChanged", dh);
    }
    /***** End property TimeChanged ******/

    /***** Start property TimeCreated ******/
    public static void checkTimeCreatedValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "TimeCreated", ii_TimeCreated, jj_TimeCreated, kk_TimeCreated);
    }

    public String getTimeCreated() throws CacheException {
        return (String) mInternal.getProperty(ii_TimeCreated, jj_TimeCreated, 0, "TimeCreated").getString();
    }

    public void setTimeCreated(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_TimeCreated, jj_TimeCreated, kk_TimeCreated, 0, "TimeCreated", dh);
    }
    /***** End property TimeCreated ******/

    /***** Start property Triggers ******/
    public static void checkTriggersValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "Triggers", ii_Triggers, jj_Triggers, kk_Triggers);
    }

    public RelationshipObject getTriggers() throws CacheException {
        // Relationship getter with ii_ value 57.
        CacheObject obj = mInternal.getProperty(ii_Triggers, jj_Triggers, 1, "Triggers").getCacheObject();
        if (obj == null)
            return null;
        return (RelationshipObject) obj.newJavaInstance();
    }

    public void setTriggers(RelationshipObject value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_Triggers, jj_Triggers, kk_Triggers, 1, "Triggers", dh);
    }
    /***** End property Triggers ******/

    /***** Start property UDLTexts ******/
    public static void checkUDLTextsValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "UDLTexts", ii_UDLTexts, jj_UDLTexts, kk_UDLTexts);
    }

    public RelationshipObject getUDLTexts() throws CacheException {
        // Relationship getter with ii_ value 59.
        CacheObject obj = mInternal.getProperty(ii_UDLTexts, jj_UDLTexts, 1, "UDLTexts").getCacheObject();
        if (obj == null)
            return null;
        return (RelationshipObject) obj.newJavaInstance();
    }

    public void setUDLTexts(RelationshipObject value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_UDLTexts, jj_UDLTexts, kk_UDLTexts, 1, "UDLTexts", dh);
    }
    /***** End property UDLTexts ******/

    /***** Start property ViewQuery ******/
    public static void checkViewQueryValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "ViewQuery", ii_ViewQuery, jj_ViewQuery, kk_ViewQuery);
    }

    public String getViewQuery() throws CacheException {
        // String getter with indexes 60 and 0.
        return (String) mInternal.getProperty(ii_ViewQuery, jj_ViewQuery, 0, "ViewQuery").getString();
    }

    public void setViewQuery(String value) throws CacheException {
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_ViewQuery, jj_ViewQuery, kk_ViewQuery, 0, "ViewQuery", dh);
    }
    /***** End property ViewQuery ******/

    /***** Start property XDatas ******/
    public static void checkXDatasValid(Database dbin) throws CacheException {
        com.selberix.classes.CacheGeneric.checkZobjValid(dbin, CACHE_CLASS_NAME, "XDatas", ii_XDatas, jj_XDatas, kk_XDatas);
    }

    public RelationshipObject getXDatas() throws CacheException {
        // Relationship getter with ii_ value 62, the highest index in the class.
        CacheObject obj = mInternal.getProperty(ii_XDatas, jj_XDatas, 1, "XDatas").getCacheObject();
        if (obj == null)
            return null;
        return (RelationshipObject) obj.newJavaInstance();
    }

    public void setXDatas(RelationshipObject value) throws CacheException {
        // Passes 62, 0 and 51 with flag 1: the largest triple, and the final entry of both index
        // sequences.
        Dataholder dh = new Dataholder(value);
        mInternal.setProperty(ii_XDatas, jj_XDatas, kk_XDatas, 1, "XDatas", dh);
    }
    /***** End property XDatas ******/


    public static void sys_BuildIndices(Database dbin) throws CacheException {

        // An empty argument array calls %BuildIndices with no arguments at all.
        Dataholder argsH[] = {};

        // runClassMethod returns a Dataholder that goes straight to parseStatus, so the method has
        // no result of its own.
        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", argsH, 0));

    }

    public static void sys_BuildIndices(Database dbin, com.selberix.objects.SList lockedNodes) throws CacheException {

        // lockedNodes is the only argument; the two overloads differ only in the length of argsH.
        Dataholder argsH[] = {new Dataholder(lockedNodes)};

        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", argsH, 0));

    }

    public static void sys_CheckUnique(Database dbin) throws CacheException {

        Dataholder argsH[] = {};

        // Same shape as sys_BuildIndices: no arguments, and the status goes to parseStatus.
        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%CheckUnique", argsH, 0));

    }

    public static void sys_CheckUnique(Database dbin, com.selberix.objects.SList lockedNodes) throws CacheException {

        Dataholder argsH[] = {new Dataholder(lockedNodes)};

        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%CheckUnique", argsH, 0));

    }

    /**
     * Returns a value rather than a status, so there is no parseStatus call; fullName is wrapped
     * even when null.
     */
    public static String sys_ClassName(Database dbin, Boolean fullName) throws CacheException {

        Dataholder argsH[] = {new Dataholder(fullName)};

        Dataholder rv = dbin.runClassMethod(CACHE_CLASS_NAME, "%ClassName", argsH, 0);
        // The server result is read with getString and returned as is.
        return (String) rv.getString();

    }

    public static void sys_Delete(Database dbin) throws CacheException {

        // Class-level %Delete without an Oid; which record, if any, this targets is left to the
        // server method.
        Dataholder argsH[] = {};

        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%Delete", argsH, 0));

    }

    public static void sys_Delete(Database dbin, com.selberix.objects.Oid oid) throws CacheException {

        // Passes the Oid as the single argument, and the status is checked as usual.
        Dataholder argsH[] = {new Dataholder(oid)};

        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%Delete", argsH, 0));

    }

    public static void sys_Delete(Database dbin, com.selberix.objects.Oid oid, Integer concurrency) throws CacheException {

        // Argument order matters: the Oid comes first and the concurrency second, matching argsH
        // positions 0 and 1.
        Dataholder argsH[] = {new Dataholder(oid), new Dataholder(concurrency)};

        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%Delete", argsH, 0));

    }

    public static void sys_DeleteExtent(Database dbin) throws CacheException {

        Dataholder argsH[] = {};
        // This overload of runClassMethod takes outIndexes; with an empty list, only rvh[0] is
        // read, and it holds the status.
        int outIndexes[] = {};
        // Returns an array rather than one Dataholder, unlike the %Delete calls, because outputs
        // may follow the status.
        Dataholder rvh[] = dbin.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", outIndexes, argsH, 0);
        dbin.parseStatus(rvh[0]);

    }

    public static void sys_DeleteExtent(Database dbin, Integer concurrency) throws CacheException {

        // Same as the no-argument form, but concurrency is sent as argsH[0].
        Dataholder argsH[] = {new Dataholder(concurrency)};
        int outIndexes[] = {};
        Dataholder rvh[] = dbin.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", outIndexes, argsH, 0);
        dbin.parseStatus(rvh[0]);

    }

    public static void sys_DeleteExtent(Database dbin, Integer concurrency, com.selberix.objects.StringHolder count) throws CacheException {

        // count travels both ways: its current value goes in through Dataholder.create, and
        // outIndexes {2} marks that argument, which sits at argsH[1], for return.
        Dataholder argsH[] = {new Dataholder(concurrency), Dataholder.create(count.value)};
        int outIndexes[] = {2};
        Dataholder rvh[] = dbin.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", outIndexes, argsH, 0);
        // The status is handled first, so count is only updated if parseStatus returns normally.
        dbin.parseStatus(rvh[0]);
        // The output for count comes back in rvh[1], right after the status in rvh[0].
        count.set(rvh[1].getString());

    }

    public static void sys_DeleteExtent(Database dbin, Integer concurrency, com.selberix.objects.StringHolder count, com.selberix.objects.StringHolder extentOfChildClass) throws CacheException {

        // Three arguments: concurrency at argsH[0], then the current values of the two holders at
        // argsH[1] and argsH[2].
        Dataholder argsH[] = {new Dataholder(concurrency), Dataholder.create(count.value), Dataholder.create(extentOfChildClass.value)};
        // Output markers 2 and 3 point at argsH[1] and argsH[2]; their values come back in rvh[1]
        // and rvh[2] in the same order, after the status in rvh[0].
        int outIndexes[] = {2, 3};
        Dataholder rvh[] = dbin.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", outIndexes, argsH, 0);
        dbin.parseStatus(rvh[0]);
        count.set(rvh[1].getString());
        // extentOfChildClass is written only after count, and both only after the status check.
        extentOfChildClass.set(rvh[2].getString());

    }

    /**
     * Takes the id as a String, unlike delete(Database, Id), and goes through a server class
     * method instead of SysDatabase.deleteObject.
     */
    public static void sys_DeleteId(Database dbin, String id) throws CacheException {

        Dataholder argsH[] = {new Dataholder(id)};

        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", argsH, 0));

    }

    public static void sys_DeleteId(Database dbin, String id, Integer concurrency) throws CacheException {

        // id first, then concurrency; the status goes to parseStatus.
        Dataholder argsH[] = {new Dataholder(id), new Dataholder(concurrency)};

        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", argsH, 0));

    }

    /**
     * Returns the server's answer as a Boolean, with no status parsing; compare exists(Database,
     * Oid), which uses Persistent.exists.
     */
    public static Boolean sys_Exists(Database dbin, com.selberix.objects.Oid oid) throws CacheException {

        Dataholder argsH[] = {new Dataholder(oid)};

        Dataholder rv = dbin.runClassMethod(CACHE_CLASS_NAME, "%Exists", argsH, 0);
        return (Boolean) rv.getBoolean();

    }

    /**
     * String-id counterpart of sys_Exists; the result is read with getBoolean.
     */
    public static Boolean sys_ExistsId(Database dbin, String id) throws CacheException {

        Dataholder argsH[] = {new Dataholder(id)};

        Dataholder rv = dbin.runClassMethod(CACHE_CLASS_NAME, "%ExistsId", argsH, 0);
        return (Boolean) rv.getBoolean();

    }

    /**
     * With no argument, the server method decides which parameter to report; the result is
     * returned as a String.
     */
    public static String sys_GetParameter(Database dbin) throws CacheException {

        Dataholder argsH[] = {};

        Dataholder rv = dbin.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", argsH, 0);
        return (String) rv.getString();

    }

    /**
     * Passes the parameter name and returns the server's answer through getString.
     */
    public static String sys_GetParameter(Database dbin, String parameter) throws CacheException {

        Dataholder argsH[] = {new Dataholder(parameter)};

        Dataholder rv = dbin.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", argsH, 0);
        return (String) rv.getString();

    }

    /**
     * Returns an Integer from getInteger, not a Boolean, so callers compare numerically.
     */
    public static Integer sys_IsA(Database dbin, String classname) throws CacheException {

        Dataholder argsH[] = {new Dataholder(classname)};

        Dataholder rv = dbin.runClassMethod(CACHE_CLASS_NAME, "%IsA", argsH, 0);
        return (Integer) rv.getInteger();

    }

    public static void sys_KillExtent(Database dbin) throws CacheException {

        // No arguments and no output; only the returned status is checked.
        Dataholder argsH[] = {};

        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%KillExtent", argsH, 0));

    }

    public static String sys_PackageName(Database dbin) throws CacheException {

        Dataholder argsH[] = {};

        // Result read with getString; there is no status handling because the call returns a
        // value.
        Dataholder rv = dbin.runClassMethod(CACHE_CLASS_NAME, "%PackageName", argsH, 0);
        return (String) rv.getString();

    }

    /**
     * No-argument form; the overload below sends lockedNodes.
     */
    public static void sys_PurgeIndices(Database dbin) throws CacheException {

        Dataholder argsH[] = {};

        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices", argsH, 0));

    }

    public static void sys_PurgeIndices(Database dbin, com.selberix.objects.SList lockedNodes) throws CacheException {

        Dataholder argsH[] = {new Dataholder(lockedNodes)};

        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices", argsH, 0));

    }

    /**
     * Each sort call is independent here; nothing in this class tracks whether a matching
     * sys_SortEnd follows a sys_SortBegin.
     */
    public static void sys_SortBegin(Database dbin) throws CacheException {

        Dataholder argsH[] = {};

        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", argsH, 0));

    }

    public static void sys_SortBegin(Database dbin, com.selberix.objects.SList globalReferences) throws CacheException {

        Dataholder argsH[] = {new Dataholder(globalReferences)};

        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", argsH, 0));

    }

    public static void sys_SortBegin(Database dbin, com.selberix.objects.SList globalReferences, Integer segsize) throws CacheException {

        // globalReferences comes first and segsize second, as argsH positions 0 and 1.
        Dataholder argsH[] = {new Dataholder(globalReferences), new Dataholder(segsize)};

        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", argsH, 0));

    }

    /**
     * No-argument form of the counterpart to sys_SortBegin.
     */
    public static void sys_SortEnd(Database dbin) throws CacheException {

        Dataholder argsH[] = {};

        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", argsH, 0));

    }

    public static void sys_SortEnd(Database dbin, com.selberix.objects.SList globalReferences) throws CacheException {

        Dataholder argsH[] = {new Dataholder(globalReferences)};

        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", argsH, 0));

    }

    public static void sys_SortEnd(Database dbin, com.selberix.objects.SList globalReferences, Integer lockopt) throws CacheException {

        // globalReferences comes first and lockopt second; the status goes to parseStatus.
        Dataholder argsH[] = {new Dataholder(globalReferences), new Dataholder(lockopt)};

        dbin.parseStatus(dbin.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", argsH, 0));

    }

    /**
     * Backs setName. Because it has no Database parameter, it gets one from getDatabase to check
     * the status.
     */
    public void NameSet(String name) throws CacheException {

        Dataholder argsH[] = {new Dataholder(name)};

        // Runs an instance method on the wrapped object rather than a class method, so it acts on
        // this record.
        Dataholder rv = mInternal.runInstanceMethod("NameSet", argsH, 0);
        ((com.selberix.objects.Database) getDatabase()).parseStatus(rv);

    }

    /**
     * Sends the class name to the server and returns the string it gives back; no status is
     * parsed.
     */
    public static String NormalizeClassname(Database dbin, String classname) throws CacheException {

        Dataholder argsH[] = {new Dataholder(classname)};

        Dataholder rv = dbin.runClassMethod(CACHE_CLASS_NAME, "NormalizeClassname", argsH, 0);
        return (String) rv.getString();

    }

    /**
     * Builds a CacheQuery for the server query named by the class name plus the Extent suffix; the
     * two numeric arguments differ between queries, 0 and 0 here, and are passed as written.
     */
    public static com.selberix.objects.CacheQuery query_Extent(Database db) throws CacheException {
        return new com.selberix.objects.CacheQuery(db, "%Dictionary.ClassDefinition_Extent", 0, 0);
    }


    /**
     * Same construction, with numeric arguments 2 and 3.
     */
    public static com.selberix.objects.CacheQuery query_MemberSummary(Database db) throws CacheException {
        return new com.selberix.objects.CacheQuery(db, "%Dictionary.ClassDefinition_MemberSummary", 2, 3);
    }


    /**
     * Same construction, with numeric arguments 2 and 2.
     */
    public static com.selberix.objects.CacheQuery query_SubclassOf(Database db) throws CacheException {
        return new com.selberix.objects.CacheQuery(db, "%Dictionary.ClassDefinition_SubclassOf", 2, 2);
    }


    /**
     * Same construction, with numeric arguments 0 and 0, like query_Extent.
     */
    public static com.selberix.objects.CacheQuery query_Summary(Database db) throws CacheException {
        return new com.selberix.objects.CacheQuery(db, "%Dictionary.ClassDefinition_Summary", 0, 0);
    }


    /**
     * Starts null and is written only by the ternaries in checkAllFieldsValid and checkAllMethods,
     * which then reuse it.
     */
    static Class classDefinitionClass;

    static Class classForName(String nm) {
        try {
            // Loads the named class through Class.forName.
            return Class.forName(nm);
        }
        catch (ClassNotFoundException ex) {
            // ClassNotFoundException is checked, so it is rethrown as NoClassDefFoundError, an
            // Error that callers declaring only CacheException need not catch; the message is
            // kept, but the original exception is not attached as the cause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }


}
