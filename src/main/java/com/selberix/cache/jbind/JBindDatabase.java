/*
 * Binds Java objects to a Cache server over one JDBC connection. It opens or reuses that
 * connection, negotiates the protocol version and locale, and then sends method calls, property
 * reads and writes, object opens, queries, object-collection writes and transaction messages
 * through DBAdapter as binary lists. Those calls first run beforeServerCall, which packs the local
 * cache's pending data and the queued reference decrements into the shared mSetList. Their replies
 * are decoded in a fixed order by evalResultList (user errors, server errors, server message) and
 * then by evalCache. Instances are registered in a static map keyed by connection and are
 * reference counted. forceClose sends the final pending data, removes the map entry and reports
 * per-oref close failures.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.AbstractCacheClass;
import com.selberix.cache.CacheObject;
import com.selberix.cache.DatabaseWithReferenceMap;
import com.selberix.cache.Dataholder;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.classes.ObjectHandle;
import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheMultiException;
import com.selberix.objects.CacheNullValueException;
import com.selberix.objects.CacheProtocolUpdatedException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.CacheServerSensitive;
import com.selberix.objects.CacheUnsupportedProtocolException;
import com.selberix.objects.DatabaseExistsException;
import com.selberix.objects.InvalidClassException;
import com.selberix.objects.Logger;
import com.selberix.objects.MessageListener;
import com.selberix.objects.Oid;
import com.selberix.objects.ReferenceCountingException;
import com.selberix.objects.StatusCode;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;

import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * JBind implementation for the main Database class.
 */
public class JBindDatabase extends DatabaseWithReferenceMap {
  /**
   * When true, beforeServerCall and forceClose send the queued reference decrements in a separate
   * flush request instead of appending them to the outgoing buffer. initClientDatabase sets it
   * whenever no local cache is used.
   */
  private boolean FLUSH_REF_CNT = false;

  // In the case when caching on close is turned on, this max length 
  // determines when to flush the discarded orefs.
  private static final int MAX_LIST_LEN = 30000;
  /**
   * Used as the oref for class-level calls and as the statistics key registered under "Static".
   * The three-argument constructor also passes it as cacheType, and any negative value there makes
   * initClientDatabase read the type from system properties.
   */
  private static final int OID_FOR_STATIC_CALLS = -1;
  /**
   * determinePort treats a configured port equal to this value as unset. createURLString only
   * rewrites a port in the URL that is written as this number.
   */
  private static final int DEFAULT_PORT = 1972;

  /**
   * Protocol version the server reports in the initDb reply. Below 2.08 the connection is refused,
   * and from 2.09 on isCollectionPutSupported reports true.
   */
  private double mServerVersion;

  /**
   * Null unless statistics were requested. beforeServerCall, getProperty and setProperty look
   * objects up in it by oref, so the static-call entry is inserted at construction.
   */
  private Statistics m_statistics;
  /* Proxy for the caching object */
  private CacheIface m_cache;
  /**
   * Receives every addListener argument that is not CacheServerSensitive. evalResultList forwards
   * server messages only to entries that are MessageListener instances, and the MessagePrinter
   * added at construction is the one setConsoleOutput redirects.
   */
  private Set mMessageListeners;
  /**
   * Normalized URL used to connect, or the URL read from the metadata of a supplied connection.
   * getConnectionString falls back to the connection's toString when this is null.
   */
  private String mConnectionString;
  /**
   * Set only after initClientDatabase succeeds and cleared in forceClose, which refuses to run a
   * second time. finalize uses it to skip instances that are already closed.
   */
  private boolean isConnectionOpen = false;
  private boolean amIConnectionOwner = true; // false if created by existing connection
  /**
   * Performs all low-level server requests. It is created inside initClientDatabase, so it stays
   * null until construction gets that far.
   */
  DBAdapter mAdapter;

  /**
   * Maps each registered server-sensitive object to the set of orefs it watches, or null for none.
   * evalCache hands the map to the cache, and it becomes null again after
   * notifyDestroySensitiveObjects.
   */
  private Map mSensetiveObjectsSet;

  /**
   * Queue of pending reference decrements, stored as alternating oref and count integers. It also
   * serves as the lock for that queue, so it must exist before any decrement or flush runs.
   */
  private Object mClosedOrefs;
  /**
   * Chooses between queuing decrements in mClosedOrefs (true) and sending each one at once. The
   * CacheOnClose property can change it, and initClientDatabase forces it to false when there is
   * no local cache.
   */
  private boolean cachingOnCloseEnabled = true;

  /**
   * Reusable outgoing buffer, cleared and refilled by beforeServerCall and forceClose. Its binary
   * form is what goes out at the front of each request.
   */
  private Object mSetList;

  /* debugCacheSet is null in non-debug mode */
  private Set debugCacheSet;

  // assume user does not want to connect to same cache instance through two separate connections
  private static Map databases = null;

  // counter of number of classes in application that open the same
  // connection to the same Cache instance
  private int mRefCount = 0;

  // value of current transaction level
  private int mTransactionLevel = 0;


  /**
   * Creates a Database instance.
   *
   * @param url connection url string
   *            <p>If connection url is of the form
   *            <tt>jdbc:Cache//&lt;hostname&gt;:&lt;port&gt;/&lt;namespace&gt;</tt>
   *            you will have only one database open per Cache namespace.
   *            <p> You can supply the suffix to the URL in the form
   *            <tt>jdbc:Cache//&lt;hostname&gt;:&lt;port&gt;/&lt;namespace&gt;/&lt;suffix&gt;</tt>
   *            and than will allow more than one database open per Cache namespace,
   *            though there will be still only one connection to the Cache server
   *            from the database.
   * @param user user name
   * @param password password
   * @param cacheType the type of cache specified explicitly
   * @param statistics statistics mode. If is set to true, DatabaseStatistics object is created
   *
   * @see #getDatabase(Connection)
   * @see #printStatistics()
   * @see #printStatistics(PrintStream)
   */
  public JBindDatabase(String url, String user, String password, int cacheType, boolean statistics)
    throws CacheException {
    // The URL is normalized, and an account embedded in the namespace segment overrides user and
    // password before connecting. A connection made here is owned, so forceClose closes it.
    Connection con = initConnection(url, user, password);
    try {
      initClientDatabase(con, cacheType, statistics);
    } catch (SQLException cause) {
      throw new CacheException(cause,
        "Failed to initialize connection to Cache.");
    }
  }

  /**
   * Creates a Database instance. Determination of
   * whether statistics will be collected depends on current system property settings.
   *
   * @param url connection url string
   *            <p>If connection url is of the form
   *            <tt>jdbc:Cache//&lt;hostname&gt;:&lt;port&gt;/&lt;namespace&gt;</tt>
   *            you will have only one database open per Cache namespace.
   *            <p> You can supply the suffix to the URL in the form
   *            <tt>jdbc:Cache//&lt;hostname&gt;:&lt;port&gt;/&lt;namespace&gt;/&lt;suffix&gt;</tt>
   *            and than will allow more than one database open per Cache namespace,
   *            though there will be still only one connection to the Cache server
   *            from the database.
   * @param user user name
   * @param password password
   * @param cacheType the type of cache specified explicitly
   * 
   * @see #getDatabase(Connection)
   * @see #printStatistics()
   * @see #printStatistics(PrintStream)
   */
  public JBindDatabase(String url, String user, String password, int cacheType)
    throws CacheException {
    // The statistics mode comes from the com.selberix.cache.statistics property. An unrecognized
    // value throws before any connection is attempted.
    this(url, user, password, cacheType, determineStatisticsUsage());
  }

  /**
   * Creates a Database instance. The type of the cache and determination of
   * whether statistics will be collected depends on current system property settings.
   *
   * @param url connection url string
   *            <p>If connection url is of the form
   *            <tt>jdbc:Cache//&lt;hostname&gt;:&lt;port&gt;/&lt;namespace&gt;</tt>
   *            you will have only one database open per Cache namespace.
   *            <p> You can supply the suffix to the URL in the form
   *            <tt>jdbc:Cache//&lt;hostname&gt;:&lt;port&gt;/&lt;namespace&gt;/&lt;suffix&gt;</tt>
   *            and than will allow more than one database open per Cache namespace,
   *            though there will be still only one connection to the Cache server
   *            from the database.
   * @param user user name
   * @param password password
   * 
   * @see #getDatabase(Connection)
   * @see #printStatistics()
   * @see #printStatistics(PrintStream)
   */
  public JBindDatabase(String url, String user, String password)
    throws CacheException {
    // Passing -1 as the cache type leaves the choice to determineCacheType, which reads
    // com.selberix.cache.type and defaults to type 1.
    this(url, user, password, OID_FOR_STATIC_CALLS, determineStatisticsUsage());
  }


  /**
   * Creates a Database instance. Insead of opening a new connection to the Cache server,
   * use exissitng connection which was obtained through direct JDBC call.
   * The type of the cache and statistics collection are determined by
   * system property settings.
   *
   * @see #getDatabase(Connection)
   * @see #printStatistics()
   * @see #printStatistics(PrintStream)
   */
  public JBindDatabase(Connection con) throws CacheException {
    // A supplied connection is not owned. forceClose will close the adapter but leave the
    // connection itself open.
    amIConnectionOwner = false;
    
    if (!(con instanceof CacheConnection)) {
      // Converts a foreign JDBC connection into a CacheConnection, because initClientDatabase
      // later casts the connection to that type for the server locale and the job id.
      con = JDBCAdapter.getCacheConnection(con);
    }

    try {
      // The URL is taken from the connection's metadata so that getConnectionString and
      // mInfo.connectionInfo have a value even though no URL was passed.
      mConnectionString = con.getMetaData().getURL();
    } catch (SQLException cause) {
      throw new CacheServerException(cause, "Can not determine Connection URL");
    }

    try {
      initClientDatabase(con, OID_FOR_STATIC_CALLS, determineStatisticsUsage());
    } catch (SQLException cause) {
      throw new CacheException(cause,
        "Failed to initialize connection to Cache.");
    }

  }

