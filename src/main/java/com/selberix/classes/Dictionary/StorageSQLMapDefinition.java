/*
 * Maps one persistent dictionary object, whose server class is named by CACHE_CLASS_NAME, onto a
 * Java proxy whose state lives in the mInternal handle inherited from Persistent. Objects are
 * created through the Database constructor, or opened by the static _open overloads, which resolve
 * the stored object and return whatever Java instance it produces. Each property is read and
 * written through a triple of static index fields passed to mInternal.getProperty and setProperty,
 * and a matching static check method hands the same triple to CacheGeneric.checkZobjValid. The
 * sys_ methods call server class methods by name through db.runClassMethod, and pass any returned
 * status to db.parseStatus.
 */
package com.selberix.classes.Dictionary;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.CacheGeneric;
import com.selberix.classes.Persistent;
import com.selberix.classes.RegisteredObject;
import com.selberix.objects.CacheQuery;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.SList;
import com.selberix.objects.StringHolder;
import com.selberix.objects.reflect.CacheClass;

/**
 * Extends Persistent, which supplies the mInternal handle that every getter, setter and
 * getCacheClass call below reads and writes through.
 */
public class StorageSQLMapDefinition extends com.selberix.classes.Persistent
{

	/**
	 * Server class name used as the key for every create, open, delete, existence, validation and
	 * class-method call in this class, so changing it redirects all of them at once.
	 */
	private static String CACHE_CLASS_NAME = "%Dictionary.StorageSQLMapDefinition";
	/**
	 * Each property has three fields: index and subIndex locate the value for getProperty, and
	 * updateIndex is passed only to setProperty and checkZobjValid. Every subIndex is 0.
	 */
	private static int index_Condition = 3;
	private static int subIndex_Condition = 0;
	private static int updateIndex_Condition = 3;
	/**
	 * For Condition, ConditionFields and ConditionalWithHostVars the read index and the update
	 * index are equal (3, 4 and 5).
	 */
	private static int index_ConditionFields = 4;
	private static int subIndex_ConditionFields = 0;
	private static int updateIndex_ConditionFields = 4;
	private static int index_ConditionalWithHostVars = 5;
	private static int subIndex_ConditionalWithHostVars = 0;
	private static int updateIndex_ConditionalWithHostVars = 5;
	/**
	 * From Data onward the two indices diverge. Read indices jump to 7, 8, 9, 10, 11, 13, 14, 15,
	 * 17, 18 and 20, while update indices continue 6 through 16 without gaps. Swapping index_ and
	 * updateIndex_ fields between calls would address the wrong slot.
	 */
	private static int index_Data = 7;
	private static int subIndex_Data = 0;
	private static int updateIndex_Data = 6;
	private static int index_Global = 8;
	private static int subIndex_Global = 0;
	private static int updateIndex_Global = 7;
	private static int index_Name = 9;
	private static int subIndex_Name = 0;
	private static int updateIndex_Name = 8;
	private static int index_PopulationPct = 10;
	private static int subIndex_PopulationPct = 0;
	private static int updateIndex_PopulationPct = 9;
	private static int index_PopulationType = 11;
	private static int subIndex_PopulationType = 0;
	private static int updateIndex_PopulationType = 10;
	private static int index_RowIdSpecs = 13;
	private static int subIndex_RowIdSpecs = 0;
	private static int updateIndex_RowIdSpecs = 11;
	private static int index_RowReference = 14;
	private static int subIndex_RowReference = 0;
	private static int updateIndex_RowReference = 12;
	private static int index_Structure = 15;
	private static int subIndex_Structure = 0;
	private static int updateIndex_Structure = 13;
	private static int index_Subscripts = 17;
	private static int subIndex_Subscripts = 0;
	private static int updateIndex_Subscripts = 14;
	private static int index_Type = 18;
	private static int subIndex_Type = 0;
	private static int updateIndex_Type = 15;
	private static int index_parent = 20;
	private static int subIndex_parent = 0;
	private static int updateIndex_parent = 16;


	/**
	 * Wraps an internal object that has already been obtained, without creating or opening
	 * anything on the server.
	 */
	public StorageSQLMapDefinition(CacheObject internalObject) throws com.selberix.objects.CacheException{
		super(internalObject);
	}
	
