/*
 * Exercises jobs of the object binding against the server that WithStandIn provides, using that
 * base class's url. open() and withoutProxy give a Database on which Sample.Person has no
 * generated proxy, so its objects arrive as Persistent. savedPerson makes and saves a person and
 * returns its id for later lookups. Most tests open their own Database, close it at the end, and
 * open a second one where they need to check what another connection sees.
 */
package com.selberix.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.selberix.WithStandIn;
import com.selberix.cache.AbstractCacheClass;
import com.selberix.cache.CacheEvent;
import com.selberix.cache.CacheEventListener;
import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.Persistent;
import com.selberix.classes.RegisteredObject;
import com.selberix.objects.reflect.CacheArgument;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheMethod;
import com.selberix.objects.reflect.CacheModifier;
import com.selberix.objects.reflect.CacheQueryInfo;

/**
 * The jobs of the full object binding (JBindDatabase) against the stand-in server, beyond those of
 * ObjectBindingTest: the ways to get and close a Database, objects by id and Oid, methods,
 * reflection, queries, transactions and status, console output and counters, object lifetime.
 */
public class DatabaseJobsTest extends WithStandIn {
  private static Database open() throws CacheException {
    // Opens a fresh Database by URL and credentials and runs it through withoutProxy before
    // returning it.
    return withoutProxy(CacheDatabase.getDatabase(url, "_SYSTEM", "SYS"));
  }

  /** No generated proxy here: Sample.Person objects come as Persistent. */
  private static Database withoutProxy(Database db) throws CacheException {
    ((AbstractCacheClass) db.getCacheClass("Sample.Person")).getJavaClass(true);
    return db;
  }

  /** A saved Sample.Person with that name; its id. */
  private static String savedPerson(Database db, String name) throws CacheException {
    // The person is made through SysDatabase to get the raw CacheObject. Name is then set by
    // passing its oref to the field's setter.
    CacheObject p = ((SysDatabase) db).newCacheObject("Sample.Person");
    db.getCacheClass("Sample.Person").getField("Name").set(p.getOref(), name);
    // A save result of 1 is the success value every save in these tests checks for.
    assertEquals(1, p.save());
    // The id is returned as text so that callers can wrap it in new Id(...) on any connection.
    return p.getId().toString();
  }

  @Test
  public void databaseFromConnectionIsSharedAndLeavesConnectionOpen() throws Exception {
    Connection con = DriverManager.getConnection(url, "_SYSTEM", "SYS");
    Database db = withoutProxy(CacheDatabase.getDatabase(con));
    // A Connection maps to one shared Database: asking again with the same Connection returns the
    // same instance.
    assertSame(db, CacheDatabase.getDatabase(con));
    String id = savedPerson(db, "From Connection");
    // close() returns the objects still held on the server. It is empty here, and a second close
    // is allowed and is empty too.
    assertTrue(db.close().isEmpty());
    assertTrue(db.close().isEmpty());
    // The Connection stays the caller's: closing the Database leaves it open, so the test closes
    // it itself.
    assertFalse(con.isClosed());
    con.close();

    // ObjectFactory is itself a Database built from the URL, so it goes through withoutProxy as
    // well. It still finds the person saved over the closed connection.
    ObjectFactory factory = new ObjectFactory(url);
    withoutProxy(factory);
    RegisteredObject made = factory._new("Sample.Person");
    // With Boolean.TRUE the class name comes back with its package, as asserted.
    assertEquals("Sample.Person", made._className(Boolean.TRUE));
    assertTrue(((SysDatabase) factory).existsObject("Sample.Person", new Id(id)));
    factory.close();
  }

  @Test
  public void wrongPasswordIsRefused() {
    try {
      // With user and password passed apart, the message ends with the server's reason after
      // "caused by:".
      CacheDatabase.getDatabase(url, "_SYSTEM", "wrong");
      fail("connected with a wrong password");
    } catch (CacheException e) {
      // the server's reason once, as the cause
      assertTrue(e.getMessage(), e.getMessage().endsWith("caused by: java.sql.SQLException: Invalid Username/Password"));
    }
    try {
      // Credentials can also follow the URL, joined by colons. Here the message only has to end
      // with the server's reason.
      CacheDatabase.getDatabase(url + ":_SYSTEM:wrong");
      fail("connected with a wrong password in the URL");
    } catch (CacheException e) {
      assertTrue(e.getMessage(), e.getMessage().endsWith("Invalid Username/Password"));
    }
  }

