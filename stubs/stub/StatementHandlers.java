/*
 * Stand-in for the database server, for tests and local runs: the statement
 * messages (PP, DQ, DU, PQ, PU, FD, CC). The layout is the one written down
 * in the client's CacheStatement; H2 runs the SQL.
 */
package stub;

import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

final class StatementHandlers {
  private StatementHandlers() {
  }

  /** A prepared statement of a connection and the rows it is sending. */
  static final class Cursor {
    final PreparedStatement statement;    // null for a metadata cursor
    ResultSet rows;
    int[] types;                          // client types of the row columns
    final boolean oneShot;                // dropped when its rows are done (metadata cursors)

    Cursor(PreparedStatement statement, ResultSet rows, boolean oneShot) throws SQLException {
      this.statement = statement;
      this.oneShot = oneShot;
      setRows(rows);
    }

    void setRows(ResultSet rs) throws SQLException {
      closeRows();
      rows = rs;
      if (rs != null) {
        ResultSetMetaData md = rs.getMetaData();
        types = new int[md.getColumnCount()];
        for (int i = 0; i < types.length; i++)
          types[i] = clientType(md.getColumnType(i + 1));
      }
    }

    void closeRows() {
      try {
        if (rows != null)
          rows.close();
      } catch (SQLException e) {
        // closing anyway
      }
      rows = null;
    }

    void close() {
      closeRows();
      try {
        if (statement != null)
          statement.close();
      } catch (SQLException e) {
        // closing anyway
      }
    }
  }

  static void register() {
    StandInServer.register("PP", (session, request) -> {
      PreparedStatement ps = prepare(session, request);
      describe(request.reply, ps.getMetaData(), ps.getParameterMetaData());
      put(session, request.id, new Cursor(ps, null, false));
    });
    StandInServer.register("DQ", (session, request) -> {
      PreparedStatement ps = prepare(session, request);
      bind(session, ps, request.args, Integer.MAX_VALUE);
      Cursor cursor = new Cursor(ps, ps.executeQuery(), false);
      describe(request.reply, cursor.rows.getMetaData(), ps.getParameterMetaData());
      put(session, request.id, cursor);
    });
    StandInServer.register("DU", (session, request) -> {
      PreparedStatement ps = prepare(session, request);
      bind(session, ps, request.args, Integer.MAX_VALUE);
      int count = ps.executeUpdate();
      describe(request.reply, null, ps.getParameterMetaData());
      request.reply.num(count);
      put(session, request.id, new Cursor(ps, null, false));
    });
    StandInServer.register("PQ", (session, request) -> {
      Cursor cursor = cursor(session, request);
      bind(session, cursor.statement, request.args, Integer.MAX_VALUE);
      cursor.setRows(cursor.statement.executeQuery());
    });
    StandInServer.register("PU", (session, request) -> {
      Cursor cursor = cursor(session, request);
      bind(session, cursor.statement, request.args, Integer.MAX_VALUE);
      request.reply.num(cursor.statement.executeUpdate());
    });
    StandInServer.register("FD", StatementHandlers::fetch);
    StandInServer.register("CC", (session, request) -> {
      Cursor cursor = session.cursors.get(request.id);
      if (cursor != null)
        done(session, request.id, cursor);
    });
  }

  static void put(Session session, int id, Cursor cursor) {
    Cursor old = session.cursors.put(id, cursor);
    if (old != null)
      old.close();
  }

  static Cursor cursor(Session session, Request request) throws Request.Failure {
    Cursor cursor = session.cursors.get(request.id);
    if (cursor == null)
      throw new Request.Failure(464, "No prepared statement " + request.id);
    return cursor;
  }

  /**
   * Reads the SQL text (int n, n chunks) and prepares it, after undoing what
   * the client's Preparser did: its parameters ":%qpar(n)" become '?'. H2 has
   * no "ALTER VIEW v AS SELECT ...": it runs as CREATE OR REPLACE VIEW.
   */
  static PreparedStatement prepare(Session session, Request request) throws SQLException {
    long n = request.args.num();
    StringBuilder sql = new StringBuilder();
    for (long i = 0; i < n; i++)
      sql.append(request.args.str());
    String text = sql.toString().replaceAll(":%qpar\\(\\d+\\)", "?")
      .replaceFirst("(?is)^\\s*ALTER\\s+VIEW\\b(?=.*\\bAS\\b)", "CREATE OR REPLACE VIEW");
    return session.db.prepareStatement(text);
  }

  /**
   * Binds the next count items (at most the remaining ones) to the parameters, in order. For a
   * long parameter (CLOB, BLOB) an item naming a stream of the session (stored by SB or SM)
   * stands for that stream's data. H2 gives a bound parameter the type of its value, so the
   * values of an earlier run are cleared first to see the declared types.
   */
  static void bind(Session session, PreparedStatement ps, ListReader args, int count) throws SQLException {
    ps.clearParameters();
    ParameterMetaData pmd = ps.getParameterMetaData();
    for (int i = 1; i <= count && !args.atEnd(); i++) {
      Object v = args.next();
      int type = clientType(pmd.getParameterType(i));
      Object stream = session != null && v instanceof byte[] && (type == Types.LONGVARCHAR || type == Types.LONGVARBINARY)
          ? session.streams.get(ListReader.text(v)) : null;
      if (v == null || v == ListReader.UNDEFINED)
        ps.setObject(i, null);
      else if (stream != null && type == Types.LONGVARBINARY)
        ps.setBytes(i, StreamHandlers.bytes(stream));
      else if (stream != null)
        ps.setString(i, StreamHandlers.chars(stream));
      else if (v instanceof byte[] && isBinary(type))
        ps.setBytes(i, (byte[]) v);
      else if (v instanceof byte[] || v instanceof String)
        ps.setString(i, ListReader.text(v));
      else
        ps.setObject(i, v);
    }
  }

