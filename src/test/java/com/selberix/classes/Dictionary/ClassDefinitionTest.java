/*
 * Defines Sample.Car entirely through the dictionary proxies: a ClassDefinition with property,
 * method, index and storage definitions inserted into its relationships. The class is then saved,
 * reopened and checked member by member. It is also listed by the Summary query, compiled, used to
 * create objects that hit its unique index, and finally deleted. A single connection is opened
 * before all tests and closed after them through a static field. The names helper pulls each
 * relationship member's name from whichever definition type it is.
 */
package com.selberix.classes.Dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.Writer;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.selberix.WithStandIn;
import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.classes.RelationshipObject;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;

/** A class defined through the dictionary proxies, saved, read back, queried, compiled and deleted. */
public class ClassDefinitionTest extends WithStandIn {
  private static Database db;

  @BeforeClass
  public static void open() throws Exception {
    db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
  }

  @AfterClass
  public static void close() throws Exception {
    db.close();
  }

  /**
   * Each member must be one of the five definition types; anything else fails the last cast with
   * ClassCastException. Names are returned in the order values() yields them.
   */
  private static List<String> names(RelationshipObject members) throws Exception {
    List<String> names = new ArrayList<>();
    for (Object m : members.values()) {
      names.add(m instanceof PropertyDefinition ? ((PropertyDefinition) m).getName()
          : m instanceof MethodDefinition ? ((MethodDefinition) m).getName()
          : m instanceof IndexDefinition ? ((IndexDefinition) m).getName()
          : m instanceof StorageDefinition ? ((StorageDefinition) m).getName()
          : ((StorageSQLMapDefinition) m).getName());
    }
    return names;
  }

  @Test
  public void definesSavesOpensQueriesCompilesAndDeletesAClass() throws Exception {
    ClassDefinition car = new ClassDefinition(db);
    car.setName("Sample.Car");
    car.setSuper("%Persistent");
    for (String[] p : new String[][] {{"Make", "%String"}, {"Doors", "%Integer"}}) {
      PropertyDefinition prop = new PropertyDefinition(db);
      prop.setName(p[0]);
      prop.setType(p[1]);
      // insert only adds the definition to the in-memory relationship; nothing reaches the server
      // until car.save().
      car.getProperties().insert(prop);
    }
    MethodDefinition honk = new MethodDefinition(db);
    honk.setName("Honk");
    honk.setFormalSpec("times:%Integer=1");
    honk.setReturnType("%String");
    // The method body is written as text through a Writer, which is closed before the method is
    // inserted into the class.
    Writer body = honk.getImplementationOut();
    body.write(" quit \"beep\"");
    body.close();
    car.getMethods().insert(honk);
    IndexDefinition byMake = new IndexDefinition(db);
    byMake.setName("MakeIndex");
    byMake.setProperties("Make");
    // This unique index on Make is what makes the second VW save fail later in the test.
    byMake.setUnique(Boolean.TRUE);
    car.getIndices().insert(byMake);
    StorageDefinition storage = new StorageDefinition(db);
    storage.setName("Default");
    StorageSQLMapDefinition map = new StorageSQLMapDefinition(db);
    map.setName("Master");
    map.setType("data");
    storage.getSQLMaps().insert(map);
    car.getStorages().insert(storage);
    car.save();
    // The saved definition is closed, so the _open below reads the class back from the server.
    car._close();

    ClassDefinition opened = (ClassDefinition) ClassDefinition._open(db, new Id("Sample.Car"));
    assertEquals("%Persistent", opened.getSuper());
    // The properties read back as Doors, Make, although they were inserted as Make, then Doors.
    assertEquals(List.of("Doors", "Make"), names(opened.getProperties()));
    assertEquals(List.of("Honk"), names(opened.getMethods()));
    IndexDefinition index = (IndexDefinition) opened.getIndices().values().iterator().next();
    assertEquals("Make", index.getProperties());
    assertEquals(Boolean.TRUE, index.getUnique());
    StorageDefinition st = (StorageDefinition) opened.getStorages().values().iterator().next();
    assertEquals(List.of("Master"), names(st.getSQLMaps()));
    assertEquals("Sample.Car||Default||Master", ((StorageSQLMapDefinition) st.getSQLMaps().values().iterator().next()).getId().toString());

    // the defined class beside the stand-in's own classes, which read back as well
    List<String> classes = new ArrayList<>();
    // The Summary query yields a java.sql.ResultSet, read here by its Name column until next
    // returns false.
    for (ResultSet rs = ClassDefinition.query_Summary(db).execute(); rs.next();)
      classes.add(rs.getString("Name"));
    assertTrue(classes.containsAll(List.of("Sample.Car", "Sample.Person")));
    ClassDefinition person = (ClassDefinition) ClassDefinition._open(db, new Id("Sample.Person"));
    // The sample class's super reads back in the long form %Library.Persistent, while Car's reads
    // back as it was set, %Persistent.
    assertEquals("%Library.Persistent", person.getSuper());
    assertTrue(names(person.getProperties()).containsAll(List.of("Name", "Home", "Notes")));
    assertEquals(List.of("Describe"), names(person.getMethods()));

    // The compile output must mention the class. After the compile, %New on Sample.Car returns an
    // object whose class reports the defined fields.
    assertTrue(db.utilities().compileCacheClass("Sample.Car", "ck").contains("Compiling class Sample.Car"));
    CacheObject obj = db.runClassMethod("Sample.Car", "%New", new Dataholder[0], Database.RET_OBJECT).getCacheObject();
    assertNotNull(obj);
    assertEquals("Sample.Car", obj.getCacheClass().getName());
    assertNotNull(obj.getCacheClass().getField("Doors"));
    // the unique index refuses a second car of the same make
    obj.getCacheClass().getField("Make").set(obj.getOref(), "VW");
    obj.save();
    CacheObject twin = db.runClassMethod("Sample.Car", "%New", new Dataholder[0], Database.RET_OBJECT).getCacheObject();
    twin.getCacheClass().getField("Make").set(twin.getOref(), "VW");
    try {
      twin.save();
      // Reached only if the second save of the same make succeeds.
      fail();
    } catch (CacheException e) {
      // The error message must name the index; it is compared upper case, and the message is shown
      // if the check fails.
      assertTrue(e.getMessage(), e.getMessage().toUpperCase().contains("MAKEINDEX"));
    }

    // Deleting the class also removes its property definitions, as the exists check on
    // Sample.Car||Make shows.
    ClassDefinition.delete(db, new Id("Sample.Car"));
    assertFalse(ClassDefinition.exists(db, new Id("Sample.Car")));
    assertFalse(PropertyDefinition.exists(db, new Id("Sample.Car||Make")));
  }
}