  /** An object the client lets go of without telling the server is listed by close(). */
  @Test
  public void closeListsObjectsTheServerStillHolds() throws Exception {
    Database db = open();
    CacheObject p = ((SysDatabase) db).newCacheObject("Sample.Person");
    int oref = p.getOref();
    // Dropping the client's hold this way sends no close to the server, so close() reports exactly
    // this oref as its only key.
    p.decreaseReferenceCount();
    Map unclosed = db.close();
    assertEquals(Arrays.asList(Integer.valueOf(oref)), new ArrayList(unclosed.keySet()));
  }

  @Test
  public void objectsByOidAndIdExistAndDelete() throws Exception {
    Database db = open();
    SysDatabase sys = (SysDatabase) db;
    CacheClass person = db.getCacheClass("Sample.Person");
    Persistent ann = (Persistent) person.newInstance("");
    person.getField("Name").set(ann, "Ann");
    assertEquals(1, ann.save());
    // The Oid carries the class name, which openObject(oid) below relies on.
    Oid oid = ann.getOid();
    assertEquals("Sample.Person", oid.getClassName());

    Database db2 = open();
    // getData() gives the raw Oid form that openCacheObject accepts; the opened object must carry
    // ann's id.
    CacheObject byOid = ((SysDatabase) db2).openCacheObject("Sample.Person", oid.getData());
    assertEquals(ann.getId().toString(), byOid.getId().toString());
    Persistent again = (Persistent) db2.getCacheClass("Sample.Person").openObject(oid);
    assertEquals("Ann", db2.getCacheClass("Sample.Person").getField("Name").get(again));
    assertTrue(sys.existsObject(oid));

    // A delete made through db2's object is seen at once by existsObject on db.
    byOid.delete();
    assertFalse(sys.existsObject(oid));
    String id = savedPerson(db, "Bob");
    // Deleting by class name and Id needs no open object.
    sys.deleteObject("Sample.Person", new Id(id));
    assertFalse(sys.existsObject("Sample.Person", new Id(id)));
    db2.close();
    db.close();
  }

  @Test
  public void methodsRunWithObjectAndByReferenceArguments() throws Exception {
    Database db = open();
    String id = savedPerson(db, "Carl");
    // class method with a by-reference %Status: the object and then the status
    Dataholder[] res = db.runClassMethod("Sample.Person", "%OpenId", new int[] {3},
        new Dataholder[] {new Dataholder(id), new Dataholder(-1), new Dataholder(24, null)}, Database.RET_OBJECT);
    CacheObject carl = res[0].getCacheObject();
    assertEquals(id, carl.getId().toString());
    assertFalse(res[1].getStatusCode().isError());
    // %ClassName with no arguments gives the short name, without the package.
    assertEquals("Person", carl.runInstanceMethod("%ClassName", new Dataholder[0], Database.RET_PRIM).getString());

    // a list of objects takes an object argument and gives it back
    CacheObject list = ((SysDatabase) db).newCacheObject("%Library.ListOfObjects");
    list.runInstanceMethod("Insert", new Dataholder[] {new Dataholder(carl)}, Database.RET_PRIM);
    // GetAt(1) gives back a CacheObject equal to the one inserted.
    assertEquals(carl, list.runInstanceMethod("GetAt", new Dataholder[] {new Dataholder(1)}, Database.RET_OBJECT)
        .getCacheObject());

    // found through reflection: a literal return, an object return with a Holder, a null object
    CacheClass person = db.getCacheClass("Sample.Person");
    // newJavaInstance wraps carl as a Persistent, so reflective invoke can take it as the target.
    Persistent wrapper = (Persistent) carl.newJavaInstance();
    // %IsA answers with the Integer 1 for a match.
    assertEquals(Integer.valueOf(1), person.getMethod("%IsA").invoke(wrapper, new Object[] {"%Library.Persistent"}));
    StringHolder cloned = new StringHolder("x");
    // The holder passed to %ConstructClone is set to an empty string on return, and the clone
    // keeps Name.
    RegisteredObject copy = (RegisteredObject) person.getMethod("%ConstructClone").invoke(wrapper,
        new Object[] {Boolean.FALSE, cloned});
    assertEquals("Carl", person.getField("Name").get(copy));
    assertEquals("", cloned.value);
    StatusCodeHolder sc = new StatusCodeHolder(null);
    // A null target runs the class method. For an id that does not exist, the result is null and
    // the status holder carries the error; no exception is thrown.
    assertNull(person.getMethod("%OpenId").invoke((RegisteredObject) null, new Object[] {"999999", Integer.valueOf(-1), sc}));
    assertTrue(sc.value.isError());
    CacheMethod insert = db.getCacheClass("%Library.ListOfObjects").getMethod("Insert");
    // invoke also takes an oref as the target and a wrapper as an argument. The list then holds
    // carl twice, hence the Count of 2.
    insert.invoke(list.getOref(), new Object[] {wrapper});
    assertEquals(Integer.valueOf(2), db.getCacheClass("%Library.ListOfObjects").getMethod("Count")
        .invoke(list.getOref(), new Object[0]));
    db.close();
  }

