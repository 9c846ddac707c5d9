/*
 * Runs a walk-through against a server given by host and port, printing each result. It opens one
 * JDBC connection and builds the EJBDB from it; steps 1 to 4 all share that connection.
 * Container.deploy binds the Person home and points JNDI at Container, so step 2's lookups go
 * through it. Each step creates its own people with newPerson and uses their ids, so the rows
 * already in the table do not matter to it. The database object and the connection are closed at
 * the end.
 */
package com.selberix.EJB.example;

import com.selberix.EJB.objects.EJBArrayOfDataTypes;
import com.selberix.EJB.objects.EJBDB;
import com.selberix.EJB.objects.EJBFactory;
import com.selberix.EJB.objects.EJBListOfDataTypes;
import com.selberix.EJB.objects.EJBListOfObjects;
import com.selberix.EJB.objects.StoredProc;
import com.selberix.classes.ObjectHandle;
import com.selberix.classes.Persistent;
import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.QuickStatement;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Id;
import com.selberix.objects.IntegerHolder;
import com.selberix.objects.StringHolder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Runs the EJB helpers' jobs for Sample.Person against a running server, with Container doing
 * the container's part, and prints what each returned.
 * Arguments: host (default 127.0.0.1), port (default 1972).
 */
public class Example {

  public static void main(String[] args) throws Exception {
    String url = "jdbc:Cache://" + (args.length > 0 ? args[0] : "127.0.0.1") + ":"
        + (args.length > 1 ? args[1] : "1972") + "/USER";
    EJBDB edb = new EJBDB();
    edb.con = DriverManager.getConnection(url, "_SYSTEM", "SYS");
    edb.db = CacheDatabase.getDatabase(edb.con);
    // This must run before step 2 creates its InitialContext. deploy sets
    // Context.INITIAL_CONTEXT_FACTORY to Container, so only a context created afterwards resolves
    // names through Container's proxy.
    Container.deploy(edb.con);
    // The ids of Ada and Bob are used again by steps 1 and 2 and are counted after step 2's
    // removal.
    String ada = newPerson(edb.con, "Ada");
    String bob = newPerson(edb.con, "Bob");

    // 1. a server object to its EJB object and back
    ObjectHandle handle = (ObjectHandle) edb.db.getCacheClass("Sample.Person").openObject(new Id(ada));
    Person bean = (Person) EJBFactory.getNewEJBObject(edb, handle);
    System.out.println("1. getNewEJBObject(Sample.Person " + ada + "): " + bean.getClass().getSimpleName()
        + " id " + bean.get_Id() + ", name " + bean.getName());
    // The handle is rebuilt from the bean alone, and the printed class name and id show what it
    // refers to.
    Persistent back = (Persistent) EJBFactory.getNewObjectHandle(edb, bean);
    System.out.println("   getNewObjectHandle: " + back._className(true) + " id " + back.getId());

    // 2. beans from ids, then removed
    Context ctx = new InitialContext();
    String home = PersonHome.class.getName();
    ArrayList beans = new ArrayList();
    // The name must be exactly the key bound by deploy. Any other name makes Container's proxy
    // throw NameNotFoundException, and the proxy only answers lookup and close.
    EJBFactory.getEJBArrayList(Example.class.getClassLoader(), home, ctx, "java:comp/env/ejb/Person",
        new ArrayList(Arrays.asList(ada, bob)), beans);
    ArrayList ids = new ArrayList();
    EJBFactory.getIds(beans, ids, "Id");
    System.out.println("2. getEJBArrayList(" + ada + ", " + bob + "): " + beans.size() + " beans, ids " + ids);
    HashMap ranks = new HashMap();
    ranks.put("first", bob);
    HashMap byRank = new HashMap();
    EJBFactory.getEJBHashMap(Example.class.getClassLoader(), home, ctx, "java:comp/env/ejb/Person", ranks, byRank);
    System.out.println("   getEJBHashMap(first=" + bob + "): first=" + ((Person) byRank.get("first")).getName());
    EJBFactory.removeEJBArrayList(Example.class.getClassLoader(), home, ctx, "java:comp/env/ejb/Person",
        new ArrayList(Arrays.asList(ada, bob)));
    // count reports how many of the two ids still have rows, so the printed number shows what the
    // removal left.
    System.out.println("   removeEJBArrayList: Sample.Person rows left with those ids: " + count(edb.con, ada, bob));

    // 3. collections: data types through QuickStatement, beans through server collections
    String cy = newPerson(edb.con, "Cy");
    QuickStatement qs = ((CacheConnection) edb.con).createQuickStatement();
    EJBListOfDataTypes colors = new EJBListOfDataTypes();
    colors.add("red");
    colors.add("green");
    // Cy's id is the parent key both for storing and for loading the rows again at the next line.
    colors.store("Sample", "Person_FavoriteColors", Types.INTEGER, qs, cy, 0);
    System.out.println("3. EJBListOfDataTypes stored and loaded: "
        + new EJBListOfDataTypes(qs.getListOfDatatypesAsChildTable("Sample", "Person_FavoriteColors", cy, 12, 12, 0)));
    EJBArrayOfDataTypes phones = new EJBArrayOfDataTypes();
    phones.put("home", "555-0101");
    phones.store("Sample", "Person_Phones", Types.VARCHAR, qs, cy, 0);
    System.out.println("   EJBArrayOfDataTypes stored and loaded: "
        + new EJBArrayOfDataTypes(qs.getArrayOfDatatypesAsChildTable("Sample", "Person_Phones", cy, 12, 12, 12, 0)));
    EJBListOfObjects team = new EJBListOfObjects();
    team.add(EJBFactory._open(Example.class.getClassLoader(), Person.class.getName(), cy));
    // The server list object is created first. The same handle is then written by serialStore and
    // read into a fresh list, so the printed name has come back through the server.
    ObjectHandle list = team._newCacheObject(edb);
    team.serialStore(edb, list);
    EJBListOfObjects teamBack = new EJBListOfObjects();
    teamBack.serialLoad(edb, list);
    System.out.println("   EJBListOfObjects through " + list._className(true) + ": "
        + ((Person) teamBack.get(0)).getName());

    // 4. the EJB class of a server class, and an error status
    StringHolder ejbClass = new StringHolder("");
    // The holders carry results out of the call; the printed values are read from their value
    // fields afterwards.
    IntegerHolder kind = new IntegerHolder(Integer.valueOf(0));
    StoredProc.getEJBClassName(edb.con, "Sample.Person", ejbClass, kind);
    System.out.println("4. getEJBClassName(Sample.Person): " + ejbClass.value + ", kind " + kind.value);
    // Only a CacheException is caught here, so any other exception thrown by the call ends main.
    try {
      StoredProc.getEJBClassName(edb.con, "Sample.Nothing", ejbClass, kind);
    } catch (CacheException e) {
      System.out.println("   getEJBClassName(Sample.Nothing): " + e.getMessage());
    }
    // edb.db was built on edb.con, so it is closed while that connection is still open.
    edb.db.close();
    edb.con.close();
  }

  /** Adds a Sample.Person row and returns its id. */
  public static String newPerson(Connection con, String name) throws SQLException {
    try (PreparedStatement ps = con.prepareStatement("INSERT INTO Sample.Person (Name) VALUES (?)")) {
      ps.setString(1, name);
      ps.executeUpdate();
    }
    // The id is read back as the largest ID with that name. If the same name has rows from earlier
    // runs, the query still yields one row, the one with the largest ID.
    try (PreparedStatement ps = con.prepareStatement("SELECT MAX(ID) FROM Sample.Person WHERE Name = ?")) {
      ps.setString(1, name);
      try (ResultSet rs = ps.executeQuery()) {
        rs.next();
        return rs.getString(1);
      }
    }
  }

  /**
   * Counts the rows whose ID is either of the two ids. If both ids are the same, that row counts
   * once.
   */
  static int count(Connection con, String id1, String id2) throws SQLException {
    try (PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM Sample.Person WHERE ID IN (?, ?)")) {
      ps.setString(1, id1);
      ps.setString(2, id2);
      try (ResultSet rs = ps.executeQuery()) {
        rs.next();
        return rs.getInt(1);
      }
    }
  }
}
