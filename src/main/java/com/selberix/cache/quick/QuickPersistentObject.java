/*
 * Backs a persistent object with two layers. mFieldValues is the row list loaded from the database
 * on demand, and mCachedValues holds one Dataholder per set column. getProperty returns a cached
 * value, or loads the row by id and builds the value by field kind: embedded object, collection or
 * child table, stream, reference or plain item. setProperty only fills the cache, except for
 * embedded objects, which copy their values into this object's columns. save walks the fields in
 * column order to fill a system list, creates or updates the record, and then invalidate drops the
 * row and the cache but keeps the id, so the next read reloads fresh data.
 */
package com.selberix.cache.quick;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.jdbc.QuickStatement;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.Id;
import com.selberix.objects.Logger;
import com.selberix.objects.Oid;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheField;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Persistent object accessed through the Quick interface
 **/
public class QuickPersistentObject extends QuickCacheObject implements Mappings {
  /**
   * Row list as loaded from the database; null for a new object, and again after invalidate or
   * forceClose, until getProperty reloads it by id.
   */
  private Object mFieldValues;
  /**
   * Indexed by a field's set column index: null means not yet read, UNCHANGED means the value was
   * written by save, and anything else is a Dataholder.
   */
  private Object[] mCachedValues;
  private int mLoadMethod;
  /**
   * Set during a save so that a nested save call on the same object takes the short create-only
   * path.
   */
  private boolean inSave = false;

  /**
   * Constructs a new CacheObject for object with no id
   **/
  public QuickPersistentObject(QuickCacheClass ofClass) {
    super(ofClass);
    mLoadMethod = NEWLY_CREATED;
    mCachedValues = new Object[ofClass.getNumberOfColumnsForSet()];
  }
  
  public QuickPersistentObject(QuickCacheClass ofClass, Object fieldValues, int loadMethod) {
    super(ofClass);
    mLoadMethod = loadMethod;
    if (Logger.getDebugCache()) {
      Logger.out.println("Loaded object: ");
      logData(fieldValues);
    }
    mFieldValues = fieldValues;
    mCachedValues = new Object[ofClass.getNumberOfColumnsForSet()];
  }
  
  /**
   * Gets the Id for the object.
   **/
  public Id getId() throws CacheException {
    String id = getProperty(mClass.getIdField()).getString();
    if (id == null)
      return null;
    return new Id(id);
  }
  
  public Oid getOid() throws CacheException {
    String id = getProperty(mClass.getIdField()).getString();
    if (id == null)
      return null;
    return new Oid(id, mClass.getName());
  }
  
  public void forceClose() throws CacheException {
    super.forceClose();
    mFieldValues = null;
  }
  
  /**
   * Always passes a fresh system list from the database and reports 1, whatever the inner save
   * returned.
   */
  public synchronized int save() throws CacheException {
    save(((QuickDatabase)this.getDatabase()).createSysList(),false);
    return 1;
  }