  @Test
  public void reflectionDescribesFieldsMethodsQueriesAndSupers() throws Exception {
    Database db = open();
    CacheClass person = db.getCacheClass("Sample.Person");
    CacheField home = person.getField("Home");
    assertEquals("Sample.Address", home.getTypeName());
    // Home, typed Sample.Address, is not literal, while Age is literal.
    assertFalse(CacheModifier.isLiteral(home.getModifiers()));
    assertTrue(CacheModifier.isLiteral(person.getField("Age").getModifiers()));

    CacheMethod openId = person.getMethod("%OpenId");
    assertTrue(CacheModifier.isStatic(openId.getModifiers()));
    assertFalse(CacheModifier.isLiteral(openId.getModifiers()));
    // The declared return type of %OpenId is %Library.Persistent, not the concrete class.
    assertEquals("%Library.Persistent", openId.getReturnType().getName());
    CacheArgument[] args = openId.getArgumentTypes();
    // Arguments keep their declared order. concurrency has a default, and sc is passed by
    // reference as %Library.Status.
    assertEquals(Arrays.asList("id", "concurrency", "sc"), Arrays.asList(args[0].getName(), args[1].getName(), args[2].getName()));
    assertTrue(CacheModifier.hasDefaultValue(args[1].getModifiers()));
    assertTrue(CacheModifier.byReference(args[2].getModifiers()));
    assertEquals("%Library.Status", args[2].getTypeName());
    CacheMethod save = person.getMethod("%Save");
    assertFalse(CacheModifier.isStatic(save.getModifiers()));
    assertTrue(CacheModifier.isLiteral(save.getModifiers()));
    // Looking up %Save with an explicit %Library.Boolean argument list gives the same method
    // object as the lookup by name alone.
    assertSame(save, person.getMethod("%Save", new CacheClass[] {db.getCacheClass("%Library.Boolean")}));

    CacheQueryInfo[] queries = person.getQueries();
    assertEquals("ByName", queries[0].getName());
    assertEquals(1, queries[0].getNumberOfParameters());

    // The direct superclass is %Library.Persistent. isAssignableFrom holds from
    // %Library.RegisteredObject down to person, but not the other way round.
    assertEquals("%Library.Persistent", person.getSuperclass().getName());
    CacheClass persistent = db.getCacheClass("%Library.RegisteredObject");
    assertTrue(persistent.isAssignableFrom(person));
    assertFalse(person.isAssignableFrom(persistent));
    db.close();
  }

  @Test
  public void queriesTakeArgumentsAndDefaults() throws Exception {
    Database db = open();
    savedPerson(db, "Query Dora");
    savedPerson(db, "Query Emil");

    CacheQuery byName = new CacheQuery(db, "Sample.Person", "ByName");
    List names = new ArrayList();
    // Given "Query", ByName yields Dora and then Emil, in that order.
    for (ResultSet rs = byName.execute("Query"); rs.next();)
      names.add(rs.getString("Name"));
    assertEquals(Arrays.asList("Query Dora", "Query Emil"), names);
    // With no argument, the query still runs and returns at least the two persons just saved.
    ResultSet all = byName.execute();
    int n = 0;
    while (all.next())
      n++;
    assertTrue(n >= 2);
    byName.close();

    // This constructor takes SQL text whose ? placeholders are filled from execute's arguments.
    CacheQuery sql = new CacheQuery(db, "SELECT Name FROM Sample.Person WHERE Name = ?");
    ResultSet rs = sql.execute("Query Emil");
    assertTrue(rs.next());
    assertEquals("Query Emil", rs.getString(1));

    // openByQuery with full SQL selects the %ID qualified by its table and yields opened objects,
    // exactly one here.
    Iterator it = db.openByQuery("SELECT Sample.Person.%ID FROM Sample.Person WHERE Name = ?", new Object[] {"Query Dora"});
    assertEquals("Query Dora", db.getCacheClass("Sample.Person").getField("Name").get(it.next()));
    assertFalse(it.hasNext());
    db.close();
  }

