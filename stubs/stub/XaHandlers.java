/*
 * Stand-in for the database server, for tests and local runs: the XA
 * messages of CacheConnection.sendXAMessage (XS start, XP prepare, XC commit,
 * XR rollback, XV recover), each with a transaction branch name. H2 keeps the
 * branch: a prepared branch is one of its in-doubt transactions.
 */
package stub;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

final class XaHandlers {
  private XaHandlers() {
  }

  static void register() {
    // XS: name -> empty; the session's work is one transaction until XC or XR
    StandInServer.register("XS", (session, request) -> {
      request.args.str();
      if (session.xaAutoCommit == null)
        session.xaAutoCommit = session.db.getAutoCommit();
      session.db.setAutoCommit(false);
    });
    // XP: name -> empty; the branch becomes an in-doubt transaction of that name
    StandInServer.register("XP", (session, request) -> run(session, "PREPARE COMMIT ", request.args.str()));
    // XC / XR: name -> empty; a prepared branch by its name, else the session's open work
    StandInServer.register("XC", (session, request) -> end(session, request.args.str(), true));
    StandInServer.register("XR", (session, request) -> end(session, request.args.str(), false));
    // XV: anything -> the names of the prepared branches
    StandInServer.register("XV", (session, request) -> {
      try (PreparedStatement ps = session.db.prepareStatement(
          "SELECT TRANSACTION_NAME FROM INFORMATION_SCHEMA.IN_DOUBT ORDER BY 1");
           ResultSet rs = ps.executeQuery()) {
        while (rs.next())
          request.reply.str(rs.getString(1));
      }
    });
  }

  private static void end(Session session, String name, boolean commit) throws SQLException {
    if (inDoubt(session, name))
      run(session, commit ? "COMMIT TRANSACTION " : "ROLLBACK TRANSACTION ", name);
    else if (commit)
      session.db.commit();
    else
      session.db.rollback();
    if (session.xaAutoCommit != null)
      session.db.setAutoCommit(session.xaAutoCommit);
    session.xaAutoCommit = null;
  }

  private static boolean inDoubt(Session session, String name) throws SQLException {
    try (PreparedStatement ps = session.db.prepareStatement(
        "SELECT COUNT(*) FROM INFORMATION_SCHEMA.IN_DOUBT WHERE TRANSACTION_NAME = ?")) {
      ps.setString(1, name);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() && rs.getInt(1) > 0;
      }
    }
  }

  /** Runs a transaction command on a branch name, quoted as an identifier. */
  private static void run(Session session, String command, String name) throws SQLException {
    try (Statement s = session.db.createStatement()) {
      s.execute(command + "\"" + name.replace("\"", "\"\"") + "\"");
    }
  }
}
