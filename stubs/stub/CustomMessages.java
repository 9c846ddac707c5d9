/*
 * Stand-in for the database server, for tests and local runs: the custom messages of the full
 * object binding (B0-BJ, M3, M9), as the client's CustomMsgDBAdapter and JBindDatabase write and read them.
 *
 * Most requests start with the set-list prefix: when the client has a cache (type 1 or 2, told in
 * B0) the properties it set locally ([int n, n x (oref, node, piece, mod, value)] and
 * [int n, n x (oref, name, value)]) and the closed orefs [int n, n x (oref, count)]; nothing
 * without a cache (B1 then sends [0]). Most replies are the standard reply: results sublist, user
 * errors, server errors sublist [code, text], console text and, with a client cache, the changed
 * cache nodes: the collections the request changed, each with no nodes (CollectionClasses.changes;
 * the client reads properties by name, BH).
 */
package stub;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

final class CustomMessages {
  private CustomMessages() {
  }

  /** Protocol version of the binding (the client needs 2.08 or more) and the versions reported in B0. */
  static final BigDecimal SERVER_VERSION = new BigDecimal("2.09");   // 2.09: collection puts (M5-M8)
  /**
   * These version texts are fixed and the same on every run, unlike a real server, which reports
   * the versions it actually runs.
   */
  static final String SYSTEM_VERSION = "5.0 (stand-in)";
  static final String OBJECT_VERSION = "5.2";

  /** A request answered with the standard reply; an ObjectError becomes its server error. */
  interface Call {
    void run(ObjectEngine engine, ObjectEngine.Job job, ListReader args, ListWriter results, String code)
        throws ObjectEngine.ObjectError, SQLException;
  }

