/*
 * Stand-in for the database server, for tests and local runs: the collection classes
 * (%Library.ListOfDataTypes, ListOfObjects, ArrayOfDataTypes, the rest of ArrayOfObjects beside
 * ObjectArrays, RelationshipObject), %Library.GlobalBinaryStream and %Library.ResultSet, declared
 * in stubs/catalog-collections.txt, and the collection and stream properties of objects.
 *
 * A list keeps its elements in memory by position (from 1); an array keeps them under their keys
 * in ObjectArrays' order. Objects are elements as themselves; ids given by the client are opened
 * with the element type. A collection or stream that is a property value is made on first use and
 * read from its stored form when its object has an ID: a list or array from the child table
 * <table>_<property> (QuickHandlers' layout), the many end of a relationship from the objects
 * whose inverse property names the owner, a stream from its BLOB/CLOB column. %Save writes them
 * back (store). The buffered reads and bulk puts of the client (M1, M2, M4-M8; ObjectLists serves
 * M3) are served here too, and the collections a request changed go back in its reply's cache
 * data, each as an oref with no nodes (changes), so that the client drops what it buffered of them.
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

final class CollectionClasses {
  private CollectionClasses() {
  }

  static final String LIST_DT = "%Library.ListOfDataTypes";
  static final String LIST_OBJ = "%Library.ListOfObjects";
  static final String ARRAY_DT = "%Library.ArrayOfDataTypes";
  static final String ARRAY_OBJ = ObjectArrays.ARRAY;
  static final String RELATIONSHIP = "%Library.RelationshipObject";
  static final String BINARY_STREAM = "%Library.GlobalBinaryStream";

  private static final Map<ObjectEngine.Instance, List<Object>> LISTS = Collections.synchronizedMap(new WeakHashMap<>());
  /** Owner object and property of a collection or stream that is a property value. */
  private static final Map<ObjectEngine.Instance, Object[]> OWNERS = Collections.synchronizedMap(new WeakHashMap<>());
  private static final Map<ObjectEngine.Instance, Bytes> STREAMS = Collections.synchronizedMap(new WeakHashMap<>());
  /** Collections changed by the request a job is serving. */
  private static final Map<ObjectEngine.Job, Set<ObjectEngine.Instance>> CHANGED =
      Collections.synchronizedMap(new WeakHashMap<>());

  /** Data and read position of a binary stream. */
  private static final class Bytes {
    final ByteArrayOutputStream data = new ByteArrayOutputStream();
    int position;
  }

  /** The elements of a list: ObjectLists keeps those of a list of objects. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static List<Object> list(ObjectEngine.Instance l) {
    if (l.cls.startsWith(LIST_OBJ))
      return (List) ObjectLists.elements(l);
    return LISTS.computeIfAbsent(l, x -> new ArrayList<>());
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static TreeMap<String, Object> array(ObjectEngine.Instance a) {
    return (TreeMap) ObjectArrays.elements(a);
  }

  private static Bytes bytes(ObjectEngine.Instance s) {
    return STREAMS.computeIfAbsent(s, x -> new Bytes());
  }

  /** Marks a collection changed by this request, and its owner modified. */
  private static void changed(ObjectEngine.Job job, ObjectEngine.Instance c) {
    CHANGED.computeIfAbsent(job, j -> new LinkedHashSet<>()).add(c);
    Object[] owner = OWNERS.get(c);
    if (owner != null)
      ((ObjectEngine.Instance) owner[0]).modified = true;
  }

  /**
   * The cache data of a reply (with a client cache): int n, then per changed collection the
   * client holds its oref and no nodes. Forgets the request's changes in any case.
   */
  static void changes(ObjectEngine.Job job, ListWriter w) {
    Set<ObjectEngine.Instance> set = CHANGED.remove(job);
    if (job.cacheType == 0)
      return;
    List<Integer> orefs = new ArrayList<>();
    if (set != null)
      for (ObjectEngine.Instance c : set)
        if (c.oref != 0)
          orefs.add(c.oref);
    w.num(orefs.size());
    for (int oref : orefs)
      w.num(oref).num(0);
  }

  // ------------------------------------------------------------------------------------------
  // Property values

  static boolean isStream(Catalog catalog, String type) {
    return catalog.isA(type, BINARY_STREAM) || catalog.isA(type, StreamClasses.CHARACTER_STREAM);
  }

  /** True if the property is a collection, a relationship's many end or a stream. */
  static boolean serves(ObjectEngine engine, ObjectEngine.Instance o, String name) {
    Catalog.PropertyDef p = engine.catalog.property(o.cls, name);
    return p != null && (p.collection != null || isStream(engine.catalog, p.type));
  }

  /** The collection or stream of the property: made on first use, read from storage if stored. */
  static ObjectEngine.Instance of(ObjectEngine engine, ObjectEngine.Job job, ObjectEngine.Instance o, String name)
      throws ObjectEngine.ObjectError, SQLException {
    Object v = o.values.get(name);
    if (v instanceof ObjectEngine.Instance)
      return (ObjectEngine.Instance) v;
    Catalog catalog = engine.catalog;
    Catalog.PropertyDef p = catalog.property(o.cls, name);
    String cls = p.collection == null ? p.type : p.collection.equals("relationship") ? RELATIONSHIP
        : p.collection.equals("list") ? (catalog.isDataType(p.type) ? LIST_DT : LIST_OBJ)
        : catalog.isDataType(p.type) ? ARRAY_DT : ARRAY_OBJ;
    ObjectEngine.Instance c = engine.newInstance(cls);
    if (p.collection != null)
      c.values.put("ElementType", p.type);
    OWNERS.put(c, new Object[] {o, p});
    o.values.put(name, c);
    if (o.id != null)
      load(engine, job, o, p, c);
    c.modified = false;
    return c;
  }

  /** The values an object refers to: its property values and, for a collection, its elements. */
  static Iterable<Object> values(ObjectEngine.Instance o) {
    List<Object> all = new ArrayList<>(o.values.values());
    if (o.cls.startsWith(LIST_OBJ) || o.cls.equals(LIST_DT))
      all.addAll(list(o));
    else if (o.cls.equals(ARRAY_OBJ) || o.cls.equals(RELATIONSHIP) || o.cls.equals(ARRAY_DT)
        || o.cls.equals("%Library.ArrayOfObjectsWithClassName"))
      all.addAll(array(o).values());
    return all;
  }

  private static void load(ObjectEngine engine, ObjectEngine.Job job, ObjectEngine.Instance o, Catalog.PropertyDef p,
                           ObjectEngine.Instance c) throws ObjectEngine.ObjectError, SQLException {
    if (p.collection == null) {
      try (PreparedStatement ps = job.db.prepareStatement(
          "SELECT " + p.name + " FROM " + ObjectEngine.table(o.cls) + " WHERE ID = ?")) {
        ps.setString(1, o.id);
        try (ResultSet rs = ps.executeQuery()) {
          Object v = rs.next() ? rs.getObject(1) : null;
          if (v instanceof Blob)
            write(engine, job, c, ((Blob) v).getBytes(1, (int) ((Blob) v).length()));
          else if (v instanceof Clob)
            write(engine, job, c, ((Clob) v).getSubString(1, (int) ((Clob) v).length()));
          else if (v != null)
            write(engine, job, c, v);
        }
      }
    } else if (p.collection.equals("relationship")) {
      try (PreparedStatement ps = job.db.prepareStatement("SELECT ID FROM " + ObjectEngine.table(p.type)
          + " WHERE " + p.keywords.get("Inverse") + " = ? ORDER BY ID")) {
        ps.setString(1, o.id);
        List<String> ids = new ArrayList<>();
        try (ResultSet rs = ps.executeQuery()) {
          while (rs.next())
            ids.add(rs.getString(1));
        }
        for (String id : ids)
          array(c).put(String.valueOf(array(c).size() + 1), engine.openId(job, p.type, id));
      }
    } else {
      // rows of the child table: key, parent, the element's columns
      for (Object[] row : QuickHandlers.childRows(job.db, child(engine, o.cls, p), o.id, p.collection.equals("list"))) {
        Object e = row[2];
        if (engine.catalog.isPersistent(p.type)) {
          e = e == null ? null : engine.openId(job, p.type, e.toString());
        } else if (engine.catalog.isSerial(p.type)) {
          ObjectEngine.Instance s = new ObjectEngine.Instance(p.type);
          List<ObjectEngine.Column> cols = engine.columns(p.type);
          for (int i = 0; i < cols.size(); i++)
            s.values.put(cols.get(i).path.get(0).name, row[i + 2]);
          s.modified = false;
          e = s;
        }
        if (p.collection.equals("list"))
          list(c).add(e);
        else
          array(c).put((String) row[0], e);
      }
    }
  }

  private static QuickHandlers.Child child(ObjectEngine engine, String cls, Catalog.PropertyDef p) throws ObjectEngine.ObjectError {
    for (QuickHandlers.Child ch : QuickHandlers.children(engine, cls))
      if (ch.prop.name.equals(p.name))
        return ch;
    throw new ObjectEngine.ObjectError(ObjectEngine.ERR_NO_PROPERTY, "No child table for " + cls + "." + p.name);
  }

  /** Writes the collections and streams of a saved object (ObjectEngine.save, after its row). */
  static void store(ObjectEngine engine, ObjectEngine.Job job, ObjectEngine.Instance x)
      throws SQLException, ObjectEngine.ObjectError {
    for (Catalog.PropertyDef p : engine.catalog.properties(x.cls)) {
      Object v = x.values.get(p.name);
      if (!(v instanceof ObjectEngine.Instance) || !serves(engine, x, p.name) || "relationship".equals(p.collection))
        continue;
      ObjectEngine.Instance c = (ObjectEngine.Instance) v;
      if (p.collection == null) {
        Object content = engine.catalog.isA(c.cls, BINARY_STREAM) ? bytes(c).data.toByteArray()
            : StreamClasses.text(c).text.toString();
        QuickHandlers.update(job.db, "UPDATE " + ObjectEngine.table(x.cls) + " SET " + p.name + " = ? WHERE ID = ?",
            content, x.id);
        continue;
      }
      QuickHandlers.Child ch = child(engine, x.cls, p);
      QuickHandlers.update(job.db, "DELETE FROM " + ch.table + " WHERE " + ch.parent + " = ?", x.id);
      Map<String, Object> elements = new TreeMap<>();
      if (p.collection.equals("list")) {
        List<Object> l = list(c);
        for (int i = 0; i < l.size(); i++)
          elements.put(String.valueOf(i + 1), l.get(i));
      } else {
        elements = array(c);
      }
      StringBuilder sql = new StringBuilder("INSERT INTO ").append(ch.table).append(" (ID, ").append(ch.parent)
          .append(", element_key");
      for (String[] e : ch.elements)
        sql.append(", ").append(e[0]);
      sql.append(") VALUES (?, ?, ?").append(", ?".repeat(ch.elements.size())).append(')');
      for (Map.Entry<String, Object> e : elements.entrySet()) {
        List<Object> row = new ArrayList<>(List.of(x.id + "||" + e.getKey(), x.id, e.getKey()));
        Object el = e.getValue();
        if (engine.catalog.isSerial(p.type)) {
          for (ObjectEngine.Column col : engine.columns(p.type))
            row.add(el == null ? null : ((ObjectEngine.Instance) el).values.get(col.path.get(0).name));
        } else if (el instanceof ObjectEngine.Instance) {
          if (((ObjectEngine.Instance) el).id == null)
            throw new ObjectEngine.ObjectError(ObjectEngine.ERR_INVALID, "Element of '" + p.name + "' is not saved");
          row.add(((ObjectEngine.Instance) el).id);
        } else {
          row.add(el);
        }
        QuickHandlers.update(job.db, sql.toString(), row.toArray());
      }
    }
  }

  // ------------------------------------------------------------------------------------------
  // Streams

  /** Appends data to a binary or character stream object. */
  private static void write(ObjectEngine engine, ObjectEngine.Job job, ObjectEngine.Instance s, Object data)
      throws ObjectEngine.ObjectError, SQLException {
    if (engine.catalog.isA(s.cls, BINARY_STREAM)) {
      byte[] b = data instanceof byte[] ? (byte[]) data : String.valueOf(data).getBytes(StandardCharsets.UTF_8);
      bytes(s).data.write(b, 0, b.length);
      s.modified = true;
    } else {
      String text = data instanceof byte[] ? new String((byte[]) data, StandardCharsets.UTF_8) : String.valueOf(data);
      ServedMethods.get(StreamClasses.CHARACTER_STREAM, "Write").call(engine, job, s, s.cls, new Object[] {text});
    }
  }

  /**
   * SB/SM to a stream id of the form "oref@Class" (the client's stream IO): appends the data to
   * that stream object. False for other ids.
   */
  static boolean writeStream(Session session, String id, Object value) throws Exception {
    if (id == null || !id.matches("\\d+@.+"))
      return false;
    ObjectEngine.Job job = ObjectEngine.job(session);
    write(ObjectEngine.of(session), job, job.get(Long.parseLong(id.substring(0, id.indexOf('@')))), value);
    return true;
  }

  // ------------------------------------------------------------------------------------------
  // Served methods

  /** The element type of a collection: its ElementType, else %RegisteredObject. */
  private static String elementType(ObjectEngine.Instance c) {
    Object t = c.values.get("ElementType");
    return t == null || t.toString().isEmpty() ? "%Library.RegisteredObject" : Catalog.fullName(t.toString(), "");
  }

  /** A datatype element from a request item. */
  private static Object literal(ObjectEngine engine, ObjectEngine.Instance c, Object v) {
    return engine.literal(elementType(c), SystemMethods.arg(new Object[] {v}, 0));
  }

  /** The object with that ID, of the collection's element type. */
  private static ObjectEngine.Instance byId(ObjectEngine engine, ObjectEngine.Job job, ObjectEngine.Instance c, String cls,
                                            String id) throws ObjectEngine.ObjectError, SQLException {
    ObjectEngine.Instance o = engine.openId(job, cls == null || cls.isEmpty() ? elementType(c) : cls, id);
    if (o == null)
      throw new ObjectEngine.ObjectError(ObjectEngine.ERR_NOT_FOUND, "Object with ID " + id + " does not exist");
    return o;
  }

  private static ObjectEngine.ObjectError badPosition(int pos) {
    return new ObjectEngine.ObjectError(ObjectEngine.ERR_INVALID, "Invalid list position " + pos);
  }

  /** A removed object element as the client takes it: its %Oid. */
  private static Object removed(Object e) {
    return e instanceof ObjectEngine.Instance ? ObjectEngine.oid((ObjectEngine.Instance) e) : e;
  }

  private static boolean same(Object element, Object value) {
    String a = ListReader.text(element);
    return a == null ? ListReader.text(value) == null : a.equals(ListReader.text(value));
  }

  /** The first key after start whose object has the ID of the %Oid. */
  private static String findOid(ObjectEngine.Instance a, Object[] args) {
    String id = ObjectEngine.parseOid(SystemMethods.bytes(args, 0))[0];
    for (Map.Entry<String, Object> e : array(a).tailMap(ObjectArrays.key(args, 1), false).entrySet())
      if (e.getValue() instanceof ObjectEngine.Instance && id != null && id.equals(((ObjectEngine.Instance) e.getValue()).id))
        return e.getKey();
    return "";
  }

  static void register() {
    registerLists();
    registerArrays();
    registerStreams();
    // This Close only returns OK: the result set stays open and nothing is freed, whereas the
    // server's %Library.ResultSet Close ends the query.
    ServedMethods.add("%Library.ResultSet", "Close", (engine, job, self, cls, args) -> ObjectEngine.OK);
    registerBuffers();
  }

  private static void registerLists() {
    ServedMethods.add(LIST_DT, "Count", (engine, job, self, cls, args) -> (long) list(self).size());
    ServedMethods.add(LIST_DT, "GetAt", (engine, job, self, cls, args) -> {
      int pos = ObjectLists.position(args, 0);
      return pos < 1 || pos > list(self).size() ? null : list(self).get(pos - 1);
    });
    ServedMethods.add(LIST_DT, "SetAt", (engine, job, self, cls, args) -> {
      int pos = ObjectLists.position(args, 1);
      if (pos < 1 || pos > list(self).size())
        throw badPosition(pos);
      list(self).set(pos - 1, literal(engine, self, args[0]));
      return ObjectEngine.OK;
    });
    ServedMethods.add(LIST_DT, "Insert", (engine, job, self, cls, args) -> {
      list(self).add(literal(engine, self, SystemMethods.arg(args, 0)));
      return ObjectEngine.OK;
    });
    ServedMethods.add(LIST_DT, "InsertAt", (engine, job, self, cls, args) -> {
      int pos = ObjectLists.position(args, 1);
      if (pos < 1 || pos > list(self).size() + 1)
        throw badPosition(pos);
      list(self).add(pos - 1, literal(engine, self, args[0]));
      return ObjectEngine.OK;
    });
    ServedMethods.add(LIST_DT, "RemoveAt", (engine, job, self, cls, args) -> {
      int pos = ObjectLists.position(args, 0);
      return pos < 1 || pos > list(self).size() ? null : list(self).remove(pos - 1);
    });
    ServedMethods.add(LIST_DT, "Clear", (engine, job, self, cls, args) -> {
      list(self).clear();
      return ObjectEngine.OK;
    });
    ServedMethods.add(LIST_DT, "Find", (engine, job, self, cls, args) -> {
      List<Object> l = list(self);
      for (int i = Math.max(ObjectLists.position(args, 1), 0); i < l.size(); i++)
        if (same(l.get(i), args[0]))
          return (long) (i + 1);
      return "";
    });
    // ObjectLists serves a list of objects; these take an ID or look one up
    ServedMethods.add(LIST_OBJ, "FindObjectId", (engine, job, self, cls, args) -> {
      List<Object> l = list(self);
      String id = SystemMethods.str(args, 0);
      for (int i = Math.max(ObjectLists.position(args, 1), 0); i < l.size(); i++)
        if (l.get(i) instanceof ObjectEngine.Instance && id != null && id.equals(((ObjectEngine.Instance) l.get(i)).id))
          return (long) (i + 1);
      return "";
    });
    for (String[] m : new String[][] {{"InsertObjectId", "Insert"}, {"InsertObjectIdAt", "InsertAt"},
        {"SetObjectIdAt", "SetAt"}}) {
      ServedMethods.add(LIST_OBJ, m[0], (engine, job, self, cls, args) -> {
        Object[] byObject = args.clone();
        byObject[0] = byId(engine, job, self, null, SystemMethods.str(args, 0));
        return ServedMethods.get(LIST_OBJ, m[1]).call(engine, job, self, cls, byObject);
      });
    }
    // the changes of a list: its owner is modified, the client is told
    for (String owner : new String[] {LIST_DT, LIST_OBJ}) {
      for (String name : new String[] {"SetAt", "Insert", "InsertAt", "RemoveAt", "Clear"}) {
        ServedMethods.Method m = ServedMethods.get(owner, name);
        ServedMethods.add(owner, name, (engine, job, self, cls, args) -> {
          changed(job, self);
          return m.call(engine, job, self, cls, args);
        });
      }
    }
  }

  private static void registerArrays() {
    // ObjectArrays serves the reads of an array of objects; they read any array's elements
    for (String name : new String[] {"Count", "Next", "Previous", "GetAt", "GetNext", "IsDefined"})
      for (String owner : new String[] {ARRAY_DT, RELATIONSHIP})
        ServedMethods.add(owner, name, ServedMethods.get(ARRAY_OBJ, name));
    for (String owner : new String[] {ARRAY_DT, ARRAY_OBJ, RELATIONSHIP}) {
      boolean objects = !owner.equals(ARRAY_DT);
      ServedMethods.add(owner, "GetPrevious", (engine, job, self, cls, args) -> {
        String k = ObjectArrays.next(self, ObjectArrays.key(args, 0), false);
        args[0] = k;
        return k.isEmpty() ? null : array(self).get(k);
      });
      ServedMethods.add(owner, "RemoveAt", (engine, job, self, cls, args) -> {
        Object e = array(self).remove(ObjectArrays.key(args, 0));
        if (e instanceof ObjectEngine.Instance && owner.equals(RELATIONSHIP))
          inverse(engine, self, (ObjectEngine.Instance) e, null);
        changed(job, self);
        return objects ? removed(e) : e;
      });
      ServedMethods.add(owner, "Clear", (engine, job, self, cls, args) -> {
        array(self).clear();
        changed(job, self);
        return ObjectEngine.OK;
      });
      ServedMethods.add(owner, "Find", objects ? (engine, job, self, cls, args) -> findOid(self, args)
          : (engine, job, self, cls, args) -> {
            for (Map.Entry<String, Object> e : array(self).tailMap(ObjectArrays.key(args, 1), false).entrySet())
              if (same(e.getValue(), args[0]))
                return e.getKey();
            return "";
          });
    }
    ServedMethods.add(ARRAY_DT, "SetAt", (engine, job, self, cls, args) ->
        set(job, self, ObjectArrays.key(args, 1), literal(engine, self, args[0])));
    ServedMethods.add(ARRAY_OBJ, "SetAt", (engine, job, self, cls, args) ->
        set(job, self, ObjectArrays.key(args, 1), SystemMethods.arg(args, 0)));
    ServedMethods.add(ARRAY_OBJ, "SetObjectAt", (engine, job, self, cls, args) -> {
      String[] oid = ObjectEngine.parseOid(SystemMethods.bytes(args, 0));
      return set(job, self, ObjectArrays.key(args, 1), byId(engine, job, self, oid[1], oid[0]));
    });
    ServedMethods.add(ARRAY_OBJ, "SetObjectIdAt", (engine, job, self, cls, args) ->
        set(job, self, ObjectArrays.key(args, 1), byId(engine, job, self, null, SystemMethods.str(args, 0))));
    ServedMethods.add(ARRAY_OBJ, "GetObjectIdAt", (engine, job, self, cls, args) -> {
      Object e = array(self).get(ObjectArrays.key(args, 0));
      return e instanceof ObjectEngine.Instance ? ((ObjectEngine.Instance) e).id : null;
    });
    ServedMethods.add(RELATIONSHIP, "Insert", (engine, job, self, cls, args) -> {
      ObjectEngine.Instance e = (ObjectEngine.Instance) SystemMethods.arg(args, 0);
      relate(job, self, e);
      inverse(engine, self, e, OWNERS.containsKey(self) ? (ObjectEngine.Instance) OWNERS.get(self)[0] : null);
      return ObjectEngine.OK;
    });
    ServedMethods.add(RELATIONSHIP, "Relate", (engine, job, self, cls, args) -> {
      relate(job, self, (ObjectEngine.Instance) SystemMethods.arg(args, 0));
      return null;
    });
    ServedMethods.add(RELATIONSHIP, "UnRelate", (engine, job, self, cls, args) -> {
      array(self).values().removeIf(e -> e == SystemMethods.arg(args, 0));
      changed(job, self);
      return null;
    });
  }

  private static Object set(ObjectEngine.Job job, ObjectEngine.Instance a, String key, Object value)
      throws ObjectEngine.ObjectError {
    if (key.isEmpty())
      throw new ObjectEngine.ObjectError(ObjectEngine.ERR_INVALID, "Empty array key");
    array(a).put(key, value);
    changed(job, a);
    return ObjectEngine.OK;
  }

  /** Adds an object to the many end of a relationship, under the next number, unless it is there. */
  private static void relate(ObjectEngine.Job job, ObjectEngine.Instance rel, ObjectEngine.Instance e)
      throws ObjectEngine.ObjectError {
    if (e == null)
      throw new ObjectEngine.ObjectError(ObjectEngine.ERR_INVALID, "No object to relate");
    TreeMap<String, Object> a = array(rel);
    if (!a.containsValue(e))
      a.put(String.valueOf(a.isEmpty() ? 1 : Long.parseLong(a.lastKey()) + 1), e);
    changed(job, rel);
  }

  /** Sets the one end (the inverse property) of an object related to the owner of rel. */
  private static void inverse(ObjectEngine engine, ObjectEngine.Instance rel, ObjectEngine.Instance e,
                              ObjectEngine.Instance owner) throws ObjectEngine.ObjectError {
    Object[] o = OWNERS.get(rel);
    if (o != null)
      engine.setProperty(e, ((Catalog.PropertyDef) o[1]).keywords.get("Inverse"), owner);
  }

  private static void registerStreams() {
    ServedMethods.add(BINARY_STREAM, "Read", (engine, job, self, cls, args) -> {
      Bytes b = bytes(self);
      String want = SystemMethods.str(args, 0);
      int len = want == null || want.isEmpty() ? 32000 : Integer.parseInt(want);
      byte[] all = b.data.toByteArray();
      int end = Math.min(all.length, b.position + Math.max(len, 0));
      byte[] piece = java.util.Arrays.copyOfRange(all, Math.min(b.position, end), end);
      b.position = end;
      if (args.length > 0)
        args[0] = piece.length == 0 ? -1L : (long) piece.length;
      return piece.length == 0 ? null : piece;
    });
    ServedMethods.add(BINARY_STREAM, "Write", (engine, job, self, cls, args) -> {
      write(engine, job, self, SystemMethods.bytes(args, 0) == null ? new byte[0] : SystemMethods.bytes(args, 0));
      return ObjectEngine.OK;
    });
    ServedMethods.add(BINARY_STREAM, "Rewind", (engine, job, self, cls, args) -> {
      bytes(self).position = 0;
      return ObjectEngine.OK;
    });
    ServedMethods.add(BINARY_STREAM, "Flush", (engine, job, self, cls, args) -> ObjectEngine.OK);
    ServedMethods.add(BINARY_STREAM, "SizeGet", (engine, job, self, cls, args) -> (long) bytes(self).data.size());
  }

  // ------------------------------------------------------------------------------------------
  // Buffered reads and bulk puts (M1-M8)

  /** An M message with no set-list prefix and a plain reply. */
  private interface Plain {
    void run(ObjectEngine engine, ObjectEngine.Job job, ListReader a, ListWriter reply) throws Exception;
  }

  private static void plain(String code, Plain p) {
    StandInServer.register(code, (session, request) ->
        p.run(ObjectEngine.of(session), ObjectEngine.job(session), request.args, request.reply));
  }

  /** An M message with the set-list prefix, whose reply is its data, then errors, console and cache data. */
  private static void prefixed(String code, Plain p) {
    StandInServer.register(code, (session, request) -> {
      ObjectEngine engine = ObjectEngine.of(session);
      ObjectEngine.Job job = ObjectEngine.job(session);
      CustomMessages.prefix(engine, job, request.args, false);
      p.run(engine, job, request.args, request.reply);
      request.reply.nul().nul().nul();
      changes(job, request.reply);
    });
  }

  /** The entries of an array window: size entries from key on (forward) or up to key, in key order. */
  private static List<Map.Entry<String, Object>> window(ObjectEngine.Instance a, String key, int size, int dir) {
    TreeMap<String, Object> all = array(a);
    Map<String, Object> part = key == null || key.isEmpty() ? all
        : dir > 0 ? all.tailMap(key, true) : all.headMap(key, true);
    List<Map.Entry<String, Object>> entries = new ArrayList<>(part.entrySet());
    if (entries.size() > size)
      entries = dir > 0 ? entries.subList(0, size) : entries.subList(entries.size() - size, entries.size());
    return entries;
  }

  private static int oref(ObjectEngine.Job job, ObjectEngine.Instance o) {
    String ref = job.ref(o);
    return Integer.parseInt(ref.substring(0, ref.indexOf('@')));
  }

  private static void registerBuffers() {
    // M1: oref, position, count -> the values from the position on
    plain("M1", (engine, job, a, reply) -> {
      List<Object> l = list(job.get(a.num()));
      int from = (int) a.num();
      int count = (int) a.num();
      for (int i = Math.max(from, 1); i < from + count && i <= l.size(); i++)
        CustomMessages.value(reply, job, l.get(i - 1));
    });
    // M2: oref, key, size, direction -> [$LB(count, key, value, ...)]
    plain("M2", (engine, job, a, reply) -> {
      ObjectEngine.Instance arr = job.get(a.num());
      List<Map.Entry<String, Object>> w = window(arr, a.str(), (int) a.num(), (int) a.num());
      ListWriter data = new ListWriter().num(w.size());
      for (Map.Entry<String, Object> e : w)
        CustomMessages.value(data.str(e.getKey()), job, e.getValue());
      reply.bytes(data.toByteArray());
    });
    // M4: prefix, oref, key, size, direction -> [$LB($LB(count, key, oref, ...), $LB(class, ...))], ...
    prefixed("M4", (engine, job, a, reply) -> {
      ObjectEngine.Instance arr = job.get(a.num());
      List<Map.Entry<String, Object>> w = window(arr, a.str(), (int) a.num(), (int) a.num());
      ListWriter data = new ListWriter().num(w.size());
      ListWriter classes = new ListWriter();
      for (Map.Entry<String, Object> e : w) {
        ObjectEngine.Instance o = (ObjectEngine.Instance) e.getValue();
        data.str(e.getKey()).num(oref(job, o));
        classes.str(o.cls);
      }
      reply.bytes(new ListWriter().bytes(data.toByteArray()).bytes(classes.toByteArray()).toByteArray());
    });
    // M5: oref, n, n values (appended); M6: oref, n, n x (value, key)
    plain("M5", (engine, job, a, reply) -> {
      ObjectEngine.Instance l = job.get(a.num());
      for (long n = a.num(); n > 0; n--)
        list(l).add(literal(engine, l, a.next()));
      changed(job, l);
    });
    plain("M6", (engine, job, a, reply) -> {
      ObjectEngine.Instance arr = job.get(a.num());
      for (long n = a.num(); n > 0; n--) {
        Object v = literal(engine, arr, a.next());
        set(job, arr, ListReader.text(a.next()), v);
      }
    });
    // M7: prefix, oref, n, n orefs (appended); M8: prefix, oref, n, n x (oref, key) -> [1], ...
    prefixed("M7", (engine, job, a, reply) -> {
      ObjectEngine.Instance l = job.get(a.num());
      for (long n = a.num(); n > 0; n--)
        list(l).add(job.get(a.num()));
      changed(job, l);
      reply.num(1);
    });
    prefixed("M8", (engine, job, a, reply) -> {
      ObjectEngine.Instance arr = job.get(a.num());
      for (long n = a.num(); n > 0; n--) {
        ObjectEngine.Instance o = job.get(a.num());
        set(job, arr, ListReader.text(a.next()), o);
      }
      reply.num(1);
    });
  }
}