  public static JBindDatabase getDatabase(Connection con) throws CacheException {
    // Locking on the connection stops two threads that share it from both building a database for
    // it at the same time.
    synchronized (con) {
      if (databases != null && databases.containsKey(con)) {
        JBindDatabase db = (JBindDatabase) databases.get(con);


        try {
          // An existing entry is reused only when the connection still reports the same server
          // job. In that case the holder count rises, so each extra close just decrements it. If
          // the job differs, the constructor below finds the same key in the map and throws
          // DatabaseExistsException.
          if (((CacheConnection) con).getCacheJobID()  == db.mProcess) {
            db.mRefCount++;

            if (Logger.debugOn())
              Logger.out.println("Increased ref count for Database " + db.mProcess + " it is now " + db.mRefCount);

            return db;
          }
        } catch (SQLException cause) {
          throw new CacheException(cause, "Attempt to use closed connection to construct Database");
        }
      }
      
      return new JBindDatabase(con);
    }

  }


  /**
   * Returns 0 when there is no local cache. Otherwise it returns the type the cache reports, 1 or
   * 2 as chosen in initClientDatabase.
   */
  public int getCacheType() {
    if ( m_cache == null )
      return 0;
    else
      return m_cache.getType();
  }

  public void printStatistics() {
    if (m_statistics != null) {
      m_statistics.print();
    }
  }

  public void printStatistics(PrintStream out) {
    if (m_statistics != null) {
      m_statistics.print(out);
    }
  }


  public CacheClass getCacheClass(String name) throws CacheException {
    if (name == null) {
      throw new InvalidClassException("Class can not be null");
    }

    // A class object the superclass already knows is shared and its mReferences counter is
    // incremented. Otherwise a fresh JBindCacheClass is built and returned without changing any
    // counter here.
    JBindCacheClass cls = (JBindCacheClass) super.getCacheClass(name);
    if (cls == null) {
      cls = new JBindCacheClass(this, name);
      return cls;
    }
    cls.mReferences++;
    return cls;
  }

  public PreparedStatement prepareStatement(String sql) throws CacheException {
    return mAdapter.prepareStatement(sql);
  }

  public Statement createStatement() throws CacheException {
    return mAdapter.createStatement();
  }

  public CallableStatement prepareCall(String sql) throws CacheException {
    return mAdapter.prepareCall(sql);
  }

  /**
   * Plain list contents are fetched without beforeServerCall, so no pending cache data or queued
   * decrements travel with this request.
   */
  public Object getListBuffer(int id, int start, int len) throws CacheException {
    if (Logger.debugOn())
      Logger.out.println("Getting list buffer for " + id + " [" + start + ',' + len + ']');

    return SysListProxy.createSysList(mAdapter.getListElements(id, start, len), false);
  }


  public boolean isCollectionPutSupported() {
    return mServerVersion >= 2.09;
  }

  /**
   * Values go straight to the adapter. Unlike putObjListElements, no set list is prepared and no
   * reply is evaluated.
   */
  public void putListElements(int oref, Collection values) throws CacheException {
    if (Logger.debugOn()) Logger.out.println("Adding " + values.size() + " elements to list " + oref);
    mAdapter.putListElements(oref, values);
  }

  public void putArrayElements(int oref, Map values) throws CacheException {
    if (Logger.debugOn())
      Logger.out.println("Putting " + values.size() + " elements into array " + oref);
    mAdapter.putArrElements(oref, values);
  }

  public void putObjListElements(int oref, Collection values) throws CacheException {
    byte[] setlist;
    // The request body starts with the pending set list, so cache data and queued decrements reach
    // the server together with the elements.
    setlist = beforeServerCall(OID_FOR_STATIC_CALLS);
    if (Logger.debugOn()) Logger.out.println("Adding " + values.size() + " object elements to list " + oref);
    try {
      Object list = SysListProxy.createSysList(setlist);
      // Moves past the set-list items so that the integers below are appended after them.
      SysListProxy.skipAll(list);
      // Layout after the prefix is the target oref, the element count, then one oref per element.
      // Three elements add 2 + 3 = 5 integers.
      SysListProxy.setInteger(list, oref);
      SysListProxy.setInteger(list, values.size());
      for (Iterator iter = values.iterator(); iter.hasNext();) {
        // Each element must be an ObjectHandle. The server receives its client oref, not the Java
        // object.
        int item = ((ObjectHandle) iter.next()).getOref();
        SysListProxy.setInteger(list, item);
      }

      Object resList = SysListProxy.createSysList(mAdapter.putObjListElements(list));
      // The reply must start with the integer 1. Only then are the error, message and cache
      // sections read, in that order.
      if (SysListProxy.getInteger(resList) != 1)
        throw new CacheServerException("Invalid server response");
      evalResultList(resList);
      evalCache(resList, null);

    } catch (SQLException cause) {
      throw new CacheException(new StringBuffer().append("Failed to send objects to server ").
        append(" to add to list ").append(oref).toString());
    }

  }


  public void putObjArrayElements(int oref, Map values) throws CacheException {
    byte[] setlist;
    setlist = beforeServerCall(OID_FOR_STATIC_CALLS);
    if (Logger.debugOn()) Logger.out.println("Putting " + values.size() + " object elements into array " + oref);
    try {
      Object list = SysListProxy.createSysList(setlist);
      SysListProxy.skipAll(list);
      SysListProxy.setInteger(list, oref);
      SysListProxy.setInteger(list, values.size());
      Set entrySet = values.entrySet();

      for (Iterator iter = entrySet.iterator(); iter.hasNext();) {
        Map.Entry entry = (Map.Entry) iter.next();
        int elNo = ((ObjectHandle) entry.getValue()).getOref();
        // Each entry adds the element's oref followed by its key encoded by Dataholder, so after
        // the count the server reads (oref, key) pairs.
        SysListProxy.setInteger(list, elNo);
        Dataholder.create(entry.getKey()).stuff(list);

      }

      Object resList = SysListProxy.createSysList(mAdapter.putObjArrElements(list));
      if (SysListProxy.getInteger(resList) != 1)
        throw new CacheServerException("Invalid server response");
      evalResultList(resList);
      evalCache(resList, null);

    } catch (SQLException cause) {
      throw new CacheException(new StringBuffer().append("Failed to send objects to server ").
        append(" to add to list ").append(oref).toString());
    }

  }

  public Object getArrayBuffer(int oref, String subscripts, int first, int last) throws CacheException {
    if (Logger.debugOn())
      Logger.out.println("Getting array buffer for " + oref + " [" + subscripts + ',' + first + ',' + last + ']');
    return SysListProxy.createSysList(mAdapter.getArrayElements(oref, subscripts, first, last), false);
  }

  public Object getObjectListBuffer(int oref, int first, int last) throws CacheException {
    // Object-valued elements need the set list sent along and the reply decoded in the server
    // locale. The set list is handled here and the locale in afterGetObjectBuffer.
    byte[] setlist = beforeServerCall(OID_FOR_STATIC_CALLS);
    if (Logger.debugOn())
      Logger.out.println("Getting list buffer for " + oref + " [" + first + ',' + last + ']');
    return afterGetObjectBuffer(mAdapter.getObjectListElements(setlist, oref, first, last));
  }

  public Object getObjectArrayBuffer(int oref, String subscripts, int first, int last) throws CacheException {
    byte[] setlist = beforeServerCall(OID_FOR_STATIC_CALLS);
    if (Logger.debugOn())
      Logger.out.println("Getting array buffer for " + oref + " [" + subscripts + ',' + first + ',' + last + ']');
    return afterGetObjectBuffer(mAdapter.getObjectArrayElements(setlist, oref, subscripts, first, last));

  }

  private Object afterGetObjectBuffer(byte[] in) throws CacheException {
    Object buf = SysListProxy.createSysList(in, false);
    // Sets the server's Unicode mode and locale on the reply so its strings are decoded the same
    // way as the server wrote them.
    SysListProxy.setServerLocale(buf, mInfo.isUnicode, mInfo.locale);
    return buf;
  }

  public void registerSensitiveObject(CacheServerSensitive cacheServerSensitive) {
    // Registers the object with a null oref set, meaning no particular objects are attached to it.
    registerSensitiveObject(cacheServerSensitive, (Set) null);
  }

  public void registerSensitiveObject(CacheServerSensitive cacheServerSensitive, ObjectHandle oref) {
    Set orefs = new HashSet();
    orefs.add(oref);
    registerSensitiveObject(cacheServerSensitive, orefs);
  }

  public void registerSensitiveObject(CacheServerSensitive cacheServerSensitive, int oref) {
    Set orefs = new HashSet();
    // The int oref is boxed into an Integer, so this overload stores Integers while the
    // ObjectHandle overload stores handles.
    orefs.add(new Integer(oref));
    registerSensitiveObject(cacheServerSensitive, orefs);
  }

  public synchronized void registerSensitiveObject(CacheServerSensitive cacheServerSensitive, Set orefs) {
    if (mSensetiveObjectsSet == null)
      mSensetiveObjectsSet = new HashMap();
    // Registering the same object again replaces its oref set rather than merging the two sets.
    mSensetiveObjectsSet.put(cacheServerSensitive, orefs);
  }

  public synchronized boolean unRegisterSensitiveObject(CacheServerSensitive cacheServerSensitive) {
    if (mSensetiveObjectsSet == null) return false;
    Object res = mSensetiveObjectsSet.remove(cacheServerSensitive);
    // True only if the object had been registered. Before any registration the map is null and
    // false is returned.
    return (res != null);
  }

  public boolean isLowLevelConnectionClosed() throws CacheException {
    return mAdapter.isConnectionClosed();
  }

  /**
   * Does nothing when statistics are off. Otherwise it records the oref under the class name so
   * later lookups in beforeServerCall and the property paths find it.
   */
  void insertStatisticObject(int oref, String clName) {
    if (m_statistics != null)
      m_statistics.insertObject(oref, clName);
  }

