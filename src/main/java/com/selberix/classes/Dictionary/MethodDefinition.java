/*
 * Maps the server class named in CACHE_CLASS_NAME onto a Java wrapper. Each instance holds a
 * CacheObject in the inherited mInternal, and every getter and setter reaches the server object
 * through a fixed triple of indexes from the static table, plus the property name. Static methods
 * open, delete and test objects by Id or Oid through SysDatabase. They also check the field table
 * against the server through CacheGeneric, call server class methods by name through
 * Database.runClassMethod, and build CacheQuery objects for two named queries. No state is shared
 * between instances apart from the index table and the lazily loaded definitionClass.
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
 * Every accessor is a round trip through mInternal rather than a read of a Java field. Static
 * members cast the Database to SysDatabase where they need it, so any other Database type throws
 * ClassCastException there before the server is contacted.
 */
public class MethodDefinition extends Persistent {
   /**
    * Every open, delete, exists, check and runClassMethod call here uses this name. The two query
    * factories at the end spell the same prefix out in their own literals, so a rename must touch
    * both places.
    */
   private static String CACHE_CLASS_NAME = "%Dictionary.MethodDefinition";
   /**
    * Each property owns a triple of ii, jj and kk values. Getters pass only ii and jj, while
    * setters and the check methods pass all three. jj is 0 for every property in this table.
    */
   private static int ii_Abstract = 3, jj_Abstract = 0, kk_Abstract = 3; // Abstract
   private static int ii_ClassMethod = 4, jj_ClassMethod = 0, kk_ClassMethod = 4; // ClassMethod
   private static int ii_ClientName = 5, jj_ClientName = 0, kk_ClientName = 5; // ClientName
   private static int ii_CodeMode = 6, jj_CodeMode = 0, kk_CodeMode = 6; // CodeMode
   private static int ii_Description = 7, jj_Description = 0, kk_Description = 7; // Description
   private static int ii_Final = 8, jj_Final = 0, kk_Final = 8; // Final
   private static int ii_FormalSpec = 9, jj_FormalSpec = 0, kk_FormalSpec = 9; // FormalSpec
   private static int ii_GenerateAfter = 10, jj_GenerateAfter = 0, kk_GenerateAfter = 10; // GenerateAfter
   /**
    * From Implementation on, ii and kk no longer match: here ii is 12 and kk is 11. That gap of
    * one holds down to WebMethod (29 and 28), and then parent widens it to 31 and 29. After
    * editing any triple, run its checkXValid method or checkAllFieldsValid.
    */
   private static int ii_Implementation = 12, jj_Implementation = 0, kk_Implementation = 11; // Implementation
   private static int ii_Language = 13, jj_Language = 0, kk_Language = 12; // Language
   private static int ii_Name = 14, jj_Name = 0, kk_Name = 13; // Name
   private static int ii_NotForProperty = 15, jj_NotForProperty = 0, kk_NotForProperty = 14; // NotForProperty
   private static int ii_NotInheritable = 16, jj_NotInheritable = 0, kk_NotInheritable = 15; // NotInheritable
   private static int ii_PlaceAfter = 17, jj_PlaceAfter = 0, kk_PlaceAfter = 16; // PlaceAfter
   private static int ii_Private = 18, jj_Private = 0, kk_Private = 17; // Private
   private static int ii_ProcedureBlock = 19, jj_ProcedureBlock = 0, kk_ProcedureBlock = 18; // ProcedureBlock
   private static int ii_PublicList = 20, jj_PublicList = 0, kk_PublicList = 19; // PublicList
   private static int ii_ReturnType = 21, jj_ReturnType = 0, kk_ReturnType = 20; // ReturnType
   private static int ii_SequenceNumber = 22, jj_SequenceNumber = 0, kk_SequenceNumber = 21; // SequenceNumber
   private static int ii_ServerOnly = 23, jj_ServerOnly = 0, kk_ServerOnly = 22; // ServerOnly
   private static int ii_SoapBindingStyle = 24, jj_SoapBindingStyle = 0, kk_SoapBindingStyle = 23; // SoapBindingStyle
   private static int ii_SoapBodyUse = 25, jj_SoapBodyUse = 0, kk_SoapBodyUse = 24; // SoapBodyUse
   private static int ii_SoapNameSpace = 26, jj_SoapNameSpace = 0, kk_SoapNameSpace = 25; // SoapNameSpace
   private static int ii_SqlName = 27, jj_SqlName = 0, kk_SqlName = 26; // SqlName
   private static int ii_SqlProc = 28, jj_SqlProc = 0, kk_SqlProc = 27; // SqlProc
   private static int ii_WebMethod = 29, jj_WebMethod = 0, kk_WebMethod = 28; // WebMethod
   /**
    * parent and Implementation are the only properties read with 1 instead of 0 as the flag
    * argument, and both are fetched with getCacheObject.
    */
   private static int ii_parent = 31, jj_parent = 0, kk_parent = 29; // parent

   /**
    * Wraps an object the caller already holds; this constructor makes no database call of its own.
    */
   public MethodDefinition(CacheObject theInternal) throws CacheException {
       super(theInternal);
   }

