/*
 * Tests the object binding end to end. Objects are made through %New as CacheObjects, their
 * properties are set by the class's CacheFields using orefs, and they are saved and read back
 * through a second Database. Each test opens its own Database with default settings, so opened
 * objects come back as the generic Persistent and SerialObject wrappers. Further tests cover
 * openByQuery, importing a class in a two-level package with ObjectDump, and transaction rollback.
 */
package com.selberix.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import com.selberix.WithStandIn;
import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.ObjectHandle;
import com.selberix.classes.Persistent;
import com.selberix.classes.SerialObject;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;

/**
 * The full object binding (JBindDatabase) against the stand-in server: objects made with %New,
 * their properties set through the class's fields, saved, and read back on a second connection.
 */
public class ObjectBindingTest extends WithStandIn {
  private static CacheObject newObject(Database db, String cls) throws CacheException {
    // RET_OBJECT makes runClassMethod hand back the new instance as a CacheObject.
    return db.runClassMethod(cls, "%New", new Dataholder[0], Database.RET_OBJECT).getCacheObject();
  }

  /** An object-valued property, read through the slots the class's field gives. */
  private static CacheObject objectProperty(Database db, CacheObject obj, String cls, String name)
    throws CacheException {
    CacheField f = db.getCacheClass(cls).getField(name);
    return obj.getProperty(f.getII(), f.getJJ(), 1, name).getCacheObject();
  }

  @Test
  public void savedPersonOpensByIdOnAnotherDatabase() throws Exception {
    Database db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    CacheClass person = db.getCacheClass("Sample.Person");
    CacheObject smith = newObject(db, "Sample.Person");
    person.getField("Name").set(smith.getOref(), "Smith");
    person.getField("Age").set(smith.getOref(), Integer.valueOf(42));
    // DOB takes a java.sql.Date and reads back equal on the other connection.
    person.getField("DOB").set(smith.getOref(), Date.valueOf("1980-05-17"));
    // Home is fetched as its own object so City can be set on it in place; that change is saved
    // along with smith.
    CacheObject home = objectProperty(db, smith, "Sample.Person", "Home");
    db.getCacheClass("Sample.Address").getField("City").set(home.getOref(), "Boston");
    CacheObject jones = newObject(db, "Sample.Person");
    person.getField("Name").set(jones.getOref(), "Jones");
    // Spouse is set to the jones CacheObject itself. Saving smith also gives jones an id, as the
    // next assertion checks.
    person.getField("Spouse").set(smith.getOref(), jones);
    assertEquals(1, smith.save());
    String id = smith.getId().toString();
    assertFalse(jones.getId().toString().equals(""));

    Database db2 = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    CacheClass person2 = db2.getCacheClass("Sample.Person");
    Persistent opened = (Persistent) person2.openObject(new Id(id));
    assertEquals("Smith", person2.getField("Name").get(opened));
    // Age is compared as text, so the Java type of the value read is not pinned down.
    assertEquals("42", String.valueOf(person2.getField("Age").get(opened)));
    assertEquals(Date.valueOf("1980-05-17"), person2.getField("DOB").get(opened));
    // no generated proxies: the embedded object comes as SerialObject
    SerialObject home2 = (SerialObject) person2.getField("Home").get(opened);
    assertEquals("Boston", db2.getCacheClass("Sample.Address").getField("City").get(home2));
    // Spouse is read from the CacheObject behind the Persistent wrapper, and its Name is then read
    // by oref.
    CacheObject spouse = objectProperty(db2, opened.getProxy(), "Sample.Person", "Spouse");
    assertEquals("Jones", person2.getField("Name").get(spouse.getOref()));
    db2.close();
    db.close();
  }

  /** A failed %Save comes back as an error %Status, which the client decomposes (BJ) and throws. */
  @Test
  public void saveWithoutRequiredPropertyThrowsServerMessage() throws Exception {
    Database db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    try {
      newObject(db, "Sample.Person").save();
      fail("saved without the required Name");
    } catch (CacheException e) {
      // Only the tail of the server's text is matched, which names the missing property.
      assertTrue(e.getMessage(), e.getMessage().contains("Name' required"));
    }
    db.close();
  }

  /** openByQuery gives the objects whose IDs the query selects, as Java objects of the class. */
  @Test
  public void openByQueryIteratesSelectedObjects() throws Exception {
    Database db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    CacheClass person = db.getCacheClass("Sample.Person");
    for (String name : new String[] {"Query A", "Query B", "Other"}) {
      CacheObject obj = newObject(db, "Sample.Person");
      person.getField("Name").set(obj.getOref(), name);
      obj.save();
    }
    List names = new ArrayList();
    // This form takes a class and a WHERE clause with ? parameters. ORDER BY fixes the order, and
    // the LIKE leaves "Other" out.
    for (Iterator it = db.openByQuery("Sample.Person", "Name LIKE ? ORDER BY Name", new Object[] {"Query%"}); it.hasNext();)
      names.add(person.getField("Name").get(it.next()));
    assertEquals(Arrays.asList("Query A", "Query B"), names);
    try {
      // Full SQL must select %ID qualified by its table, or openByQuery throws.
      db.openByQuery("SELECT %ID FROM Sample.Person");
      fail("unqualified %ID");
    } catch (CacheException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("not fully quilified %ID"));
    }
    db.close();
  }

  /** A class in a two-level package (table VObj_Deep.Gear) opens by query; its dump has each field once. */
  @Test
  public void subclassInTwoLevelPackageOpensByQueryAndDumps() throws Exception {
    Database db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    // One file defines both classes: Gear, in package VObj.Deep, extends Part, in VObj.
    Path cls = Files.writeString(Files.createTempFile("gear", ".cls"), "Class VObj.Part Extends %Persistent\n{\n"
        + "Property Label As %String;\n}\nClass VObj.Deep.Gear Extends VObj.Part\n{\nProperty Extra As %String;\n}\n");
    db.utilities().importClass(cls.toString(), "ck");
    CacheObject gear = newObject(db, "VObj.Deep.Gear");
    db.getCacheClass("VObj.Deep.Gear").getField("Label").set(gear.getOref(), "L-1");
    gear.save();
    Iterator it = db.openByQuery("VObj.Deep.Gear", "Label = ?", new Object[] {"L-1"});
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new ObjectDump((ObjectHandle) it.next()).dump(out);
    // The dump lists the inherited Label, then Extra, each once, with the unset Extra printed as
    // null. Carriage returns are removed so the check holds on any line separator.
    assertEquals("Label: L-1\nExtra: null\n", out.toString().replace("\r", ""));
    db.close();
  }

  /** An object saved inside a transaction is gone after the rollback. */
  @Test
  public void rollbackDropsObjectSavedInTransaction() throws Exception {
    Database db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    db.transactionStart();
    CacheObject temp = newObject(db, "Sample.Person");
    db.getCacheClass("Sample.Person").getField("Name").set(temp.getOref(), "Temp");
    temp.save();
    Id id = temp.getId();
    // The save is seen on the same connection inside the transaction; after the rollback it is
    // gone.
    assertTrue(((SysDatabase) db).existsObject("Sample.Person", id));
    db.transactionRollback();
    assertFalse(((SysDatabase) db).existsObject("Sample.Person", id));
    db.close();
  }
}