  /**
   * Calls an instance method, or a class method when oref is -1. Slot 0 of the result holds the
   * return value, and slot j holds the value sent back for the argument numbered cls[j-1], where
   * argument numbers start at 1.
   */
  Dataholder[] runMethod(int oref, String clName, String name, int[] cls, Dataholder[] args, int retVal)
    throws CacheException {

    Object resList;
    Dataholder[] ret;
    Object list;
    byte[] setlist;
    // retVal 1: return value is a reference, 3: no return value
    int retMark = (retVal == 1) ? 1 : 0;
    // Only retVal 3 suppresses the return value. retMark tells the adapter whether that value must
    // be treated as a reference.
    boolean wantRetVal = retVal != 3;

    setlist = beforeServerCall(oref);

    if (Logger.debugOn()) {
      Logger.out.print(mProcess + ": running method " + clName + '<' + oref + ">." + name + " (");
      for (int i = 0; i < args.length; i++) {
        Logger.out.print(new StringBuffer().append("").append(args[i]).toString());
        if (i < args.length - 1)
          Logger.out.print(", ");
      }
      Logger.out.println(")");
    }

    byte[] in = mAdapter.runMethod(oref, clName, name, cls, args, wantRetVal, setlist, retMark == 1);
    if (Logger.debugOn())
      Logger.out.println(mProcess + ": " + "Returned from method " + clName + '<' + oref + ">." + name);

    resList = SysListProxy.createSysList(in, false);
    SysListProxy.setServerLocale(resList, mInfo.isUnicode, mInfo.locale);
    try {
      // The first item of the reply is the sublist of returned values. evalResultList then reads
      // the error and message sections that follow it.
      list = SysListProxy.getSysList(resList);
      evalResultList(resList);
      ret = new Dataholder[cls.length + 1];
      // Example: cls = {2, 0} with two args gives ret of length 3. ret[0] is the return value,
      // ret[1] comes from args[1], and ret[2] stays null because the 0 entry is skipped. An index
      // beyond args ends the loop and leaves later slots null.
      for (int j = 0; j < ret.length; j++) {
        boolean isObject = false;
        if (j == 0)
          isObject = (retMark == 1);
        else {
          int arg = cls[j - 1] - 1;
          if (arg >= args.length)
            break;
          else if (arg < 0)
            continue;
          int type = args[arg].getType();
          // 512: client oref, 1026: server object
          isObject = (type == 512) ||
            (type == 1026);
        }
        // Object-typed values are read as an oref@class string and turned into client objects.
        // Anything else is wrapped as a plain value.
        if (isObject)
          ret[j] = getServerObject(list);
        else {
          Object item = SysListProxy.getWrappedItem(list);
          ret[j] = new Dataholder(4096, item);
        }
      }
    } catch (SQLException cause) {
      throw new CacheException(cause,
        new StringBuffer().append
          ("Error processing return values from method ").append(clName).append
          ('<').append(oref).append
          (">.").append(name).toString());
    }
    // Cache updates are applied last, after the result values and the message have been consumed
    // from resList.
    evalCache(resList, null);
    return ret;
  }

  /**
   * Decodes one oref@class item. An empty string or a non-positive oref yields a holder containing
   * null rather than an exception.
   */
  private Dataholder getServerObject(Object list)
    throws SQLException, CacheException {
    OrefInfo inf = parseReturnedOref(list, false);
    CacheObject obj = null;
    if (!(inf == null || inf.oref == 0)) {
      obj = onGetFromServer(inf.oref, inf.className);
    }
    return new Dataholder
      (1026, obj);
  }

  public Dataholder[] runClassMethod(String clName, String name, int[] cls, Dataholder[] args, int retVal)
    throws CacheException {
    return runMethod(OID_FOR_STATIC_CALLS, clName, name, cls, args, retVal);
  }

  protected Dataholder deleteObjectByOID(byte[] oid, int type) throws CacheException {
    // Any negative type falls back to concurrency mode 1. Other values are passed unchanged.
    int mode = (type < 0) ? 1 : type;

    if (Logger.debugOn())
      Logger.out.println(mProcess + ": " + "Deleting object with id: " + new String(oid) + ", concurrency = " + mode);

    // Deletion sends no set list, so pending cache data and decrements stay queued for the next
    // call that sends one.
    byte[] in = mAdapter.deleteObj(oid, mode);

    if (Logger.debugOn())
      Logger.out.println(mProcess + ": " + "Deleting done.");

    Object list = SysListProxy.createSysList(in, false);
    // The reply holds an error sublist first, then the wrapped result value.
    evalServerErrors(list);

    try {
      return new Dataholder(4096, SysListProxy.getWrappedItem(list));
    } catch (SQLException e) {
      throw new SystemError(e, "Failed to interpet server return");
    }
  }

  /**
   * Synchronized so that two threads cannot interleave writes into the shared mSetList. It returns
   * the binary contents that prefix each stateful server request.
   */
  private synchronized byte[] beforeServerCall(int oref) throws CacheException {
    if (m_statistics != null) {
      // Assumes a statistics entry exists for this oref. Static calls use the -1 entry inserted at
      // construction.
      StatisticObject obj = m_statistics.getObject(oref);
      obj.clearLocalCalls();
      obj.incrementCacheCalls();
    }

    boolean flushed = false;
    // In flush mode the decrements go out in their own request first, so none are appended below.
    if (FLUSH_REF_CNT) {
      flushServerReferenceCount();
      flushed = true;
    }

    try {
      SysListProxy.clearList(mSetList);
      if (m_cache != null) {
        // The local cache writes its pending data into the set list ahead of the decrement
        // section.
        m_cache.putData(mSetList);
      }

      if (!flushed) {
        // Locking the queue stops decreaseServerReferenceCount from appending between counting the
        // queue and clearing it.
        synchronized (mClosedOrefs) {
          addClosedOrefs();
        }
      }

      return SysListProxy.getBinaryData(mSetList);
    } catch (SQLException cause) {
      throw new SystemError(cause, "Failed to prepare input for server call");
    }
  }

  /**
   * Appends the decrement section: a pair count, then the queued pairs. It then empties the queue
   * because those pairs now travel with this request. An empty queue is encoded as a single 0.
   */
  private final void addClosedOrefs() throws SQLException, CacheException {
    Object flush = prepareFlushReferenceCountList();
    if (flush == null) {
      SysListProxy.setInteger(mSetList, 0);
    } else {
      int len = SysListProxy.countItems(flush);
      // Items alternate oref and count, so halving gives the number of pairs; six items become a
      // count of 3.
      SysListProxy.setInteger(mSetList, len / 2);
      SysListProxy.concatenate(mSetList, flush);
      SysListProxy.clearList(mClosedOrefs);
    }
  }

  protected CacheObject openObjectByOID(Oid oid, int concurrency, int type) throws CacheException {
    byte[] setlist = beforeServerCall(OID_FOR_STATIC_CALLS);

    if (Logger.debugOn()) Logger.out.println(mProcess + ": " + "Opening object " + oid.getClassName() + '<' + oid.getId().toString() + '>');
    
    byte[] in;
    // The open request runs under the static databases lock, so opens from every instance in this
    // JVM reach the server one at a time.
    synchronized (databases) {
      in = mAdapter.openObj(oid.getData(), concurrency, type, setlist);
    }
    if (Logger.debugOn()) Logger.out.println(mProcess + ": " + "Done opening object " + oid.getClassName() + '<' + oid.getId().toString() + '>');
    Object resList = SysListProxy.createSysList(in, false);
    SysListProxy.setServerLocale(resList, mInfo.isUnicode, mInfo.locale);
    CacheObject obj = null;
    try {
      Object list = SysListProxy.getSysList(resList);
      evalResultList(resList);
      // A null result, from an empty or non-positive oref, becomes the "unknown reason" exception
      // below.
      obj = getOpenedObject(list, oid, null);
      evalCache(resList, null);
    } catch (SQLException cause) {
      throw new CacheException(cause,
        new StringBuffer().append
          ("Failed to open object of class ").append(oid.getClassName()).append
          (" with id ").append(oid.getId().toString()).toString());
    } catch (CacheException cause) {
      // Errors from the reply are rethrown with the class and id added to the message, keeping the
      // original code and cause.
      int code = cause.getCode();
      String reason = cause.getMessage();
      String msg = new StringBuffer().append
        ("Failed to open object of class ").append(oid.getClassName()).append
        (" with id ").append(oid.getId().toString()).append("; error code ").append(code).toString();
      throw new CacheException(msg, code, cause);
    }
    if (obj == null) {
      String msg = new StringBuffer().append
        ("Failed to open object of class ").append(oid.getClassName()).append
        (" with id ").append(oid.getId().toString()).append(" for unknown reason").toString();
      throw new CacheException(msg);
    }
    return obj;
  }

  protected CacheObject openObjectByID(String className, String stringId, int concurrency, int type) throws CacheException {
    byte[] setlist = beforeServerCall(OID_FOR_STATIC_CALLS);

    if (Logger.debugOn()) Logger.out.println(mProcess + ": " + "Opening object by id " + className + '<' + stringId + '>');
    
    byte[] in;
    synchronized (databases) {
      in = mAdapter.openIdObj(className, stringId, concurrency, type, setlist);
    }
    if (Logger.debugOn()) Logger.out.println(mProcess + ": " + "Done opening object " + className + '<' + stringId + '>');

    Object resList = SysListProxy.createSysList(in, false);
    SysListProxy.setServerLocale(resList, mInfo.isUnicode, mInfo.locale);
    CacheObject obj = null;
    try {
      Object list = SysListProxy.getSysList(resList);
      evalResultList(resList);
      // Without an Oid, one is built from the given string id and the class name the server
      // reported.
      obj = getOpenedObject(list, null, stringId);
      evalCache(resList, null);
    } catch (SQLException cause) {
      throw new CacheException(cause,
        new StringBuffer().append("Failed to open object of class ").
          append(className).append(" with id ").append(stringId).toString());
    } catch (CacheException cause) {
      int code = cause.getCode();
      String reason = cause.getMessage();
      String msg = new StringBuffer().append
        ("Failed to open object of class ").append(className).append(" with id ").append(stringId).
        append("; error code ").append(code).toString();
      throw new CacheException(msg, code, cause);
    }
    if (obj == null) {
      String msg = new StringBuffer().append("Failed to open object of class ").append(className).
        append(" with id ").append(stringId).append(" for unknown reason").toString();
      throw new CacheException(msg);
    }
    return obj;
  }