  @Test
  public void committedSaveIsSeenAndErrorStatusDecomposes() throws Exception {
    Database db = open();
    db.transactionStart();
    String id = savedPerson(db, "Committed");
    // After the commit, a separate connection sees the saved person.
    db.transactionCommit();
    Database db2 = open();
    assertTrue(((SysDatabase) db2).existsObject("Sample.Person", new Id(id)));
    db2.close();

    // %DeleteId returns a %Status as its primitive result. For a missing id it is an error whose
    // text names that id.
    Dataholder st = db.runClassMethod("Sample.Person", "%DeleteId", new Dataholder[] {new Dataholder("999999")}, Database.RET_PRIM);
    StatusCode sc = st.getStatusCode();
    assertTrue(sc.isError());
    assertTrue(sc.getText(), sc.getText().contains("999999"));
    try {
      // parseStatus throws on an error status, carrying the same code and text as the StatusCode.
      db.parseStatus(sc);
      fail("error status passed");
    } catch (CacheException e) {
      assertEquals(sc.getCode(), e.getCode());
      assertEquals(sc.getText(), e.getMessage());
    }
    db.close();
  }

  @Test
  public void openingMissingIdThrowsWithServerCode() throws Exception {
    Database db = open();
    try {
      // openObject on a missing id throws instead of returning null, with a positive server error
      // code.
      db.getCacheClass("Sample.Person").openObject(new Id("999999"));
      fail("opened a missing object");
    } catch (CacheException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Failed to open object of class Sample.Person with id 999999"));
      assertTrue(e.getCode() > 0);
    }
    db.close();
  }

