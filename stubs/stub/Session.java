/*
 * Stand-in for the database server, for tests and local runs: the state of
 * one client connection (namespace, H2 connection, open cursors, streams).
 */
package stub;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

final class Session {
  final StandInServer server;
  final long jobNumber;
  String namespace;
  Connection db;                                         // H2 connection on the namespace's database
  String lastError = "";                                 // text for OE
  final Map<Integer, StatementHandlers.Cursor> cursors = new HashMap<>();
  final Map<String, Object> streams = new HashMap<>();   // stream id -> String or byte[]
  int nextStream = 0;
  Boolean xaAutoCommit;                                  // autocommit before XA start, null outside a branch
  boolean closed = false;

  Session(StandInServer server, long jobNumber) {
    this.server = server;
    this.jobNumber = jobNumber;
  }

  /** Keeps a long value as a server stream and returns its id. */
  String addStream(Object value) {
    String id = "S" + (++nextStream);
    streams.put(id, value);
    return id;
  }

  /** Closes the cursors and frees the streams (reset or disconnect). */
  void reset() {
    for (StatementHandlers.Cursor c : cursors.values())
      c.close();
    cursors.clear();
    streams.clear();
  }
}