  private OrefInfo parseReturnedOref(Object list, boolean isStatus)
    throws SQLException, CacheException {
    OrefInfo inf;
    String s = SysListProxy.getString(list);
    if (s == null || s.length() == 0)
      inf = null;
    else {
      int ix = s.indexOf('@');
      int oref = Integer.parseInt(s.substring(0, ix));
      if (oref <= 0) {
        return null;
      } else {
        String className = s.substring(ix + 1);
        inf = new OrefInfo(oref, className);
      }
    }
    return inf;
  }

  private CacheObject getOpenedObject(Object list, Oid oid, String stringOid)
    throws SQLException, CacheException {
    OrefInfo inf = parseReturnedOref(list, true);
    if (inf == null) return null;
    if (oid == null)
      oid = new Oid(stringOid, inf.className);
    return onOpenObject(oid, inf.oref, inf.className);
  }

  /**
   * Reads from the local cache when the oref is cached. Otherwise, or when the cache returns null
   * for that property, it fetches the value from the server through getFromCache.
   */
  Dataholder getProperty(int oref, int setListMode, int index, int propType, String propName) throws CacheException {
    if (!inCache(oref)) {
      // In cache-debug mode, reports an oref that was seen in the cache earlier but is no longer
      // there.
      if (Logger.getDebugCache()) checkNotInCache(oref);
      return getFromCache(oref, setListMode, index, propName, propType);
    } else {
      if (Logger.getDebugCache()) checkInCache(oref);
      if (m_statistics != null) {
        StatisticObject obj = m_statistics.getObject(Integer.valueOf(oref).intValue());
        obj.incrementLocalCalls();
        obj.incrementJavaCalls();
      }
      Dataholder res = m_cache.getProperty(oref, setListMode, index, propType, propName);
      if (res != null) {
        return res;
      } else {
        return getFromCache(oref, setListMode, index, propName, propType);
      }
    }
  }

  /**
   * Writes go to the server when the oref is not cached. Otherwise they go only into the local
   * cache object.
   */
  void setProperty(int oref, int mode, int ix, int concurrency, int propType, String propName, Dataholder val)
    throws CacheException {
    if (!inCache(oref)) {
      // property type 1 holds an object reference, passed as a client oref (512)
      if (propType == 1) {
        if (val.getType() != 512) {
          // An object-reference value that arrives in another form is rebuilt as a client oref
          // from its integer value.
          val = new Dataholder(512, val.getInteger());
        }
      }
      setInCacheMsg(oref, propName, propType == 1, val);
    } else {
      if (m_statistics != null) {
        StatisticObject obj = m_statistics.getObject(Integer.valueOf(oref).intValue());
        obj.incrementLocalCalls();
        obj.incrementJavaCalls();
      }
      m_cache.setProperty(oref, mode, ix, concurrency, propType, propName, val);
    }
  }


  public CacheObject newCacheObject(String className) throws CacheException {
    AbstractCacheClass _class = (JBindCacheClass) getCacheClass(className);
    // The class is verified once, before its first instance is created.
    if (!_class.isVerified())
      _class.verifyClass();
    // %New runs as a class method with no arguments and retVal 1, so slot 0 holds the new object
    // reference.
    Dataholder[] oref = runClassMethod(className, "%New", new int[0], new Dataholder[0], 1);
    return oref[0].getCacheObject();
  }

  public String getConnectionString() {
    if(mConnectionString != null)
      return mConnectionString;
    else
      return mAdapter.getConnection().toString();
  }
  
  void increaseServerReferenceCount(int oref) throws CacheException {
    if ( findInMap(oref) != null)
    {
      return;                   // skip increase of ref. cnt for object opened on THIS connection
    }
    try {
      mAdapter.increaseServerReferenceCount(oref);
    } catch (CacheException cause) {
      if (Logger.debugOn())
        Logger.out.println(mProcess + ": " + "Failed to increase ref count for oref " + oref);
      // The failure is logged in debug mode and rethrown unchanged.
      throw cause;
    }
  }

  /**
   * Reads the error and message sections, then hands the cache section to the cache together with
   * srvSens. The list argument itself is not read here.
   */
  public void processObjectBuffer(Object list, Object resultList, CacheServerSensitive srvSens)
    throws CacheException {
    evalResultList(resultList);
    evalCache(resultList, srvSens);
  }


  /**
   * There is nothing to remove when running without a local cache.
   */
  protected void removeFromCache(int oref) throws SystemError {
    if (m_cache != null) {
      m_cache.remove(oref);
    }
  }

  public void decreaseServerReferenceCount(int oref, int number) throws CacheException {
    if (cachingOnCloseEnabled) {
      synchronized (mClosedOrefs) {
        // Once the queue's binary length passes MAX_LIST_LEN - 10, that is 29990, it is flushed
        // first so the outgoing buffer stays bounded.
        if (SysListProxy.getBinaryLength(mClosedOrefs) > MAX_LIST_LEN - 10) {
          if (Logger.getDebugReferenceCountLevel() > 0)
            Logger.out.println(mProcess + ": " + "decreased ref " +
              "list is more than " + (MAX_LIST_LEN - 10) + ", flushing.");
          flushServerReferenceCount();
        }

        try {
          // Each decrement is queued as two integers, oref then count. addClosedOrefs and
          // listOfReferencesToString both rely on this pair layout.
          SysListProxy.setInteger(mClosedOrefs, oref);
          SysListProxy.setInteger(mClosedOrefs, number);
        } catch (SQLException cause) {
          throw new SystemError(cause, "Failed to decrease ref count");
        }
      }
      if (Logger.getDebugReferenceCountLevel() > 0)
        Logger.out.println(mProcess + ": " + "preparing to decrease " +
          "server ref " +
          "count for oref " + oref +
          " by " + number);

    } else {
      // nothing to decrease on the server if the connection is already dead
      if (isLowLevelConnectionClosed()) return;
      // A zero or negative count sends nothing.
      if (number > 0)
        try {
          if (Logger.getDebugReferenceCountLevel() > 0)
            Logger.out.println(mProcess + ": " + "decreasing server ref " +
              "count for oref " + oref +
              " by " + number);
          mAdapter.decreaseServerReferenceCount(oref, number);
        } catch (CacheServerException cause) {
          String reason = "Failed to decrease reference count for oref " + oref + " by " + number;
          if (Logger.getDebugReferenceCountLevel() > 0)
            Logger.out.println(mProcess + ": " + "ERROR: " + reason + ". Reason: " + cause.getMessage());
          // Server failures are reported as ReferenceCountingException, carrying the original
          // cause.
          throw new ReferenceCountingException(cause, reason);
        }
    }
  }

  public CacheField createCacheField(String clName, String field, String className,
                                     String jField, int accessor, int type, int size) {
    return new JBindCacheField(this, clName, field, className, jField, accessor, type, size);
  }

  public void setProfileOn(int mode) {
    mAdapter.setProfileOn(mode);
  }

  public void setProfileOff(int mode) {
    mAdapter.setProfileOff(mode);
  }


  public long getServerTime() {
    return mAdapter.getServerTime();
  }

  public int getNumberOfServerCalls() {
    return mAdapter.getNumberServerCalls();
  }


  public long getServerTime(int mode) {
    return mAdapter.getServerTime(mode);
  }

  public int getNumberOfServerCalls(int mode) {
    return mAdapter.getNumberServerCalls(mode);
  }

  /**
   * Returns the queue object itself, rewound to its start, or null when the queue is missing or
   * empty. Callers must clear it after sending, as addClosedOrefs, flushServerReferenceCount and
   * forceClose do.
   */
  private Object prepareFlushReferenceCountList() throws CacheException {
    if (mClosedOrefs == null) return null;
    try {
      SysListProxy.rewind(mClosedOrefs);
      if (SysListProxy.atEnd(mClosedOrefs)) {
        if (Logger.getDebugReferenceCountLevel() > 1)
          Logger.out.println(mProcess + ": " + "Empty flush list.");
        return null;
      } else if (Logger.getDebugReferenceCountLevel() > 1) {
        Logger.out.println(mProcess + ": " + listOfReferencesToString(mClosedOrefs));
      }
    } catch (SQLException e) {
      throw new SystemError(e, "Error preparing closed refs list");
    }

    return mClosedOrefs;
  }


  /**
   * Sends the queued decrements as one buffer and repeats until the queue is empty, because other
   * threads may queue more pairs between rounds.
   */
  void flushServerReferenceCount() throws CacheException {
    int oref = -1;
    int counter = -1;
    String errMessage = "";

    try {
      while (true) {
        byte[] ret;
        // Taking, sending and clearing all happen under the queue lock, so no pair added in the
        // meantime is lost by the clear.
        synchronized (mClosedOrefs) {
          Object list = prepareFlushReferenceCountList();
          if (list == null)
            break;
          ret = mAdapter.decreaseServerReferenceCount(SysListProxy.getBinaryData(list));
          SysListProxy.clearList(mClosedOrefs);
        }

        // An empty reply, or one with no items, means the whole buffer was accepted.
        if (ret == null || ret.length == 0) {
          if (Logger.getDebugReferenceCountLevel() > 0)
            Logger.out.println(mProcess + ": " + "decreased server ref count for buffer");
          continue;
        }

        Object res = SysListProxy.createSysList(ret, false);
        if (SysListProxy.atEnd(res)) {
          if (Logger.getDebugReferenceCountLevel() > 0)
            Logger.out.println(mProcess + ": " + "decreased server ref count for buffer");
          continue;
        }

        errMessage = "";
        oref = -1;
        counter = -1;
        try {
          // A non-empty reply describes the failure as message, oref and count. Read errors are
          // ignored, so the exception below is still raised with whatever was read, using -1 for
          // numbers that were not read.
          errMessage = SysListProxy.getString(res);
          oref = SysListProxy.getInteger(res);
          counter = SysListProxy.getInteger(res);
        } catch (Exception e) {
          // Ignore
        }
        String reason =
          new StringBuffer().append("Failed to decrease reference count for oref ").append(oref).append(" by ").append(counter).append(": ").append(errMessage).toString();
        if (Logger.getDebugReferenceCountLevel() > 0) {
          Logger.out.println(mProcess + ": " + "ERROR: " + reason);
          if (Logger.getDebugReferenceCountLevel() <= 1)
            Logger.out.println(listOfReferencesToString(res));
        }
        throw new ReferenceCountingException(reason);
      }
    } catch (CacheServerException cause) {
      String reason = "Failed to decrease reference count for buffer";
      if (Logger.getDebugReferenceCountLevel() > 0)
        Logger.out.println(mProcess + ": " + "ERROR: " + reason + ". Reason: " + cause.getMessage());
      throw new ReferenceCountingException(cause, reason);
    } catch (ReferenceCountingException cause) {
      throw cause;
    } catch (Throwable cause) {
      String reason = "Failed to decrease reference count for buffer";
      if (Logger.getDebugReferenceCountLevel() > 0)
        Logger.out.println(mProcess + ": " + "UNEXPECTED ERROR: " + reason + ". Reason: " + cause.getMessage());
      throw new CacheException(cause, new StringBuffer().append("Unexpected error: ").append(reason).toString());
    }
  }

