/*
 * Wraps the server-side class %Dictionary.StorageSQLMapSubDefinition as a Java object. Each
 * instance holds the inherited mInternal handle, and every getter or setter forwards a property
 * read or write to it using that property's Id, Sub and Limit constants. Static methods need no
 * instance: they open, delete or test objects through SysDatabase calls, or run a named class
 * method through db.runClassMethod. Most of the void class-method wrappers hand the returned
 * status to db.parseStatus. Object-valued properties come back wrapped through newJavaInstance.
 * The check methods pass the same constants to CacheGeneric, so the Java mapping and its
 * validation share one source of numbers.
 */
package com.selberix.classes.Dictionary;

import com.selberix.classes.CacheGeneric;

public class StorageSQLMapSubDefinition extends com.selberix.classes.Persistent
{
	/**
	 * Server class name read by the checks and the class-method wrappers. Constructors, _open,
	 * delete, exists(Id) and query_Extent repeat the same text as a literal instead of reading
	 * this field, so renaming the server class means editing both places.
	 */
	private static String CACHE_CLASS_NAME = "%Dictionary.StorageSQLMapSubDefinition";
	/**
	 * Each property has an Id, Sub and Limit triple. Getters pass Id and Sub to getProperty,
	 * setters also pass Limit to setProperty, and the checkXValid method passes all three to
	 * CacheGeneric.checkZobjValid. Changing one value therefore moves reads, writes and validation
	 * together. Sub is 0 for every property here.
	 */
	private static int accessTypeId = 3;
	private static int accessTypeSub = 0;
	private static int accessTypeLimit = 3;
	/**
	 * Accessvars is object-valued, so its getter and setter pass 1 rather than 0 as the flag after
	 * Sub or Limit.
	 */
	private static int accessvarsId = 5;
	private static int accessvarsSub = 0;
	private static int accessvarsLimit = 4;
	private static int dataAccessId = 6;
	private static int dataAccessSub = 0;
	private static int dataAccessLimit = 5;
	private static int delimiterId = 7;
	private static int delimiterSub = 0;
	private static int delimiterLimit = 6;
	private static int expressionId = 8;
	private static int expressionSub = 0;
	private static int expressionLimit = 7;
	/**
	 * Invalidconditions is object-valued like Accessvars and parent, and its accessors pass flag
	 * 1.
	 */
	private static int invalidconditionsId = 10;
	private static int invalidconditionsSub = 0;
	private static int invalidconditionsLimit = 8;
	private static int loopInitValueId = 11;
	private static int loopInitValueSub = 0;
	private static int loopInitValueLimit = 9;
	/**
	 * Name is read and written as an Integer, not a String, through getInteger and an Integer
	 * Dataholder.
	 */
	private static int nameId = 12;
	private static int nameSub = 0;
	private static int nameLimit = 10;
	private static int nextCodeId = 13;
	private static int nextCodeSub = 0;
	private static int nextCodeLimit = 11;
	private static int nullMarkerId = 14;
	private static int nullMarkerSub = 0;
	private static int nullMarkerLimit = 12;
	private static int startValueId = 15;
	private static int startValueSub = 0;
	private static int startValueLimit = 13;
	private static int stopExpressionId = 16;
	private static int stopExpressionSub = 0;
	private static int stopExpressionLimit = 14;
	private static int stopValueId = 17;
	private static int stopValueSub = 0;
	private static int stopValueLimit = 15;
	/**
	 * The parent triple feeds getparent and setparent, which use flag 1 and convert to and from
	 * StorageSQLMapDefinition.
	 */
	private static int parentId = 19;
	private static int parentSub = 0;
	private static int parentLimit = 16;

	/**
	 * Class object for this wrapper, filled lazily by checkAllFieldsValid or checkAllMethods
	 * through classForName and reused on later calls. It stays null until one of those two methods
	 * runs.
	 */
	static Class storageSQLMapSubDefinitionClass;

