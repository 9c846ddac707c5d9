/*
 * Maps one record of the server class named in CACHE_CLASS_NAME onto a Java object whose data sits
 * in the CacheObject held as mInternal by the superclass. Each property is reached through a fixed
 * triple of static numbers (index, sub-index, limit). Getters pass the index and sub-index to
 * mInternal.getProperty, while setters and the check*Valid methods also pass the limit. Static
 * helpers open, delete and test instances through SysDatabase. The sys_ methods call server class
 * methods by name through Database.runClassMethod, and two factories build CacheQuery objects for
 * named queries.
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
 * JAVA binding for the Cache class %Dictionary.PropertyDefinition.  This class defines the
 * metadata which is associated with an individual property definition.  This
 * includes the property name, its type etc.
 */
public class PropertyDefinition extends Persistent {

    /**
     * Server class name used by the Database constructor, each _open, delete and exists helper,
     * every check method and every runClassMethod call. The two query factories at the end spell
     * their query names out in full instead of building them from this field, so renaming the
     * class means editing both places.
     */
    private static String CACHE_CLASS_NAME = "%Dictionary.PropertyDefinition";

    /**
     * Each property gets three numbers. Index and SubIndex choose the slot that getProperty reads,
     * and Limit reaches only setProperty and checkZobjValid. Up to NotInheritable the index and
     * limit are equal; Calculated, for example, sends 3, 0 and 3 everywhere it is used.
     */
    private static int calculatedIndex = 3;
    /**
     * Every SubIndex in this class is 0, so the slot a getter reads depends only on the Index
     * value.
     */
    private static int calculatedSubIndex = 0;
    private static int calculatedLimit = 3;

    /**
     * Cardinality is at index 4 with limit 4. From here to NotInheritable each index and its limit
     * step up together by one per property.
     */
    private static int cardinalityIndex = 4;
    private static int cardinalitySubIndex = 0;
    private static int cardinalityLimit = 4;

    private static int clientNameIndex = 5;
    private static int clientNameSubIndex = 0;
    private static int clientNameLimit = 5;

    private static int collectionIndex = 6;
    private static int collectionSubIndex = 0;
    private static int collectionLimit = 6;

    private static int descriptionIndex = 7;
    private static int descriptionSubIndex = 0;
    private static int descriptionLimit = 7;

    private static int finalIndex = 8;
    private static int finalSubIndex = 0;
    private static int finalLimit = 8;

    private static int initialExpressionIndex = 9;
    private static int initialExpressionSubIndex = 0;
    private static int initialExpressionLimit = 9;

    private static int inverseIndex = 10;
    private static int inverseSubIndex = 0;
    private static int inverseLimit = 10;

    private static int multiDimensionalIndex = 11;
    private static int multiDimensionalSubIndex = 0;
    private static int multiDimensionalLimit = 11;

    /**
     * Name is at index 12, sub-index 0 and limit 12. It is read as a String by getName and written
     * through setName with all three numbers.
     */
    private static int nameIndex = 12;
    private static int nameSubIndex = 0;
    private static int nameLimit = 12;

    private static int notInheritableIndex = 13;
    private static int notInheritableSubIndex = 0;
    private static int notInheritableLimit = 13;

    /**
     * From Parameters on, index and limit part ways. Parameters has index 15 but limit 14, and
     * each later scalar property keeps that gap of one, up to Type at 30 and 29. No property here
     * uses index 14, while the limits run without a gap from 3 to 31. A getter and its setter read
     * the same fields, so an edited number changes reads, writes and checks together.
     */
    private static int parametersIndex = 15;
    private static int parametersSubIndex = 0;
    private static int parametersLimit = 14;

    private static int privateIndex = 16;
    private static int privateSubIndex = 0;
    private static int privateLimit = 15;

    private static int readOnlyIndex = 17;
    private static int readOnlySubIndex = 0;
    private static int readOnlyLimit = 16;

    private static int relationshipIndex = 18;
    private static int relationshipSubIndex = 0;
    private static int relationshipLimit = 17;

    private static int requiredIndex = 19;
    private static int requiredSubIndex = 0;
    private static int requiredLimit = 18;

    /**
     * SequenceNumber is at index 20 with limit 19. It is the first of the two Integer-valued
     * properties, and SqlColumnNumber (22 and 21) is the other.
     */
    private static int sequenceNumberIndex = 20;
    private static int sequenceNumberSubIndex = 0;
    private static int sequenceNumberLimit = 19;

    private static int sqlCollationIndex = 21;
    private static int sqlCollationSubIndex = 0;
    private static int sqlCollationLimit = 20;

    private static int sqlColumnNumberIndex = 22;
    private static int sqlColumnNumberSubIndex = 0;
    private static int sqlColumnNumberLimit = 21;

    private static int sqlComputeCodeIndex = 23;
    private static int sqlComputeCodeSubIndex = 0;
    private static int sqlComputeCodeLimit = 22;

    private static int sqlComputeOnChangeIndex = 24;
    private static int sqlComputeOnChangeSubIndex = 0;
    private static int sqlComputeOnChangeLimit = 23;

    private static int sqlComputedIndex = 25;
    private static int sqlComputedSubIndex = 0;
    private static int sqlComputedLimit = 24;

    private static int sqlFieldNameIndex = 26;
    private static int sqlFieldNameSubIndex = 0;
    private static int sqlFieldNameLimit = 25;

    private static int sqlListDelimiterIndex = 27;
    private static int sqlListDelimiterSubIndex = 0;
    private static int sqlListDelimiterLimit = 26;

    private static int sqlListTypeIndex = 28;
    private static int sqlListTypeSubIndex = 0;
    private static int sqlListTypeLimit = 27;

    private static int transientIndex = 29;
    private static int transientSubIndex = 0;
    private static int transientLimit = 28;

    private static int typeIndex = 30;
    private static int typeSubIndex = 0;
    private static int typeLimit = 29;

    /**
     * UDLTexts sits at index 32 with limit 30, which widens the index-limit gap to two. Index 31
     * belongs to no property in this class.
     */
    private static int UDLTextsIndex = 32;
    private static int UDLTextsSubIndex = 0;
    private static int UDLTextsLimit = 30;

    /**
     * parent sits at index 34 with limit 31, which widens the gap to three. Index 33 is skipped,
     * so parent's limit of 31 is the largest limit and 34 the largest index used here.
     */
    private static int parentIndex = 34;
    private static int parentSubIndex = 0;
    private static int parentLimit = 31;