  /**
   * Renders the pairs as "(oref,count)" starting from the list's beginning. A read error returns a
   * message plus whatever text was built so far instead of throwing.
   */
  private String listOfReferencesToString(Object list) {
    StringBuffer buff = new StringBuffer();
    try {
      SysListProxy.rewind(list);
      while (!SysListProxy.atEnd(list)) {
        int oref = SysListProxy.getInteger(list);
        int counter = SysListProxy.getInteger(list);
        buff.append(new StringBuffer().append("(").append(oref).append(",").append(counter).append(")").toString());
      }
      return buff.toString();
    } catch (Exception e) {
      return new StringBuffer().append("Failed to write list (").append(e).append(")").append(buff.toString()).toString();
    }
  }

  protected CacheObject createCacheObjectByOref(String className, int oref) throws CacheException {
    return new JBindCacheObject(this, className, oref);
  }

  static String convert_old_url(String url) {
    if (url.substring(0, 8).compareTo("cn_iptcp") != 0)
      return url;

    int ix1 = url.indexOf(":");
    int ix2 = url.indexOf('[', ix1);
    int ix3 = url.indexOf(']', ix2);
    int ix4 = url.indexOf(':', ix3);

    return new StringBuffer().append("jdbc:Cache://").
      append(url.substring(ix1 + 1, ix2)).append(":").
      append(url.substring(ix2 + 1, ix3)).append("/").
      append(url.substring(ix4 + 1)).toString();

  }

  /**
   * Reads the user-error item as bytes. Null means there is no user error, and a non-empty nested
   * list is decoded by evalError and thrown as CacheServerException.
   */
  private void evalUserErrors(Object list) throws CacheException {
    Object user = null;
    String msg = "Unknown error";
    int code = -1;
    try {
      byte[] ubuf = SysListProxy.getByte(list);
      if (ubuf == null)
        return;
      user = SysListProxy.createSysList(ubuf, false);
      if (user != null && !SysListProxy.atEnd(user)) {
        ErrorData inf = evalError(user);
        CacheException cause = new CacheServerException(inf.message, inf.code);
        if (Logger.debugOn())
          cause.printFullTrace(Logger.out);
        throw cause;
      }
    } catch (SQLException cause) {
      if (code > 0)
        throw new CacheException(msg, code, cause);
      else
        throw new CacheServerException(cause, "Unable to get user error information");
    }
  }

  /**
   * Builds the message for code -7 from the nested list: oref, count and an optional trailing
   * server text. The text is empty when the list ends after the count.
   */
  private String getClosingErrorMessage(Object list) throws CacheException {
    try {
      int oref = SysListProxy.getInteger(list);
      int counter = SysListProxy.getInteger(list);
      String errorBuf =
        SysListProxy.atEnd(list) ?
          "" :
          SysListProxy.getString(list);
      return new StringBuffer().append("Error while closing objects: Failed to decrease reference count for oref ").append(oref).append(" by ").append(counter).append(" ").append(errorBuf).toString();
    } catch (SQLException cause) {
      throw new SystemError(cause, "Failed to interpret closing error");
    }
  }

  /**
   * Reads the code and message, then interprets an optional detail sublist by code. -7 replaces
   * the message, while -8 and -9 keep the sublist in data.
   */
  private ErrorData evalError(Object list) throws CacheException {
    ErrorData inf = new ErrorData();
    try {
      inf.code = SysListProxy.getInteger(list);
      inf.message = SysListProxy.getString(list);
    } catch (Exception ex) {
      throw new CacheException(ex, new StringBuffer().append("Failed to interpret error information, code = ").
        append(inf.code).toString());
    }

    if (!SysListProxy.atEnd(list)) {
      Object err = null;
      try {
        err = SysListProxy.getSysList(list);
      } catch (SQLException cause) {
        throw new CacheException(cause, "Failed to get error info");
      }
      // -7: closing reference error, -8: client resource error, -9: server exception with status
      if (inf.code == -7) {
        inf.message = getClosingErrorMessage(err);
      } else if (inf.code == -8) {
        inf.data = err;
      } else if (inf.code == -9) {
        inf.data = err;
        byte[] serr = null;
        try {
          // For -9 the second item of the detail list is a status. parseStatus can throw the
          // decoded status as a CacheException, in which case evalError does not return.
          SysListProxy.skip(err, 1);
          serr = SysListProxy.getByte(err);
        } catch (SQLException cause) {
          throw new CacheException("Failed to get error info for error " + inf.code,
            inf.code, cause);
        }
        parseStatus(new Dataholder(23, serr));
      }
    }
    return inf;
  }

  public void sendBinaryStream(String name, InputStream in, int size) throws CacheException {
    mAdapter.sendBinaryStream(name, in, size);

  }
  public void sendCharacterStream(String name, Reader in, int size) throws CacheException {
    mAdapter.sendCharacterStream(name, in, size);

  }


  /**
   * Reads the next item as the server-error sublist. A non-empty one is decoded and thrown, and an
   * empty or null one lets parsing continue.
   */
  private void evalServerErrors(Object list) throws CacheException {
    Object err = null;
    ErrorData inf = null;
    try {
      err = SysListProxy.getSysList(list);
      if (err != null && !SysListProxy.atEnd(err)) {
        int code = -1;
        inf = evalError(err);
        CacheException cause = new CacheServerException(inf.message, inf.code);
        if (Logger.debugOn())
          cause.printFullTrace(Logger.out);
        throw cause;
      }
    } catch (SQLException cause) {
      if (inf != null && inf.code > 0)
        throw new CacheException("Unknown error while closing objects", inf.code, cause);
      else
        throw new CacheServerException(cause, "Unable to get server error information for error while closing objects");
    }

  }

  /**
   * The reads must stay in this order because each consumes the next item of resList: user errors,
   * server errors, then an optional message string.
   */
  private void evalResultList(Object resList) throws CacheException {
    evalUserErrors(resList);
    evalServerErrors(resList);

    try {
      String msg = SysListProxy.getString(resList);
      if (msg != null) {
        // Each listener that is a MessageListener receives the text. Other EventListener objects
        // in the set are ignored.
        for (Iterator iter = mMessageListeners.iterator(); iter.hasNext();) {
          Object listener = iter.next();
          if (listener instanceof MessageListener)
            ((MessageListener) listener).messageReceived(msg);

        }
      }
    } catch (SQLException cause) {
      throw new CacheException(cause, "Error extarcting server's message");
    }
  }

  /**
   * Without a local cache, the cache section of the reply is left unread.
   */
  private void evalCache(Object resList, CacheServerSensitive cliSens)
    throws CacheException {
    if (m_cache != null)
      m_cache.getData(resList, mSensetiveObjectsSet, cliSens);
  }

  /**
   * Fetches the property from the server, sending the set list with the request. The reply is
   * decoded as an object when returnType is 1 and as a wrapped value otherwise.
   */
  private Dataholder getFromCache(int oref, int mode, int ix, String var, int returnType)
    throws CacheException {
    byte[] setlist = beforeServerCall(oref);
    boolean isObject = returnType == 1;
    if (Logger.debugOn())
      Logger.out.println(mProcess + ": " + "getting property <" + oref + ">." + var);
    byte[] in = mAdapter.getProperty(setlist, oref, var, isObject);
    if (Logger.debugOn())
      Logger.out.println(mProcess + ": " + "got the property <" + oref + ">." + var);

    try {
      Object resList = SysListProxy.createSysList(in, false);
      SysListProxy.setServerLocale(resList, mInfo.isUnicode, mInfo.locale);
      Object list = SysListProxy.getSysList(resList);
      evalResultList(resList);
      Dataholder ret = null;
      if (isObject)
        ret = getServerObject(list);
      else {
        Object item = SysListProxy.getWrappedItem(list);
        ret = new Dataholder(4096, item);
      }
      evalCache(resList, null);
      return ret;
    } catch (SQLException cause) {
      throw new SystemError(cause,
        new StringBuffer().
          append("Failed to process result of getting property ").append(var).
          append(" of oref ").append(oref).toString());
    }
  }

  /**
   * Sends a property write to the server. The first reply item is skipped before the error,
   * message and cache sections are read.
   */
  private void setInCacheMsg(int oref, String propName, boolean isObject, Dataholder val) throws CacheException {
    byte[] setlist = beforeServerCall(oref);

    if (Logger.debugOn())
      Logger.out.println(mProcess + ": " + "setting property <" + oref + ">." + propName + " to "
        + val.getObject());
    byte[] in = mAdapter.setProperty(setlist, oref, propName, isObject, val);
    if (Logger.debugOn())
      Logger.out.println(mProcess + ": " + "set the property <" + oref + ">." + propName);
    Object resList = SysListProxy.createSysList(in, false);
    SysListProxy.setServerLocale(resList, mInfo.isUnicode, mInfo.locale);
    try {
      SysListProxy.skip(resList, 1);
    } catch (SQLException cause) {
      throw new SystemError(cause,
        new StringBuffer().
          append("Failed to process result of getting property ").append(propName).
          append(" of oref ").append(oref).toString());
    }
    evalResultList(resList);
    evalCache(resList, null);
  }

