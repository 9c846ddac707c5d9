/*
 * Checks batched execution against the database reached through the url from WithStandIn: a plain
 * Statement batch mixing inserts and an update, PreparedStatement batches of parameter sets
 * (including length-bounded binary streams), and a batch that hits a duplicate key. Each test
 * opens its own connection and uses its own table names. The second test shows that executeBatch
 * stops at the first failing statement and reports only the counts of the statements before it.
 */
package com.selberix.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import com.selberix.WithStandIn;

/**
 * Batches of statements and of prepared parameter sets go in one EB
 * message; the update counts come back per statement.
 */
public class BatchTest extends WithStandIn {
  @Test
  public void runsStatementAndPreparedBatches() throws Exception {
    try (Connection c = DriverManager.getConnection(url, "_SYSTEM", "SYS"); Statement s = c.createStatement()) {
      s.executeUpdate("create table b1 (id int primary key, name varchar(10))");
      s.addBatch("insert into b1 values (1, 'one')");
      s.addBatch("insert into b1 values (2, 'two')");
      // The update touches both rows just inserted (ids 1 and 2), so its count is 2 and the
      // expected array, in batch order, is {1, 1, 2}.
      s.addBatch("update b1 set name = 'x' where id <= 2");
      assertArrayEquals(new int[] {1, 1, 2}, s.executeBatch());

      PreparedStatement ps = c.prepareStatement("insert into b1 values (?, ?)");
      for (int i = 3; i <= 5; i++) {
        ps.setInt(1, i);
        ps.setString(2, "n" + i);
        ps.addBatch();
      }
      assertArrayEquals(new int[] {1, 1, 1}, ps.executeBatch());
      // executeBatch clears the batch it ran, so a second call with nothing added returns an empty
      // array instead of repeating the three inserts.
      assertArrayEquals(new int[0], ps.executeBatch());
      ResultSet rs = s.executeQuery("select count(*), max(name) from b1");
      rs.next();
      // Rows 1 and 2 from the statement batch plus 3 to 5 here give 5; max(name) is 'x' because
      // 'x' sorts after 'n3', 'n4' and 'n5'.
      assertEquals(5, rs.getInt(1));
      assertEquals("x", rs.getString(2));

      s.executeUpdate("create table b3 (id int, data blob)");
      ps = c.prepareStatement("insert into b3 values (?, ?)");
      for (int i = 1; i <= 3; i++) {
        ps.setInt(1, i);
        // Row i gets a blob of i zero bytes with the stream length given as i, so it holds exactly
        // i bytes; the query below counts rows where octet_length equals id and expects all 3.
        ps.setBinaryStream(2, new ByteArrayInputStream(new byte[i]), i);
        ps.addBatch();
      }
      assertArrayEquals(new int[] {1, 1, 1}, ps.executeBatch());
      rs = s.executeQuery("select count(*) from b3 where octet_length(data) = id");
      rs.next();
      assertEquals(3, rs.getInt(1));
    }
  }

  @Test
  public void stopsAtTheFailingStatementWithTheCountsBeforeIt() throws Exception {
    try (Connection c = DriverManager.getConnection(url, "_SYSTEM", "SYS"); Statement s = c.createStatement()) {
      s.executeUpdate("create table b2 (id int primary key)");
      s.addBatch("insert into b2 values (1)");
      // Repeats key 1, so this second statement violates the primary key; the third one (key 2)
      // must then not run.
      s.addBatch("insert into b2 values (1)");
      s.addBatch("insert into b2 values (2)");
      try {
        s.executeBatch();
        fail("duplicate key accepted");
      } catch (BatchUpdateException e) {
        // Only the first insert's count is reported; SQLState 23000 is the standard class for
        // integrity constraint violations.
        assertArrayEquals(new int[] {1}, e.getUpdateCounts());
        assertEquals("23000", e.getSQLState());
      }
      ResultSet rs = s.executeQuery("select count(*) from b2");
      rs.next();
      // One row shows the batch stopped at the failure: had the third statement run, the count
      // would be 2.
      assertEquals(1, rs.getInt(1));
    }
  }
}