	/**
	 * Creates a new server object of CACHE_CLASS_NAME. The cast means a Database that is not a
	 * SysDatabase fails here with a ClassCastException.
	 */
	public StorageSQLMapDefinition(Database db) throws com.selberix.objects.CacheException{
		super(((SysDatabase)db).newCacheObject(CACHE_CLASS_NAME));
	}
	
	/**
	 * Opens by Id using its toString form, then asks the opened object for its Java instance. The
	 * cast to RegisteredObject is all the caller is promised, not this exact class.
	 */
	public static RegisteredObject _open(Database db, Id oid) throws com.selberix.objects.CacheException{
		return (RegisteredObject)((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, oid.toString()).newJavaInstance();
	}
	
	/**
	 * Same as the two-argument Id overload, but forwards autoUse to openCacheObject unchanged.
	 */
	public static RegisteredObject _open(Database db, Id oid, int autoUse) throws com.selberix.objects.CacheException{
		return (RegisteredObject)((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, oid.toString(), autoUse).newJavaInstance();
	}
	
	/**
	 * Oid overloads pass oid.getData() rather than a string conversion, so the identifier reaches
	 * openCacheObject in a different form than the Id overloads use.
	 */
	public static RegisteredObject _open(Database db, Oid oid) throws com.selberix.objects.CacheException{
		return (RegisteredObject)((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, oid.getData()).newJavaInstance();
	}
	
	public static RegisteredObject _open(Database db, Oid oid, int autoUse) throws com.selberix.objects.CacheException{
		return (RegisteredObject)((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, oid.getData(), autoUse).newJavaInstance();
	}
	
	/**
	 * Deletes the stored object by Id directly through SysDatabase, without opening it first.
	 */
	public static void delete(Database db, Id oid) throws com.selberix.objects.CacheException{
		((SysDatabase)db).deleteObject(CACHE_CLASS_NAME, oid);
	}
	
	/**
	 * Same as the two-argument delete, but forwards the flags to deleteObject unchanged.
	 */
	public static void delete(Database db, Id oid, int flags) throws com.selberix.objects.CacheException{
		((SysDatabase)db).deleteObject(CACHE_CLASS_NAME, oid,flags);
	}
	
	/**
	 * Underscore-named entry points that only delegate to the matching delete overload, so both
	 * spellings behave identically.
	 */
	public static void _deleteId(Database db, Id id) throws com.selberix.objects.CacheException{
		delete(db, id);
	}
	
	public static void _deleteId(Database db, Id id, int flags) throws com.selberix.objects.CacheException{
		delete(db, id,flags);
	}
	
	/**
	 * Id-based existence test answered by SysDatabase.existsObject.
	 */
	public static boolean exists(Database db, Id oid) throws com.selberix.objects.CacheException{
		return ((SysDatabase)db).existsObject(CACHE_CLASS_NAME, oid);
	}
	
	/**
	 * Boxes the primitive result of exists into a new Boolean object for callers that expect the
	 * wrapper type.
	 */
	public static Boolean _existsId(Database db, Id id) throws com.selberix.objects.CacheException{
		return new Boolean(exists(db, id));
	}

	/** get cache class name 
	 * @return Cache class name
	 */
	public static String getCacheClassName(){
		return CACHE_CLASS_NAME;
	}

	/** get a handle to a dynamic Cache class representation
	 * @return dynamic class representation
	 */
	public CacheClass getCacheClass() throws com.selberix.objects.CacheException {
	    // Delegates to the wrapped internal object, so the answer reflects the server class of
	    // this instance.
	    return mInternal.getCacheClass();
	}
	
	public static void checkAllFieldsValid(Database db) throws com.selberix.objects.CacheException {
		// Resolves this class's Class object on first use and stores it in
		// storageSQLMapDefinitionClass inside the conditional expression. Later calls reuse the
		// stored value, and checkAllMethods shares the same cache.
		CacheGeneric.checkAllFieldsValid(db, CACHE_CLASS_NAME, (storageSQLMapDefinitionClass == null ? storageSQLMapDefinitionClass = loadClass("com.selberix.classes.Dictionary.StorageSQLMapDefinition") : storageSQLMapDefinitionClass));
	}
	
	public static boolean exists(Database db, Oid oid) throws com.selberix.objects.CacheException{
		// Unlike the Id overload, which asks SysDatabase.existsObject, the Oid overload goes
		// through Persistent.exists with the class name as the last argument.
		return Persistent.exists(db, oid, CACHE_CLASS_NAME);
	}

	public static void checkAllMethods(Database db) throws com.selberix.objects.CacheException {
		// Same lazy lookup as checkAllFieldsValid: whichever of the two runs first fills
		// storageSQLMapDefinitionClass.
		CacheGeneric.checkAllMethods(db, CACHE_CLASS_NAME, (storageSQLMapDefinitionClass == null ? storageSQLMapDefinitionClass = loadClass("com.selberix.classes.Dictionary.StorageSQLMapDefinition") : storageSQLMapDefinitionClass));
	}

	
	public static void checkConditionValid(Database db) throws com.selberix.objects.CacheException {
		// Each check method passes the property name with its full index triple, so the names and
		// indices used here must stay in step with those in the getter and setter below.
		CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Condition", index_Condition, subIndex_Condition, updateIndex_Condition);
	}

	public String getCondition() throws com.selberix.objects.CacheException {
		{
			// The fourth argument is 0 for plain string and boolean properties. Object-valued
			// properties such as Data pass 1 and read through getCacheObject instead of getString.
			return (String)mInternal.getProperty(index_Condition, subIndex_Condition, 0, "Condition").getString();
		}
	}
	
	public void setCondition(String val) throws com.selberix.objects.CacheException {
			 	// The value is wrapped in a Dataholder before it is stored. setProperty receives
			 	// both the read pair and updateIndex, plus the same 0 flag and name the getter
			 	// uses.
			 	Dataholder dh = new Dataholder(val);
		 	mInternal.setProperty(index_Condition, subIndex_Condition, updateIndex_Condition, 0, "Condition", dh );
	}
	
	
	public static void checkConditionFieldsValid(Database db) throws com.selberix.objects.CacheException {
		CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "ConditionFields", index_ConditionFields, subIndex_ConditionFields, updateIndex_ConditionFields);
	}

	public String getConditionFields() throws com.selberix.objects.CacheException {
		{
			return (String)mInternal.getProperty(index_ConditionFields, subIndex_ConditionFields, 0, "ConditionFields").getString();
		}
	}
	
	public void setConditionFields(String val) throws com.selberix.objects.CacheException {
			 	Dataholder dh = new Dataholder(val);
		 	mInternal.setProperty(index_ConditionFields, subIndex_ConditionFields, updateIndex_ConditionFields, 0, "ConditionFields", dh );
	}
	
	
	public static void checkConditionalWithHostVarsValid(Database db) throws com.selberix.objects.CacheException {
		CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "ConditionalWithHostVars", index_ConditionalWithHostVars, subIndex_ConditionalWithHostVars, updateIndex_ConditionalWithHostVars);
	}

	public Boolean getConditionalWithHostVars() throws com.selberix.objects.CacheException {
		{
			// Same pattern as the string getters, but the value is taken from the holder with
			// getBoolean.
			return (Boolean)mInternal.getProperty(index_ConditionalWithHostVars, subIndex_ConditionalWithHostVars, 0, "ConditionalWithHostVars").getBoolean();
		}
	}
	
	public void setConditionalWithHostVars(Boolean val) throws com.selberix.objects.CacheException {
			 	Dataholder dh = new Dataholder(val);
		 	mInternal.setProperty(index_ConditionalWithHostVars, subIndex_ConditionalWithHostVars, updateIndex_ConditionalWithHostVars, 0, "ConditionalWithHostVars", dh );
	}
	
	
	public static void checkDataValid(Database db) throws com.selberix.objects.CacheException {
		// First property whose updateIndex (6) differs from its read index (7).
		CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Data", index_Data, subIndex_Data, updateIndex_Data);
	}

	public com.selberix.classes.RelationshipObject getData() throws com.selberix.objects.CacheException {
		{
			// Reads with flag 1 as an object reference. An absent reference yields null here and
			// is returned as null before newJavaInstance would be called on it.
			CacheObject obj = mInternal.getProperty(index_Data, subIndex_Data, 1, "Data").getCacheObject();
			if(obj == null) return null;
			// The cast assumes the referenced object's Java instance is a RelationshipObject; any
			// other type fails with a ClassCastException.
			return (com.selberix.classes.RelationshipObject)obj.newJavaInstance();
		}
	}
	
	public void setData(com.selberix.classes.RelationshipObject val) throws com.selberix.objects.CacheException {
			 	Dataholder dh = new Dataholder(val);
		 	// Stores the relationship object itself in the Dataholder, with flag 1 to match
		 	// getData.
		 	mInternal.setProperty(index_Data, subIndex_Data, updateIndex_Data, 1, "Data", dh );
	}
	
	
	public static void checkGlobalValid(Database db) throws com.selberix.objects.CacheException {
		CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Global", index_Global, subIndex_Global, updateIndex_Global);
	}

	/**
	 * Global, Name, PopulationPct, PopulationType, RowReference, Structure and Type all use the
	 * same string pattern as Condition, differing only in their index triples and property names.
	 */
	public String getGlobal() throws com.selberix.objects.CacheException {
		{
			return (String)mInternal.getProperty(index_Global, subIndex_Global, 0, "Global").getString();
		}
	}
	
	public void setGlobal(String val) throws com.selberix.objects.CacheException {
			 	Dataholder dh = new Dataholder(val);
		 	mInternal.setProperty(index_Global, subIndex_Global, updateIndex_Global, 0, "Global", dh );
	}
	
	
	public static void checkNameValid(Database db) throws com.selberix.objects.CacheException {
		CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Name", index_Name, subIndex_Name, updateIndex_Name);
	}

	public String getName() throws com.selberix.objects.CacheException {
		{
			return (String)mInternal.getProperty(index_Name, subIndex_Name, 0, "Name").getString();
		}
	}
	
	public void setName(String val) throws com.selberix.objects.CacheException {
			 	Dataholder dh = new Dataholder(val);
		 	mInternal.setProperty(index_Name, subIndex_Name, updateIndex_Name, 0, "Name", dh );
	}
	
	
	public static void checkPopulationPctValid(Database db) throws com.selberix.objects.CacheException {
		CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "PopulationPct", index_PopulationPct, subIndex_PopulationPct, updateIndex_PopulationPct);
	}

	/**
	 * Returned as a String even though the name suggests a number, because the value is read with
	 * getString.
	 */
	public String getPopulationPct() throws com.selberix.objects.CacheException {
		{
			return (String)mInternal.getProperty(index_PopulationPct, subIndex_PopulationPct, 0, "PopulationPct").getString();
		}
	}
	
	public void setPopulationPct(String val) throws com.selberix.objects.CacheException {
			 	Dataholder dh = new Dataholder(val);
		 	mInternal.setProperty(index_PopulationPct, subIndex_PopulationPct, updateIndex_PopulationPct, 0, "PopulationPct", dh );
	}
	
	
	public static void checkPopulationTypeValid(Database db) throws com.selberix.objects.CacheException {
		CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "PopulationType", index_PopulationType, subIndex_PopulationType, updateIndex_PopulationType);
	}

