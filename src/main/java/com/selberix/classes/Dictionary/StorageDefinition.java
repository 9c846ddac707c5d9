/*
 * Wraps one stored storage-definition object of the server's class dictionary as a Java object,
 * tied to the server class named in CACHE_CLASS_NAME. Instances either wrap a CacheObject the
 * caller already holds or ask SysDatabase to create a new one, while the static _open, delete and
 * exists helpers reach stored objects by Id or Oid without an instance. Each property getter and
 * setter passes a fixed Index, Sub and Slot triple plus the property's name to the inherited
 * mInternal object, which reads or writes the value as a Dataholder. The check...Valid methods
 * hand the same triples to CacheGeneric, and the sys_ methods call server class methods by name,
 * passing returned status values to parseStatus.
 */
package com.selberix.classes.Dictionary;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.CacheGeneric;
import com.selberix.classes.Persistent;
import com.selberix.classes.RegisteredObject;
import com.selberix.classes.RelationshipObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheQuery;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.SList;
import com.selberix.objects.StringHolder;
import com.selberix.objects.reflect.CacheClass;

/**
 * Extends Persistent and relies on the inherited mInternal field for every property read and
 * write; the only other state in the class is static.
 */
public class StorageDefinition extends Persistent {

    /**
     * Server class name used by every open, delete, exists, check and class-method call below;
     * query_Extent and query_Summary spell the same name again inside their query strings, so
     * renaming it means changing those literals as well.
     */
    private static String CACHE_CLASS_NAME = "%Dictionary.StorageDefinition";
    /**
     * Each property owns an Index, Sub and Slot triple: getters pass Index and Sub, setters pass
     * all three, and the property's check method passes all three to CacheGeneric. Every Sub is 0,
     * slots run without gaps from 3 to 24, but Index values skip 12, 15, 17 and 28, so neither
     * number can be computed from the other.
     */
    private static int dataIndex = 4;
    private static int dataSub = 0;
    private static int dataSlot = 3;
    private static int dataLocationIndex = 5;
    private static int dataLocationSub = 0;
    private static int dataLocationSlot = 4;
    private static int defaultDataIndex = 6;
    private static int defaultDataSub = 0;
    private static int defaultDataSlot = 5;
    private static int descriptionIndex = 7;
    private static int descriptionSub = 0;
    private static int descriptionSlot = 6;
    private static int finalIndex = 8;
    private static int finalSub = 0;
    private static int finalSlot = 7;
    private static int idExpressionIndex = 9;
    private static int idExpressionSub = 0;
    private static int idExpressionSlot = 8;
    private static int idLocationIndex = 10;
    private static int idLocationSub = 0;
    private static int idLocationSlot = 9;
    private static int indexLocationIndex = 11;
    private static int indexLocationSub = 0;
    private static int indexLocationSlot = 10;
    /**
     * Example of the drift between the two numbers: Indices has Index 13 but Slot 11, and Name,
     * next, has Index 14 and Slot 12, while Properties jumps to Index 16 with Slot 13.
     */
    private static int indicesIndex = 13;
    private static int indicesSub = 0;
    private static int indicesSlot = 11;
    private static int nameIndex = 14;
    private static int nameSub = 0;
    private static int nameSlot = 12;
    private static int propertiesIndex = 16;
    private static int propertiesSub = 0;
    private static int propertiesSlot = 13;
    private static int sqlMapsIndex = 18;
    private static int sqlMapsSub = 0;
    private static int sqlMapsSlot = 14;
    private static int sequenceNumberIndex = 19;
    private static int sequenceNumberSub = 0;
    private static int sequenceNumberSlot = 15;
    private static int sqlChildSubIndex = 20;
    private static int sqlChildSubSub = 0;
    private static int sqlChildSubSlot = 16;
    private static int sqlIdExpressionIndex = 21;
    private static int sqlIdExpressionSub = 0;
    private static int sqlIdExpressionSlot = 17;
    private static int sqlRowIdNameIndex = 22;
    private static int sqlRowIdNameSub = 0;
    private static int sqlRowIdNameSlot = 18;
    private static int sqlRowIdPropertyIndex = 23;
    private static int sqlRowIdPropertySub = 0;
    private static int sqlRowIdPropertySlot = 19;
    private static int sqlTableNumberIndex = 24;
    private static int sqlTableNumberSub = 0;
    private static int sqlTableNumberSlot = 20;
    private static int stateIndex = 25;
    private static int stateSub = 0;
    private static int stateSlot = 21;
    private static int streamLocationIndex = 26;
    private static int streamLocationSub = 0;
    private static int streamLocationSlot = 22;
    private static int typeIndex = 27;
    private static int typeSub = 0;
    private static int typeSlot = 23;
    private static int parentIndex = 29;
    private static int parentSub = 0;
    private static int parentSlot = 24;
    /**
     * Class object for this type, filled in by the first call to checkAllFieldsValid or
     * checkAllMethods and reused by later calls; it is package-private, so other classes in this
     * package can also read or replace it.
     */
    static Class storageDefinitionClass;

