/*
 * Runs a server class query through ResultSet and checks the SQL procedure context object. Three
 * Sample.Person rows are saved first. The ByName query then runs with a name-prefix parameter, and
 * its rows are read with typed getters, both by column name and by 1-based position. A second
 * ResultSet is built from the first one's proxy and reruns the query with another parameter. Last,
 * the SQLProcContext setters and getters are checked to hand back what was set.
 */
package com.selberix.classes;

import static com.selberix.classes.DataTypeCollectionsTest.newPerson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.selberix.WithStandIn;
import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.Database;
import com.selberix.objects.ResultSetColumn;

/** A class query run through classes.ResultSet, and the SQL procedure context object. */
public class ClassQueryTest extends WithStandIn {
  @Test
  public void classQueryRunsWithTypedParametersAndGetters() throws Exception {
    Database db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    for (String[] p : new String[][] {{"Alice", "30"}, {"Albert", "40"}, {"Bob", "50"}}) {
      CacheObject o = newPerson(db, p[0]);
      // Age is set through the class's field reflection on the object's oref before the save, so
      // the query sees a value in that column.
      db.getCacheClass("Sample.Person").getField("Age").set(o.getOref(), Integer.valueOf(p[1]));
      o.save();
    }
    ResultSet rs = new ResultSet(db, "Sample.Person", "ByName");
    // Parameter 1 is a name prefix: "Al" matches Alice and Albert but not Bob. The asserts below
    // expect Albert before Alice.
    rs.setString(1, "Al");
    rs.execute();
    ResultSetColumn[] columns = rs.getColumns();
    // The column array is 0-based while the getters are 1-based. Name sits at array index 1 and is
    // read as position 2, and Age is read as position 3.
    assertEquals(4, columns.length);
    assertEquals("NAME", columns[1].name.toUpperCase());   // H2 gives the stand-in's names upper case
    assertTrue(rs.next());
    assertEquals("Albert", rs.getString("Name"));
    assertEquals(40, rs.getInt(3));
    assertTrue(rs.next());
    assertEquals("Alice", rs.getString(2));
    assertEquals(30L, rs.getLong("Age"));
    assertFalse(rs.next());
    rs.close();
    assertFalse(rs.isOpen());

    // the same query again, from the server object's class and query names
    ResultSet again = new ResultSet(rs.getProxy());
    again.setString(1, "B");
    again.execute();
    assertTrue(again.next());
    assertEquals("Bob", again.getString("Name"));
    again.closeSQL();

    SQLProcContext context = new SQLProcContext(db);
    context.set_message("two rows");
    context.set_rowCount(2);
    context.set_sQLCode(0);
    assertEquals("two rows", context.get_message());
    assertEquals(Integer.valueOf(2), context.get_rowCount());
    assertEquals(Integer.valueOf(0), context.get_sQLCode());
    db.close();
  }
}
