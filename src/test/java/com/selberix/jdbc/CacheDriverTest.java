/*
 * Exercises the JDBC driver end to end against a server whose url and port come from the base
 * class. Each test opens its own connections, mostly through connect(), and checks rows, metadata,
 * SQL states and driver fields such as CacheStatement.serverCursorNumber,
 * CacheConnection.cachedPrepares and CacheConnection.socket. Tests create tables under distinct
 * names, so each one needs only its own statements in order. One test restarts the server and
 * clears its system property before the final restart.
 */
package com.selberix.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.math.BigDecimal;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;

import org.junit.Test;

import com.selberix.WithStandIn;

/**
 * The driver's jobs (connect, statements, rows, metadata, prepared
 * statements, transactions, pooling, protocol log, errors) against the
 * stand-in server started on a free port.
 */
public class CacheDriverTest extends WithStandIn {
  /**
   * Opens a connection on the inherited url with the fixed credentials the other tests rely on;
   * each caller closes what it gets.
   */
  private static Connection connect() throws SQLException {
    return DriverManager.getConnection(url, "_SYSTEM", "SYS");
  }

  /**
   * The same server is reached two ways: DriverManager with the url, and a CacheDataSource
   * assembled from host, port, database and credentials.
   */
  @Test
  public void connectsThroughDriverManagerAndDataSource() throws Exception {
    try (Connection c = connect()) {
      assertTrue(c instanceof CacheConnection);
      assertFalse(c.isClosed());
    }
    CacheDataSource ds = new CacheDataSource();
    ds.setServerName("127.0.0.1");
    ds.setPortNumber(port);
    ds.setDatabaseName("USER");
    ds.setUser("_SYSTEM");
    ds.setPassword("SYS");
    // A literal select needs no table, so it shows the data source's connection can run a query
    // end to end.
    try (Connection c = ds.getConnection(); Statement s = c.createStatement();
         ResultSet rs = s.executeQuery("select 7")) {
      assertTrue(rs.next());
      assertEquals(7, rs.getInt(1));
    }
  }

  @Test
  public void runsDdlAndDmlAndReadsRows() throws Exception {
    try (Connection c = connect(); Statement s = c.createStatement()) {
      assertFalse(s.execute("create table rows1 (id int primary key, name varchar(20), big bigint,"
          + " amount decimal(10,2), f double, d date, t time, ts timestamp)"));
      assertEquals(1, s.executeUpdate("insert into rows1 values (1, 'one', 5000000000, 12.50, 1.25,"
          + " '2024-01-02', '10:11:12', '2024-01-02 10:11:12.5')"));
      assertEquals(1, s.executeUpdate("insert into rows1 (id) values (2)"));
      // Both rows match id < 5, so the count is 2. Row 2's name stays null because concatenating
      // to NULL gives NULL, which the read of row 2 confirms.
      assertEquals(2, s.executeUpdate("update rows1 set name = name || '!' where id < 5"));
      ResultSet rs = s.executeQuery("select * from rows1 where id >= 1 order by id");
      assertTrue(rs.next());
      assertEquals(1, rs.getInt("ID"));
      assertEquals("one!", rs.getString(2));
      assertEquals(5000000000L, rs.getLong("big"));
      assertEquals(new BigDecimal("12.50"), rs.getBigDecimal(4));
      assertEquals(1.25, rs.getDouble("F"), 0.0);
      assertEquals(Date.valueOf("2024-01-02"), rs.getDate(6));
      assertEquals(Time.valueOf("10:11:12"), rs.getTime("T"));
      assertEquals(Timestamp.valueOf("2024-01-02 10:11:12.5"), rs.getTimestamp(8));
      assertEquals(new BigDecimal("12.50"), rs.getObject("AMOUNT"));
      assertFalse(rs.wasNull());
      assertTrue(rs.next());
      // For a NULL column getString returns null and getInt returns 0; only wasNull tells the 0
      // apart from a stored zero.
      assertNull(rs.getString(2));
      assertTrue(rs.wasNull());
      assertEquals(0, rs.getInt(3));
      assertTrue(rs.wasNull());
      assertFalse(rs.next());
      // A trailing block comment in the SQL text must not stop the query from running.
      rs = s.executeQuery("select id from rows1 order by id desc /* newest first */");
      assertTrue(rs.next());
      assertEquals(2, rs.getInt(1));
      // Leaves the table empty for any later reuse of its name.
      assertEquals(2, s.executeUpdate("delete from rows1"));
    }
  }

