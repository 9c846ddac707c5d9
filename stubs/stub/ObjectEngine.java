/*
 * Stand-in for the database server, for tests and local runs: the object engine of a namespace.
 * It keeps the server objects of each connection under their orefs, with the number of client
 * references to each, serves the system methods that the catalog's classes declare without a body
 * (%New, %OpenId, %Save, ...), and keeps persistent objects in H2 tables named after their class:
 * schema = package (dots as '_'), table = class name, an ID identity column, one column per
 * datatype property, serial properties flattened (Home_Street), references as the referenced ID,
 * and an H2 index (UNIQUE for a unique one) for each index of the class.
 * A class with the keyword IdKey has a text ID made of key properties instead (stub.Dictionary),
 * and a system package (%Dictionary) is a quoted schema name. An object of a subclass is in its
 * superclass's extent too: it has a row, under the same ID, in the table of each primary
 * superclass that has one, numbered by the topmost. Method bodies written for the real server
 * are not run.
 */
package stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

final class ObjectEngine {
  /** The catalog file read when a namespace's engine starts. */
  static final String CATALOG = System.getProperty("standin.catalog", "stubs/catalog.txt");

  // Error codes of the stand-in (its own numbering)
  static final int ERR_GENERAL = 5001;
  static final int ERR_NO_CLASS = 5002;
  static final int ERR_NO_METHOD = 5003;
  static final int ERR_NO_PROPERTY = 5004;
  static final int ERR_NOT_FOUND = 5005;
  static final int ERR_INVALID = 5006;
  static final int ERR_NO_OREF = 5007;

  /** The %Status value for success. */
  static final byte[] OK = {'1'};

  private static final Map<String, ObjectEngine> ENGINES = new ConcurrentHashMap<>();
  private static final Map<Session, Job> JOBS = Collections.synchronizedMap(new WeakHashMap<>());

  final Catalog catalog = new Catalog();

  /** An error the engine reports to the client with a code. */
  static final class ObjectError extends Exception {
    final int code;

    ObjectError(int code, String message) {
      super(message);
      this.code = code;
    }
  }

  /** A server object: its class, property values, ID once stored, oref while the client has it. */
  static final class Instance {
    final String cls;
    final Map<String, Object> values = new HashMap<>();
    String id;
    boolean modified = true;
    int oref;
    int refs;

    Instance(String cls) {
      this.cls = cls;
    }
  }

  /** The objects of one connection. */
  static final class Job {
    final Connection db;
    final int cacheType;
    final Map<Integer, Instance> orefs = new HashMap<>();
    final Map<String, Instance> open = new HashMap<>();   // table|ID -> object opened or saved
    int nextOref = 1;
    int transactionLevel;
    boolean autoCommitBefore;

    Job(Connection db, int cacheType) {
      this.db = db;
      this.cacheType = cacheType;
    }

    Instance get(long oref) throws ObjectError {
      Instance o = orefs.get((int) oref);
      if (o == null) {
        throw new ObjectError(ERR_NO_OREF, "Invalid oref " + oref);
      }
      return o;
    }

    /** "oref@Class" for the client, counting one more client reference. */
    String ref(Instance o) {
      if (o.oref == 0) {
        o.oref = nextOref++;
        orefs.put(o.oref, o);
      }
      o.refs++;
      return o.oref + "@" + o.cls;
    }

    /**
     * Drops n client references. At zero the object leaves the oref table, and a later open of
     * its ID reads the stored version again.
     */
    void release(long oref, long n) {
      Instance o = orefs.get((int) oref);
      if (o == null) {
        return;
      }
      o.refs -= n;
      if (o.refs <= 0) {
        orefs.remove(o.oref);
        o.oref = 0;
        o.refs = 0;
        if (o.id != null) {
          open.values().remove(o);
        }
      }
    }
  }

  /** A column of a class's table and the property path it stores. */
  static final class Column {
    final String name, sqlType;
    final List<Catalog.PropertyDef> path;

    Column(String name, String sqlType, List<Catalog.PropertyDef> path) {
      this.name = name;
      this.sqlType = sqlType;
      this.path = path;
    }
  }

