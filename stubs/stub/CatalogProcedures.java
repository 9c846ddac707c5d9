/*
 * Stand-in for the database server, for tests and local runs: the stored procedures answered from
 * the class catalog instead of H2 - the reflection procedures %Library.CPPStoredProc_* that the
 * client's JDBCAdapter calls as "{? = call ...}", %Library.SQLCatalog_SQLFields, and the class
 * queries ("{call Sample.Person_ByName(?)}"), whose SQL runs on H2. The statement messages (SP,
 * SQ, SU) look a procedure name up with find before handing a call to H2.
 *
 * Replies of the reflection procedures are $Lists, most starting with a %Status item:
 *   _getVersion()                    int reflection version (5)
 *   _getClassProperties(cls, 2, 0)   status, per property: name, type, element type, bool datatype,
 *                                    declaring class, int ii, int jj, int kk
 *   _getClassMethods(cls, 2, 0)      status, per method: bool class method, name, return type,
 *                                    bool datatype return, bool server only, Java return type,
 *                                    int n, n x (name, type, int modifiers, default)
 *   _getSupers(cls)                  the superclass names
 *   _getJavaPackage(cls)             package of the Java proxy, or "code:message"
 *   _getClassQueries(cls, 2)         status, per query: name, procedure name, int parameters
 *   _getQueryInfo(cls, query)        status, procedure name, int parameters (_getQueryProcInfo:
 *                                    without the status)
 * _getEJBClassName(cls, Output name, Output kind) and _getJobNumber(Output job) give a %Status and
 * their Output arguments; the job number is the session's, as the login (CN) answers it.
 */
package stub;

import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.h2.tools.SimpleResultSet;

final class CatalogProcedures {
  private CatalogProcedures() {
  }

  static final int REFLECTION_VERSION = 5;
  private static final String PREFIX = "%Library.CPPStoredProc_";

  /** Body of a procedure: the "? =" value (byte[], String, Long) or a java.sql.ResultSet. */
  interface Body {
    Object call(Object[] args) throws Exception;
  }

  /** A procedure: the type of its "? =" value (Types.NULL for none), its arguments, its rows. */
  static final class Procedure {
    final int returnType;
    final int[] argTypes;
    final ResultSetMetaData columns;      // null when it returns no rows
    final Body body;
    int outArgs;                          // the last outArgs arguments are Output; the body then
                                          // returns one value per parameter (an Object[])
    String[] argNames;                    // names of the arguments, null when they have none

    Procedure(int returnType, int[] argTypes, ResultSetMetaData columns, Body body) {
      this.returnType = returnType;
      this.argTypes = argTypes;
      this.columns = columns;
      this.body = body;
    }
  }

  /** The procedure of that name (as written after CALL), or null when H2 should run the call. */
  static Procedure find(Session session, String name) throws SQLException {
    ObjectEngine engine = ObjectEngine.of(session);
    int b = Types.VARBINARY, s = Types.VARCHAR, i = Types.INTEGER;
    switch (name.startsWith(PREFIX) ? name.substring(PREFIX.length()) : name) {
      case "getVersion":
        return new Procedure(i, new int[0], null, a -> (long) REFLECTION_VERSION);
      case "getClassProperties":
        return new Procedure(b, new int[] {s, i, i}, null, a -> properties(engine, cls(a)));
      case "getClassMethods":
        return new Procedure(b, new int[] {s, i, i}, null, a -> methods(engine, cls(a)));
      case "getSupers":
        return new Procedure(b, new int[] {s}, null, a -> supers(engine, cls(a)));
      case "getJavaPackage":
        return new Procedure(s, new int[] {s}, null, a -> javaPackage(engine, cls(a)));
      case "getClassQueries":
        return new Procedure(b, new int[] {s, i}, null, a -> queries(engine, cls(a)));
      case "getQueryInfo":
        return new Procedure(b, new int[] {s, s}, null, a -> queryInfo(engine, cls(a), SystemMethods.str(a, 1), true));
      case "getQueryProcInfo":
        return new Procedure(b, new int[] {s, s}, null, a -> queryInfo(engine, cls(a), SystemMethods.str(a, 1), false));
      case "getEJBClassName":
        Procedure p = new Procedure(b, new int[] {s, s, i}, null, a -> ejbClassName(engine, cls(a)));
        p.outArgs = 2;
        return p;
      case "getJobNumber":
        Procedure job = new Procedure(b, new int[] {i}, null, a -> new Object[] {"1", session.jobNumber});
        job.outArgs = 1;
        return job;
      case "%Library.SQLCatalog_SQLFields":
        return new Procedure(Types.NULL, new int[] {s}, fields(engine, null).getMetaData(),
            a -> fields(engine, SystemMethods.str(a, 0)));
      default:
        return query(engine, session, name);
    }
  }

