package com.selberix.objects.example;

import java.sql.Date;
import java.sql.ResultSet;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.classes.Persistent;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.CacheQuery;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.reflect.CacheClass;

/**
 * The object binding in a few steps, against a running server (the stand-in, see README): makes a
 * Sample.Person with its home address, saves it, opens it again by id on a second Database, runs a
 * class method and the class query ByName, and prints what came back.
 *
 * <p>
 * Argument: the server URL, by default jdbc:Cache://127.0.0.1:1972/USER (user _SYSTEM, password
 * SYS).
 */
public class Example {
  public static void main(String[] args) throws Exception {
    String url = args.length > 0 ? args[0] : "jdbc:Cache://127.0.0.1:1972/USER";

    // A new person and its address, set through the fields of their classes, then saved.
    Database db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    CacheClass person = db.getCacheClass("Sample.Person");
    CacheClass address = db.getCacheClass("Sample.Address");
    CacheObject home = db.runClassMethod("Sample.Address", "%New", new Dataholder[0], Database.RET_OBJECT).getCacheObject();
    address.getField("Street").set(home.getOref(), "12 Elm Street");
    address.getField("City").set(home.getOref(), "Boston");
    CacheObject smith = db.runClassMethod("Sample.Person", "%New", new Dataholder[0], Database.RET_OBJECT).getCacheObject();
    person.getField("Name").set(smith.getOref(), "Smith,John");
    person.getField("Age").set(smith.getOref(), Integer.valueOf(42));
    person.getField("DOB").set(smith.getOref(), Date.valueOf("1983-04-12"));
    person.getField("Home").set(smith.getOref(), home);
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

    // A class method, the class query ByName and an SQL query for the address.
    Dataholder exists = db2.runClassMethod("Sample.Person", "%ExistsId", new Dataholder[] {new Dataholder(id)}, Database.RET_PRIM);
    System.out.println("%ExistsId(" + id + "): " + exists.getBooleanValue());
    CacheQuery byName = new CacheQuery(db2, "Sample.Person", "ByName");
    for (ResultSet rs = byName.execute("Smith"); rs.next();)
      System.out.println("ByName(\"Smith\"): " + rs.getString("ID") + " " + rs.getString("Name") + ", " + rs.getInt("Age"));
    byName.close();
    CacheQuery where = new CacheQuery(db2, "SELECT Home_Street, Home_City FROM Sample.Person WHERE ID = ?");
    for (ResultSet rs = where.execute(id); rs.next();)
      System.out.println("Home: " + rs.getString(1) + ", " + rs.getString(2));
    where.close();

    db2.close();
    db.close();
  }
}