  private ObjectEngine() {
    try {
      catalog.load(Paths.get(CATALOG));
      catalog.load(Paths.get(CATALOG).resolveSibling("catalog-utilities.txt"));
      catalog.load(Paths.get(CATALOG).resolveSibling("catalog-collections.txt"));
      catalog.load(Paths.get(CATALOG).resolveSibling("catalog-dictionary.txt"));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The engine of the namespace's H2 database; creates the tables and dictionary rows of its classes on first use. */
  static ObjectEngine of(Connection db) throws SQLException {
    ObjectEngine engine = ENGINES.computeIfAbsent(db.getMetaData().getURL(), u -> new ObjectEngine());
    synchronized (engine) {
      if (!engine.tablesMade) {
        for (Catalog.ClassDef c : engine.catalog.classes()) {
          engine.createTable(db, c);
        }
        Dictionary.describe(engine, db);
        engine.tablesMade = true;
      }
    }
    return engine;
  }

  private boolean tablesMade;

  static ObjectEngine of(Session session) throws SQLException {
    return of(session.db);
  }

  /** Starts the objects of a connection (B0). */
  static Job start(Session session, int cacheType) {
    Job job = new Job(session.db, cacheType);
    JOBS.put(session, job);
    return job;
  }

  static Job job(Session session) throws ObjectError {
    Job job = JOBS.get(session);
    if (job == null) {
      throw new ObjectError(ERR_GENERAL, "Object binding not initialized on this connection");
    }
    return job;
  }

  static void end(Session session) {
    JOBS.remove(session);
  }

  // ------------------------------------------------------------------------------------------
  // Tables

  static String schema(String cls) {
    int ix = cls.lastIndexOf('.');
    String pkg = ix < 0 ? "User" : cls.substring(0, ix);
    // a system package (%Dictionary) is a quoted name in H2
    return pkg.equals("User") ? "SQLUser" : pkg.startsWith("%") ? '"' + pkg.replace('.', '_') + '"' : pkg.replace('.', '_');
  }

  static String table(String cls) {
    return schema(cls) + "." + cls.substring(cls.lastIndexOf('.') + 1);
  }

  /** Columns after ID: datatype properties, serial ones flattened, references as an ID. */
  List<Column> columns(String cls) {
    List<Column> cols = new ArrayList<>();
    addColumns(cls, "", new ArrayList<>(), cols);
    return cols;
  }

  private void addColumns(String cls, String prefix, List<Catalog.PropertyDef> path, List<Column> cols) {
    for (Catalog.PropertyDef p : catalog.properties(cls)) {
      if (p.collection != null) {
        continue;
      }
      List<Catalog.PropertyDef> sub = new ArrayList<>(path);
      sub.add(p);
      if (catalog.isDataType(p.type)) {
        String sqlType = catalog.keyword(p.type, "SqlType");
        cols.add(new Column(prefix + p.keywords.getOrDefault("SqlFieldName", p.name), sqlType == null ? "VARCHAR" : sqlType, sub));
      } else if (catalog.isSerial(p.type)) {
        addColumns(p.type, prefix + p.name + "_", sub, cols);
      } else if (catalog.isPersistent(p.type)) {
        cols.add(new Column(prefix + p.name, catalog.keyword(p.type, "IdKey") != null ? "VARCHAR" : "BIGINT", sub));
      }
    }
  }

  private boolean hasTable(Catalog.ClassDef c) {
    return catalog.isPersistent(c.name) && !c.keywords.containsKey("Abstract");
  }

  void createTable(Connection db, Catalog.ClassDef c) throws SQLException {
    if (!hasTable(c)) {
      return;
    }
    StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(c.name))
        .append(catalog.keyword(c.name, "IdKey") != null ? " (ID VARCHAR PRIMARY KEY" // IDs made by stub.Dictionary
            : " (ID BIGINT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY");
    Catalog.PropertyDef serial = null;
    for (Column col : columns(c.name)) {
      // the hidden column of a serial property that the light binding's catalog lists
      if (col.path.size() > 1 && col.path.get(0) != serial) {
        serial = col.path.get(0);
        sql.append(", ").append(serial.name).append(" VARCHAR INVISIBLE");
      }
      sql.append(", ").append(col.name).append(' ').append(col.sqlType);
    }
    try (Statement s = db.createStatement()) {
      s.execute("CREATE SCHEMA IF NOT EXISTS " + schema(c.name));
      s.execute(sql.append(')').toString());
      for (Catalog.IndexDef x : c.indices) {
        List<String> on = new ArrayList<>();
        for (String name : x.properties) {
          Catalog.PropertyDef p = catalog.property(c.name, name.trim());
          on.add(p == null ? name.trim() : p.keywords.getOrDefault("SqlFieldName", p.name));
        }
        s.execute("CREATE " + (x.keywords.containsKey("Unique") ? "UNIQUE " : "") + "INDEX IF NOT EXISTS " + schema(c.name)
            + "." + c.shortName() + "_" + x.name + " ON " + table(c.name) + " (" + String.join(", ", on) + ")");
      }
    }
    QuickHandlers.createChildTables(this, db, c);
  }

  private String persistentClass(String cls) throws ObjectError {
    Catalog.ClassDef c = classDef(cls);
    if (!hasTable(c)) {
      throw new ObjectError(ERR_INVALID, "Class '" + cls + "' has no extent");
    }
    return cls;
  }

  /** The classes with a table that hold an object of the class: its primary superclasses from the top, and itself. */
  private List<String> extent(String cls) {
    List<String> all = new ArrayList<>();
    for (Catalog.ClassDef c = catalog.get(cls); c != null; c = c.supers.isEmpty() ? null : catalog.get(c.supers.get(0))) {
      if (hasTable(c)) {
        all.add(0, c.name);
      }
    }
    return all;
  }

  /** The key of an object in Job.open: the table of its extent's top class and its ID. */
  private String key(String cls, String id) {
    List<String> extent = extent(cls);
    return table(extent.isEmpty() ? cls : extent.get(0)) + "|" + id;
  }

  /** The class of a stored object: the most derived subclass of cls whose table has the ID. */
  private String classOf(Job job, String cls, String id) throws SQLException, ObjectError {
    for (Catalog.ClassDef c : catalog.classes()) {
      if (hasTable(c) && !c.supers.isEmpty() && c.supers.get(0).equals(cls) && exists(job, c.name, id)) {
        return classOf(job, c.name, id);
      }
    }
    return cls;
  }

  Catalog.ClassDef classDef(String cls) throws ObjectError {
    Catalog.ClassDef c = catalog.get(cls);
    if (c == null) {
      throw new ObjectError(ERR_NO_CLASS, "Class '" + cls + "' does not exist");
    }
    return c;
  }

  // ------------------------------------------------------------------------------------------
  // Properties

  Catalog.PropertyDef property(Instance o, String name) throws ObjectError {
    Catalog.PropertyDef p = catalog.property(o.cls, name);
    if (p == null) {
      throw new ObjectError(ERR_NO_PROPERTY, "Property '" + name + "' does not exist in class '" + o.cls + "'");
    }
    if (p.collection != null) {
      throw new ObjectError(ERR_NO_PROPERTY, "Collection property '" + name + "' is not served by the stand-in");
    }
    return p;
  }

  /** The value of a property; a reference is opened, an empty serial property gets a new object. */
  Object getProperty(Job job, Instance o, String name) throws ObjectError, SQLException {
    if (CollectionClasses.serves(this, o, name))
      return CollectionClasses.of(this, job, o, name);
    Catalog.PropertyDef p = property(o, name);
    Object v = o.values.get(name);
    if (!catalog.isDataType(p.type)) {
      if (v == null && catalog.isSerial(p.type)) {
        Instance s = new Instance(p.type);
        s.modified = false;
        v = s;
        o.values.put(name, v);
      } else if (v instanceof String) {
        v = openId(job, p.type, (String) v);
        o.values.put(name, v);
      }
    }
    return v;
  }

  /** Sets a property from a client value: datatype text, or an object (null for none). */
  void setProperty(Instance o, String name, Object v) throws ObjectError {
    Catalog.PropertyDef p = property(o, name);
    if (catalog.isDataType(p.type)) {
      v = literal(p.type, v);
    } else if (v != null && !(v instanceof Instance)) {
      throw new ObjectError(ERR_INVALID, "Property '" + name + "' takes an object");
    } else if (v != null && !catalog.isA(((Instance) v).cls, p.type)) {
      throw new ObjectError(ERR_INVALID, "Property '" + name + "' takes a " + p.type + ", not a " + ((Instance) v).cls);
    }
    o.values.put(name, v);
    o.modified = true;
  }

  /** A request item as a datatype value: text for ASCII items, unless the type is binary. */
  Object literal(String type, Object v) {
    if (v == ListReader.UNDEFINED) {
      return null;
    }
    if (v instanceof byte[] && !"VARBINARY".equals(catalog.keyword(type, "SqlType"))) {
      return ListReader.text(v);
    }
    return v;
  }

  boolean isModified(Instance o) {
    if (o.modified) {
      return true;
    }
    for (Object v : o.values.values()) {
      if (v instanceof Instance && isPart((Instance) v) && isModified((Instance) v)) {
        return true;
      }
    }
    return false;
  }

  private void setUnmodified(Instance o) {
    o.modified = false;
    for (Object v : o.values.values()) {
      if (v instanceof Instance && isPart((Instance) v)) {
        setUnmodified((Instance) v);
      }
    }
  }

  /** True for a value saved with its container: a serial object or a stream. */
  private boolean isPart(Instance v) {
    return catalog.isSerial(v.cls) || CollectionClasses.isStream(catalog, v.cls);
  }

  // ------------------------------------------------------------------------------------------
  // Opening, saving, deleting

  Instance newInstance(String cls) throws ObjectError {
    Catalog.ClassDef c = classDef(cls);
    if (c.keywords.containsKey("Abstract") || catalog.isDataType(cls)) {
      throw new ObjectError(ERR_INVALID, "Can not create an instance of class '" + cls + "'");
    }
    return new Instance(cls);
  }

  /** The object of this connection with that ID, opened from its row if need be; null if none. */
  Instance openId(Job job, String cls, String id) throws ObjectError, SQLException {
    persistentClass(cls);
    if (id == null || id.isEmpty()) {
      return null;
    }
    String key = key(cls, id);
    Instance o = job.open.get(key);
    if (o != null) {
      return catalog.isA(o.cls, cls) ? o : null;
    }
    o = new Instance(classOf(job, cls, id));
    o.id = id;
    if (!load(job, o)) {
      return null;
    }
    job.open.put(key, o);
    return o;
  }

  /** Reads the object's row into its values; false if there is no row. */
  private boolean load(Job job, Instance o) throws SQLException {
    List<Column> cols = columns(o.cls);
    StringBuilder sql = new StringBuilder("SELECT ID");
    for (Column c : cols) {
      sql.append(", ").append(c.name);
    }
    sql.append(" FROM ").append(table(o.cls)).append(" WHERE ID = ?");
    try (PreparedStatement ps = job.db.prepareStatement(sql.toString())) {
      ps.setString(1, o.id);
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next()) {
          return false;
        }
        o.values.clear();
        for (int i = 0; i < cols.size(); i++) {
          Object v = rs.getObject(i + 2);
          if (v != null) {
            put(o, cols.get(i).path, v instanceof Long && !catalog.isDataType(last(cols.get(i).path).type) ? v.toString() : v);
          }
        }
      }
    }
    o.modified = false;
    return true;
  }

  private static Catalog.PropertyDef last(List<Catalog.PropertyDef> path) {
    return path.get(path.size() - 1);
  }

  /** Stores a column value at the end of its property path, making the serial objects on the way. */
  private static void put(Instance o, List<Catalog.PropertyDef> path, Object v) {
    for (int i = 0; i < path.size() - 1; i++) {
      Catalog.PropertyDef p = path.get(i);
      Instance s = (Instance) o.values.get(p.name);
      if (s == null) {
        s = new Instance(p.type);
        s.modified = false;
        o.values.put(p.name, s);
      }
      o = s;
    }
    o.values.put(last(path).name, v);
  }

  /** The value a column stores: the datatype value, or the ID of a referenced object. */
  private Object columnValue(Instance o, Column c) throws ObjectError {
    for (int i = 0; i < c.path.size() - 1; i++) {
      Object s = o.values.get(c.path.get(i).name);
      if (!(s instanceof Instance)) {
        return null;
      }
      o = (Instance) s;
    }
    Object v = o.values.get(last(c.path).name);
    if (v instanceof Instance) {
      if (((Instance) v).id == null) {
        throw new ObjectError(ERR_INVALID, "Referenced object in property '" + c.name + "' is not saved");
      }
      return ((Instance) v).id;
    }
    return v;
  }

  /**
   * %Save: validates, then stores the object and, with related set, the new or changed persistent
   * objects it references. New objects get their ID first, so references between them resolve.
   */
  byte[] save(Job job, Instance o, boolean related) throws SQLException {
    if (!catalog.isPersistent(o.cls)) {
      return status(ERR_INVALID, "Class '" + o.cls + "' is not persistent");
    }
    List<Instance> all = new ArrayList<>();
    collect(o, related, all, Collections.newSetFromMap(new IdentityHashMap<>()));
    for (Instance x : all) {
      byte[] sc = validate(job, x, x.cls);
      if (sc != OK) {
        return sc;
      }
    }
    List<Instance> added = new ArrayList<>();
    boolean auto = job.db.getAutoCommit();
    Savepoint sp = null;
    if (auto) {
      job.db.setAutoCommit(false);
    } else {
      sp = job.db.setSavepoint();
    }
    try {
      for (Instance x : all) {
        if (x.id == null && !Dictionary.insert(this, job, x, added)) {
          List<String> extent = extent(x.cls);
          try (PreparedStatement ps = job.db.prepareStatement("INSERT INTO " + table(extent.get(0)) + " DEFAULT VALUES",
              Statement.RETURN_GENERATED_KEYS)) {
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
              keys.next();
              x.id = keys.getString(1);
            }
          }
          for (String cls : extent.subList(1, extent.size())) {
            try (PreparedStatement ps = job.db.prepareStatement("INSERT INTO " + table(cls) + " (ID) VALUES (?)")) {
              ps.setString(1, x.id);
              ps.executeUpdate();
            }
          }
          added.add(x);
        }
      }
      for (Instance x : all) {
        update(job, x);
        CollectionClasses.store(this, job, x);
      }
      if (auto) {
        job.db.commit();
      }
    } catch (SQLException | ObjectError e) {
      if (auto) {
        job.db.rollback();
      } else {
        job.db.rollback(sp);
      }
      for (Instance x : added) {
        x.id = null;
      }
      return status(e instanceof ObjectError ? ((ObjectError) e).code : ERR_GENERAL, e.getMessage());
    } finally {
      if (auto) {
        job.db.setAutoCommit(true);
      }
    }
    for (Instance x : all) {
      setUnmodified(x);
      job.open.put(key(x.cls, x.id), x);
    }
    Dictionary.saved(this, job, all);
    return OK;
  }

  private void collect(Instance o, boolean related, List<Instance> all, Set<Instance> seen) {
    if (!seen.add(o)) {
      return;
    }
    if (catalog.isPersistent(o.cls) && (o.id == null || isModified(o))) {
      all.add(o);
    }
    if (related || !catalog.isPersistent(o.cls)) {
      for (Object v : CollectionClasses.values(o)) {
        if (v instanceof Instance) {
          collect((Instance) v, related, all, seen);
        }
      }
    }
  }

  private void update(Job job, Instance o) throws SQLException, ObjectError {
    for (String cls : extent(o.cls)) {
      update(job, o, cls);
    }
  }

  /** Writes the object's values into the row of one of its extent's tables. */
  private void update(Job job, Instance o, String cls) throws SQLException, ObjectError {
    List<Column> cols = columns(cls);
    if (cols.isEmpty()) {
      return;
    }
    StringBuilder sql = new StringBuilder("UPDATE ").append(table(cls)).append(" SET ");
    for (int i = 0; i < cols.size(); i++) {
      sql.append(i == 0 ? "" : ", ").append(cols.get(i).name).append(" = ?");
    }
    sql.append(" WHERE ID = ?");
    try (PreparedStatement ps = job.db.prepareStatement(sql.toString())) {
      for (int i = 0; i < cols.size(); i++) {
        ps.setObject(i + 1, columnValue(o, cols.get(i)));
      }
      ps.setString(cols.size() + 1, o.id);
      ps.executeUpdate();
    }
  }

  /**
   * %ValidateObject: required properties have a value and every datatype value converts to its
   * column type (serial objects are checked with their container).
   */
  byte[] validate(Job job, Instance o, String where) throws SQLException {
    for (Catalog.PropertyDef p : catalog.properties(o.cls)) {
      Object v = o.values.get(p.name);
      if (p.keywords.containsKey("Required") && (v == null || "".equals(v))) {
        return status(ERR_INVALID, "Property '" + where + "::" + p.name + "' required");
      }
      if (v instanceof Instance && catalog.isSerial(((Instance) v).cls)) {
        byte[] sc = validate(job, (Instance) v, where + "::" + p.name);
        if (sc != OK) {
          return sc;
        }
      } else if (v != null && p.collection == null && catalog.isDataType(p.type)) {
        try {
          convert(job, p.type, v);
        } catch (SQLException e) {
          return status(ERR_INVALID, "Datatype validation failed on property '" + where + "::" + p.name
              + "', with value equal to \"" + ListReader.text(v) + "\"");
        }
      }
    }
    return OK;
  }

  /** A datatype value converted by H2 to the type's column type. */
  Object convert(Job job, String type, Object v) throws SQLException {
    String sqlType = catalog.keyword(type, "SqlType");
    try (PreparedStatement ps = job.db.prepareStatement("VALUES CAST(? AS " + (sqlType == null ? "VARCHAR" : sqlType) + ")")) {
      ps.setObject(1, v);
      try (ResultSet rs = ps.executeQuery()) {
        rs.next();
        return rs.getObject(1);
      }
    }
  }

  /** %NormalizeObject: datatype values in their column type's form. */
  byte[] normalize(Job job, Instance o) throws SQLException {
    byte[] sc = validate(job, o, o.cls);
    if (sc != OK) {
      return sc;
    }
    for (Catalog.PropertyDef p : catalog.properties(o.cls)) {
      Object v = o.values.get(p.name);
      if (v instanceof Instance && catalog.isSerial(((Instance) v).cls)) {
        normalize(job, (Instance) v);
      } else if (v != null && p.collection == null && catalog.isDataType(p.type)) {
        o.values.put(p.name, convert(job, p.type, v));
      }
    }
    return OK;
  }

  byte[] reload(Job job, Instance o) throws SQLException {
    if (o.id == null || !load(job, o)) {
      return status(ERR_NOT_FOUND, "Object of class '" + o.cls + "' has no stored version to reload");
    }
    return OK;
  }

  boolean exists(Job job, String cls, String id) throws SQLException, ObjectError {
    persistentClass(cls);
    try (PreparedStatement ps = job.db.prepareStatement("SELECT 1 FROM " + table(cls) + " WHERE ID = ?")) {
      ps.setString(1, id);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next();
      }
    }
  }

  byte[] deleteId(Job job, String cls, String id) throws SQLException, ObjectError {
    persistentClass(cls);
    List<String> extent = extent(classOf(job, cls, id));
    int n;
    try (PreparedStatement ps = job.db.prepareStatement("DELETE FROM " + table(cls) + " WHERE ID = ?")) {
      ps.setString(1, id);
      n = ps.executeUpdate();
    }
    if (n == 0) {
      return status(ERR_NOT_FOUND, "Object of class '" + cls + "' with ID " + id + " does not exist");
    }
    for (String c : extent) {
      try (PreparedStatement ps = job.db.prepareStatement("DELETE FROM " + table(c) + " WHERE ID = ?")) {
        ps.setString(1, id);
        ps.executeUpdate();
      }
    }
    Instance o = job.open.remove(key(cls, id));
    if (o != null) {
      o.id = null;
      o.modified = true;
    }
    Dictionary.deleted(this, job, cls, id);
    return OK;
  }

  /** Deletes every stored object of the class, and so of its subclasses; returns the count. */
  int deleteExtent(Job job, String cls, boolean restartIds) throws SQLException, ObjectError {
    persistentClass(cls);
    int n;
    try (Statement s = job.db.createStatement()) {
      try (ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM " + table(cls))) {
        rs.next();
        n = rs.getInt(1);
      }
      for (String sup : extent(cls)) {
        if (!sup.equals(cls)) {
          s.executeUpdate("DELETE FROM " + table(sup) + " WHERE ID IN (SELECT ID FROM " + table(cls) + ")");
        }
      }
      for (Catalog.ClassDef c : catalog.classes()) {
        if (hasTable(c) && !c.name.equals(cls) && catalog.isA(c.name, cls)) {
          s.executeUpdate("DELETE FROM " + table(c.name));
        }
      }
      s.executeUpdate(restartIds ? "TRUNCATE TABLE " + table(cls) + " RESTART IDENTITY" : "DELETE FROM " + table(cls));
    }
    job.open.values().removeIf(o -> {
      if (catalog.isA(o.cls, cls)) {
        o.id = null;
        o.modified = true;
        return true;
      }
      return false;
    });
    return n;
  }

  /** A copy of the object; serial values are copied too, and with deep also referenced objects. */
  Instance copy(Instance o, boolean deep, Map<Instance, Instance> done) {
    Instance c = done.get(o);
    if (c != null) {
      return c;
    }
    c = new Instance(o.cls);
    done.put(o, c);
    for (Map.Entry<String, Object> e : o.values.entrySet()) {
      Object v = e.getValue();
      if (v instanceof Instance && (deep || catalog.isSerial(((Instance) v).cls))) {
        v = copy((Instance) v, deep, done);
      }
      c.values.put(e.getKey(), v);
    }
    return c;
  }

  // ------------------------------------------------------------------------------------------
  // Transactions (BB)

  void transaction(Job job, int command) throws SQLException {
    switch (command) {
      case 1:
        if (job.transactionLevel++ == 0) {
          job.autoCommitBefore = job.db.getAutoCommit();
          job.db.setAutoCommit(false);
        }
        break;
      case 2:
        if (job.transactionLevel > 0 && --job.transactionLevel == 0) {
          job.db.commit();
          job.db.setAutoCommit(job.autoCommitBefore);
        }
        break;
      case 3:
        if (job.transactionLevel > 0) {
          job.transactionLevel = 0;
          job.db.rollback();
          job.db.setAutoCommit(job.autoCommitBefore);
        }
        break;
      default:
        throw new SQLException("Unknown transaction command " + command);
    }
  }

  // ------------------------------------------------------------------------------------------
  // %Status and %Oid values

  /** An error %Status: "0 " and a $List holding the $List (code, text). */
  static byte[] status(int code, String text) {
    byte[] inner = new ListWriter().num(code).str(text).toByteArray();
    byte[] list = new ListWriter().item(1, inner).toByteArray();
    byte[] sc = new byte[list.length + 2];
    sc[0] = '0';
    sc[1] = ' ';
    System.arraycopy(list, 0, sc, 2, list.length);
    return sc;
  }

  /** Code and text of a %Status, or null for success. */
  static Object[] decompose(byte[] sc) {
    if (sc == null || sc.length == 0 || sc[0] != '0') {
      return null;
    }
    if (sc.length <= 2) {
      return new Object[] {(long) ERR_GENERAL, "Unknown error"};
    }
    byte[] list = new byte[sc.length - 2];
    System.arraycopy(sc, 2, list, 0, list.length);
    ListReader inner = new ListReader(new ListReader(list).bytes());
    long code = inner.num();
    return new Object[] {code, inner.atEnd() ? "" : inner.str()};
  }

  static byte[] oid(Instance o) {
    return o.id == null ? null : new ListWriter().str(o.id).str(o.cls).toByteArray();
  }

  /** ID and class name of an %Oid ($List id, class); the class is "" when not given. */
  static String[] parseOid(byte[] oid) {
    if (oid == null || oid.length == 0) {
      return new String[] {null, ""};
    }
    ListReader r = new ListReader(oid);
    String id = r.str();
    String cls = r.atEnd() ? null : r.str();
    return new String[] {id, cls == null ? "" : cls};
  }
}