  public synchronized int save(Object fieldValues, boolean isValidate) throws CacheException {
    
    // Nested call: the list gets a column count of 0, a record is created from it, and the
    // returned oid becomes this object's id.
    if (inSave){
      // this will be done for reference or child table insertion/update i.e. not a user object itself
      try {
          SysListProxy.setInteger(fieldValues, 0);
      } catch (SQLException e) {
        throw new SystemError("Failed to set number of columns");
      }
      int oid = ((QuickDatabase)this.getDatabase()).create(mClass.getName(),fieldValues);
      setProperty(mClass.getIdField(),new Dataholder(oid));
      return 1;
    } else
      inSave = true;
    try {
    
    boolean notSaved = false;
    boolean hasValues = false;
    Object childTablePropertyValue=null; 
    int colIndex = 0;

    try {
      // The id column is never written, so the list gets one column less than
      // getNumberOfColumnsForSet.
      SysListProxy.setInteger(fieldValues, mClass.getNumberOfColumnsForSet()-1);
    } catch (SQLException e) {
      throw new SystemError("Failed to set number of columns");
    }
    for (Iterator it = mClass.getAllFieldsIterator(); it.hasNext();) {
      QuickCacheField field;
      try {
        field = (QuickCacheField)it.next();
        // The iterator must yield fields in column order; for example, the third field must report
        // set column 2, or a SystemError stops the save.
        if (colIndex != field.getColumnIndexForSet()) {
          throw new SystemError("Expected column " + colIndex +
            ", instead got " + field.getColumnIndexForSet());
        } else if (colIndex != 0) { // not id
          // A null from valueToSave leaves the column undefined and is not counted as a value.
          // UNCHANGED also leaves it undefined but sets notSaved, which forces a second save
          // below.
          Object value = valueToSave(field,mCachedValues[colIndex]);
          if (value == null) {
            SysListProxy.setUndefined(fieldValues);
          }
          else {
            hasValues = true;
            if (value == UNCHANGED) {
              notSaved = true;
              SysListProxy.setUndefined(fieldValues);
            } else {
              // For a child class, a reference at column 1 is held back and passed to createChild
              // as the parent value instead of going into the list.
              if (mClass.isChild() && colIndex==1 && (field.getReferenceClass()!=null)){
                childTablePropertyValue = value;
              } else {
                SysListProxy.setObject(fieldValues, value);
                // Marks the slot as written, so getProperty treats it as not cached and rebuilds
                // the value.
                mCachedValues[colIndex] = UNCHANGED;
              }
          }
        }
        }
      } catch (SQLException e) {
		  throw new SystemError(e, "Failed to set value to col #" + colIndex +
			  " for Object of class " + mClass.getName() + "; id = " + getId());
      }
      colIndex++;
    }
    
    // Validation only fills the list and reports 0 for no values, 2 for pending values, 1
    // otherwise.
    if (isValidate) {
      inSave = false;
      if (!hasValues)
        return 0;
      if (notSaved)
        return 2;
      return 1;
    }
    
    QuickDatabase quickDatabase = (QuickDatabase)this.getDatabase();
    Dataholder idDataHolder = getProperty(mClass.getIdField());
    // With neither an id nor a loaded row, the object exists only in memory. A child class gets a
    // row id string from createChild, and any other class gets an int oid from create.
    if (idDataHolder.getObject() == null && mFieldValues == null) {
      // Object is only in memory
      int oid;
      if (mClass.isChild()){
		// Insert in child table and get back row id
		String row_id = quickDatabase.createChild(mClass.getName(),childTablePropertyValue,fieldValues);
		idDataHolder = new Dataholder(row_id);
      } else {
		// saving to the Object data table
		oid = quickDatabase.create(mClass.getName(),fieldValues);
		idDataHolder = new Dataholder( oid );
      }
      // Forced true so that invalidate below stores the new id even when every column was empty.
      hasValues = true;
    } else if (hasValues) {
      quickDatabase.save(getOid(), fieldValues);
    }
    // Cleared before the follow-up save() so that call takes the main path rather than the nested
    // create-only path.
    inSave = false;
    if (notSaved) {
      // The id is cached first so the second pass updates this record instead of creating another
      // one.
      setProperty(mClass.getIdField(), idDataHolder);
      save();
    }
    if (hasValues) {
      invalidate(idDataHolder);
    }
    return 1;
    } finally {
      inSave = false;
    }
  }
  
  /**
   * The id is read before the cache is cleared, because getProperty needs the cached id slot to
   * reload the row.
   */
  protected void invalidate(Dataholder idDataHolder) throws CacheException {
    if (idDataHolder == null) {
      idDataHolder = getProperty(mClass.getIdField());
    }
    mFieldValues = null;
    for (int i = 0; i < mCachedValues.length; i++) {
      mCachedValues[i] = null;
    }
    setProperty(mClass.getIdField(), idDataHolder);
  }
  
  public Dataholder  getProperty(int ii, int jj, int kk, String name) throws CacheException {
	QuickCacheField field = mClass.getField(name, ii, jj); 
    return getProperty(field);
  }

