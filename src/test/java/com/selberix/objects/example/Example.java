package com.selberix.objects.example;

import java.io.File;
import java.sql.Date;
import java.sql.ResultSet;
import java.util.List;

import com.selberix.cache.CacheClassLoader;
import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.classes.CharacterStream;
import com.selberix.classes.ObjectHandle;
import com.selberix.classes.Persistent;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.CacheQuery;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.IntegerHolder;
import com.selberix.objects.reflect.CacheClass;

/**
 * The object binding in a few steps, against a running server (the stand-in, see README): makes a
 * Sample.Person with its home address, a list of favourite colours and a notes stream, saves it,
 * opens it again by id on a second Database, runs a class method and the class query ByName, opens
 * the same person with the light binding, and prints what came back. Given a folder, it also
 * generates the Java proxy Sample.Person into it, has CacheClassLoader compile and load it, and uses
 * it.
 *
 * <p>
 * Arguments: the server URL, by default jdbc:Cache://127.0.0.1:1972/USER (user _SYSTEM, password
 * SYS); optionally a folder for the generated proxies.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    String url = args.length > 0 ? args[0] : "jdbc:Cache://127.0.0.1:1972/USER";

    // A new person and its address, set through the fields of their classes, then saved.
    Database db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    CacheClass person = db.getCacheClass("Sample.Person");
    CacheClass address = db.getCacheClass("Sample.Address");
    // The address is made on its own and then assigned to Home below, so saving smith stores it
    // with him.
    CacheObject home = db.runClassMethod("Sample.Address", "%New", new Dataholder[0], Database.RET_OBJECT).getCacheObject();
    address.getField("Street").set(home.getOref(), "12 Elm Street");
    address.getField("City").set(home.getOref(), "Boston");
    CacheObject smith = db.runClassMethod("Sample.Person", "%New", new Dataholder[0], Database.RET_OBJECT).getCacheObject();
    person.getField("Name").set(smith.getOref(), "Smith,John");
    person.getField("Age").set(smith.getOref(), Integer.valueOf(42));
    person.getField("DOB").set(smith.getOref(), Date.valueOf("1983-04-12"));
    person.getField("Home").set(smith.getOref(), home);
    // A list property is a java.util.List, a stream property a stream object.
    List colors = (List) person.getField("FavoriteColors").get(smith.getOref());
    colors.add("red");
    colors.add("green");
    ((CharacterStream) person.getField("Notes").get(smith.getOref()))._write("Likes long walks.");
    // One save stores the person, its address, its colours and its notes.
    smith.save();
    String id = smith.getId().toString();
    System.out.println("Saved Sample.Person " + id);

    // A second Database, on a connection of its own, opens it by id; without a generated Java
    // proxy for Sample.Person the object comes as a Persistent.
    Database db2 = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    CacheClass person2 = db2.getCacheClass("Sample.Person");
    Persistent opened = (Persistent) person2.openObject(new Id(id));
    System.out.println("Opened " + id + ": " + person2.getField("Name").get(opened) + ", age "
      + person2.getField("Age").get(opened) + ", born " + person2.getField("DOB").get(opened));
    System.out.println("FavoriteColors: " + person2.getField("FavoriteColors").get(opened));
    CharacterStream notes = (CharacterStream) person2.getField("Notes").get(opened);
    System.out.println("Notes: " + notes._read(new IntegerHolder(1000)));

    // A class method, the class query ByName and an SQL query for the address.
    Dataholder exists = db2.runClassMethod("Sample.Person", "%ExistsId", new Dataholder[] {new Dataholder(id)}, Database.RET_PRIM);
    System.out.println("%ExistsId(" + id + "): " + exists.getBooleanValue());
    CacheQuery byName = new CacheQuery(db2, "Sample.Person", "ByName");
    // The argument of execute is the query's own parameter.
    for (ResultSet rs = byName.execute("Smith"); rs.next();)
      System.out.println("ByName(\"Smith\"): " + rs.getString("ID") + " " + rs.getString("Name") + ", " + rs.getInt("Age"));
    byName.close();
    // The embedded Home's properties are columns of the person's table, named Home_Street and
    // Home_City.
    CacheQuery where = new CacheQuery(db2, "SELECT Home_Street, Home_City FROM Sample.Person WHERE ID = ?");
    for (ResultSet rs = where.execute(id); rs.next();)
      System.out.println("Home: " + rs.getString(1) + ", " + rs.getString(2));
    where.close();
    db2.close();

    // The light binding reads the same person from its table and child tables; there a
    // collection property comes as a plain Java collection.
    Database light = CacheDatabase.getLightDatabase(url, "_SYSTEM", "SYS");
    CacheClass person3 = light.getCacheClass("Sample.Person");
    // The light binding opens by the same id the object binding gave.
    Object quick = person3.openObject(new Id(id));
    Object quickHome = person3.getField("Home").get(quick);
    System.out.println("Light binding, " + id + ": " + person3.getField("Name").get(quick) + ", age "
      + person3.getField("Age").get(quick) + ", born " + person3.getField("DOB").get(quick) + ", lives in "
      + light.getCacheClass("Sample.Address").getField("City").get(quickHome) + ", likes "
      + ((ObjectHandle) quick).getProxy().getProperty(-1, 0, 0, "FavoriteColors").getCollection());
    light.close();

    // The proxy part runs only when a folder is given as the second argument.
    if (args.length > 1) {
      // The Java proxy of Sample.Person (and of Sample.Address, which it uses) generated from the
      // server into <folder>/src; CacheClassLoader compiles it into <folder>/bin and loads it.
      String src = args[1] + File.separator + "src";
      // generateClass takes a folder prefix, hence the trailing separator.
      for (String file : db.utilities().generateClass("Sample.Person", src + File.separator))
        System.out.println("Generated " + file);
      CacheClassLoader loader = new CacheClassLoader(Example.class.getClassLoader(), args[1] + File.separator + "bin", src, db);
      // Set before loading, so the database hands out objects of the loaded proxy class.
      db.setClassLoader(loader);
      Class proxy = loader.loadClass("Sample.Person");
      Object jones = proxy.getConstructor(Database.class).newInstance(db);
      proxy.getMethod("setName", String.class).invoke(jones, "Jones,Mary");
      proxy.getMethod("setAge", Integer.class).invoke(jones, Integer.valueOf(35));
      proxy.getMethod("save").invoke(jones);
      Id jonesId = (Id) proxy.getMethod("getId").invoke(jones);
      // _open is static, hence the null target; it reads the saved Jones back.
      Object again = proxy.getMethod("_open", Database.class, Id.class).invoke(null, db, jonesId);
      System.out.println("Proxy " + proxy.getName() + ", " + jonesId + ": " + proxy.getMethod("getName").invoke(again)
        + ", age " + proxy.getMethod("getAge").invoke(again));
    }
    // db is closed last because the proxy part above still uses it.
    db.close();
  }
}
