/*
 * Tests the light binding, reached through QuickDatabase, against the server that the base class
 * starts, using proxy classes that the full binding generates once for the class. generate writes
 * the proxy sources into a temporary directory, and light builds each light database with a
 * CacheClassLoader that compiles and loads them. The shared db and its Sample.Person class serve
 * most tests; a test that must read saved data from the server opens a second light database and
 * closes it itself. The helpers read and set values through reflected fields or the object's
 * CacheObject, and sqlName checks rows over plain JDBC. The tests cover saving, opening and
 * deleting, collections and embedded objects, bulk and query opens, streams, transactions, the
 * object cache, rows saved by the full binding, and unsupported methods.
 */
package com.selberix.cache.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selberix.WithStandIn;
import com.selberix.cache.CacheClassLoader;
import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.classes.ObjectHandle;
import com.selberix.classes.Persistent;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheClass;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The light binding (QuickDatabase over QuickStatement) against the stand-in server. Objects are
 * instances of the proxies Sample.Person and Sample.Address that the full binding generates, read
 * and written through the class's fields or their CacheObject.
 */
public class QuickDatabaseTest extends WithStandIn {
  /**
   * Shared by all tests and closed only in close; the extra databases that tests open are closed
   * by those tests.
   */
  static Database db;
  static CacheClass person;

  /**
   * Root of the proxy tree: src holds the generated sources and bin the compiled classes.
   */
  static Path proxies;

  /** Generates the proxies Sample.Person and Sample.Address with the full binding. */
  @BeforeClass
  public static void generate() throws Exception {
    proxies = Files.createTempDirectory("quick-proxies");
    // The full binding is only needed to generate the sources, and it is closed right after, even
    // when generation fails.
    Database full = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS", CacheDatabase.NONE);
    try {
      full.utilities().generateClass("Sample.Person", proxies.resolve("src") + File.separator);
    } finally {
      full.close();
    }
    // The light database is built only after the sources exist, because its class loader reads
    // them.
    db = light();
    person = db.getCacheClass("Sample.Person");
  }

  /** A light database that loads the generated proxies (compiled on first use). */
  static Database light() throws Exception {
    return withProxies(CacheDatabase.getLightDatabase(url, "_SYSTEM", "SYS"));
  }

  static Database withProxies(Database d) throws Exception {
    // The test's loader is the parent, so the proxies can see the library classes; the loader is
    // set on d before d is returned.
    d.setClassLoader(new CacheClassLoader(QuickDatabaseTest.class.getClassLoader(),
        proxies.resolve("bin").toString(), proxies.resolve("src").toString(), d));
    return d;
  }

  @AfterClass
  public static void close() throws Exception {
    db.close();
  }

  static Object get(Object obj, String property) throws CacheException {
    // Goes through the field of the shared db's Sample.Person, so obj must be a Sample.Person
    // proxy.
    return person.getField(property).get(obj);
  }

  static void set(Object obj, String property, Object value) throws CacheException {
    person.getField(property).set(obj, value);
  }

  static Dataholder property(Object obj, String property) throws CacheException {
    // Reads the property as a Dataholder from the object's CacheObject, which reaches collections,
    // streams and embedded objects that the field helpers do not handle.
    return ((ObjectHandle) obj).getProxy().getProperty(-1, 0, 0, property);
  }

  /** A new saved person; returns its id. */
  static String newPerson(String name, int age) throws CacheException {
    // The cast of null to String selects that newInstance overload.
    Persistent p = (Persistent) person.newInstance((String) null);
    set(p, "Name", name);
    set(p, "Age", Integer.valueOf(age));
    // Saving gives the new object the id that getId returns next.
    p.save();
    return p.getId().toString();
  }