  static boolean isBinary(int type) {
    return type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY;
  }

  /** The java.sql.Types value the client knows for an H2 column type. */
  static int clientType(int type) {
    switch (type) {
      case Types.BOOLEAN:
        return Types.BIT;
      case Types.CLOB:
      case Types.NCLOB:
        return Types.LONGVARCHAR;
      case Types.BLOB:
        return Types.LONGVARBINARY;
      case Types.TIMESTAMP_WITH_TIMEZONE:
        return Types.TIMESTAMP;
      case Types.TIME_WITH_TIMEZONE:
        return Types.TIME;
      case Types.NCHAR:
        return Types.CHAR;
      case Types.NVARCHAR:
        return Types.VARCHAR;
      case Types.BIT: case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
      case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
      case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.DATE: case Types.TIME:
      case Types.TIMESTAMP: case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
        return type;
      default:
        return Types.VARCHAR;
    }
  }

  /**
   * Writes the statement description: int column count, per column type,
   * precision, scale, nullable, name, label, schema, table; int parameter
   * count, per parameter type, precision, scale, nullable, mode, name.
   */
  static void describe(ListWriter w, ResultSetMetaData md, ParameterMetaData pmd) throws SQLException {
    columns(w, md);
    int n = pmd == null ? 0 : pmd.getParameterCount();
    w.num(n);
    for (int i = 1; i <= n; i++) {
      w.num(clientType(pmd.getParameterType(i))).num(pmd.getPrecision(i)).num(pmd.getScale(i))
          .num(pmd.isNullable(i)).num(pmd.getParameterMode(i)).str("");
    }
  }

  /** The column part of a description (none for null md); SP describes a procedure's rows with it. */
  static void columns(ListWriter w, ResultSetMetaData md) throws SQLException {
    int n = md == null ? 0 : md.getColumnCount();
    w.num(n);
    for (int i = 1; i <= n; i++) {
      w.num(clientType(md.getColumnType(i))).num(md.getPrecision(i)).num(md.getScale(i)).num(md.isNullable(i))
          .str(md.getColumnName(i)).str(md.getColumnLabel(i)).str(md.getSchemaName(i)).str(md.getTableName(i));
    }
  }

  /**
   * FD: int fetch size (0: as many rows as fit about 16000 bytes) -> whole
   * rows, one item per column; error 100 once the last row has gone.
   */
  static void fetch(Session session, Request request) throws Exception {
    Cursor cursor = cursor(session, request);
    long size = request.args.atEnd() ? 0 : request.args.num();
    if (cursor.rows == null) {
      request.error = 100;
      return;
    }
    int sent = 0;
    while (size == 0 ? request.reply.size() < 16000 : sent < size) {
      if (!cursor.rows.next()) {
        request.error = 100;
        done(session, request.id, cursor);
        return;
      }
      row(session, request.reply, cursor);
      sent++;
    }
  }

  static void done(Session session, int id, Cursor cursor) {
    cursor.closeRows();
    if (cursor.oneShot) {
      session.cursors.remove(id);
      cursor.close();
    }
  }

  static void row(Session session, ListWriter w, Cursor cursor) throws SQLException {
    ResultSet rs = cursor.rows;
    for (int i = 1; i <= cursor.types.length; i++) {
      switch (cursor.types[i - 1]) {
        case Types.BIT:
          boolean b = rs.getBoolean(i);
          if (rs.wasNull()) w.nul(); else w.num(b ? 1 : 0);
          break;
        case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
          long l = rs.getLong(i);
          if (rs.wasNull()) w.nul(); else w.num(l);
          break;
        case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
          double d = rs.getDouble(i);
          if (rs.wasNull()) w.nul(); else w.dbl(d);
          break;
        case Types.NUMERIC: case Types.DECIMAL:
          w.dec(rs.getBigDecimal(i));
          break;
        case Types.DATE:
          java.sql.Date date = rs.getDate(i);
          w.str(date == null ? null : date.toString());
          break;
        case Types.TIME:
          java.sql.Time time = rs.getTime(i);
          w.str(time == null ? null : time.toString());
          break;
        case Types.TIMESTAMP:
          java.sql.Timestamp ts = rs.getTimestamp(i);
          w.str(ts == null ? null : ts.toString());
          break;
        case Types.BINARY: case Types.VARBINARY:
          w.bytes(rs.getBytes(i));
          break;
        case Types.LONGVARBINARY:
          byte[] bytes = rs.getBytes(i);
          w.str(bytes == null ? null : session.addStream(bytes));
          break;
        case Types.LONGVARCHAR:
          String text = rs.getString(i);
          w.str(text == null ? null : session.addStream(text));
          break;
        default:
          w.str(rs.getString(i));
      }
    }
  }
}