   /**
    * Asks the database for a fresh object of CACHE_CLASS_NAME and wraps it. A Database that is not
    * a SysDatabase fails at the cast before newCacheObject runs.
    */
   public MethodDefinition(Database theDB) throws CacheException {
       super(((SysDatabase) theDB).newCacheObject(CACHE_CLASS_NAME));
   }

   /**
    * Opens by Id, sending its toString() form as the key. newJavaInstance builds the Java wrapper
    * and the result is cast only to RegisteredObject, so callers who need the typed accessors must
    * cast further.
    */
   public static RegisteredObject _open(Database theDB, Id oid) throws CacheException {
      return (RegisteredObject) ((SysDatabase) theDB).openCacheObject(CACHE_CLASS_NAME, oid.toString()).newJavaInstance();
   }
   /**
    * Same as the Id overload above, but forwards concurrency unchanged to openCacheObject.
    */
   public static RegisteredObject _open(Database theDB, Id oid, int concurrency) throws CacheException {
      return (RegisteredObject) ((SysDatabase) theDB).openCacheObject(CACHE_CLASS_NAME,oid.toString(), concurrency).newJavaInstance();
   }

   /**
    * Opens by Oid using getData() rather than a string, which is the only difference from the Id
    * overloads.
    */
   public static RegisteredObject _open(Database theDB, Oid oid) throws CacheException {
       return (RegisteredObject) ((SysDatabase) theDB).openCacheObject(CACHE_CLASS_NAME, oid.getData()).newJavaInstance();
   }

   /**
    * Oid form with concurrency; the key again comes from getData().
    */
   public static RegisteredObject _open(Database theDB, Oid oid, int concurrency) throws CacheException {
       return (RegisteredObject) ((SysDatabase) theDB).openCacheObject(CACHE_CLASS_NAME, oid.getData(), concurrency).newJavaInstance();
   }

   /**
    * Deletes through SysDatabase.deleteObject without opening the object first. The Id is passed
    * as an Id, not converted to a string as in _open.
    */
   public static void delete(Database theDB, Id oid) throws CacheException {
      ((SysDatabase)theDB).deleteObject(CACHE_CLASS_NAME,oid);
   }

   /**
    * Same delete path, with the concurrency value passed through.
    */
   public static void delete (Database theDB, Id oid,int concurrency) throws CacheException {
      ((SysDatabase)theDB).deleteObject(CACHE_CLASS_NAME, oid,concurrency);
   }

   /**
    * Underscore-named alias that behaves exactly as delete(theDB, oid).
    */
   public static void _deleteId(Database theDB, Id oid) throws CacheException {
      delete(theDB, oid);
   }

   /**
    * Alias for the concurrency form of delete.
    */
   public static void _deleteId (Database theDB, Id oid,int concurrency) throws CacheException {
      delete(theDB, oid, concurrency);
   }

   /**
    * Checks by Id through SysDatabase.existsObject. exists(Database, Oid) below goes through
    * Persistent.exists instead, so the two overloads take different code paths.
    */
   public static boolean exists(Database theDB, Id oid) throws CacheException {
      return ((SysDatabase)theDB).existsObject(CACHE_CLASS_NAME, oid);
   }

   /**
    * Boxes the primitive result. new Boolean allocates a fresh object on every call, so compare
    * results with equals or booleanValue, never with ==.
    */
   public static Boolean _existsId(Database theDB, Id oid) throws CacheException {
      return new Boolean(exists(theDB, oid));
   }

    /**
     * Static, so it is available without an instance or a connection.
     */
    public static String getCacheClassName() {
        return CACHE_CLASS_NAME;
    }

   /**
    * Unlike getCacheClassName, this asks the wrapped object and so needs an instance and declares
    * CacheException.
    */
   public CacheClass getCacheClass() throws CacheException
   {
      return mInternal.getCacheClass();
   }

    /**
     * Holds this class's Class object after the first checkAllFieldsValid or checkAllMethods call
     * loads it; it starts null and is reused afterwards.
     */
    static Class definitionClass;

   /**
    * Hands the server class name and this Java class to CacheGeneric.checkAllFieldsValid, which
    * checks the whole index table rather than one entry.
    */
   public static void checkAllFieldsValid(Database theDB) throws CacheException {
       // The conditional loads the Class only while definitionClass is null and stores it in the
       // same expression, so later calls skip classForName. If the class cannot be found, the
       // result is NoClassDefFoundError, not CacheException.
       CacheGeneric.checkAllFieldsValid(theDB,CACHE_CLASS_NAME,
                                        (definitionClass == null ? (definitionClass = classForName("com.selberix.classes.Dictionary.MethodDefinition")) : definitionClass));
   }

   /**
    * Oid form of exists. Unlike the Id form, it delegates to Persistent.exists with the class name
    * as the last argument.
    */
   public static boolean exists(Database theDB, Oid oid) throws CacheException {
      return Persistent.exists(theDB,oid,CACHE_CLASS_NAME);
   }