    /**
     * Wraps a CacheObject that the caller already holds. Unlike the Database constructor, it asks
     * the server to create nothing.
     */
    public PropertyDefinition(CacheObject _c) throws CacheException {
        super(_c);
    }

    /**
     * Creates a new instance of PropertyDefinition
     *
     * @param _d The Database
     * @throws CacheException
     */
    public PropertyDefinition(Database _d) throws CacheException {

        // The cast means a Database that is not a SysDatabase fails with ClassCastException before
        // any server work. Otherwise newCacheObject makes a fresh server object of
        // CACHE_CLASS_NAME, and the superclass keeps it as mInternal.
        super(((SysDatabase) _d).newCacheObject(CACHE_CLASS_NAME));

    }

    /**
     * Open an instance
     *
     * @param _d  the database
     * @param _id the id
     * @return the opened instance
     * @throws CacheException
     */
    public static RegisteredObject _open(Database _d, Id _id) throws CacheException {

        // The Id is sent in its string form. The opened CacheObject is turned into a Java object
        // by newJavaInstance and returned typed only as RegisteredObject, so a caller that needs
        // PropertyDefinition methods must cast the result itself.
        return (RegisteredObject) ((SysDatabase) _d).openCacheObject(CACHE_CLASS_NAME, _id.toString()).newJavaInstance();

    }

    /**
     * Open an instance
     *
     * @param _d   the dat base
     * @param _id  the id
     * @return the opened instance
     * @throws CacheException
     */
    public static RegisteredObject _open(Database _d, Id _id, int _ctx) throws CacheException {

        // Behaves like the two-argument Id form, except that _ctx is forwarded unchanged to
        // openCacheObject as a third argument.
        return (RegisteredObject) ((SysDatabase) _d).openCacheObject(CACHE_CLASS_NAME, _id.toString(), _ctx).newJavaInstance();

    }

    /**
     * This Oid form sends the Oid's raw data from getData instead of a string id. The rest of the
     * path, newJavaInstance and the RegisteredObject cast, is the same as the Id form.
     */
    public static RegisteredObject _open(Database _d, Oid _oid) throws CacheException {

        return (RegisteredObject) ((SysDatabase) _d).openCacheObject(CACHE_CLASS_NAME, _oid.getData()).newJavaInstance();

    }

    /**
     * This Oid form also forwards _ctx unchanged to openCacheObject. It returns the same
     * RegisteredObject-typed result as the other open forms.
     */
    public static RegisteredObject _open(Database _d, Oid _oid, int _ctx) throws CacheException {

        return (RegisteredObject) ((SysDatabase) _d).openCacheObject(CACHE_CLASS_NAME, _oid.getData(), _ctx).newJavaInstance();

    }

    /**
     * Delete an instance from the database using its Id
     *
     * @param _d  the database
     * @param _id the id of the instance
     * @throws CacheException
     */
    public static void delete(Database _d, Id _id) throws CacheException {

        ((SysDatabase) _d).deleteObject(CACHE_CLASS_NAME, _id);

    }

    /**
     * Delete an instance from the database using its Id
     *
     * @param _d   the database
     * @param _id  the id
     * @throws CacheException
     */
    public static void delete(Database _d, Id _id, int _ctf) throws CacheException {

        ((SysDatabase) _d).deleteObject(CACHE_CLASS_NAME, _id, _ctf);

    }
    
    /**
     * A second name for delete(Database, Id). It reaches SysDatabase.deleteObject with the same
     * class name and id.
     */
    public static void _deleteId(Database _d, Id _id) throws CacheException {

        delete(_d, _id);

    }

    /**
     * A second name for the three-argument delete, passing _ctf along untouched.
     */
    public static void _deleteId(Database _d, Id _id, int _ctf) throws CacheException {

        delete(_d, _id, _ctf);

    }
    
    
    /**
     * Check if an instance exists in the database
     *
     * @param _d  the database
     * @param _id the id
     * @return true if the instance exists
     * @throws CacheException
     */
    public static boolean exists(Database _d, Id _id) throws CacheException {

        // Asks SysDatabase.existsObject about this class name and Id. The same SysDatabase cast
        // rule as the open helpers applies.
        return ((SysDatabase) _d).existsObject(CACHE_CLASS_NAME, _id);

    }

    /**
     * Check if an instance exists in the database
     *
     * @param _d  the database
     * @param _id the id
     * @return true if the instance exists
     * @throws CacheException
     */
    public static Boolean _existsId(Database _d, Id _id) throws CacheException {

        // Boxes the primitive answer from exists(Database, Id) into a Boolean. The result is never
        // null from this method.
        return new Boolean(exists(_d, _id));

    }

    /**
     * Get the name of the cache class that backs this Java object
     *
     * @return the cache class name
     */
    public static String getCacheClassName() {

        // Static, so it works without an instance or a database. getCacheClass below needs a
        // wrapped object.
        return CACHE_CLASS_NAME;

    }

    public CacheClass getCacheClass() throws CacheException {

        // The class description is asked of the wrapped CacheObject, so this only works on an
        // instance that holds mInternal.
        return mInternal.getCacheClass();

    }

    /**
     * Resolves the Java Class for this binding and hands it with the server class name to
     * CacheGeneric.checkAllFieldsValid.
     */
    public static void checkAllFieldsValid(Database _d) throws CacheException {

        Class _cl = null;

        // propertyDefinitionClass is a lazy cache shared with checkAllMethods. Whichever check
        // runs first fills it, and later calls of either method skip the name lookup.
        if (propertyDefinitionClass == null) {
			// The string must stay equal to this class's fully qualified name. A mismatch makes
			// classForName throw NoClassDefFoundError on the first check.
			_cl = propertyDefinitionClass = classForName("com.selberix.classes.Dictionary.PropertyDefinition");
        } else {
            _cl = propertyDefinitionClass;
        }

        // All field checking happens in CacheGeneric. This method only supplies the class name and
        // the cached Class.
        CacheGeneric.checkAllFieldsValid(_d, CACHE_CLASS_NAME, _cl);

    }

    /**
     * The Oid form of exists goes through Persistent.exists with the class name, not through
     * SysDatabase.existsObject as the Id form does.
     */
    public static boolean exists(Database _d, Oid _oid) throws CacheException {

        return Persistent.exists(_d, _oid, CACHE_CLASS_NAME);

    }

