/*
 * Stand-in for the database server, for tests and local runs: arrays of objects
 * (%Library.ArrayOfObjects), as the value of a property declared "array Of" a class. An array
 * keeps its elements in memory under their keys, numeric keys first in number order, then the
 * others in text order; it serves Count, Next, Previous, GetAt, GetNext, IsDefined, SetAt,
 * RemoveAt and Clear. CollectionClasses serves the rest of the class, the buffered reads of a
 * cached connection (M4), and the arrays of datatypes and relationships on the same elements.
 */
package stub;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

final class ObjectArrays {
  private ObjectArrays() {
  }

  static final String ARRAY = "%Library.ArrayOfObjects";

  /**
   * Keys like "01", "1.0" or "-0" count as numbers here, and "1.0" is then the same key as "1";
   * the server orders only canonical numbers as numbers, so such keys stay distinct text there.
   */
  private static final Comparator<String> KEYS = (a, b) -> {
    boolean na = isNumber(a);
    boolean nb = isNumber(b);
    if (na && nb) {
      return new BigDecimal(a).compareTo(new BigDecimal(b));
    }
    return na ? -1 : nb ? 1 : a.compareTo(b);
  };

  private static final Map<ObjectEngine.Instance, TreeMap<String, ObjectEngine.Instance>> ELEMENTS =
      Collections.synchronizedMap(new WeakHashMap<>());

  private static boolean isNumber(String s) {
    return s.matches("-?[0-9]+(\\.[0-9]+)?");
  }

  /** True if the property is an array of objects. */
  static boolean serves(ObjectEngine engine, ObjectEngine.Instance o, String name) {
    Catalog.PropertyDef p = engine.catalog.property(o.cls, name);
    return p != null && "array".equals(p.collection) && !engine.catalog.isDataType(p.type);
  }

  /** The array of the property, made empty on first use. */
  static ObjectEngine.Instance of(ObjectEngine engine, ObjectEngine.Instance o, String name) throws ObjectEngine.ObjectError {
    ObjectEngine.Instance a = (ObjectEngine.Instance) o.values.get(name);
    if (a == null) {
      a = engine.newInstance(ARRAY);
      o.values.put(name, a);
    }
    return a;
  }

  static TreeMap<String, ObjectEngine.Instance> elements(ObjectEngine.Instance array) {
    return ELEMENTS.computeIfAbsent(array, a -> new TreeMap<>(KEYS));
  }

  static String key(Object[] args, int i) {
    String k = SystemMethods.str(args, i);
    return k == null ? "" : k;
  }

  static void register() {
    ServedMethods.add(ARRAY, "Count", (engine, job, self, cls, args) -> (long) elements(self).size());
    ServedMethods.add(ARRAY, "Next", (engine, job, self, cls, args) -> next(self, key(args, 0), true));
    ServedMethods.add(ARRAY, "Previous", (engine, job, self, cls, args) -> next(self, key(args, 0), false));
    ServedMethods.add(ARRAY, "GetAt", (engine, job, self, cls, args) -> elements(self).get(key(args, 0)));
    ServedMethods.add(ARRAY, "GetNext", (engine, job, self, cls, args) -> {
      String k = next(self, key(args, 0), true);
      args[0] = k;
      return k.isEmpty() ? null : elements(self).get(k);
    });
    ServedMethods.add(ARRAY, "IsDefined", (engine, job, self, cls, args) ->
        elements(self).containsKey(key(args, 0)) ? 1L : 0L);
    ServedMethods.add(ARRAY, "SetAt", (engine, job, self, cls, args) -> {
      elements(self).put(key(args, 1), (ObjectEngine.Instance) args[0]);
      return ObjectEngine.OK;
    });
    ServedMethods.add(ARRAY, "RemoveAt", (engine, job, self, cls, args) -> elements(self).remove(key(args, 0)));
    ServedMethods.add(ARRAY, "Clear", (engine, job, self, cls, args) -> {
      elements(self).clear();
      return ObjectEngine.OK;
    });
  }

  /** The key after (or before) k; "" starts and ends. */
  static String next(ObjectEngine.Instance array, String k, boolean forward) {
    TreeMap<String, ObjectEngine.Instance> e = elements(array);
    String n;
    if (k.isEmpty()) {
      n = e.isEmpty() ? null : forward ? e.firstKey() : e.lastKey();
    } else {
      n = forward ? e.higherKey(k) : e.lowerKey(k);
    }
    return n == null ? "" : n;
  }
}