    /**
     * Wraps a CacheObject the caller already holds; no new server object is created here.
     */
    public StorageDefinition(CacheObject obj) throws CacheException {
        super(obj);
    }

    /**
     * Creates a new server object of this class; db is cast to SysDatabase, so any other Database
     * implementation fails with ClassCastException before anything is created.
     */
    public StorageDefinition(Database db) throws CacheException {
        super(((SysDatabase)db).newCacheObject(CACHE_CLASS_NAME));
    }

    /**
     * Opens the stored object whose id string is id.toString() and returns the Java wrapper that
     * newJavaInstance builds for it, cast to RegisteredObject; db must be a SysDatabase.
     */
    public static RegisteredObject _open(Database db, Id id) throws CacheException {
        return (RegisteredObject)((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, id.toString()).newJavaInstance();
    }

    /**
     * Same as the Id overload, with lockTimeout forwarded unchanged to openCacheObject.
     */
    public static RegisteredObject _open(Database db, Id id, int lockTimeout) throws CacheException {
        return (RegisteredObject)((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, id.toString(), lockTimeout).newJavaInstance();
    }

    /**
     * Opens by Oid, handing the raw value from oid.getData() to the server instead of a string id.
     */
    public static RegisteredObject _open(Database db, Oid oid) throws CacheException {
        return (RegisteredObject)((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, oid.getData()).newJavaInstance();
    }

    /**
     * Oid lookup with lockTimeout forwarded unchanged to openCacheObject.
     */
    public static RegisteredObject _open(Database db, Oid oid, int lockTimeout) throws CacheException {
        return (RegisteredObject)((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, oid.getData(), lockTimeout).newJavaInstance();
    }

    /**
     * Deletes by Id straight through SysDatabase, without opening a wrapper first.
     */
    public static void delete(Database db, Id id) throws CacheException {
        ((SysDatabase)db).deleteObject(CACHE_CLASS_NAME, id);
    }

    /**
     * lockTimeout is forwarded unchanged to deleteObject.
     */
    public static void delete(Database db, Id id, int lockTimeout) throws CacheException {
        ((SysDatabase)db).deleteObject(CACHE_CLASS_NAME, id, lockTimeout);
    }

    /**
     * Alias for delete(db, id); any change to delete applies here too.
     */
    public static void _deleteId(Database db, Id id) throws CacheException {
        delete(db, id);
    }

    /**
     * Alias for delete(db, id, lockTimeout).
     */
    public static void _deleteId(Database db, Id id, int lockTimeout) throws CacheException {
        delete(db, id, lockTimeout);
    }

    /**
     * Asks the server whether an object with this Id exists, without opening it.
     */
    public static boolean exists(Database db, Id id) throws CacheException {
        return ((SysDatabase)db).existsObject(CACHE_CLASS_NAME, id);
    }

    /**
     * Boxed form of exists; the result is never null because it wraps a primitive boolean.
     */
    public static Boolean _existsId(Database db, Id id) throws CacheException {
        return new Boolean(exists(db, id));
    }

    public static String getCacheClassName() {
        return CACHE_CLASS_NAME;
    }

    /**
     * Instance counterpart to getCacheClassName: asks the wrapped object for its class description
     * rather than returning the name string.
     */
    public CacheClass getCacheClass() throws CacheException {
        return mInternal.getCacheClass();
    }

    /**
     * The conditional assigns storageDefinitionClass on the first call and reuses it afterwards;
     * because the class is loaded by a literal name, renaming or moving this class requires
     * updating the string, or loadClass throws NoClassDefFoundError.
     */
    public static void checkAllFieldsValid(Database db) throws CacheException {
        CacheGeneric.checkAllFieldsValid(db, CACHE_CLASS_NAME, storageDefinitionClass == null ? (storageDefinitionClass = loadClass("com.selberix.classes.Dictionary.StorageDefinition")) : storageDefinitionClass);
    }

    /**
     * Unlike exists(db, Id), this overload goes through Persistent.exists with the Oid instead of
     * calling SysDatabase directly.
     */
    public static boolean exists(Database db, Oid oid) throws CacheException {
        return Persistent.exists(db, oid, CACHE_CLASS_NAME);
    }

    /**
     * Shares the cached class object with checkAllFieldsValid; whichever of the two runs first
     * loads it.
     */
    public static void checkAllMethods(Database db) throws CacheException {
        CacheGeneric.checkAllMethods(db, CACHE_CLASS_NAME, storageDefinitionClass == null ? (storageDefinitionClass = loadClass("com.selberix.classes.Dictionary.StorageDefinition")) : storageDefinitionClass);
    }

    /**
     * Each check...Valid method passes the same property name string as its getter and setter
     * along with the full Index, Sub, Slot triple, so all three places must change together.
     */
    public static void checkDataValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Data", dataIndex, dataSub, dataSlot);
    }

    /**
     * Object-valued getter: it passes 1 where the scalar getters pass 0, and returns null when the
     * Dataholder carries no CacheObject instead of calling newJavaInstance on nothing.
     */
    public RelationshipObject getData() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(dataIndex, dataSub, 1, "Data");
        CacheObject cacheObject = properyValue.getCacheObject();
        return (cacheObject == null) ? null : (RelationshipObject)cacheObject.newJavaInstance();
    }

    /**
     * Object-valued setter, passing 1 like its getter; the wrapper is put into a new Dataholder as
     * given.
     */
    public void setData(RelationshipObject value) throws CacheException {
        mInternal.setProperty(dataIndex, dataSub, dataSlot, 1, "Data", new Dataholder(value));
    }

    public static void checkDataLocationValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "DataLocation", dataLocationIndex, dataLocationSub, dataLocationSlot);
    }

