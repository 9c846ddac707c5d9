/*
 * Builds field metadata for a JDBC-backed class by joining its own and inherited fields with the
 * column information the database reports for its table. Each field gets get and set column
 * indexes, a collection type and a reference class. Table columns with no matching field become
 * hidden placeholder fields. Fields stored in a separate table get set indexes numbered after the
 * table's own columns. The results are kept in lookups by name, by getII index and by set column,
 * and calls for method reflection are rejected.
 */
package com.selberix.cache.quick;

import com.selberix.cache.SysDatabase;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.cache.jdbcutil.JDBCCacheClass;
import com.selberix.objects.CacheException;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheMethod;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

class QuickCacheClass extends JDBCCacheClass
{
  /**
   * Derives the table name from the class name and treats it as a main table.
   */
  public QuickCacheClass(QuickDatabase db, String quasarClassName) 
    throws CacheException
  {
    this(db, quasarClassName, className2tableName(quasarClassName), false);
  }
  
  /**
   * An explicit table name is treated as a child table, which changes how column names are matched
   * and shifts get indexes by one.
   */
  public QuickCacheClass(QuickDatabase db, 
                         String quasarClassName, 
                         String tableName) 
    throws CacheException
  {
    this(db, quasarClassName, tableName, true);
  }


  public QuickCacheClass(QuickDatabase db, 
                         String quasarClassName, 
                         String tableName, 
                         boolean fChildTable) 
    throws CacheException
  {
    super(quasarClassName, db.getAdapter());
    mDB = db;

    // The second argument is true only for a main table; the returned TableInfo maps column names
    // to column info and also supplies the select SQL and the get column count.
    mFieldIndices = mDB.getTableColumnNumbers(tableName, fChildTable==false);
    mColumnsSQL = mFieldIndices.getSQL();
    mNumberOfColumnsForGet = mFieldIndices.getColumnCount();
    mFieldMap = new TreeMap();
    // This includes superclass fields whose names the class does not define itself, so building it
    // loads the ancestors through getCacheSuperclasses.
    Vector fields = getAllFieldsAsVector();
    { 
      Iterator flds = fields.iterator();
      while (flds.hasNext()) {
        QuickCacheField fld = (QuickCacheField)flds.next();
        String qsName = fld.getName();

        mFieldMap.put(qsName, fld);
      }
    }
    {
      Iterator entries = mFieldIndices.entrySet().iterator();

      while (entries.hasNext()) {
        java.util.Map.Entry me = (java.util.Map.Entry)entries.next();

        String fName = (String)me.getKey();

        // In a child table only the part after the last underscore is matched, so "Home_City" is
        // looked up as "City".
        if (fChildTable) {
          int dotidx = fName.lastIndexOf('_');
          if (dotidx >= 0)
            fName = fName.substring(dotidx+1);
        }
        
        JDBCAdapter.TableColumnInfo ci = (JDBCAdapter.TableColumnInfo)me.getValue();

        QuickCacheField fld = (QuickCacheField)mFieldMap.get(fName);
        // A column with no declared field gets a placeholder with null types and ii, jj and kk of
        // 0. It is marked invisible and kept only in the name map, so getFields never returns it.
        if (fld==null) {
          fld = new QuickCacheField(mDB,
                               fName,
                               null,
                               null,
                               null,
                               0,0,0);
          fld.setInvisible(true);
          
          mFieldMap.put(fName, fld);
        }

        // Child table get indexes are shifted down by one, so a columnForGet of 3 is stored as 2.
        fld.setColumnIndexForGet(fChildTable?ci.columnForGet-1:ci.columnForGet);
        fld.setColumnIndexForSet(ci.columnForSet);
        fld.setCollectionType(ci.collectionType);
        fld.setReferenceClass(ci.referenceClass);
        fld.setElementType(ci.elementType);
      
        // The first column named ID, in any case, becomes the id field, which isChild relies on.
        if (mIdField==null && fName.equalsIgnoreCase("ID"))
          mIdField = fld;
        if (mXClassField==null && fName.equalsIgnoreCase("x__classname"))
          mXClassField = fld;
        String type = fld.getTypeName();

        // Stream properties without a collection type are classified by their type name
        if (type!=null && fld.getCollectionType() == 0 && type.indexOf("Stream")>=0) {
          // A stream type that names neither kind throws SystemError and stops construction.
          if (type.indexOf("BinaryStream")>=0)
            fld.setCollectionType(Mappings.TYPE_B_STREAM);
          else if (type.indexOf("CharacterStream")>=0)
            fld.setCollectionType(Mappings.TYPE_C_STREAM);
          else throw new SystemError("Unknown Stream Type: "+type);
        }
      }
    }

    // Table columns take the first set indexes; fields still at -1 are then numbered from here, so
    // with 5 columns the next such fields get 5, 6 and so on.
    mNumberOfColumnsForSet = mFieldIndices.size();
    {
      Iterator flds = fields.iterator();
      while (flds.hasNext()) {
        QuickCacheField fld = (QuickCacheField)flds.next();
        String qsName = fld.getName();

        if (fld.getColumnIndexForSet()>=0)
          continue;

        // Looks for a separate table named type_field; an empty TableInfo means there is no such
        // table.
        String tableName1 = mTypeName + "_" + qsName;
        JDBCAdapter.TableInfo ti = mDB.getTableColumnNumbers(tableName1, false);
        if (ti.size()==0) {
          // A field with no separate table that is not a relationship is skipped and keeps set
          // index -1, so it is left out of getAllFieldsIterator.
          if (!"%Library.RelationshipObject".equals(fld.getTypeName()))
            continue;
          String refer = fld.getElementTypeName();
          if (refer == null)
            throw new CacheException("Element type is not available for Relationship field "+getName()+"."+fld.getName());
          // A relationship uses the element class's own table, read as a child table, and is
          // always treated as a list.
          tableName1 = className2tableName(refer);
          ti = mDB.getTableColumnNumbers(tableName1, true);
          if (ti.size()==0) 
            throw new CacheException("Child table info is not available for Relationship field "+tableName1);
          fld.setCollectionType(Mappings.TYPE_LIST);
        }
        fld.setChildTable(tableName1);
        fld.setColumnIndexForSet(mNumberOfColumnsForSet);
        fld.setReferenceClass(fld.getElementTypeName());
        // A type is guessed from the name only if none is set yet; "Array" is tested first, so a
        // name containing both words becomes an array.
        if (fld.getCollectionType() == 0) {
          String typeName = fld.getTypeName();
          if (typeName != null && typeName.indexOf("Array")>=0) 
            fld.setCollectionType(Mappings.TYPE_ARRAY);
          else if (typeName != null && typeName.indexOf("List")>=0) 
            fld.setCollectionType(Mappings.TYPE_LIST);
        }
        ++mNumberOfColumnsForSet;
      }
    }

    // The array is sized by the largest getII, starting from 0 so it has at least one slot;
    // indexes no field uses stay null and negative indexes are skipped.
    int maxii = 0;
    int nFields = fields.size();
    for (int ii=0;ii<nFields;++ii) {
      CacheField fld = (CacheField)fields.get(ii);
      int ii1 = fld.getII();
      if (ii1>maxii) maxii = ii1;
    }

    mFieldsByIndex = new QuickCacheField[maxii+1];
    for (int ii=0;ii<nFields;++ii) {
      QuickCacheField fld = (QuickCacheField)fields.get(ii);
      int ii1 = fld.getII();
      if (ii1>=0)
        mFieldsByIndex[ii1] = fld;
    }

    // getFields covers only the class's own fields, taken from mFieldMap so they carry the column
    // data set above.
    fields = getFieldsAsVector();

    mFields = new QuickCacheField[fields.size()];

    for (int ii = 0; ii < mFields.length; ++ii) {
      String name = ((CacheField) fields.get(ii)).getName();

      QuickCacheField fld = (QuickCacheField) mFieldMap.get(name);

      mFields[ii] = fld;
    }
  }