  /**
   * Returns false whenever there is no local cache, which routes every property access to the
   * server.
   */
  private boolean inCache(int oref) throws SystemError {
    if (m_cache == null) return false;
    return m_cache.find(oref);
  }

  protected void addObjectToMap(int oref, CacheObject obj) throws ReferenceCountingException {
    super.addObjectToMap(oref, obj);
  }

  /**
   * Remembers each oref ever found in the cache so checkNotInCache can report it once it
   * disappears. It may only be called with cache debugging on.
   */
  private void checkInCache(int oref) throws CacheException {
    if (!Logger.getDebugCache())
      throw new SystemError("method checkCache can be called only in debug mode");

    if (debugCacheSet == null)
      debugCacheSet = new HashSet();

    Integer oref_ = new Integer(oref);
    if (!debugCacheSet.contains(oref_))
      debugCacheSet.add(oref_);
  }

  private void checkNotInCache(int oref) throws CacheException {
    if (!Logger.getDebugCache())
      throw new SystemError("method checkCache can be called only in debug mode");

    // If no cached access has happened yet, nothing was recorded, so there is nothing to report.
    if (debugCacheSet == null)
      return;

    Integer oref_ = new Integer(oref);
    if (debugCacheSet.contains(oref_))
      Logger.out.println(mProcess + ": " + "Oref " + oref + " was removed from cache.");
  }

  /**
   * Calls onDatabaseDestroy on every registered object, then drops the whole registry, so later
   * unRegisterSensitiveObject calls return false.
   */
  private void notifyDestroySensitiveObjects() throws CacheException {
    if (mSensetiveObjectsSet == null)
      return;
    for (Iterator iter = mSensetiveObjectsSet.keySet().iterator(); iter.hasNext();) {
      CacheServerSensitive serverSensitive = (CacheServerSensitive) iter.next();
      serverSensitive.onDatabaseDestroy();
    }
    mSensetiveObjectsSet = null;
  }

  /**
   * Each reuse through getDatabase raised mRefCount, so every close except the last only
   * decrements it and returns an empty map. The last close notifies the sensitive objects and
   * hands over to the superclass close.
   */
  public synchronized Map close() throws CacheException {
    mRefCount--;

    if (mRefCount > 0) {
      if ( Logger.debugOn() )
        Logger.out.println("Decreased ref count for Database " + mProcess + ": " + this.toString() +
        " it is now " + mRefCount
        );
      return new TreeMap();
    }
    if ( Logger.debugOn() ) Logger.out.println("Closing Database " + mProcess + ": " + this.toString());

    notifyDestroySensitiveObjects();

    return super.close();
  }

  /**
   * Keeps going when a stage fails. Failures from every stage are collected and thrown together as
   * one CacheMultiException at the end, after the adapter and, for an owned connection, the
   * connection itself have been closed.
   */
  protected synchronized Map forceClose() throws CacheException {
    Vector errors = new Vector();

    if (!isConnectionOpen)
      throw new CacheException("Attempt to close already closed Database " + this.toString());

    boolean flushed = false;
    try {
      // With no local cache, queued decrements are flushed by their own request before the final
      // one.
      if (FLUSH_REF_CNT) {
        flushed = true;
        flushServerReferenceCount();
      }
    } catch (Throwable cause) {
      errors.add(cause);
    }
    byte[] res = null;
    try {
      // The final request uses the same layout as beforeServerCall: cache data, then a pair count
      // and the queued pairs, or 0.
      SysListProxy.clearList(mSetList);
      if (m_cache != null) {
        m_cache.putData(mSetList);
      }
      if (flushed)
        SysListProxy.setInteger(mSetList, 0);
      else {
        Object flush = prepareFlushReferenceCountList();
        if (flush == null)
          SysListProxy.setInteger(mSetList, 0);
        else {
          int len = SysListProxy.countItems(flush);
          SysListProxy.setInteger(mSetList, len / 2);
          SysListProxy.concatenate(mSetList, flush);
          SysListProxy.clearList(mClosedOrefs);
        }
      }
    } catch (SQLException cause) {
      errors.add(cause);
    }

    Map errRes = new TreeMap();
    try {
      res = SysListProxy.getBinaryData(mSetList);
      synchronized (databases) {
        if (Logger.debugOn())
          Logger.out.println("Sending request to server to close Database " + mProcess + ": " + this.toString());

        // Type 0 is sent when there is no local cache.
        int usrMode = m_cache != null ? m_cache.getType() : 0;
      
        res = mAdapter.destroyDb(m_cache != null, usrMode, res);
        // The connection's entry is removed here, so a later getDatabase on the same connection
        // builds a new instance.
        if(!databases.remove(mAdapter.getConnection()).equals(this)) {
          errors.add(new SystemError("Wrong database was in databases map"));
        }

        if (Logger.debugOn())
          Logger.out.println("Done closing Database " + mProcess + ": " + this.toString());
      }
    } catch (Throwable cause) {
      errors.add(cause);
    }

    if (res != null) {
      String stat = new String(res);
      // A plain OK reply, in any letter case, means no per-object failures. Anything else is
      // parsed as an error list.
      boolean ok = stat.equalsIgnoreCase("OK");
      Object list = null;
      if (!ok) {
        list = SysListProxy.createSysList(res, false);
        try {
          evalServerErrors(list);
          list = SysListProxy.getSysList(list);
          if (list != null && !SysListProxy.atEnd(list)) {
            ErrorData inf = evalError(list);
            // -8: client resource error, carries the list of failed orefs
            if (inf.code == -8) {
              list = inf.data;
            } else {
              // Any code other than -8 is kept as an error and produces no per-oref entries.
              list = null;
              errors.add(new CacheServerException(inf.message, inf.code));
            }
          }
          // ok is set to true whether parsing succeeded or failed, so the pair loop below runs on
          // whatever list was kept.
          ok = true;
        } catch (Throwable cause) {
          errors.add(cause);
          ok  = true;
        }
      } else {
        list = SysListProxy.createSysList();
      }
      
      if (!ok) {
        errors.add(new CacheException("Error closing database, status: " + stat));
      }

      Integer oref = null;
      String reason = null;
      // Each failed object adds its oref and a reason string to the returned map. A read error
      // stops the loop.
      while (ok && list != null && !SysListProxy.atEnd(list)) {
        try {
          oref = SysListProxy.getIntegerWrapper(list);
          reason = SysListProxy.getString(list);
          errRes.put(oref, reason);
        } catch (Throwable cause) {
          errors.add(cause);
          ok  = false;
        }
      }

    }
    try {
      // The instance is marked closed before the adapter is closed, so finalize skips it even if
      // closing fails.
      isConnectionOpen = false;

      mAdapter.close();
      if (amIConnectionOwner) {
        mAdapter.closeConnection();
      }
    } catch (Throwable cause) {
      errors.add(cause);
    }

    if (!errors.isEmpty()) {
      int len = errors.size();
      String stat = "; status = '" + new String(res) + "'";
      throw new CacheMultiException
        (len + " exception(s) occured during closing Database " +
          mProcess + ": " + this.toString(), errors);
    }
    
    return errRes;
  }

  /**
   * Runs close, which only tears down when the reference count reaches zero.
   */
  protected void finalize() throws Throwable {
    if (!isConnectionOpen)
      return;
    close();
  }


  /**
   * Unset means false. Only "true" or "false", in any letter case, are accepted; any other value
   * throws.
   */
  private static final boolean determineStatisticsUsage() throws CacheException {
    String collectStatisticsProp = System.getProperty("com.selberix.cache.statistics");
    if (collectStatisticsProp == null)
      return false;
    if (collectStatisticsProp.equalsIgnoreCase("true"))
      return true;
    if (collectStatisticsProp.equalsIgnoreCase("false"))
      return false;
    throw new CacheException
      ("Invalid statistics usage property in system properties: " + collectStatisticsProp);
  }

  /**
   * Unset means true, so a newer server protocol is tolerated unless the property is explicitly
   * false.
   */
  private static final boolean determineObsoleteProtocolOK() throws CacheException {
    String obsoleteProtocolOK = System.getProperty("com.selberix.cache.ObsoleteProtocolOK");
    if (obsoleteProtocolOK == null)
      return true;
    if (obsoleteProtocolOK.equalsIgnoreCase("true"))
      return true;
    if (obsoleteProtocolOK.equalsIgnoreCase("false"))
      return false;
    throw new CacheException
      ("Invalid ObsoleteProtocolOK property in system properties: " + obsoleteProtocolOK);
  }

  /**
   * Leaves cachingOnCloseEnabled unchanged when the property is unset. initClientDatabase later
   * forces it to false when there is no cache, whatever the property says.
   */
  private final void determineCacheOnClose() throws CacheException {
    String cacheOnCloseProp = System.getProperty("com.selberix.cache.CacheOnClose");
    if (cacheOnCloseProp == null)
      return;

    if (cacheOnCloseProp.equalsIgnoreCase("true")) {
      cachingOnCloseEnabled = true;
      return;
    }

    if (cacheOnCloseProp.equalsIgnoreCase("false")) {
      cachingOnCloseEnabled = false;
      return;
    }

    throw new CacheException
      ("Invalid CacheOnClose property in system properties: " + cacheOnCloseProp);
  }

  /**
   * Returns null when the property is unset, so staticInitConnection leaves TCP_NODELAY out of the
   * connection properties.
   */
  private static final Boolean determineTcpNoDelay() throws CacheException {
    String TCP_NODELAY_prop = System.getProperty("com.selberix.tcp.TCP_NODELAY");
    if (TCP_NODELAY_prop == null) return null;
    if (TCP_NODELAY_prop.equalsIgnoreCase("true")) return new Boolean(true);
    if (TCP_NODELAY_prop.equalsIgnoreCase("false")) return new Boolean(false);
    throw new CacheException
      ("Invalid TCP_NODELAY property in system properties: " + TCP_NODELAY_prop);
  }