    /**
     * Uses the same lazy Class lookup as checkAllFieldsValid, then hands off to
     * CacheGeneric.checkAllMethods.
     */
    public static void checkAllMethods(Database _d) throws CacheException {

        Class _cl = null;

        // The cache is tested for null each time. The Class object is looked up at most once after
        // it has been stored.
        if (propertyDefinitionClass == null) {
			_cl = propertyDefinitionClass = classForName("com.selberix.classes.Dictionary.PropertyDefinition");
        } else {
            _cl = propertyDefinitionClass;
        }

        CacheGeneric.checkAllMethods(_d, CACHE_CLASS_NAME, _cl);

    }

    public static void checkCalculatedValid(Database _d) throws CacheException {

        // Each per-property check sends the property name and its three numbers. For Calculated
        // that is "Calculated", 3, 0, 3, so the name string and the numbers must be kept in step
        // with the getter and setter.
        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "Calculated", calculatedIndex, calculatedSubIndex, calculatedLimit);

    }

    /**
     * Return Calculated property to the caller
     *
     * @return calculated
     * @throws CacheException
     */
    public Boolean getCalculated() throws CacheException {

        // Scalar getters pass 0 as the fourth argument and name the property. The three
        // object-valued properties below pass 1 instead. getBoolean converts the returned holder
        // to a Boolean.
        return mInternal.getProperty(calculatedIndex, calculatedSubIndex, 0, "Calculated").getBoolean();

    }

    /**
     * Set Calculated in this instance's data model
     */
    public void setCalculated(Boolean _Calculated) throws CacheException {

        // The value is wrapped in a Dataholder before it reaches the internal object.
        Dataholder _h = new Dataholder(_Calculated);

        // Setters also pass Limit, which getters never do. For Calculated the call gets index 3,
        // sub-index 0, limit 3 and flag 0.
        mInternal.setProperty(calculatedIndex, calculatedSubIndex, calculatedLimit, 0, "Calculated", _h);

    }

    public static void checkCardinalityValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "Cardinality", cardinalityIndex, cardinalitySubIndex, cardinalityLimit);

    }

    /**
     * Return Cardinality property to the caller
     *
     * @return cardinality
     * @throws CacheException
     */
    public String getCardinality() throws CacheException {

        // Cardinality is read as a String from index 4. The String-valued getters in this class
        // all follow this shape and differ only in their numbers and name.
        return mInternal.getProperty(cardinalityIndex, cardinalitySubIndex, 0, "Cardinality").getString();

    }

    /**
     * Set Cardinality in this instance's data model
     */
    public void setCardinality(String _Cardinality) throws CacheException {

        Dataholder _h = new Dataholder(_Cardinality);

        // Writes Cardinality with index 4, sub-index 0, limit 4 and the scalar flag 0.
        mInternal.setProperty(cardinalityIndex, cardinalitySubIndex, cardinalityLimit, 0, "Cardinality", _h);

    }

    public static void checkClientNameValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "ClientName", clientNameIndex, clientNameSubIndex, clientNameLimit);

    }

    /**
     * Return ClientName property to the caller
     *
     * @return client Name
     * @throws CacheException
     */
    public String getClientName() throws CacheException {

        return mInternal.getProperty(clientNameIndex, clientNameSubIndex, 0, "ClientName").getString();

    }

    /**
     * Set ClientName in this instance's data model
     */
    public void setClientName(String _ClientName) throws CacheException {

        Dataholder _h = new Dataholder(_ClientName);

        mInternal.setProperty(clientNameIndex, clientNameSubIndex, clientNameLimit, 0, "ClientName", _h);

    }

    public static void checkCollectionValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "Collection", collectionIndex, collectionSubIndex, collectionLimit);

    }

    /**
     * Return Collection property to the caller
     *
     * @return Collection
     * @throws CacheException
     */
    public String getCollection() throws CacheException {

        return mInternal.getProperty(collectionIndex, collectionSubIndex, 0, "Collection").getString();

    }

    /**
     * Set Collection in this instance's data model
     */
    public void setCollection(String _Collection) throws CacheException {

        Dataholder _h = new Dataholder(_Collection);

        mInternal.setProperty(collectionIndex, collectionSubIndex, collectionLimit, 0, "Collection", _h);

    }

    public static void checkDescriptionValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "Description", descriptionIndex, descriptionSubIndex, descriptionLimit);

    }

    /**
     * Return Description property to the caller
     *
     * @return Description
     * @throws CacheException
     */
    public String getDescription() throws CacheException {

        return mInternal.getProperty(descriptionIndex, descriptionSubIndex, 0, "Description").getString();

    }

    /**
     * Set Description in this instance's data model
     */
    public void setDescription(String _Description) throws CacheException {

        Dataholder _h = new Dataholder(_Description);

        mInternal.setProperty(descriptionIndex, descriptionSubIndex, descriptionLimit, 0, "Description", _h);

    }

    public static void checkFinalValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "Final", finalIndex, finalSubIndex, finalLimit);

    }

    /**
     * Return Final property to the caller
     *
     * @return Final
     * @throws CacheException
     */
    public Boolean getFinal() throws CacheException {

        // Final is read as a Boolean from index 8, sub-index 0.
        return mInternal.getProperty(finalIndex, finalSubIndex, 0, "Final").getBoolean();

    }

    /**
     * Set Final in this instance's data model
     */
    public void setFinal(Boolean _Final) throws CacheException {

        Dataholder _h = new Dataholder(_Final);

        // Writes Final with index 8 and limit 8. These remain equal because Final comes before the
        // point where indexes and limits diverge.
        mInternal.setProperty(finalIndex, finalSubIndex, finalLimit, 0, "Final", _h);

    }

    public static void checkInitialExpressionValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "InitialExpression", initialExpressionIndex, initialExpressionSubIndex, initialExpressionLimit);

    }

    /**
     * Return InitialExpression property to the caller
     *
     * @return Initial Expression
     * @throws CacheException
     */
    public String getInitialExpression() throws CacheException {

        return mInternal.getProperty(initialExpressionIndex, initialExpressionSubIndex, 0, "InitialExpression").getString();

    }

    /**
     * Set InitialExpression in this instance's data model
     */
    public void setInitialExpression(String _InitialExpression) throws CacheException {

        Dataholder _h = new Dataholder(_InitialExpression);

        mInternal.setProperty(initialExpressionIndex, initialExpressionSubIndex, initialExpressionLimit, 0, "InitialExpression", _h);

    }

    public static void checkInverseValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "Inverse", inverseIndex, inverseSubIndex, inverseLimit);

    }

    /**
     * Return Inverse property to the caller
     *
     * @return Inverse
     * @throws CacheException
     */
    public String getInverse() throws CacheException {

        return mInternal.getProperty(inverseIndex, inverseSubIndex, 0, "Inverse").getString();

    }

    /**
     * Set Inverse in this instance's data model
     */
    public void setInverse(String _Inverse) throws CacheException {

        Dataholder _h = new Dataholder(_Inverse);

        mInternal.setProperty(inverseIndex, inverseSubIndex, inverseLimit, 0, "Inverse", _h);

    }

    public static void checkMultiDimensionalValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "MultiDimensional", multiDimensionalIndex, multiDimensionalSubIndex, multiDimensionalLimit);

    }

    /**
     * Return MultiDimensional property to the caller
     *
     * @return MultiDimensional
     * @throws CacheException
     */
    public Boolean getMultiDimensional() throws CacheException {

        return mInternal.getProperty(multiDimensionalIndex, multiDimensionalSubIndex, 0, "MultiDimensional").getBoolean();

    }

    /**
     * Set MultiDimensional in this instance's data model
     */
    public void setMultiDimensional(Boolean _MultiDimensional) throws CacheException {

        Dataholder _h = new Dataholder(_MultiDimensional);

        mInternal.setProperty(multiDimensionalIndex, multiDimensionalSubIndex, multiDimensionalLimit, 0, "MultiDimensional", _h);

    }

    public static void checkNameValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "Name", nameIndex, nameSubIndex, nameLimit);

    }

    /**
     * Return Name property to the caller
     *
     * @return Name
     * @throws CacheException
     */
    public String getName() throws CacheException {

        // getName reads index 12, sub-index 0. Any getName defined by a superclass is replaced
        // here, since this method has the same signature.
        return mInternal.getProperty(nameIndex, nameSubIndex, 0, "Name").getString();

    }

    /**
     * Set Name in this instance's data model
     */
    public void setName(String _Name) throws CacheException {

        Dataholder _h = new Dataholder(_Name);

        // Name is written with 12, 0, 12 and flag 0.
        mInternal.setProperty(nameIndex, nameSubIndex, nameLimit, 0, "Name", _h);

    }

    public static void checkNotInheritableValid(Database _d) throws CacheException {

        // NotInheritable is the last property whose index and limit match (13 and 13).
        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "NotInheritable", notInheritableIndex, notInheritableSubIndex, notInheritableLimit);

    }

    /**
     * Return NotInheritable property to the caller
     *
     * @return NotInheritable
     * @throws CacheException
     */
    public Boolean getNotInheritable() throws CacheException {

        return mInternal.getProperty(notInheritableIndex, notInheritableSubIndex, 0, "NotInheritable").getBoolean();

    }

    /**
     * Set NotInheritable in this instance's data model
     */
    public void setNotInheritable(Boolean _NotInheritable) throws CacheException {

        Dataholder _h = new Dataholder(_NotInheritable);

        mInternal.setProperty(notInheritableIndex, notInheritableSubIndex, notInheritableLimit, 0, "NotInheritable", _h);

    }

    public static void checkParametersValid(Database _d) throws CacheException {

        // The check for Parameters sends 15, 0, 14. This is the first check in which index and
        // limit differ.
        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "Parameters", parametersIndex, parametersSubIndex, parametersLimit);

    }

    /**
     * Return Parameters property to the caller
     *
     * @return Parameters
     * @throws CacheException
     */
    public com.selberix.classes.ArrayOfDataTypes getParameters() throws CacheException {

        // Object-valued read: the flag is 1 and the holder is asked for a CacheObject rather than
        // a scalar.
        CacheObject _cob = mInternal.getProperty(parametersIndex, parametersSubIndex, 1, "Parameters").getCacheObject();

        // A null CacheObject, meaning the property holds no object, is returned to the caller as
        // null. No Java wrapper is built in that case.
        if (_cob == null) {
            return null;
        }

        // newJavaInstance builds the Java wrapper for the server object. If it yields a type other
        // than ArrayOfDataTypes, this cast throws ClassCastException.
        com.selberix.classes.ArrayOfDataTypes _Parameters = (com.selberix.classes.ArrayOfDataTypes)
					_cob.newJavaInstance();

        return _Parameters;

    }

    /**
     * Set Parameters in this instance's data model
     */
    public void setParameters(com.selberix.classes.ArrayOfDataTypes _Parameters) throws CacheException {

        // The whole ArrayOfDataTypes object goes into the Dataholder, not a list of its elements.
        Dataholder _h = new Dataholder(_Parameters);

        // Object-valued write: flag 1 with index 15, sub-index 0 and limit 14.
        mInternal.setProperty(parametersIndex, parametersSubIndex, parametersLimit, 1, "Parameters", _h);

    }

    public static void checkPrivateValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "Private", privateIndex, privateSubIndex, privateLimit);

    }

    /**
     * Return Private property to the caller
     *
     * @return Private
     * @throws CacheException
     */
    public Boolean getPrivate() throws CacheException {

        return mInternal.getProperty(privateIndex, privateSubIndex, 0, "Private").getBoolean();

    }

    /**
     * Set Private in this instance's data model
     */
    public void setPrivate(Boolean _Private) throws CacheException {

        Dataholder _h = new Dataholder(_Private);

        // Private is written with index 16 and limit 15, following the off-by-one pattern that
        // begins at Parameters.
        mInternal.setProperty(privateIndex, privateSubIndex, privateLimit, 0, "Private", _h);

    }

    public static void checkReadOnlyValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "ReadOnly", readOnlyIndex, readOnlySubIndex, readOnlyLimit);

    }

    /**
     * Return ReadOnly property to the caller
     *
     * @return ReadOnly
     * @throws CacheException
     */
    public Boolean getReadOnly() throws CacheException {

        return mInternal.getProperty(readOnlyIndex, readOnlySubIndex, 0, "ReadOnly").getBoolean();

    }

    /**
     * Set ReadOnly in this instance's data model
     */
    public void setReadOnly(Boolean _ReadOnly) throws CacheException {

        Dataholder _h = new Dataholder(_ReadOnly);

        // ReadOnly uses index 17 and limit 16.
        mInternal.setProperty(readOnlyIndex, readOnlySubIndex, readOnlyLimit, 0, "ReadOnly", _h);

    }

    public static void checkRelationshipValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "Relationship", relationshipIndex, relationshipSubIndex, relationshipLimit);

    }

    /**
     * Return Relationship property to the caller
     *
     * @return Relationship
     * @throws CacheException
     */
    public Boolean getRelationship() throws CacheException {

        // Relationship is a Boolean property at index 18, read with the scalar flag 0. It is not
        // one of the object-valued relationship properties below.
        return mInternal.getProperty(relationshipIndex, relationshipSubIndex, 0, "Relationship").getBoolean();

    }

    /**
     * Set Relationship in this instance's data model
     */
    public void setRelationship(Boolean _Relationship) throws CacheException {

        Dataholder _h = new Dataholder(_Relationship);

        mInternal.setProperty(relationshipIndex, relationshipSubIndex, relationshipLimit, 0, "Relationship", _h);

    }

    public static void checkRequiredValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "Required", requiredIndex, requiredSubIndex, requiredLimit);

    }

    /**
     * Return Required property to the caller
     *
     * @return Required
     * @throws CacheException
     */
    public Boolean getRequired() throws CacheException {

        return mInternal.getProperty(requiredIndex, requiredSubIndex, 0, "Required").getBoolean();

    }

    /**
     * Set Required in this instance's data model
     */
    public void setRequired(Boolean _Required) throws CacheException {

        Dataholder _h = new Dataholder(_Required);

        // Required is written with 19, 0, 18 and flag 0.
        mInternal.setProperty(requiredIndex, requiredSubIndex, requiredLimit, 0, "Required", _h);

    }

    public static void checkSequenceNumberValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "SequenceNumber", sequenceNumberIndex, sequenceNumberSubIndex, sequenceNumberLimit);

    }

    /**
     * Return SequenceNumber property to the caller
     *
     * @return Sequence Number
     * @throws CacheException
     */
    public Integer getSequenceNumber() throws CacheException {

        // getInteger converts the slot at index 20 to an Integer, unlike the Boolean and String
        // getters around it.
        return mInternal.getProperty(sequenceNumberIndex, sequenceNumberSubIndex, 0, "SequenceNumber").getInteger();

    }

    /**
     * Set SequenceNumber in this instance's data model
     */
    public void setSequenceNumber(Integer _SequenceNumber) throws CacheException {

        Dataholder _h = new Dataholder(_SequenceNumber);

        // SequenceNumber is written with index 20, sub-index 0 and limit 19.
        mInternal.setProperty(sequenceNumberIndex, sequenceNumberSubIndex, sequenceNumberLimit, 0, "SequenceNumber", _h);

    }

    public static void checkSqlCollationValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "SqlCollation", sqlCollationIndex, sqlCollationSubIndex, sqlCollationLimit);

    }

    /**
     * Return SqlCollation property to the caller
     *
     * @return Sql Collation
     * @throws CacheException
     */
    public String getSqlCollation() throws CacheException {

        return mInternal.getProperty(sqlCollationIndex, sqlCollationSubIndex, 0, "SqlCollation").getString();

    }

    /**
     * Set SqlCollation in this instance's data model
     */
    public void setSqlCollation(String _SqlCollation) throws CacheException {

        Dataholder _h = new Dataholder(_SqlCollation);

        mInternal.setProperty(sqlCollationIndex, sqlCollationSubIndex, sqlCollationLimit, 0, "SqlCollation", _h);

    }

    public static void checkSqlColumnNumberValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "SqlColumnNumber", sqlColumnNumberIndex, sqlColumnNumberSubIndex, sqlColumnNumberLimit);

    }

    /**
     * Return SqlColumnNumber property to the caller
     *
     * @return Sql Column Number
     * @throws CacheException
     */
    public Integer getSqlColumnNumber() throws CacheException {

        // SqlColumnNumber, at index 22, is the other Integer-valued property read this way.
        return mInternal.getProperty(sqlColumnNumberIndex, sqlColumnNumberSubIndex, 0, "SqlColumnNumber").getInteger();

    }

    /**
     * Set SqlColumnNumber in this instance's data model
     */
    public void setSqlColumnNumber(Integer _SqlColumnNumber) throws CacheException {

        Dataholder _h = new Dataholder(_SqlColumnNumber);

        // Writes SqlColumnNumber with 22, 0, 21 and flag 0.
        mInternal.setProperty(sqlColumnNumberIndex, sqlColumnNumberSubIndex, sqlColumnNumberLimit, 0, "SqlColumnNumber", _h);

    }

    public static void checkSqlComputeCodeValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "SqlComputeCode", sqlComputeCodeIndex, sqlComputeCodeSubIndex, sqlComputeCodeLimit);

    }

    /**
     * Return SqlComputeCode property to the caller
     *
     * @return Sql Compute Code
     * @throws CacheException
     */
    public String getSqlComputeCode() throws CacheException {

        return mInternal.getProperty(sqlComputeCodeIndex, sqlComputeCodeSubIndex, 0, "SqlComputeCode").getString();

    }

    /**
     * Set SqlComputeCode in this instance's data model
     */
    public void setSqlComputeCode(String _SqlComputeCode) throws CacheException {

        Dataholder _h = new Dataholder(_SqlComputeCode);

        // SqlComputeCode is stored as a String with index 23 and limit 22.
        mInternal.setProperty(sqlComputeCodeIndex, sqlComputeCodeSubIndex, sqlComputeCodeLimit, 0, "SqlComputeCode", _h);

    }

    public static void checkSqlComputeOnChangeValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "SqlComputeOnChange", sqlComputeOnChangeIndex, sqlComputeOnChangeSubIndex, sqlComputeOnChangeLimit);

    }

    /**
     * Return SqlComputeOnChange property to the caller
     *
     * @return Sql Compute On Change
     * @throws CacheException
     */
    public String getSqlComputeOnChange() throws CacheException {

        return mInternal.getProperty(sqlComputeOnChangeIndex, sqlComputeOnChangeSubIndex, 0, "SqlComputeOnChange").getString();

    }

    /**
     * Set SqlComputeOnChange in this instance's data model
     */
    public void setSqlComputeOnChange(String _SqlComputeOnChange) throws CacheException {

        Dataholder _h = new Dataholder(_SqlComputeOnChange);

        mInternal.setProperty(sqlComputeOnChangeIndex, sqlComputeOnChangeSubIndex, sqlComputeOnChangeLimit, 0, "SqlComputeOnChange", _h);

    }

    public static void checkSqlComputedValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "SqlComputed", sqlComputedIndex, sqlComputedSubIndex, sqlComputedLimit);

    }

    /**
     * Return SqlComputed property to the caller
     *
     * @return Sql Computed
     * @throws CacheException
     */
    public Boolean getSqlComputed() throws CacheException {

        // SqlComputed reads the Boolean at index 25. SqlComputeCode and SqlComputeOnChange are
        // Strings at indexes 23 and 24.
        return mInternal.getProperty(sqlComputedIndex, sqlComputedSubIndex, 0, "SqlComputed").getBoolean();

    }

    /**
     * Set SqlComputed in this instance's data model
     */
    public void setSqlComputed(Boolean _SqlComputed) throws CacheException {

        Dataholder _h = new Dataholder(_SqlComputed);

        mInternal.setProperty(sqlComputedIndex, sqlComputedSubIndex, sqlComputedLimit, 0, "SqlComputed", _h);

    }

    public static void checkSqlFieldNameValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "SqlFieldName", sqlFieldNameIndex, sqlFieldNameSubIndex, sqlFieldNameLimit);

    }

    /**
     * Return SqlFieldName property to the caller
     *
     * @return Sql Field Name
     * @throws CacheException
     */
    public String getSqlFieldName() throws CacheException {

        return mInternal.getProperty(sqlFieldNameIndex, sqlFieldNameSubIndex, 0, "SqlFieldName").getString();

    }

    /**
     * Set SqlFieldName in this instance's data model
     */
    public void setSqlFieldName(String _SqlFieldName) throws CacheException {

        Dataholder _h = new Dataholder(_SqlFieldName);

        mInternal.setProperty(sqlFieldNameIndex, sqlFieldNameSubIndex, sqlFieldNameLimit, 0, "SqlFieldName", _h);

    }

    public static void checkSqlListDelimiterValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "SqlListDelimiter", sqlListDelimiterIndex, sqlListDelimiterSubIndex, sqlListDelimiterLimit);

    }

    /**
     * Return SqlListDelimiter property to the caller
     *
     * @return Sql List Delimiter
     * @throws CacheException
     */
    public String getSqlListDelimiter() throws CacheException {

        return mInternal.getProperty(sqlListDelimiterIndex, sqlListDelimiterSubIndex, 0, "SqlListDelimiter").getString();

    }

    /**
     * Set SqlListDelimiter in this instance's data model
     */
    public void setSqlListDelimiter(String _SqlListDelimiter) throws CacheException {

        Dataholder _h = new Dataholder(_SqlListDelimiter);

        // SqlListDelimiter is written with 27, 0, 26 and flag 0.
        mInternal.setProperty(sqlListDelimiterIndex, sqlListDelimiterSubIndex, sqlListDelimiterLimit, 0, "SqlListDelimiter", _h);

    }

    public static void checkSqlListTypeValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "SqlListType", sqlListTypeIndex, sqlListTypeSubIndex, sqlListTypeLimit);

    }

    /**
     * Return SqlListType property to the caller
     *
     * @return Sql List Type
     * @throws CacheException
     */
    public String getSqlListType() throws CacheException {

        return mInternal.getProperty(sqlListTypeIndex, sqlListTypeSubIndex, 0, "SqlListType").getString();

    }

    /**
     * Set SqlListType in this instance's data model
     */
    public void setSqlListType(String _SqlListType) throws CacheException {

        Dataholder _h = new Dataholder(_SqlListType);

        mInternal.setProperty(sqlListTypeIndex, sqlListTypeSubIndex, sqlListTypeLimit, 0, "SqlListType", _h);

    }

    public static void checkTransientValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "Transient", transientIndex, transientSubIndex, transientLimit);

    }

    /**
     * Return Transient property to the caller
     *
     * @return Transient
     * @throws CacheException
     */
    public Boolean getTransient() throws CacheException {

        // Transient is read as a Boolean from index 29.
        return mInternal.getProperty(transientIndex, transientSubIndex, 0, "Transient").getBoolean();

    }

    /**
     * Set Transient in this instance's data model
     */
    public void setTransient(Boolean _Transient) throws CacheException {

        Dataholder _h = new Dataholder(_Transient);

        mInternal.setProperty(transientIndex, transientSubIndex, transientLimit, 0, "Transient", _h);

    }

    public static void checkTypeValid(Database _d) throws CacheException {

        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "Type", typeIndex, typeSubIndex, typeLimit);

    }

    /**
     * Return Type property to the caller
     *
     * @return Type
     * @throws CacheException
     */
    public String getType() throws CacheException {

        // Type is read as a String from index 30. It is the last scalar property in this class.
        return mInternal.getProperty(typeIndex, typeSubIndex, 0, "Type").getString();

    }

    /**
     * Set Type in this instance's data model
     */
    public void setType(String _Type) throws CacheException {

        Dataholder _h = new Dataholder(_Type);

        // Type is written with index 30 and limit 29. It is the last property whose gap is one.
        mInternal.setProperty(typeIndex, typeSubIndex, typeLimit, 0, "Type", _h);

    }

    public static void checkUDLTextsValid(Database _d) throws CacheException {

        // The UDLTexts check sends 32, 0, 30, so its gap is two.
        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "UDLTexts", UDLTextsIndex, UDLTextsSubIndex, UDLTextsLimit);

    }

    /**
     * Return UDLTexts relationship to the caller
     *
     * @return UDL Texts
     * @throws CacheException
     */
    public RelationshipObject getUDLTexts() throws CacheException {

        // Same object-valued path as Parameters: flag 1 and a CacheObject from index 32.
        CacheObject _cob = mInternal.getProperty(UDLTextsIndex, UDLTextsSubIndex, 1, "UDLTexts").getCacheObject();

        // An unset relationship yields null instead of an empty RelationshipObject.
        if (_cob == null) {
            return null;
        }

        // The wrapper from newJavaInstance is cast to RelationshipObject. A server object of
        // another type would throw ClassCastException here.
        RelationshipObject _UDLTexts = (RelationshipObject)
                _cob.newJavaInstance();

        return _UDLTexts;

    }

    /**
     * Set UDLTexts in this instance's data model
     */
    public void setUDLTexts(RelationshipObject _UDLTexts) throws CacheException {

        Dataholder _h = new Dataholder(_UDLTexts);

        // The relationship object is written with flag 1, index 32 and limit 30.
        mInternal.setProperty(UDLTextsIndex, UDLTextsSubIndex, UDLTextsLimit, 1, "UDLTexts", _h);

    }

    public static void checkparentValid(Database _d) throws CacheException {

        // The property name is the lower-case "parent", which matches the string used by getparent
        // and setparent. The numbers sent are 34, 0, 31.
        CacheGeneric.checkZobjValid(_d, CACHE_CLASS_NAME, "parent", parentIndex, parentSubIndex, parentLimit);

    }

    /**
     * Parent relationship.
     *
     * @return parent
     * @throws CacheException
     */
    public com.selberix.classes.Dictionary.ClassDefinition getparent() throws CacheException {

        // parent is read from index 34 with flag 1, the same object path as UDLTexts.
        CacheObject _cob = mInternal.getProperty(parentIndex, parentSubIndex, 1, "parent").getCacheObject();

        if (_cob == null) {
            return null;
        }

        // The wrapper is cast to ClassDefinition, so parent links this record to an object of that
        // Dictionary class.
        com.selberix.classes.Dictionary.ClassDefinition _parent = (com.selberix.classes.Dictionary.ClassDefinition)
						_cob.newJavaInstance();

        return _parent;

    }

    /**
     * Set parent in this instance's data model
     */
    public void setparent(com.selberix.classes.Dictionary.ClassDefinition _parent) throws CacheException {

        Dataholder _h = new Dataholder(_parent);

        // parent is written with index 34, sub-index 0, limit 31 and flag 1.
        mInternal.setProperty(parentIndex, parentSubIndex, parentLimit, 1, "parent", _h);

    }

    /**
     * Class-method calls share one pattern: build a Dataholder array of the inputs, set _pnum to
     * 0, call runClassMethod by server method name, then read the returned holder.
     */
    public static void sys_BuildIndices(Database _d) throws CacheException {

        Dataholder _args[] = new Dataholder[0];
        Dataholder _rtn;
        int _pnum = 0;

        // With no arguments, the array has length 0 and the server method gets none.
        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", _args, _pnum);

        // For status-returning methods the holder goes to parseStatus instead of being returned,
        // and the Java method itself returns nothing.
        _d.parseStatus(_rtn);

    }

    public static void sys_BuildIndices(Database _d, SList _p1) throws CacheException {

        Dataholder _args[] = new Dataholder[1];
        Dataholder _rtn;
        int _pnum = 0;

        // The SList goes in as one wrapped argument, not as separate arguments per element.
        _args[0] = new Dataholder(_p1);

        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static void sys_CheckUnique(Database _d) throws CacheException {

        Dataholder _args[] = new Dataholder[0];
        Dataholder _rtn;
        int _pnum = 0;

        // CheckUnique follows the same zero-argument, status-checked pattern as BuildIndices.
        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%CheckUnique", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static void sys_CheckUnique(Database _d, SList _p1) throws CacheException {

        Dataholder _args[] = new Dataholder[1];
        Dataholder _rtn;
        int _pnum = 0;

        _args[0] = new Dataholder(_p1);

        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%CheckUnique", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static String sys_ClassName(Database _d, Boolean _p1) throws CacheException {

        Dataholder _args[] = new Dataholder[1];
        Dataholder _rtn;
        int _pnum = 0;

        _args[0] = new Dataholder(_p1);

        // This call's result is a value, not a status.
        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%ClassName", _args, _pnum);

        // Because the result is read with getString and never passed to parseStatus, this method,
        // and the other value-returning ones, return whatever the holder contains.
        return _rtn.getString();

    }

    public static void sys_Delete(Database _d) throws CacheException {

        Dataholder _args[] = new Dataholder[0];
        Dataholder _rtn;
        int _pnum = 0;

        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%Delete", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static void sys_Delete(Database _d, Oid _p1) throws CacheException {

        Dataholder _args[] = new Dataholder[1];
        Dataholder _rtn;
        int _pnum = 0;

        _args[0] = new Dataholder(_p1);

        // The Oid is wrapped as the single argument of %Delete.
        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%Delete", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static void sys_Delete(Database _d, Oid _p1, Integer _p2) throws CacheException {

        Dataholder _args[] = new Dataholder[2];
        Dataholder _rtn;
        int _pnum = 0;

        // Argument order follows the Java parameters: the Oid first, then the Integer.
        _args[0] = new Dataholder(_p1);
        _args[1] = new Dataholder(_p2);

        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%Delete", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static void sys_DeleteExtent(Database _d) throws CacheException {

        Dataholder _args[] = new Dataholder[0];
        Dataholder _rtn[];
        // DeleteExtent uses the runClassMethod overload that takes _outs and returns an array. An
        // empty _outs marks no arguments as outputs.
        int _outs[] = new int[0];
        int _pnum = 0;

        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", _outs, _args, _pnum);

        // Even with no outputs, element 0 of the returned array holds the status, so it is read
        // and checked.
        _d.parseStatus(_rtn[0]);

    }

    public static void sys_DeleteExtent(Database _d, Integer _p1) throws CacheException {

        Dataholder _args[] = new Dataholder[1];
        Dataholder _rtn[];
        int _outs[] = new int[0];
        int _pnum = 0;

        _args[0] = new Dataholder(_p1);

        // One input and no outputs, so only _rtn[0] is read.
        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", _outs, _args, _pnum);

        _d.parseStatus(_rtn[0]);

    }

    public static void sys_DeleteExtent(Database _d, Integer _p1, StringHolder _n) throws CacheException {

        Dataholder _args[] = new Dataholder[2];
        Dataholder _rtn[];
        int _outs[] = new int[1];
        int _pnum = 0;

        _args[0] = new Dataholder(_p1);

        // The holder's current value is sent in, so the server sees whatever _n held before the
        // call.
        _args[1] = Dataholder.create(_n.value);
        // Position 2 names _args[1] as an output. Positions count from one, so _args[0] would be
        // 1.
        _outs[0] = 2;

        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", _outs, _args, _pnum);

        // The status is checked before the output is copied. If parseStatus throws, _n keeps the
        // value it held before the call.
        _d.parseStatus(_rtn[0]);

        // The first output comes back in _rtn[1] and replaces the holder's value.
        _n.set(_rtn[1].getString());

    }

    public static void sys_DeleteExtent(Database _d, Integer _p1, StringHolder _n, StringHolder _o) throws CacheException {

        Dataholder _args[] = new Dataholder[3];
        Dataholder _rtn[];
        int _outs[] = new int[2];
        int _pnum = 0;

        _args[0] = new Dataholder(_p1);

        _args[1] = Dataholder.create(_n.value);
        // Two outputs, at positions 2 and 3, match _args[1] and _args[2].
        _outs[0] = 2;
        _args[2] = Dataholder.create(_o.value);
        _outs[1] = 3;

        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", _outs, _args, _pnum);

        // The status is still checked first, so neither holder changes if parseStatus throws.
        _d.parseStatus(_rtn[0]);

        // _rtn[1] goes to _n and _rtn[2] to _o, in the same order as the entries in _outs.
        _n.set(_rtn[1].getString());
        _o.set(_rtn[2].getString());

    }

    public static void sys_DeleteId(Database _d, String _p1) throws CacheException {

        Dataholder _args[] = new Dataholder[1];
        Dataholder _rtn;
        int _pnum = 0;

        _args[0] = new Dataholder(_p1);

        // DeleteId sends the id as a String, whereas the static delete helper takes an Id object.
        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static void sys_DeleteId(Database _d, String _p1, Integer _p2) throws CacheException {

        Dataholder _args[] = new Dataholder[2];
        Dataholder _rtn;
        int _pnum = 0;

        // The string id goes first and the Integer second, matching the parameter order.
        _args[0] = new Dataholder(_p1);
        _args[1] = new Dataholder(_p2);

        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static Boolean sys_Exists(Database _d, Oid _p1) throws CacheException {

        Dataholder _args[] = new Dataholder[1];
        Dataholder _rtn;
        int _pnum = 0;

        _args[0] = new Dataholder(_p1);

        // The %Exists answer comes back as a value and is not checked with parseStatus.
        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%Exists", _args, _pnum);

        // getBoolean converts the holder to a Boolean.
        return _rtn.getBoolean();

    }

    public static Boolean sys_ExistsId(Database _d, String _p1) throws CacheException {

        Dataholder _args[] = new Dataholder[1];
        Dataholder _rtn;
        int _pnum = 0;

        _args[0] = new Dataholder(_p1);

        // The ExistsId path goes by string id through a class method, while exists(Database, Id)
        // goes through SysDatabase.existsObject.
        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%ExistsId", _args, _pnum);

        return _rtn.getBoolean();

    }

    public static String sys_GetParameter(Database _d) throws CacheException {

        Dataholder _args[] = new Dataholder[0];
        Dataholder _rtn;
        int _pnum = 0;

        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", _args, _pnum);

        // The no-argument form returns the holder's string without any status check.
        return _rtn.getString();

    }

    public static String sys_GetParameter(Database _d, String _p1) throws CacheException {

        Dataholder _args[] = new Dataholder[1];
        Dataholder _rtn;
        int _pnum = 0;

        // The parameter name is wrapped as the one argument of %GetParameter.
        _args[0] = new Dataholder(_p1);

        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", _args, _pnum);

        return _rtn.getString();

    }

    public static Integer sys_IsA(Database _d, String _p1) throws CacheException {

        Dataholder _args[] = new Dataholder[1];
        Dataholder _rtn;
        int _pnum = 0;

        _args[0] = new Dataholder(_p1);

        // %IsA takes a class name string.
        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%IsA", _args, _pnum);

        // The result is read as an Integer rather than a Boolean.
        return _rtn.getInteger();

    }

    public static void sys_KillExtent(Database _d) throws CacheException {

        Dataholder _args[] = new Dataholder[0];
        Dataholder _rtn;
        int _pnum = 0;

        // KillExtent takes no arguments and checks only the returned status.
        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%KillExtent", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static String sys_PackageName(Database _d) throws CacheException {

        Dataholder _args[] = new Dataholder[0];
        Dataholder _rtn;
        int _pnum = 0;

        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%PackageName", _args, _pnum);

        // PackageName returns the holder's String unchecked, like the other value-returning
        // methods.
        return _rtn.getString();

    }

    public static void sys_PurgeIndices(Database _d) throws CacheException {

        Dataholder _args[] = new Dataholder[0];
        Dataholder _rtn;
        int _pnum = 0;

        // PurgeIndices follows the status pattern, with an SList overload just below.
        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static void sys_PurgeIndices(Database _d, SList _p1) throws CacheException {

        Dataholder _args[] = new Dataholder[1];
        Dataholder _rtn;
        int _pnum = 0;

        _args[0] = new Dataholder(_p1);

        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static void sys_SortBegin(Database _d) throws CacheException {

        Dataholder _args[] = new Dataholder[0];
        Dataholder _rtn;
        int _pnum = 0;

        // SortBegin has three overloads taking zero, one and two arguments. Each one checks the
        // returned status.
        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static void sys_SortBegin(Database _d, SList _p1) throws CacheException {

        Dataholder _args[] = new Dataholder[1];
        Dataholder _rtn;
        int _pnum = 0;

        _args[0] = new Dataholder(_p1);

        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static void sys_SortBegin(Database _d, SList _p1, Integer _p2) throws CacheException {

        Dataholder _args[] = new Dataholder[2];
        Dataholder _rtn;
        int _pnum = 0;

        // The SList goes first and the Integer second.
        _args[0] = new Dataholder(_p1);
        _args[1] = new Dataholder(_p2);

        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static void sys_SortEnd(Database _d) throws CacheException {

        Dataholder _args[] = new Dataholder[0];
        Dataholder _rtn;
        int _pnum = 0;

        // SortEnd mirrors SortBegin's three overloads and argument order.
        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static void sys_SortEnd(Database _d, SList _p1) throws CacheException {

        Dataholder _args[] = new Dataholder[1];
        Dataholder _rtn;
        int _pnum = 0;

        _args[0] = new Dataholder(_p1);

        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static void sys_SortEnd(Database _d, SList _p1, Integer _p2) throws CacheException {

        Dataholder _args[] = new Dataholder[2];
        Dataholder _rtn;
        int _pnum = 0;

        // The same two-argument order as SortBegin: the SList, then the Integer.
        _args[0] = new Dataholder(_p1);
        _args[1] = new Dataholder(_p2);

        _rtn = _d.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", _args, _pnum);

        _d.parseStatus(_rtn);

    }

    public static CacheQuery query_Extent(Database _d) throws CacheException {

        // The query name is written out as a literal, not built from CACHE_CLASS_NAME. The two
        // numbers are passed to CacheQuery unchanged.
        return new CacheQuery(_d, "%Dictionary.PropertyDefinition_Extent", 0, 0);

    }

    public static CacheQuery query_Summary(Database _d) throws CacheException {

        // Summary passes 1 and 2 where Extent passes 0 and 0. The numbers go to CacheQuery as they
        // stand.
        return new CacheQuery(_d, "%Dictionary.PropertyDefinition_Summary", 1, 2);

    }

    /**
     * Lets the two check methods resolve a class by name without a checked exception.
     */
    static Class classForName(String className) {

        try {
            // The lookup uses Class.forName with only the name, so the class is looked up through
            // the loader that loaded this class.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException becomes NoClassDefFoundError, an Error, so callers need no
            // catch. Only the exception's message is passed on to the new error.
            throw new NoClassDefFoundError(e.getMessage());
        }

    }

    /**
     * Cache for the Class object used by checkAllFieldsValid and checkAllMethods. It is null until
     * the first of those runs and is then shared by both.
     */
    static Class propertyDefinitionClass;


}