    /**
     * Pattern shared by the scalar getters below: read with flag 0 and convert the Dataholder to
     * the Java type in the return type, here with getString.
     */
    public String getDataLocation() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(dataLocationIndex, dataLocationSub, 0, "DataLocation");
        return properyValue.getString();
    }

    /**
     * Setters pass the slot, which getters omit, so a wrong slot number affects only writes and
     * the property's check method.
     */
    public void setDataLocation(String value) throws CacheException {
        mInternal.setProperty(dataLocationIndex, dataLocationSub, dataLocationSlot, 0, "DataLocation", new Dataholder(value));
    }

    public static void checkDefaultDataValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "DefaultData", defaultDataIndex, defaultDataSub, defaultDataSlot);
    }

    public String getDefaultData() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(defaultDataIndex, defaultDataSub, 0, "DefaultData");
        return properyValue.getString();
    }

    public void setDefaultData(String value) throws CacheException {
        mInternal.setProperty(defaultDataIndex, defaultDataSub, defaultDataSlot, 0, "DefaultData", new Dataholder(value));
    }

    public static void checkDescriptionValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Description", descriptionIndex, descriptionSub, descriptionSlot);
    }

    public String getDescription() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(descriptionIndex, descriptionSub, 0, "Description");
        return properyValue.getString();
    }

    public void setDescription(String value) throws CacheException {
        mInternal.setProperty(descriptionIndex, descriptionSub, descriptionSlot, 0, "Description", new Dataholder(value));
    }

    public static void checkFinalValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Final", finalIndex, finalSub, finalSlot);
    }

    /**
     * Returns the boxed Boolean produced by Dataholder.getBoolean, not a primitive.
     */
    public Boolean getFinal() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(finalIndex, finalSub, 0, "Final");
        return properyValue.getBoolean();
    }

    /**
     * Wraps the Boolean in a Dataholder with the same flag 0 used by the other scalar setters.
     */
    public void setFinal(Boolean value) throws CacheException {
        mInternal.setProperty(finalIndex, finalSub, finalSlot, 0, "Final", new Dataholder(value));
    }

    public static void checkIdExpressionValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "IdExpression", idExpressionIndex, idExpressionSub, idExpressionSlot);
    }

    public String getIdExpression() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(idExpressionIndex, idExpressionSub, 0, "IdExpression");
        return properyValue.getString();
    }

    public void setIdExpression(String value) throws CacheException {
        mInternal.setProperty(idExpressionIndex, idExpressionSub, idExpressionSlot, 0, "IdExpression", new Dataholder(value));
    }

    public static void checkIdLocationValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "IdLocation", idLocationIndex, idLocationSub, idLocationSlot);
    }

    public String getIdLocation() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(idLocationIndex, idLocationSub, 0, "IdLocation");
        return properyValue.getString();
    }

    public void setIdLocation(String value) throws CacheException {
        mInternal.setProperty(idLocationIndex, idLocationSub, idLocationSlot, 0, "IdLocation", new Dataholder(value));
    }

    public static void checkIndexLocationValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "IndexLocation", indexLocationIndex, indexLocationSub, indexLocationSlot);
    }

    public String getIndexLocation() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(indexLocationIndex, indexLocationSub, 0, "IndexLocation");
        return properyValue.getString();
    }

    public void setIndexLocation(String value) throws CacheException {
        mInternal.setProperty(indexLocationIndex, indexLocationSub, indexLocationSlot, 0, "IndexLocation", new Dataholder(value));
    }

    public static void checkIndicesValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Indices", indicesIndex, indicesSub, indicesSlot);
    }

    /**
     * Same null-when-absent pattern as getData, for the Indices relationship.
     */
    public RelationshipObject getIndices() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(indicesIndex, indicesSub, 1, "Indices");
        CacheObject cacheObject = properyValue.getCacheObject();
        return (cacheObject == null) ? null : (RelationshipObject)cacheObject.newJavaInstance();
    }

    public void setIndices(RelationshipObject value) throws CacheException {
        mInternal.setProperty(indicesIndex, indicesSub, indicesSlot, 1, "Indices", new Dataholder(value));
    }

    public static void checkNameValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Name", nameIndex, nameSub, nameSlot);
    }

    public String getName() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(nameIndex, nameSub, 0, "Name");
        return properyValue.getString();
    }

    public void setName(String value) throws CacheException {
        mInternal.setProperty(nameIndex, nameSub, nameSlot, 0, "Name", new Dataholder(value));
    }

    public static void checkPropertiesValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Properties", propertiesIndex, propertiesSub, propertiesSlot);
    }

    /**
     * Same null-when-absent pattern as getData, for the Properties relationship.
     */
    public RelationshipObject getProperties() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(propertiesIndex, propertiesSub, 1, "Properties");
        CacheObject cacheObject = properyValue.getCacheObject();
        return (cacheObject == null) ? null : (RelationshipObject)cacheObject.newJavaInstance();
    }

    public void setProperties(RelationshipObject value) throws CacheException {
        mInternal.setProperty(propertiesIndex, propertiesSub, propertiesSlot, 1, "Properties", new Dataholder(value));
    }

    public static void checkSQLMapsValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "SQLMaps", sqlMapsIndex, sqlMapsSub, sqlMapsSlot);
    }

    /**
     * Same null-when-absent pattern as getData, for the SQLMaps relationship.
     */
    public RelationshipObject getSQLMaps() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(sqlMapsIndex, sqlMapsSub, 1, "SQLMaps");
        CacheObject cacheObject = properyValue.getCacheObject();
        return (cacheObject == null) ? null : (RelationshipObject)cacheObject.newJavaInstance();
    }

    public void setSQLMaps(RelationshipObject value) throws CacheException {
        mInternal.setProperty(sqlMapsIndex, sqlMapsSub, sqlMapsSlot, 1, "SQLMaps", new Dataholder(value));
    }

    public static void checkSequenceNumberValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "SequenceNumber", sequenceNumberIndex, sequenceNumberSub, sequenceNumberSlot);
    }

    /**
     * Integer property: read through getInteger rather than getString, unlike most scalar
     * properties here.
     */
    public Integer getSequenceNumber() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(sequenceNumberIndex, sequenceNumberSub, 0, "SequenceNumber");
        return properyValue.getInteger();
    }

    public void setSequenceNumber(Integer value) throws CacheException {
        mInternal.setProperty(sequenceNumberIndex, sequenceNumberSub, sequenceNumberSlot, 0, "SequenceNumber", new Dataholder(value));
    }

    public static void checkSqlChildSubValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "SqlChildSub", sqlChildSubIndex, sqlChildSubSub, sqlChildSubSlot);
    }

    public String getSqlChildSub() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(sqlChildSubIndex, sqlChildSubSub, 0, "SqlChildSub");
        return properyValue.getString();
    }

    public void setSqlChildSub(String value) throws CacheException {
        mInternal.setProperty(sqlChildSubIndex, sqlChildSubSub, sqlChildSubSlot, 0, "SqlChildSub", new Dataholder(value));
    }

    public static void checkSqlIdExpressionValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "SqlIdExpression", sqlIdExpressionIndex, sqlIdExpressionSub, sqlIdExpressionSlot);
    }

    public String getSqlIdExpression() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(sqlIdExpressionIndex, sqlIdExpressionSub, 0, "SqlIdExpression");
        return properyValue.getString();
    }

    public void setSqlIdExpression(String value) throws CacheException {
        mInternal.setProperty(sqlIdExpressionIndex, sqlIdExpressionSub, sqlIdExpressionSlot, 0, "SqlIdExpression", new Dataholder(value));
    }

    public static void checkSqlRowIdNameValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "SqlRowIdName", sqlRowIdNameIndex, sqlRowIdNameSub, sqlRowIdNameSlot);
    }

    public String getSqlRowIdName() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(sqlRowIdNameIndex, sqlRowIdNameSub, 0, "SqlRowIdName");
        return properyValue.getString();
    }

    public void setSqlRowIdName(String value) throws CacheException {
        mInternal.setProperty(sqlRowIdNameIndex, sqlRowIdNameSub, sqlRowIdNameSlot, 0, "SqlRowIdName", new Dataholder(value));
    }

    public static void checkSqlRowIdPropertyValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "SqlRowIdProperty", sqlRowIdPropertyIndex, sqlRowIdPropertySub, sqlRowIdPropertySlot);
    }

    public String getSqlRowIdProperty() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(sqlRowIdPropertyIndex, sqlRowIdPropertySub, 0, "SqlRowIdProperty");
        return properyValue.getString();
    }

    public void setSqlRowIdProperty(String value) throws CacheException {
        mInternal.setProperty(sqlRowIdPropertyIndex, sqlRowIdPropertySub, sqlRowIdPropertySlot, 0, "SqlRowIdProperty", new Dataholder(value));
    }

    public static void checkSqlTableNumberValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "SqlTableNumber", sqlTableNumberIndex, sqlTableNumberSub, sqlTableNumberSlot);
    }

    /**
     * SqlTableNumber is typed String, not Integer like SequenceNumber, so values are read and
     * written as text with no numeric conversion.
     */
    public String getSqlTableNumber() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(sqlTableNumberIndex, sqlTableNumberSub, 0, "SqlTableNumber");
        return properyValue.getString();
    }

    public void setSqlTableNumber(String value) throws CacheException {
        mInternal.setProperty(sqlTableNumberIndex, sqlTableNumberSub, sqlTableNumberSlot, 0, "SqlTableNumber", new Dataholder(value));
    }

    public static void checkStateValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "State", stateIndex, stateSub, stateSlot);
    }

    public String getState() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(stateIndex, stateSub, 0, "State");
        return properyValue.getString();
    }

    public void setState(String value) throws CacheException {
        mInternal.setProperty(stateIndex, stateSub, stateSlot, 0, "State", new Dataholder(value));
    }

    public static void checkStreamLocationValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "StreamLocation", streamLocationIndex, streamLocationSub, streamLocationSlot);
    }

    public String getStreamLocation() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(streamLocationIndex, streamLocationSub, 0, "StreamLocation");
        return properyValue.getString();
    }

    public void setStreamLocation(String value) throws CacheException {
        mInternal.setProperty(streamLocationIndex, streamLocationSub, streamLocationSlot, 0, "StreamLocation", new Dataholder(value));
    }

    public static void checkTypeValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "Type", typeIndex, typeSub, typeSlot);
    }

    public String getType() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(typeIndex, typeSub, 0, "Type");
        return properyValue.getString();
    }

    public void setType(String value) throws CacheException {
        mInternal.setProperty(typeIndex, typeSub, typeSlot, 0, "Type", new Dataholder(value));
    }

    /**
     * The lower-case name matches the property name string "parent" passed to CacheGeneric and to
     * mInternal.
     */
    public static void checkparentValid(Database db) throws CacheException {
        CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, "parent", parentIndex, parentSub, parentSlot);
    }

    /**
     * Unlike the other object getters, this one casts the wrapper to ClassDefinition, so
     * newJavaInstance must yield that type or a ClassCastException is thrown.
     */
    public ClassDefinition getparent() throws CacheException {
        Dataholder properyValue = mInternal.getProperty(parentIndex, parentSub, 1, "parent");
        CacheObject cacheObject = properyValue.getCacheObject();
        return (cacheObject == null) ? null : (ClassDefinition)cacheObject.newJavaInstance();
    }

    /**
     * Stores the ClassDefinition with flag 1, matching getparent.
     */
    public void setparent(ClassDefinition value) throws CacheException {
        mInternal.setProperty(parentIndex, parentSub, parentSlot, 1, "parent", new Dataholder(value));
    }

    /**
     * Each sys_ method packs its arguments into a Dataholder array in the server method's order
     * and calls the class method named by the string; methods with no Java result pass the
     * returned Dataholder to parseStatus, while the others convert it to their return type.
     */
    public static void sys_BuildIndices(Database db) throws CacheException {
        Dataholder[] targs = new Dataholder[0];
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", targs, 0));
    }

    /**
     * The idlist overload sends one argument, the SList; the no-argument overload sends an empty
     * array.
     */
    public static void sys_BuildIndices(Database db, SList idlist) throws CacheException {
        Dataholder[] targs = new Dataholder[1];
        targs[0] = new Dataholder(idlist);
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", targs, 0));
    }

    public static void sys_CheckUnique(Database db) throws CacheException {
        Dataholder[] targs = new Dataholder[0];
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%CheckUnique", targs, 0));
    }

    public static void sys_CheckUnique(Database db, SList idlist) throws CacheException {
        Dataholder[] targs = new Dataholder[1];
        targs[0] = new Dataholder(idlist);
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%CheckUnique", targs, 0));
    }

    /**
     * fullname is wrapped even when null; the result is read as a string and is not passed to
     * parseStatus.
     */
    public static String sys_ClassName(Database db, Boolean fullname) throws CacheException {
        Dataholder[] targs = new Dataholder[1];
        targs[0] = new Dataholder(fullname);
        Dataholder result = db.runClassMethod(CACHE_CLASS_NAME, "%ClassName", targs, 0);
        return (String)result.getString();
    }

    public static void sys_Delete(Database db) throws CacheException {
        Dataholder[] targs = new Dataholder[0];
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%Delete", targs, 0));
    }

    /**
     * The Oid overloads add arguments in a fixed order, oid first and then concurrency, matching
     * targs positions 0 and 1.
     */
    public static void sys_Delete(Database db, Oid oid) throws CacheException {
        Dataholder[] targs = new Dataholder[1];
        targs[0] = new Dataholder(oid);
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%Delete", targs, 0));
    }

    public static void sys_Delete(Database db, Oid oid, Integer concurrency) throws CacheException {
        Dataholder[] targs = new Dataholder[2];
        targs[0] = new Dataholder(oid);
        targs[1] = new Dataholder(concurrency);
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%Delete", targs, 0));
    }

    /**
     * Uses the runClassMethod overload that takes a position array and returns several
     * Dataholders; with pos empty only results[0] is read, and it goes to parseStatus.
     */
    public static void sys_DeleteExtent(Database db) throws CacheException {
        Dataholder[] targs = new Dataholder[0];
        int[] pos = new int[0];
        Dataholder[] results = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", pos, targs, 0);
        db.parseStatus(results[0]);
    }

    /**
     * concurrency is passed as an input only, so pos stays empty and just results[0] is checked.
     */
    public static void sys_DeleteExtent(Database db, Integer concurrency) throws CacheException {
        Dataholder[] targs = new Dataholder[1];
        int[] pos = new int[0];
        targs[0] = new Dataholder(concurrency);
        Dataholder[] results = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", pos, targs, 0);
        db.parseStatus(results[0]);
    }

    /**
     * pos[0] = 2 marks targs[1], the second argument counted from one, as a value to read back;
     * after results[0] is checked, results[1] holds the new deletedcount. The holder must not be
     * null, because its value is read before the call.
     */
    public static void sys_DeleteExtent(Database db, Integer concurrency, StringHolder deletedcount) throws CacheException {
        Dataholder[] targs = new Dataholder[2];
        int[] pos = new int[1];
        targs[0] = new Dataholder(concurrency);
        targs[1] = Dataholder.create(deletedcount.value);
        pos[0] = 2;
        Dataholder[] results = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", pos, targs, 0);
        db.parseStatus(results[0]);
        deletedcount.set(results[1].getString());
    }

    /**
     * With two values to read back, pos is {2, 3}, so results[1] goes to deletedcount and
     * results[2] to deletederror, in pos order. If parseStatus throws, neither holder is updated.
     */
    public static void sys_DeleteExtent(Database db, Integer concurrency, StringHolder deletedcount, StringHolder deletederror) throws CacheException {
        Dataholder[] targs = new Dataholder[3];
        int[] pos = new int[2];
        targs[0] = new Dataholder(concurrency);
        targs[1] = Dataholder.create(deletedcount.value);
        pos[0] = 2;
        targs[2] = Dataholder.create(deletederror.value);
        pos[1] = 3;
        Dataholder[] results = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", pos, targs, 0);
        db.parseStatus(results[0]);
        deletedcount.set(results[1].getString());
        deletederror.set(results[2].getString());
    }

    /**
     * Takes the id as a plain String, unlike delete(db, Id), and goes through the server class
     * method rather than SysDatabase.deleteObject.
     */
    public static void sys_DeleteId(Database db, String id) throws CacheException {
        Dataholder[] targs = new Dataholder[1];
        targs[0] = new Dataholder(id);
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", targs, 0));
    }

    /**
     * Adds concurrency as the second argument after id.
     */
    public static void sys_DeleteId(Database db, String id, Integer concurrency) throws CacheException {
        Dataholder[] targs = new Dataholder[2];
        targs[0] = new Dataholder(id);
        targs[1] = new Dataholder(concurrency);
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", targs, 0));
    }

    /**
     * Reads the answer straight from the Dataholder as a Boolean; no status is parsed.
     */
    public static Boolean sys_Exists(Database db, Oid oid) throws CacheException {
        Dataholder[] targs = new Dataholder[1];
        targs[0] = new Dataholder(oid);
        Dataholder result = db.runClassMethod(CACHE_CLASS_NAME, "%Exists", targs, 0);
        return (Boolean)result.getBoolean();
    }

    /**
     * String-id counterpart of sys_Exists, again returning the Dataholder's Boolean directly.
     */
    public static Boolean sys_ExistsId(Database db, String id) throws CacheException {
        Dataholder[] targs = new Dataholder[1];
        targs[0] = new Dataholder(id);
        Dataholder result = db.runClassMethod(CACHE_CLASS_NAME, "%ExistsId", targs, 0);
        return (Boolean)result.getBoolean();
    }

    /**
     * With no argument an empty array is sent, and the result is read as a string.
     */
    public static String sys_GetParameter(Database db) throws CacheException {
        Dataholder[] targs = new Dataholder[0];
        Dataholder result = db.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", targs, 0);
        return (String)result.getString();
    }

    public static String sys_GetParameter(Database db, String param) throws CacheException {
        Dataholder[] targs = new Dataholder[1];
        targs[0] = new Dataholder(param);
        Dataholder result = db.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", targs, 0);
        return (String)result.getString();
    }

    /**
     * Returns the server's answer as an Integer from getInteger, not as a Boolean.
     */
    public static Integer sys_IsA(Database db, String required) throws CacheException {
        Dataholder[] targs = new Dataholder[1];
        targs[0] = new Dataholder(required);
        Dataholder result = db.runClassMethod(CACHE_CLASS_NAME, "%IsA", targs, 0);
        return (Integer)result.getInteger();
    }

    /**
     * Takes no arguments; the returned status goes to parseStatus.
     */
    public static void sys_KillExtent(Database db) throws CacheException {
        Dataholder[] targs = new Dataholder[0];
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%KillExtent", targs, 0));
    }

    /**
     * Result is read as a string with no status check, like sys_ClassName.
     */
    public static String sys_PackageName(Database db) throws CacheException {
        Dataholder[] targs = new Dataholder[0];
        Dataholder result = db.runClassMethod(CACHE_CLASS_NAME, "%PackageName", targs, 0);
        return (String)result.getString();
    }

    /**
     * Same argument shapes as sys_BuildIndices: none, or a single SList.
     */
    public static void sys_PurgeIndices(Database db) throws CacheException {
        Dataholder[] targs = new Dataholder[0];
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices", targs, 0));
    }

    public static void sys_PurgeIndices(Database db, SList idlist) throws CacheException {
        Dataholder[] targs = new Dataholder[1];
        targs[0] = new Dataholder(idlist);
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices", targs, 0));
    }

    /**
     * The sys_SortBegin and sys_SortEnd overloads mirror each other: none, idlist, or idlist
     * followed by flags.
     */
    public static void sys_SortBegin(Database db) throws CacheException {
        Dataholder[] targs = new Dataholder[0];
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", targs, 0));
    }

    public static void sys_SortBegin(Database db, SList idlist) throws CacheException {
        Dataholder[] targs = new Dataholder[1];
        targs[0] = new Dataholder(idlist);
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", targs, 0));
    }

    public static void sys_SortBegin(Database db, SList idlist, Integer flags) throws CacheException {
        Dataholder[] targs = new Dataholder[2];
        targs[0] = new Dataholder(idlist);
        targs[1] = new Dataholder(flags);
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", targs, 0));
    }

    public static void sys_SortEnd(Database db) throws CacheException {
        Dataholder[] targs = new Dataholder[0];
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", targs, 0));
    }

    public static void sys_SortEnd(Database db, SList idlist) throws CacheException {
        Dataholder[] targs = new Dataholder[1];
        targs[0] = new Dataholder(idlist);
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", targs, 0));
    }

    public static void sys_SortEnd(Database db, SList idlist, Integer flags) throws CacheException {
        Dataholder[] targs = new Dataholder[2];
        targs[0] = new Dataholder(idlist);
        targs[1] = new Dataholder(flags);
        db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", targs, 0));
    }

    /**
     * Builds a query object from the full query name; the two int arguments, 0 and 0 here and 1
     * and 2 for the Summary query, are passed through unchanged.
     */
    public static CacheQuery query_Extent(Database db) throws CacheException {
        return new com.selberix.objects.CacheQuery(db, "%Dictionary.StorageDefinition_Extent", 0, 0);
    }

    public static CacheQuery query_Summary(Database db) throws CacheException {
        return new com.selberix.objects.CacheQuery(db, "%Dictionary.StorageDefinition_Summary", 1, 2);
    }

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, keeping
     * only its message, so the static check methods need no try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exc) {
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }
}
