/*
 * Stores and loads objects over a JDBC connection by mapping each class to an SQL table and moving
 * each object as a row list through a QuickDBAdapter. The nested SQLRow turns a class name and id
 * into a schema, table and id, and it also keys an optional weak map from row to loaded proxy, so
 * opening the same row again returns the proxy already held. Single opens, bulk opens by id and
 * query-driven iteration all build their proxies in createCacheObject, which reads the row again
 * under a different class when the row's stored class-name column names one. Writes go through the
 * adapter's create, store, bulk and child-table calls, and collections are written one child row
 * per element. Calls that need server-side integer object references throw, and transactions are
 * made by switching the connection's autocommit off and back on.
 */
package com.selberix.cache.quick;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.classes.DataConverter;
import com.selberix.classes.ObjectHandle;
import com.selberix.classes.Persistent;
import com.selberix.classes.RegisteredObject;
import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.CacheResultSet;
import com.selberix.jdbc.QuickStatement;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheInputStream;
import com.selberix.objects.CacheOutputStream;
import com.selberix.objects.CacheReader;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.CacheServerSensitive;
import com.selberix.objects.CacheWriter;
import com.selberix.objects.DatabaseUtilities;
import com.selberix.objects.Id;
import com.selberix.objects.Logger;
import com.selberix.objects.ObjectServerInfo;
import com.selberix.objects.Oid;
import com.selberix.objects.StatusCode;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;

import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * The LOADED_SQL and LOADED_QUICK markers used below are not declared in this class, so they come
 * from one of the implemented interfaces.
 */
public class QuickDatabase implements SysDatabase, Mappings {
  /**
   * Names one table row by schema, table and id string, or only a table when no id is set. It is
   * the key of the object cache, so equals and hashCode decide whether two opens share one proxy.
   */
  private static class SQLRow {
    public String schema;

    public String table;

    private String id;

    /**
     * Numeric form of the id, used as a quick check in equals. It is 0 until an id is set and -1
     * when the id text does not parse as an int.
     */
    private int iId = 0;

    /**
     * Takes the class name and id from the oid. The id is turned into text, so an id given as a
     * number and one given as equal text name the same row.
     */
    public SQLRow(Oid oid) throws CacheException {
      this(oid.getClassName());
      setupId(oid.getId().toString());
    }

    /**
     * Reads the id from element 0 of a serialized list reference and the class from element 1. A
     * non-empty stored class replaces the caller's, so a reference to a subclass row opens that
     * subclass's table. A SQLException while decoding is swallowed, which leaves the id null and
     * keeps the caller's class.
     */
    public SQLRow(byte[] listData, String className) throws CacheException {
      try {
        Object data = SysListProxy.createSysList(listData, false);
        setupId(SysListProxy.getString(data, 0));
        String storedClassName = SysListProxy.getString(data, 1);
        if (storedClassName != null && storedClassName.length() != 0) {
          className = storedClassName;
        }
      } catch (SQLException e) {
      }
      setupTable(className);
    }

    public SQLRow(String className) throws CacheException {
      setupTable(className);
    }

    public SQLRow(String id, String className) throws CacheException {
      this(className);
      setupId(id);
    }

    public String getId() {
      return id;
    }

    /**
     * Rebuilds a dotted name from the mapped schema and table, so it can differ from the name
     * passed in. For example, "a.b.Person" comes back as "a_b.Person", "User.X" as "SQLUser.X",
     * and a name with no dot as ".X".
     */
    public String getClassName() {
      return schema + "." + table;
    }

    /**
     * For example, "42" gives iId 42 and "A7" gives -1. A null id also gives -1, because
     * Integer.parseInt throws NumberFormatException on null.
     */
    private final void setupId(String id) {
      this.id = id;
      try {
        iId = Integer.parseInt(this.id);
      } catch (Exception pe) {
        iId = -1;
      }
    }

    /**
     * Splits the name at its last dot. "Sample.Person" gives schema "Sample" and table "Person",
     * while "a.b.Person" gives schema "a_b" because the remaining dots become underscores. A
     * package named exactly User maps to schema SQLUser, and a name with no dot gives an empty
     * schema.
     */
    private final void setupTable(String className) {
      int cut = className.lastIndexOf('.');
      if (cut < 0) {
        table = className;
        schema = "";
      } else {
        table = className.substring(cut + 1);
        schema = className.substring(0, cut);
        if (schema.equals("User"))
          schema = "SQLUser";
        else
          schema = schema.replace('.', '_');
      }
    }

    /**
     * Gives text such as "Sample.Person[42]". Besides debug output, saveSerialAsChild uses this
     * text as the class-map key for embedded child classes.
     */
    public String toString() {
      String className = schema + "." + table;
      if (id != null) {
        className = className + "[" + id.toString() + "]";
      }
      return className;
    }

    /**
     * A null id matches only a null id. When this id is numeric, the int values must match before
     * the strings are compared, and schema and table must then be equal too, with null matching
     * only null.
     */
    public boolean equals(Object o) {
      if (!(o instanceof SQLRow))
        return false;
      SQLRow c = (SQLRow) o;
      if (id == null && c.id != null)
        return false;
      // The int check only shortcuts a mismatch, because the string comparison below still
      // decides. For example, "007" and "7" both give 7 but are still unequal.
      if (iId >= 0 && iId != c.iId)
        return false;
      if (id != null && !id.equals(c.id))
        return false;
      if (table == null && c.table != null)
        return false;
      if (table != null && !table.equals(c.table))
        return false;
      if (schema == null && c.schema != null)
        return false;
      if (schema != null && !schema.equals(c.schema))
        return false;
      return true;
    }

    /**
     * Concatenates the schema, table and id text. Rows that are equal have equal parts, so their
     * hash codes agree as a hash key requires.
     */
    public int hashCode() {
      String hc = (schema == null ? "" : schema) + (table == null ? "" : table)
          + (id == null ? "" : id);
      return hc.hashCode();
    }
  }

  /**
   * Lazily turns each result-set row into a Java instance, reading one row ahead so that hasNext
   * can be called any number of times. It is an inner class because it uses the enclosing
   * database's cache and statement pool.
   */
  class ResultSetIterator implements Iterator {
    /**
     * Zero-based position of the id column within each row's wire list.
     */
    private int mIdcol;

    private QuickCacheClass mClass;

    private CacheResultSet mRS;

    /**
     * Instance read ahead by hasNext and not yet handed out by next; null means nothing is
     * pending.
     */
    private Object mCur;

    /**
     * The SQL text and prepared statement are set by openByQuery right after construction. They
     * let the statement go back to the pool once the rows run out.
     */
    private String mSql;

    private PreparedStatement mStatement;

    public ResultSetIterator(ResultSet rs, QuickCacheClass clazz, int idcol) {
      mRS = (CacheResultSet) rs;
      mClass = clazz;
      mIdcol = idcol;
      mCur = null;
    }

    /**
     * Checked exceptions from reading are rethrown as RuntimeException keeping only the message,
     * since Iterator methods cannot declare them.
     */
    public boolean hasNext() {
      if (mCur != null)
        return true;
      try {
        return nextObject();
      } catch (Exception e) {
        throw new RuntimeException("Fatal Error: " + e.getMessage());
      }
    }

    /**
     * Calling next without hasNext reads the next row itself. At the end, NoSuchElementException
     * is thrown inside the try, so it reaches the caller wrapped in a RuntimeException.
     */
    public Object next() {
      if (mCur == null) {
        try {
          if (!nextObject())
            throw new NoSuchElementException();
        } catch (Exception e) {
          throw new RuntimeException("Fatal Error: " + e.getMessage());
        }
      }
      Object ret = mCur;
      // Clearing the pending slot makes the next call read a fresh row instead of returning this
      // one again.
      mCur = null;
      return ret;
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }

    /**
     * Builds an instance for the current row. It reuses the cached proxy for the same class and id
     * when one exists, and otherwise builds a proxy from this row's data marked LOADED_SQL. Either
     * way a new Java instance is made from the proxy.
     */
    private boolean nextObject() throws SQLException, CacheException {
      if (!mRS.next()) {
        // When the rows run out, the statement goes back into the pool under its SQL text unless
        // another statement already holds that slot. mSql is then cleared, so a later hasNext does
        // not put it back twice.
        if (mSql != null && mBulkLoadStatements.get(mSql) == null)
          mBulkLoadStatements.put(mSql, mStatement);
        mSql = null;
        return false;
      }
      // The row comes back as one list, so columns are read by position, with the id at mIdcol.
      Object data = mRS.getWire();
      String id = SysListProxy.getString(data, mIdcol);
      SQLRow row = new SQLRow(id, mClass.getName());
      QuickCacheObject qobj = null;
      if (mCache != null)
        qobj = (QuickPersistentObject) mCache.get(row);
      if (qobj == null) {
        qobj = createCacheObject(data, mClass, row, mClass.getName(), id,
            1, LOADED_SQL);
      } else if (Logger.getDebugCache()) {
        Logger.out.println("Skipping object " + row.id);
      }
      mCur = qobj.newJavaInstance();
      return true;
    }
  }

  /**
   * Carries out every row-level load, store, create, delete and metadata call against the server.
   */
  private QuickDBAdapter mAdapter;

  private CacheConnection mConnection;

  private String mURL;

  /**
   * mClassMap maps class name to class descriptor, and mReverseClassMap maps a Java class name to
   * a class name. mElementKeyMap caches, per child class, the position of the element_key value,
   * and mBulkLoadStatements pools prepared statements by SQL text and is created on first use.
   */
  private Map mClassMap, mReverseClassMap, mElementKeyMap, mBulkLoadStatements;

  private ObjectServerInfo mInfo;

  private long mProcess;

  /**
   * True only when this object opened the connection itself; close then closes the connection as
   * well.
   */
  private boolean amIConnectionOwner;

  /**
   * Optional map from SQLRow to loaded proxy, and null turns caching off, so every use checks it
   * first. As a WeakHashMap it holds its keys weakly, so an entry can be dropped once nothing else
   * references its row key.
   */
  private Map mCache;

  /**
   * Null means the loader of this class is used.
   */
  private ClassLoader mClassLoader = null;

  /**
   * Builds the URL from the server string and opens a new connection, which this object then owns.
   */
  public QuickDatabase(String server, String user, String password)
      throws CacheException {
    mURL = JBindDatabase.createURLString(server);
    CacheConnection newConnection = JBindDatabase.staticInitConnection(mURL,
        user, password);
    amIConnectionOwner = true;
    initClientDatabase(newConnection);
  }

  /**
   * Uses a connection the caller already has, converting it through JDBCAdapter when it is not
   * already a CacheConnection. The caller keeps ownership, and the URL is read from metadata so
   * getConnectionString works the same for both constructors.
   */
  public QuickDatabase(Connection conn) throws CacheException {
    CacheConnection newConnection = null;
    if (conn instanceof CacheConnection) {
      newConnection = (CacheConnection) conn;
    } else {
      newConnection = JDBCAdapter.getCacheConnection(conn);
    }
    amIConnectionOwner = false;
    try {
      mURL = newConnection.getMetaData().getURL();
    } catch (SQLException e) {
      throw new CacheServerException(e, "Can not determine Connection URL");
    }
    initClientDatabase(newConnection);
  }

  /**
   * Setup shared by both constructors. mURL must already be set, because setupServerInfo copies it
   * through getConnectionString. Autocommit is forced on, so each store commits at once until
   * transactionStart turns it off.
   */
  private final void initClientDatabase(CacheConnection newConnection)
      throws CacheException {
    mAdapter = new QuickDBAdapter(newConnection);
    mClassMap = new HashMap();
    mReverseClassMap = new HashMap();
    mElementKeyMap = new HashMap();
    mInfo = new ObjectServerInfo();
    setupServerInfo(newConnection);
    mConnection = newConnection;
    try {
      mConnection.setAutoCommit(true);
    } catch (SQLException e) {
      throw new SystemError(e, "Failed to set autocommit to true.");
    }
    // The weak cache is created only when determineCacheType returns a nonzero value; otherwise
    // mCache stays null.
    if (JBindDatabase.determineCacheType() != 0)
      mCache = new WeakHashMap();
  }

  /**
   * Only flags of zero or less are accepted, whatever the timeout. Any positive flag throws.
   */
  public CacheObject openCacheObject(String className, byte[] listRef,
      int timeout, int flags) throws CacheException {
    if (flags <= 0)
      return openCacheObject(className, listRef, timeout);
    throw new CacheException("Timeout is not supported in this"
        + " implementation of Database interface.");
  }

  public CacheObject openCacheObject(String className, byte[] listRef)
      throws CacheException {
    return openCacheObject(className, listRef, -1);
  }

  /**
   * The oid path passes no class name, so openObjectByRow takes the class from the oid's row.
   */
  public CacheObject openCacheObject(Oid oid, int timeout, int flags)
      throws CacheException {
    if (flags > 0) {
      throw new CacheException("Timeout is not supported in this"
          + " implementation of Database interface.");
    }
    SQLRow row = new SQLRow(oid);
    return openObjectByRow(row, timeout, null);
  }

  public CacheObject openCacheObject(String className, String id)
      throws CacheException {
    SQLRow row = new SQLRow(id, className);
    return openObjectByRow(row, -1, className);
  }

  public CacheObject openCacheObject(String className, String id, int timeout)
      throws CacheException {
    SQLRow row = new SQLRow(id, className);
    return openObjectByRow(row, timeout, className);
  }

  public CacheObject openCacheObject(String className, String id, int timeout,
      int flags) throws CacheException {
    SQLRow row = new SQLRow(id, className);
    if (flags > 0) {
      throw new CacheException("Timeout is not supported in this"
          + " implementation of Database interface.");
    }
    return openObjectByRow(row, timeout, className);
  }

  /**
   * The list reference may carry its own class, which replaces the row's table, but the caller's
   * className is still passed on and kept unless it starts with %.
   */
  public CacheObject openCacheObject(String className, byte[] listRef,
      int timeout) throws CacheException {
    SQLRow row = new SQLRow(listRef, className);
    return openObjectByRow(row, timeout, className);
  }

  /**
   * Returns the cached proxy for the row if there is one, and otherwise loads the row and builds a
   * proxy. The caller's class name is replaced by the row's schema.table form when it is null or
   * starts with %.
   */
  private CacheObject openObjectByRow(SQLRow row, int timeout, String className)
      throws CacheException {
    QuickPersistentObject qobj = null;
    if (mCache != null)
      qobj = (QuickPersistentObject) mCache.get(row);
    if (qobj != null)
      return qobj;
    if (className == null
        || (className.startsWith("%") && row.getClassName() != null))
      className = row.getClassName();
    // A timeout of zero or less sends flag 1 and a positive timeout sends 0, so -1 gives 1. The
    // same flag is reused if a subclass row has to be loaded again.
    int flag = (timeout <= 0 ? 1 : 0);
    QuickCacheClass qr = (QuickCacheClass) getCacheClass(className);
    Object data = loadObject(row, flag);
    return createCacheObject(data, qr, row, className, null, flag, LOADED_QUICK);
  }