  public int getNumberOfColumnsForSet()
  {
    return mNumberOfColumnsForSet;
  }
  
  public int getNumberOfColumnsForGet()
  {
    return mNumberOfColumnsForGet;
  }
  
  public String getColumnsSQL()
  {
    return mColumnsSQL;
  }
  
  /**
   * After this getFields returns null, and getField fails with a NullPointerException because the
   * name map is gone.
   */
  public void close()
  {
    mFields = null;
    mFieldMap = null;
    mDB.removeClassFromMap(getName());
  }

  protected SysDatabase getDatabase()
  {
    return mDB;
  }

  public CacheField[] getFields()
  {
    return mFields;
  }

  public CacheField getField(String name)
    throws CacheException
  {
    return (CacheField)mFieldMap.get(name);
  }

  /**
   * The index is tried first; out of range or an empty slot falls back to lookup by name; the
   * third argument is unused.
   */
  public QuickCacheField getField(String name, int ii, int barrenFieldNumber)
    throws CacheException
  {
 
    if (ii < 0 || ii >= mFieldsByIndex.length)
      return (QuickCacheField)getField(name);
 
    QuickCacheField fld = mFieldsByIndex[ii];
    return (fld==null)?(QuickCacheField)getField(name):fld;
  }
  
  public QuickCacheField getIdField()
  {
    return mIdField;
  }
  