  /**
   * Reads in two steps: a cached Dataholder is returned at once; otherwise the row is loaded if
   * the id slot holds a value, and the value is built from the field's get column index.
   */
  protected Dataholder getProperty(QuickCacheField field) throws CacheException {
    int colIndex = field.getColumnIndexForSet();
    Object value = mCachedValues[colIndex];
    if (value != null && value != UNCHANGED)
      return (Dataholder) value;
    
    if (mFieldValues == null) {
      colIndex = mClass.getIdField().getColumnIndexForSet();
      Dataholder id = (Dataholder) mCachedValues[colIndex];
      if (id != null && id.getObject() != null) {
        Oid oid = new Oid(id.getString(), mClass.getName());
        mFieldValues = ((QuickDatabase) getDatabase()).loadObject(oid);
        mLoadMethod = LOADED_QUICK;
      }
    }
    // Branches run in this order: embedded, inaccessible (negative index with no child table),
    // empty collection or empty value when no row is loaded, collection or child table, reference,
    // and plain item.
    colIndex = field.getColumnIndexForGet();
    if (colIndex == -10){  // embedded object
		value = getEmbeddedObject(field);
	  } else if (colIndex < 0 && (field.getChildTable()==null)){
		throw new CacheException (
						"Property " + field.getName() + " of class " 
							+mClass.getName()+ " can not be accessed " +
							"with Quick interface");
	  } else if (mFieldValues == null && field.getCollectionType() != 0) {
		value = newCollection(field);
	  } else if (mFieldValues == null) {
		value = new Dataholder();
	  } else if (field.getCollectionType() != 0 || (field.getChildTable()!=null) ) {
		try {
		  value = getCollection(field);
		} catch (SQLException e) {
		  throw new CacheException(e, "Failed to get child table for field " + field.getName());
		}
	  } else if (field.getReferenceClass()!=null) {
		value = getReferenceObject(field,colIndex);
	  } else {
		try {
		  // The get column index counts from 1, while list items count from 0, hence colIndex - 1.
		  Object unwrappedValue = SysListProxy.getWrappedItem(mFieldValues, colIndex - 1);
		  value = new Dataholder(4096, unwrappedValue);
		} catch (SQLException e) {
		  throw new CacheException(e, "Failed to get property " + field.getName());
		}
	  }
    // The result is cached under the set column index, so later reads skip the database until
    // invalidate or a setProperty on that field.
    mCachedValues[colIndex = field.getColumnIndexForSet()] = value;
    return (Dataholder) value;
  }
  
  
  public void setProperty(int ii, int jj, int kk, int s, String name, Dataholder val) throws CacheException {
	  setProperty(mClass.getField(name, ii, jj),val);
  }
  
  
  /**
   * Whatever the branch, val itself ends up in the set column slot. For embedded values this comes
   * after their fields have been copied into this object's columns.
   */
  protected void  setProperty(QuickCacheField field,Dataholder val) throws CacheException {
    if (field.getColumnIndexForGet() == -10) { // embedded object
		setEmbeddedObject(field,val);
	  } else if (field.getCollectionType() != 0) {
		setCollection(field,val);
	  }
    int colIndex = field.getColumnIndexForSet();
    mCachedValues[colIndex] = val;
  }
  
  
	private  void setEmbeddedObject(QuickCacheField field,Dataholder val) 
														throws CacheException {
		// val must wrap a QuickEmbeddedObject, and the field is set up on the class before
		// onSetStore resolves its child fields.
		QuickEmbeddedObject qeo = (QuickEmbeddedObject)val.getCacheObject();
		if(!field.isEmbeddedSetUp())
			mClass.setupEmbeddedField(field);
			
		qeo.onSetStore(this,field,(QuickCacheClass)field.getType());
	}
	
  
  private Dataholder getReferenceObject(QuickCacheField field, int colIndex) throws CacheException {
    Dataholder value;
    String id;
    try {
      // A null id in the row yields an empty Dataholder; otherwise the referenced object is opened
      // by class name and id.
      id = SysListProxy.getString(mFieldValues, colIndex - 1);
    } catch (SQLException e) {
      throw new CacheException(e, "Can not get id of object at field " + field.getName());
    }
    if (id == null) {
      value = new Dataholder();
    } else {
      CacheObject refObject = getDatabase().openCacheObject(field.getReferenceClass(), id);
      value = new Dataholder(refObject);
    }
    return value;
  }
  
  private void setCollection(QuickCacheField field,Dataholder val) 
  															throws CacheException {
    int colIndex = field.getColumnIndexForSet();
    mCachedValues[colIndex] = val;	  
  }
	
