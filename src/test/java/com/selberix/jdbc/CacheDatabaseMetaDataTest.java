/*
 * Starts StandInServer once for the class on a free port and builds the connection url from the
 * port it reports. The test then creates two tables linked by a foreign key and checks what
 * DatabaseMetaData returns for them. Lower-case names such as "pet" and "owner" still find the
 * tables, and the results report names in upper case.
 */
package com.selberix.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.StandInServer;

/**
 * Database metadata: what the connection knows, and the catalog messages
 * answered from the stand-in server's tables.
 */
public class CacheDatabaseMetaDataTest {
  /**
   * Set once in startServer; the test connects through it, and getURL must return it unchanged.
   */
  private static String url;

  @BeforeClass
  public static void startServer() throws Exception {
    // Port 0 asks for any free port; start returns the port actually bound, which goes into the
    // url.
    url = "jdbc:Cache://127.0.0.1:" + StandInServer.start(0) + "/SAMPLES";
  }

  @AfterClass
  public static void stopServer() {
    StandInServer.stop();
  }

  @Test
  public void describesTheServerAndListsWhatWasCreated() throws Exception {
    try (Connection c = DriverManager.getConnection(url, "_SYSTEM", "SYS")) {
      Statement s = c.createStatement();
      s.executeUpdate("create table owner (id int primary key, name varchar(20))");
      s.executeUpdate("create table pet (id int primary key, owner_id int references owner(id))");
      DatabaseMetaData md = c.getMetaData();
      assertEquals(url, md.getURL());
      assertTrue(md.getDatabaseProductVersion().startsWith("Cache Objects Version"));

      // Exactly one row is expected for "pet": owner must not match the pattern, and passing both
      // type names must not yield the table twice.
      ResultSet rs = md.getTables(null, null, "pet", new String[] {"TABLE", "BASE TABLE"});
      assertTrue(rs.next());
      assertEquals("PET", rs.getString("TABLE_NAME"));
      assertFalse(rs.next());

      rs = md.getColumns(null, null, "owner", "%");
      assertTrue(rs.next());
      assertEquals("ID", rs.getString("COLUMN_NAME"));
      assertTrue(rs.next());
      assertEquals("NAME", rs.getString("COLUMN_NAME"));
      // The declared varchar(20) is reported as COLUMN_SIZE 20; the columns come in declaration
      // order, ID then NAME, and no others.
      assertEquals(20, rs.getInt("COLUMN_SIZE"));
      assertFalse(rs.next());

      rs = md.getPrimaryKeys(null, null, "OWNER");
      assertTrue(rs.next());
      assertEquals("ID", rs.getString("COLUMN_NAME"));

      // Asked about the referencing table, getImportedKeys reports the referenced table and the
      // referencing column.
      rs = md.getImportedKeys(null, null, "PET");
      assertTrue(rs.next());
      assertEquals("OWNER", rs.getString("PKTABLE_NAME"));
      assertEquals("OWNER_ID", rs.getString("FKCOLUMN_NAME"));
      rs.close();
    }
  }
}