	/**
	 * Wraps an existing server object handle without creating anything on the server. Any property
	 * call then goes through this handle.
	 */
	public StorageSQLMapSubDefinition(com.selberix.cache.CacheObject internal) throws com.selberix.objects.CacheException
	{
		super(internal);

	}
	/**
	 * Creates a fresh server object of this class and wraps it. The database must be a
	 * SysDatabase; any other Database implementation fails the cast with ClassCastException before
	 * anything is created.
	 */
	public StorageSQLMapSubDefinition(com.selberix.objects.Database database) throws com.selberix.objects.CacheException
	{
		super(((com.selberix.cache.SysDatabase)database).newCacheObject("%Dictionary.StorageSQLMapSubDefinition"));
	}

	/**
	 * Returns the reflective class description held by the wrapped handle, not this Java class.
	 */
	public com.selberix.objects.reflect.CacheClass getCacheClass() throws com.selberix.objects.CacheException
	{
		return mInternal.getCacheClass();
	}

	/**
	 * Opens a stored object by Id, converting the Id with toString. newJavaInstance builds the
	 * Java wrapper, which is typed only as RegisteredObject, so callers cast it to this class
	 * themselves.
	 */
	public static com.selberix.classes.RegisteredObject _open(com.selberix.objects.Database db, com.selberix.objects.Id anId) throws com.selberix.objects.CacheException
	{
		return (com.selberix.classes.RegisteredObject)((com.selberix.cache.SysDatabase)db).openCacheObject("%Dictionary.StorageSQLMapSubDefinition",anId.toString()).newJavaInstance();
	}

	/**
	 * Same as the Id overload, but the concurrency value is handed unchanged to openCacheObject.
	 */
	public static com.selberix.classes.RegisteredObject _open(com.selberix.objects.Database db, com.selberix.objects.Id anId, int concurrency) throws com.selberix.objects.CacheException
	{
		return (com.selberix.classes.RegisteredObject)((com.selberix.cache.SysDatabase)db).openCacheObject("%Dictionary.StorageSQLMapSubDefinition", anId.toString(), concurrency).newJavaInstance();
	}

	/**
	 * Opens by Oid, passing oid.getData() instead of a string Id. The result is again a
	 * RegisteredObject that callers must cast.
	 */
	public static com.selberix.classes.RegisteredObject _open(com.selberix.objects.Database db, com.selberix.objects.Oid oid) throws com.selberix.objects.CacheException
	{
		return (com.selberix.classes.RegisteredObject)((com.selberix.cache.SysDatabase)db).openCacheObject("%Dictionary.StorageSQLMapSubDefinition", oid.getData()).newJavaInstance();
	}

	/**
	 * Oid variant with a concurrency argument passed straight through to openCacheObject.
	 */
	public static com.selberix.classes.RegisteredObject _open(com.selberix.objects.Database db, com.selberix.objects.Oid oid, int concurrency) throws com.selberix.objects.CacheException
	{
		return (com.selberix.classes.RegisteredObject)((com.selberix.cache.SysDatabase)db).openCacheObject("%Dictionary.StorageSQLMapSubDefinition", oid.getData(), concurrency).newJavaInstance();
	}

	/**
	 * Alias that delegates to delete(db, anId), so both names behave identically.
	 */
	public static void _deleteId(com.selberix.objects.Database db, com.selberix.objects.Id anId) throws com.selberix.objects.CacheException
	{
		delete(db, anId);
	}

	/**
	 * Deletes directly through SysDatabase.deleteObject rather than running the %Delete class
	 * method. No status value is returned or parsed here, unlike sys_Delete.
	 */
	public static void delete(com.selberix.objects.Database db, com.selberix.objects.Id anId) throws com.selberix.objects.CacheException
	{
		((com.selberix.cache.SysDatabase)db).deleteObject("%Dictionary.StorageSQLMapSubDefinition",anId);
	}

	/**
	 * Alias for the concurrency overload of delete.
	 */
	public static void _deleteId(com.selberix.objects.Database db, com.selberix.objects.Id anId, int concurrency) throws com.selberix.objects.CacheException
	{
		delete(db, anId, concurrency);
	}