  /**
   * Returns 0 both when the property is unset and when it names DEFAULT_PORT, meaning no URL
   * rewrite. A non-numeric value throws.
   */
  private static final int determinePort() throws CacheException {
    String port_prop = System.getProperty("com.selberix.port");
    if (port_prop == null) return 0;
    int port = 0;
    try {
      port = Integer.parseInt(port_prop);
    } catch (NumberFormatException cause) {
      throw new CacheException
        ("Invalid default port specified in system properties: " + port_prop);
    }
    if (port == DEFAULT_PORT)
      return 0;
    return port;
  }

  public static final int determineCacheType() throws CacheException {
    String cacheType = System.getProperty("com.selberix.cache.type");
    // 0: no cache, 1: default (ANT) cache, 2: lazy cache
    if (cacheType == null) return 1;
    if (cacheType.equalsIgnoreCase("DEFAULT")) return 1;
    if (cacheType.equalsIgnoreCase("ANT")) return 1;
    if (cacheType.equalsIgnoreCase("LAZY")) return 2;
    if (cacheType.equalsIgnoreCase("NONE")) return 0;
    throw new CacheException
      ("Invalid cache type property in system properties: " + cacheType);

  }


  private synchronized Connection initConnection(String url, String user, String password)
    throws CacheException {

    amIConnectionOwner = true;

    mConnectionString = createURLString( url );

    // The form jdbc:Cache://host:port/NAMESPACE:username:password names the account after the namespace.
    int ns = mConnectionString.indexOf('/', mConnectionString.indexOf("//") + 2) + 1;
    int end = mConnectionString.indexOf('/', ns) < 0 ? mConnectionString.length() : mConnectionString.indexOf('/', ns);
    // The limit of 3 lets the password itself contain ':'. A segment with one or two parts leaves
    // user, password and URL unchanged.
    String[] account = mConnectionString.substring(ns, end).split(":", 3);
    if (account.length == 3) {
      user = account[1];
      password = account[2];
      mConnectionString = mConnectionString.substring(0, ns) + account[0] + mConnectionString.substring(end);
    }

    return staticInitConnection(mConnectionString, user, password);
  }

  public static String createURLString( String url ) throws CacheException
  {
    // Normalizes the URL in three steps: it converts the old cn_iptcp form, syncs the optional
    // suffix after the namespace with the Logger connection-log setting, and substitutes the port
    // from com.selberix.port for the default one.
    url = convert_old_url(url);

    // check if namespace contain extension, if no try to use property
    int ix1 = url.indexOf("//");
    int ix2 = url.indexOf('/', ix1 + 2);
    int ix3 = url.indexOf('/', ix2 + 1);
    if (ix3 > 0 && ix3 < url.length() - 1) {
      Logger.setConnectionLog(url.substring(ix3 + 1));
    } else {
      String conPropValue = Logger.getConnectionLog();
      if (conPropValue != null) {
        url = new StringBuffer(url).append("/").append(conPropValue).
          toString();
      }
    }

    // check if the port have been specified in the system parameter
    int defPortNumberValue = determinePort();
    if (defPortNumberValue != 0)
    {
      String prevPort = String.valueOf(DEFAULT_PORT);

      int portIndex = url.indexOf(prevPort);
      int portIndexEnd = portIndex + prevPort.length();

      if (portIndex > 0 && url.charAt(portIndex - 1) == ':' && url.charAt(portIndexEnd) == '/')
      {
        String newPort = String.valueOf(defPortNumberValue);
        StringBuffer newUrl = new StringBuffer(url);
        newUrl.replace(portIndex, portIndexEnd, newPort);
        url = newUrl.toString();
      }
    }

    return url;
  }

  public static CacheConnection staticInitConnection(String conStr, String user, String password)
    throws CacheException {
    try {
      // Loading the driver class by name lets DriverManager resolve the jdbc:Cache URL.
      Class.forName("com.selberix.jdbc.CacheDriver");
    } catch (ClassNotFoundException e) {
      throw new CacheServerException("Can not find Cache JDBC driver");
    }

    
    // Missing credentials are replaced by fixed default account values.
    if (user == null)
      user = "_SYSTEM";
    if (password == null)
      password = "SYS";


    Properties properties = new Properties();
    properties.setProperty("user", user);
    properties.setProperty("password", password);
    Boolean tcpNoDelay = determineTcpNoDelay();
    if (tcpNoDelay != null) {
      properties.setProperty("TCP_NODELAY", tcpNoDelay.toString());
    }

    CacheConnection connection;
    try {
      // A driver that returns some other Connection type is reported as a CacheException instead
      // of a ClassCastException.
      connection = (CacheConnection) DriverManager.getConnection(conStr, properties);
    } catch (SQLException cause) {
      throw new CacheServerException(cause,
        "Failed to connect to URL: " + conStr);
    } catch (ClassCastException cause) {
      throw new CacheException(cause,
        "Obtained connection is not an intstance of com.selberix.jdbc.CacheConnection");
    }

    return connection;
  }

  private synchronized void initClientDatabase(Connection con, int cacheType, boolean collectStatistics)
    throws CacheException, SQLException {

    // The first instance creates the static registry.
    if (databases == null) databases = new HashMap();

    determineCacheOnClose();

    mMessageListeners = new HashSet();

    // A MessagePrinter is always present, so setConsoleOutput always has a target.
    mMessageListeners.add(new MessagePrinter());

    if (collectStatistics) {
      m_statistics = new Statistics();
      // The -1 entry is where beforeServerCall records static calls.
      m_statistics.insertObject(OID_FOR_STATIC_CALLS, "Static");
    } else
      m_statistics = null;

    //
    // set Cache type
    //
    if (cacheType < 0) cacheType = determineCacheType();

    synchronized (databases) {
      // Only one instance may be registered per connection object. getDatabase is the way to share
      // one.
      if (databases.containsKey(con)) {
        throw new DatabaseExistsException(0);
      }

      mAdapter = new CustomMsgDBAdapter(con);

      byte[] outBuf;
      Object list;
      // The initDb reply is read strictly in order: client-supported flag, server version, Unicode
      // flag, namespace, system version, object version, and an optional process number.
      outBuf = mAdapter.initDb(cacheType > 0, cacheType);
      list = SysListProxy.createSysList(outBuf);

      mInfo.clientVersionSupported = SysListProxy.getBoolean(list);
      mServerVersion = SysListProxy.getDouble(list);
      mInfo.protocolServerVersion = String.valueOf(mServerVersion);
      mInfo.protocolClientVersion = String.valueOf(mAdapter.getVersion());      
      // Servers older than protocol 2.08 are refused before the remaining fields are read.
      if (mServerVersion < 2.08)
        throw new CacheUnsupportedProtocolException(mInfo);

      mInfo.isUnicode = SysListProxy.getBoolean(list);
      mInfo.namespace = SysListProxy.getString(list);
      mInfo.connectionInfo = mConnectionString;
      mInfo.cacheSystemVersion = SysListProxy.getString(list);
      mInfo.cacheObjectVersion = SysListProxy.getString(list);

      // Unicode servers are decoded as UTF-8. Others use the locale the JDBC connection reports.
      if (mInfo.isUnicode)
        mInfo.locale = "UTF-8";
      else {
        mInfo.locale = ((CacheConnection) con).getServerLocale();
      }

      switch (cacheType) {
      case 0:
        m_cache = null;
        break;
      case 1:
        m_cache = new CacheProcessor(this, mInfo.isUnicode, mInfo.locale);
        break;
      case 2:
        m_cache = new CacheLAZY(this, mInfo.isUnicode, mInfo.locale);
        break;
      default:
        throw new CacheException("Unknown cache type: " + cacheType);
      }

      long javaProcess = -1;
      long cppProcess = -1;

      try {
        javaProcess = ((CacheConnection) con).getCacheJobID();
      } catch (SQLException cause) {
        throw new CacheException(cause, "Attempt to use closed connection to construct Database");
      } catch (ClassCastException cause) {
        javaProcess = -1;
      }

      if (!SysListProxy.atEnd(list)) {
        cppProcess = SysListProxy.getLong(list);
      }

      // When both process numbers are positive they must agree, and a non-positive one counts as
      // unknown. mProcess prefers the JDBC value, so JDBC 0 with reply 4512 gives 4512.
      if (!(javaProcess <= 0 || cppProcess <= 0 || javaProcess == cppProcess)) {
        throw new SystemError(
          new StringBuffer().append("Inconsistent process number: JDBC returned ").append(javaProcess).
            append(" cppAPi returned ").append(cppProcess).toString());
      }

      mProcess = javaProcess > 0 ? javaProcess : cppProcess;

      mInfo.processNumber = mProcess;

      // Checked only after the reply is fully read, so mInfo holds the complete version details
      // when the exception is built.
      if (!mInfo.clientVersionSupported)
        throw new CacheUnsupportedProtocolException(mInfo);

      if ( Logger.debugOn() ) Logger.out.println("Opened Database " + mProcess + ": " + this.toString());
      
      isConnectionOpen = true;
      
      // it is first appearance
      mRefCount++;

      databases.put(con, this);

      // Without a local cache, beforeServerCall flushes decrements eagerly and
      // decreaseServerReferenceCount sends each one at once.
      if (m_cache == null)
        FLUSH_REF_CNT = true;

      if ( m_cache == null )
        cachingOnCloseEnabled = false;
    }

    // A server protocol newer than the client's by more than 0.001 is accepted only while
    // ObsoleteProtocolOK allows it.
    if (mServerVersion > mAdapter.getVersion() + 0.001)
      if (!determineObsoleteProtocolOK()) throw new CacheProtocolUpdatedException(this);

    // The buffers are created last, after registration. Calls that use them must not run before
    // the constructor finishes.
    mSetList = SysListProxy.createSysList();
    SysListProxy.setServerLocale(mSetList, mInfo.isUnicode, mInfo.locale);

    mClosedOrefs = SysListProxy.createSysList();
  }


  public void transactionStart() throws CacheException {
    transactionControl(1);
  }

  public void transactionCommit() throws CacheException {
    transactionControl(2);
  }

  public void transactionRollback() throws CacheException {
    transactionControl(3);
  }