   /**
    * Same lazy Class lookup as checkAllFieldsValid, shared through the same definitionClass field,
    * but passed to CacheGeneric.checkAllMethods.
    */
   public static void checkAllMethods(Database theDB) throws CacheException {
       CacheGeneric.checkAllMethods(theDB,CACHE_CLASS_NAME,
                                    (definitionClass == null ? (definitionClass = classForName("com.selberix.classes.Dictionary.MethodDefinition")) : definitionClass));
   }

   /**
    * Each checkXValid method passes one property name with its full triple, so it tests a single
    * table entry. Run the matching one after editing that entry.
    */
   public static void checkAbstractValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"Abstract",  ii_Abstract, jj_Abstract, kk_Abstract);
   }

   /**
    * Getters pass ii, jj, the flag 0 and the name, then convert with the method matching the
    * declared type: getBoolean here, getString or getInteger elsewhere.
    */
   public java.lang.Boolean getAbstract() throws CacheException {
      return (java.lang.Boolean)mInternal.getProperty(ii_Abstract,jj_Abstract,0,"Abstract").getBoolean();
   }

   /**
    * Setters wrap the argument in a new Dataholder and pass all three indexes with flag 0. A null
    * argument is wrapped as given and is not rejected here.
    */
   public void setAbstract(java.lang.Boolean Abstract) throws CacheException {
      Dataholder localDataholder = new Dataholder(Abstract);
      mInternal.setProperty(ii_Abstract,jj_Abstract,kk_Abstract,0,"Abstract", localDataholder);
   }
   public static void checkClassMethodValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"ClassMethod",  ii_ClassMethod, jj_ClassMethod, kk_ClassMethod);
   }

   /**
    * ClassMethod is exchanged as a Boolean, like Abstract.
    */
   public java.lang.Boolean getClassMethod() throws CacheException {
      return (java.lang.Boolean)mInternal.getProperty(ii_ClassMethod,jj_ClassMethod,0,"ClassMethod").getBoolean();
   }

   public void setClassMethod(java.lang.Boolean ClassMethod) throws CacheException {
      Dataholder localDataholder = new Dataholder(ClassMethod);
      mInternal.setProperty(ii_ClassMethod,jj_ClassMethod,kk_ClassMethod,0,"ClassMethod", localDataholder);
   }
   public static void checkClientNameValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"ClientName",  ii_ClientName, jj_ClientName, kk_ClientName);
   }

   /**
    * Read through getString, so the value travels as text.
    */
   public java.lang.String getClientName() throws CacheException {
      return (java.lang.String)mInternal.getProperty(ii_ClientName,jj_ClientName,0,"ClientName").getString();
   }

   public void setClientName(java.lang.String ClientName) throws CacheException {
      Dataholder localDataholder = new Dataholder(ClientName);
      mInternal.setProperty(ii_ClientName,jj_ClientName,kk_ClientName,0,"ClientName", localDataholder);
   }
   public static void checkCodeModeValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"CodeMode",  ii_CodeMode, jj_CodeMode, kk_CodeMode);
   }

   /**
    * CodeMode is exchanged as a String rather than a fixed Java set of values, so this code does
    * not restrict the value.
    */
   public java.lang.String getCodeMode() throws CacheException {
      return (java.lang.String)mInternal.getProperty(ii_CodeMode,jj_CodeMode,0,"CodeMode").getString();
   }

   public void setCodeMode(java.lang.String CodeMode) throws CacheException {
      Dataholder localDataholder = new Dataholder(CodeMode);
      mInternal.setProperty(ii_CodeMode,jj_CodeMode,kk_CodeMode,0,"CodeMode", localDataholder);
   }
   public static void checkDescriptionValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"Description",  ii_Description, jj_Description, kk_Description);
   }

   public java.lang.String getDescription() throws CacheException {
      return (java.lang.String)mInternal.getProperty(ii_Description,jj_Description,0,"Description").getString();
   }

   public void setDescription(java.lang.String Description) throws CacheException {
      Dataholder localDataholder = new Dataholder(Description);
      mInternal.setProperty(ii_Description,jj_Description,kk_Description,0,"Description", localDataholder);
   }
   public static void checkFinalValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"Final",  ii_Final, jj_Final, kk_Final);
   }

   public java.lang.Boolean getFinal() throws CacheException {
      return (java.lang.Boolean)mInternal.getProperty(ii_Final,jj_Final,0,"Final").getBoolean();
   }

   public void setFinal(java.lang.Boolean Final) throws CacheException {
      Dataholder localDataholder = new Dataholder(Final);
      mInternal.setProperty(ii_Final,jj_Final,kk_Final,0,"Final", localDataholder);
   }
   public static void checkFormalSpecValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"FormalSpec",  ii_FormalSpec, jj_FormalSpec, kk_FormalSpec);
   }

   /**
    * FormalSpec travels as a single String; this class does not split or parse it.
    */
   public java.lang.String getFormalSpec() throws CacheException {
      return (java.lang.String)mInternal.getProperty(ii_FormalSpec,jj_FormalSpec,0,"FormalSpec").getString();
   }

   public void setFormalSpec(java.lang.String FormalSpec) throws CacheException {
      Dataholder localDataholder = new Dataholder(FormalSpec);
      mInternal.setProperty(ii_FormalSpec,jj_FormalSpec,kk_FormalSpec,0,"FormalSpec", localDataholder);
   }
   public static void checkGenerateAfterValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"GenerateAfter",  ii_GenerateAfter, jj_GenerateAfter, kk_GenerateAfter);
   }

   /**
    * GenerateAfter and PlaceAfter are plain Strings here and are never checked against other
    * method names by this class.
    */
   public java.lang.String getGenerateAfter() throws CacheException {
      return (java.lang.String)mInternal.getProperty(ii_GenerateAfter,jj_GenerateAfter,0,"GenerateAfter").getString();
   }

   public void setGenerateAfter(java.lang.String GenerateAfter) throws CacheException {
      Dataholder localDataholder = new Dataholder(GenerateAfter);
      mInternal.setProperty(ii_GenerateAfter,jj_GenerateAfter,kk_GenerateAfter,0,"GenerateAfter", localDataholder);
   }
   public static void checkImplementationValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"Implementation",  ii_Implementation, jj_Implementation, kk_Implementation);
   }

   /**
    * Implementation has no setter. It is fetched as a CacheObject with flag 1 and wrapped in a
    * reader from the object's own database, so its text is streamed rather than returned as one
    * String.
    */
   public CacheReader getImplementationIn() throws CacheException {
      // Flag 1 with getCacheObject is the pairing used here for object-valued properties, as in
      // getparent.
      CacheObject obj = mInternal.getProperty(ii_Implementation,jj_Implementation,1,"Implementation").getCacheObject();
      return mInternal.getDatabase().getReader(obj);
   }

   /**
    * Fetches the same property the same way as getImplementationIn but wraps it in a writer; new
    * text for Implementation is written through this stream.
    */
   public CacheWriter getImplementationOut() throws CacheException {
      CacheObject obj = mInternal.getProperty(ii_Implementation,jj_Implementation,1,"Implementation").getCacheObject();
      return mInternal.getDatabase().getWriter(obj);
   }

   public static void checkLanguageValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"Language",  ii_Language, jj_Language, kk_Language);
   }

   public java.lang.String getLanguage() throws CacheException {
      return (java.lang.String)mInternal.getProperty(ii_Language,jj_Language,0,"Language").getString();
   }

   public void setLanguage(java.lang.String Language) throws CacheException {
      Dataholder localDataholder = new Dataholder(Language);
      mInternal.setProperty(ii_Language,jj_Language,kk_Language,0,"Language", localDataholder);
   }
   public static void checkNameValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"Name",  ii_Name, jj_Name, kk_Name);
   }

   /**
    * Name is a plain String property like the others.
    */
   public java.lang.String getName() throws CacheException {
      return (java.lang.String)mInternal.getProperty(ii_Name,jj_Name,0,"Name").getString();
   }

   public void setName(java.lang.String Name) throws CacheException {
      Dataholder localDataholder = new Dataholder(Name);
      mInternal.setProperty(ii_Name,jj_Name,kk_Name,0,"Name", localDataholder);
   }
   public static void checkNotForPropertyValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"NotForProperty",  ii_NotForProperty, jj_NotForProperty, kk_NotForProperty);
   }

   public java.lang.Boolean getNotForProperty() throws CacheException {
      return (java.lang.Boolean)mInternal.getProperty(ii_NotForProperty,jj_NotForProperty,0,"NotForProperty").getBoolean();
   }

   public void setNotForProperty(java.lang.Boolean NotForProperty) throws CacheException {
      Dataholder localDataholder = new Dataholder(NotForProperty);
      mInternal.setProperty(ii_NotForProperty,jj_NotForProperty,kk_NotForProperty,0,"NotForProperty", localDataholder);
   }
   public static void checkNotInheritableValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"NotInheritable",  ii_NotInheritable, jj_NotInheritable, kk_NotInheritable);
   }

   public java.lang.Boolean getNotInheritable() throws CacheException {
      return (java.lang.Boolean)mInternal.getProperty(ii_NotInheritable,jj_NotInheritable,0,"NotInheritable").getBoolean();
   }

   public void setNotInheritable(java.lang.Boolean NotInheritable) throws CacheException {
      Dataholder localDataholder = new Dataholder(NotInheritable);
      mInternal.setProperty(ii_NotInheritable,jj_NotInheritable,kk_NotInheritable,0,"NotInheritable", localDataholder);
   }
   public static void checkPlaceAfterValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"PlaceAfter",  ii_PlaceAfter, jj_PlaceAfter, kk_PlaceAfter);
   }

   public java.lang.String getPlaceAfter() throws CacheException {
      return (java.lang.String)mInternal.getProperty(ii_PlaceAfter,jj_PlaceAfter,0,"PlaceAfter").getString();
   }

   public void setPlaceAfter(java.lang.String PlaceAfter) throws CacheException {
      Dataholder localDataholder = new Dataholder(PlaceAfter);
      mInternal.setProperty(ii_PlaceAfter,jj_PlaceAfter,kk_PlaceAfter,0,"PlaceAfter", localDataholder);
   }
   public static void checkPrivateValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"Private",  ii_Private, jj_Private, kk_Private);
   }

   public java.lang.Boolean getPrivate() throws CacheException {
      return (java.lang.Boolean)mInternal.getProperty(ii_Private,jj_Private,0,"Private").getBoolean();
   }

   public void setPrivate(java.lang.Boolean Private) throws CacheException {
      Dataholder localDataholder = new Dataholder(Private);
      mInternal.setProperty(ii_Private,jj_Private,kk_Private,0,"Private", localDataholder);
   }
   public static void checkProcedureBlockValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"ProcedureBlock",  ii_ProcedureBlock, jj_ProcedureBlock, kk_ProcedureBlock);
   }

   /**
    * ProcedureBlock is exchanged as a String, not a Boolean like the neighbouring flag properties,
    * so callers pass and receive text.
    */
   public java.lang.String getProcedureBlock() throws CacheException {
      return (java.lang.String)mInternal.getProperty(ii_ProcedureBlock,jj_ProcedureBlock,0,"ProcedureBlock").getString();
   }

   public void setProcedureBlock(java.lang.String ProcedureBlock) throws CacheException {
      Dataholder localDataholder = new Dataholder(ProcedureBlock);
      mInternal.setProperty(ii_ProcedureBlock,jj_ProcedureBlock,kk_ProcedureBlock,0,"ProcedureBlock", localDataholder);
   }
   public static void checkPublicListValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"PublicList",  ii_PublicList, jj_PublicList, kk_PublicList);
   }

   /**
    * PublicList is one String; this class does not split it into entries.
    */
   public java.lang.String getPublicList() throws CacheException {
      return (java.lang.String)mInternal.getProperty(ii_PublicList,jj_PublicList,0,"PublicList").getString();
   }

   public void setPublicList(java.lang.String PublicList) throws CacheException {
      Dataholder localDataholder = new Dataholder(PublicList);
      mInternal.setProperty(ii_PublicList,jj_PublicList,kk_PublicList,0,"PublicList", localDataholder);
   }
   public static void checkReturnTypeValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"ReturnType",  ii_ReturnType, jj_ReturnType, kk_ReturnType);
   }

   public java.lang.String getReturnType() throws CacheException {
      return (java.lang.String)mInternal.getProperty(ii_ReturnType,jj_ReturnType,0,"ReturnType").getString();
   }

   public void setReturnType(java.lang.String ReturnType) throws CacheException {
      Dataholder localDataholder = new Dataholder(ReturnType);
      mInternal.setProperty(ii_ReturnType,jj_ReturnType,kk_ReturnType,0,"ReturnType", localDataholder);
   }
   public static void checkSequenceNumberValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"SequenceNumber",  ii_SequenceNumber, jj_SequenceNumber, kk_SequenceNumber);
   }

   /**
    * SequenceNumber is the only Integer property in this class and is read with getInteger.
    */
   public java.lang.Integer getSequenceNumber() throws CacheException {
      return (java.lang.Integer)mInternal.getProperty(ii_SequenceNumber,jj_SequenceNumber,0,"SequenceNumber").getInteger();
   }

   /**
    * Takes a boxed Integer, so passing null is possible and is wrapped like any other value.
    */
   public void setSequenceNumber(java.lang.Integer SequenceNumber) throws CacheException {
      Dataholder localDataholder = new Dataholder(SequenceNumber);
      mInternal.setProperty(ii_SequenceNumber,jj_SequenceNumber,kk_SequenceNumber,0,"SequenceNumber", localDataholder);
   }
   public static void checkServerOnlyValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"ServerOnly",  ii_ServerOnly, jj_ServerOnly, kk_ServerOnly);
   }

   public java.lang.Boolean getServerOnly() throws CacheException {
      return (java.lang.Boolean)mInternal.getProperty(ii_ServerOnly,jj_ServerOnly,0,"ServerOnly").getBoolean();
   }

   public void setServerOnly(java.lang.Boolean ServerOnly) throws CacheException {
      Dataholder localDataholder = new Dataholder(ServerOnly);
      mInternal.setProperty(ii_ServerOnly,jj_ServerOnly,kk_ServerOnly,0,"ServerOnly", localDataholder);
   }
   public static void checkSoapBindingStyleValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"SoapBindingStyle",  ii_SoapBindingStyle, jj_SoapBindingStyle, kk_SoapBindingStyle);
   }

   /**
    * The three SOAP properties are all plain Strings with consecutive triples, from 24/0/23 to
    * 26/0/25.
    */
   public java.lang.String getSoapBindingStyle() throws CacheException {
      return (java.lang.String)mInternal.getProperty(ii_SoapBindingStyle,jj_SoapBindingStyle,0,"SoapBindingStyle").getString();
   }

   public void setSoapBindingStyle(java.lang.String SoapBindingStyle) throws CacheException {
      Dataholder localDataholder = new Dataholder(SoapBindingStyle);
      mInternal.setProperty(ii_SoapBindingStyle,jj_SoapBindingStyle,kk_SoapBindingStyle,0,"SoapBindingStyle", localDataholder);
   }
   public static void checkSoapBodyUseValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"SoapBodyUse",  ii_SoapBodyUse, jj_SoapBodyUse, kk_SoapBodyUse);
   }

   public java.lang.String getSoapBodyUse() throws CacheException {
      return (java.lang.String)mInternal.getProperty(ii_SoapBodyUse,jj_SoapBodyUse,0,"SoapBodyUse").getString();
   }

   public void setSoapBodyUse(java.lang.String SoapBodyUse) throws CacheException {
      Dataholder localDataholder = new Dataholder(SoapBodyUse);
      mInternal.setProperty(ii_SoapBodyUse,jj_SoapBodyUse,kk_SoapBodyUse,0,"SoapBodyUse", localDataholder);
   }
   public static void checkSoapNameSpaceValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"SoapNameSpace",  ii_SoapNameSpace, jj_SoapNameSpace, kk_SoapNameSpace);
   }

   public java.lang.String getSoapNameSpace() throws CacheException {
      return (java.lang.String)mInternal.getProperty(ii_SoapNameSpace,jj_SoapNameSpace,0,"SoapNameSpace").getString();
   }

   public void setSoapNameSpace(java.lang.String SoapNameSpace) throws CacheException {
      Dataholder localDataholder = new Dataholder(SoapNameSpace);
      mInternal.setProperty(ii_SoapNameSpace,jj_SoapNameSpace,kk_SoapNameSpace,0,"SoapNameSpace", localDataholder);
   }
   public static void checkSqlNameValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"SqlName",  ii_SqlName, jj_SqlName, kk_SqlName);
   }

   public java.lang.String getSqlName() throws CacheException {
      return (java.lang.String)mInternal.getProperty(ii_SqlName,jj_SqlName,0,"SqlName").getString();
   }

   public void setSqlName(java.lang.String SqlName) throws CacheException {
      Dataholder localDataholder = new Dataholder(SqlName);
      mInternal.setProperty(ii_SqlName,jj_SqlName,kk_SqlName,0,"SqlName", localDataholder);
   }
   public static void checkSqlProcValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"SqlProc",  ii_SqlProc, jj_SqlProc, kk_SqlProc);
   }

   public java.lang.Boolean getSqlProc() throws CacheException {
      return (java.lang.Boolean)mInternal.getProperty(ii_SqlProc,jj_SqlProc,0,"SqlProc").getBoolean();
   }

   public void setSqlProc(java.lang.Boolean SqlProc) throws CacheException {
      Dataholder localDataholder = new Dataholder(SqlProc);
      mInternal.setProperty(ii_SqlProc,jj_SqlProc,kk_SqlProc,0,"SqlProc", localDataholder);
   }
   public static void checkWebMethodValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"WebMethod",  ii_WebMethod, jj_WebMethod, kk_WebMethod);
   }

   public java.lang.Boolean getWebMethod() throws CacheException {
      return (java.lang.Boolean)mInternal.getProperty(ii_WebMethod,jj_WebMethod,0,"WebMethod").getBoolean();
   }

   public void setWebMethod(java.lang.Boolean WebMethod) throws CacheException {
      Dataholder localDataholder = new Dataholder(WebMethod);
      mInternal.setProperty(ii_WebMethod,jj_WebMethod,kk_WebMethod,0,"WebMethod", localDataholder);
   }
   public static void checkparentValid(Database theDB) throws CacheException {
      CacheGeneric.checkZobjValid(theDB, CACHE_CLASS_NAME,"parent",  ii_parent, jj_parent, kk_parent);
   }

   /**
    * Reads the parent link with flag 1. When getCacheObject yields null, the method returns null
    * instead of calling newJavaInstance on it.
    */
   public ClassDefinition getparent() throws CacheException {
      CacheObject obj = mInternal.getProperty(ii_parent,jj_parent,1,"parent").getCacheObject();
      if (obj == null) {
         return null;
      }
      else {
         // The wrapper built by newJavaInstance is cast to ClassDefinition, so a wrapper of any
         // other type would throw ClassCastException here.
         return (ClassDefinition)obj.newJavaInstance();
      }
   }

   /**
    * Wraps the ClassDefinition object itself, not its id, and passes flag 1 like the getter.
    */
   public void setparent(ClassDefinition parent) throws CacheException {
      Dataholder localDataholder = new Dataholder(parent);
      mInternal.setProperty(ii_parent,jj_parent,kk_parent,1,"parent", localDataholder);
   }

   /**
    * Each sys_ method calls the server class method of the same name with a % prefix. Arguments go
    * into a Dataholder array in declaration order, and every call here passes 0 as the last
    * argument. The void ones hand the returned holder to theDB.parseStatus instead of returning
    * it.
    */
   public static void sys_BuildIndices(Database theDB) throws CacheException {
      Dataholder[] args = new Dataholder[0];
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", args,0));
   }

   /**
    * Differs from the no-argument overload only by the one array slot holding the index list.
    */
   public static void sys_BuildIndices(Database theDB,SList pIndices) throws CacheException {
      Dataholder[] args = new Dataholder[1];
      args[0] = new Dataholder(pIndices);
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", args,0));
   }

   public static void sys_CheckUnique(Database theDB) throws CacheException {
      Dataholder[] args = new Dataholder[0];
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%CheckUnique", args,0));
   }

   public static void sys_CheckUnique(Database theDB,SList pIndices) throws CacheException {
      Dataholder[] args = new Dataholder[1];
      args[0] = new Dataholder(pIndices);
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%CheckUnique", args,0));
   }

   /**
    * Returns the server result through getString without calling parseStatus, as do the other
    * value-returning calls below.
    */
   public static String sys_ClassName(Database theDB,Boolean pFullExtName) throws CacheException {
      Dataholder[] args = new Dataholder[1];
      args[0] = new Dataholder(pFullExtName);
      return theDB.runClassMethod(CACHE_CLASS_NAME, "%ClassName", args,0).getString();
   }

   /**
    * No-argument form; the array is empty, so the server receives no Oid at all.
    */
   public static void sys_Delete(Database theDB) throws CacheException {
      Dataholder[] args = new Dataholder[0];
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%Delete", args,0));
   }

   /**
    * Passes the Oid as a call argument, whereas delete above goes through SysDatabase.deleteObject
    * instead.
    */
   public static void sys_Delete(Database theDB,Oid oid) throws CacheException {
      Dataholder[] args = new Dataholder[1];
      args[0] = new Dataholder(oid);
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%Delete", args,0));
   }

   /**
    * Concurrency is the second argument, after the Oid.
    */
   public static void sys_Delete(Database theDB,Oid oid,Integer concurrency) throws CacheException {
      Dataholder[] args = new Dataholder[2];
      args[0] = new Dataholder(oid);
      args[1] = new Dataholder(concurrency);
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%Delete", args,0));
   }

   /**
    * Uses the runClassMethod overload that returns an array. With an empty retrefs, only data[0],
    * the method's own result, is read and given to parseStatus.
    */
   public static void sys_DeleteExtent(Database theDB) throws CacheException {
      Dataholder[] args = new Dataholder[0];
      int[] retrefs = new int[0];
      Dataholder[] data = theDB.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", retrefs, args,0);
      theDB.parseStatus(data[0]);
   }

   /**
    * Only the swizzle argument is sent; retrefs stays empty, so nothing is copied back.
    */
   public static void sys_DeleteExtent(Database theDB,Integer pSuggestedSwizzle) throws CacheException {
      Dataholder[] args = new Dataholder[1];
      int[] retrefs = new int[0];
      args[0] = new Dataholder(pSuggestedSwizzle);
      Dataholder[] data = theDB.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", retrefs, args,0);
      theDB.parseStatus(data[0]);
   }

   /**
    * pStatistics is an in-out argument: its current value is sent, its position is listed in
    * retrefs, and after the status check data[1] is written back into the holder. If parseStatus
    * throws, the holder keeps its old value. A null holder throws NullPointerException at
    * pStatistics.value before any call is made.
    */
   public static void sys_DeleteExtent(Database theDB,Integer pSuggestedSwizzle,StringHolder pStatistics) throws CacheException {
      Dataholder[] args = new Dataholder[2];
      int[] retrefs = new int[1];
      args[0] = new Dataholder(pSuggestedSwizzle);
      // By-reference slots are built with Dataholder.create, while by-value slots use the
      // constructor.
      args[1] = Dataholder.create(pStatistics.value);
      // retrefs entries count arguments from 1, so args[1] is position 2. The returned data holds
      // the method result first, then each listed argument in retrefs order.
      retrefs[0] = 2;
      Dataholder[] data = theDB.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", retrefs, args,0);
      theDB.parseStatus(data[0]);
      pStatistics.set(data[1].getString());
   }

   /**
    * For example, with both holders retrefs is {2, 3} and the returned data is [status,
    * statistics, optimizations], copied back as data[1] then data[2].
    */
   public static void sys_DeleteExtent(Database theDB,Integer pSuggestedSwizzle,StringHolder pStatistics,StringHolder pOptimizations) throws CacheException {
      Dataholder[] args = new Dataholder[3];
      int[] retrefs = new int[2];
      args[0] = new Dataholder(pSuggestedSwizzle);
      args[1] = Dataholder.create(pStatistics.value);
      retrefs[0] = 2;
      args[2] = Dataholder.create(pOptimizations.value);
      // args[2] is position 3, following the same one-based rule as above.
      retrefs[1] = 3;
      Dataholder[] data = theDB.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", retrefs, args,0);
      theDB.parseStatus(data[0]);
      pStatistics.set(data[1].getString());
      pOptimizations.set(data[2].getString());
   }

   /**
    * Takes the id as a String, unlike the Id-based delete and _deleteId above.
    */
   public static void sys_DeleteId(Database theDB,String id) throws CacheException {
      Dataholder[] args = new Dataholder[1];
      args[0] = new Dataholder(id);
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", args,0));
   }

   /**
    * Concurrency follows the id as the second argument.
    */
   public static void sys_DeleteId(Database theDB,String id,Integer concurrency) throws CacheException {
      Dataholder[] args = new Dataholder[2];
      args[0] = new Dataholder(id);
      args[1] = new Dataholder(concurrency);
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", args,0));
   }

   /**
    * Returns getBoolean directly, without parseStatus, through the %Exists class method instead of
    * SysDatabase.existsObject.
    */
   public static Boolean sys_Exists(Database theDB,Oid oid) throws CacheException {
      Dataholder[] args = new Dataholder[1];
      args[0] = new Dataholder(oid);
      return theDB.runClassMethod(CACHE_CLASS_NAME, "%Exists", args,0).getBoolean();
   }

   /**
    * String-id counterpart of sys_Exists.
    */
   public static Boolean sys_ExistsId(Database theDB,String id) throws CacheException {
      Dataholder[] args = new Dataholder[1];
      args[0] = new Dataholder(id);
      return theDB.runClassMethod(CACHE_CLASS_NAME, "%ExistsId", args,0).getBoolean();
   }

   /**
    * Sends no parameter name; the returned String is whatever the server produces for an empty
    * argument list.
    */
   public static String sys_GetParameter(Database theDB) throws CacheException {
      Dataholder[] args = new Dataholder[0];
      return theDB.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", args,0).getString();
   }

   public static String sys_GetParameter(Database theDB,String pParmName) throws CacheException {
      Dataholder[] args = new Dataholder[1];
      args[0] = new Dataholder(pParmName);
      return theDB.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", args,0).getString();
   }

   /**
    * The result is read through getInteger, not getBoolean, and is returned as an Integer.
    */
   public static Integer sys_IsA(Database theDB,String pClassName) throws CacheException {
      Dataholder[] args = new Dataholder[1];
      args[0] = new Dataholder(pClassName);
      return theDB.runClassMethod(CACHE_CLASS_NAME, "%IsA", args,0).getInteger();
   }

   /**
    * Takes no arguments and only reports status through parseStatus.
    */
   public static void sys_KillExtent(Database theDB) throws CacheException {
      Dataholder[] args = new Dataholder[0];
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%KillExtent", args,0));
   }

   /**
    * Value-returning call, so no parseStatus.
    */
   public static String sys_PackageName(Database theDB) throws CacheException {
      Dataholder[] args = new Dataholder[0];
      return theDB.runClassMethod(CACHE_CLASS_NAME, "%PackageName", args,0).getString();
   }

   /**
    * Same argument pattern as sys_BuildIndices: either nothing or one SList.
    */
   public static void sys_PurgeIndices(Database theDB) throws CacheException {
      Dataholder[] args = new Dataholder[0];
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices", args,0));
   }

   public static void sys_PurgeIndices(Database theDB,SList pIndices) throws CacheException {
      Dataholder[] args = new Dataholder[1];
      args[0] = new Dataholder(pIndices);
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices", args,0));
   }

   /**
    * Each sort call is a single independent request. Nothing here records whether sys_SortBegin
    * ran before sys_SortEnd.
    */
   public static void sys_SortBegin(Database theDB) throws CacheException {
      Dataholder[] args = new Dataholder[0];
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", args,0));
   }

   public static void sys_SortBegin(Database theDB,SList pIndices) throws CacheException {
      Dataholder[] args = new Dataholder[1];
      args[0] = new Dataholder(pIndices);
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", args,0));
   }

   /**
    * The expected-duplicates count follows the index list as the second argument.
    */
   public static void sys_SortBegin(Database theDB,SList pIndices,Integer pExpectedDuplicates) throws CacheException {
      Dataholder[] args = new Dataholder[2];
      args[0] = new Dataholder(pIndices);
      args[1] = new Dataholder(pExpectedDuplicates);
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", args,0));
   }

   public static void sys_SortEnd(Database theDB) throws CacheException {
      Dataholder[] args = new Dataholder[0];
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", args,0));
   }

   public static void sys_SortEnd(Database theDB,SList pIndices) throws CacheException {
      Dataholder[] args = new Dataholder[1];
      args[0] = new Dataholder(pIndices);
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", args,0));
   }

   /**
    * pCommit is sent as the second argument after the index list.
    */
   public static void sys_SortEnd(Database theDB,SList pIndices,Integer pCommit) throws CacheException {
      Dataholder[] args = new Dataholder[2];
      args[0] = new Dataholder(pIndices);
      args[1] = new Dataholder(pCommit);
      theDB.parseStatus(theDB.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", args,0));
   }

   /**
    * Builds a query object from the server query name without fetching rows. The numeric arguments
    * are 0 and 0 here and 1 and 2 for Summary, and they are passed straight to CacheQuery.
    */
   public static CacheQuery query_Extent(Database theDB) throws CacheException {
      return new CacheQuery(theDB, "%Dictionary.MethodDefinition_Extent",0,0);
   }

   /**
    * Uses the same naming rule as Extent: the class name, an underscore, then the query name.
    */
   public static CacheQuery query_Summary(Database theDB) throws CacheException {
      return new CacheQuery(theDB, "%Dictionary.MethodDefinition_Summary",1,2);
   }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the
     * conditionals in the check methods need no try block. Only the message is kept, not the
     * cause.
     */
    static Class classForName(String pClassName) {
        try {
            return Class.forName(pClassName);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }


}