	public static void delete(com.selberix.objects.Database db, com.selberix.objects.Id anId, int concurrency) throws com.selberix.objects.CacheException
	{
		((com.selberix.cache.SysDatabase)db).deleteObject("%Dictionary.StorageSQLMapSubDefinition", anId, concurrency);
	}

	/**
	 * Boxes the primitive result of exists(db, id) into a Boolean for callers that need an object
	 * value.
	 */
	public static java.lang.Boolean _existsId(com.selberix.objects.Database db, com.selberix.objects.Id id) throws com.selberix.objects.CacheException
	{
		return new java.lang.Boolean(exists(db, id));
	}

	/**
	 * Tests existence by Id through existsObject. exists(Oid) and sys_ExistsId answer the same
	 * question by other routes.
	 */
	public static boolean exists(com.selberix.objects.Database db, com.selberix.objects.Id id) throws com.selberix.objects.CacheException
	{
		return ((com.selberix.cache.SysDatabase)db).existsObject("%Dictionary.StorageSQLMapSubDefinition", id);
	}

	public static String getCacheClassName()
	{
		return CACHE_CLASS_NAME;
	}

	/**
	 * Resolves the wrapper class lazily inside the argument. If the cached field is null,
	 * classForName loads it and the assignment both stores and passes it. On a second call the
	 * cached value is passed directly, so the lookup happens at most once while the field keeps
	 * its value.
	 */
	public static void checkAllFieldsValid(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		CacheGeneric.checkAllFieldsValid(db,CACHE_CLASS_NAME,storageSQLMapSubDefinitionClass == null ? (storageSQLMapSubDefinitionClass = classForName("com.selberix.classes.Dictionary.StorageSQLMapSubDefinition")):storageSQLMapSubDefinitionClass);
	}

	/**
	 * Oid existence goes through the inherited Persistent.exists with the class name, not through
	 * SysDatabase.existsObject as the Id overload does.
	 */
	public static boolean exists(com.selberix.objects.Database db, com.selberix.objects.Oid oid) throws com.selberix.objects.CacheException
	{
		return com.selberix.classes.Persistent.exists(db, oid, CACHE_CLASS_NAME);
	}

	/**
	 * Uses the same lazy class resolution as checkAllFieldsValid. Whichever of the two runs first
	 * fills the cached field for both.
	 */
	public static void checkAllMethods(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		CacheGeneric.checkAllMethods(db,CACHE_CLASS_NAME,storageSQLMapSubDefinitionClass == null ? (storageSQLMapSubDefinitionClass = classForName("com.selberix.classes.Dictionary.StorageSQLMapSubDefinition")):storageSQLMapSubDefinitionClass);
	}