	/**
	 * An explicit element type string wins: for example "PERSISTENT" gives PERSISTENT whatever the
	 * class. Without one, a null class name gives -1, which the switches in getCollection reject
	 * as unsupported; otherwise the element class decides between PERSISTENT, SERIAL and DATATYPE.
	 */
	private int determineElementType(String collect_type, String elementType) 
															throws CacheException {
	  if ("PERSISTENT".equals(elementType))
	    return PERSISTENT;
	  else if ("DATATYPE".equals(elementType))
	    return DATATYPE;
	  else if (collect_type == null)
	    return -1;
	  else {
	    QuickCacheClass elementClass = (QuickCacheClass) getDatabase().getCacheClass(collect_type);
	    if (elementClass.isPersistent())
	      return PERSISTENT;
	    else if (elementClass.isSerial())
	      return SERIAL;
	    else
	      return DATATYPE;
	  }
	}

	/**
	 * Picks the decoding path from the child table and collection type. Inline lists depend on
	 * mLoadMethod (a system list when loaded through Quick, a comma-separated string when loaded
	 * through SQL). Streams are returned directly, while lists and maps are wrapped in a
	 * QuickCollectionObject at the end.
	 */
	private Dataholder getCollection(QuickCacheField field) 
									throws CacheException, SQLException {
		int colIndex;
		colIndex = field.getColumnIndexForGet();
		Object value = null;
		ArrayList arrValue = null;
		int collectionType = field.getCollectionType();
		String elementType = field.getElementType();
		String collectionRef = field.getReferenceClass();
		String childTable = field.getChildTable();
		Object collectionImage = null;
		// The inline image is read only when there is no child table, so it stays null for
		// child-table fields.
		if (childTable == null)
		  collectionImage = SysListProxy.getWrappedItem(mFieldValues, colIndex - 1);
		int actualType = determineElementType(collectionRef, elementType);
		
		QuickCacheClass elementClass = (QuickCacheClass) field.getType();
		
		if (childTable != null && collectionType == TYPE_LIST) { // list in child table
	      ArrayList idsList = getListOfReferencesAsChildTable(field, actualType);
	      arrValue = new ArrayList(idsList.size());
	      for (Iterator it = idsList.iterator(); it.hasNext();) {
	        QuickStatement.ChildTableRow childTableRecord = ((QuickStatement.ChildTableRow) it.next());
            switch (actualType) {
            case DATATYPE:
              arrValue.add(childTableRecord.data);
              break;
            case PERSISTENT:
              arrValue.add(getObjectInCollection((String) childTableRecord.data, collectionRef));
              break;
            case SERIAL:
              SysListProxy.rewind(childTableRecord.data);
              arrValue.add(getObjectInCollection(childTableRecord.data, collectionRef, field.getChildTable()));
              break;
            default:
              throw new CacheException("Unsupported collection element type");
            }
	      }
	      value = arrValue;
    } else if (childTable != null && collectionType == TYPE_ARRAY) { // array in child table
      HashMap idsMap = getArrayOfReferencesAsChildTable(field, actualType);
      HashMap valuesMap = new HashMap(idsMap.size());
	      for (Iterator it = idsMap.entrySet().iterator(); it.hasNext();) {
	        Map.Entry idEntry = (Map.Entry) it.next();
	        QuickStatement.ChildTableRow childTableRecord = (QuickStatement.ChildTableRow) idEntry.getValue();
	        switch (actualType) {
	          case DATATYPE:
	            valuesMap.put(idEntry.getKey(), childTableRecord.data);
	            break;
	          case PERSISTENT: {
	            String id = (String) childTableRecord.data;
	            valuesMap.put(idEntry.getKey(), getObjectInCollection(id, collectionRef));
	            break;
	          }
	          case SERIAL:
                SysListProxy.rewind(childTableRecord.data);
	            valuesMap.put(idEntry.getKey(), 
	                getObjectInCollection(childTableRecord.data, collectionRef, field.getChildTable()));
	            break;
	          default:
	            throw new CacheException("Unsupported collection element type");
	        }
	      }
	      value = valuesMap;
		} else if (collectionType == TYPE_LIST && mLoadMethod == LOADED_QUICK) {
		  Object ar = SysListProxy.getSysList(collectionImage);
		  ArrayList valuesList = new ArrayList();
		  // Reads elements until the list reports its end; a null list gives an empty result.
		  while (ar != null && !(SysListProxy.atEnd(ar))) {
			switch (actualType) {
			  case DATATYPE:
				valuesList.add(SysListProxy.getString(ar));
				break;
			  case PERSISTENT:
				valuesList.add(
				  getObjectInCollection(SysListProxy.getByte(ar), collectionRef));
				break;
			  default:
				throw new CacheException("Unsupported collection element type");
			}
		  }
		  value = valuesList;
		} else if (collectionType == TYPE_LIST && mLoadMethod == LOADED_SQL) {
		  String list = SysListProxy.getString(collectionImage);
		  StringTokenizer st = null;
		  ArrayList arrLst = new ArrayList();
		  // A null string leaves the tokenizer null and the list empty; "5,7" gives two elements.
		  if (list != null)
		    st = new StringTokenizer(list, ",");

		  while ((st != null) && (st.hasMoreTokens())) {
              String str = st.nextToken();
		      switch (actualType) {
                case DATATYPE:
                  arrLst.add(str);
                  break;
                case PERSISTENT:
                  // The token is the id string of the referenced object.
                  arrLst.add(getObjectInCollection(str, collectionRef));
                  break;
                default:
                  throw new CacheException("Unsupported collection element type");
              }
		  }
		  value = arrLst;
		} else if (collectionType == TYPE_ARRAY) {
		  java.util.HashMap hash = new java.util.HashMap();
		  Object ar = SysListProxy.getSysList(collectionImage);
		  while ((ar != null ) && (!(SysListProxy.atEnd(ar)))) {
			 // Each entry is a nested pair whose first item is the subscript and whose next item
			 // is the value.
			 Object subscrPair = SysListProxy.getSysList(ar);
			 String subscr = SysListProxy.getString(subscrPair);
			 switch (actualType) {
			   case DATATYPE:
			     hash.put(subscr, SysListProxy.getString(subscrPair)); 				 
			     break;
 			   case PERSISTENT:
			     hash.put(subscr, getObjectInCollection(SysListProxy.getByte(subscrPair), collectionRef));
				 break;
			   case SERIAL:
				 hash.put(subscr, SysListProxy.getSysList(subscrPair));
				 break;  
			   default:
				 throw new CacheException("Unsupported collection element type");
			   }
			 }
		  value = hash;
		} else if (collectionType == TYPE_B_STREAM) { // binary stream
                    InputStream jdbcStream = null;
                  // A failure to open the stream is swallowed, so the stream object may be built
                  // with a null input.
                  try {
                      jdbcStream = ((QuickDatabase) getDatabase()).getJDBCBinaryStream(collectionImage);
                    
                  } catch (SQLException e) {
                      //ignore
                  }
                    QuickStreamObject streamObject = new QuickStreamObject(elementClass, jdbcStream,new ByteArrayOutputStream());
            
                  value = new Dataholder(streamObject);
                  return (Dataholder) value;
		} else if (collectionType == TYPE_C_STREAM) { // character stream
                        Reader readStream = ((QuickDatabase) getDatabase()).getJDBCCharacterStream(collectionImage);
                   
                  QuickReaderObject readStr = new QuickReaderObject(elementClass, readStream, new CharArrayWriter());
                  value = new Dataholder(readStr);
		  return (Dataholder) value;
		} else {
		  throw new CacheException("Unsupported collection type");
		}
		QuickCollectionObject qco = new QuickCollectionObject(elementClass, value);
	    value = new Dataholder(qco);
	    return (Dataholder) value;
	}
	
