/*
 * Stand-in for the database server, for tests and local runs: the class dictionary, the
 * %Dictionary classes of stubs/catalog-dictionary.txt. They are persistent classes of the
 * catalog whose ID is made of key properties (class keyword IdKey): a class definition is known
 * by its name, a member (property, method, index, storage, ...) by its parent's ID and its name,
 * joined by "||", so the first part of any dictionary ID is the class name. A saved class
 * definition goes, in the catalog's plain format, into the store of saved definitions that
 * %SYSTEM.OBJ Compile reads (SystemObj.saved); deleting an object deletes its members too and
 * updates the store. The classes of the engine's catalog have their dictionary rows (class,
 * properties, methods, queries, parameters, indices) from its start (describe), so their
 * definitions open too. Serves NameSet and NormalizeClassname of %Dictionary.ClassDefinition.
 */
package stub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Dictionary {
  private Dictionary() {
  }

  static final String CLASS = "%Dictionary.ClassDefinition";
  private static final String PACKAGE = "%Dictionary.";

  static void register() {
    // NameSet(name): a class name is a package and a name, each part letters and digits
    ServedMethods.add(CLASS, "NameSet", (engine, job, self, cls, args) -> {
      String name = SystemMethods.str(args, 0);
      if (name == null || !name.matches("%?[A-Za-z][A-Za-z0-9]*(\\.[A-Za-z][A-Za-z0-9]*)+")) {
        return ObjectEngine.status(ObjectEngine.ERR_INVALID, "Invalid class name '" + name + "'");
      }
      engine.setProperty(self, "Name", name);
      return ObjectEngine.OK;
    });
    ServedMethods.add(CLASS, "NormalizeClassname", (engine, job, self, cls, args) ->
        Catalog.fullName(SystemMethods.str(args, 0), "User"));
  }

  /**
   * Inserts the row of a new object of a class with an IdKey under the ID its key properties
   * make, after the row of a new object the key refers to (a new parent). False for a class with
   * no IdKey (ObjectEngine.save then lets H2 number the row).
   */
  static boolean insert(ObjectEngine engine, ObjectEngine.Job job, ObjectEngine.Instance x,
                        List<ObjectEngine.Instance> added) throws ObjectEngine.ObjectError, SQLException {
    String key = engine.catalog.keyword(x.cls, "IdKey");
    if (key == null) {
      return false;
    }
    StringBuilder id = new StringBuilder();
    for (String name : key.split(",")) {
      Object v = x.values.get(name.trim());
      if (v instanceof ObjectEngine.Instance) {
        ObjectEngine.Instance ref = (ObjectEngine.Instance) v;
        if (ref.id == null && !insert(engine, job, ref, added)) {
          throw new ObjectEngine.ObjectError(ObjectEngine.ERR_INVALID, "Referenced object in property '"
              + name.trim() + "' is not saved");
        }
        v = ref.id;
      }
      String s = ListReader.text(v);
      if (s == null || s.isEmpty()) {
        throw new ObjectEngine.ObjectError(ObjectEngine.ERR_INVALID, "Property '" + x.cls + "::" + name.trim()
            + "' required: the ID is made of it");
      }
      id.append(id.length() == 0 ? "" : "||").append(s);
    }
    try (PreparedStatement ps = job.db.prepareStatement("INSERT INTO " + ObjectEngine.table(x.cls) + " (ID) VALUES (?)")) {
      ps.setString(1, id.toString());
      ps.executeUpdate();
    }
    x.id = id.toString();
    added.add(x);
    return true;
  }

  /** Writes the dictionary rows of the catalog's classes: each class and its members. */
  static void describe(ObjectEngine engine, Connection db) throws SQLException {
    for (Catalog.ClassDef c : engine.catalog.classes()) {
      row(engine, db, CLASS, c.name, "Name", c.name, "Super", String.join(",", c.supers),
          "Abstract", c.keywords.containsKey("Abstract"));
      int n = 0;
      for (Catalog.PropertyDef p : c.properties) {
        row(engine, db, PACKAGE + "PropertyDefinition", c.name + "||" + p.name, "parent", c.name, "Name", p.name,
            "Type", p.type, "Collection", "relationship".equals(p.collection) ? null : p.collection,
            "Relationship", p.keywords.containsKey("Cardinality"), "Cardinality", p.keywords.get("Cardinality"),
            "Inverse", p.keywords.get("Inverse"), "Required", p.keywords.containsKey("Required"), "SequenceNumber", ++n);
      }
      for (Catalog.MethodDef m : c.methods) {
        List<String> spec = new ArrayList<>();
        for (Catalog.ArgDef a : m.args) {
          spec.add((a.byRef ? "&" : "") + a.name + ":" + a.type + (a.defaultValue == null ? "" : "=" + a.defaultValue));
        }
        row(engine, db, PACKAGE + "MethodDefinition", c.name + "||" + m.name, "parent", c.name, "Name", m.name,
            "ClassMethod", m.classMethod, "FormalSpec", String.join(",", spec), "ReturnType", m.returnType,
            "Implementation", m.body, "SequenceNumber", ++n);
      }
      // Query rows get only their parent and name here. The server's class dictionary also holds
      // each query's other properties, such as its type and formal spec.
      for (Catalog.QueryDef q : c.queries) {
        row(engine, db, PACKAGE + "QueryDefinition", c.name + "||" + q.name, "parent", c.name, "Name", q.name);
      }
      for (String p : c.parameters.keySet()) {
        row(engine, db, PACKAGE + "ParameterDefinition", c.name + "||" + p, "parent", c.name, "Name", p);
      }
      for (Catalog.IndexDef x : c.indices) {
        row(engine, db, PACKAGE + "IndexDefinition", c.name + "||" + x.name, "parent", c.name, "Name", x.name,
            "Properties", String.join(",", x.properties), "Unique", x.keywords.containsKey("Unique"));
      }
    }
  }

  /** Writes the row of a dictionary object: its ID, then property names and values. */
  private static void row(ObjectEngine engine, Connection db, String cls, String id, Object... values) throws SQLException {
    StringBuilder sql = new StringBuilder("MERGE INTO ").append(ObjectEngine.table(cls)).append(" (ID");
    for (int i = 0; i < values.length; i += 2) {
      Catalog.PropertyDef p = engine.catalog.property(cls, (String) values[i]);
      sql.append(", ").append(p.keywords.getOrDefault("SqlFieldName", p.name));
    }
    sql.append(") KEY (ID) VALUES (?").append(", ?".repeat(values.length / 2)).append(')');
    try (PreparedStatement ps = db.prepareStatement(sql.toString())) {
      ps.setString(1, id);
      for (int i = 0; i < values.length; i += 2) {
        ps.setObject(i / 2 + 2, values[i + 1]);
      }
      ps.executeUpdate();
    }
  }

  /** After a save: the definitions of the classes whose dictionary objects were saved go to the store. */
  static void saved(ObjectEngine engine, ObjectEngine.Job job, List<ObjectEngine.Instance> all) throws SQLException {
    Set<String> names = new LinkedHashSet<>();
    for (ObjectEngine.Instance x : all) {
      if (x.cls.startsWith(PACKAGE) && x.id != null) {
        names.add(x.id.split("\\|\\|")[0]);
      }
    }
    for (String name : names) {
      store(engine, job, name);
    }
  }

  /** After a delete: the members of the deleted object go too, and the store follows. */
  static void deleted(ObjectEngine engine, ObjectEngine.Job job, String cls, String id)
      throws ObjectEngine.ObjectError, SQLException {
    if (!cls.startsWith(PACKAGE)) {
      return;
    }
    for (Catalog.PropertyDef p : engine.catalog.properties(cls)) {
      if (!"relationship".equals(p.collection)) {
        continue;
      }
      List<String> members = new ArrayList<>();
      try (PreparedStatement ps = job.db.prepareStatement("SELECT ID FROM " + ObjectEngine.table(p.type)
          + " WHERE " + p.keywords.get("Inverse") + " = ?")) {
        ps.setString(1, id);
        try (ResultSet rs = ps.executeQuery()) {
          while (rs.next()) {
            members.add(rs.getString(1));
          }
        }
      }
      for (String m : members) {
        engine.deleteId(job, p.type, m);
      }
    }
    store(engine, job, id.split("\\|\\|")[0]);
  }

  /** Puts the class's definition into the store of saved definitions, or takes it out if there is none. */
  private static void store(ObjectEngine engine, ObjectEngine.Job job, String name) throws SQLException {
    Catalog saved = SystemObj.saved(engine);
    try {
      ObjectEngine.Instance c = engine.openId(job, CLASS, name);
      if (c != null) {
        saved.load(text(engine, job, c));
        return;
      }
    } catch (ObjectEngine.ObjectError | IllegalArgumentException e) {
      // a definition the plain format can not hold is not kept
    }
    saved.remove(name);
  }

  /** The class definition in the catalog's plain format: superclasses, properties, methods and indices. */
  private static String text(ObjectEngine engine, ObjectEngine.Job job, ObjectEngine.Instance c)
      throws ObjectEngine.ObjectError, SQLException {
    // Only the name, superclasses, Abstract, properties, methods and indices go into the text. So
    // a definition saved through the dictionary loses its parameters, queries and storage, which
    // the server's class dictionary keeps with the class.
    StringBuilder sb = new StringBuilder("Class ").append(str(c, "Name"));
    if (!str(c, "Super").isEmpty()) {
      sb.append(" Extends (").append(str(c, "Super")).append(')');
    }
    sb.append(bool(c, "Abstract") ? " [ Abstract ]\n{\n" : "\n{\n");
    for (ObjectEngine.Instance p : members(engine, job, c, "Properties")) {
      boolean relationship = bool(p, "Relationship");
      sb.append(relationship ? "Relationship " : "Property ").append(str(p, "Name")).append(" As ");
      if (!str(p, "Collection").isEmpty()) {
        sb.append(str(p, "Collection")).append(" Of ");
      }
      sb.append(str(p, "Type").isEmpty() ? "%String" : str(p, "Type"));
      List<String> keywords = new ArrayList<>();
      if (bool(p, "Required")) {
        keywords.add("Required");
      }
      if (relationship) {
        keywords.add("Cardinality = " + str(p, "Cardinality"));
        keywords.add("Inverse = " + str(p, "Inverse"));
      }
      sb.append(keywords.isEmpty() ? "" : " [ " + String.join(", ", keywords) + " ]").append(";\n");
    }
    for (ObjectEngine.Instance m : members(engine, job, c, "Methods")) {
      sb.append(bool(m, "ClassMethod") ? "ClassMethod " : "Method ").append(str(m, "Name"))
          .append('(').append(formalSpec(str(m, "FormalSpec"))).append(')');
      if (!str(m, "ReturnType").isEmpty()) {
        sb.append(" As ").append(str(m, "ReturnType"));
      }
      Object body = engine.getProperty(job, m, "Implementation");
      sb.append("\n{\n").append(body == null ? "" : StreamClasses.text((ObjectEngine.Instance) body).text).append("\n}\n");
    }
    for (ObjectEngine.Instance x : members(engine, job, c, "Indices")) {
      sb.append("Index ").append(str(x, "Name")).append(" On (").append(str(x, "Properties")).append(')')
          .append(bool(x, "Unique") ? " [ Unique ];\n" : ";\n");
    }
    return sb.append("}\n").toString();
  }

  /** The saved members of a relationship, by SequenceNumber where they have one. */
  private static List<ObjectEngine.Instance> members(ObjectEngine engine, ObjectEngine.Job job, ObjectEngine.Instance o,
                                                     String relationship) throws ObjectEngine.ObjectError, SQLException {
    List<ObjectEngine.Instance> all = new ArrayList<>();
    for (Object v : CollectionClasses.values((ObjectEngine.Instance) engine.getProperty(job, o, relationship))) {
      if (v instanceof ObjectEngine.Instance && ((ObjectEngine.Instance) v).id != null) {
        all.add((ObjectEngine.Instance) v);
      }
    }
    all.sort(Comparator.comparingLong(m -> str(m, "SequenceNumber").isEmpty() ? Long.MAX_VALUE
        : Long.parseLong(str(m, "SequenceNumber"))));
    return all;
  }

  /** A FormalSpec ("a:%String,b:%Integer=5,&c") as the plain format's arguments. */
  private static String formalSpec(String spec) {
    List<String> args = new ArrayList<>();
    for (String a : spec.isEmpty() ? new String[0] : spec.split(",")) {
      a = a.trim();
      boolean byRef = a.startsWith("&") || a.startsWith("*");
      String value = null;
      if (a.indexOf('=') >= 0) {
        value = a.substring(a.indexOf('=') + 1);
        a = a.substring(0, a.indexOf('='));
      }
      String[] nameType = (byRef ? a.substring(1) : a).split(":", 2);
      args.add((byRef ? "ByRef " : "") + nameType[0] + (nameType.length > 1 ? " As " + nameType[1] : "")
          + (value != null ? " = " + value : ""));
    }
    return String.join(", ", args);
  }

  private static String str(ObjectEngine.Instance o, String name) {
    String s = ListReader.text(o.values.get(name));
    return s == null ? "" : s;
  }

  private static boolean bool(ObjectEngine.Instance o, String name) {
    return str(o, name).equals("1") || str(o, name).equalsIgnoreCase("true");
  }
}
