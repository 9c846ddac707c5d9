/*
 * Stand-in for the database server, for tests and local runs: the Quick messages of the light
 * object binding (QL QM QC QS QR QN QO QZ QX Q9 QK Q8, laid out in the client's QuickStatement).
 * They read and write the H2 tables of the object engine, so that rows written here, by the full
 * binding and by SQL are the same data. A table's columns and their set/get positions are the
 * rows of %Library.SQLCatalog_SQLFields (CatalogProcedures.fields): set position k is row k (the
 * ID is 0), get position k+1. A list or array property lives in a child table named
 * <table>_<property>: ID (parent||key), the parent ID (column named after the parent class),
 * then the element and element_key: one column for a datatype or a reference (its ID) before
 * element_key (rows (value, key), as the EJB helpers write them), element_key before the serial
 * class's columns (<property>_<column>) for a serial. A stream property is a BLOB or CLOB column
 * after the engine's columns; its row image item is a stream handle (see StreamHandlers).
 */
package stub;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.h2.tools.SimpleResultSet;

final class QuickHandlers {
  private QuickHandlers() {
  }

  private static final int NOT_FOUND = 100;

  /** A column as SQLFields lists it; its set position is its index in the table's list. */
  static final class Column {
    String name, type, refClass;
    boolean hidden;
  }

  /** A child table: the owner class, its collection property, and the element columns. */
  static final class Child {
    String table, owner, parent;
    Catalog.PropertyDef prop;
    final List<String[]> elements = new ArrayList<>();   // name, SQL type, type, reference class
  }

  static void register() {
    StandInServer.register("QL", (session, request) -> {
      ListReader a = request.args;
      String table = table(a);
      String id = a.str();
      if (!image(session, table, id, request.reply))
        throw new Request.Failure(NOT_FOUND, "No row " + id + " in " + table);
    });
    StandInServer.register("QM", (session, request) -> {
      ListReader a = request.args;
      String table = table(a);
      a.num();
      long n = a.num();
      for (long i = 0; i < n; i++) {
        String id = a.str();
        if (!image(session, table, id, request.reply))
          throw new Request.Failure(NOT_FOUND, "No row " + id + " in " + table);
      }
    });
    StandInServer.register("QC", (session, request) -> {
      ListReader a = request.args;
      String table = table(a);
      a.num();
      a.num();
      request.reply.num(create(session, table, a));
    });
    StandInServer.register("QN", (session, request) -> {
      ListReader a = request.args;
      String table = table(a);
      a.num();
      a.num();
      long n = a.num();
      for (long i = 0; i < n; i++)
        request.reply.num(create(session, table, a));
    });
    StandInServer.register("QS", (session, request) -> {
      ListReader a = request.args;
      String table = table(a);
      String id = a.str();
      a.num();
      store(session, table, id, a);
    });
    StandInServer.register("QO", (session, request) -> {
      ListReader a = request.args;
      String table = table(a);
      a.num();
      long n = a.num();
      for (long i = 0; i < n; i++)
        store(session, table, a.str(), a);
    });
    StandInServer.register("QR", (session, request) -> {
      ListReader a = request.args;
      String table = table(a);
      String id = a.str();
      ObjectEngine engine = ObjectEngine.of(session);
      for (Child c : children(engine, table))
        removeChildren(session, c.table, id);
      if (update(session.db, "DELETE FROM " + table + " WHERE ID = ?", id) == 0)
        throw new Request.Failure(ObjectEngine.ERR_NOT_FOUND, "No row " + id + " in " + table);
    });
    StandInServer.register("QZ", (session, request) -> {
      ListReader a = request.args;
      String table = table(a);
      String parent = a.str();
      boolean list = a.num() == 8;
      loadChildren(session, child(ObjectEngine.of(session), table), parent, list, (int) a.num(), request.reply);
    });
    StandInServer.register("QX", (session, request) -> {
      ListReader a = request.args;
      String table = table(a);
      a.num();
      String parent = a.str();
      a.num();
      request.reply.str(insertChild(session, table, parent, a));
    });
    StandInServer.register("Q9", (session, request) -> {
      ListReader a = request.args;
      String table = table(a);
      a.num();
      String parent = new ListReader(a.bytes()).str();
      a.num();
      request.reply.str(insertChild(session, table, parent, a));
    });
    StandInServer.register("QK", (session, request) -> {
      ListReader a = request.args;
      String table = table(a);
      removeChildren(session, table, a.str());
    });
    StandInServer.register("Q8", (session, request) -> {
      ListReader a = request.args;
      String table = table(a);
      removeChildren(session, table, new ListReader(a.bytes()).str());
    });
  }

