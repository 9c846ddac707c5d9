/*
 * Checks embedded serial objects and ObjectDump with the sample classes' Java proxies generated by
 * a CacheClassLoader. The loader writes into bin and src folders under a fresh temporary directory
 * made for each test. Every connection is built by open with that loader, including the second
 * ones made inside tests. setUp must create dir before calling open, because open resolves the
 * folders from it. The saved helper creates, ages and saves a person.
 */
package com.selberix.classes;

import static com.selberix.classes.DataTypeCollectionsTest.newPerson;
import static com.selberix.classes.DataTypeCollectionsTest.property;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.selberix.WithStandIn;
import com.selberix.cache.CacheClassLoader;
import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.ObjectDump;
import com.selberix.objects.reflect.CacheClass;

/** Embedded objects and the object dump, with the sample classes' proxies generated from the server. */
public class ProxiedObjectsTest extends WithStandIn {
  private Database db;
  private Path dir;

  private Database open() throws Exception {
    Database d = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    // The loader gets the parent class loader, the bin and src folder paths, and the connection it
    // serves.
    d.setClassLoader(new CacheClassLoader(getClass().getClassLoader(), dir.resolve("bin").toString(),
        dir.resolve("src").toString(), d));
    return d;
  }

  @Before
  public void setUp() throws Exception {
    dir = Files.createTempDirectory("proxies");
    db = open();
  }

  @After
  public void tearDown() throws Exception {
    // Only the setUp connection is closed here; connections opened inside a test are closed by
    // that test.
    db.close();
  }

  private static CacheObject saved(Database db, String name, int age) throws CacheException {
    CacheObject p = newPerson(db, name);
    db.getCacheClass("Sample.Person").getField("Age").set(p.getOref(), Integer.valueOf(age));
    p.save();
    return p;
  }

  @Test
  public void embeddedObjectIsASerialObjectSavedWithItsContainer() throws Exception {
    CacheClass person = db.getCacheClass("Sample.Person");
    CacheObject p = saved(db, "Nomad", 20);
    Persistent opened = (Persistent) person.openObject(p.getId());
    // Read through the opened Persistent, the Home field comes back as a SerialObject.
    SerialObject home = (SerialObject) person.getField("Home").get(opened);
    assertEquals("Sample.Address", home._className(Boolean.TRUE));
    db.getCacheClass("Sample.Address").getField("City").set(home, "Oslo");
    // Changing the embedded City marks the containing person as modified, so _isModified returns
    // 1.
    assertEquals(Integer.valueOf(1), opened._isModified());
    // Only the container is saved; the embedded address goes with it, as the read on the second
    // connection shows.
    opened._save();

    Database db2 = open();
    Persistent again = (Persistent) db2.getCacheClass("Sample.Person").openObject(new Id(p.getId().toString()));
    Object home2 = db2.getCacheClass("Sample.Person").getField("Home").get(again);
    assertEquals("Oslo", db2.getCacheClass("Sample.Address").getField("City").get(home2));
    db2.close();
  }

  @Test
  public void dumpPrintsFieldsEmbeddedAndReferencedObjectsAndCollectionsOneFieldALine() throws Exception {
    CacheClass person = db.getCacheClass("Sample.Person");
    CacheObject jo = saved(db, "Jo", 30);
    CacheObject max = saved(db, "Max", 33);
    // Max's Home is reached through the property helper, and its City set to Rome, before max is
    // saved again.
    db.getCacheClass("Sample.Address").getField("City").set(property(db, max, "Home"), "Rome");
    // Spouse refers to jo, so the dump prints Jo's fields nested under Spouse.
    person.getField("Spouse").set(max.getOref(), jo);
    ((ListOfDataTypes) property(db, max, "FavoriteColors")).add("red");
    ((ArrayOfDataTypes) property(db, max, "Phones")).put("home", "555-1");
    max.save();
    Persistent opened = (Persistent) person.openObject(max.getId());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new ObjectDump(opened).dump(out);
    // Carriage returns are dropped so the lines match whatever line separator the dump writes.
    String dump = out.toString().replace("\r", "");
    // Nested fields appear tab-indented under their field name, and an unset Street prints as
    // null. Collection elements print one per line, with array entries as key=value. The empty
    // Friends and Addresses print only their heading line.
    for (String line : new String[] {"Name: Max", "Age: 33", "Home: \n\tStreet: null\n\tCity: Rome",
        "Spouse: \n\tName: Jo\n\tAge: 30", "FavoriteColors: \n\tred", "Phones: \n\thome=555-1", "Friends: \nAddresses: "}) {
      // Requiring a newline after each expected piece stops a prefix from matching, so "Age: 33"
      // would not match a line "Age: 330".
      assertTrue(line + " in\n" + dump, dump.contains(line + "\n"));
    }
  }
}