  /**
   * True whenever the ID column is not get column 1; needs an ID column, otherwise mIdField is
   * null and this throws NullPointerException.
   */
  public boolean isChild() 
    throws CacheException
  {
    return mIdField.getColumnIndexForGet() != 1;
  }
  
  public int getXClassNameColumn()
    throws CacheException
  {
    // 0 when the table has no x__classname column
    return mXClassField == null ? 0 : mXClassField.getColumnIndexForGet();
  }

  public Iterator getFieldNames()
    throws CacheException
  {
    return new FieldNameIterator(mFields);
  }

  /**
   * Walks the field array but yields each field's name; remove stays unsupported.
   */
  private static class FieldNameIterator extends ArrayIterator
  {
    FieldNameIterator(CacheField[] fields)
    {
      super(fields);
    }

    public Object next()
    {
      return ((CacheField)super.next()).getName();
    }
  }

  /**
   * For each field of the embedded type, finds this class's flattened field named parent_child,
   * copies the embedded field's type names onto it, and registers it on the parent under the
   * embedded field's getII. Every flattened name must be in the field map.
   */
  protected void setupEmbeddedField(QuickCacheField fld)
    throws CacheException
  {
    QuickCacheClass emb = (QuickCacheClass)fld.getType();
    
    fld.getName();
    CacheField[] emflds = emb.getFields();
    for (int ii = 0; ii < emflds.length; ++ii) {
      CacheField cemfld = emflds[ii];
      QuickCacheField emfld = (QuickCacheField) 
			getField(fld.tablePropName(cemfld.getName()));    
      emfld.setTypes(cemfld.getTypeName(),
                     cemfld.getJavaTypeName());
      fld.addChild(emfld, cemfld);
    }
  }


  /**
   * Built once and cached, ordered by set column; fields with set index -1 are left out, and slots
   * no field fills stay null.
   */
  protected Iterator getAllFieldsIterator()
  {
    if (mAllFields==null) {
      mAllFields = new QuickCacheField[mFieldMap.size()];

      Iterator vals = mFieldMap.values().iterator();
      while (vals.hasNext()) {
        QuickCacheField cf = (QuickCacheField)vals.next();
        int ii = cf.getColumnIndexForSet();
        if (ii>=0)
          mAllFields[ii] = cf;
      }
    }

    return Arrays.asList(mAllFields).iterator();
  }