  /** "schema.table" from the first two items. */
  private static String table(ListReader a) {
    String schema = a.str();
    String table = a.str();
    return schema == null || schema.isEmpty() ? table : schema + "." + table;
  }

  // ------------------------------------------------------------------------------------------
  // Layout

  /** The columns of a table (a class's or a child table) as SQLFields lists them. */
  static List<Column> columns(ObjectEngine engine, String table) throws SQLException, Request.Failure {
    List<Column> cols = new ArrayList<>();
    SimpleResultSet rs = CatalogProcedures.fields(engine, table);
    while (rs.next()) {
      Column c = new Column();
      c.name = rs.getString("FIELD_NAME");
      c.hidden = "YES".equals(rs.getString("HIDDEN"));
      c.type = rs.getString("DATATYPE");
      c.refClass = "PERSISTENT".equals(rs.getString("ELEMENT_TYPE")) ? rs.getString("REFERENCE_CLASS") : null;
      cols.add(c);
    }
    if (cols.isEmpty())
      throw new Request.Failure(30, "Table " + table + " not found");
    return cols;
  }

  /** The child tables of the class's collection properties. */
  static List<Child> children(ObjectEngine engine, String clsOrTable) {
    List<Child> all = new ArrayList<>();
    for (Catalog.ClassDef c : engine.catalog.classes()) {
      if (!engine.catalog.isPersistent(c.name) || c.keywords.containsKey("Abstract"))
        continue;
      if (!c.name.equals(clsOrTable) && !ObjectEngine.table(c.name).equalsIgnoreCase(clsOrTable))
        continue;
      for (Catalog.PropertyDef p : engine.catalog.properties(c.name)) {
        if (p.collection == null)
          continue;
        Child ch = new Child();
        ch.table = ObjectEngine.table(c.name) + "_" + p.name;
        ch.owner = c.name;
        ch.parent = c.shortName();
        ch.prop = p;
        if (engine.catalog.isSerial(p.type)) {
          for (ObjectEngine.Column col : engine.columns(p.type)) {
            Catalog.PropertyDef e = col.path.get(col.path.size() - 1);
            ch.elements.add(new String[] {p.name + "_" + col.name, col.sqlType, e.type,
                engine.catalog.isDataType(e.type) ? null : e.type});
          }
        } else if (engine.catalog.isPersistent(p.type)) {
          ch.elements.add(new String[] {p.name, "BIGINT", p.type, p.type});
        } else {
          String sqlType = engine.catalog.keyword(p.type, "SqlType");
          ch.elements.add(new String[] {p.name, sqlType == null ? "VARCHAR" : sqlType, p.type, null});
        }
        all.add(ch);
      }
    }
    return all;
  }

  /** The child table of that name ("Sample.Person_Kids", or with the class name as schema). */
  static Child child(ObjectEngine engine, String table) {
    for (Catalog.ClassDef c : engine.catalog.classes()) {
      for (Child ch : children(engine, c.name)) {
        if (ch.table.equalsIgnoreCase(table) || (ch.owner + "_" + ch.prop.name).equalsIgnoreCase(table))
          return ch;
      }
    }
    return null;
  }

