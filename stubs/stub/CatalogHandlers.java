/*
 * Stand-in for the database server, for tests and local runs: the JDBC
 * metadata messages (TA, CO, PK, ...). H2's own DatabaseMetaData answers them
 * from its INFORMATION_SCHEMA; the rows go to the client like query rows.
 */
package stub;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

final class CatalogHandlers {
  private CatalogHandlers() {
  }

  interface Query {
    ResultSet run(DatabaseMetaData md, ListReader a) throws Exception;
  }

  /**
   * Names are matched as H2 stores unquoted names, in upper case, so that
   * lookups are not case-sensitive.
   */
  static String name(ListReader a) {
    String s = a.str();
    return s == null ? null : s.toUpperCase();
  }

  static boolean flag(ListReader a) {
    return a.num() != 0;
  }

  static void register() {
    add("TA", (md, a) -> md.getTables(a.str(), name(a), name(a), a.strings()));
    add("CO", (md, a) -> md.getColumns(a.str(), name(a), name(a), name(a)));
    add("PK", (md, a) -> md.getPrimaryKeys(a.str(), name(a), name(a)));
    add("IK", (md, a) -> md.getImportedKeys(a.str(), name(a), name(a)));
    add("EK", (md, a) -> md.getExportedKeys(a.str(), name(a), name(a)));
    add("CR", (md, a) -> md.getCrossReference(a.str(), name(a), name(a), a.str(), name(a), name(a)));
    add("II", (md, a) -> md.getIndexInfo(a.str(), name(a), name(a), flag(a), flag(a)));
    add("TI", (md, a) -> md.getTypeInfo());
    add("PR", (md, a) -> md.getProcedures(a.str(), name(a), name(a)));
    add("PC", (md, a) -> md.getProcedureColumns(a.str(), name(a), name(a), name(a)));
    add("SC", (md, a) -> md.getSchemas(a.str(), name(a)));
    add("TT", (md, a) -> md.getTableTypes());
    add("CA", (md, a) -> md.getCatalogs());
    add("BR", (md, a) -> md.getBestRowIdentifier(a.str(), name(a), name(a), (int) a.num(), flag(a)));
    add("VC", (md, a) -> md.getVersionColumns(a.str(), name(a), name(a)));
    add("CP", (md, a) -> md.getColumnPrivileges(a.str(), name(a), name(a), name(a)));
    add("TP", (md, a) -> md.getTablePrivileges(a.str(), name(a), name(a)));
    add("UT", (md, a) -> md.getUDTs(a.str(), name(a), name(a), a.ints()));
    add("SY", (md, a) -> md.getSuperTypes(a.str(), name(a), name(a)));
    add("SL", (md, a) -> md.getSuperTables(a.str(), name(a), name(a)));
    add("AT", (md, a) -> md.getAttributes(a.str(), name(a), name(a), name(a)));
  }

  /** The reply is the description of the rows, which FD then fetches under the request's id. */
  static void add(String code, Query query) {
    StandInServer.register(code, (session, request) -> {
      ResultSet rs = query.run(session.db.getMetaData(), request.args);
      StatementHandlers.Cursor cursor = new StatementHandlers.Cursor(null, rs, true);
      StatementHandlers.describe(request.reply, rs.getMetaData(), null);
      StatementHandlers.put(session, request.id, cursor);
    });
  }
}