  @Test
  public void describesResultColumns() throws Exception {
    // The alias COST shows getColumnLabel follows the alias, while getColumnName on column 1 gives
    // the upper-cased "ID".
    try (Connection c = connect(); Statement s = c.createStatement()) {
      s.executeUpdate("create table meta1 (id int not null, price decimal(8,3), label varchar(30))");
      ResultSetMetaData md = s.executeQuery("select id, price as cost, label from meta1").getMetaData();
      assertEquals(3, md.getColumnCount());
      assertEquals("ID", md.getColumnName(1));
      assertEquals("COST", md.getColumnLabel(2));
      assertEquals(Types.INTEGER, md.getColumnType(1));
      assertEquals(Types.DECIMAL, md.getColumnType(2));
      // For decimal(8,3) precision is 8 and scale 3; for varchar(30) the precision is the declared
      // length 30.
      assertEquals(8, md.getPrecision(2));
      assertEquals(3, md.getScale(2));
      assertEquals(30, md.getPrecision(3));
      assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
      assertEquals(ResultSetMetaData.columnNullable, md.isNullable(3));
      assertEquals("META1", md.getTableName(1));
    }
  }

  @Test
  public void preparesWithParametersAndReusesTheCachedPrepare() throws Exception {
    try (Connection c = connect()) {
      c.createStatement().executeUpdate("create table prep1 (id int, name varchar(20), amount decimal(9,2),"
          + " d date, t time, ts timestamp, f double, big bigint)");
      // One insert statement is run twice with changed parameters. The second run replaces
      // parameters 1 and 2 and keeps the other six values from the first run.
      PreparedStatement ins = c.prepareStatement("insert into prep1 values (?, ?, ?, ?, ?, ?, ?, ?)");
      ins.setInt(1, 1);
      ins.setString(2, "first");
      ins.setBigDecimal(3, new BigDecimal("3.25"));
      ins.setDate(4, Date.valueOf("2023-05-06"));
      ins.setTime(5, Time.valueOf("07:08:09"));
      ins.setTimestamp(6, Timestamp.valueOf("2023-05-06 07:08:09"));
      ins.setDouble(7, -0.5);
      ins.setLong(8, -7000000000L);
      assertEquals(1, ins.executeUpdate());
      ins.setInt(1, 2);
      ins.setNull(2, Types.VARCHAR);
      assertEquals(1, ins.executeUpdate());

      PreparedStatement q = c.prepareStatement("select name, amount, d, t, ts, f, big from prep1 where id = ?");
      // The server cursor number is kept so the re-prepare below can be checked against it.
      int cursor = ((CacheStatement) q).serverCursorNumber;
      q.setInt(1, 1);
      ResultSet rs = q.executeQuery();
      assertTrue(rs.next());
      assertEquals("first", rs.getString(1));
      assertEquals(new BigDecimal("3.25"), rs.getBigDecimal(2));
      assertEquals(Date.valueOf("2023-05-06"), rs.getDate(3));
      assertEquals(Time.valueOf("07:08:09"), rs.getTime(4));
      assertEquals(Timestamp.valueOf("2023-05-06 07:08:09"), rs.getTimestamp(5));
      assertEquals(-0.5, rs.getDouble(6), 0.0);
      assertEquals(-7000000000L, rs.getLong(7));
      q.setInt(1, 2);
      rs = q.executeQuery();
      assertTrue(rs.next());
      assertNull(rs.getString(1));
      // Closing q leaves its prepare in the connection's cache, which is what lets the next
      // prepareStatement reuse it.
      q.close();

      // the same text again: no new prepare, the cached one is taken over
      int cached = ((CacheConnection) c).cachedPrepares.size();
      PreparedStatement again = c.prepareStatement("select name, amount, d, t, ts, f, big from prep1 where id = ?");
      assertEquals(cursor, ((CacheStatement) again).serverCursorNumber);
      assertEquals(cached, ((CacheConnection) c).cachedPrepares.size());
      again.setInt(1, 1);
      rs = again.executeQuery();
      assertTrue(rs.next());
      assertEquals("first", rs.getString(1));
    }
  }

