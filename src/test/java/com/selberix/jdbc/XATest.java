/*
 * Drives a two-phase transaction branch by hand with CacheConnection.sendXAMessage on one
 * connection, while a second connection at read-committed isolation counts the rows to see what
 * has become visible. The first branch is started, written to, prepared, found by recover and
 * committed. The second is prepared and rolled back, after which recover lists nothing and the
 * count stays at 1.
 */
package com.selberix.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import com.selberix.WithStandIn;

/**
 * A transaction branch started, prepared, listed, committed or rolled back
 * through CacheConnection.sendXAMessage.
 */
public class XATest extends WithStandIn {
  @Test
  public void preparesListsCommitsAndRollsBackABranch() throws Exception {
    try (Connection c = DriverManager.getConnection(url, "_SYSTEM", "SYS");
         Connection other = DriverManager.getConnection(url, "_SYSTEM", "SYS")) {
      CacheConnection cc = (CacheConnection) c;
      other.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
      Statement s = c.createStatement();
      s.executeUpdate("create table xa1 (id int)");

      assertEquals(0, cc.sendXAMessage(CacheConnection.XA_START, "gtrid-1.b1"));
      s.executeUpdate("insert into xa1 values (1)");
      cc.sendXAMessage(CacheConnection.XA_PREPARE, "gtrid-1.b1");
      cc.sendXAMessage(CacheConnection.XA_RECOVER, "");
      // After XA_RECOVER the reply stays in cc.inMessage; its wire yields the id of the branch
      // that is prepared but not yet ended.
      assertEquals("gtrid-1.b1", cc.inMessage.wire.getString());
      // Prepared but not committed, so the other connection, which reads committed data only,
      // still sees no rows.
      assertEquals(0, count(other));
      cc.sendXAMessage(CacheConnection.XA_COMMIT, "gtrid-1.b1");
      assertEquals(1, count(other));

      cc.sendXAMessage(CacheConnection.XA_START, "gtrid-2.b1");
      s.executeUpdate("insert into xa1 values (2)");
      cc.sendXAMessage(CacheConnection.XA_PREPARE, "gtrid-2.b1");
      cc.sendXAMessage(CacheConnection.XA_ROLLBACK, "gtrid-2.b1");
      cc.sendXAMessage(CacheConnection.XA_RECOVER, "");
      // After the rollback no prepared branch remains, so the recover reply's wire is already at
      // its end.
      assertTrue(cc.inMessage.wire.isEnd());
      assertEquals(1, count(other));
    }
  }

  /**
   * Counts through the given connection, so the result is what that connection can see; the
   * statement and result set close on return.
   */
  private static int count(Connection c) throws Exception {
    try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("select count(*) from xa1")) {
      rs.next();
      return rs.getInt(1);
    }
  }
}
