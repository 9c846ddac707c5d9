package com.selberix.cache.jbind;

import com.selberix.cache.SysDatabase;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.cache.jdbcutil.JDBCCacheClass;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheMethod;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Reflection data of a server class in a JBindDatabase. Fields and queries come through
 * JDBCCacheClass; methods and superclasses are fetched on first use and then kept.
 */
class JBindCacheClass extends JDBCCacheClass {

  private final JBindDatabase mDB;
  private final JDBCAdapter mAdapter;

  /**
   * Number of getCacheClass calls that returned this instance after the first.
   */
  int mReferences = 0;

  private CacheClass[] mSuperClasses = null;
  private CacheMethod[] mMethods = null;
  private Map mFieldMap = null;

  /**
   * The new class is registered in the database, so later lookups find it.
   */
  JBindCacheClass(JBindDatabase db, String name) throws CacheException {
    super(name, (JDBCAdapter) db.mAdapter);
    mDB = db;
    mAdapter = (JDBCAdapter) db.mAdapter;
    // Registration comes after mDB and mAdapter are set, so a lookup from the database sees a
    // complete instance.
    db.addClass(this, null);
  }

  protected SysDatabase getDatabase() {
    return mDB;
  }

  public CacheClass[] getCacheSuperclasses() throws CacheException {
    // The result is fetched once. Later calls return the same array.
    if (mSuperClasses == null)
      mSuperClasses = parseSuperClassses(mAdapter.getClassAncestors(mTypeName), getName(), mDB);
    return mSuperClasses;
  }

  public CacheMethod[] getMethods() throws CacheException {
    if (mMethods == null) {
      Vector methods = new Vector();
      Iterator it = new MethodIterator(mDB, this, mAdapter.getClassMethods(mTypeName));
      while (it.hasNext())
        methods.add(it.next());
      // The array is kept and shared by all callers. Changing it changes what later calls return.
      mMethods = (CacheMethod[]) methods.toArray(new CacheMethod[methods.size()]);
    }
    return mMethods;
  }

  /**
   * The method with this signature, written with or without the by-reference markers, e.g.
   * "Add(%Integer&,%Integer)"; a name alone, without parentheses, finds the first method of that
   * name. Null when there is none.
   */
  public CacheMethod getMethod(String signature) throws CacheException {
    CacheMethod[] methods = getMethods();
    // With '(' the whole signature is compared through the method's equals. Without it, only the
    // name is compared and the first match in list order wins.
    boolean byName = signature.indexOf('(') < 0;
    for (int i = 0; i < methods.length; i++) {
      if (byName ? methods[i].getName().equals(signature) : methods[i].equals(signature))
        return methods[i];
    }
    return null;
  }

  public Iterator getMethodSignatures() throws CacheException {
    // This is not cached. Each call asks the adapter for the methods again.
    return new MethodSignatureIterator(mDB, mAdapter.getClassMethods(mTypeName));
  }

  /**
   * Null when the class has no field of that name.
   */
  public CacheField getField(String name) throws CacheException {
    return (CacheField) getFieldMap().get(name);
  }

  public Iterator getFieldNames() throws CacheException {
    return getFieldMap().keySet().iterator();
  }

  private Map getFieldMap() throws CacheException {
    if (mFieldMap == null) {
      // A TreeMap makes getFieldNames return names in sorted order. A repeated name keeps the last
      // field.
      Map map = new TreeMap();
      CacheField[] fields = getFields();
      for (int i = 0; i < fields.length; i++)
        map.put(fields[i].getName(), fields[i]);
      mFieldMap = map;
    }
    return mFieldMap;
  }

  public int getModifiers() {
    return 0;
  }

  /**
   * Undoes one getCacheClass; the last close drops the class from the database.
   */
  public void close() {
    // For example, three getCacheClass calls leave mReferences at 2. The first two closes count
    // down, and the third removes the class. Any close after that calls removeClass again.
    if (mReferences > 0)
      mReferences--;
    else
      mDB.removeClass(this);
  }
}