  static String sqlName(String id) throws Exception {
    // A new connection for each call, so the check sees what the server holds rather than what the
    // binding has in memory.
    try (Connection c = DriverManager.getConnection(url, "_SYSTEM", "SYS");
         PreparedStatement ps = c.prepareStatement("SELECT Name FROM Sample.Person WHERE ID = ?")) {
      ps.setString(1, id);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? rs.getString(1) : null;
      }
    }
  }

  @Test
  public void opensSavesAndDeletesRows() throws Exception {
    String id = newPerson("Ada", 36);
    assertEquals("Ada", sqlName(id));

    // Reopens the saved row by id; Name and Age must come back as saved, with Age as an Integer.
    Persistent p = (Persistent) person.openObject(new Id(id));
    assertEquals("Ada", get(p, "Name"));
    assertEquals(Integer.valueOf(36), get(p, "Age"));
    set(p, "Age", Integer.valueOf(37));
    set(p, "DOB", java.sql.Date.valueOf("1988-04-05"));
    // DOB is set as a java.sql.Date and must read back as an equal Date after the save.
    p.save();
    assertEquals(java.sql.Date.valueOf("1988-04-05"), get(p, "DOB"));

    Database other = light();
    try {
      // Opened through a second light database, the object shows the saved Age 37, read as the
      // string "37".
      CacheObject byOid = ((QuickDatabase) other).openCacheObject(new Oid(id, "Sample.Person"), -1, 0);
      assertEquals("37", byOid.getProperty(-1, 0, 0, "Age").getString());
      // The same object is opened again, this time by class name and the Oid's data form.
      CacheObject byRef = ((QuickDatabase) other).openCacheObject("Sample.Person",
          new Oid(id, "Sample.Person").getData());
      assertEquals("Ada", byRef.getProperty(-1, 0, 0, "Name").getString());
    } finally {
      other.close();
    }

    assertTrue(Persistent.exists(db, new Oid(id, "Sample.Person")));
    p.delete();
    // After delete the object no longer exists, the SQL row is gone, and opening fails with the
    // code checked below.
    assertFalse(Persistent.exists(db, new Oid(id, "Sample.Person")));
    assertNull(sqlName(id));
    try {
      person.openObject(new Id(id));
      fail("opened a deleted row");
    } catch (CacheException e) {
      // The same code as for an id that never existed, in openingAMissingIdFails.
      assertEquals(5809, e.getCode());
    }
  }

  @Test
  public void openingAMissingIdFails() throws Exception {
    try {
      person.openObject(new Id("999999"));
      fail("opened a missing row");
    } catch (CacheException e) {
      assertEquals(5809, e.getCode());
    }
  }
  @Test
  public void selectsTheColumnsThatItCounts() throws Exception {
    // Home is a hidden column, counted only when hidden columns are asked for
    for (boolean hidden : new boolean[] {true, false}) {
      JDBCAdapter.TableInfo ti = ((QuickDatabase) db).getTableColumnNumbers("Sample.Person", hidden);
      // The column count must equal the number of comma-separated items in the SQL, with and
      // without hidden columns.
      assertEquals(ti.getColumnCount(), ti.getSQL().split(",").length);
    }
  }

  @Test
  public void savingTwiceUpdatesTheSameRow() throws Exception {
    Persistent p = (Persistent) person.newInstance((String) null);
    set(p, "Name", "Twice");
    p.save();
    String id = p.getId().toString();
    set(p, "Name", "Twice again");
    p.save();
    // The second save keeps the id and updates the row instead of inserting a new one.
    assertEquals(id, p.getId().toString());
    assertEquals("Twice again", sqlName(id));
  }

  @Test
  public void collectionsAndEmbeddedObjectsGoToChildTablesAndColumns() throws Exception {
    String friendId = newPerson("Friend", 40);
    Persistent p = (Persistent) person.newInstance((String) null);
    set(p, "Name", "Collector");
    ((List) property(p, "FavoriteColors").getCollection()).addAll(Arrays.asList("red", "green"));
    ((List) property(p, "Friends").getCollection()).add(person.openObject(new Id(friendId)));
    // The map under Addresses takes a string key and a Sample.Address object made in the shared
    // db.
    CacheClass address = db.getCacheClass("Sample.Address");
    Object office = address.newInstance((String) null);
    address.getField("City").set(office, "Oslo");
    ((Map) property(p, "Addresses").getCollection()).put("office", office);
    // Home comes back as an existing object that is changed in place; it is never set back on the
    // person.
    Object home = get(p, "Home");
    address.getField("Street").set(home, "1 Main St");
    // A single save writes the person's columns, the child tables for the collections, and the
    // embedded Home.
    p.save();
    String id = p.getId().toString();

    Database other = light();
    try {
      CacheClass otherPerson = other.getCacheClass("Sample.Person");
      // Read in a second light database, so the values come from the server and not from the
      // objects saved above.
      Object q = otherPerson.openObject(new Id(id));
      assertEquals(Arrays.asList("red", "green"), property(q, "FavoriteColors").getCollection());
      List friends = (List) property(q, "Friends").getCollection();
      // Friends holds opened Sample.Person objects, and their Name is read through otherPerson's
      // field.
      assertEquals("Friend", otherPerson.getField("Name").get(friends.get(0)));
      Map addresses = (Map) property(q, "Addresses").getCollection();
      assertEquals("Oslo", property(addresses.get("office"), "City").getString());
      assertEquals("1 Main St", other.getCacheClass("Sample.Address").getField("Street").get(get(q, "Home")));
      ((Persistent) q).save();
      property(q, "Addresses").getCollection();
      otherPerson.getField("Age").set(q, Integer.valueOf(41));
      ((Persistent) q).save();
    } finally {
      other.close();
    }
    other = CacheDatabase.getLightDatabase(url, "_SYSTEM", "SYS"); // no proxies: elements come as SerialObject
    try {
      // Without proxies, values are read only through property and arrive as strings, so Age shows
      // as "41".
      Object q = other.getCacheClass("Sample.Person").openObject(new Id(id));
      assertEquals("Collector", property(q, "Name").getString());
      assertEquals("41", property(q, "Age").getString());
      Map addresses = (Map) property(q, "Addresses").getCollection();
      assertEquals("Oslo", property(addresses.get("office"), "City").getString());
    } finally {
      other.close();
    }
    try (Connection c = DriverManager.getConnection(url, "_SYSTEM", "SYS");
         PreparedStatement ps = c.prepareStatement(
             "SELECT FavoriteColors FROM Sample.Person_FavoriteColors WHERE Person = ? ORDER BY element_key")) {
      // Plain SQL on the child table, ordered by element_key: the first row is red, the first
      // element added.
      ps.setString(1, id);
      ResultSet rs = ps.executeQuery();
      assertTrue(rs.next());
      assertEquals("red", rs.getString(1));
    }
  }

  @Test
  public void createsOpensAndSavesObjectsInBulk() throws Exception {
    List people = new ArrayList();
    for (String name : new String[] {"Bulk 1", "Bulk 2"}) {
      Persistent p = (Persistent) person.newInstance((String) null);
      set(p, "Name", name);
      people.add(p);
    }
    // Inserts all the new objects in one call and gives each its id, which is read back below.
    db.createObjects("Sample.Person", people);
    List ids = new ArrayList();
    for (Object p : people)
      ids.add(((Persistent) p).getId().toString());
    assertEquals("Bulk 2", sqlName((String) ids.get(1)));

    // Opens both rows by their ids in one call; the size check confirms both were found.
    Collection opened = ((QuickDatabase) db).openObjects("Sample.Person", ids, 0);
    assertEquals(2, opened.size());
    for (Object p : opened)
      set(p, "Age", Integer.valueOf(50));
    db.saveObjects("Sample.Person", opened);
    // A query for Age = 50 confirms that saveObjects wrote the new age to both rows.
    Iterator it = db.openByQuery("Sample.Person", "Name LIKE 'Bulk%' AND Age = 50");
    int n = 0;
    // The loop only counts by advancing the iterator; it never looks at the objects.
    for (; it.hasNext(); it.next())
      n++;
    assertEquals(2, n);
  }

  @Test
  public void opensObjectsByQuery() throws Exception {
    String id = newPerson("Query Me", 21);
    newPerson("Query You", 22);
    // The class-and-condition form with a parameter; only the one matching row comes back.
    Iterator it = db.openByQuery("Sample.Person", "Name = ?", new Object[] {"Query Me"});
    assertEquals(id, ((Persistent) it.next()).getId().toString());
    assertFalse(it.hasNext());
    String byName = "select Sample.Person.%ID from Sample.Person where Name LIKE ? order by Name";
    // The full SELECT returns objects for the %ID column in Name order: Query Me, then Query You.
    it = db.openByQuery(byName, new Object[] {"Query%"});
    assertEquals("Query Me", get(it.next(), "Name"));
    // the same query again while the first is read
    Iterator again = db.openByQuery(byName, new Object[] {"Query Y%"});
    assertEquals("Query You", get(again.next(), "Name"));
    assertFalse(again.hasNext());
    // The first iterator still yields its second row after the second query ran, so the two
    // queries keep separate state.
    assertEquals("Query You", get(it.next(), "Name"));
    assertFalse(it.hasNext());
  }

  @Test
  public void writesAndReadsStreams() throws Exception {
    Persistent p = (Persistent) person.newInstance((String) null);
    set(p, "Name", "Streamer");
    QuickDatabase qdb = (QuickDatabase) db;
    // Photo takes bytes through an output stream and Notes takes characters through a writer, both
    // written before the save.
    qdb.getOutputStream(property(p, "Photo").getCacheObject()).write(new byte[] {1, 2, 3});
    qdb.getWriter(property(p, "Notes").getCacheObject()).write("Some notes".toCharArray());
    p.save();

    Database other = light();
    try {
      Object q = other.getCacheClass("Sample.Person").openObject(p.getId());
      byte[] photo = new byte[10];
      // The buffer is larger than the data, so read returns 3, the number of bytes written.
      int n = ((QuickDatabase) other).getInputStream(property(q, "Photo").getCacheObject()).read(photo, 0, 10);
      assertEquals(3, n);
      assertEquals(3, photo[2]);
      char[] notes = new char[20];
      n = ((QuickDatabase) other).getReader(property(q, "Notes").getCacheObject()).read(notes, 0, 20);
      // n is the number of chars read, and only those form the string.
      assertEquals("Some notes", new String(notes, 0, n));
    } finally {
      other.close();
    }
  }

  @Test
  public void transactionsFollowTheConnectionsAutocommit() throws Exception {
    db.transactionStart();
    String id = newPerson("Rolled back", 1);
    // The rollback undoes the save made after transactionStart, so a separate connection finds no
    // row.
    db.transactionRollback();
    assertNull(sqlName(id));
    db.transactionStart();
    id = newPerson("Committed", 1);
    db.transactionCommit();
    // After the commit a separate connection sees the row.
    assertEquals("Committed", sqlName(id));
  }

  @Test
  public void theObjectCacheKeepsOneObjectPerRowWhenOn() throws Exception {
    String id = newPerson("Cached", 1);
    QuickDatabase cached = (QuickDatabase) db;
    // With the default object cache, opening the same id twice gives the very same object.
    assertSame(cached.openCacheObject("Sample.Person", id), cached.openCacheObject("Sample.Person", id));
    // The property is read when the database is built, so it is cleared as soon as light returns,
    // even on failure, leaving later databases cached.
    System.setProperty("com.selberix.cache.type", "NONE");
    QuickDatabase uncached;
    try {
      uncached = (QuickDatabase) light();
    } finally {
      System.clearProperty("com.selberix.cache.type");
    }
    try {
      // Without the cache each open makes a new object.
      assertNotSame(uncached.openCacheObject("Sample.Person", id), uncached.openCacheObject("Sample.Person", id));
    } finally {
      uncached.close();
    }
  }
  @Test
  public void opensThePersonTheFullBindingSaved() throws Exception {
    // A full-binding database with the same proxies creates the row through the generated setters,
    // called by reflection.
    Database full = withProxies(CacheDatabase.getDatabase(url, "_SYSTEM", "SYS", CacheDatabase.NONE));
    String id;
    try {
      Class fullPerson = full.getCacheClass("Sample.Person").getJavaClass();
      Object p = fullPerson.getConstructor(Database.class).newInstance(full);
      fullPerson.getMethod("setName", String.class).invoke(p, "Grace");
      fullPerson.getMethod("setAge", Integer.class).invoke(p, 85);
      fullPerson.getMethod("save").invoke(p);
      id = fullPerson.getMethod("getId").invoke(p).toString();
    } finally {
      full.close();
    }
    Class lightPerson = person.getJavaClass();
    // The proxy's static _open loads that row in the light binding, and its getters must return
    // the values the full binding saved.
    Object q = lightPerson.getMethod("_open", Database.class, Id.class).invoke(null, db, new Id(id));
    assertEquals("Grace", lightPerson.getMethod("getName").invoke(q));
    assertEquals(85, lightPerson.getMethod("getAge").invoke(q));
  }

  @Test
  public void methodsStayUnsupported() throws Exception {
    String id = newPerson("No methods", 1);
    try {
      // The light binding runs no server methods: the class method here and the instance method
      // below both throw CacheException with Not supported.
      db.runClassMethod("Sample.Person", "%ExistsId", new Dataholder[] {new Dataholder(id)}, 0);
      fail("ran a class method");
    } catch (CacheException e) {
      assertTrue(e.getMessage().contains("Not supported"));
    }
    try {
      ((ObjectHandle) person.openObject(new Id(id))).getProxy().runInstanceMethod("%Reload", new Dataholder[0], 0);
      fail("ran an instance method");
    } catch (CacheException e) {
      assertTrue(e.getMessage().contains("Not supported"));
    }
  }
}
