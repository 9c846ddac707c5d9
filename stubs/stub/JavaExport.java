/*
 * Stand-in for the database server, for tests and local runs: %Compiler.LG.JavaRoot.ExportJava.
 * It writes Java proxy source for a class of the catalog, and for the non-system classes it uses
 * (superclasses, property types), in the shape of the client's own proxies: constructors,
 * _open/delete/exists, the check methods, per property a slot triple, check, getter and setter,
 * the server methods (instance methods through runInstanceMethod, class methods through
 * runClassMethod, a %Name class method as sys_Name; of the system classes only the class methods
 * but %New and %Open[Id], as the Java base classes have the rest) and query_ methods for the
 * class queries. Into a %Compiler.LG.CodeStreamColn, each file is a
 * CodeStream in Streams under its relative path, its text in Val; given a directory name, the
 * files are written there on the server's side.
 */
package stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JavaExport {
  private JavaExport() {
  }

  static void register() {
    // ExportJava(classname, CodeStreamColn or directory, flags) -> %Status
    ServedMethods.add("%Compiler.LG.JavaRoot", "ExportJava", (engine, job, self, cls, args) -> {
      String name = Catalog.fullName(SystemMethods.str(args, 0), "");
      if (engine.catalog.get(name) == null) {
        return ObjectEngine.status(ObjectEngine.ERR_NO_CLASS, "Class '" + name + "' does not exist");
      }
      Map<String, String> files = new LinkedHashMap<>();
      export(engine, name, files);
      if (args[1] instanceof ObjectEngine.Instance) {
        ObjectEngine.Instance colln = (ObjectEngine.Instance) args[1];
        ObjectEngine.Instance streams = ObjectArrays.of(engine, colln, "Streams");
        for (Map.Entry<String, String> f : files.entrySet()) {
          ObjectEngine.Instance code = engine.newInstance("%Compiler.LG.CodeStream");
          code.values.put("Val", StreamClasses.characterStream(engine, f.getValue()));
          ObjectArrays.elements(streams).put(f.getKey(), code);
        }
        return ObjectEngine.OK;
      }
      Path dir = SystemObj.path(SystemMethods.str(args, 1));
      try {
        for (Map.Entry<String, String> f : files.entrySet()) {
          Path p = dir.resolve(f.getKey());
          Files.createDirectories(p.getParent());
          Files.writeString(p, f.getValue(), StandardCharsets.UTF_8);
        }
      } catch (IOException e) {
        return ObjectEngine.status(ObjectEngine.ERR_GENERAL, e.toString());
      }
      return ObjectEngine.OK;
    });
  }

  /** Adds the source of the class, and of the non-system classes it uses, keyed by relative path. */
  private static void export(ObjectEngine engine, String cls, Map<String, String> files) {
    String javaName = CatalogProcedures.javaClass(engine, cls);
    String path = javaName.replace('.', '/') + ".java";
    if (cls.startsWith("%") || files.containsKey(path)) {
      return;
    }
    files.put(path, source(engine, cls, javaName));
    Catalog.ClassDef c = engine.catalog.get(cls);
    for (String s : c.supers) {
      export(engine, s, files);
    }
    for (Catalog.PropertyDef p : engine.catalog.properties(cls)) {
      if (!engine.catalog.isDataType(p.type)) {
        export(engine, p.type, files);
      }
    }
  }

  private static String source(ObjectEngine engine, String cls, String javaName) {
    Catalog catalog = engine.catalog;
    Catalog.ClassDef c = catalog.get(cls);
    String pkg = javaName.substring(0, javaName.lastIndexOf('.'));
    String simple = javaName.substring(javaName.lastIndexOf('.') + 1);
    String base = c.supers.isEmpty() ? "%Library.RegisteredObject" : c.supers.get(0);
    boolean persistent = catalog.isPersistent(cls);
    StringBuilder s = new StringBuilder();
    s.append("package ").append(pkg).append(";\n\n");
    for (String i : new String[] {"com.selberix.cache.CacheObject", "com.selberix.cache.Dataholder",
        "com.selberix.cache.SysDatabase", "com.selberix.classes.CacheGeneric", "com.selberix.classes.Persistent",
        "com.selberix.classes.RegisteredObject", "com.selberix.objects.CacheException", "com.selberix.objects.CacheQuery",
        "com.selberix.objects.Database", "com.selberix.objects.Id", "com.selberix.objects.Oid",
        "com.selberix.objects.reflect.CacheClass"}) {
      s.append("import ").append(i).append(";\n");
    }
    s.append("\n/**\n * Java proxy for the Cache class ").append(cls).append(".\n */\n");
    s.append("public class ").append(simple).append(" extends ").append(CatalogProcedures.javaClass(engine, base)).append(" {\n\n");
    s.append("  private static String CACHE_CLASS_NAME = \"").append(cls).append("\";\n\n");
    s.append("  public ").append(simple).append("(CacheObject o) throws CacheException {\n    super(o);\n  }\n\n");
    s.append("  public ").append(simple).append("(Database db) throws CacheException {\n")
        .append("    super(((SysDatabase) db).newCacheObject(CACHE_CLASS_NAME));\n  }\n\n");
    if (persistent) {
      s.append("  public static RegisteredObject _open(Database db, Id id) throws CacheException {\n")
          .append("    return (RegisteredObject) ((SysDatabase) db).openCacheObject(CACHE_CLASS_NAME, id.toString()).newJavaInstance();\n  }\n\n");
      s.append("  public static RegisteredObject _open(Database db, Id id, int concurrency) throws CacheException {\n")
          .append("    return (RegisteredObject) ((SysDatabase) db).openCacheObject(CACHE_CLASS_NAME, id.toString(), concurrency).newJavaInstance();\n  }\n\n");
      s.append("  public static RegisteredObject _open(Database db, Oid oid) throws CacheException {\n")
          .append("    return (RegisteredObject) ((SysDatabase) db).openCacheObject(CACHE_CLASS_NAME, oid.getData()).newJavaInstance();\n  }\n\n");
      s.append("  public static void delete(Database db, Id id) throws CacheException {\n")
          .append("    ((SysDatabase) db).deleteObject(CACHE_CLASS_NAME, id);\n  }\n\n");
      s.append("  public static boolean exists(Database db, Id id) throws CacheException {\n")
          .append("    return ((SysDatabase) db).existsObject(CACHE_CLASS_NAME, id);\n  }\n\n");
      s.append("  public static boolean exists(Database db, Oid oid) throws CacheException {\n")
          .append("    return Persistent.exists(db, oid, CACHE_CLASS_NAME);\n  }\n\n");
    }
    s.append("  public static String getCacheClassName() {\n    return CACHE_CLASS_NAME;\n  }\n\n");
    s.append("  public CacheClass getCacheClass() throws CacheException {\n    return mInternal.getCacheClass();\n  }\n\n");
    s.append("  public static void checkAllFieldsValid(Database db) throws CacheException {\n")
        .append("    CacheGeneric.checkAllFieldsValid(db, CACHE_CLASS_NAME, ").append(simple).append(".class);\n  }\n\n");
    s.append("  public static void checkAllMethods(Database db) throws CacheException {\n")
        .append("    CacheGeneric.checkAllMethods(db, CACHE_CLASS_NAME, ").append(simple).append(".class);\n  }\n\n");
    List<Catalog.PropertyDef> all = catalog.properties(cls);
    for (int i = 0; i < all.size(); i++) {
      Catalog.PropertyDef p = all.get(i);
      if (!c.supers.isEmpty() && !base.startsWith("%") && catalog.isA(base, p.owner)) {
        continue;                                 // in the superclass's proxy
      }
      property(s, engine, p, i + 1);
    }
    for (Catalog.MethodDef m : catalog.methods(cls)) {
      boolean inherited = !c.supers.isEmpty() && !base.startsWith("%") && catalog.isA(base, m.owner);
      if (!inherited && (!m.owner.startsWith("%") || m.classMethod && !m.name.matches("%(New|Open|OpenId)"))) {
        method(s, engine, m);
      }
    }
    for (Catalog.QueryDef q : catalog.queries(cls)) {
      s.append("  public static CacheQuery query_").append(q.name).append("(Database db) throws CacheException {\n")
          .append("    return new CacheQuery(db, \"").append(CatalogProcedures.procName(cls, q)).append("\", ")
          .append(q.args.size()).append(", 0);\n  }\n\n");
    }
    return s.append("}\n").toString();
  }

  /** Slot triple, check, getter and setter of a property; ii is its place among the class's properties. */
  private static void property(StringBuilder s, ObjectEngine engine, Catalog.PropertyDef p, int ii) {
    Catalog catalog = engine.catalog;
    String n = p.name;
    String v = Character.toLowerCase(n.charAt(0)) + n.substring(1);
    s.append("//begin Field ").append(n).append('\n');
    s.append("  private static int ").append(v).append("Index = ").append(ii).append(";\n");
    s.append("  private static int ").append(v).append("J = 0;\n");
    s.append("  private static int ").append(v).append("K = ").append(ii).append(";\n\n");
    s.append("  public static void check").append(n).append("Valid(Database db) throws CacheException {\n")
        .append("    CacheGeneric.checkZobjValid(db, CACHE_CLASS_NAME, \"").append(n).append("\", ")
        .append(v).append("Index, ").append(v).append("J, ").append(v).append("K);\n  }\n\n");
    String slots = v + "Index, " + v + "J, ";
    if (p.collection == null && catalog.isDataType(p.type)) {
      String type = catalog.keyword(p.type, "JavaType");
      type = type == null ? "java.lang.String" : type.equals("[B") ? "byte[]" : type;
      s.append("  public ").append(type).append(" get").append(n).append("() throws CacheException {\n")
          .append("    return mInternal.getProperty(").append(slots).append("0, \"").append(n).append("\").")
          .append(getter(type)).append("();\n  }\n\n");
      s.append("  public void set").append(n).append('(').append(type).append(" value) throws CacheException {\n")
          .append("    mInternal.setProperty(").append(slots).append(v).append("K, 0, \"").append(n)
          .append("\", new Dataholder(value));\n  }\n");
    } else if (p.collection == null && catalog.isA(p.type, StreamClasses.CHARACTER_STREAM)) {
      for (String[] rw : new String[][] {{"In", "Reader", "getReader"}, {"Out", "Writer", "getWriter"}}) {
        s.append("  public com.selberix.objects.Cache").append(rw[1]).append(" get").append(n).append(rw[0])
            .append("() throws CacheException {\n")
            .append("    CacheObject _cobj = mInternal.getProperty(").append(slots).append("1, \"").append(n)
            .append("\").getCacheObject();\n")
            .append("    return mInternal.getDatabase().").append(rw[2]).append("(_cobj);\n  }\n\n");
      }
    } else {
      String type = p.collection == null ? CatalogProcedures.javaClass(engine, p.type)
          : p.collection.equals("list") ? "java.util.List" : "java.util.Map";
      s.append("  public ").append(type).append(" get").append(n).append("() throws CacheException {\n")
          .append("    CacheObject _cobj = mInternal.getProperty(").append(slots).append("1, \"").append(n)
          .append("\").getCacheObject();\n")
          .append("    if (_cobj == null) return null;\n")
          .append("    return (").append(type).append(") _cobj.newJavaInstance();\n  }\n\n");
      s.append("  public void set").append(n).append('(').append(type).append(" value) throws CacheException {\n")
          .append("    mInternal.setProperty(").append(slots).append(v).append("K, 1, \"").append(n)
          .append("\", new Dataholder((Object) value));\n  }\n");
    }
    s.append("//END Field ").append(n).append('\n');
  }

  /**
   * A server method: its arguments (a ByRef one in a StringHolder, set from the reply), a %Status
   * return checked by parseStatus, another return converted to its Java type.
   */
  private static void method(StringBuilder s, ObjectEngine engine, Catalog.MethodDef m) {
    Catalog catalog = engine.catalog;
    String name = !m.name.startsWith("%") ? m.name : m.classMethod ? "sys_" + m.name.substring(1)
        : "_" + Character.toLowerCase(m.name.charAt(1)) + m.name.substring(2);
    boolean status = m.returnType != null && catalog.isA(m.returnType, "%Library.Status");
    boolean object = m.returnType != null && !catalog.isDataType(m.returnType);
    String ret = m.returnType == null || status ? "void" : javaType(engine, m.returnType);
    List<String> params = new ArrayList<>();
    List<String> values = new ArrayList<>();
    List<String> refs = new ArrayList<>();
    StringBuilder sets = new StringBuilder();
    if (m.classMethod) {
      params.add("Database dbin");
    }
    for (int i = 0; i < m.args.size(); i++) {
      Catalog.ArgDef a = m.args.get(i);
      if (a.byRef) {
        params.add("com.selberix.objects.StringHolder " + a.name);
        values.add("Dataholder.create(" + a.name + ".value)");
        refs.add(String.valueOf(i + 1));
        sets.append("    ").append(a.name).append(".set(rvh[").append(refs.size()).append("].getString());\n");
      } else {
        params.add(javaType(engine, a.type) + " " + a.name);
        values.add("new Dataholder(" + (catalog.isDataType(a.type) ? "" : "(Object) ") + a.name + ")");
      }
    }
    String call = (m.classMethod ? "dbin.runClassMethod(CACHE_CLASS_NAME, \"" : "mInternal.runInstanceMethod(\"") + m.name
        + "\", " + (refs.isEmpty() ? "" : "outIndexes, ") + "argsH, " + (object ? "Database.RET_OBJECT" : "0") + ")";
    s.append("  public ").append(m.classMethod ? "static " : "").append(ret).append(' ').append(name).append('(')
        .append(String.join(", ", params)).append(") throws CacheException {\n")
        .append("    Dataholder argsH[] = {").append(String.join(", ", values)).append("};\n");
    if (refs.isEmpty()) {
      s.append("    Dataholder rv = ").append(call).append(";\n");
    } else {
      s.append("    int outIndexes[] = {").append(String.join(", ", refs)).append("};\n")
          .append("    Dataholder rvh[] = ").append(call).append(";\n")
          .append("    Dataholder rv = rvh[0];\n");
    }
    if (status) {
      s.append(m.classMethod ? "    dbin" : "    ((Database) getDatabase())").append(".parseStatus(rv);\n");
    }
    s.append(sets);
    if (object) {
      s.append("    CacheObject _cobj = rv.getCacheObject();\n    if (_cobj == null) return null;\n")
          .append("    return (").append(ret).append(") _cobj.newJavaInstance();\n");
    } else if (!ret.equals("void")) {
      s.append("    return (").append(ret).append(") rv.").append(getter(ret)).append("();\n");
    }
    s.append("  }\n\n");
  }

  /** The Java type of a server type: a datatype's JavaType (byte[] for "[B"), else the proxy class. */
  private static String javaType(ObjectEngine engine, String type) {
    String t = CatalogProcedures.javaClass(engine, type);
    return t.equals("[B") ? "byte[]" : t;
  }

  private static String getter(String javaType) {
    switch (javaType) {
      case "java.lang.Integer": return "getInteger";
      case "java.lang.Boolean": return "getBoolean";
      case "java.lang.Double": return "getDouble";
      case "java.math.BigDecimal": return "getBigDecimal";
      case "java.sql.Date": return "getDate";
      case "java.sql.Time": return "getTime";
      case "java.sql.Timestamp": return "getTimestamp";
      case "byte[]": return "getBinary";
      default: return "getString";
    }
  }
}
