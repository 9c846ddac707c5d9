/*
 * Stand-in for the database server, for tests and local runs: the system methods of the object
 * engine. A method runs only if the class has it in the catalog, declared without a body; the
 * stand-in then does what the method does on the server (%New, %OpenId, %Save, %Id, ...).
 */
package stub;

import java.sql.SQLException;
import java.util.IdentityHashMap;

/**
 * Checks the catalog entry and then dispatches on the method name; names without a case here go to
 * the handler registered in ServedMethods under the class that defines the method.
 */
final class SystemMethods {
  private SystemMethods() {
  }

  /**
   * Runs a method on self, or as a class method of cls when self is null. args holds the decoded
   * request items (objects as Instance); ByRef outputs are written back into args.
   */
  static Object invoke(ObjectEngine engine, ObjectEngine.Job job, ObjectEngine.Instance self, String cls,
                       String name, Object[] args) throws ObjectEngine.ObjectError, SQLException {
    Catalog catalog = engine.catalog;
    cls = self != null ? self.cls : Catalog.fullName(cls, "");
    engine.classDef(cls);
    Catalog.MethodDef m = catalog.method(cls, name);
    if (m == null) {
      throw new ObjectEngine.ObjectError(ObjectEngine.ERR_NO_METHOD,
          "Method '" + name + "' does not exist in class '" + cls + "'");
    }
    if (m.body != null) {
      throw new ObjectEngine.ObjectError(ObjectEngine.ERR_NO_METHOD,
          "Method '" + m.owner + ":" + name + "' is written for the server; the stand-in does not run it");
    }
    if (!m.classMethod && self == null) {
      throw new ObjectEngine.ObjectError(ObjectEngine.ERR_NO_METHOD, "Method '" + name + "' needs an object");
    }
    switch (name) {
      case "%New":
        return engine.newInstance(cls);
      case "%ClassName":
        return bool(args, 0) ? cls : cls.substring(cls.lastIndexOf('.') + 1);
      case "%PackageName":
        return catalog.get(cls).packageName();
      case "%IsA":
        return catalog.isA(cls, Catalog.fullName(str(args, 0), "")) ? 1L : 0L;
      case "%GetParameter":
        String value = catalog.parameter(cls, str(args, 0));
        return value == null ? "" : value;
      case "%IsModified":
        return engine.isModified(self) ? 1L : 0L;
      case "%ValidateObject":
        return engine.validate(job, self, self.cls);
      case "%NormalizeObject":
        return engine.normalize(job, self);
      // The ByRef cloned argument is only set to an empty string here, while the server fills it
      // with the pairs of original and cloned objects.
      case "%ConstructClone":
        set(args, 1, "");
        return engine.copy(self, bool(args, 0), new IdentityHashMap<>());
      case "%OpenId":
        return open(engine, job, cls, str(args, 0), args);
      case "%Open": {
        String[] oid = ObjectEngine.parseOid(bytes(args, 0));
        return open(engine, job, oid[1].isEmpty() ? cls : oid[1], oid[0], args);
      }
      case "%Save":
        return engine.save(job, self, args.length == 0 || args[0] == null || bool(args, 0));
      case "%Id":
        return self.id == null ? "" : self.id;
      case "%Oid":
        return ObjectEngine.oid(self);
      case "%Reload":
        return engine.reload(job, self);
      // These three only return OK here; on the server %BuildIndices fills the class's index
      // entries and the concurrency methods change the lock the object holds.
      case "%DowngradeConcurrency":
      case "%UpgradeConcurrency":
      case "%BuildIndices":
        return ObjectEngine.OK;
      case "%ExistsId":
        return engine.exists(job, cls, str(args, 0)) ? 1L : 0L;
      case "%Exists": {
        String[] oid = ObjectEngine.parseOid(bytes(args, 0));
        return engine.exists(job, oid[1].isEmpty() ? cls : oid[1], oid[0]) ? 1L : 0L;
      }
      case "%DeleteId":
        return engine.deleteId(job, cls, str(args, 0));
      case "%Delete": {
        String[] oid = ObjectEngine.parseOid(bytes(args, 0));
        return engine.deleteId(job, oid[1].isEmpty() ? cls : oid[1], oid[0]);
      }
      case "%DeleteExtent": {
        long n = engine.deleteExtent(job, cls, false);
        set(args, 1, n);
        set(args, 2, n);
        return ObjectEngine.OK;
      }
      case "%KillExtent":
        engine.deleteExtent(job, cls, true);
        return ObjectEngine.OK;
      default:
        if (ServedMethods.get(m.owner, name) != null)
          return ServedMethods.get(m.owner, name).call(engine, job, self, cls, args);
        throw new ObjectEngine.ObjectError(ObjectEngine.ERR_NO_METHOD,
            "Method '" + name + "' is not served by the stand-in");
    }
  }

  /** %OpenId and %Open: the object or null, with the %Status in the third (ByRef) argument. */
  private static Object open(ObjectEngine engine, ObjectEngine.Job job, String cls, String id, Object[] args)
      throws ObjectEngine.ObjectError, SQLException {
    ObjectEngine.Instance o = engine.openId(job, cls, id);
    set(args, 2, o != null ? ObjectEngine.OK
        : ObjectEngine.status(ObjectEngine.ERR_NOT_FOUND, "Object of class '" + cls + "' with ID " + id + " does not exist"));
    return o;
  }

  static Object arg(Object[] args, int i) {
    return i < args.length && args[i] != ListReader.UNDEFINED ? args[i] : null;
  }

  static String str(Object[] args, int i) {
    return ListReader.text(arg(args, i));
  }

  static boolean bool(Object[] args, int i) {
    String s = str(args, i);
    return s != null && !s.isEmpty() && !s.equals("0") && !s.equalsIgnoreCase("false");
  }

  static byte[] bytes(Object[] args, int i) {
    Object v = arg(args, i);
    if (v instanceof byte[]) {
      byte[] b = (byte[]) v;
      return b.length == 1 && b[0] == 0 ? new byte[0] : b;
    }
    return v == null ? null : ListReader.text(v).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
  }

  private static void set(Object[] args, int i, Object value) {
    if (i < args.length) {
      args[i] = value;
    }
  }
}
