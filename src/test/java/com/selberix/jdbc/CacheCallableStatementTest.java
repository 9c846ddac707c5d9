/*
 * Registers public static methods of this class as database functions and calls them through
 * CallableStatement escapes. The first test covers a return value, a parameter that is both set
 * and registered as OUT, an OUT parameter registered by name that receives no value, and TIME and
 * BIGINT return types. The second test runs a function that returns a ResultSet through
 * executeQuery.
 */
package com.selberix.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Types;

import org.junit.Test;

import com.selberix.WithStandIn;

/**
 * Stored procedure calls through SP, SU, SQ and SF, on functions created in
 * H2 with CREATE ALIAS: the "? =" value, IN, INOUT and OUT parameters by
 * index and by name, and a procedure that returns rows.
 */
public class CacheCallableStatementTest extends WithStandIn {
  /**
   * For example, label(7, "w", null) gives "w#7"; a non-null extra appends "+extra", so label(7,
   * "w", 3) gives "w#7+3".
   */
  public static String label(Integer n, String word, Integer extra) {
    return word + "#" + n + (extra == null ? "" : "+" + extra);
  }

  /**
   * Exceeds Integer.MAX_VALUE, so the BIGINT result must come back as a Long without truncation.
   */
  public static long big() {
    return 5000000000L;
  }

  public static Time noon() {
    return Time.valueOf("12:00:00");
  }

  /**
   * Returns the rows 1 to n from system_range; with n = 3 the second test sums them to 6.
   */
  public static ResultSet upTo(Connection c, int n) throws SQLException {
    return c.createStatement().executeQuery("select x from system_range(1, " + n + ")");
  }

  @Test
  public void callsFunctionsWithOutAndInOutParameters() throws Exception {
    try (Connection c = DriverManager.getConnection(url, "_SYSTEM", "SYS"); Statement s = c.createStatement()) {
      s.execute("create alias label for 'com.selberix.jdbc.CacheCallableStatementTest.label'");
      CallableStatement cs = c.prepareCall("{? = call label(?, 'w', ?)}");
      cs.registerOutParameter(1, Types.VARCHAR);
      cs.setInt(2, 7);
      // Index 2 is set to 7 and also registered as OUT, so it acts as INOUT: 7 goes in and is read
      // back.
      cs.registerOutParameter(2, Types.INTEGER);
      // P3 is the third parameter: the literal 'w' takes no index, so the markers are 1 (result),
      // 2 and 3. It is never set, so the function gets null for extra and the label has no "+"
      // part.
      cs.registerOutParameter("P3", Types.INTEGER);
      cs.execute();
      assertEquals("w#7", cs.getString(1));
      assertEquals(7, cs.getInt(2));
      assertEquals(Integer.valueOf(7), cs.getObject(2));
      assertFalse(cs.wasNull());
      // getInt turns the SQL null of P3 into 0; wasNull then reports true, unlike after the
      // non-null read of index 2.
      assertEquals(0, cs.getInt("P3"));
      assertTrue(cs.wasNull());
      assertNull(cs.getObject(3));

      s.execute("create alias noon for 'com.selberix.jdbc.CacheCallableStatementTest.noon'");
      cs = c.prepareCall("{? = call noon()}");
      cs.registerOutParameter(1, Types.TIME);
      // executeUpdate also runs the call; the TIME result is then read as a java.sql.Time equal to
      // noon.
      cs.executeUpdate();
      assertEquals(Time.valueOf("12:00:00"), cs.getObject(1));

      s.execute("create alias big for 'com.selberix.jdbc.CacheCallableStatementTest.big'");
      cs = c.prepareCall("{? = call big()}");
      cs.registerOutParameter(1, Types.BIGINT);
      cs.execute();
      assertEquals(Long.valueOf(5000000000L), cs.getObject(1));
    }
  }

  @Test
  public void readsTheRowsOfAProcedure() throws Exception {
    try (Connection c = DriverManager.getConnection(url, "_SYSTEM", "SYS"); Statement s = c.createStatement()) {
      s.execute("create alias up_to for 'com.selberix.jdbc.CacheCallableStatementTest.upTo'");
      CallableStatement cs = c.prepareCall("{call up_to(?)}");
      cs.setInt(1, 3);
      ResultSet rs = cs.executeQuery();
      int sum = 0;
      while (rs.next())
        sum += rs.getInt(1);
      assertEquals(6, sum);
    }
  }
}
