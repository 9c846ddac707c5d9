/*
 * Exercises the EJB helpers for Sample.Person beans against the server that the base class starts.
 * deploy opens one JDBC connection and an object database over it, keeps both in edb for all tests
 * and passes the connection to Container.deploy. close releases them and clears the system
 * property naming the initial context factory that new InitialContext() reads. Each test creates
 * the Person rows it reads through Example.newPerson. The tests cover mapping between server
 * handles and beans, building and removing lists and maps of beans by id through JNDI, collections
 * stored through QuickStatement or serialized into server collections, the stored procedures, and
 * a failing open.
 */
package com.selberix.EJB.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selberix.EJB.example.Container;
import com.selberix.EJB.example.Example;
import com.selberix.EJB.example.Person;
import com.selberix.WithStandIn;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.ejb.EJBException;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The EJB helpers' jobs for Sample.Person beans, with the example container doing the container's
 * part, against the stand-in server.
 */
public class EJBObjectsTest extends WithStandIn {
  /**
   * HOME is built from this name by adding Home, giving com.selberix.EJB.example.PersonHome.
   */
  static final String BEAN = "com.selberix.EJB.example.Person";
  static final String HOME = BEAN + "Home";
  /**
   * Passed together with each test's InitialContext to every helper that has to reach the home.
   */
  static final String JNDI = "java:comp/env/ejb/Person";
  /**
   * Handed to the helpers, which load BEAN and HOME by name through it.
   */
  static final ClassLoader LOADER = EJBObjectsTest.class.getClassLoader();

  static EJBDB edb;

  @BeforeClass
  public static void deploy() throws Exception {
    edb = new EJBDB();
    // JUnit runs the superclass's @BeforeClass method first, so url already holds the started
    // server's address here.
    edb.con = DriverManager.getConnection(url, "_SYSTEM", "SYS");
    // The object database sits over the same connection, so the helpers and plain SQL see the same
    // data.
    edb.db = CacheDatabase.getDatabase(edb.con);
    Container.deploy(edb.con);
  }

  @AfterClass
  public static void close() throws Exception {
    edb.db.close();
    edb.con.close();
    System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
  }

