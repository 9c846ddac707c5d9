/*
 * Stand-in for the database server, for tests and local runs: the stored procedure messages SP,
 * SQ and SU (laid out in the client's CacheStatement) for the procedures the stand-in answers
 * itself, found by name with CatalogProcedures.find, and for the functions of H2
 * (AliasProcedures.find). SP gets the procedure name (the text the client's Preparser keeps of a
 * call) and replies the description: the result columns of a query procedure, then the
 * parameters - the "? =" value (mode return) first, then the arguments. SQ (query) and SU (the
 * rest) get one value per parameter of the call; SQ replies nothing before the parameters, the
 * rows follow by SF (as FD); SU replies an update count. Both end with one item per parameter:
 * the "? =" value, NULL for the others (with Output arguments: the body's values).
 */
package stub;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class ProcedureHandlers {
  private ProcedureHandlers() {
  }

  /** The procedure prepared under each statement id of a connection. */
  private static final Map<Session, Map<Integer, CatalogProcedures.Procedure>> CALLS =
      Collections.synchronizedMap(new WeakHashMap<>());

  static void register() {
    StandInServer.register("SP", (session, request) -> {
      StringBuilder name = new StringBuilder();
      for (long n = request.args.num(); n > 0; n--)
        name.append(request.args.str());
      CatalogProcedures.Procedure p = CatalogProcedures.find(session, name.toString().trim());
      if (p == null)
        p = AliasProcedures.find(session, name.toString().trim());   // a function of H2
      if (p == null)
        throw new Request.Failure(30, "Procedure " + name + " not found");
      describe(request.reply, p);
      CALLS.computeIfAbsent(session, s -> new HashMap<>()).put(request.id, p);
    });
    StandInServer.register("SQ", (session, request) -> run(session, request, false));
    StandInServer.register("SU", (session, request) -> run(session, request, true));
    // SF: the rows of a procedure, as FD
    StandInServer.register("SF", StatementHandlers::fetch);
  }

  private static void run(Session session, Request request, boolean update) throws Exception {
    Map<Integer, CatalogProcedures.Procedure> calls = CALLS.get(session);
    CatalogProcedures.Procedure p = calls == null ? null : calls.get(request.id);
    if (p == null)
      throw new Request.Failure(464, "No prepared procedure " + request.id);
    List<Object> values = new ArrayList<>();
    while (!request.args.atEnd())
      values.add(request.args.next());
    int first = p.returnType == Types.NULL ? 0 : 1;
    Object[] args = values.subList(Math.min(first, values.size()), values.size()).toArray();
    Object result = p.body.call(args);
    Object[] outs = result instanceof Object[] ? (Object[]) result : null;   // with Output arguments
    if (result instanceof ResultSet) {
      StatementHandlers.put(session, request.id, new StatementHandlers.Cursor(null, (ResultSet) result, false));
      result = null;
    }
    if (update)
      request.reply.num(0);
    for (int i = 0; i < values.size(); i++) {
      if (outs != null)
        CustomMessages.value(request.reply, null, i < outs.length ? outs[i] : null);
      else if (i == 0 && first == 1)
        CustomMessages.value(request.reply, null, result);
      else
        request.reply.nul();
    }
  }

  /** The description of SP: result columns, then the parameters. */
  private static void describe(ListWriter w, CatalogProcedures.Procedure p) throws Exception {
    StatementHandlers.columns(w, p.columns);
    boolean value = p.returnType != Types.NULL;
    w.num(p.argTypes.length + (value ? 1 : 0));
    if (value)
      w.num(p.returnType).num(0).num(0).num(1).num(DatabaseMetaData.procedureColumnReturn).str("");
    for (int k = 0; k < p.argTypes.length; k++)
      w.num(p.argTypes[k]).num(0).num(0).num(1).num(k < p.argTypes.length - p.outArgs
          ? DatabaseMetaData.procedureColumnIn : DatabaseMetaData.procedureColumnOut).str(p.argNames == null ? "" : p.argNames[k]);
  }
}