	/**
	 * Used when no row is loaded, giving an empty list, map or stream object of the field's
	 * element class.
	 */
	private Dataholder newCollection(QuickCacheField field) 
														throws CacheException {
		int collectionType = field.getCollectionType();
		QuickCacheObject value = null;
		QuickCacheClass elementClass = (QuickCacheClass) field.getType();
	
		  if (collectionType == TYPE_LIST) {
			value = new QuickCollectionObject(elementClass, new ArrayList());
		  } else if (collectionType == TYPE_ARRAY) {
			value = new QuickCollectionObject(elementClass, new HashMap());
		  } else if (collectionType == TYPE_B_STREAM) {
			value = new QuickStreamObject(elementClass,	null, new ByteArrayOutputStream());
                  } else if (collectionType == TYPE_C_STREAM) {
                        value = new QuickReaderObject(elementClass, null, new CharArrayWriter());
		  } else {
			throw new CacheException("Unsupported collection type: " + collectionType);
		  }
		  return new Dataholder(value);
	}
	
	private ArrayList getListOfReferencesAsChildTable(
						QuickCacheField field, int elementType) 
														throws CacheException {
		String childTable = field.getChildTable();
		// Without an id no query is made and an empty result is returned.
		Id id = getId(); 
		if (id == null)
		  // can not get Id - this means that no values were set
		  return new ArrayList();
		return ((QuickDatabase) getDatabase()).getListOfReferencesAsChildTable(
		  childTable, 
		  id.toString(), 
		  12,
		  12,
		  elementType);
	}
	