	/**
	 * Validates one property mapping by handing its name and its Id, Sub and Limit triple to
	 * CacheGeneric. Every checkXValid method below follows this pattern with its own triple.
	 */
	public static void checkAccessTypeValid(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "AccessType",accessTypeId,accessTypeSub,accessTypeLimit);
	}

	/**
	 * Reads a plain value: flag 0 is used by every String and Integer getter in this class, and
	 * flag 1 only by the object getters.
	 */
	public String getAccessType() throws com.selberix.objects.CacheException
	{
		return (mInternal.getProperty(accessTypeId, accessTypeSub, 0, "AccessType").getString());
	}

	/**
	 * Wraps the value in a Dataholder before writing. Limit is passed on set but not on get, so a
	 * wrong Limit constant shows up only when writing.
	 */
	public void setAccessType(String val) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder d = new com.selberix.cache.Dataholder(val);
		mInternal.setProperty(accessTypeId, accessTypeSub, accessTypeLimit, 0, "AccessType", d);
	}

	public static void checkAccessvarsValid(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "Accessvars",accessvarsId,accessvarsSub,accessvarsLimit);
	}

	/**
	 * Reads an object-valued property with flag 1. A null handle returns null before
	 * newJavaInstance is called, so an unset relationship yields null instead of an exception.
	 */
	public com.selberix.classes.RelationshipObject getAccessvars() throws com.selberix.objects.CacheException
	{
		com.selberix.cache.CacheObject val = mInternal.getProperty(accessvarsId, accessvarsSub, 1, "Accessvars").getCacheObject();
		if (val == null)
		{
			return null;
		}
		return (com.selberix.classes.RelationshipObject)val.newJavaInstance();
	}

	/**
	 * Writes the relationship object with flag 1. The getter's null case suggests a null handle is
	 * how an unset value is represented on read.
	 */
	public void setAccessvars(com.selberix.classes.RelationshipObject val) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder d = new com.selberix.cache.Dataholder(val);
		mInternal.setProperty(accessvarsId, accessvarsSub, accessvarsLimit, 1, "Accessvars", d);
	}

	public static void checkDataAccessValid(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "DataAccess",dataAccessId,dataAccessSub,dataAccessLimit);
	}

	public String getDataAccess() throws com.selberix.objects.CacheException
	{
		return (mInternal.getProperty(dataAccessId, dataAccessSub, 0, "DataAccess").getString());
	}

	public void setDataAccess(String val) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder d = new com.selberix.cache.Dataholder(val);
		mInternal.setProperty(dataAccessId, dataAccessSub, dataAccessLimit, 0, "DataAccess", d);
	}

	public static void checkDelimiterValid(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "Delimiter",delimiterId,delimiterSub,delimiterLimit);
	}

	public String getDelimiter() throws com.selberix.objects.CacheException
	{
		return (mInternal.getProperty(delimiterId, delimiterSub, 0, "Delimiter").getString());
	}

	public void setDelimiter(String val) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder d = new com.selberix.cache.Dataholder(val);
		mInternal.setProperty(delimiterId, delimiterSub, delimiterLimit, 0, "Delimiter", d);
	}

	public static void checkExpressionValid(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "Expression",expressionId,expressionSub,expressionLimit);
	}

	public String getExpression() throws com.selberix.objects.CacheException
	{
		return (mInternal.getProperty(expressionId, expressionSub, 0, "Expression").getString());
	}

	public void setExpression(String val) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder d = new com.selberix.cache.Dataholder(val);
		mInternal.setProperty(expressionId, expressionSub, expressionLimit, 0, "Expression", d);
	}

	public static void checkInvalidconditionsValid(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "Invalidconditions",invalidconditionsId,invalidconditionsSub,invalidconditionsLimit);
	}

	/**
	 * Same null-guarded object read as getAccessvars, using the Invalidconditions triple.
	 */
	public com.selberix.classes.RelationshipObject getInvalidconditions() throws com.selberix.objects.CacheException
	{
		com.selberix.cache.CacheObject val = mInternal.getProperty(invalidconditionsId, invalidconditionsSub, 1, "Invalidconditions").getCacheObject();
		if (val == null)
		{
			return null;
		}
		return (com.selberix.classes.RelationshipObject)val.newJavaInstance();
	}

	public void setInvalidconditions(com.selberix.classes.RelationshipObject val) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder d = new com.selberix.cache.Dataholder(val);
		mInternal.setProperty(invalidconditionsId, invalidconditionsSub, invalidconditionsLimit, 1, "Invalidconditions", d);
	}

	public static void checkLoopInitValueValid(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "LoopInitValue",loopInitValueId,loopInitValueSub,loopInitValueLimit);
	}

	public String getLoopInitValue() throws com.selberix.objects.CacheException
	{
		return (mInternal.getProperty(loopInitValueId, loopInitValueSub, 0, "LoopInitValue").getString());
	}

	public void setLoopInitValue(String val) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder d = new com.selberix.cache.Dataholder(val);
		mInternal.setProperty(loopInitValueId, loopInitValueSub, loopInitValueLimit, 0, "LoopInitValue", d);
	}

	public static void checkNameValid(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "Name",nameId,nameSub,nameLimit);
	}

	/**
	 * Name is fetched with getInteger, so callers receive an Integer despite the property name.
	 */
	public Integer getName() throws com.selberix.objects.CacheException
	{
		return (mInternal.getProperty(nameId, nameSub, 0, "Name").getInteger());
	}

	/**
	 * Takes an Integer; the Dataholder is built from that boxed value before setProperty.
	 */
	public void setName(Integer val) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder d = new com.selberix.cache.Dataholder(val);
		mInternal.setProperty(nameId, nameSub, nameLimit, 0, "Name", d);
	}

	public static void checkNextCodeValid(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "NextCode",nextCodeId,nextCodeSub,nextCodeLimit);
	}

	public String getNextCode() throws com.selberix.objects.CacheException
	{
		return (mInternal.getProperty(nextCodeId, nextCodeSub, 0, "NextCode").getString());
	}

	public void setNextCode(String val) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder d = new com.selberix.cache.Dataholder(val);
		mInternal.setProperty(nextCodeId, nextCodeSub, nextCodeLimit, 0, "NextCode", d);
	}

	public static void checkNullMarkerValid(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "NullMarker",nullMarkerId,nullMarkerSub,nullMarkerLimit);
	}

	public String getNullMarker() throws com.selberix.objects.CacheException
	{
		return (mInternal.getProperty(nullMarkerId, nullMarkerSub, 0, "NullMarker").getString());
	}

	public void setNullMarker(String val) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder d = new com.selberix.cache.Dataholder(val);
		mInternal.setProperty(nullMarkerId, nullMarkerSub, nullMarkerLimit, 0, "NullMarker", d);
	}

	public static void checkStartValueValid(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "StartValue",startValueId,startValueSub,startValueLimit);
	}

	public String getStartValue() throws com.selberix.objects.CacheException
	{
		return (mInternal.getProperty(startValueId, startValueSub, 0, "StartValue").getString());
	}

	public void setStartValue(String val) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder d = new com.selberix.cache.Dataholder(val);
		mInternal.setProperty(startValueId, startValueSub, startValueLimit, 0, "StartValue", d);
	}

	public static void checkStopExpressionValid(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "StopExpression",stopExpressionId,stopExpressionSub,stopExpressionLimit);
	}

	public String getStopExpression() throws com.selberix.objects.CacheException
	{
		return (mInternal.getProperty(stopExpressionId, stopExpressionSub, 0, "StopExpression").getString());
	}

	public void setStopExpression(String val) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder d = new com.selberix.cache.Dataholder(val);
		mInternal.setProperty(stopExpressionId, stopExpressionSub, stopExpressionLimit, 0, "StopExpression", d);
	}

	public static void checkStopValueValid(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "StopValue",stopValueId,stopValueSub,stopValueLimit);
	}

	public String getStopValue() throws com.selberix.objects.CacheException
	{
		return (mInternal.getProperty(stopValueId, stopValueSub, 0, "StopValue").getString());
	}

	public void setStopValue(String val) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder d = new com.selberix.cache.Dataholder(val);
		mInternal.setProperty(stopValueId, stopValueSub, stopValueLimit, 0, "StopValue", d);
	}

	public static void checkparentValid(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "parent",parentId,parentSub,parentLimit);
	}

	/**
	 * Returns the parent as a StorageSQLMapDefinition wrapper, or null when no parent object is
	 * set. The cast assumes the server object maps to that Java class.
	 */
	public com.selberix.classes.Dictionary.StorageSQLMapDefinition getparent() throws com.selberix.objects.CacheException
	{
		com.selberix.cache.CacheObject val = mInternal.getProperty(parentId, parentSub, 1, "parent").getCacheObject();
		if (val == null)
		{
			return null;
		}
		return (com.selberix.classes.Dictionary.StorageSQLMapDefinition)val.newJavaInstance();
	}

	/**
	 * Stores the parent through the object flag 1, pairing with getparent.
	 */
	public void setparent(com.selberix.classes.Dictionary.StorageSQLMapDefinition val) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder d = new com.selberix.cache.Dataholder(val);
		mInternal.setProperty(parentId, parentSub, parentLimit, 1, "parent", d);
	}

	/**
	 * Every sys_ wrapper follows one pattern: pack the arguments into a Dataholder array in the
	 * server method's parameter order, call runClassMethod with the name, and either return the
	 * converted result or pass the status to parseStatus. Here the array is empty, so the server
	 * method runs with no arguments.
	 */
	public static void sys_BuildIndices(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[0];
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%BuildIndices", expr1, 0);
		db.parseStatus(status);
	}

	/**
	 * The index list becomes the single argument; array position 0 maps to the server method's
	 * first parameter.
	 */
	public static void sys_BuildIndices(com.selberix.objects.Database db, com.selberix.objects.SList pIndices) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[1];
		expr1[0] = new com.selberix.cache.Dataholder(pIndices);
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%BuildIndices", expr1, 0);
		db.parseStatus(status);
	}

	/**
	 * Runs %CheckUnique with no arguments and parses the returned status.
	 */
	public static void sys_CheckUnique(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[0];
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%CheckUnique", expr1, 0);
		db.parseStatus(status);
	}

	public static void sys_CheckUnique(com.selberix.objects.Database db, com.selberix.objects.SList indices) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[1];
		expr1[0] = new com.selberix.cache.Dataholder(indices);
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%CheckUnique", expr1, 0);
		db.parseStatus(status);
	}

	/**
	 * Returns the result string directly; no parseStatus step runs because the return value is
	 * data, not a status.
	 */
	public static String sys_ClassName(com.selberix.objects.Database db, Boolean fullname) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[1];
		expr1[0] = new com.selberix.cache.Dataholder(fullname);
		return db.runClassMethod(CACHE_CLASS_NAME,"%ClassName", expr1, 0).getString();
	}

	/**
	 * Runs %Delete with no arguments, unlike sys_Delete(db, oid), which names the target object.
	 */
	public static void sys_Delete(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[0];
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%Delete", expr1, 0);
		db.parseStatus(status);
	}

	public static void sys_Delete(com.selberix.objects.Database db, com.selberix.objects.Oid oid) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[1];
		expr1[0] = new com.selberix.cache.Dataholder(oid);
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%Delete", expr1, 0);
		db.parseStatus(status);
	}

	/**
	 * Argument order matters: the Oid must sit at index 0 and the concurrency at index 1, matching
	 * the server method's parameters.
	 */
	public static void sys_Delete(com.selberix.objects.Database db, com.selberix.objects.Oid oid, Integer concurrency) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[2];
		expr1[0] = new com.selberix.cache.Dataholder(oid);
		expr1[1] = new com.selberix.cache.Dataholder(concurrency);
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%Delete", expr1, 0);
		db.parseStatus(status);
	}

	/**
	 * Uses the runClassMethod overload that also takes a type array for output arguments. With an
	 * empty rtype, no output values are requested and ret[0] carries the status.
	 */
	public static void sys_DeleteExtent(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[0];
		int[] rtype = new int[0];
		com.selberix.cache.Dataholder[] ret = db.runClassMethod(CACHE_CLASS_NAME,"%DeleteExtent", rtype, expr1, 0);
		db.parseStatus(ret[0]);
	}

	/**
	 * Still no output arguments, so rtype is empty and only ret[0] is read.
	 */
	public static void sys_DeleteExtent(com.selberix.objects.Database db, Integer concurrency) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[1];
		int[] rtype = new int[0];
		expr1[0] = new com.selberix.cache.Dataholder(concurrency);
		com.selberix.cache.Dataholder[] ret = db.runClassMethod(CACHE_CLASS_NAME,"%DeleteExtent", rtype, expr1, 0);
		db.parseStatus(ret[0]);
	}

	/**
	 * The holder's current value is sent in at index 1 and its slot is marked as an output in
	 * rtype[0]. After the call, ret[0] is parsed as status and ret[1] is copied back into the
	 * holder. If parseStatus throws, the holder keeps its old value.
	 */
	public static void sys_DeleteExtent(com.selberix.objects.Database db, Integer concurrency, com.selberix.objects.StringHolder sc) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[2];
		int[] rtype = new int[1];
		expr1[0] = new com.selberix.cache.Dataholder(concurrency);
		expr1[1] = com.selberix.cache.Dataholder.create(sc.value);
		rtype[0] = 2;
		com.selberix.cache.Dataholder[] ret = db.runClassMethod(CACHE_CLASS_NAME,"%DeleteExtent", rtype, expr1, 0);
		db.parseStatus(ret[0]);
		sc.set(ret[1].getString());
	}

	/**
	 * Worked example: expr1 holds 3 inputs (concurrency, result, timingarray), and rtype has 2
	 * entries for the two output slots. The code reads ret[0] as the status, ret[1] into result
	 * and ret[2] into timingarray, in that order.
	 */
	public static void sys_DeleteExtent(com.selberix.objects.Database db, Integer concurrency, com.selberix.objects.StringHolder result, com.selberix.objects.StringHolder timingarray) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[3];
		int[] rtype = new int[2];
		expr1[0] = new com.selberix.cache.Dataholder(concurrency);
		expr1[1] = com.selberix.cache.Dataholder.create(result.value);
		rtype[0] = 2;
		expr1[2] = com.selberix.cache.Dataholder.create(timingarray.value);
		rtype[1] = 3;
		com.selberix.cache.Dataholder[] ret = db.runClassMethod(CACHE_CLASS_NAME,"%DeleteExtent", rtype, expr1, 0);
		db.parseStatus(ret[0]);
		result.set(ret[1].getString());
		timingarray.set(ret[2].getString());
	}

	/**
	 * Deletes by string Id through the server's %DeleteId, in contrast to delete, which calls
	 * deleteObject locally.
	 */
	public static void sys_DeleteId(com.selberix.objects.Database db, String id) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[1];
		expr1[0] = new com.selberix.cache.Dataholder(id);
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%DeleteId", expr1, 0);
		db.parseStatus(status);
	}

	/**
	 * The concurrency value goes at index 1 after the Id.
	 */
	public static void sys_DeleteId(com.selberix.objects.Database db, String id, Integer concurrency) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[2];
		expr1[0] = new com.selberix.cache.Dataholder(id);
		expr1[1] = new com.selberix.cache.Dataholder(concurrency);
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%DeleteId", expr1, 0);
		db.parseStatus(status);
	}

	/**
	 * Returns the server's Boolean answer directly; there is no status to parse here.
	 */
	public static Boolean sys_Exists(com.selberix.objects.Database db, com.selberix.objects.Oid oid) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[1];
		expr1[0] = new com.selberix.cache.Dataholder(oid);
		return db.runClassMethod(CACHE_CLASS_NAME,"%Exists", expr1, 0).getBoolean();
	}

	/**
	 * String-Id counterpart of sys_Exists.
	 */
	public static Boolean sys_ExistsId(com.selberix.objects.Database db, String id) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[1];
		expr1[0] = new com.selberix.cache.Dataholder(id);
		return db.runClassMethod(CACHE_CLASS_NAME,"%ExistsId", expr1, 0).getBoolean();
	}

	/**
	 * Calls %GetParameter with no parameter name; the overload below passes one.
	 */
	public static String sys_GetParameter(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[0];
		return db.runClassMethod(CACHE_CLASS_NAME,"%GetParameter", expr1, 0).getString();
	}

	public static String sys_GetParameter(com.selberix.objects.Database db, String parmName) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[1];
		expr1[0] = new com.selberix.cache.Dataholder(parmName);
		return db.runClassMethod(CACHE_CLASS_NAME,"%GetParameter", expr1, 0).getString();
	}

	/**
	 * Returns the server result as an Integer, not a Boolean.
	 */
	public static Integer sys_IsA(com.selberix.objects.Database db, String val) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[1];
		expr1[0] = new com.selberix.cache.Dataholder(val);
		return db.runClassMethod(CACHE_CLASS_NAME,"%IsA", expr1, 0).getInteger();
	}

	/**
	 * Runs %KillExtent and raises problems only through parseStatus.
	 */
	public static void sys_KillExtent(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[0];
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%KillExtent", expr1, 0);
		db.parseStatus(status);
	}

	public static String sys_PackageName(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[0];
		return db.runClassMethod(CACHE_CLASS_NAME,"%PackageName", expr1, 0).getString();
	}

	/**
	 * Runs %PurgeIndices with no arguments; the overload below passes an index list.
	 */
	public static void sys_PurgeIndices(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[0];
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%PurgeIndices", expr1, 0);
		db.parseStatus(status);
	}

	public static void sys_PurgeIndices(com.selberix.objects.Database db, com.selberix.objects.SList indices) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[1];
		expr1[0] = new com.selberix.cache.Dataholder(indices);
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%PurgeIndices", expr1, 0);
		db.parseStatus(status);
	}

	/**
	 * Runs %SortBegin with no arguments and parses the status.
	 */
	public static void sys_SortBegin(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[0];
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%SortBegin", expr1, 0);
		db.parseStatus(status);
	}

	public static void sys_SortBegin(com.selberix.objects.Database db, com.selberix.objects.SList pIndices) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[1];
		expr1[0] = new com.selberix.cache.Dataholder(pIndices);
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%SortBegin", expr1, 0);
		db.parseStatus(status);
	}

	/**
	 * The index list goes first and the buffer size second, matching the server method's parameter
	 * order.
	 */
	public static void sys_SortBegin(com.selberix.objects.Database db, com.selberix.objects.SList pIndices, Integer pGlobalBufferSize) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[2];
		expr1[0] = new com.selberix.cache.Dataholder(pIndices);
		expr1[1] = new com.selberix.cache.Dataholder(pGlobalBufferSize);
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%SortBegin", expr1, 0);
		db.parseStatus(status);
	}

	/**
	 * Runs %SortEnd with no arguments and parses the status.
	 */
	public static void sys_SortEnd(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[0];
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%SortEnd", expr1, 0);
		db.parseStatus(status);
	}

	public static void sys_SortEnd(com.selberix.objects.Database db, com.selberix.objects.SList pIndices) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[1];
		expr1[0] = new com.selberix.cache.Dataholder(pIndices);
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%SortEnd", expr1, 0);
		db.parseStatus(status);
	}

	/**
	 * The commit value is sent as the second argument after the index list.
	 */
	public static void sys_SortEnd(com.selberix.objects.Database db, com.selberix.objects.SList pIndices, Integer commit) throws com.selberix.objects.CacheException
	{
		com.selberix.cache.Dataholder[] expr1 = new com.selberix.cache.Dataholder[2];
		expr1[0] = new com.selberix.cache.Dataholder(pIndices);
		expr1[1] = new com.selberix.cache.Dataholder(commit);
		com.selberix.cache.Dataholder status = db.runClassMethod(CACHE_CLASS_NAME,"%SortEnd", expr1, 0);
		db.parseStatus(status);
	}

	/**
	 * Builds a query named after the server class with an _Extent suffix.
	 */
	public static com.selberix.objects.CacheQuery query_Extent(com.selberix.objects.Database db) throws com.selberix.objects.CacheException
	{
		return new com.selberix.objects.CacheQuery(db, "%Dictionary.StorageSQLMapSubDefinition_Extent", 0, 0);
	}

	/**
	 * Loads a class by name for the lazy cache. A missing class becomes NoClassDefFoundError, an
	 * unchecked error, so the check methods need not declare ClassNotFoundException; the original
	 * message is kept, but the cause is not attached.
	 */
	static Class classForName(String parameter)
	{
		try
		{
			return Class.forName(parameter);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
