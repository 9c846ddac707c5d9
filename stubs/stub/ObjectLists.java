/*
 * Stand-in for the database server, for tests and local runs: lists of objects
 * (%Library.ListOfObjects), as the result of a bulk load (message M9, the client's openByQuery).
 * A list keeps its elements in memory, at positions from 1; it serves Count, GetAt, Insert,
 * InsertAt, SetAt, RemoveAt and Clear, and the buffered reads of a cached connection (M3).
 */
package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class ObjectLists {
  private ObjectLists() {
  }

  static final String LIST = "%Library.ListOfObjects";

  private static final Map<ObjectEngine.Instance, List<ObjectEngine.Instance>> ELEMENTS =
      Collections.synchronizedMap(new WeakHashMap<>());

  static List<ObjectEngine.Instance> elements(ObjectEngine.Instance list) {
    return ELEMENTS.computeIfAbsent(list, l -> new ArrayList<>());
  }

  static void register() {
    ServedMethods.add(LIST, "Count", (engine, job, self, cls, args) -> (long) elements(self).size());
    ServedMethods.add(LIST, "GetAt", (engine, job, self, cls, args) -> {
      int k = position(args, 0);
      List<ObjectEngine.Instance> l = elements(self);
      return k >= 1 && k <= l.size() ? l.get(k - 1) : null;
    });
    ServedMethods.add(LIST, "Insert", (engine, job, self, cls, args) -> {
      elements(self).add(element(args, 0));
      return ObjectEngine.OK;
    });
    ServedMethods.add(LIST, "InsertAt", (engine, job, self, cls, args) -> {
      int k = position(args, 1);
      List<ObjectEngine.Instance> l = elements(self);
      if (k < 1 || k > l.size() + 1)
        return badPosition(k);
      l.add(k - 1, element(args, 0));
      return ObjectEngine.OK;
    });
    ServedMethods.add(LIST, "SetAt", (engine, job, self, cls, args) -> {
      int k = position(args, 1);
      List<ObjectEngine.Instance> l = elements(self);
      if (k < 1 || k > l.size())
        return badPosition(k);
      l.set(k - 1, element(args, 0));
      return ObjectEngine.OK;
    });
    ServedMethods.add(LIST, "RemoveAt", (engine, job, self, cls, args) -> {
      int k = position(args, 0);
      List<ObjectEngine.Instance> l = elements(self);
      ObjectEngine.Instance removed = k >= 1 && k <= l.size() ? l.remove(k - 1) : null;
      return removed == null ? null : ObjectEngine.oid(removed);
    });
    ServedMethods.add(LIST, "Clear", (engine, job, self, cls, args) -> {
      elements(self).clear();
      return ObjectEngine.OK;
    });
  }

  static int position(Object[] args, int i) {
    String s = SystemMethods.str(args, i);
    return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
  }

  private static ObjectEngine.Instance element(Object[] args, int i) throws ObjectEngine.ObjectError {
    Object v = i < args.length ? args[i] : null;
    if (v != null && !(v instanceof ObjectEngine.Instance))
      throw new ObjectEngine.ObjectError(ObjectEngine.ERR_INVALID, "A list of objects takes objects");
    return (ObjectEngine.Instance) v;
  }

  private static byte[] badPosition(int k) {
    return ObjectEngine.status(ObjectEngine.ERR_INVALID, "Invalid list position " + k);
  }

  /** M3 results: the orefs of the elements start .. start+count-1 (one more client reference each), their classes. */
  static void buffer(ObjectEngine.Job job, ObjectEngine.Instance list, int start, int count, ListWriter results) {
    List<ObjectEngine.Instance> l = elements(list);
    ListWriter orefs = new ListWriter();
    ListWriter classes = new ListWriter();
    for (int i = Math.max(start, 1); i < start + count && i <= l.size(); i++) {
      ObjectEngine.Instance e = l.get(i - 1);
      if (e == null) {
        orefs.num(0);
        classes.str("");
      } else {
        job.ref(e);
        orefs.num(e.oref);
        classes.str(e.cls);
      }
    }
    results.item(1, orefs.toByteArray()).item(1, classes.toByteArray());
  }
}