  /**
   * Checks the row's class-name column, and if it names a class other than className, looks the
   * row up again under that class. It returns the cached proxy or reloads the data and switches to
   * that class's descriptor. The proxy is then built and cached under the final row key.
   */
  private QuickPersistentObject createCacheObject(Object data,
      QuickCacheClass qr, SQLRow row, String className, String id, int flag,
      int operation) throws CacheException {
    if (Logger.getDebugCache())
      Logger.out.println("Recieved data for object: " + data);
    String newClassName = parseClassName(qr, data);
    QuickPersistentObject qobj = null;
    if (newClassName != null && !newClassName.equals(className)) {
      // Callers pass either a row that has an id or, as postBulkLoad does, a null row and an
      // explicit id; this takes the id from whichever was given.
      if (id == null)
        id = row.getId();
      row = new SQLRow(id, newClassName);
      if (mCache != null)
        qobj = (QuickPersistentObject) mCache.get(row);
      if (qobj != null) {
        return qobj;
      }
      data = loadObject(row, flag);
      qr = (QuickCacheClass) getCacheClass(newClassName);
    }
    qobj = new QuickPersistentObject(qr, data, operation);
    // postBulkLoad passes no row, so the cache key is built here from the id and the class name.
    if (row == null)
      row = new SQLRow(id, className);
    if (mCache != null)
      mCache.put(row, qobj);
    return qobj;
  }

  /**
   * Selects the class's columns from its table and appends query as a where clause only when it is
   * not blank. The query goes in as raw SQL text. For example, "Age > 30" gives select <columns>
   * from <table> where Age > 30.
   */
  public Iterator openByQuery(String className, String query)
      throws CacheException {
    QuickCacheClass qr = (QuickCacheClass) getCacheClass(className);
    className = QuickCacheClass.className2tableName(className);
    String sql = "select " + qr.getColumnsSQL() + " from " + className;
    if (query != null && query.trim().length() > 0)
      sql += " where " + query;
    return openByQuery(sql, qr, null);
  }

  /**
   * Same as the two-argument form, but params are bound in order to the ? markers in the query.
   */
  public Iterator openByQuery(String className, String query, Object[] params)
      throws CacheException {
    QuickCacheClass qr = (QuickCacheClass) getCacheClass(className);
    className = QuickCacheClass.className2tableName(className);
    String sql = "select " + qr.getColumnsSQL() + " from " + className;
    if (query != null && query.trim().length() > 0)
      sql += " where " + query;
    return openByQuery(sql, qr, params);
  }

  /**
   * SQLParser receives the text as a StringBuffer and may change it. Whatever text it leaves is
   * what runs and what keys the statement pool, and the class it returns drives decoding.
   */
  public Iterator openByQuery(String sql) throws CacheException {
    StringBuffer sql2 = new StringBuffer(sql);
    QuickCacheClass qr = SQLParser.forBulkLoad(sql2, this, null);
    return openByQuery(sql2.toString(), qr, null);
  }

  public Iterator openByQuery(String sql, Object[] params)
      throws CacheException {
    StringBuffer sql2 = new StringBuffer(sql);
    QuickCacheClass qr = SQLParser.forBulkLoad(sql2, this, null);
    return openByQuery(sql2.toString(), qr, params);
  }

  /**
   * Binds params to 1-based positions, runs the query through the adapter and returns a lazy
   * iterator. idcol turns the id field's 1-based column into a 0-based list index. If an iterator
   * is dropped before its end, its statement never returns to the pool and the next identical
   * query prepares a new one.
   */
  private Iterator openByQuery(String sql, QuickCacheClass qr, Object[] params)
      throws CacheException {
    List openedObjects = new ArrayList();
    Object wireList = SysListProxy.createSysList();
    int idcol = qr.getIdField().getColumnIndexForGet() - 1;
    if (Logger.getDebugCache())
      Logger.out.println("Opening by query: " + sql);
    try {
      PreparedStatement st = getStatementForOpen(sql);
      if (params != null) {
        for (int i = 0; i < params.length; i++) {
          st.setObject(i + 1, params[i]);
        }
      }
      ResultSet rs = mAdapter.executeQuery(st);
      ResultSetIterator it = new ResultSetIterator(rs, qr, idcol);
      it.mSql = sql;
      it.mStatement = st;
      return it;
    } catch (SQLException e) {
      throw new CacheServerException(e,
          "Failed to open objects of class " + qr.getName() + " by query: "
              + sql);
    }
  }

  /**
   * Prepared statements are cached per exact SQL text and reused for later queries with the same
   * text once the iterator using them has reached its end. They are held for the life of this
   * object and are not closed here.
   */
  private PreparedStatement getStatementForOpen(String sql) throws SQLException {
    // The statement is removed from the pool while in use, so two open iterators over the same SQL
    // never share one statement.
    if (mBulkLoadStatements == null)
      mBulkLoadStatements = new HashMap();
    PreparedStatement st = (PreparedStatement) mBulkLoadStatements.remove(sql);
    if (st == null) {
      st = mConnection.prepareStatement(sql);
    }
    return st;
  }

  /**
   * Returns Java instances for the given ids. With caching on, the cached ones come first in id
   * order and the rest follow in the order the bulk load returns them. An empty result is returned
   * unchanged when every id was cached.
   */
  public Collection openObjects(String className, Collection ids, int timeout)
      throws CacheException {
    List objects = new ArrayList(ids.size());
    Object requestData = SysListProxy.createSysList();
    try {
      // False means every requested id was already cached, so no server call is made; an empty ids
      // collection with caching on also returns here.
      if (!prepareForBulkLoad(objects, requestData, className, ids))
        return objects;

      // Uses the same mapping as openObjectByRow: a timeout of zero or less gives 1.
      int lock = timeout <= 0 ? 1 : 0;
      postBulkLoad(objects, requestData, bulkLoad(className, requestData, lock),
          className, lock);
    } catch (SQLException e) {
      throw new CacheException(e, "Error opening a set of object of class "
          + className);
    }
    return objects;
  }

  /**
   * Fills requestData with a count followed by the ids to fetch. With caching on, cached ids go
   * straight into readyObjects, and non-string ids are turned into text for both the row key and
   * the request. Without caching every id is sent as given, with ids.size() as the count. For
   * example, with ids 1, 2 and 3 where 2 is cached, the request becomes [2, "1", "3"].
   */
  private boolean prepareForBulkLoad(List readyObjects, Object requestData,
      String className, Collection ids) throws CacheException, SQLException {
    int leftToGet = 0;
    if (mCache != null) {
      Iterator i = ids.iterator();
      while (i.hasNext()) {
        Object elementID = i.next();
        if (!(elementID instanceof String))
          elementID = elementID.toString();
        SQLRow row = new SQLRow((String) elementID, className);
        Object cached = mCache.get(row);
        if (cached != null) {
          readyObjects.add(((CacheObject) cached).newJavaInstance());
        } else {
          SysListProxy.setString(requestData, (String) elementID);
          leftToGet++;
        }
      }
      if (leftToGet == 0)
        return false;
      // The count must come first, but it is known only after scanning, so the ids are copied
      // out and requestData is refilled with the count followed by the ids.
      Object idList = SysListProxy.createSysList(SysListProxy.getBinaryData(requestData));
      SysListProxy.clearList(requestData);
      SysListProxy.setInteger(requestData, leftToGet);
      SysListProxy.concatenate(requestData, idList);
    } else {
      SysListProxy.setInteger(requestData, ids.size());
      Iterator i = ids.iterator();
      while (i.hasNext()) {
        SysListProxy.setObject(requestData, i.next());
      }
    }
    return true;
  }