  @Test
  public void commitsAndRollsBack() throws Exception {
    // A second connection reads the table, so it only sees rows that c committed.
    try (Connection c = connect(); Connection other = connect()) {
      c.createStatement().executeUpdate("create table tx1 (id int)");
      c.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
      assertEquals(Connection.TRANSACTION_READ_COMMITTED, c.getTransactionIsolation());
      c.setAutoCommit(false);
      Statement s = c.createStatement();
      s.executeUpdate("insert into tx1 values (1)");
      // The rollback drops row 1 and the commit publishes row 2, so other must see exactly one
      // row, 2.
      c.rollback();
      s.executeUpdate("insert into tx1 values (2)");
      c.commit();
      ResultSet rs = other.createStatement().executeQuery("select id from tx1");
      assertTrue(rs.next());
      assertEquals(2, rs.getInt(1));
      assertFalse(rs.next());
    }
  }

  @Test
  public void pooledConnectionsGoBackToThePool() throws Exception {
    CacheConnectionPoolDataSource ds = new CacheConnectionPoolDataSource();
    ds.setServerName("127.0.0.1");
    ds.setPortNumber(port);
    ds.setDatabaseName("USER");
    ds.setUser("_SYSTEM");
    ds.setPassword("SYS");
    Connection first = ds.getConnection();
    first.setAutoCommit(false);
    // Closing a pooled connection parks it instead of ending it, so the pool count goes from 0 to
    // 1.
    first.close();
    assertEquals(1, ds.getPoolCount());
    Connection second = ds.getConnection();
    // The pool hands back the very same object and resets autocommit to true, although it was
    // closed with autocommit off.
    assertSame(first, second);
    assertEquals(0, ds.getPoolCount());
    assertTrue(second.getAutoCommit());
    ResultSet rs = second.createStatement().executeQuery("select 1");
    assertTrue(rs.next());
    second.close();
    // Restarting the pool ends the connections it still holds so they do not outlive the test.
    ds.restartConnectionPool();
  }

  @Test
  public void logsTheProtocolToTheNamedFile() throws Exception {
    File log = File.createTempFile("cache-protocol", ".log");
    // A path appended to the url after "/" names the protocol log file for this connection.
    try (Connection c = DriverManager.getConnection(url + "/" + log.getAbsolutePath(), "_SYSTEM", "SYS")) {
      c.createStatement().executeQuery("select 1").next();
    }
    String text = new String(Files.readAllBytes(log.toPath()));
    // Both directions of the exchange must appear in the log once the connection has closed.
    assertTrue(text.contains("Sent: [Job number"));
    assertTrue(text.contains("Received: [Job number"));
    log.delete();
  }

  @Test
  public void wrongPasswordGives28000() throws Exception {
    DriverManager.getConnection(url + "?username=_SYSTEM&password=SYS").close();   // not kept for later URLs
    try {
      DriverManager.getConnection(url, "_SYSTEM", "wrong");
      fail();
    } catch (SQLException e) {
      // A bad password must surface as SQL state 28000 with vendor code 402.
      assertEquals("28000", e.getSQLState());
      assertEquals(402, e.getErrorCode());
    }
  }

  @Test
  public void logsInWithANonAsciiPasswordAndTheAskedIsolationLevel() throws Exception {
    // The property is set before startServer and cleared before the second startServer in finally,
    // so later tests run against a server started without it.
    System.setProperty("standin.password", "S\u00f8S");
    try {
      startServer();
      Properties info = new Properties();
      info.setProperty("user", "_SYSTEM");
      info.setProperty("password", "S\u00f8S");
      // The isolation level is asked for by its constant's name in the connection properties, not
      // through setTransactionIsolation.
      info.setProperty("TransactionIsolationLevel", "TRANSACTION_READ_COMMITTED");
      try (Connection c = DriverManager.getConnection(url, info); Statement s = c.createStatement();
           ResultSet rs = s.executeQuery("SELECT ISOLATION_LEVEL FROM INFORMATION_SCHEMA.SESSIONS WHERE SESSION_ID = SESSION_ID()")) {
        assertTrue(rs.next());
        // The server session and the driver's getTransactionIsolation must both report the level
        // asked for.
        assertEquals("READ COMMITTED", rs.getString(1));
        assertEquals(Connection.TRANSACTION_READ_COMMITTED, c.getTransactionIsolation());
      }
    } finally {
      System.clearProperty("standin.password");
      startServer();
    }
  }