  static void register() {
    // B0: double version, int cache type, bool, bool -> bool supported, double version, bool unicode,
    // namespace, system version, object version, long job
    StandInServer.register("B0", (session, request) -> {
      request.args.next();
      int cacheType = (int) request.args.num();
      ObjectEngine.of(session);
      ObjectEngine.start(session, cacheType);
      request.reply.num(1).dec(SERVER_VERSION).num(1).str(session.namespace).str(SYSTEM_VERSION)
          .str(OBJECT_VERSION).num(session.jobNumber);
    });
    // B1: prefix -> [server errors, errors of closing]
    StandInServer.register("B1", (session, request) -> {
      ObjectEngine.Job job = ObjectEngine.job(session);
      prefix(ObjectEngine.of(session), job, request.args, true);
      ObjectEngine.end(session);
      BindingReplies.closed(job, request.reply);
    });
    // B5: int oref; B6: int oref, int count (no reply data)
    StandInServer.register("B5", (session, request) -> {
      ObjectEngine.Job job = ObjectEngine.job(session);
      job.ref(job.get(request.args.num()));
    });
    StandInServer.register("B6", (session, request) ->
        ObjectEngine.job(session).release(request.args.num(), request.args.num()));
    // B7 function / B8 procedure: oref (-1: class method), class, method, bool object return,
    // int n, n values, int k, k ByRef positions, int p, p positions of object arguments
    // -> results: return value (placeholder for B8), then the ByRef values
    standard("B7", CustomMessages::runMethod);
    standard("B8", CustomMessages::runMethod);
    // B9: oid, concurrency, timeout -> ["oref@Class"]
    standard("B9", (engine, job, a, results, code) -> {
      String[] oid = ObjectEngine.parseOid(a.bytes());
      results.str(job.ref(opened(engine, job, oid[1], oid[0])));
    });
    // BG: class, id, concurrency, timeout -> ["oref@Class"]
    standard("BG", (engine, job, a, results, code) -> {
      String cls = a.str();
      results.str(job.ref(opened(engine, job, cls, a.str())));
    });
    // BA (no prefix): oid, concurrency -> [server errors, %Status]
    StandInServer.register("BA", (session, request) -> {
      ObjectEngine.Job job = ObjectEngine.job(session);
      String[] oid = ObjectEngine.parseOid(request.args.bytes());
      try {
        byte[] sc = ObjectEngine.of(session).deleteId(job, oid[1], oid[0]);
        request.reply.nul().bytes(sc);
      } catch (ObjectEngine.ObjectError e) {
        error(request.reply, e.code, e.getMessage()).nul();
      }
    });
    // BB: int command (1 start, 2 commit, 3 rollback)
    standard("BB", (engine, job, a, results, code) -> engine.transaction(job, (int) a.num()));
    // BH: oref, property, bool object -> [value]
    standard("BH", (engine, job, a, results, code) -> {
      ObjectEngine.Instance o = job.get(a.num());
      String name = a.str();
      a.num();
      value(results, job, engine.getProperty(job, o, name));
    });
    // BI: oref, property, bool object, value (an oref for an object)
    standard("BI", (engine, job, a, results, code) -> {
      ObjectEngine.Instance o = job.get(a.num());
      String name = a.str();
      boolean isObject = a.num() != 0;
      Object v = a.next();
      engine.setProperty(o, name, isObject ? object(job, v) : v);
    });
    // M3: oref of a list of objects, first position, count -> [[orefs], [class names]]
    standard("M3", (engine, job, a, results, code) -> {
      ObjectEngine.Instance list = job.get(a.num());
      int start = (int) a.num();
      ObjectLists.buffer(job, list, start, (int) a.num(), results);
    });
    // M9: class, SQL whose first column is the ID (%ID), int n, n values -> ["oref@%Library.ListOfObjects"]
    standard("M9", (engine, job, a, results, code) -> {
      String cls = a.str();
      // The stub rewrites %ID (in any case, as a whole word) to ID so that the local database can
      // run the query, whereas a real server takes %ID as written.
      String sql = a.str().replaceAll("(?i)%ID\\b", "ID");
      ObjectEngine.Instance list = engine.newInstance(ObjectLists.LIST);
      list.values.put("ElementType", cls);
      try (PreparedStatement ps = job.db.prepareStatement(sql)) {
        for (long i = a.num(), k = 1; i > 0; i--, k++) {
          Object v = a.next();
          ps.setObject((int) k, v == ListReader.UNDEFINED ? null : v instanceof byte[] ? ListReader.text(v) : v);
        }
        try (ResultSet rs = ps.executeQuery()) {
          while (rs.next()) {
            ObjectEngine.Instance o = engine.openId(job, cls, rs.getString(1));
            if (o != null)
              ObjectLists.elements(list).add(o);
          }
        }
      }
      results.str(job.ref(list));
    });
    ObjectLists.register();
    // BJ (no prefix): %Status, "" -> [server errors, code or null for success, text]
    StandInServer.register("BJ", (session, request) -> {
      Object[] error = ObjectEngine.decompose(request.args.bytes());
      if (error == null)
        request.reply.nul().nul().nul();
      else
        request.reply.nul().num((Long) error[0]).str((String) error[1]);
    });
  }

  private static void runMethod(ObjectEngine engine, ObjectEngine.Job job, ListReader a, ListWriter results,
                                String code) throws ObjectEngine.ObjectError, SQLException {
    long oref = a.num();
    String cls = a.str();
    String method = a.str();
    a.num();
    Object[] args = new Object[(int) a.num()];
    for (int i = 0; i < args.length; i++) {
      args[i] = a.next();
    }
    int[] byRef = new int[(int) a.num()];
    for (int i = 0; i < byRef.length; i++) {
      byRef[i] = (int) a.num();
    }
    for (long i = a.num(); i > 0; i--) {
      int pos = (int) a.num() - 1;
      args[pos] = object(job, args[pos]);
    }
    ObjectEngine.Instance self = oref > 0 ? job.get(oref) : null;
    Object ret = SystemMethods.invoke(engine, job, self, cls, method, args);
    value(results, job, code.equals("B8") ? null : ret);
    for (int pos : byRef) {
      if (pos > args.length) {
        break;
      }
      if (pos > 0) {
        value(results, job, args[pos - 1]);
      }
    }
  }