  /**
   * Reads the count from the start of requestData, then pairs each returned row with the next id
   * read from requestData, matching them purely by position. Each row's sublist spans the class's
   * column count for reads. If the number of rows differs from the count, SystemError is thrown
   * after the objects already built have been added.
   */
  private void postBulkLoad(List readyObjects, Object requestData,
      Object data, String className, int lock) throws CacheException,
      SQLException {
    SysListProxy.rewind(requestData);
    int expectedNumberOfObjects = SysListProxy.getInteger(requestData);
    int openedObjects = 0;
    while (!SysListProxy.atEnd(data)) {
      Object node = SysListProxy.getSubList(data,
          ((QuickCacheClass) getCacheClass(className)).getNumberOfColumnsForGet());
      String id = null;
      QuickPersistentObject qobj = createCacheObject(node,
          (QuickCacheClass) getCacheClass(className), null, className,
          SysListProxy.getString(requestData), lock, LOADED_QUICK);
      readyObjects.add(qobj.newJavaInstance());
      openedObjects++;
    }
    if (openedObjects != expectedNumberOfObjects)
      throw new SystemError("Only " + openedObjects + " out of "
          + expectedNumberOfObjects + " objects were opened.");
  }

  /**
   * Returns the class stored in the row's class-name column, or null when the class has no such
   * column (column 0) or the stored value is null. The column number is 1-based, and the list is
   * rewound so the read starts at element 0.
   */
  private String parseClassName(QuickCacheClass qr, Object data)
      throws CacheException {
    int classRefColumn = qr.getXClassNameColumn();
    if (classRefColumn == 0)
      return null;
    String classRef;
    try {
      SysListProxy.rewind(data);
      classRef = SysListProxy.getString(data, classRefColumn - 1);
    } catch (SQLException e) {
      throw new CacheException(e, "Failed to determine real class"
          + " of opened object");
    }
    if (classRef == null)
      return null;
    // Keeps the segment between the last two tildes; for example, "~A~B~" becomes "~A~B" and then
    // "B".
    int npos = classRef.lastIndexOf('~');
    classRef = classRef.substring(0, npos);
    npos = classRef.lastIndexOf('~');
    classRef = classRef.substring(npos + 1, classRef.length());
    return classRef;
  }

  /**
   * Used by callers that have only an oid, and always loads with flag 1.
   */
  protected Object loadObject(Oid oid) throws CacheException {
    return loadObject(new SQLRow(oid), 1);
  }

  /**
   * A null result from the adapter means no row came back, and the exception carries code 5809, as
   * in bulkLoad.
   */
  private Object loadObject(SQLRow row, int flag) throws CacheException {
    Object data = mAdapter.load(row.schema, row.table, row.getId(), flag);
    if (data == null)
      throw new CacheException("Failed to open object of class "
          + row.getClassName() + " with id " + row.getId(), 5809);
    return data;
  }

  /**
   * Only the schema and table are taken from className; the ids travel inside requestData.
   */
  private Object bulkLoad(String className, Object requestData, int flag)
      throws CacheException {
    SQLRow row = new SQLRow(className);
    Object data = mAdapter.bulkLoad(row.schema, row.table, requestData, flag);
    if (data == null)
      throw new CacheException("Failed to open set of objects of class "
          + row.getClassName(), 5809);
    return data;
  }

  /**
   * Verifies the class descriptor on first use, then returns a persistent proxy for persistent
   * classes and an embedded one otherwise. New objects are not put into the cache here.
   */
  public CacheObject newCacheObject(String className) throws CacheException {
    QuickCacheClass cls = (QuickCacheClass) getCacheClass(className);
    if (!cls.isVerified())
      cls.verifyClass();
    if (cls.isPersistent())
      return new QuickPersistentObject(cls);
    return new QuickEmbeddedObject(cls);
  }

  /**
   * Reads a collection stored as child-table rows of parentId; lists come back as an ArrayList,
   * and arrays, below, as a HashMap.
   */
  protected ArrayList getListOfReferencesAsChildTable(String className,
      Object parentId, int parentIdType, int firstColumnForSerial,
      int collectionSize) throws CacheException {
    SQLRow row = new SQLRow(className);
    return mAdapter.getListAsChildTable(row.schema, row.table, parentId,
        parentIdType, firstColumnForSerial, 0, collectionSize);
  }

  protected HashMap getArrayOfReferencesAsChildTable(String className,
      Object parentId, int parentIdType, int firstColumnForSerial,
      int collectionSize) throws CacheException {
    SQLRow row = new SQLRow(className);
    return mAdapter.getArrayAsChildTable(row.schema, row.table, parentId,
        parentIdType, firstColumnForSerial, 0, collectionSize);
  }

  /**
   * Inserts a whole collection in one server call. Each proxy writes its values into its own list,
   * and these lists follow one leading count. Save result 2 puts the object on a list that is
   * saved again one by one later, results 0 and 1 need nothing more, and any other result aborts
   * before anything is sent.
   */
  public void createObjects(String className, Collection objects)
      throws CacheException {
    // Bulk calls need server object version 5.1 or later, or 5.0 with a build number above 1909;
    // see serverSupportsBulk.
    if (!serverSupportsBulk())
      throw new CacheServerException("Server does not support operation."
          + " Upgrade to a later version");
    int numOfObjects = objects.size();
    if (Logger.getDebugCache()) {
      Logger.out.println("Creating " + numOfObjects + " objects of type "
          + className);
    }
    int index = 0;
    // Unlike the per-object lists below, this outer list is tagged with the server's Unicode flag
    // and locale through createSysList.
    Object listOfAllLists = createSysList();
    try {
      SysListProxy.setInteger(listOfAllLists, numOfObjects);
    } catch (SQLException e) {
      throw new SystemError(e, "Weird error: empty list is corrupted.");
    }
    List forSecondSave = new ArrayList();
    Iterator i = objects.iterator();
    while (i.hasNext()) {
      Persistent obj = (Persistent) i.next();
      QuickPersistentObject qobj = (QuickPersistentObject) obj.getProxy();
      Object list = SysListProxy.createSysList();
      int res = qobj.save(list, true);
      switch (res) {
      case 0:
      case 1:
        break;
      case 2:
        forSecondSave.add(obj);
        break;
      default:
        throw new SystemError("Unknown code from save.");
      }
      try {
        SysListProxy.concatenate(listOfAllLists, list);
      } catch (SQLException e) {
        throw new SystemError(e, "Data is corrupted.");
      }
      if (Logger.getDebugCache()) {
        Logger.out.println("" + index++ + ": values: " + list.toString());
      }
    }
    SQLRow row = new SQLRow(className);
    Object ids = mAdapter.bulkCreate(row.schema, row.table, 4, listOfAllLists,
        0);
    QuickCacheField idField = ((QuickCacheClass) getCacheClass(className))
        .getIdField();
    int numOfCreatedObjects = 0;
    i = objects.iterator();
    // The server returns one id per object in input order, and each id is set on the id field by
    // position. Running out early raises CacheException giving how many objects were created.
    while (i.hasNext()) {
      Object objectId;
      try {
        objectId = SysListProxy.getObject(ids);
      } catch (SQLException e) {
        throw new CacheException(e, "Only " + numOfCreatedObjects
            + " objects were created successfully.");
      }
      Persistent obj = (Persistent) i.next();
      QuickPersistentObject qobj = (QuickPersistentObject) obj.getProxy();
      qobj.setProperty(idField, Dataholder.create(objectId));
      numOfCreatedObjects++;
    }
    if (Logger.getDebugCache()) {
      Logger.out.println("Scheduling for second save: "
          + forSecondSave.size() + " objects");
    }
    // These second saves run only after every object in the batch has its id.
    i = forSecondSave.iterator();
    while (i.hasNext()) {
      Persistent obj = (Persistent) i.next();
      obj.getProxy().save();
    }
    // Every proxy in the batch is invalidated at the end, including those saved a second time.
    i = objects.iterator();
    while (i.hasNext()) {
      Persistent obj = (Persistent) i.next();
      QuickPersistentObject qobj = (QuickPersistentObject) obj.getProxy();
      qobj.invalidate(null);
    }
  }