  /** SQLFields rows of a child table (for CatalogProcedures.fields). */
  static void childFields(ObjectEngine engine, String table, SimpleResultSet rs) {
    Child ch = table == null ? null : child(engine, table);
    if (ch == null)
      return;
    rs.addRow("ID", 1, "NO", null, null, "%Library.String", "DATATYPE");
    rs.addRow(ch.parent, 2, "NO", null, ch.owner, ch.owner, "PERSISTENT");
    boolean serial = engine.catalog.isSerial(ch.prop.type);
    int n = 2;
    if (serial)
      rs.addRow("element_key", ++n, "NO", null, null, "%Library.String", "DATATYPE");
    for (String[] e : ch.elements)
      rs.addRow(e[0], ++n, "NO", null, e[3], e[2], e[3] != null ? "PERSISTENT" : "DATATYPE");
    if (!serial)
      rs.addRow("element_key", ++n, "NO", null, null, "%Library.String", "DATATYPE");
  }

  /** Stream properties of a class: name and column type (the engine keeps no column for them). */
  static List<String[]> streams(ObjectEngine engine, String cls) {
    List<String[]> all = new ArrayList<>();
    for (Catalog.PropertyDef p : engine.catalog.properties(cls)) {
      if (p.collection == null && p.type.contains("BinaryStream"))
        all.add(new String[] {p.name, "BLOB", p.type});
      else if (p.collection == null && p.type.contains("CharacterStream"))
        all.add(new String[] {p.name, "CLOB", p.type});
    }
    return all;
  }

  /** SQLFields rows of a class's stream columns, numbered after n (for CatalogProcedures.fields). */
  static void streamFields(ObjectEngine engine, String cls, SimpleResultSet rs, int n) {
    for (String[] s : streams(engine, cls))
      rs.addRow(s[0], ++n, "NO", null, null, s[2], "DATATYPE");
  }

  /** Makes the stream columns and the child tables of a class (ObjectEngine.createTable). */
  static void createChildTables(ObjectEngine engine, Connection db, Catalog.ClassDef c) throws SQLException {
    for (String[] s : streams(engine, c.name)) {
      try (Statement st = db.createStatement()) {
        st.execute("ALTER TABLE " + ObjectEngine.table(c.name) + " ADD COLUMN IF NOT EXISTS " + s[0] + " " + s[1]);
      }
    }
    for (Child ch : children(engine, c.name)) {
      StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(ch.table)
          .append(" (ID VARCHAR PRIMARY KEY, ").append(ch.parent)
          .append(engine.catalog.keyword(c.name, "IdKey") != null ? " VARCHAR" : " BIGINT").append(", element_key VARCHAR");
      for (String[] e : ch.elements)
        sql.append(", ").append(e[0]).append(' ').append(e[1]);
      try (Statement s = db.createStatement()) {
        s.execute(sql.append(')').toString());
      }
    }
  }

  // ------------------------------------------------------------------------------------------
  // Rows

