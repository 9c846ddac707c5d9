/*
 * Stand-in for the database server, for tests and local runs: the
 * connection-level messages (transactions, isolation, cache, reset,
 * disconnect, error text).
 */
package stub;

import java.sql.Connection;

final class ConnectionHandlers {
  private ConnectionHandlers() {
  }

  static void register() {
    StandInServer.register("TC", (session, request) -> session.db.commit());
    StandInServer.register("TR", (session, request) -> session.db.rollback());
    // the client expects no reply to these
    StandInServer.register("AN", (session, request) -> {
      request.silent = true;
      session.db.setAutoCommit(true);
    });
    StandInServer.register("AF", (session, request) -> {
      request.silent = true;
      session.db.setAutoCommit(false);
    });
    StandInServer.register("RU", (session, request) -> {
      request.silent = true;
      session.db.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
    });
    StandInServer.register("RC", (session, request) -> {
      request.silent = true;
      session.db.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
    });
    // UC: int k, k cursor numbers to free
    StandInServer.register("UC", (session, request) -> {
      request.silent = true;
      long k = request.args.num();
      for (long i = 0; i < k; i++) {
        StatementHandlers.Cursor c = session.cursors.remove((int) request.args.num());
        if (c != null)
          c.close();
      }
    });
    // RN: back to the defaults of a new connection (pooled close)
    StandInServer.register("RN", (session, request) -> {
      request.silent = true;
      session.reset();
      session.db.rollback();
      session.db.setAutoCommit(true);
      session.db.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
    });
    StandInServer.register("DC", (session, request) -> {
      request.silent = true;
      session.closed = true;
    });
    // OE: int code -> the text of the last error
    StandInServer.register("OE", (session, request) -> request.reply.str(session.lastError));
  }
}
