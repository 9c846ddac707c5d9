/*
 * Static helpers that turn cache object handles and lists of identifiers into EJB objects and
 * back, using JNDI lookups and reflection. A lookup finds a home interface by JNDI name and
 * narrows it with PortableRemoteObject. It then calls a finder picked by reflection:
 * findByPrimaryKey in _open, findById in findById and removeById. The list and map helpers loop
 * over identifiers and call findById or removeById once per entry. getNewEJBObject asks a stored
 * procedure for the EJB class name and a kind code, then either opens a persistent bean through
 * its home or builds a serial object and loads it; getNewObjectHandle maps such objects back to
 * cache handles. Reflection and naming failures are rethrown as EJBException carrying the class
 * name and the id.
 */
package com.selberix.EJB.objects;

import com.selberix.EJB.util.Log;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.ObjectHandle;
import com.selberix.classes.Persistent;
import com.selberix.jdbc.QuickStatement;
import com.selberix.objects.CacheException;
import com.selberix.objects.IntegerHolder;
import com.selberix.objects.StringHolder;

import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.ejb.EJBException;
import javax.ejb.EJBObject;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class EJBFactory {

  /**
   * Passes a null provider URL, so the lookup uses the default InitialContext of the calling
   * environment.
   */
  public static Object _open(ClassLoader loader, String className, String id) throws EJBException {
    return _open(loader, className, id, null);
  }

  /**
   * Derives three names from className: for com.x.Order it loads com.x.OrderPk and com.x.OrderHome
   * and looks up java:comp/env/ejb/Order. The Pk class must have a public constructor taking a
   * String, which builds the key from id; the home's findByPrimaryKey is then called with that key
   * and its result returned. A null provider URL means the default context; any other value builds
   * a remote context through getWeblogicInitialContext.
   */
  public static Object _open(ClassLoader loader, String className, String id, String weblogicJndiProviderUrl) throws EJBException {
    Context ejbenv = null;
    Class pkclass = null;
    Object pkobj = null;
    Class homeclass = null;
    Object o;
    try {
      pkclass = loader.loadClass(className + "Pk");
    } catch (ClassNotFoundException e) {
      throw new EJBException("ClassNotFoundException: " + className + "Pk: " + e.getMessage());
    }
    Constructor c = null;
    try {
      // stringClass is filled on first use and reused afterwards.
      c = pkclass.getConstructor(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
    } catch (NoSuchMethodException e) {
      throw new EJBException("NoSuchMethodException: " + className + "Pk constructor: " + e.getMessage());
    } catch (SecurityException e) {
      throw new EJBException("SecurityException: " + className + "Pk constructor: " + e.getMessage());
    }
    try {
      pkobj = c.newInstance(id);
    } catch (InstantiationException e1) {
      throw new EJBException("InstantiationException: " + className + "Pk constructor, id = " + id + " : " + e1.getMessage());
    } catch (IllegalAccessException e1) {
      throw new EJBException("IllegalAccessException: " + className + "Pk constructor, id = " + id + " : " + e1.getMessage());
    } catch (IllegalArgumentException e1) {
      throw new EJBException("IllegalArgumentException: " + className + "Pk constructor, id = " + id + " : " + e1.getMessage());
    } catch (InvocationTargetException e1) {
      throw new EJBException("InvocationTargetException: " + className + "Pk constructor, id = " + id + " : " + e1.getMessage());
    }
    try {
      if (weblogicJndiProviderUrl == null)
        ejbenv = new InitialContext();
      else
    	  ejbenv = getWeblogicInitialContext(weblogicJndiProviderUrl);
    } catch (NamingException e1) {
      throw new EJBException("fail to new InitialContext():" + e1.getMessage());
    }
    String simp = null;
    try {
      // lastIndexOf returns -1 when there is no dot, so substring(0) keeps the whole name as the
      // JNDI suffix.
      int ldot = className.lastIndexOf('.');
      simp = className.substring(ldot + 1);
      o = ejbenv.lookup("java:comp/env/ejb/" + simp);
    } catch (NamingException e2) {
      throw new EJBException("EJBFactory._open() fail to lookup java:comp/env/ejb/" + simp + " : " + e2.getMessage());
    }
    try {
      homeclass = loader.loadClass(className + "Home");
    } catch (ClassNotFoundException e) {
      throw new EJBException("ClassNotFoundException: " + className + "Home: " + e.getMessage());
    }
    // narrow is needed for RMI-IIOP references, where a plain cast on the looked-up stub may fail.
    Object ejbhome = PortableRemoteObject.narrow(o, homeclass);
    o = null;
    Method m = null;
    try {
      // getMethod matches parameter types exactly, so the home must declare findByPrimaryKey with
      // the Pk class itself, not a supertype.
      m = homeclass.getMethod("findByPrimaryKey", new Class[] {pkclass});
    } catch (NoSuchMethodException e) {
      throw new EJBException("NoSuchMethodException: " + className + "Home findByPrimaryKey: " + e.getMessage());
    } catch (SecurityException e) {
      throw new EJBException("SecurityException: " + className + "Home findByPrimaryKey: " + e.getMessage());
    }
    Object ejbobj = null;
    try {
      ejbobj = m.invoke(ejbhome, new Object[] {pkobj});
    } catch (IllegalAccessException e) {
      throw new EJBException("IllegalAccessException: " + className + "Home findByPrimaryKey, id = " + id + " : " + e.getMessage());
    } catch (IllegalArgumentException e) {
      throw new EJBException("IllegalArgumentException: home = " + ejbhome + " pk = " + pkobj + " class=" + className + "Home findByPrimaryKey, id = " + id + " : " + e.getMessage());
    } catch (InvocationTargetException e) {
      throw new EJBException("InvocationTargetException: " + className + "Home findByPrimaryKey, id = " + id + " : " + e.getMessage());
    }

    return ejbobj;
  }

  /**
   * Appends one EJB object per id in iteration order, so results lines up index by index with ids.
   * A null ids leaves results unchanged. The first id that fails throws, and the objects found
   * before it stay in results.
   */
  public static void getEJBArrayList(ClassLoader loader, String className, Context ejbenv, String jndiname, AbstractList ids, AbstractList results) throws EJBException {
    if (ids == null)
      return;
    Iterator it = ids.iterator();
    while (it.hasNext()) {
      Object id = it.next();
      Object obj = EJBFactory.findById(loader, className, id, ejbenv, jndiname);
      results.add(obj);
    }
  }

  /**
   * Collects the key value of each row whose whereClause column equals ownerId, which is bound as
   * the only parameter. keyColumnNames must name a single column, because each row is read back
   * with getObject by that name. For example, "ID", "ITEM" and "OWNER" give SELECT ID FROM ITEM
   * WHERE OWNER = ?.
   */
  public static void selectMany(
    Connection con,
    String keyColumnNames,
    String tableName,
    String whereClause,
    Object ownerId,
    AbstractList results) throws SQLException {
    PreparedStatement _selectStatement = null;
    ResultSet rs = null;

    try {
      String sql =
        "SELECT " + keyColumnNames + " FROM " + tableName + " WHERE " + whereClause + " = ?";

      _selectStatement = con.prepareStatement(sql);
      _selectStatement.setObject(1, ownerId);
      rs = _selectStatement.executeQuery();
      while (rs.next()) {
        Object pk = rs.getObject(keyColumnNames);
        results.add(pk);
      }
    } finally {
      // The result set is closed before its statement, and both are closed even when the query
      // throws.
      if (rs != null)
        rs.close();
      rs = null;
      if (_selectStatement != null)
        _selectStatement.close();
      _selectStatement = null;
    }

  }

  /**
   * Keeps every key of ids and maps it to the EJB object that findById returns for that key's
   * value.
   */
  public static void getEJBHashMap(ClassLoader loader, String className, Context ejbenv, String jndiname, AbstractMap ids, AbstractMap results) throws EJBException {
    if (ids == null)
      return;
    Iterator it = ids.keySet().iterator();
    while (it.hasNext()) {
      Object key = it.next();
      Object id = ids.get(key);
      Object obj = EJBFactory.findById(loader, className, id, ejbenv, jndiname);
      results.put(key, obj);
    }
  }

  /**
   * Removes each id in turn; a failure stops the loop, and the removals already made stay done.
   */
  public static void removeEJBArrayList(ClassLoader loader, String className, Context ejbenv, String jndiname, AbstractList ids) throws EJBException {
    if (ids == null)
      return;
    Iterator it = ids.iterator();
    while (it.hasNext()) {
      Object id = it.next();
      removeById(loader, className, id, ejbenv, jndiname);
    }
  }

  /**
   * Appends each object's key from getId to primaryKeys in the same order; a null element throws
   * NullPointerException at getClass.
   */
  public static void getIds(AbstractList objects, AbstractList primaryKeys, String primaryKeyName) throws EJBException {
    Iterator it = objects.iterator();
    while (it.hasNext()) {
      Object obj = it.next();
      Object pk = EJBFactory.getId(obj, primaryKeyName);
      primaryKeys.add(pk);
    }
  }

  /**
   * Keeps the map keys and replaces each object with the key that getId reads from it.
   */
  public static void getIds(AbstractMap objects, AbstractMap primaryKeys, String primaryKeyName) throws EJBException {
    Iterator it = objects.keySet().iterator();
    while (it.hasNext()) {
      Object key = it.next();
      Object obj = objects.get(key);
      Object pk = EJBFactory.getId(obj, primaryKeyName);
      primaryKeys.put(key, pk);
    }
  }

  /**
   * Calls the public no-argument method named get_ plus primaryKeyName, so "Id" calls get_Id, and
   * returns its value as is. Lookup and invocation failures are logged and rethrown as
   * EJBException.
   */
  public static Object getId(Object obj, String primaryKeyName) throws EJBException {
    Object pk = null;
    Class ejbobjectClass = obj.getClass();
    Method m = null;
    try {
      m = ejbobjectClass.getMethod("get_" + primaryKeyName);
    } catch (NoSuchMethodException e) {
      Log.logerror("getPrimaryKey does not exist on _class");
      throw new EJBException(e.getMessage());
    } catch (SecurityException e) {
      Log.logerror("SecurityException in getting getPrimaryKey on _class");
      throw new EJBException(e.getMessage());
    }
    try {
      pk = m.invoke(obj);
    } catch (IllegalAccessException e) {
      Log.logerror("IllegalAccessException in invoking getPrimaryKey on class");
      throw new EJBException(e.getMessage());
    } catch (IllegalArgumentException e) {
      Log.logerror("IllegalArgumentException in invoking getPrimaryKey on class");
      throw new EJBException(e.getMessage());
    } catch (InvocationTargetException e) {
      Log.logerror("InvocationTargetException in invoking getPrimaryKey on class");
      throw new EJBException(e.getMessage());
    }
    return pk;
  }

  /**
   * Unlike _open, className here names the home interface itself and jndiname is the full lookup
   * name. findById is chosen by the runtime class of id, so an Integer id needs findById(Integer)
   * and does not match findById(int). A null id throws NullPointerException at id.getClass().
   */
  public static Object findById(ClassLoader loader, String className, Object id, Context ejbenv, String jndiname) throws EJBException {
    Object o = null;
    Class homeclass = null;
    try {
      o = ejbenv.lookup(jndiname);
    } catch (NamingException e2) {
      throw new EJBException("EJBFactory.findById() fail to lookup java:comp/env/ejb/" + className + " : " + e2.getMessage());
    }

    try {
      homeclass = loader.loadClass(className);
    } catch (ClassNotFoundException e) {
      throw new EJBException("ClassNotFoundException: " + className + " " + e.getMessage());
    }

    Object ejbhome = PortableRemoteObject.narrow(o, homeclass);
    o = null;

    Method m = null;
    try {
      m = homeclass.getMethod("findById", new Class[] {id.getClass()});
    } catch (NoSuchMethodException e) {
      throw new EJBException("NoSuchMethodException: " + className + " findById: " + e.getMessage() + " homeClass=" + homeclass + " id=" + id + "id.getClass()=" + id.getClass());
    } catch (SecurityException e) {
      throw new EJBException("SecurityException: " + className + "Home findById: " + e.getMessage());
    }

    Object ejbobj = null;
    try {
      ejbobj = m.invoke(ejbhome, new Object[] {id});
    } catch (IllegalAccessException e) {
      throw new EJBException("IllegalAccessException: " + className + " findById, id = " + id + " : " + e.getMessage());
    } catch (IllegalArgumentException e) {
      throw new EJBException("IllegalArgumentException: home = " + ejbhome + " id = " + id + " class=" + className + "Home findById, id = " + id + " : " + e.getMessage());
    } catch (InvocationTargetException e) {
      throw new EJBException("InvocationTargetException: " + className + " findById, id = " + id + " : " + e.getMessage());
    }

    return ejbobj;
  }

  /**
   * Finds the bean the same way findById does, then removes it through the home the bean reports
   * and the primary key the bean reports. The finder's result must be an EJBObject, or the cast
   * throws ClassCastException.
   */
  public static void removeById(ClassLoader loader, String className, Object id, Context ejbenv, String jndiname) throws EJBException {
    Object o = null;
    String simp = null;
    try {
      o = ejbenv.lookup(jndiname);
    } catch (NamingException e2) {
      throw new EJBException("EJBFactory._open() fail to lookup java:comp/env/ejb/" + simp + " : " + e2.getMessage());
    }
    Class homeclass = null;
    try {
      homeclass = loader.loadClass(className);
    } catch (ClassNotFoundException e) {
      throw new EJBException("ClassNotFoundException: " + className + ": " + e.getMessage());
    }
    Object ejbhome = PortableRemoteObject.narrow(o, homeclass);
    o = null;
    Method m = null;
    try {
      m = homeclass.getMethod("findById", new Class[] {id.getClass()});
    } catch (NoSuchMethodException e) {
      throw new EJBException("NoSuchMethodException: " + className + "Home findById: " + e.getMessage() + " homeClass=" + homeclass + " id=" + id + "id.getClass()=" + id.getClass());
    } catch (SecurityException e) {
      throw new EJBException("SecurityException: " + className + "Home findById: " + e.getMessage());
    }
    EJBObject ejbobj = null;
    try {
      ejbobj = (EJBObject)m.invoke(ejbhome, new Object[] {id});
    } catch (IllegalAccessException e) {
      throw new EJBException("IllegalAccessException: " + className + "Home findById, id = " + id + " : " + e.getMessage());
    } catch (IllegalArgumentException e) {
      throw new EJBException("IllegalArgumentException: home = " + ejbhome + " id = " + id + " class=" + className + "Home findById, id = " + id + " : " + e.getMessage());
    } catch (InvocationTargetException e) {
      throw new EJBException("InvocationTargetException: " + className + " findById, id = " + id + " : " + e.getMessage());
    }
    try {
      ejbobj.getEJBHome().remove(ejbobj.getPrimaryKey());
    } catch (RemoteException e) {
      throw new EJBException("Remote exception on removeById: " + e.getMessage());
    } catch (RemoveException e) {
      throw new EJBException("Remove exception on removeById: " + e.getMessage());
    }
  }

  /**
   * Names WLInitialContextFactory as the context factory and the given URL as the provider.
   * Properties serves as the Hashtable that InitialContext takes.
   */
  private static Context getWeblogicInitialContext(String weblogicJndiProviderUrl) throws NamingException {
    Hashtable env = new Properties();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
    env.put(Context.PROVIDER_URL, weblogicJndiProviderUrl);
    return new InitialContext(env);
  }

  /**
   * Loads className and creates it through its public no-argument constructor; serial objects are
   * built this way instead of through a home.
   */
  public static Object _new(ClassLoader loader, String className) throws EJBException {
    Class _class = null;
    try {
      _class = loader.loadClass(className);
    } catch (ClassNotFoundException e4) {
      throw new EJBException("ClassNotFoundException in EJBFactory._new: " + className + ": " + e4.getMessage());
    }
    Object ejbobj = null;
    try {
      ejbobj = _class.newInstance();
    } catch (InstantiationException e3) {
      throw new EJBException("in EJBFactory._new InstantiationException: " + className + e3.getMessage());
    } catch (IllegalAccessException e3) {
      throw new EJBException("in EJBFactory._new IllegalAccessException: " + className + e3.getMessage());
    }
    return ejbobj;
  }

  public static CacheGeneratedEJBObject getNewEJBObject(EJBDB db, ObjectHandle handle) {
    return getNewEJBObject(db, handle, null);
  }

  /**
   * Returns null for a null handle. The stored procedure maps the handle's class name to an EJB
   * class name and a kind. Kind 1 opens a persistent bean through _open, with the handle's id as
   * the key string. Kind 2 creates the class with _new and fills it through serialLoad. The
   * starting kind 3 matches neither branch, so any kind other than 1 or 2 also returns null.
   */
  public static CacheGeneratedEJBObject getNewEJBObject(EJBDB db, ObjectHandle handle, String weblogicJndiProviderUrl) {

    CacheGeneratedEJBObject obj = null;
    if (handle != null) {
      StringHolder classname = new StringHolder("");
      IntegerHolder idtype = new IntegerHolder(new Integer(3));
      try {
        StoredProc.getEJBClassName(db.con, handle._className(new Boolean(true)), classname, idtype);
      } catch (CacheException e1) {
        StringWriter w = new StringWriter();
        // The full trace is logged and also added to the EJBException message, so it goes back to
        // the caller as well.
        e1.printFullTrace(w);
        Log.logerror("CacheException, printFullTrace:" + w.toString());
        Log.logerror("CacheException" + e1.getMessage());
        throw new EJBException(e1.getMessage() + ":" + w.toString());
      };
      Object ejbobj = null;
      // 1: persistent object opened through its home, 2: serial object built locally
      if (idtype.value.intValue() == 1) {
        // Kind 1 needs the handle to be a Persistent, because its id becomes the key string passed
        // to _open.
        Persistent refobj = (Persistent)handle;
        String oid = null;
        try {
          oid = refobj.getId().toString();
        } catch (CacheException e) {
          StringWriter w = new StringWriter();
          e.printFullTrace(w);
          Log.logerror("CacheException, printFullTrace:" + w.toString());
          Log.logerror("CacheException " + e.getMessage());
          throw new EJBException(e.getMessage() + ":" + w.toString());
        }
        obj = (CacheGeneratedEJBObject)EJBFactory._open(((SysDatabase)db.db).getClassLoader(), classname.value, oid, weblogicJndiProviderUrl);
      }
      if (idtype.value.intValue() == 2) {
        ejbobj = EJBFactory._new(((SysDatabase)db.db).getClassLoader(), classname.value);
        ((CacheSerial)ejbobj).serialLoad(db, handle);
        obj = (CacheGeneratedEJBObject)ejbobj;
      }
    }
    return obj;
  }

  /**
   * Returns null for a null obj. A CachePersistent object is mapped back to its cache object
   * through its primary key, which must be a CachePrimaryKey. A CacheSerial object gets a new
   * cache object from _newCacheObject and is written into it by serialStore. If obj is both, the
   * serial result replaces the persistent one; if it is neither, the method returns null.
   */
  public static ObjectHandle getNewObjectHandle(EJBDB db, CacheGeneratedEJBObject obj) throws EJBException {
    ObjectHandle serialObject = null;
    if (obj == null)
      return null;
    if (!(obj instanceof CacheGeneratedEJBObject)) {
      throw new EJBException("obj not instanceof CacheGeneratedEJBObject");
    }

    if (obj instanceof CachePersistent) {
      Class ejbobjectClass = obj.getClass();
      Method m = null;
      try {
        // getPrimaryKey is looked up on the runtime class and must be public with no parameters.
        m = ejbobjectClass.getMethod("getPrimaryKey");
      } catch (NoSuchMethodException e) {
        Log.logerror("getPrimaryKey does not exist on _class");
        throw new EJBException(e.getMessage());
      } catch (SecurityException e) {
        Log.logerror("SecurityException in getting getPrimaryKey on _class");
        throw new EJBException(e.getMessage());
      }
      try {
        ((CachePrimaryKey)m.invoke(obj)).getCacheClass();
        serialObject = ((CachePrimaryKey)m.invoke(obj)).getCacheObject(db.db);
      } catch (IllegalAccessException e) {
        Log.logerror("IllegalAccessException in invoking getPrimaryKey on class");
        throw new EJBException(e.getMessage());
      } catch (IllegalArgumentException e) {
        Log.logerror("IllegalArgumentException in invoking getPrimaryKey on class");
        throw new EJBException(e.getMessage());
      } catch (InvocationTargetException e) {
        Log.logerror("InvocationTargetException in invoking getPrimaryKey on class");
        throw new EJBException(e.getMessage());
      } catch (CacheException e) {
        StringWriter w = new StringWriter();
        e.printFullTrace(w);
        Log.logerror("CacheException, printFullTrace:" + w.toString());
        Log.logerror("CacheException " + e.getMessage());
        throw new EJBException(e.getMessage() + ":" + w.toString());
      }
    }

    if (obj instanceof CacheSerial) {
      try {
        // The new cache object must exist before serialStore can copy the object's fields into it.
        serialObject = ((CacheSerial)obj)._newCacheObject(db);
      } catch (com.selberix.objects.CacheException e1) {
        StringWriter w = new StringWriter();
        e1.printFullTrace(w);
        Log.logerror("CacheException, printFullTrace:" + w.toString());
        Log.logerror("CacheException " + e1.getMessage());
        throw new EJBException(e1.getMessage() + ":" + w.toString());
      }
      ((CacheSerial)obj).serialStore(db, serialObject);
    }
    return serialObject;
  }

  Object GetEmbedded(java.lang.Class objClass, Object id, QuickStatement stmt, String[] fieldPath) throws SQLException {
    return null;
  }

  /**
   * Turns a missing class into NoClassDefFoundError, an Error, so callers need not catch a checked
   * exception.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Not synchronized, so concurrent first calls may each look up String.class; all of them get the
   * same value.
   */
  static Class stringClass;

}