  private static String cls(Object[] args) {
    return Catalog.fullName(SystemMethods.str(args, 0), "");
  }

  /** Status item: "1" for success, else an error %Status. */
  private static ListWriter status(ObjectEngine engine, String cls) {
    ListWriter w = new ListWriter();
    return engine.catalog.get(cls) == null
        ? w.bytes(ObjectEngine.status(ObjectEngine.ERR_NO_CLASS, "Class '" + cls + "' does not exist"))
        : w.str("1");
  }

  static byte[] properties(ObjectEngine engine, String cls) {
    Catalog catalog = engine.catalog;
    ListWriter w = status(engine, cls);
    int n = 0;
    for (Catalog.PropertyDef p : catalog.properties(cls)) {
      n++;
      String type = p.type;
      String element = null;   // no element type: the client reads null (DumpTag tests for it)
      if (p.collection != null) {
        element = p.type;
        type = "%Library." + (p.collection.equals("list") ? "List" : "Array")
            + (catalog.isDataType(p.type) ? "OfDataTypes" : "OfObjects");
      }
      w.str(p.name).str(type).str(element).num(p.collection == null && catalog.isDataType(type) ? 1 : 0).str(p.owner).num(n).num(0).num(n);
    }
    return w.toByteArray();
  }

  static byte[] methods(ObjectEngine engine, String cls) {
    Catalog catalog = engine.catalog;
    ListWriter w = status(engine, cls);
    for (Catalog.MethodDef m : catalog.methods(cls)) {
      String ret = m.returnType == null ? "" : m.returnType;
      boolean literal = !ret.isEmpty() && catalog.isDataType(ret);
      w.num(m.classMethod ? 1 : 0).str(m.name).str(ret).num(literal ? 1 : 0).num(0)
          .str(ret.isEmpty() ? "" : javaClass(engine, ret)).num(m.args.size());
      for (Catalog.ArgDef a : m.args) {
        int modifiers = (a.byRef ? 2 : 0) | (a.defaultValue != null ? 4 : 0) | (catalog.isDataType(a.type) ? 16 : 0);
        w.str(a.name).str(a.type).num(modifiers).str(a.defaultValue == null ? "" : a.defaultValue);
      }
    }
    return w.toByteArray();
  }

  static byte[] supers(ObjectEngine engine, String cls) {
    ListWriter w = new ListWriter();
    Catalog.ClassDef c = engine.catalog.get(cls);
    if (c != null) {
      for (String s : c.supers) {
        w.str(s);
      }
    }
    return w.toByteArray();
  }

  /** The Java package of a class's proxy: the client library's for system classes. */
  static String javaPackage(ObjectEngine engine, String cls) {
    if (engine.catalog.get(cls) == null) {
      return ObjectEngine.ERR_NO_CLASS + ":Class '" + cls + "' does not exist";
    }
    if (cls.startsWith("%Library.")) {
      return "com.selberix.classes";
    }
    if (cls.startsWith("%Dictionary.")) {
      return "com.selberix.classes.Dictionary";
    }
    if (cls.startsWith("%Compiler.LG.")) {
      return "com.selberix.cache";
    }
    String pkg = engine.catalog.parameter(cls, "JAVAPACKAGE");
    return pkg != null ? pkg : engine.catalog.get(cls).packageName();
  }

  /** The Java type of a method's return: JavaType of a datatype, else the proxy class. */
  static String javaClass(ObjectEngine engine, String cls) {
    if (engine.catalog.isDataType(cls)) {
      String type = engine.catalog.keyword(cls, "JavaType");
      return type == null ? "java.lang.String" : type;
    }
    return javaPackage(engine, cls) + "." + cls.substring(cls.lastIndexOf('.') + 1);
  }

  static String procName(String cls, Catalog.QueryDef q) {
    return ObjectEngine.table(cls).replace("\"", "") + "_" + q.name;
  }

  /**
   * _getEJBClassName(cls, Output ejbClass, Output kind): status, the EJB class (its short name in
   * the package of the class parameter EJBPACKAGE, else in the class's own), kind 1 persistent,
   * 2 serial, 0 any other.
   */
  static Object[] ejbClassName(ObjectEngine engine, String cls) {
    Catalog.ClassDef c = engine.catalog.get(cls);
    if (c == null) {
      return new Object[] {ObjectEngine.status(ObjectEngine.ERR_NO_CLASS, "Class '" + cls + "' does not exist"), null, null, null};
    }
    String pkg = engine.catalog.parameter(cls, "EJBPACKAGE");
    long kind = engine.catalog.isPersistent(cls) ? 1 : engine.catalog.isSerial(cls) ? 2 : 0;
    return new Object[] {"1", null, (pkg != null ? pkg : c.packageName()) + "." + c.shortName(), kind};
  }

