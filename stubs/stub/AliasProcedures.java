/*
 * Stand-in for the database server, for tests and local runs: the stored procedures H2 runs, the
 * functions created with CREATE ALIAS. One with a value is called as "{? = call f(...)}", one that
 * returns a result set as "{call f(...)}". To H2 every argument is IN; an argument the client
 * registers as INOUT comes back as it went, as a function cannot change its arguments.
 */
package stub;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

final class AliasProcedures {
  private AliasProcedures() {
  }

  /** The H2 function of that name, or null when there is none. */
  static CatalogProcedures.Procedure find(Session session, String name) throws SQLException {
    String routine;
    String specific;
    boolean rows;
    try (PreparedStatement ps = session.db.prepareStatement("SELECT ROUTINE_NAME, SPECIFIC_NAME, DATA_TYPE"
        + " FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_TYPE = 'FUNCTION' AND UPPER(ROUTINE_NAME) = UPPER(?)"
        + " ORDER BY SPECIFIC_NAME")) {
      ps.setString(1, name);
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next())
          return null;
        routine = rs.getString(1);
        specific = rs.getString(2);
        rows = rs.getString(3) == null;
      }
    }
    List<String> names = new ArrayList<>();
    StringBuilder nulls = new StringBuilder("SELECT 0");     // a NULL of each argument's type
    try (PreparedStatement ps = session.db.prepareStatement("SELECT PARAMETER_NAME, DATA_TYPE"
        + " FROM INFORMATION_SCHEMA.PARAMETERS WHERE SPECIFIC_NAME = ? ORDER BY ORDINAL_POSITION")) {
      ps.setString(1, specific);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          names.add(rs.getString(1));
          nulls.append(", CAST(NULL AS ").append(rs.getString(2)).append(')');
        }
      }
    }
    StringBuilder sql = new StringBuilder("CALL \"").append(routine.replace("\"", "\"\"")).append("\"(");
    for (int i = 0; i < names.size(); i++)
      sql.append(i == 0 ? "?" : ", ?");
    PreparedStatement call = session.db.prepareStatement(sql.append(')').toString());
    int[] types = new int[names.size()];
    try (PreparedStatement ps = session.db.prepareStatement(nulls.toString())) {
      for (int i = 0; i < types.length; i++)
        types[i] = StatementHandlers.clientType(ps.getMetaData().getColumnType(i + 2));
    }
    ResultSetMetaData md = call.getMetaData();
    CatalogProcedures.Procedure p = new CatalogProcedures.Procedure(
        rows ? Types.NULL : StatementHandlers.clientType(md.getColumnType(1)), types, rows ? md : null, a -> {
          for (int i = 0; i < types.length; i++) {
            Object v = i < a.length && a[i] != ListReader.UNDEFINED ? a[i] : null;
            if (v instanceof byte[] && StatementHandlers.isBinary(types[i]))
              call.setBytes(i + 1, (byte[]) v);
            else
              call.setObject(i + 1, v instanceof byte[] ? ListReader.text(v) : v);
          }
          ResultSet rs = call.executeQuery();
          if (rows)
            return rs;
          // one value per parameter: the function's value, then the arguments as they came
          Object[] values = new Object[a.length + 1];
          try (ResultSet r = rs) {
            r.next();
            values[0] = r.getObject(1);
          }
          System.arraycopy(a, 0, values, 1, a.length);
          return values;
        });
    p.argNames = names.toArray(new String[0]);
    return p;
  }
}
