/*
 * Describes one property of a class: its name, its type names, three numbers passed to the object
 * proxy, and the column and collection details QuickCacheClass fills in. get and set read and
 * write the property on an ObjectHandle's proxy through Dataholder values, choosing literal or
 * object handling from the modifiers. A field of an embedded type keeps an array of child fields
 * indexed by each child's getII, built on the first addChild.
 */
package com.selberix.cache.quick;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.GeneralCacheDescription;
import com.selberix.classes.ObjectHandle;
import com.selberix.objects.CacheException;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheModifier;

import java.util.Vector;

class QuickCacheField
  extends GeneralCacheDescription 
  implements CacheField
{
  /**
   * Column indexes start at -1, meaning no column yet; QuickCacheClass uses a set index of -1 to
   * find fields that need a separate table. Collection type 0 means none.
   */
  QuickCacheField(QuickDatabase db,
                  String name,
                  String type,
                  String typeRef,
                  String pojoType,
                  int ii,
                  int jj,
                  int kk)
  {
    mDB = db;
    mName = name;
    mDefaultValue = "";
    mTypeName = type;
    mElementTypeName = typeRef;
    mJavaTypeName = pojoType;
    mModifier = 0;

    this.ii = ii;
    this.jj = jj;
    this.kk = kk;
    mColumnIdxForGet = -1;
    mColumnIdxForSet = -1;
    mCollectionType = 0;
  }

  public int getII()
  {
    return ii;
  }

  public int getJJ()
  {
    return jj;
  }
  
  public int getKK()
  {
    return kk;
  }

  /**
   * Literal fields cannot have children. The array is sized on the first call, and a child whose
   * getII is negative is not stored.
   */
  protected void addChild(QuickCacheField child, CacheField cfld)
    throws CacheException 
  {
    if (CacheModifier.isLiteral(getModifiers()))
      throw new SystemError("Can not add child to a literal field: "+getName()+" -> "+child.getName());

    if (mEmbeddedFields==null)
      setupChildFieldArray();

    int idx = cfld.getII();
    if (idx >= 0)
      mEmbeddedFields[idx] = child;
  }

  /**
   * Returns null until a child has been added; the name and the last argument are not used, and an
   * index outside the array throws.
   */
  public QuickCacheField getChildField(String name, int ii, int dummy)
  {
    if (mEmbeddedFields == null)
      return null;
    else
      return mEmbeddedFields[ii];
  }

  private void setupChildFieldArray()
    throws CacheException
  {
    // The size is one more than the largest getII among the type's fields, including inherited
    // ones, so every child index fits.
    Vector cl = ((QuickCacheClass)mDB.getCacheClass(mTypeName)).getAllFieldsAsVector();
    final int sz = cl.size();

    int embeddedMaxII = 0;
    for (int kk=0; kk<sz; ++kk) {
      int idx = ((CacheField)cl.get(kk)).getII();
      if (idx > embeddedMaxII)
        embeddedMaxII = idx;
    }
    mEmbeddedFields = new QuickCacheField[embeddedMaxII+1];
  }

  protected void setTypes(String type, String pojoType)
  {
    mTypeName = type;
    mJavaTypeName = pojoType;
  }

  public String getReferenceClass()
  {
    return mRefClass;
  }

  protected void setReferenceClass(String cls)
  {
    mRefClass = cls;
  }

  public String getElementType()
  {
    return mElementType;
  }

  protected void setElementType(String typeRef)
  {
    mElementType = typeRef;
  }

  public String getChildTable()
  {
    return mChildTable;
  }

  protected void setChildTable(String table)
  {
    mChildTable = table;
  }
    
  public boolean isInvisible()
  {
    return mInvisible;
  }

  protected void setInvisible(boolean invisible)
  {
    mInvisible = invisible;
  }
  
  public int getCollectionType()
  {
    return mCollectionType;
  }

  protected void setCollectionType(int collection) {
    mCollectionType = collection;
  }
   
  /**
   * null gives 0, and "LIST" and "ARRAY" must match exactly; any other string throws SystemError.
   */
  protected void setCollectionType(String collType)
    throws CacheException
  {
    if (collType == null)
      mCollectionType = 0;
    else if (collType.equals("LIST"))
      mCollectionType = Mappings.TYPE_LIST;
    else if (collType.equals("ARRAY"))
      mCollectionType = Mappings.TYPE_ARRAY;
    else 
      throw new SystemError("Unknown Collection type: "+collType);
  }

  public int getColumnIndexForGet()
  {
    return mColumnIdxForGet;
  }

  public int getColumnIndexForSet()
  {
    return mColumnIdxForSet;
  }

  protected void setColumnIndexForGet(int idx)
  {
    mColumnIdxForGet = idx;
  }

  protected void setColumnIndexForSet(int idx)
  {
    mColumnIdxForSet = idx;
  }

  /**
   * A field "Home" and child "City" give "Home_City", the name of the flattened column field.
   */
  protected String tablePropName(String cemfld)
  {
    return getName()+'_'+cemfld;
  }
  
  protected boolean isEmbeddedSetUp()
  {
    return mEmbeddedFields != null;
  }


  public Object get(int index)
    throws CacheException
  {
    throw new CacheException("Not supported in this implementation.");
  }
	
  /**
   * Only ObjectHandle targets are accepted. A literal is converted to the field's Java type;
   * otherwise the stored proxy is wrapped in a new Java instance, or null is returned if there is
   * none.
   */
  public Object get(Object obj)
    throws CacheException
  {
    if (obj instanceof ObjectHandle) {
      CacheObject cobj = ((ObjectHandle)obj).getProxy();
      boolean literal = CacheModifier.isLiteral(getModifiers());
      
      // 0 for literal properties, 1 for object-valued ones
      int fldtype = literal?0:1;
      Dataholder val = cobj.getProperty(ii,jj,fldtype,mName);
      if (literal) 
        return val.getObject(mJavaTypeName);
      else {
        CacheObject cres  = val.getCacheObject();
        if (cres==null)
          return null;
        else
          return cres.newJavaInstance(true);
      }
    }
    else
      throw new CacheException("Can not get field value on object of type "+obj.getClass().getName());
  }
	
  public void set(int index, Object val)
    throws CacheException
  {
    throw new CacheException("Not supported in this implementation.");
  }  

  /**
   * A handle given to an object-valued field is stored as its proxy. Otherwise, if the full name
   * of java.sql.Date ends with the field's Java type name, as with "Date" or "sql.Date", the value
   * is stored as a date; anything else goes through Dataholder.create.
   */
  public void set(Object obj, Object val)
    throws CacheException
  {
    if (obj instanceof ObjectHandle) {
      CacheObject cobj = ((ObjectHandle)obj).getProxy();

      
      // 0 for literal properties, 1 for object-valued ones
      int fldType = CacheModifier.isLiteral(getModifiers())?0:1;
      Dataholder dval;
      if (fldType==1 && val instanceof ObjectHandle) {
        ObjectHandle vobj = (ObjectHandle)val;
        dval = new Dataholder(1026, vobj.getProxy());
      }
      else if ((sqlDateClass==null?(sqlDateClass=loadClass("java.sql.Date")):sqlDateClass).
               getName().endsWith(mJavaTypeName)) {
        Dataholder dax = Dataholder.create(val);
        dval = new Dataholder(64, dax.getDate());  
      }
      else {
        dval = Dataholder.create(val);
      }
      cobj.setProperty(ii,jj,kk,fldType,mName,dval);
    }
    else
      throw new CacheException("Can not set field value on object of type "+obj.getClass().getName());
  }

  /**
   * Fields are equal when names match and type names are both null or equal; indexes, columns and
   * modifiers are ignored.
   */
  public boolean equals(Object fi)
  {
    if (!(fi instanceof QuickCacheField))
      return false;
    QuickCacheField thisf = this;
    QuickCacheField javaField = (QuickCacheField)fi;
    String javaFieldName = javaField.mName;
    if(!thisf.mName.equals(javaFieldName)) {
      return false;
    } else if((thisf.mTypeName == null && javaField.mTypeName == null)||
              (thisf.mTypeName != null &&  thisf.mTypeName.equals(javaField.mTypeName))) {
      return true;
    } else
      return false;
  }
  
  /**
   * A missing class is rethrown as the unchecked NoClassDefFoundError.
   */
  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * ii, jj and kk are passed to the proxy's getProperty and setProperty; ii also indexes the
   * lookup arrays by field.
   */
  private final int ii;
  private final int jj;
  private final int kk;
  
  private int mColumnIdxForGet;
  private int mColumnIdxForSet;

  private boolean mInvisible;
  private int mCollectionType;
  private String mRefClass;
  private String mElementType;
  private String mChildTable;
  
  private QuickCacheField[] mEmbeddedFields;
  static Class sqlDateClass;
}