  static byte[] queries(ObjectEngine engine, String cls) {
    ListWriter w = status(engine, cls);
    for (Catalog.QueryDef q : engine.catalog.queries(cls)) {
      w.str(q.name).str(procName(cls, q)).num(q.args.size());
    }
    return w.toByteArray();
  }

  static byte[] queryInfo(ObjectEngine engine, String cls, String name, boolean withStatus) {
    for (Catalog.QueryDef q : engine.catalog.queries(cls)) {
      if (q.name.equals(name)) {
        ListWriter w = withStatus ? new ListWriter().str("1") : new ListWriter();
        return w.str(procName(cls, q)).num(q.args.size()).toByteArray();
      }
    }
    return new ListWriter().bytes(ObjectEngine.status(ObjectEngine.ERR_NOT_FOUND,
        "Query '" + name + "' does not exist in class '" + cls + "'")).toByteArray();
  }

  /** %Library.SQLCatalog_SQLFields(table): the columns of a class's table; none for null. */
  static SimpleResultSet fields(ObjectEngine engine, String table) {
    SimpleResultSet rs = new SimpleResultSet();
    for (String c : new String[] {"FIELD_NAME", "COLUMN_NUMBER", "HIDDEN", "COLLECTION_TYPE", "REFERENCE_CLASS",
        "DATATYPE", "ELEMENT_TYPE"}) {
      rs.addColumn(c, c.equals("COLUMN_NUMBER") ? Types.INTEGER : Types.VARCHAR, 0, 0);
    }
    for (Catalog.ClassDef c : engine.catalog.classes()) {
      if (table != null && engine.catalog.isPersistent(c.name) && ObjectEngine.table(c.name).equalsIgnoreCase(table)) {
        rs.addRow("ID", 1, "NO", null, null, "%Library.Integer", "DATATYPE");
        int n = 1;
        Catalog.PropertyDef serial = null;
        for (ObjectEngine.Column col : engine.columns(c.name)) {
          Catalog.PropertyDef p = col.path.get(col.path.size() - 1);
          // a serial property is a hidden column before its flattened ones (light binding)
          if (col.path.size() > 1 && col.path.get(0) != serial) {
            serial = col.path.get(0);
            rs.addRow(serial.name, ++n, "YES", null, null, serial.type, "SERIAL");
          }
          boolean reference = !engine.catalog.isDataType(p.type);
          rs.addRow(col.name, ++n, "NO", null, reference ? p.type : null, p.type, reference ? "PERSISTENT" : "DATATYPE");
        }
        QuickHandlers.streamFields(engine, c.name, rs, n);
      }
    }
    QuickHandlers.childFields(engine, table, rs);
    return rs;
  }

  /** A class query by its procedure name; its SQL runs on H2, ":arg" standing for the arguments. */
  private static Procedure query(ObjectEngine engine, Session session, String name) throws SQLException {
    for (Catalog.ClassDef c : engine.catalog.classes()) {
      for (Catalog.QueryDef q : c.queries) {
        if (procName(c.name, q).equalsIgnoreCase(name)) {
          List<Integer> order = new ArrayList<>();
          PreparedStatement ps = session.db.prepareStatement(hostVariables(q, order));
          int[] types = new int[q.args.size()];
          java.util.Arrays.fill(types, Types.VARCHAR);
          return new Procedure(Types.NULL, types, ps.getMetaData(), a -> {
            for (int i = 0; i < order.size(); i++) {
              int k = order.get(i);
              String v = SystemMethods.str(a, k);
              ps.setString(i + 1, v != null ? v : q.args.get(k).defaultValue);
            }
            return ps.executeQuery();
          });
        }
      }
    }
    return null;
  }

  /** The query's SQL with each ":name" outside quotes as '?'; order gets the argument numbers. */
  private static String hostVariables(Catalog.QueryDef q, List<Integer> order) {
    StringBuilder sql = new StringBuilder();
    String s = q.sql;
    boolean quoted = false;
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      if (ch == '\'') {
        quoted = !quoted;
      } else if (ch == ':' && !quoted) {
        int j = i + 1;
        while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '%')) {
          j++;
        }
        String var = s.substring(i + 1, j);
        int k = 0;
        while (k < q.args.size() && !q.args.get(k).name.equalsIgnoreCase(var)) {
          k++;
        }
        if (k < q.args.size()) {
          order.add(k);
          sql.append('?');
          i = j - 1;
          continue;
        }
      }
      sql.append(ch);
    }
    return sql.toString();
  }
}