  @Test
  public void rejectedSqlGivesTheServerText() throws Exception {
    try (Connection c = connect(); Statement s = c.createStatement()) {
      try {
        s.executeQuery("select * from no_such_table");
        fail();
      } catch (SQLException e) {
        // A missing table gives S0002, and the message carries the upper-cased table name from the
        // server.
        assertEquals("S0002", e.getSQLState());
        assertTrue(e.getMessage(), e.getMessage().contains("NO_SUCH_TABLE"));
      }
      try {
        s.executeUpdate("creat table x (id int)");
        fail();
      } catch (SQLException e) {
        // A misspelled keyword gives 37000 rather than the missing-table state.
        assertEquals("37000", e.getSQLState());
      }
      // the connection goes on after an error
      ResultSet rs = s.executeQuery("select 2");
      assertTrue(rs.next());
      assertEquals(2, rs.getInt(1));
    }
  }

  @Test
  public void statementAndConnectionFailAfterClose() throws Exception {
    Connection c = connect();
    Statement s = c.createStatement();
    s.close();
    try {
      s.executeQuery("select 1");
      fail();
    } catch (SQLException e) {
      // A closed statement refuses to run with S1010, while the connection is still open.
      assertEquals("S1010", e.getSQLState());
    }
    Socket socket = ((CacheConnection) c).socket;
    c.close();
    // Closing the connection must close its socket; using it afterwards gives 08003.
    assertTrue(socket.isClosed());
    try {
      c.createStatement();
      fail();
    } catch (SQLException e) {
      assertEquals("08003", e.getSQLState());
    }
  }
  @Test
  public void readsRowsAcrossSeveralFetches() throws Exception {
    try (Connection c = connect(); Statement s = c.createStatement()) {
      s.executeUpdate("create table many1 (id int, pad varchar(40))");
      // 3000 rows are inserted in one statement from system_range, and every id must come back in
      // order.
      s.executeUpdate("insert into many1 select x, 'some padding text of the row' from system_range(1, 3000)");
      ResultSet rs = s.executeQuery("select id, pad from many1 order by id");
      int n = 0;
      while (rs.next())
        assertEquals(++n, rs.getInt(1));
      assertEquals(3000, n);
      // With setMaxRows(10) the driver stops after 10 rows although the table holds 3000.
      s.setMaxRows(10);
      rs = s.executeQuery("select id from many1");
      n = 0;
      while (rs.next())
        n++;
      assertEquals(10, n);
    }
  }

  @Test
  public void plainStatementsWithOtherLiteralsShareOnePrepare() throws Exception {
    try (Connection c = connect(); Statement s = c.createStatement()) {
      s.executeUpdate("create table lit1 (id int, name varchar(10))");
      s.executeUpdate("insert into lit1 values (1, 'a')");
      s.executeUpdate("insert into lit1 values (2, 'b')");
      // The cache size is taken after the inserts so only the two selects below are counted.
      int cached = ((CacheConnection) c).cachedPrepares.size();
      ResultSet rs = s.executeQuery("select name from lit1 where id = 2");
      assertTrue(rs.next());
      assertEquals("b", rs.getString(1));
      rs = s.executeQuery("select name from lit1 where id = 1");
      assertTrue(rs.next());
      assertEquals("a", rs.getString(1));
      // The two selects differ only in a literal and together add exactly one cached prepare.
      assertEquals(cached + 1, ((CacheConnection) c).cachedPrepares.size());
    }
  }

  @Test
  public void answersTheQuickStatementQueryWithTheConnection() throws Exception {
    try (Connection c = connect()) {
      // This special query text returns no table data; its result set's "**CacheConnection**"
      // column yields the connection object itself.
      ResultSet rs = c.createStatement().executeQuery("**getQuickStatement**");
      assertSame(c, rs.getObject("**CacheConnection**"));
    }
  }
}