  /**
   * Works like createObjects but for rows that already exist. Each object's list starts with its
   * id, so the server can match it to its row, and nothing is read back after bulkStore.
   */
  public void saveObjects(String className, Collection objects)
      throws CacheException {
    if (!serverSupportsBulk())
      throw new CacheServerException("Server does not support operation."
          + " Upgrade to a later version");
    int numOfObjects = objects.size();
    if (Logger.getDebugCache()) {
      Logger.out.println("Saving " + numOfObjects + " objects of type "
          + className);
    }
    int index = 0;
    Object listOfAllLists = createSysList();
    try {
      SysListProxy.setInteger(listOfAllLists, numOfObjects);
    } catch (SQLException e) {
      throw new SystemError(e, "Weird error: empty list is corrupted.");
    }
    List forSecondSave = new ArrayList();
    Iterator i = objects.iterator();
    while (i.hasNext()) {
      Persistent obj = (Persistent) i.next();
      QuickPersistentObject qobj = (QuickPersistentObject) obj.getProxy();
      Object list = SysListProxy.createSysList();
      try {
        SysListProxy.setString(list, qobj.getId().toString());
      } catch (SQLException e) {
        throw new SystemError(e, "List is corrupted.");
      }
      int res = qobj.save(list, true);
      switch (res) {
      case 0:
      case 1:
        break;
      case 2:
        forSecondSave.add(obj);
        break;
      default:
        throw new SystemError("Unknown code from save.");
      }
      try {
        SysListProxy.concatenate(listOfAllLists, list);
      } catch (SQLException e) {
        throw new SystemError(e, "List is corrupted.");
      }
      if (Logger.getDebugCache()) {
        Logger.out.println("" + index++ + ": values: " + list.toString());
      }
    }
    SQLRow row = new SQLRow(className);
    mAdapter.bulkStore(row.schema, row.table, listOfAllLists, 0);
    QuickCacheField idField = ((QuickCacheClass) getCacheClass(className))
        .getIdField();
    if (Logger.getDebugCache()) {
      Logger.out.println("Scheduling for second save: "
          + forSecondSave.size() + " objects");
    }
    i = forSecondSave.iterator();
    while (i.hasNext()) {
      Persistent obj = (Persistent) i.next();
      obj.getProxy().save();
    }
    i = objects.iterator();
    while (i.hasNext()) {
      Persistent obj = (Persistent) i.next();
      QuickPersistentObject qobj = (QuickPersistentObject) obj.getProxy();
      qobj.invalidate(null);
    }
  }

  /**
   * Inserts one row and returns the adapter's Integer result as an int.
   */
  protected int create(String className, Object values) throws CacheException {
    SQLRow row = new SQLRow(className);
    if (Logger.getDebugCache()) {
      Logger.out.println("Creating object of type " + className);
      Logger.out.println("Values: " + values.toString());
    }
    return ((Integer) mAdapter.create(row.schema, row.table, 4, values, 1))
        .intValue();
  }

  /**
   * Inserts one child row with type code 12 for the parent id and returns the adapter's result as
   * a String.
   */
  protected String createChild(String className, Object parentId,
      Object childValue) throws CacheException {
    SQLRow row = new SQLRow(className);
    return (String) saveChildRow(row, parentId, 12, childValue);
  }

  /**
   * Updates the row named by the oid with the given values list.
   */
  protected void save(Oid oid, Object values) throws CacheException {
    SQLRow row = new SQLRow(oid);
    if (Logger.getDebugCache()) {
      Logger.out.print("Updating object of type " + row.getClassName());
      Logger.out.println("; id: " + row.getId());
      Logger.out.println("Values: " + values.toString());
    }
    mAdapter.store(row.schema, row.table, row.getId(), values, 0);
  }

  /**
   * Writes each element as its own child row keyed by its 1-based position, passing type code 4;
   * for example, three elements get keys 1, 2 and 3. Rows are only inserted here.
   */
  protected void saveChildList(String className, String parentId, List values)
      throws CacheException {
    SQLRow row = new SQLRow(className);
    int keyColumn = getKeyColumn(className);
    int index = 0;
    Iterator it = values.iterator();
    while (it.hasNext()) {
      saveValueAsChild(row, parentId, 4, keyColumn, new Integer(++index),
          it.next());
    }
  }