  private static ObjectEngine.Instance opened(ObjectEngine engine, ObjectEngine.Job job, String cls, String id)
      throws ObjectEngine.ObjectError, SQLException {
    ObjectEngine.Instance o = engine.openId(job, cls, id);
    if (o == null) {
      throw new ObjectEngine.ObjectError(ObjectEngine.ERR_NOT_FOUND,
          "Object of class '" + cls + "' with ID " + id + " does not exist");
    }
    return o;
  }

  /** The object an oref item names; empty for none. */
  private static ObjectEngine.Instance object(ObjectEngine.Job job, Object item) throws ObjectEngine.ObjectError {
    String s = item == ListReader.UNDEFINED ? null : ListReader.text(item);
    return s == null || s.isEmpty() || s.equals("0") ? null : job.get(Long.parseLong(s));
  }

  /** Registers a message with the set-list prefix and the standard reply. */
  private static void standard(String code, Call call) {
    StandInServer.register(code, (session, request) -> {
      ObjectEngine.Job job = ObjectEngine.job(session);
      ObjectEngine engine = ObjectEngine.of(session);
      ListWriter results = new ListWriter();
      ObjectEngine.ObjectError error = null;
      try {
        prefix(engine, job, request.args, false);
        call.run(engine, job, request.args, results, code);
      } catch (ObjectEngine.ObjectError e) {
        error = e;
      } catch (SQLException e) {
        error = new ObjectEngine.ObjectError(ObjectEngine.ERR_GENERAL, e.getMessage());
      }
      ListWriter w = request.reply;
      if (error == null)
        w.item(1, results.toByteArray());
      else
        w.nul();
      w.nul();                                    // user errors
      if (error == null)
        w.nul();
      else
        w.item(1, error(new ListWriter(), error.code, error.getMessage()).toByteArray());
      BindingReplies.console(job, w);             // console message
      CollectionClasses.changes(job, w);          // with a client cache: the collections changed
    });
  }

  private static ListWriter error(ListWriter w, int code, String text) {
    return w.num(code).str(text);
  }

  /** Reads the set-list prefix: applies locally set properties, drops closed references. */
  static void prefix(ObjectEngine engine, ObjectEngine.Job job, ListReader a, boolean destroy)
      throws ObjectEngine.ObjectError {
    if (job.cacheType != 0) {
      for (long n = a.num(); n > 0; n--) {
        ObjectEngine.Instance o = job.get(a.num());
        int node = (int) a.num();
        a.num();
        a.num();
        Object v = a.next();
        List<Catalog.PropertyDef> props = engine.catalog.properties(o.cls);
        if (node < 1 || node > props.size()) {
          throw new ObjectEngine.ObjectError(ObjectEngine.ERR_NO_PROPERTY, "No property " + node + " in class " + o.cls);
        }
        engine.setProperty(o, props.get(node - 1).name, v);
      }
      for (long n = a.num(); n > 0; n--) {
        ObjectEngine.Instance o = job.get(a.num());
        String name = a.str();
        Object v = a.next();
        engine.setProperty(o, name, engine.catalog.isDataType(engine.property(o, name).type) ? v : object(job, v));
      }
    }
    if (job.cacheType != 0 || destroy && !a.atEnd()) {
      for (long n = a.num(); n > 0; n--) {
        job.release(a.num(), a.num());
      }
    }
  }

  /** A value in a reply: an object as "oref@Class" (one more client reference), null as NULL. */
  static void value(ListWriter w, ObjectEngine.Job job, Object v) {
    if (v == null || v == ListReader.UNDEFINED)
      w.nul();
    else if (v instanceof ObjectEngine.Instance)
      w.str(job.ref((ObjectEngine.Instance) v));
    else if (v instanceof String)
      w.str((String) v);
    else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte)
      w.num(((Number) v).longValue());
    else if (v instanceof BigDecimal)
      w.dec((BigDecimal) v);
    else if (v instanceof Number)
      w.dbl(((Number) v).doubleValue());
    else if (v instanceof Boolean)
      w.num((Boolean) v ? 1 : 0);
    else if (v instanceof byte[])
      w.bytes((byte[]) v);
    else
      w.str(v.toString());                        // dates and times in their SQL text form
  }
}
