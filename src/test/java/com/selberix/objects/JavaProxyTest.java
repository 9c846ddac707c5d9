/*
 * Generates Java source for server classes, compiles and loads it with CacheClassLoader, and calls
 * the results by reflection. Each test gets its own Database and temporary directory. The loader
 * writes classes under bin, uses sources under src, and is given to the Database through
 * setClassLoader, so getJavaClass goes through it. The last test runs CacheClassLoader.main on a
 * source folder of its own.
 */
package com.selberix.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.selberix.WithStandIn;
import com.selberix.cache.CacheClassLoader;

/** Java proxies generated from the server, compiled and loaded by CacheClassLoader, then used. */
public class JavaProxyTest extends WithStandIn {
  private Database db;
  private Path dir;

  /** A database of its own for each test: it keeps the Java classes it found. */
  @Before
  public void open() throws Exception {
    db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS", CacheDatabase.NONE);
    dir = Files.createTempDirectory("proxies");
  }

  @After
  public void close() throws Exception {
    db.close();
  }

  @Test
  public void generatesCompilesLoadsAndUsesPersonProxy() throws Exception {
    String src = dir.resolve("src").toString();
    // Generating Person also writes Address, which Person refers to, so two files come back.
    String[] files = db.utilities().generateClass("Sample.Person", src + File.separator);
    assertEquals(2, files.length);
    assertTrue(new File(src, "Sample/Person.java").exists());
    assertTrue(new File(src, "Sample/Address.java").exists());

    CacheClassLoader loader = new CacheClassLoader(getClass().getClassLoader(), dir.resolve("bin").toString(), src, db);
    db.setClassLoader(loader);
    Class person = loader.loadClass("Sample.Person");
    // Built from the Database; the setters take String and Integer, and save stores the object.
    Object p = person.getConstructor(Database.class).newInstance(db);
    person.getMethod("setName", String.class).invoke(p, "Ann");
    person.getMethod("setAge", Integer.class).invoke(p, 41);
    person.getMethod("save").invoke(p);
    String id = person.getMethod("getId").invoke(p).toString();

    // _open is static, hence the null target; it reopens the saved object by Id on the same
    // Database.
    Object q = person.getMethod("_open", Database.class, Id.class).invoke(null, db, new Id(id));
    assertEquals("Ann", person.getMethod("getName").invoke(q));
    assertEquals(41, person.getMethod("getAge").invoke(q));
    // Both static checks take the Database and are expected to finish without throwing.
    person.getMethod("checkAllFieldsValid", Database.class).invoke(null, db);
    person.getMethod("checkAllMethods", Database.class).invoke(null, db);
    // the class's own and inherited server methods
    assertEquals(String.class, person.getMethod("Describe").getReturnType());
    // Server methods named with % appear with a sys_ prefix, and class methods are static with the
    // Database as their first parameter.
    assertEquals(Boolean.TRUE, person.getMethod("sys_ExistsId", Database.class, String.class).invoke(null, db, id));
    assertEquals("Sample.Person", person.getMethod("sys_ClassName", Database.class, Boolean.class).invoke(null, db, true));
  }

  @Test
  public void loaderGeneratesFromTheServerOneClassAfterAnother() throws Exception {
    // no files yet: each class is generated, compiled and defined; both in package Sample
    db.setClassLoader(new CacheClassLoader(getClass().getClassLoader(), dir.resolve("bin").toString(),
        dir.resolve("src").toString(), db));
    // Address is asked for first and Person next. Person's getHome returns that same loaded
    // Address class.
    Class address = db.getCacheClass("Sample.Address").getJavaClass();
    Class person = db.getCacheClass("Sample.Person").getJavaClass();
    assertEquals(address, person.getMethod("getHome").getReturnType());
    assertEquals("Sample", person.getPackage().getName());
  }

  @Test
  public void mainCompilesAndLoadsFromAScratchFolder() throws Exception {
    Path scratch = Files.createTempDirectory("scratch");
    Files.createDirectories(scratch.resolve("demo"));
    Files.writeString(scratch.resolve("demo/Hello.java"), "package demo;\npublic class Hello {\n}\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    System.setOut(new PrintStream(out, true));
    try {
      // main takes a source folder and a class name. It compiles into build under that folder and
      // prints the loaded class's name.
      CacheClassLoader.main(new String[] {scratch.toString(), "demo.Hello"});
    } finally {
      System.setOut(old);
    }
    assertEquals("demo.Hello", out.toString().trim());
    assertTrue(Files.exists(scratch.resolve("build/demo/Hello.class")));
  }
}