	public String getPopulationType() throws com.selberix.objects.CacheException {
		{
			return (String)mInternal.getProperty(index_PopulationType, subIndex_PopulationType, 0, "PopulationType").getString();
		}
	}
	
	public void setPopulationType(String val) throws com.selberix.objects.CacheException {
			 	Dataholder dh = new Dataholder(val);
		 	mInternal.setProperty(index_PopulationType, subIndex_PopulationType, updateIndex_PopulationType, 0, "PopulationType", dh );
	}
	
	
	public static void checkRowIdSpecsValid(Database db) throws com.selberix.objects.CacheException {
		CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "RowIdSpecs", index_RowIdSpecs, subIndex_RowIdSpecs, updateIndex_RowIdSpecs);
	}

	public com.selberix.classes.RelationshipObject getRowIdSpecs() throws com.selberix.objects.CacheException {
		{
			// Same null-guarded object read as getData, using the RowIdSpecs triple (13, 0, 11).
			CacheObject obj = mInternal.getProperty(index_RowIdSpecs, subIndex_RowIdSpecs, 1, "RowIdSpecs").getCacheObject();
			if(obj == null) return null;
			return (com.selberix.classes.RelationshipObject)obj.newJavaInstance();
		}
	}
	
	public void setRowIdSpecs(com.selberix.classes.RelationshipObject val) throws com.selberix.objects.CacheException {
			 	Dataholder dh = new Dataholder(val);
		 	mInternal.setProperty(index_RowIdSpecs, subIndex_RowIdSpecs, updateIndex_RowIdSpecs, 1, "RowIdSpecs", dh );
	}
	
	
	public static void checkRowReferenceValid(Database db) throws com.selberix.objects.CacheException {
		CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "RowReference", index_RowReference, subIndex_RowReference, updateIndex_RowReference);
	}

	public String getRowReference() throws com.selberix.objects.CacheException {
		{
			return (String)mInternal.getProperty(index_RowReference, subIndex_RowReference, 0, "RowReference").getString();
		}
	}
	
	public void setRowReference(String val) throws com.selberix.objects.CacheException {
			 	Dataholder dh = new Dataholder(val);
		 	mInternal.setProperty(index_RowReference, subIndex_RowReference, updateIndex_RowReference, 0, "RowReference", dh );
	}
	
	
	public static void checkStructureValid(Database db) throws com.selberix.objects.CacheException {
		CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Structure", index_Structure, subIndex_Structure, updateIndex_Structure);
	}

	public String getStructure() throws com.selberix.objects.CacheException {
		{
			return (String)mInternal.getProperty(index_Structure, subIndex_Structure, 0, "Structure").getString();
		}
	}
	
	public void setStructure(String val) throws com.selberix.objects.CacheException {
			 	Dataholder dh = new Dataholder(val);
		 	mInternal.setProperty(index_Structure, subIndex_Structure, updateIndex_Structure, 0, "Structure", dh );
	}
	
	
	public static void checkSubscriptsValid(Database db) throws com.selberix.objects.CacheException {
		CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Subscripts", index_Subscripts, subIndex_Subscripts, updateIndex_Subscripts);
	}

	public com.selberix.classes.RelationshipObject getSubscripts() throws com.selberix.objects.CacheException {
		{
			// Same null-guarded object read, using the Subscripts triple (17, 0, 14).
			CacheObject obj = mInternal.getProperty(index_Subscripts, subIndex_Subscripts, 1, "Subscripts").getCacheObject();
			if(obj == null) return null;
			return (com.selberix.classes.RelationshipObject)obj.newJavaInstance();
		}
	}
	
	public void setSubscripts(com.selberix.classes.RelationshipObject val) throws com.selberix.objects.CacheException {
			 	Dataholder dh = new Dataholder(val);
		 	mInternal.setProperty(index_Subscripts, subIndex_Subscripts, updateIndex_Subscripts, 1, "Subscripts", dh );
	}
	
	
	public static void checkTypeValid(Database db) throws com.selberix.objects.CacheException {
		CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Type", index_Type, subIndex_Type, updateIndex_Type);
	}

	public String getType() throws com.selberix.objects.CacheException {
		{
			return (String)mInternal.getProperty(index_Type, subIndex_Type, 0, "Type").getString();
		}
	}
	
	public void setType(String val) throws com.selberix.objects.CacheException {
			 	Dataholder dh = new Dataholder(val);
		 	mInternal.setProperty(index_Type, subIndex_Type, updateIndex_Type, 0, "Type", dh );
	}
	
	
	public static void checkparentValid(Database db) throws com.selberix.objects.CacheException {
		CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "parent", index_parent, subIndex_parent, updateIndex_parent);
	}

	public com.selberix.classes.Dictionary.StorageDefinition getparent() throws com.selberix.objects.CacheException {
		{
			// The parent reference is read like the other object properties, but its Java instance
			// is cast to StorageDefinition rather than RelationshipObject.
			CacheObject obj = mInternal.getProperty(index_parent, subIndex_parent, 1, "parent").getCacheObject();
			if(obj == null) return null;
			return (com.selberix.classes.Dictionary.StorageDefinition)obj.newJavaInstance();
		}
	}
	
	public void setparent(com.selberix.classes.Dictionary.StorageDefinition val) throws com.selberix.objects.CacheException {
			 	Dataholder dh = new Dataholder(val);
		 	// Flag 1 and updateIndex 16, the last and highest update index in this class.
		 	mInternal.setProperty(index_parent, subIndex_parent, updateIndex_parent, 1, "parent", dh );
	}
	
	
	public static void sys_BuildIndices(Database db) throws com.selberix.objects.CacheException {
		// Class-method wrappers build a Dataholder array with one element per argument supplied.
		// Leaving out an optional argument yields a shorter array, so the server applies its own
		// default for it.
		Dataholder _args[] = new Dataholder[0];
		// The final 0 argument is passed unchanged by every wrapper in this class. The returned
		// holder carries a status, which parseStatus then inspects.
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", _args, 0);
		db.parseStatus(ret);
	}public static void sys_BuildIndices(Database db, SList sql) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[1];
		// The SList is wrapped as the single argument, so the server receives the list in place of
		// its default for that argument.
		_args[0] = new Dataholder(sql);
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", _args, 0);
		db.parseStatus(ret);
	}public static void sys_CheckUnique(Database db) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[0];
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%CheckUnique", _args, 0);
		db.parseStatus(ret);
	}public static void sys_CheckUnique(Database db, SList sql) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[1];
		_args[0] = new Dataholder(sql);
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%CheckUnique", _args, 0);
		db.parseStatus(ret);
	}public static String sys_ClassName(Database db, Boolean full) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[1];
		_args[0] = new Dataholder(full);
		// Returns a value rather than a status, so the result is read with getString and
		// parseStatus is not called.
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%ClassName", _args, 0);
		return (String)ret.getString();
	}public static void sys_Delete(Database db) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[0];
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%Delete", _args, 0);
		db.parseStatus(ret);
	}public static void sys_Delete(Database db, Oid id) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[1];
		// Deletes by Oid through the server method, unlike the static delete overloads, which call
		// SysDatabase.deleteObject.
		_args[0] = new Dataholder(id);
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%Delete", _args, 0);
		db.parseStatus(ret);
	}public static void sys_Delete(Database db, Oid id, Integer concurrency) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[2];
		_args[0] = new Dataholder(id);
		// Argument order matters: the id goes first and the concurrency second, matching their
		// positions in the server call.
		_args[1] = new Dataholder(concurrency);
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%Delete", _args, 0);
		db.parseStatus(ret);
	}public static void sys_DeleteExtent(Database db) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[0];
		// DeleteExtent uses the runClassMethod overload that takes an args_ref array and returns
		// an array of holders. An empty args_ref means no argument is passed by reference, and
		// ret[0] holds the status.
		int args_ref[] = new int[0];
		Dataholder ret[] = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", args_ref, _args, 0);
		db.parseStatus(ret[0]);
	}public static void sys_DeleteExtent(Database db, Integer concurrency) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[1];
		int args_ref[] = new int[0];
		_args[0] = new Dataholder(concurrency);
		Dataholder ret[] = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", args_ref, _args, 0);
		db.parseStatus(ret[0]);
	}public static void sys_DeleteExtent(Database db, Integer concurrency, StringHolder id) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[2];
		int args_ref[] = new int[1];
		_args[0] = new Dataholder(concurrency);
		// The by-reference argument is built with Dataholder.create from the holder's current
		// value, so the caller's StringHolder supplies the input.
		_args[1] = Dataholder.create(id.value);
		// args_ref lists the positions, counted from 1, of arguments passed by reference. Here 2
		// marks _args[1], the id.
		args_ref[0] = 2;
		Dataholder ret[] = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", args_ref, _args, 0);
		db.parseStatus(ret[0]);
		// After the status is checked, ret[1] carries the id's value back from the server, and it
		// is written into the caller's StringHolder.
		id.set(ret[1].getString());
	}public static void sys_DeleteExtent(Database db, Integer concurrency, StringHolder start, StringHolder end) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[3];
		int args_ref[] = new int[2];
		_args[0] = new Dataholder(concurrency);
		_args[1] = Dataholder.create(start.value);
		// With both holders, args_ref becomes {2, 3}, marking _args[1] as start and _args[2] as
		// end.
		args_ref[0] = 2;
		_args[2] = Dataholder.create(end.value);
		args_ref[1] = 3;
		Dataholder ret[] = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", args_ref, _args, 0);
		db.parseStatus(ret[0]);
		// Results come back in the same order as args_ref: ret[1] updates start and ret[2] updates
		// end. Both are written only after parseStatus has run.
		start.set(ret[1].getString());
		end.set(ret[2].getString());
	}public static void sys_DeleteId(Database db, String id) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[1];
		// Takes the id as a plain String, unlike the Oid-based sys_Delete overloads.
		_args[0] = new Dataholder(id);
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", _args, 0);
		db.parseStatus(ret);
	}public static void sys_DeleteId(Database db, String id, Integer concurrency) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[2];
		_args[0] = new Dataholder(id);
		_args[1] = new Dataholder(concurrency);
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", _args, 0);
		db.parseStatus(ret);
	}public static Boolean sys_Exists(Database db, Oid id) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[1];
		_args[0] = new Dataholder(id);
		// Existence queries return a boolean holder rather than a status, so no parseStatus call
		// follows.
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%Exists", _args, 0);
		return (Boolean)ret.getBoolean();
	}public static Boolean sys_ExistsId(Database db, String id) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[1];
		_args[0] = new Dataholder(id);
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%ExistsId", _args, 0);
		return (Boolean)ret.getBoolean();
	}public static String sys_GetParameter(Database db) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[0];
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", _args, 0);
		return (String)ret.getString();
	}public static String sys_GetParameter(Database db, String parameterName) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[1];
		_args[0] = new Dataholder(parameterName);
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", _args, 0);
		return (String)ret.getString();
	}public static Integer sys_IsA(Database db, String className) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[1];
		_args[0] = new Dataholder(className);
		// The server's answer is returned as an Integer from getInteger, not as a Boolean.
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%IsA", _args, 0);
		return (Integer)ret.getInteger();
	}public static void sys_KillExtent(Database db) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[0];
		// KillExtent has only the no-argument form here, unlike DeleteExtent, which also has
		// overloads taking concurrency and by-reference holders.
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%KillExtent", _args, 0);
		db.parseStatus(ret);
	}public static String sys_PackageName(Database db) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[0];
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%PackageName", _args, 0);
		return (String)ret.getString();
	}public static void sys_PurgeIndices(Database db) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[0];
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices", _args, 0);
		db.parseStatus(ret);
	}public static void sys_PurgeIndices(Database db, SList sql) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[1];
		_args[0] = new Dataholder(sql);
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices", _args, 0);
		db.parseStatus(ret);
	}public static void sys_SortBegin(Database db) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[0];
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", _args, 0);
		db.parseStatus(ret);
	}public static void sys_SortBegin(Database db, SList global) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[1];
		_args[0] = new Dataholder(global);
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", _args, 0);
		db.parseStatus(ret);
	}public static void sys_SortBegin(Database db, SList global, Integer update) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[2];
		_args[0] = new Dataholder(global);
		_args[1] = new Dataholder(update);
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", _args, 0);
		db.parseStatus(ret);
	}public static void sys_SortEnd(Database db) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[0];
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", _args, 0);
		db.parseStatus(ret);
	}public static void sys_SortEnd(Database db, SList global) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[1];
		_args[0] = new Dataholder(global);
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", _args, 0);
		db.parseStatus(ret);
	}public static void sys_SortEnd(Database db, SList global, Integer update) throws com.selberix.objects.CacheException {
		Dataholder _args[] = new Dataholder[2];
		_args[0] = new Dataholder(global);
		_args[1] = new Dataholder(update);
		Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", _args, 0);
		db.parseStatus(ret);
	}public static CacheQuery query_Extent(Database db)throws com.selberix.objects.CacheException {
		// Builds the query name by appending _Extent to the server class name and passes 0 for
		// both trailing arguments. The query object is returned without being run.
		return new CacheQuery(db, "%Dictionary.StorageSQLMapDefinition_Extent",0,0);
	}
	
	
	
	/**
	 * Lazily filled by the two check methods through loadClass, and null until one of them runs.
	 */
	static Class storageSQLMapDefinitionClass;
	
	/**
	 * Converts the checked ClassNotFoundException into a NoClassDefFoundError carrying the same
	 * message, so the expressions that call it in the check methods need no catch clause.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