  /** Writes the row image of a row: one item per column; false if there is no such row. */
  private static boolean image(Session session, String table, String id, ListWriter w) throws Exception {
    List<Column> cols = columns(ObjectEngine.of(session), table);
    StringBuilder sql = new StringBuilder("SELECT ID");
    for (int i = 1; i < cols.size(); i++)
      sql.append(", ").append(cols.get(i).hidden ? "NULL" : cols.get(i).name);
    sql.append(" FROM ").append(table).append(" WHERE ID = ?");
    try (PreparedStatement ps = session.db.prepareStatement(sql.toString())) {
      ps.setString(1, id);
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next())
          return false;
        w.str(rs.getString(1));
        for (int i = 2; i <= cols.size(); i++)
          value(session, w, rs.getObject(i));
      }
    }
    return true;
  }

  /** A column value as a reply item: numbers as numbers, streams as a handle, the rest as text. */
  private static void value(Session session, ListWriter w, Object v) throws SQLException {
    if (v == null)
      w.nul();
    else if (v instanceof Boolean)
      w.num((Boolean) v ? 1 : 0);
    else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte)
      w.num(((Number) v).longValue());
    else if (v instanceof Double || v instanceof Float)
      w.dbl(((Number) v).doubleValue());
    else if (v instanceof BigDecimal)
      w.dec((BigDecimal) v);
    else if (v instanceof byte[])
      w.bytes((byte[]) v);
    else if (v instanceof Blob)
      w.str(session.addStream(((Blob) v).getBytes(1, (int) ((Blob) v).length())));
    else if (v instanceof Clob)
      w.str(session.addStream(((Clob) v).getSubString(1, (int) ((Clob) v).length())));
    else
      w.str(v.toString());
  }

  /** The value a request item stores in a column; UNDEFINED stays UNDEFINED. */
  private static Object columnValue(ObjectEngine engine, Column c, Object v) {
    if (v == ListReader.UNDEFINED || v == null)
      return v;
    if (c.refClass != null)
      return ListReader.text(v);
    String sqlType = engine.catalog.keyword(c.type, "SqlType");
    // stream content: raw bytes, or the UTF-8 bytes of the text
    if ("CLOB".equals(sqlType) && v instanceof byte[])
      return new String((byte[]) v, StandardCharsets.UTF_8);
    if ("BLOB".equals(sqlType))
      return v;
    return engine.literal(c.type, v);
  }

  /** Reads a values list (int n, n values for set positions 1..n) into one value per column. */
  private static Object[] values(ObjectEngine engine, List<Column> cols, ListReader a) {
    Object[] values = new Object[cols.size()];
    java.util.Arrays.fill(values, ListReader.UNDEFINED);
    long n = a.num();
    for (int k = 1; k <= n; k++) {
      Object v = a.next();
      if (k < cols.size() && !cols.get(k).hidden)
        values[k] = columnValue(engine, cols.get(k), v);
    }
    return values;
  }

  private static long create(Session session, String table, ListReader a) throws Exception {
    ObjectEngine engine = ObjectEngine.of(session);
    List<Column> cols = columns(engine, table);
    Object[] values = values(engine, cols, a);
    StringBuilder names = new StringBuilder();
    StringBuilder marks = new StringBuilder();
    List<Object> args = new ArrayList<>();
    for (int k = 1; k < cols.size(); k++) {
      if (values[k] != ListReader.UNDEFINED) {
        names.append(names.length() == 0 ? "" : ", ").append(cols.get(k).name);
        marks.append(marks.length() == 0 ? "?" : ", ?");
        args.add(values[k]);
      }
    }
    String sql = "INSERT INTO " + table + (args.isEmpty() ? " DEFAULT VALUES" : " (" + names + ") VALUES (" + marks + ")");
    try (PreparedStatement ps = session.db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
      for (int i = 0; i < args.size(); i++)
        ps.setObject(i + 1, args.get(i));
      ps.executeUpdate();
      try (ResultSet keys = ps.getGeneratedKeys()) {
        keys.next();
        return keys.getLong(1);
      }
    }
  }

  private static void store(Session session, String table, String id, ListReader a) throws Exception {
    ObjectEngine engine = ObjectEngine.of(session);
    List<Column> cols = columns(engine, table);
    Object[] values = values(engine, cols, a);
    StringBuilder sql = new StringBuilder();
    List<Object> args = new ArrayList<>();
    for (int k = 1; k < cols.size(); k++) {
      if (values[k] != ListReader.UNDEFINED) {
        sql.append(sql.length() == 0 ? "" : ", ").append(cols.get(k).name).append(" = ?");
        args.add(values[k]);
      }
    }
    if (args.isEmpty())
      return;
    args.add(id);
    if (update(session.db, "UPDATE " + table + " SET " + sql + " WHERE ID = ?", args.toArray()) == 0)
      throw new Request.Failure(ObjectEngine.ERR_NOT_FOUND, "No row " + id + " in " + table);
  }

  /** Runs an update with its values as parameters; returns the count. */
  static int update(Connection db, String sql, Object... args) throws SQLException {
    try (PreparedStatement ps = db.prepareStatement(sql)) {
      for (int i = 0; i < args.length; i++)
        ps.setObject(i + 1, args[i]);
      return ps.executeUpdate();
    }
  }

  // ------------------------------------------------------------------------------------------
  // Child tables

  /** QZ reply: per row its key and its element (value, ID, or the serial's columns as a list). */
  private static void loadChildren(Session session, Child ch, String parent, boolean list, int kind, ListWriter w)
      throws SQLException, Request.Failure {
    if (ch == null)
      throw new Request.Failure(30, "Child table not found");
    for (Object[] row : childRows(session.db, ch, parent, list)) {
      w.str((String) row[0]);
      if (kind == 1103) {
        // the child columns from get position 2 on: parent, key, the serial's columns
        ListWriter serial = new ListWriter();
        value(session, serial, row[1] == null ? null : row[1].toString());
        serial.str((String) row[0]);
        for (int i = 2; i < row.length; i++)
          value(session, serial, row[i]);
        w.bytes(serial.toByteArray());
      } else if (kind == 1102) {
        w.str(row[2] == null ? null : row[2].toString());
      } else {
        value(session, w, row[2]);
      }
    }
  }

  /** The rows of the parent in a child table: key, parent, the element columns; a list's in key order. */
  static List<Object[]> childRows(Connection db, Child ch, String parent, boolean list) throws SQLException {
    StringBuilder sql = new StringBuilder("SELECT element_key, ").append(ch.parent);
    for (String[] e : ch.elements)
      sql.append(", ").append(e[0]);
    sql.append(" FROM ").append(ch.table).append(" WHERE ").append(ch.parent).append(" = ?");
    List<Object[]> rows = new ArrayList<>();
    try (PreparedStatement ps = db.prepareStatement(sql.toString())) {
      ps.setString(1, parent);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          Object[] row = new Object[2 + ch.elements.size()];
          for (int i = 0; i < row.length; i++)
            row[i] = rs.getObject(i + 1);
          rows.add(row);
        }
      }
    }
    if (list)
      rows.sort((x, y) -> Long.compare(Long.parseLong((String) x[0]), Long.parseLong((String) y[0])));
    return rows;
  }

  /** QX/Q9: a row (int n, values for set positions 2..) for the parent; returns its ID. */
  private static String insertChild(Session session, String table, String parent, ListReader a) throws Exception {
    ObjectEngine engine = ObjectEngine.of(session);
    Child ch = child(engine, table);
    if (ch == null)
      throw new Request.Failure(30, "Child table " + table + " not found");
    List<Column> cols = columns(engine, table);
    Object[] values = new Object[cols.size()];
    java.util.Arrays.fill(values, ListReader.UNDEFINED);
    long n = a.num();
    for (int k = 2; k < n + 2; k++) {
      Object v = a.next();
      if (k < cols.size())
        values[k] = columnValue(engine, cols.get(k), v);
    }
    String key = null;
    for (int k = 2; k < cols.size(); k++) {
      if (cols.get(k).name.equals("element_key"))
        key = ListReader.text(values[k]);
    }
    String id = parent + "||" + key;
    update(session.db, "DELETE FROM " + ch.table + " WHERE ID = ?", id);
    StringBuilder names = new StringBuilder("ID, ").append(ch.parent);
    StringBuilder marks = new StringBuilder("?, ?");
    List<Object> args = new ArrayList<>(List.of(id, parent));
    for (int k = 2; k < cols.size(); k++) {
      if (values[k] != ListReader.UNDEFINED) {
        names.append(", ").append(cols.get(k).name);
        marks.append(", ?");
        args.add(values[k]);
      }
    }
    update(session.db, "INSERT INTO " + ch.table + " (" + names + ") VALUES (" + marks + ")", args.toArray());
    return id;
  }

  private static void removeChildren(Session session, String table, String parent) throws Exception {
    Child ch = child(ObjectEngine.of(session), table);
    if (ch == null)
      throw new Request.Failure(30, "Child table " + table + " not found");
    update(session.db, "DELETE FROM " + ch.table + " WHERE " + ch.parent + " = ?", parent);
  }
}
