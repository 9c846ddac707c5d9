/*
 * Stand-in for the database server, for tests and local runs: the batch
 * message EB (layout in the client's CacheStatement). H2 runs the statements
 * one after the other; the first that fails ends the batch.
 */
package stub;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;

final class BatchHandlers {
  private BatchHandlers() {
  }

  static void register() {
    // EB: raw u32 n, then n x (sql, int k, k values) for statement id 0, or n x (the values of
    // the prepare) for a cursor -> an int update count per statement run; after a failure the
    // reply keeps the counts before it and carries the error code
    StandInServer.register("EB", (session, request) -> {
      byte[] rest = request.args.rest();
      int n = StandInServer.int4(rest, 0);
      Request body = new Request(request.type, request.count, request.id, Arrays.copyOfRange(rest, 4, rest.length));
      StatementHandlers.Cursor cursor = request.id == 0 ? null : StatementHandlers.cursor(session, request);
      try {
        for (int i = 0; i < n; i++) {
          if (cursor == null) {
            try (PreparedStatement ps = StatementHandlers.prepare(session, body)) {
              StatementHandlers.bind(session, ps, body.args, (int) body.args.num());
              request.reply.num(ps.executeUpdate());
            }
          } else {
            PreparedStatement ps = cursor.statement;
            StatementHandlers.bind(session, ps, body.args, ps.getParameterMetaData().getParameterCount());
            request.reply.num(ps.executeUpdate());
          }
        }
      } catch (SQLException e) {
        request.error = StandInServer.errorCode(e);
        session.lastError = e.getMessage();
      }
    });
  }
}