  public Iterator getMethodSignatures()
    throws CacheException
  {
    throw new CacheException("Methods are not supported in Quick implementation.");
  }

  public CacheMethod[] getMethods()
    throws CacheException
  {
    throw new CacheException("Methods are not supported in Quick implementation.");
  }

  public CacheMethod getMethod(String name)
    throws CacheException
  {
    throw new CacheException("Methods are not supported in Quick implementation.");
  }

  /**
   * Ancestors are fetched from the database once and cached.
   */
  public CacheClass[] getCacheSuperclasses()
    throws CacheException
  {
    if (mSuperClasses == null) {
      byte[] ancestors = mDB.getClassAncestors(mTypeName);
      mSuperClasses = parseSuperClassses(ancestors, getName(), mDB);
    }
    
    return mSuperClasses;
  }

  public int getModifiers()
  {
    return 0;
  }
  
  /**
   * Own fields come first, then each superclass's full list, recursively; a name already seen is
   * skipped, so the nearest definition wins.
   */
  protected Vector getAllFieldsAsVector()
    throws CacheException
  {
    Vector myFields = getFieldsAsVector();
    Set curnames = new HashSet();
    {
      Iterator it = myFields.iterator();
      while (it.hasNext())
        curnames.add(((CacheField)it.next()).getName());
    }
    {
      CacheClass[] sup = getCacheSuperclasses();
      for (int ii1 = 0; ii1 < sup.length; ++ii1) {
        Iterator it = ((QuickCacheClass)sup[ii1]).getAllFieldsAsVector().iterator();
        while (it.hasNext()) {
          CacheField cf = (CacheField)it.next();
          if (curnames.contains(cf.getName()))
            continue;
          myFields.add(cf);
          curnames.add(cf.getName());
        }
      }
    }
    
    return myFields;
  }

  /**
   * Splits at the last dot: "User.Person" gives "SQLUser.Person" and "My.Pkg.Item" gives
   * "My_Pkg.Item"; a name without a dot is returned as is.
   */
  public static String className2tableName(String className)
  {
    int dotpos = className.lastIndexOf('.');
    if (dotpos < 0)
      return className;
    else {
      String cname = className.substring(dotpos+1);
      String schema = className.substring(0, dotpos);
      if (schema.equals("User"))
        schema = "SQLUser";
      else
        schema = schema.replace('.', '_');
      return new StringBuffer(schema).append('.').append(cname).toString();
    }
  }

  /**
   * Every underscore in the schema becomes a dot, so "My_Pkg.Item" gives "My.Pkg.Item"; "SQLUser"
   * stays "SQLUser".
   */
  public static String tableName2className(String tableName)
  {
    int dotpos = tableName.lastIndexOf('.');
    if (dotpos < 0)
      return tableName;
    else {
      String cname = tableName.substring(dotpos+1);
      String schema = tableName.substring(0, dotpos);
      schema = schema.replace('_', '.');
      return new StringBuffer(schema).append('.').append(cname).toString();
    }
  }

  /**
   * The class's own fields, in getFieldsAsVector order.
   */
  private QuickCacheField[] mFields;
  /**
   * Fields by getII; slots no field uses are null.
   */
  private QuickCacheField[] mFieldsByIndex;
  /**
   * Field name to field, including inherited fields and invisible placeholders.
   */
  private Map mFieldMap;
  private QuickCacheField[] mAllFields = null;
  private JDBCAdapter.TableInfo mFieldIndices;
  QuickDatabase mDB;
  CacheClass[] mSuperClasses;
  private Map mQueryMap = null;
  private boolean mVerified = false;
  /**
   * Table columns plus fields given a separate child table.
   */
  private int mNumberOfColumnsForSet;
  private int mNumberOfColumnsForGet;
  private String mColumnsSQL = null;
  private QuickCacheField mIdField = null;
  private QuickCacheField mXClassField = null;
}