	private HashMap getArrayOfReferencesAsChildTable(
							QuickCacheField field, int elementType)
															throws CacheException {
		String childTable = field.getChildTable();
		Id id = getId(); 
		if (id == null)
		  // can not get Id - this means that no values were set
		  return new HashMap();
		return ((QuickDatabase) getDatabase()).getArrayOfReferencesAsChildTable(
		  childTable, 
		  id.toString(), 
		  12,
		  12,
		  elementType);
	}
	
	private Object getObjectInCollection( Object id, String refClass, String childTable) 
															throws CacheException {
		QuickCacheClass refCacheClass =((QuickDatabase)getDatabase()).getCacheClass(refClass,childTable);
	    // Serial elements are read from their row data with load method 7502, with no server
	    // open, into an embedded object that holds every value, so that saving writes them back.
	    QuickPersistentObject row = new QuickPersistentObject(refCacheClass, id, LOADED_QUICK);
	    // The element has no store, so each setProperty below lands in its local map.
	    QuickEmbeddedObject element = new QuickEmbeddedObject(refCacheClass);
	    CacheField[] fields = refCacheClass.getFields();
	    for (int i = 0; i < fields.length; i++)
	      element.setProperty(0, 0, 0, 0, fields[i].getName(), row.getProperty((QuickCacheField) fields[i]));
	    return element.newJavaInstance();
	}
	
	/**
	 * Method gets an Object in collection of objects
	 * @param id - id of object in collection
	 * @param refClass - collection class
	 * @throws CacheException
	 */
	private Object getObjectInCollection(byte[] id, String refClass) 
															throws CacheException {
		return getDatabase().openCacheObject(refClass, id).newJavaInstance();
	}
	
	/**
	 * Method gets an Object in collection of objects
	 * @param id - id of object in collection
	 * @param refClass - collection class
	 * @throws CacheException
	 */
	private Object getObjectInCollection(String id, String refClass) 
															throws CacheException {
		return getDatabase().openCacheObject(refClass, id).newJavaInstance();
	}
	
	private Dataholder getEmbeddedObject( QuickCacheField field) 
														throws CacheException {
		QuickCacheClass elementClass = (QuickCacheClass) field.getType();
		QuickEmbeddedObject eco=null;
		
		eco= new QuickEmbeddedObject(elementClass,this,field);
		
		if(!field.isEmbeddedSetUp())
			mClass.setupEmbeddedField(field);
		
	    return new Dataholder(eco);
	}
	
	/**
	 * Rewinds before printing so the whole list is shown, numbering items from 1; an SQLException
	 * is printed rather than thrown.
	 */
	private static void logData(Object fieldValues) {
		  try {
			SysListProxy.rewind(fieldValues);
			int counter = 1;
          
			while (!SysListProxy.atEnd(fieldValues)) {
              
			  Logger.out.println("\t" + counter + 
	 
  					":\t" + SysListProxy.getObject(fieldValues));
			  counter++;
			}
		  } catch (SQLException e) {
			Logger.out.println("Exception caught " + e.getMessage());
		  }
	}
}