  /**
   * Reads the row over plain SQL instead of through a bean, so it can confirm a removal: it
   * returns null once the row is gone.
   */
  private static String nameOf(Connection con, String id) throws Exception {
    try (PreparedStatement ps = con.prepareStatement("SELECT Name FROM Sample.Person WHERE ID = ?")) {
      ps.setString(1, id);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? rs.getString(1) : null;
      }
    }
  }

  @Test
  public void mapsAServerObjectToItsBeanAndBack() throws Exception {
    String id = Example.newPerson(edb.con, "Cy");
    ObjectHandle handle = (ObjectHandle) edb.db.getCacheClass("Sample.Person").openObject(new Id(id));
    // From server object to bean: get_Id and getName then show that the bean carries the handle's
    // id and reads that row's name.
    Person bean = (Person) EJBFactory.getNewEJBObject(edb, handle);
    assertEquals(id, bean.get_Id());
    assertEquals("Cy", bean.getName());
    // The reverse trip, from bean back to a handle, checked by the handle's class name and id.
    ObjectHandle back = EJBFactory.getNewObjectHandle(edb, bean);
    assertEquals("Sample.Person", back._className(Boolean.TRUE));
    assertEquals(id, ((Persistent) back).getId().toString());
  }

  @Test
  public void listsMapsAndRemovesBeansByIds() throws Exception {
    String ada = Example.newPerson(edb.con, "Ada");
    String bob = Example.newPerson(edb.con, "Bob");
    Context ctx = new InitialContext();

    ArrayList beans = new ArrayList();
    // Fills beans with one bean per id, in the order of the id list; the two assertions rely on
    // that order.
    EJBFactory.getEJBArrayList(LOADER, HOME, ctx, JNDI, new ArrayList(Arrays.asList(ada, bob)), beans);
    assertEquals("Ada", ((Person) beans.get(0)).getName());
    assertEquals("Bob", ((Person) beans.get(1)).getName());
    ArrayList ids = new ArrayList();
    // ids gets each bean's id in list order, so it equals the list the beans were made from.
    EJBFactory.getIds(beans, ids, "Id");
    assertEquals(Arrays.asList(ada, bob), ids);

    HashMap byRole = new HashMap();
    HashMap roles = new HashMap();
    roles.put("chair", bob);
    // Each key of roles maps to the bean for its id, so chair maps to Bob's bean.
    EJBFactory.getEJBHashMap(LOADER, HOME, ctx, JNDI, roles, byRole);
    assertEquals("Bob", ((Person) byRole.get("chair")).getName());

    // After the list removal and the single removal, nameOf finds no row for either id.
    EJBFactory.removeEJBArrayList(LOADER, HOME, ctx, JNDI, new ArrayList(Arrays.asList(ada)));
    EJBFactory.removeById(LOADER, HOME, bob, ctx, JNDI);
    assertNull(nameOf(edb.con, ada));
    assertNull(nameOf(edb.con, bob));
  }

  @Test
  public void storesAndLoadsDataTypeCollectionsThroughQuickStatement() throws Exception {
    String id = Example.newPerson(edb.con, "Di");
    String friend = Example.newPerson(edb.con, "Ed");
    QuickStatement qs = ((CacheConnection) edb.con).createQuickStatement();
    // as generated code calls them: the child table's schema and name, the key's type (list
    // position or subscript); the load ints as the light binding passes them

    EJBListOfDataTypes colors = new EJBListOfDataTypes();
    colors.add("red");
    colors.add("green");
    // The list's items are stored under this person's id in Sample.Person_FavoriteColors and read
    // back in the same order.
    colors.store("Sample", "Person_FavoriteColors", Types.INTEGER, qs, id, 0);
    assertEquals(Arrays.asList("red", "green"),
        new EJBListOfDataTypes(qs.getListOfDatatypesAsChildTable("Sample", "Person_FavoriteColors", id, 12, 12, 0)));

    EJBListOfReferences friends = new EJBListOfReferences();
    friends.add(friend);
    // The list holds the friend's id string, stored as a reference rather than as a value.
    friends.store("Sample", "Person_Friends", Types.INTEGER, qs, id, 0);
    assertEquals(Arrays.asList(friend),
        new EJBListOfReferences(qs.getListOfReferencesAsChildTable("Sample", "Person_Friends", id, 12, 12, 0)));

    EJBArrayOfDataTypes phones = new EJBArrayOfDataTypes();
    phones.put("home", "555-0101");
    phones.put("work", "555-0102");
    // The keys here are string subscripts such as home and work, so the key type is VARCHAR
    // instead of INTEGER.
    phones.store("Sample", "Person_Phones", Types.VARCHAR, qs, id, 0);
    assertEquals(phones,
        new EJBArrayOfDataTypes(qs.getArrayOfDatatypesAsChildTable("Sample", "Person_Phones", id, 12, 12, 12, 0)));
  }

  @Test
  public void carriesListsAndArraysOfBeansToAndFromServerCollections() throws Exception {
    String fay = Example.newPerson(edb.con, "Fay");
    String gus = Example.newPerson(edb.con, "Gus");

    EJBListOfObjects team = new EJBListOfObjects();
    team.add(EJBFactory._open(LOADER, BEAN, fay));
    team.add(EJBFactory._open(LOADER, BEAN, gus));
    // A new server collection is created first, then serialStore fills it from the beans;
    // serialLoad into an empty list reads it back, and index 1 being Gus shows the order is kept.
    ObjectHandle list = team._newCacheObject(edb);
    team.serialStore(edb, list);
    EJBListOfObjects teamBack = new EJBListOfObjects();
    teamBack.serialLoad(edb, list);
    assertEquals(2, teamBack.size());
    assertEquals("Gus", ((Person) teamBack.get(1)).getName());

    EJBArrayOfObjects roles = new EJBArrayOfObjects();
    roles.put("lead", EJBFactory._open(LOADER, BEAN, fay));
    ObjectHandle array = roles._newCacheObject(edb);
    roles.serialStore(edb, array);
    EJBArrayOfObjects rolesBack = new EJBArrayOfObjects();
    rolesBack.serialLoad(edb, array);
    assertEquals("Fay", ((Person) rolesBack.get("lead")).getName());
  }

  @Test
  public void asksTheServerForTheEJBClassAndChecksTheStatus() throws Exception {
    // The holders act as out parameters: the procedure writes the result into their value fields.
    StringHolder ejbClass = new StringHolder("");
    IntegerHolder kind = new IntegerHolder(Integer.valueOf(0));
    StoredProc.getEJBClassName(edb.con, "Sample.Person", ejbClass, kind);
    assertEquals(BEAN, ejbClass.value);
    assertEquals(1, kind.value.intValue());
    try {
      // A class the server does not have makes the call throw CacheException with the server's
      // message.
      StoredProc.getEJBClassName(edb.con, "Sample.Nothing", ejbClass, kind);
      fail();
    } catch (CacheException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Class 'Sample.Nothing' does not exist"));
    }
    // kind is reused as the out parameter for the job number, which must equal the connection's
    // own job id.
    StoredProc.getJobNumber(edb.con, kind);
    assertEquals(((CacheConnection) edb.con).getCacheJobID(), kind.value.longValue());
  }

  @Test
  public void openOfAnIdThatDoesNotExistFails() {
    try {
      // No row has this id, so the finder fails; the test expects _open to report that as an
      // EJBException naming the finder and the id.
      EJBFactory._open(LOADER, BEAN, "987654");
      fail();
    } catch (EJBException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("findByPrimaryKey, id = 987654"));
    }
  }
}
