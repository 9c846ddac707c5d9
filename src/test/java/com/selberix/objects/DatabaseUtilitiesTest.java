/*
 * Drives db.utilities() against one Database shared by the class and opened in NONE mode, with
 * class sources written to a temporary directory. The main test relies on its steps running in
 * order. A class is imported without compiling and shown unusable, then compiled, populated and
 * exported. Later imports refer to classes made in earlier steps. The other two tests check that
 * import failures arrive as CacheException carrying the server's log or compiler message.
 */
package com.selberix.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.selberix.WithStandIn;
import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.classes.ObjectHandle;

/** Importing, compiling, exporting and populating classes through db.utilities(). */
public class DatabaseUtilitiesTest extends WithStandIn {
  /**
   * Shared by all tests and closed once, in close().
   */
  private static Database db;
  private static Path dir;

  @BeforeClass
  public static void open() throws Exception {
    db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS", CacheDatabase.NONE);
    dir = Files.createTempDirectory("utilities");
  }

  @AfterClass
  public static void close() throws Exception {
    db.close();
  }

  /**
   * Writes the text into the temp directory and returns the file's path as a string, which the
   * import calls take.
   */
  private static String write(String name, String text) throws Exception {
    return Files.writeString(dir.resolve(name), text).toString();
  }

  @Test
  public void importsCompilesExportsAndPopulates() throws Exception {
    DatabaseUtilities u = db.utilities();
    String pet = write("Pet.cls", "Class Test.Pet Extends (%Persistent, %Populate)\n{\nProperty Name As %String;\n"
        + "Property Legs As %Integer;\n}\n");
    // A null second argument imports without compiling, which is why %New fails below.
    assertArrayEquals(new String[] {"Test.Pet"}, u.importClass(pet, null));
    try {
      db.runClassMethod("Test.Pet", "%New", new com.selberix.cache.Dataholder[0], Database.RET_OBJECT);
      fail("a class only loaded is not compiled");
    } catch (CacheException expected) {
    }
    assertTrue(u.compileCacheClass("Test.Pet", "ck").contains("Compiling class Test.Pet"));
    // populateClass returns the number of objects made, equal to the count asked for.
    assertEquals(4, u.populateClass("Test.Pet", 4));

    String out = dir.resolve("export.txt").toString();
    u.exportClass("Test.Pet", out, null, false);
    // The export writes types in full, so %Integer comes out as %Library.Integer.
    assertTrue(Files.readString(Path.of(out)).contains("Property Legs As %Library.Integer;"));
    String cdl = dir.resolve("export.cdl").toString();
    u.exportClass("Test.Pet", cdl, "", true);
    // The .cdl export made with "" and true is identical to the plain text export.
    assertEquals(Files.readString(Path.of(out)), Files.readString(Path.of(cdl)));

    Path sub = Files.createDirectories(dir.resolve("classes"));
    Files.writeString(sub.resolve("A.cls"), "Class Test.A Extends %Persistent\n{\nProperty B As Test.B;\n}\n");
    Files.writeString(sub.resolve("B.cls"), "Class Test.B Extends %Persistent\n{\nProperty Name As %String;\n}\n");
    // importDir with "ck" loads and compiles both files of the folder, so Test.A can refer to
    // Test.B.
    u.importDir(sub.toString(), "ck");
    // loadRemoteFile returns the names of the classes it loaded; Test.C depends on Test.A from the
    // previous step.
    assertArrayEquals(new String[] {"Test.C"}, u.loadRemoteFile(write("C.cls",
        "Class Test.C Extends (%Persistent, %Populate)\n{\nProperty A As Test.A;\n}\n"), "ck"));
    assertEquals(2, u.populateClass("Test.C", 2));

    // a subclass's object is in its superclass's extent, and opens through it as what it is
    u.importClass(write("Shapes.cls", "Class Shapes.Shape Extends %Persistent\n{\nProperty Name As %String;\n}\n"
        + "Class Shapes.Circle Extends Shapes.Shape\n{\nProperty Radius As %Integer;\n}\n"), "ck");
    CacheObject circle = db.runClassMethod("Shapes.Circle", "%New", new Dataholder[0], Database.RET_OBJECT).getCacheObject();
    // The cast boxes 3 so that it is passed as an Object.
    circle.getCacheClass().getField("Radius").set(circle.getOref(), (Object) 3);
    circle.save();
    Database db2 = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    // Opening by the superclass on a second connection gives an object whose class is
    // Shapes.Circle, with Radius readable.
    CacheObject opened = db2.runClassMethod("Shapes.Shape", "%OpenId", new Dataholder[] {new Dataholder(circle.getId().toString())},
        Database.RET_OBJECT).getCacheObject();
    assertEquals("Shapes.Circle", opened.getCacheClass().getName());
    assertEquals(3, opened.getCacheClass().getField("Radius").get(opened.getOref()));
    // openObject through the superclass gives an ObjectHandle whose proxy also reports
    // Shapes.Circle.
    ObjectHandle byClass = (ObjectHandle) db2.getCacheClass("Shapes.Shape").openObject(circle.getId());
    assertEquals("Shapes.Circle", byClass.getProxy().getCacheClass().getName());
    db2.close();
  }

  @Test
  public void missingFileGivesTheErrorLog() throws Exception {
    String missing = dir.resolve("none.cls").toString();
    try {
      db.utilities().loadRemoteFile(missing, null);
      fail();
    } catch (CacheException e) {
      // The message from loadRemoteFile holds the path and the server's error log.
      assertTrue(e.getMessage(), e.getMessage().contains("Failed to import file " + missing));
      assertTrue(e.getMessage(), e.getMessage().contains("errorlog: Load started"));
    }
    try {
      // importClass on a path beneath a missing file reports a read error instead.
      db.utilities().importClass(missing + File.separator + "x.cls", null);
      fail();
    } catch (CacheException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Error reading file"));
    }
  }

  @Test
  public void classThatDoesNotCompile() throws Exception {
    // Test.Nobody is defined nowhere, so compiling with "ck" fails and the message carries the
    // compiler's reason.
    String bad = write("Bad.cls", "Class Test.Bad Extends %Persistent\n{\nProperty Owner As Test.Nobody;\n}\n");
    try {
      db.utilities().importClass(bad, "ck");
      fail();
    } catch (CacheException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Failed to import file"));
      assertTrue(e.getMessage(), e.getMessage().contains("'Test.Nobody', which does not exist"));
    }
  }
}
