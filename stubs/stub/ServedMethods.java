/*
 * Stand-in for the database server, for tests and local runs: the methods of the system classes
 * that the stand-in serves beyond SystemMethods' own (%New, %Save, ...) - the utility, file,
 * stream, code-export and dictionary classes (SystemObj, StreamClasses, JavaExport, Dictionary),
 * and the collection classes (ObjectArrays, ObjectLists, CollectionClasses). SystemMethods asks
 * here for a method declared without a body that it does not serve itself; the key is
 * "declaring class:method".
 */
package stub;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ServedMethods {
  private ServedMethods() {
  }

  /** A served method: self is null for a class method; ByRef outputs go back into args. */
  interface Method {
    Object call(ObjectEngine engine, ObjectEngine.Job job, ObjectEngine.Instance self, String cls, Object[] args)
        throws ObjectEngine.ObjectError, SQLException;
  }

  private static final Map<String, Method> METHODS = new ConcurrentHashMap<>();

  static {
    SystemObj.register();
    StreamClasses.register();
    JavaExport.register();
    ObjectArrays.register();
    Dictionary.register();
  }

  static void add(String owner, String name, Method m) {
    METHODS.put(owner + ":" + name, m);
  }

  /** The method declared by owner, or null if none is served here. */
  static Method get(String owner, String name) {
    return METHODS.get(owner + ":" + name);
  }
}
