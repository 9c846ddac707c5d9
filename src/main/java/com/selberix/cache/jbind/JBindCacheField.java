package com.selberix.cache.jbind;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.GeneralCacheDescription;
import com.selberix.classes.DataConverter;
import com.selberix.classes.ObjectHandle;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheModifier;

/**
 * A property of a server class in a JBindDatabase. The reflection record of a property gives,
 * besides its names and types, the slots ii, jj and kk by which the generated proxies address it
 * (the record's number, size and header location). FieldIterator adds the modifiers: LITERAL for
 * a datatype (value) property, READ_ONLY when the number is -1.
 */
class JBindCacheField extends GeneralCacheDescription implements CacheField {

  private final String mClassName;
  private final int mII;
  private final int mJJ;
  private final int mKK;

  /**
   * @param className class that declares the property
   * @param name property name
   * @param elementType element type of a collection property
   * @param type server type of the property
   */
  JBindCacheField(JBindDatabase db, String className, String name, String elementType, String type,
    int ii, int jj, int kk) {
    mDB = db;
    mClassName = className;
    mName = name;
    // The default value is always "".
    mDefaultValue = "";
    mTypeName = type;
    mJavaTypeName = DataConverter.convertClassName(type);
    mElementTypeName = elementType;
    // Modifiers start at 0 and are filled in after construction. get and set read them on every
    // call.
    mModifier = 0;
    mII = ii;
    mJJ = jj;
    mKK = kk;
  }

  public int getII() {
    return mII;
  }

  public int getJJ() {
    return mJJ;
  }

  public int getKK() {
    return mKK;
  }

  /**
   * The value of the property of a wrapper (ObjectHandle); an object value comes back as its Java
   * wrapper, or null.
   */
  public Object get(Object instance) throws CacheException {
    if (!(instance instanceof ObjectHandle))
      throw new CacheException("Can not get field value on object of type " + (instance == null ? null : instance.getClass().getName()));
    // The wrapper's proxy CacheObject is the object whose property is read.
    return get(((ObjectHandle) instance).getProxy());
  }

  public Object get(int oref) throws CacheException {
    // The oref is resolved in the declaring class.
    return get(mDB.getCacheObjectUnsafe(mClassName, oref));
  }

  public void set(Object instance, Object value) throws CacheException {
    if (!(instance instanceof ObjectHandle))
      throw new CacheException("Can not set field value on object of type " + (instance == null ? null : instance.getClass().getName()));
    set(((ObjectHandle) instance).getProxy(), value);
  }

  public void set(int oref, Object value) throws CacheException {
    set(mDB.getCacheObjectUnsafe(mClassName, oref), value);
  }

  private Object get(CacheObject cobj) throws CacheException {
    // The third argument is 0 for a value property. The result is converted to the Java type that
    // DataConverter derived from the server type.
    if (CacheModifier.isLiteral(getModifiers()))
      return cobj.getProperty(mII, mJJ, 0, mName).getObject(mJavaTypeName);
    // The third argument is 1 for an object property. Each call builds a new Java wrapper.
    CacheObject value = cobj.getProperty(mII, mJJ, 1, mName).getCacheObject();
    return value == null ? null : value.newJavaInstance();
  }

  private void set(CacheObject cobj, Object value) throws CacheException {
    // kind uses the same 0 and 1 as get. Only set passes mKK.
    int kind = CacheModifier.isLiteral(getModifiers()) ? 0 : 1;
    // A null value becomes a holder with no value. A class that create does not accept throws
    // CacheException before anything is sent.
    cobj.setProperty(mII, mJJ, mKK, kind, mName, Dataholder.create(value));
  }
}