  /**
   * mTransactionLevel records the last mode sent (1 start, 2 commit, 3 rollback), not a nesting
   * depth. It is updated only after the server call returns without throwing.
   */
  private void transactionControl(int mode) throws CacheException {
    transactionMsg(mode);
    mTransactionLevel = mode;
  }

  /**
   * Public entry that sends the mode without updating mTransactionLevel. The first item of the
   * reply is skipped before the reply is evaluated.
   */
  public void transactionMsg(int mode) throws CacheException {
    Object resList;
    
    byte[] setlist;
    setlist = beforeServerCall(OID_FOR_STATIC_CALLS);

    byte[] bb;
    bb = mAdapter.transactionControl(setlist, mode);
    
    resList = SysListProxy.createSysList(bb, false);
    SysListProxy.setServerLocale(resList, mInfo.isUnicode, mInfo.locale);

    try {
      SysListProxy.skip(resList, 1);
    } catch (SQLException cause) {
      throw new SystemError(cause, "Failed to parse return data");
    }
    evalResultList(resList);
    evalCache(resList, null);
  }

  public int transactionLevel() throws CacheException {
    return mTransactionLevel;
  }

  public int parseStatus(StatusCode sc) throws CacheException {
    // A status without an error returns its code directly. An error status is decomposed by the
    // server and thrown when it carries a code.
    if (!sc.isError())
      return sc.getCode();
    return decomposeStatusMsg(sc.getBytes());

  }

  public int parseStatus(Dataholder d) throws CacheException {
    try {
      // A nonzero integer value is returned as is. Zero, a non-numeric value or a null value falls
      // through to decomposing the binary form.
      int res = d.getIntValue();
      if (res != 0)
        return res;
    } catch (NumberFormatException nfe) {
    } catch (CacheNullValueException cnve) {
    }
    return decomposeStatusMsg(d.getBinary());

  }


  /**
   * Returns 1 only when the decomposed status carries no code. Otherwise it always throws a
   * CacheException with the server's code and text.
   */
  private int decomposeStatusMsg(byte[] status) throws CacheException {
    Object list = SysListProxy.createSysList(mAdapter.decomposeStatus(status));

    evalServerErrors(list);

    int rc;
    String msg;

    try {
      Integer iVal = SysListProxy.getIntegerWrapper(list);
      if (iVal == null) {
        return 1;
      }
      rc = iVal.intValue();
      msg = SysListProxy.getString(list);
    } catch (SQLException cause) {
      throw new SystemError(cause, new StringBuffer().
        append("Failed to decompose status ").append(list).toString());
    }
    throw new CacheException(msg, rc);
  }

  public int getReflectionVersion() throws CacheServerException {
      return mAdapter.getReflectionVersion();
  }

  protected JBindCacheObject find(int oref) throws SystemError {
    return (JBindCacheObject) findInMap(oref);
  }


  /**
   * Open an Iterator of Cache Object by a sql query.
   * @param className   Class Name. Also used when involked on SubClass.
   * @param  where    The where clause after the *WHERE* of a query. E.g. name = ? OR number >= ?
   * @return an iterator of open Objects of the same Class.
   * @throws com.selberix.objects.CacheException
   * @see #openByQuery(String , Object[]) for query of preparedStatement
   */
  public Iterator openByQuery(String className, String where) throws CacheException {
    // The where text is appended verbatim after "select %ID from <table>".
    return openObjectsByQuery(className, sqlForOpenyQuery(className, where), null);
  }
  /**
   * Open an Iterator of Cache Object by a sql query.
   * @param className   Class Name. Also used when involked on SubClass.
   * @param where   The where clause after the *WHERE* of a query. E.g. name = ? OR number >= ?
   * @param args An array of arguments to be used in the where clause
   * @return an iterator of open Objects of the same Class.
   * @throws com.selberix.objects.CacheException
   * @see #openByQuery(String) for query of preparedStatement without any parameters
   */
  public Iterator openByQuery(String className, String where, Object[] args) throws
    CacheException {
    return openObjectsByQuery(className, sqlForOpenyQuery(className, where), args);
  }

  /**
   * An alternative way to open an Iterator of Cache Objects by an sql query.
   * @param sql The complete sql query.
   * @return an iterator for open Objects of the same Class.
   * @throws com.selberix.objects.CacheException
   * @see #openByQuery(String , Object[]) for query of prestatement
   */
  public Iterator openByQuery(String sql) throws CacheException {
    return openObjectsByQuery(retrieveClassNameFromQuery(sql), sql, null);
  }

  /**
   * An simpler way to open an Iterator of Cache Object by an sql query.
   * @param sql The complete sql query.
   * @return an iterator for open Objects of the same Class.
   * @throws com.selberix.objects.CacheException
   * @see #openByQuery(String)
   * @see #openByQuery(String, String, Object[])
   */
  public Iterator openByQuery(String sql, Object[] args) throws CacheException {
    return openObjectsByQuery(retrieveClassNameFromQuery(sql), sql, args);
  }

  private String sqlForOpenyQuery(String clName, String where) {
    // The table is the class name with every dot but the last made '_': VObj.Deep.Gear is VObj_Deep.Gear.
    int dot = Math.max(clName.lastIndexOf('.'), 0);
    // A name without a dot makes dot 0 and keeps the whole name, so Gear gives select %ID from
    // Gear.
    String query = new StringBuffer().append("select %ID from ").append(clName.substring(0, dot).replace('.', '_'))
      .append(clName.substring(dot)).toString();
    // A null or blank where clause leaves the query unfiltered.
    if (where != null && where.trim().length() > 0)
      query = new StringBuffer().append(query).append
        (" where ").append(where).toString();
    return query;
  }

  private String retrieveClassNameFromQuery(String query) throws CacheException {
    // Delimiters come back as tokens, so for SELECT Pkg.Item.%ID FROM ... the text gathered before
    // %ID is " Pkg.Item.", which trims to Pkg.Item.
    StringTokenizer stok = new StringTokenizer(query, " ,.\t\n", true);
    String tok = stok.nextToken();
    String result;
    // The very first token must be SELECT. Leading whitespace comes back as a delimiter token and
    // fails this check.
    if (!tok.trim().equalsIgnoreCase("SELECT")) {
      throw new CacheException("Invalid query (first term is not SELECT): " + query);
    }
    StringBuffer id = new StringBuffer();
    while (true) {
      if (!stok.hasMoreTokens())
        throw new CacheException("The first column is not fully quilified %ID column.");
      tok = stok.nextToken();
      if (tok.toUpperCase().indexOf("%ID") >= 0)
        break;
      id.append(tok);
    }

    if (id.toString().trim().length() < 1)
      throw new CacheException("The first column is not fully quilified %ID column.");
    result = id.toString().trim();

    // Drops the dot that stood just before %ID. A query starting SELECT %ID gathers no text and is
    // rejected above.
    int ix_ = result.lastIndexOf('.');
    if (ix_ == result.length() - 1) {
      result = result.substring(0, ix_);
    }
    return result;
  }

  private Iterator openObjectsByQuery(String className, String query,
                                      Object[] args)
    throws CacheException {
    byte[] setlist = beforeServerCall(OID_FOR_STATIC_CALLS);

    if (Logger.debugOn()) {
      Logger.out.print("Opening objects of class " + className + " by query \"" + query + "\"");
      if (args != null && args.length > 0) {
        Logger.out.print(" [");
        for (int i = 0; i < args.length; i++) {
          if (i > 0)
            Logger.out.print(',');
          Logger.out.print(args[i]);
        }
        Logger.out.println("]");
      } else {
        Logger.out.println(" []");
      }
    }
    
    // The server runs the query and returns one object whose Java instance is cast to List, and
    // the caller receives that list's iterator.
    byte[] in = mAdapter.bulkLoad(setlist, className, query, args);
    Object resList = SysListProxy.createSysList(in, false);

    SysListProxy.setServerLocale(resList, mInfo.isUnicode, mInfo.locale);

    try {
      Object list = SysListProxy.getSysList(resList);
      evalResultList(resList);
      Dataholder ret = getServerObject(list);

      evalCache(resList, null);
      if (Logger.debugOn())
        Logger.out.println("Returned list with oref " + ret.getString());
      return ((List) ret.getCacheObject().newJavaInstance()).iterator();
    } catch (SQLException cause) {
      throw new CacheException(cause,
        new StringBuffer().append("Error opening objects by query \"").append(query).append("\"").toString());
    }
  }


  public void createObjects(String clName, Collection list)
    throws CacheException {
    // Always throws here.
    throw new CacheException("This feature is not implemented yet. It is only implemented in Light Database now.");
  }

  public void setConsoleOutput(PrintStream out) {
    // Redirects every MessagePrinter among the listeners to the given stream.
    for (Iterator iter = mMessageListeners.iterator(); iter.hasNext();) {
      Object listener = iter.next();
      if (listener instanceof MessagePrinter)
        ((MessagePrinter) listener).setStream(out);
    }
  }

  /**
   * Server-sensitive listeners go to the sensitive registry with no orefs and always report true.
   * Others join the message-listener set, which returns false for a duplicate.
   */
  public boolean addListener(EventListener listener) {
    if (listener instanceof CacheServerSensitive) {
      registerSensitiveObject((CacheServerSensitive) listener);
      return true;
    } else
      return mMessageListeners.add(listener);
  }

  public boolean removeListener(EventListener listener) {
    // Server-sensitive listeners are removed from the sensitive registry. Everything else is
    // removed from the message-listener set.
    if (listener instanceof CacheServerSensitive)
      return unRegisterSensitiveObject((CacheServerSensitive) listener);
    return mMessageListeners.remove(listener);
  }

  public void saveObjects(String stringId_, Collection collection)
    throws CacheException {
    throw new CacheException("This feature is not implemented yet. It is only implemented in Light Database now.");
  }

  /**
   * Decoded error: code, message and, for codes -8 and -9, the detail sublist.
   */
  private static class ErrorData {
    public int code;
    public String message;
    public Object data;
  }

  /**
   * Result of parseReturnedOref. When built there, oref is always positive.
   */
  private static class OrefInfo {
    public int oref;
    public String className;

    public OrefInfo(int oref_, String className_) {
      oref = oref_;
      className = className_;
    }
  }


}