  /**
   * Writes each map entry as a child row keyed by its map key, in the map's iteration order,
   * passing type code 12.
   */
  protected void saveChildArray(String className, String parentId, Map values)
      throws CacheException {
    SQLRow row = new SQLRow(className);
    int keyColumn = getKeyColumn(className);
    Iterator it = values.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry element = (Map.Entry) it.next();
      saveValueAsChild(row, parentId, 12, keyColumn, element.getKey(),
          element.getValue());
    }
  }

  /**
   * Finds where element_key sits among the child table's settable columns and caches the result
   * per class. The column number minus 2 gives its position in the value list, so 0 means the key
   * comes first and anything else means it comes second; for example, columnForSet 2 gives 0. A
   * table without element_key throws.
   */
  private int getKeyColumn(String className) throws CacheException {
    Integer cachedKeyColumn = (Integer) mElementKeyMap.get(className);
    if (cachedKeyColumn != null)
      return cachedKeyColumn.intValue();
    JDBCAdapter.TableInfo ti = getTableColumnNumbers(className, false);
    JDBCAdapter.TableColumnInfo tci = (JDBCAdapter.TableColumnInfo) ti
        .get("element_key");
    if (tci == null)
      throw new CacheException("Failed to determine column number"
          + " for element_key in table " + className);
    int tec = tci.columnForSet - 2;
    mElementKeyMap.put(className, new Integer(tec));
    return tec;
  }

  /**
   * Chooses how to store the row from the value's type: a persistent value as a reference by id, a
   * registered object as its own columns, and anything else as a plain value. Persistent is tested
   * first, so a value that is both is stored as a reference. SQLException from building the lists
   * becomes SystemError.
   */
  private void saveValueAsChild(SQLRow row, String parentId, int parentType,
      int keyColumn, Object key, Object value) throws CacheException {
    try {
      if (value instanceof Persistent) {
        savePersistentAsChild(row, parentId, parentType, keyColumn, key,
            (Persistent) value);
      } else if (value instanceof RegisteredObject) {
        saveSerialAsChild(row, parentId, parentType, keyColumn, key,
            (RegisteredObject) value);
      } else {
        saveDatatypeAsChild(row, parentId, parentType, keyColumn, key, value);
      }
    } catch (SQLException e) {
      throw new SystemError(e, "Failed to stuff values to SysList");
    }
  }

  /**
   * Builds a full column list for an embedded value in which only changed properties carry values
   * and every other slot is written as undefined. Slots 0 and 1 hold the key and an unchanged
   * marker, in the order that keyColumn gives. Property positions come from getColumnIndexForSet
   * minus 2, the same offset as in getKeyColumn; for example, 5 settable columns give 3 slots.
   */
  private void saveSerialAsChild(SQLRow row, String parentId, int parentType,
      int keyColumn, Object key, RegisteredObject value) throws CacheException,
      SQLException {
    String className = value.getCacheClass().getName();
    QuickCacheClass qr = getCacheClass(className, row.toString());
    int numOfColumns = qr.getNumberOfColumnsForSet() - 2;
    Vector values = new Vector(numOfColumns);
    values.setSize(numOfColumns);
    for (int i = 1; i < numOfColumns; i++)
      values.set(i, QuickStatement.UNCHANGED_OBJECT);
    if (keyColumn == 0) {
      values.set(0, key);
      values.set(1, QuickStatement.UNCHANGED_OBJECT);
    } else {
      values.set(0, QuickStatement.UNCHANGED_OBJECT);
      values.set(1, key);
    }
    QuickEmbeddedObject qobj = (QuickEmbeddedObject) value.getProxy();
    Iterator it = qobj.getChangedProperties();
    while (it.hasNext()) {
      Map.Entry element = (Map.Entry) it.next();
      QuickCacheField field = (QuickCacheField) qr.getField((String) element
          .getKey());
      int column = field.getColumnIndexForSet() - 2;
      Object val = qobj.valueToSave(field, element.getValue());
      // A null from valueToSave leaves the slot marked unchanged, so it is sent as undefined.
      if (val != null)
        values.set(column, val);
    }
    Object list = SysListProxy.createSysList();
    SysListProxy.setInteger(list, numOfColumns);
    for (int i = 0; i < numOfColumns; i++) {
      if (values.get(i).equals(QuickStatement.UNCHANGED_OBJECT))
        SysListProxy.setUndefined(list);
      else
        SysListProxy.setObject(list, values.get(i));
    }
    saveChildRow(row, parentId, parentType, list);
  }

  /**
   * Saves a child that has no id yet so it gets one, then writes a two-value row of the key and
   * the child's id, in the order that keyColumn gives.
   */
  private void savePersistentAsChild(SQLRow row, String parentId,
      int parentType, int keyColumn, Object key, Persistent value)
      throws CacheException, SQLException {
    Id childId = value.getId();
    if (childId == null) {
      value.save();
      childId = value.getId();
    }
    Object list = SysListProxy.createSysList();
    SysListProxy.setInteger(list, 2);
    if (keyColumn == 0) {
      SysListProxy.setObject(list, key);
      SysListProxy.setString(list, childId.toString());
    } else {
      SysListProxy.setString(list, childId.toString());
      SysListProxy.setObject(list, key);
    }
    saveChildRow(row, parentId, parentType, list);
  }

  /**
   * Every child-row insert goes through here; the adapter's result is returned so that createChild
   * can hand it back.
   */
  private Object saveChildRow(SQLRow row, Object parentId, int parentType,
      Object values) throws CacheException {
    if (Logger.getDebugCache()) {
      Logger.out.print("Updating child object of type " + row.getClassName());
      Logger.out.println("; parent id: " + parentId);
      Logger.out.println("values: " + values.toString());
    }
    return mAdapter.childTableRowInsert(row.schema, row.table, parentType,
        parentId, values, 0);
  }

  /**
   * Writes a two-value row of the key and the plain value, ordered the same way as the reference
   * case.
   */
  private void saveDatatypeAsChild(SQLRow row, String parentId, int parentType,
      int keyColumn, Object key, Object value) throws CacheException,
      SQLException {
    Object list = SysListProxy.createSysList();
    SysListProxy.setInteger(list, 2);
    if (keyColumn == 0) {
      SysListProxy.setObject(list, key);
      SysListProxy.setObject(list, value);
    } else {
      SysListProxy.setObject(list, value);
      SysListProxy.setObject(list, key);
    }
    saveChildRow(row, parentId, parentType, list);
  }

  /**
   * Turns a list of persistent objects into a serialized list of their id strings, saving any
   * object that has no id yet. The result is encoded with the server's Unicode flag and locale.
   */
  protected Object wrapRefList(List value) throws CacheException {
    List list = new ArrayList(value.size());
    Iterator it = value.iterator();
    while (it.hasNext()) {
      Persistent obj = (Persistent) it.next();
      Id id = obj.getId();
      if (id == null) {
        obj.save();
        id = obj.getId();
      }
      list.add(id.toString());
    }
    try {
      return SysListProxy.wrapListOfReferences(list, mConnection
          .isServerUnicode(), mConnection.getServerLocale());
    } catch (SQLException e) {
      throw new CacheException(e, "Failed to wrap list of references");
    }
  }

  /**
   * Encodes plain values with the connection's Unicode flag and locale; wrapPrimArray below does
   * the same for maps.
   */
  protected Object wrapPrimList(List value) throws CacheException {
    try {
      return SysListProxy.wrapListOfDatatypes(value, mConnection
          .isServerUnicode(), mConnection.getServerLocale());
    } catch (SQLException e) {
      throw new CacheException(e, "Failed to wrap list of references");
    }
  }

  /**
   * Maps each key to the text of its object's id. Unlike wrapRefList, objects without an id are
   * not saved first.
   */
  protected Object wrapRefArray(Map value) throws CacheException {
    Map map = new HashMap(value.size());
    Iterator it = value.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry element = (Map.Entry) it.next();
      Persistent obj = (Persistent) element.getValue();
      map.put(element.getKey(), obj.getId().toString());
    }
    try {
      return SysListProxy.wrapMapOfReferences(map, mConnection
          .isServerUnicode(), mConnection.getServerLocale());
    } catch (SQLException e) {
      throw new CacheException(e, "Failed to wrap array of references");
    }
  }

  protected Object wrapPrimArray(Map value) throws CacheException {
    try {
      return SysListProxy.wrapMapOfDatatypes(value, mConnection
          .isServerUnicode(), mConnection.getServerLocale());
    } catch (SQLException e) {
      throw new CacheException(e, "Failed to wrap list of references");
    }
  }

  /**
   * Wrapping and unwrapping of stream data is handed to the adapter unchanged.
   */
  protected Object wrapBinaryStream(InputStream in) throws CacheException {
    return mAdapter.wrapBinaryStream(in);
  }

  protected Object wrapCharacterStream(Reader in) throws CacheException {
    return mAdapter.wrapCharacterStream(in);
  }

  protected InputStream getJDBCBinaryStream(Object data) throws SQLException {
    return mAdapter.getBinaryStream(data);
  }

  protected Reader getJDBCCharacterStream(Object data) throws SQLException {
    return mAdapter.getReader(data);
  }

  public void deleteObject(Oid oid) throws CacheException {
    deleteObject(oid, -1);
  }

  public void deleteObject(Oid oid, int timeout) throws CacheException {
    SQLRow row = new SQLRow(oid);
    deleteObject(row, timeout);
  }

  public void deleteObject(String className, Id id) throws CacheException {
    deleteObject(className, id, -1);
  }

  public void deleteObject(String className, Id id, int timeout)
      throws CacheException {
    SQLRow row = new SQLRow(id.toString(), className);
    deleteObject(row, timeout);
  }

  /**
   * Deletes the row and drops any cached proxy for it, so a later open reads from the server
   * instead of returning the deleted object.
   */
  private void deleteObject(SQLRow row, int timeout) throws CacheException {
    mAdapter.remove(row.schema, row.table, row.getId(), 0);
    if (mCache != null)
      mCache.remove(row);
  }

  /**
   * Field descriptors are bound to this database, and the Java type name is derived from typeName
   * by DataConverter.
   */
  public CacheField createCacheField(String owner, String name,
      String elementType, String typeName, int modifiers, int type,
      int collectionType) {
    return new QuickCacheField(this, name, typeName, elementType,
        DataConverter.convertClassName(typeName), modifiers, type, collectionType);
  }

  /**
   * Calls keyed by an integer object reference throw SystemError here.
   */
  public CacheObject getCacheObjectUnsafe(String className, int oref)
      throws CacheException {
    throw new SystemError("This method never"
        + " should have been called  in this implementation of Database");
  }

  public boolean ensureInMap(int oref, String className) throws CacheException {
    throw new SystemError("This method never"
        + " should have been called  in this implementation of Database");
  }

  public void releaseFromMap(int oref) throws CacheException {
    throw new SystemError("This method never"
        + " should have been called  in this implementation of Database");
  }

  /**
   * Features that the messages tie to the full Database implementation throw CacheException.
   */
  public int getCacheType() throws CacheException {
    throw new CacheException("Not supported feature."
        + " Use full Database implementation.");
  }

  public Dataholder[] runClassMethod(String className, String methodName,
      int[] resArgs, Dataholder[] args, int flags) throws CacheException {
    throw new CacheException("Not supported feature."
        + " Use full Database implementation.");
  }

  public Dataholder runClassMethod(String className, String methodName,
      Dataholder[] args, int flags) throws CacheException {
    throw new CacheException("Not supported feature."
        + " Use full Database implementation.");
  }

  /**
   * Closing by integer reference does nothing; closing by oid below only affects the cache.
   */
  public void closeObject(int oref) throws CacheException {
  }

  /**
   * Removes the cached proxy for the oid so that the next open reloads the row; nothing is sent to
   * the server.
   */
  protected void closeObject(Oid oid) throws CacheException {
    if (mCache == null) {
      return;
    }
    SQLRow row = new SQLRow(oid);
    mCache.remove(row);
  }

  public CacheInputStream getInputStream(int oref) throws CacheException {
    throw new CacheException("Not yet implemented feature.");
  }

  public CacheReader getReader(int oref) throws CacheException {
    throw new CacheException("Not yet implemented feature.");
  }

  public CacheOutputStream getOutputStream(int oref) throws CacheException {
    throw new CacheException("Not yet implemented feature.");
  }

  public CacheWriter getWriter(int oref) throws CacheException {
    throw new CacheException("Not yet implemented feature.");
  }

  /**
   * The locator must be a stream object here, and a reader object in getReader and getWriter; any
   * other type throws ClassCastException.
   */
  public CacheInputStream getInputStream(CacheObject locator)
      throws CacheException {
    return ((QuickStreamObject) locator).getIn();
  }

  public CacheReader getReader(CacheObject locator) throws CacheException {
    return ((QuickReaderObject) locator).getIn();
  }

  public CacheOutputStream getOutputStream(CacheObject locator)
      throws CacheException {
    return ((QuickStreamObject) locator).getOut();
  }

  public CacheWriter getWriter(CacheObject locator) throws CacheException {
    return ((QuickReaderObject) locator).getOut();
  }

  public boolean existsObject(Oid oid) throws CacheException {
    return existsObject(new SQLRow(oid));
  }

  public boolean existsObject(String className, Id id) throws CacheException {
    return existsObject(new SQLRow(id.toString(), className));
  }

  /**
   * Counts rows whose ID equals the id, written as an SQL string literal with single quotes
   * doubled, or as NULL when there is no id; for example, O'Neil gives ID='O''Neil'. One row means
   * true and none means false, any other count throws SystemError, and server errors are rewrapped
   * with the table and id.
   */
  private boolean existsObject(SQLRow row) throws CacheException {
    try {
      String table = row.schema + '.' + row.table;
      String id = row.getId();
      String idLiteral = (id == null ? "NULL" : "'" + id.replace("'", "''")
          + "'");
      int exists = mAdapter.countElements(table, "ID=" + idLiteral);
      if (exists == 1)
        return true;
      else if (exists == 0)
        return false;
      throw new SystemError("Unknown error checking object existence");
    } catch (CacheServerException e) {
      throw new CacheException(e,
          "Failed to check for object existence: table: " + row.schema + '.'
              + row.table + "; id: " + row.getId());
    }
  }

  /**
   * Statements come straight from the connection, and nothing here tracks or closes them.
   */
  public Statement createStatement() throws CacheException {
    try {
      return mConnection.createStatement();
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to create SQL statement.");
    }
  }

  public PreparedStatement prepareStatement(String sql) throws CacheException {
    try {
      return mConnection.prepareStatement(sql);
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to prepare SQL statement: "
          + sql);
    }
  }

  public CallableStatement prepareCall(String sql) throws CacheException {
    return JDBCAdapter.prepareCall(mConnection, sql);
  }

  /**
   * A connection that was never set counts as closed.
   */
  public boolean isLowLevelConnectionClosed() throws CacheException {
    try {
      return mConnection == null || mConnection.isClosed();
    } catch (SQLException e) {
      throw new CacheException(e,
          "Failed to check whether connection is closed.");
    }
  }

  public Object getListBuffer(int oref, int index, int size)
      throws CacheException {
    throw new CacheException("Not yet implemented feature.");
  }

  public Object getArrayBuffer(int oref, String key, int index, int size)
      throws CacheException {
    throw new CacheException("Not yet implemented feature.");
  }

  public Object getObjectListBuffer(int oref, int index, int size)
      throws CacheException {
    throw new CacheException("Not yet implemented feature.");
  }

  public Object getObjectArrayBuffer(int oref, String key, int index, int size)
      throws CacheException {
    throw new CacheException("Not yet implemented feature.");
  }

  public void registerSensitiveObject(CacheServerSensitive sensitive)
      throws CacheException {
    throw new CacheException("Not supported feature."
        + " Use full Database implementation.");
  }

  public void registerSensitiveObject(CacheServerSensitive sensitive, Set set)
      throws CacheException {
    throw new CacheException("Not supported feature."
        + " Use full Database implementation.");
  }

  public void registerSensitiveObject(CacheServerSensitive sensitive,
      ObjectHandle handle) throws CacheException {
    throw new CacheException("Not supported feature."
        + " Use full Database implementation.");
  }

  public void registerSensitiveObject(CacheServerSensitive sensitive, int oref)
      throws CacheException {
    throw new CacheException("Not supported feature."
        + " Use full Database implementation.");
  }

  public boolean unRegisterSensitiveObject(CacheServerSensitive sensitive)
      throws CacheException {
    throw new CacheException("Not supported feature."
        + " Use full Database implementation.");
  }

  public void processObjectBuffer(Object buffer, Object data,
      CacheServerSensitive sensitive) throws CacheException {
    throw new CacheException("Not supported feature."
        + " Use full Database implementation.");
  }

  public void decreaseServerReferenceCount(int oref, int count)
      throws CacheException {
    throw new CacheException("Not supported feature."
        + " Use full Database implementation.");
  }

  /**
   * Closes the adapter and, only when this object opened the connection, the connection too. It
   * always returns a new empty map.
   */
  public Map close() throws CacheException {
    mAdapter.close();
    if (amIConnectionOwner) {
      try {
        mConnection.close();
      } catch (SQLException e) {
        throw new CacheException(e, "Failed to close JDBC Connection");
      }
    }
    return new HashMap();
  }

  /**
   * Profiling switches and counters are passed straight through to the adapter.
   */
  public void setProfileOn(int flag) {
    mAdapter.setProfileOn(flag);
  }

  public void setProfileOff(int flag) {
    mAdapter.setProfileOff(flag);
  }

  public long getServerTime() {
    return mAdapter.getServerTime();
  }

  public int getNumberOfServerCalls() {
    return mAdapter.getNumberServerCalls();
  }

  public long getServerTime(int flag) {
    return mAdapter.getServerTime(flag);
  }

  public int getNumberOfServerCalls(int flag) {
    return mAdapter.getNumberServerCalls(flag);
  }

  /**
   * Prints a fixed notice to System.out whatever stream is passed in.
   */
  public void printStatistics(PrintStream out) {
    System.out.println("Not yet implemented feature.");
  }

  public void printStatistics() {
    printStatistics(System.out);
  }

  /**
   * Returns a clone so callers cannot change the stored info, or null if cloning is refused.
   */
  public ObjectServerInfo getServerInfo() throws CacheException {
    try {
      return (ObjectServerInfo) mInfo.clone();
    } catch (CloneNotSupportedException e) {
    }
    return null;
  }

  /**
   * Returns the status code when it is not an error, and 0 when it is.
   */
  public int parseStatus(StatusCode status) throws CacheException {
    if (!status.isError())
      return status.getCode();
    return 0;
  }

  /**
   * Returns the integer value, including 0. A value that is not a number throws CacheException
   * carrying its text.
   */
  public int parseStatus(Dataholder status) throws CacheException {
    try {
      int result = status.getIntValue();
      if (result != 0) {
        return result;
      }
      return 0;
    } catch (NumberFormatException e) {
    }
    throw new CacheException("Bad status: " + status.getString());
  }

  public DatabaseUtilities utilities() {
    return new DatabaseUtilities(this);
  }

  /**
   * Turning autocommit off starts a transaction that lasts until transactionCommit or
   * transactionRollback, and each of those turns autocommit back on.
   */
  public void transactionStart() throws CacheException {
    try {
      mConnection.setAutoCommit(false);
    } catch (SQLException e) {
      throw new SystemError(e, "Failed to set autocommit to false.");
    }
  }

  public void transactionCommit() throws CacheException {
    try {
      mConnection.commit();
      mConnection.setAutoCommit(true);
    } catch (SQLException e) {
      throw new CacheException(e, "Failed to commit transaction.");
    }
  }

  public void transactionRollback() throws CacheException {
    try {
      mConnection.rollback();
      mConnection.setAutoCommit(true);
    } catch (SQLException e) {
      throw new CacheException(e, "Failed to commit transaction.");
    }
  }

  public boolean addListener(EventListener elistener) {
    return false;
  }

  public JDBCAdapter.TableInfo getTableColumnNumbers(String tableName,
      boolean includeId) throws CacheServerException {
    return mAdapter.getTableColumnNumbers(tableName, includeId);
  }

  /**
   * Agrees with systemOrefsSupported, which setupServerInfo sets to true.
   */
  protected boolean isSysOrefSupported() {
    return true;
  }

  public boolean removeListener(EventListener elistener) {
    return false;
  }

  public void setConsoleOutput(PrintStream out) {
  }

  protected void removeFromCache(int swizzle) {
  }

  /**
   * Keeps one descriptor per class name, created on the first request and reused afterwards.
   */
  public CacheClass getCacheClass(String className) throws CacheException {
    QuickCacheClass qs = (QuickCacheClass) mClassMap.get(className);
    if (qs == null) {
      qs = new QuickCacheClass(this, className);
      mClassMap.put(className, qs);
    }
    return qs;
  }

  /**
   * Converts the table name back to a class name and keys the map by it, so a later getCacheClass
   * with that class name returns this descriptor.
   */
  public QuickCacheClass getCacheClassForTable(String tableName)
      throws CacheException {
    String className = QuickCacheClass.tableName2className(tableName);
    QuickCacheClass qs = (QuickCacheClass) mClassMap.get(className);
    if (qs == null) {
      qs = new QuickCacheClass(this, className, tableName, false);
      mClassMap.put(className, qs);
    }
    return qs;
  }

  /**
   * Keyed by the second argument; saveSerialAsChild passes an SQLRow's text there.
   */
  public QuickCacheClass getCacheClass(String tableName, String className)
      throws CacheException {
    QuickCacheClass qs = (QuickCacheClass) mClassMap.get(className);
    if (qs == null) {
      qs = new QuickCacheClass(this, tableName, className);
      mClassMap.put(className, qs);
    }
    return qs;
  }

  protected byte[] getClassMethods(String className) throws CacheException {
    return mAdapter.getClassMethods(className);
  }

  protected byte[] getClassAncestors(String className) throws CacheException {
    return mAdapter.getClassAncestors(className);
  }

  protected byte[] getQueryProcInfo(String className, String queryName)
      throws CacheException {
    return mAdapter.getQueryProcInfo(className, queryName);
  }

  protected String getJavaPackage(String className) throws CacheException {
    return mAdapter.getJavaPackage(className);
  }

  /**
   * Dropping a descriptor makes the next lookup build a new one; the reverse map is not touched.
   */
  protected void removeClassFromMap(String className) {
    mClassMap.remove(className);
  }

  /**
   * Registers a descriptor under its name, replacing any earlier one, and records the Java name
   * for getCacheClassName when one is given.
   */
  public void addClass(CacheClass cls, String javaClassName)
      throws CacheException {
    mClassMap.put(cls.getName(), cls);
    if (javaClassName != null)
      mReverseClassMap.put(javaClassName, cls.getName());
  }

  public void removeClass(CacheClass cls) {
    mClassMap.remove(cls.getName());
  }

  /**
   * Null when the Java class was never registered through addClass.
   */
  public String getCacheClassName(String javaClassName) throws CacheException {
    return (String) mReverseClassMap.get(javaClassName);
  }

  public ClassLoader getClassLoader() {
    if (mClassLoader != null)
      return mClassLoader;
    return this.getClass().getClassLoader();
  }

  public void setClassLoader(ClassLoader loader) {
    mClassLoader = loader;
  }

  public long getProcessNumber() {
    return mProcess;
  }

  public int getReflectionVersion() throws CacheServerException {
    return mAdapter.getReflectionVersion();
  }

  /**
   * Tags the new list with the server's Unicode flag and locale, so its strings are encoded to
   * match the server.
   */
  protected Object createSysList() {
    Object data = SysListProxy.createSysList();
    SysListProxy.setServerLocale(data, mConnection.isServerUnicode(),
        mConnection.getServerLocale());
    return data;
  }

  /**
   * Fills the server info from JDBC metadata and connection properties. A fixed product prefix is
   * cut from the version string and the rest trimmed, and Unicode servers report UTF-8 as their
   * locale. Without a catalog, the namespace is parsed from the URL.
   */
  private void setupServerInfo(CacheConnection conn) throws CacheException {
    try {
      DatabaseMetaData dmd = conn.getMetaData();
      mInfo.cacheSystemVersion = dmd.getDatabaseProductName();
      mInfo.cacheObjectVersion = dmd.getDatabaseProductVersion();
      String prefix = "Cache Objects Version";
      if (mInfo.cacheObjectVersion.startsWith(prefix))
        mInfo.cacheObjectVersion = mInfo.cacheObjectVersion.substring(prefix
            .length());
      mInfo.cacheObjectVersion = mInfo.cacheObjectVersion.trim();
      mInfo.protocolServerVersion = dmd.getDriverVersion();
      mInfo.protocolClientVersion = mInfo.protocolServerVersion;
      mInfo.connectionInfo = getConnectionString();
      mInfo.isUnicode = conn.isServerUnicode();
      if (mInfo.isUnicode)
        mInfo.locale = "UTF-8";
      else
        mInfo.locale = conn.getServerLocale();
      mInfo.namespace = conn.getCatalog();
      if (mInfo.namespace == null) {
        String url = mInfo.connectionInfo;
        int indexOfServer = url.indexOf('/', url.indexOf("//") + 2);
        int indexOfNamespace = url.indexOf('/', indexOfServer + 1);
        mInfo.namespace = (indexOfNamespace > 0 ? url.substring(
            indexOfServer + 1, indexOfNamespace) : url
            .substring(indexOfServer + 1));
      }
      mInfo.processNumber = conn.getCacheJobID();
    } catch (SQLException e) {
      throw new CacheException(e, "Can not determine server metadata");
    }
    // mProcess copies the job id so that getProcessNumber can return it.
    mProcess = mInfo.processNumber;
    mInfo.clientVersionSupported = true;
    mInfo.systemOrefsSupported = true;
  }

  /**
   * Two databases are equal when their adapters are equal.
   */
  public boolean equals(Object obj) {
    if (obj == null)
      return false;
    if (!(obj instanceof QuickDatabase))
      return false;
    QuickDatabase another = (QuickDatabase) obj;
    return mAdapter.equals(another.mAdapter);
  }

  public String getConnectionString() {
    return mURL;
  }

  protected JDBCAdapter getAdapter() {
    return mAdapter;
  }

  /**
   * Compares major version, then minor, then build: 5.1 and 6.0 pass, 5.0 passes only with a build
   * above 1909, and 4.x fails.
   */
  private boolean serverSupportsBulk() {
    if (mInfo.getMajorObjectVersion() < 5)
      return false;
    if (mInfo.getMajorObjectVersion() > 5)
      return true;
    if (mInfo.getMinorObjectVersion() >= 1)
      return true;
    if (mInfo.getMajorObjectBuildNumber() > 1909)
      return true;
    return false;
  }
}