  @Test
  public void missingMethodThrows() throws Exception {
    Database db = open();
    try {
      // An unknown method run on the server throws CacheServerException. The same lookup through
      // reflection throws InvalidMethodException naming the method.
      db.runClassMethod("Sample.Person", "NoSuchMethod", new Dataholder[0], Database.RET_PRIM);
      fail("ran a missing method");
    } catch (CacheServerException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("NoSuchMethod"));
    }
    try {
      db.getCacheClass("Sample.Person").getMethod("NoSuchMethod", new CacheClass[0]);
      fail("found a missing method");
    } catch (InvalidMethodException e) {
      assertEquals("NoSuchMethod", e.getMethodName());
    }
    db.close();
  }

  @Test
  public void consoleOutputCountersAndServerInfo() throws Exception {
    Database db = open();
    ByteArrayOutputStream console = new ByteArrayOutputStream();
    // The stream flushes automatically, so console.toString() holds all the output when it is
    // checked.
    db.setConsoleOutput(new PrintStream(console, true));
    // The count is taken before Compile, so exactly one added server call can be checked.
    int calls = db.getNumberOfServerCalls();
    // Profiling slot 0 is on only around Compile, so counter 0 records that one call.
    db.setProfileOn(0);
    Dataholder[] res = db.runClassMethod("%SYSTEM.OBJ", "Compile", new int[] {3},
        new Dataholder[] {new Dataholder("Sample.Address"), new Dataholder("ck"), new Dataholder(24, null)}, Database.RET_PRIM);
    db.setProfileOff(0);
    // parseStatus returns 1 for a success status.
    assertEquals(1, db.parseStatus(res[0]));
    assertTrue(console.toString(), console.toString().contains("Compiling class Sample.Address"));
    // res[1] is the value handed back for the third argument, and it holds the same text the
    // console received.
    assertEquals(res[1].getString(), console.toString());
    assertEquals(calls + 1, db.getNumberOfServerCalls());
    assertEquals(1, db.getNumberOfServerCalls(0));

    ObjectServerInfo info = db.getServerInfo();
    assertEquals("USER", info.namespace);
    assertEquals(5, info.getMajorObjectVersion());
    assertTrue(info.processNumber > 0);
    db.close();
  }

  @Test
  public void statisticsCountCallsPerObject() throws Exception {
    // The property is read when the Database opens, so clearing it right after open still leaves
    // statistics on for this db.
    System.setProperty("com.selberix.cache.statistics", "true");
    Database db;
    try {
      db = open();
    } finally {
      System.clearProperty("com.selberix.cache.statistics");
    }
    CacheObject p = ((SysDatabase) db).newCacheObject("Sample.Person");
    p.runInstanceMethod("%IsModified", new Dataholder[0], Database.RET_PRIM);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    db.printStatistics(new PrintStream(out, true));
    String text = out.toString();
    // The report gives each object's oref, then its type on the next line.
    assertTrue(text, text.contains("object reference: " + p.getOref() + System.lineSeparator() + "type: Sample.Person"));
    db.close();
  }

  @Test
  public void closingLastWrapperDiscardsObjectAndReleasesIt() throws Exception {
    Database db = open();
    String id = savedPerson(db, "Lifetime");
    CacheClass person = db.getCacheClass("Sample.Person");
    Persistent first = (Persistent) person.openObject(new Id(id));
    final List events = new ArrayList();
    // The listener stored as user data receives the object's events. Closing the only wrapper
    // sends exactly one OBJECT_DISCARDED.
    first.setUserData(new CacheEventListener() {
      public void handleEvent(CacheEvent event) {
        events.add(Integer.valueOf(event.getType()));
      }
    });
    int oref = first.getOref();
    first._close();
    assertEquals(Arrays.asList(Integer.valueOf(CacheEvent.OBJECT_DISCARDED)), events);
    // released on the server: the same id opens under a new oref
    CacheObject second = ((SysDatabase) db).openCacheObject("Sample.Person", id);
    // Reopening the same id gets a different oref, which shows the server released the first one.
    assertNotEquals(oref, second.getOref());
    // Closing by oref marks the CacheObject closed, and the next open yields a different object.
    db.closeObject(second.getOref());
    assertTrue(second.isClosed());
    assertNotEquals(second, ((SysDatabase) db).openCacheObject("Sample.Person", id));
    db.close();
  }

  /**
   * Saves under one cache mode, then reads Age back through a separate default connection, so the
   * value must have reached the server. Age is mode + 30 so the modes differ, e.g. 30 + mode.
   */
  private static void roundTrip(int mode) throws Exception {
    Database db = withoutProxy(CacheDatabase.getDatabase(url, "_SYSTEM", "SYS", mode));
    // getCacheType reports the mode the Database was opened with.
    assertEquals(mode, db.getCacheType());
    CacheClass person = db.getCacheClass("Sample.Person");
    Persistent p = (Persistent) person.newInstance("");
    person.getField("Name").set(p, "Mode " + mode);
    person.getField("Age").set(p, Integer.valueOf(mode + 30));
    assertEquals(1, p.save());
    assertEquals("Mode " + mode, person.getField("Name").get(p));
    Database db2 = open();
    Object again = db2.getCacheClass("Sample.Person").openObject(p.getId());
    assertEquals(Integer.valueOf(mode + 30), db2.getCacheClass("Sample.Person").getField("Age").get(again));
    db2.close();
    db.close();
  }

  @Test
  public void everyCacheModeSavesAndReadsBack() throws Exception {
    for (int mode : new int[] {CacheDatabase.NONE, CacheDatabase.ANT, CacheDatabase.LAZY})
      roundTrip(mode);
  }

  @Test
  public void defaultModeReadsProperty() throws Exception {
    System.setProperty("com.selberix.cache.type", "LAZY");
    try {
      // With DEFAULT, the mode comes from com.selberix.cache.type, here LAZY. The finally clears
      // the property so other tests keep their mode.
      Database db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS", CacheDatabase.DEFAULT, false);
      assertEquals(CacheDatabase.LAZY, db.getCacheType());
      db.close();
    } finally {
      System.clearProperty("com.selberix.cache.type");
    }
  }
}
