/*
 * Stand-in for the database server, for tests and local runs: %SYSTEM.OBJ (Load, LoadDir,
 * Compile, CompileList, Export, ExportCDL), %Library.File and the generated Populate. Class
 * definitions are in the catalog's plain format (stub.Catalog). Loading keeps a definition as
 * saved; compiling puts it into the engine's catalog and creates its table. Both export forms
 * write the plain format. Relative file names are taken in the server's directory: the system
 * property standin.dir, else a temporary directory made at first use.
 */
package stub;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.stream.Stream;

/**
 * Load and compile share one saved catalog per engine: load parses files into it, definition
 * prefers a saved class over a compiled one, and compile turns the chosen definitions back into
 * text with write before the engine's catalog reads them in.
 */
final class SystemObj {
  private SystemObj() {
  }

  private static final String OBJ = "%SYSTEM.OBJ";
  private static final String FILE = "%Library.File";
  private static Path dir;

  /** Definitions saved (loaded or stored through the dictionary), per engine. */
  private static final Map<ObjectEngine, Catalog> SAVED = Collections.synchronizedMap(new WeakHashMap<>());
  /** Open files of %Library.File objects. */
  private static final Map<ObjectEngine.Instance, Writer> OPEN = Collections.synchronizedMap(new WeakHashMap<>());

  static void register() {
    // Load(file, flags, ByRef errorlog, ByRef loadedlist)
    ServedMethods.add(OBJ, "Load", (engine, job, self, cls, args) -> {
      StringBuilder log = new StringBuilder();
      List<String> loaded = new ArrayList<>();
      byte[] sc = load(engine, job, path(str(args, 0)), str(args, 1), log, loaded);
      args[2] = log.toString();
      BindingReplies.display(job, str(args, 1), log);
      args[3] = String.join(",", loaded);
      return sc;
    });
    // LoadDir(dir, flags, ByRef errorlog): every *.cls file of the directory
    ServedMethods.add(OBJ, "LoadDir", (engine, job, self, cls, args) -> {
      StringBuilder log = new StringBuilder();
      Path d = path(str(args, 0));
      if (!Files.isDirectory(d)) {
        args[2] = "Directory '" + d + "' does not exist";
        return ObjectEngine.status(ObjectEngine.ERR_NOT_FOUND, (String) args[2]);
      }
      List<Path> files;
      try (Stream<Path> s = Files.list(d)) {
        files = s.filter(p -> p.toString().endsWith(".cls")).sorted().collect(java.util.stream.Collectors.toList());
      } catch (IOException e) {
        throw new ObjectEngine.ObjectError(ObjectEngine.ERR_GENERAL, e.toString());
      }
      // all files first, then the compile, so classes may refer to each other
      List<String> loaded = new ArrayList<>();
      byte[] sc = ObjectEngine.OK;
      for (Path f : files) {
        sc = load(engine, job, f, "", log, loaded);
        if (sc != ObjectEngine.OK) {
          break;
        }
      }
      if (sc == ObjectEngine.OK && compileFlag(str(args, 1))) {
        sc = compile(engine, job, names(String.join(",", loaded)), log);
      }
      args[2] = log.toString();
      return sc;
    });
    // Compile(name, flags, ByRef errorlog); CompileList("A.cls,B.cls", flags, ByRef errorlog)
    ServedMethods.Method compile = (engine, job, self, cls, args) -> {
      StringBuilder log = new StringBuilder();
      byte[] sc = compile(engine, job, names(str(args, 0)), log);
      args[2] = log.toString();
      BindingReplies.display(job, str(args, 1), log);
      return sc;
    };
    ServedMethods.add(OBJ, "Compile", compile);
    ServedMethods.add(OBJ, "CompileList", compile);
    // Export(names, file, flags, ByRef errorlog), ExportCDL the same
    ServedMethods.Method export = (engine, job, self, cls, args) -> {
      StringBuilder text = new StringBuilder();
      for (String name : names(str(args, 0))) {
        Catalog.ClassDef c = definition(engine, name);
        if (c == null) {
          args[3] = "Class '" + name + "' does not exist";
          return ObjectEngine.status(ObjectEngine.ERR_NO_CLASS, (String) args[3]);
        }
        text.append(write(c)).append('\n');
      }
      try {
        Files.writeString(path(str(args, 1)), text, StandardCharsets.UTF_8);
      } catch (IOException e) {
        args[3] = e.toString();
        return ObjectEngine.status(ObjectEngine.ERR_GENERAL, e.toString());
      }
      args[3] = "";
      return ObjectEngine.OK;
    };
    ServedMethods.add(OBJ, "Export", export);
    ServedMethods.add(OBJ, "ExportCDL", export);

    ServedMethods.add(FILE, "Exists", (engine, job, self, cls, args) -> Files.exists(path(str(args, 0))) ? 1L : 0L);
    ServedMethods.add(FILE, "Delete", (engine, job, self, cls, args) -> {
      try {
        return Files.deleteIfExists(path(str(args, 0))) ? 1L : 0L;
      } catch (IOException e) {
        return 0L;
      }
    });
    // Open(mode): only writing ("W", "N" new) is served
    ServedMethods.add(FILE, "Open", (engine, job, self, cls, args) -> {
      try {
        // The mode argument is never read, and newBufferedWriter creates or truncates the file, so
        // even a reading mode such as "R" empties it, unlike the server's Open, which opens the
        // file as the mode asks.
        OPEN.put(self, Files.newBufferedWriter(path(ListReader.text(self.values.get("Name"))), StandardCharsets.UTF_8));
        return 1L;
      } catch (IOException e) {
        return 0L;
      }
    });
    ServedMethods.add(FILE, "Write", (engine, job, self, cls, args) -> {
      Writer w = OPEN.get(self);
      if (w == null) {
        throw new ObjectEngine.ObjectError(ObjectEngine.ERR_INVALID, "File is not open");
      }
      try {
        w.write(str(args, 0) == null ? "" : str(args, 0));
      } catch (IOException e) {
        throw new ObjectEngine.ObjectError(ObjectEngine.ERR_GENERAL, e.toString());
      }
      return null;
    });
    ServedMethods.add(FILE, "Close", (engine, job, self, cls, args) -> {
      Writer w = OPEN.remove(self);
      try {
        if (w != null) {
          w.close();
        }
      } catch (IOException e) {
        throw new ObjectEngine.ObjectError(ObjectEngine.ERR_GENERAL, e.toString());
      }
      return null;
    });
    // Populate(count): count new objects with made-up datatype values; returns how many were saved
    ServedMethods.add("%Library.Populate", "Populate", (engine, job, self, cls, args) -> {
      // Only datatype properties that are not collections get values, chosen by their SQL type
      // from a Random seeded with the count, so the same count gives the same values; the server's
      // Populate also uses each property's POPSPEC, which is ignored here.
      long count = str(args, 0) == null ? 10 : Long.parseLong(str(args, 0));
      Random random = new Random(count);
      long saved = 0;
      for (long i = 0; i < count; i++) {
        ObjectEngine.Instance o = engine.newInstance(cls);
        for (Catalog.PropertyDef p : engine.catalog.properties(cls)) {
          if (p.collection == null && engine.catalog.isDataType(p.type)) {
            o.values.put(p.name, sample(engine.catalog.keyword(p.type, "SqlType"), p.name, random));
          }
        }
        if (engine.save(job, o, false) == ObjectEngine.OK) {
          saved++;
        }
      }
      return saved;
    });
  }

  private static Object sample(String sqlType, String name, Random r) {
    switch (sqlType == null ? "VARCHAR" : sqlType) {
      case "BIGINT":
        return (long) r.nextInt(100);
      case "BOOLEAN":
        return r.nextBoolean() ? 1L : 0L;
      case "DOUBLE":
      case "DECFLOAT":
        return String.valueOf(r.nextInt(10000) / 100.0);
      case "DATE":
        return java.time.LocalDate.of(1930 + r.nextInt(80), 1 + r.nextInt(12), 1 + r.nextInt(28)).toString();
      case "TIME":
        return String.format("%02d:%02d:00", r.nextInt(24), r.nextInt(60));
      case "TIMESTAMP":
        return java.time.LocalDate.of(1990 + r.nextInt(30), 1 + r.nextInt(12), 1 + r.nextInt(28)) + " 12:00:00";
      case "VARBINARY":
        return null;
      default:
        return name + r.nextInt(1000);
    }
  }

  /** A file name of the server: absolute as given, relative in the server's directory. */
  static synchronized Path path(String name) throws ObjectEngine.ObjectError {
    if (dir == null) {
      try {
        String d = System.getProperty("standin.dir");
        dir = d != null ? Files.createDirectories(Paths.get(d)) : Files.createTempDirectory("standin");
      } catch (IOException e) {
        throw new ObjectEngine.ObjectError(ObjectEngine.ERR_GENERAL, e.toString());
      }
    }
    return dir.resolve(name == null ? "" : name);
  }

  /** The saved definitions of the engine's namespace. */
  static Catalog saved(ObjectEngine engine) {
    return SAVED.computeIfAbsent(engine, e -> new Catalog());
  }

  /** A class's definition: as saved, else as compiled. */
  static Catalog.ClassDef definition(ObjectEngine engine, String name) {
    Catalog.ClassDef c = saved(engine).get(name);
    return c != null ? c : engine.catalog.get(name);
  }

  private static byte[] load(ObjectEngine engine, ObjectEngine.Job job, Path file, String flags, StringBuilder log,
                             List<String> loaded) throws SQLException {
    log.append("Load started: ").append(file).append('\n');
    if (!Files.exists(file)) {
      log.append("ERROR: file '").append(file).append("' does not exist\n");
      return ObjectEngine.status(ObjectEngine.ERR_NOT_FOUND, "File '" + file + "' does not exist");
    }
    List<String> names = new ArrayList<>();
    try {
      for (Catalog.ClassDef c : saved(engine).load(Files.readString(file, StandardCharsets.UTF_8))) {
        names.add(c.name);
        loaded.add(c.name + ".cls");
      }
    } catch (IOException | IllegalArgumentException e) {
      log.append("ERROR: ").append(e.getMessage()).append('\n');
      return ObjectEngine.status(ObjectEngine.ERR_INVALID, "Error loading '" + file + "': " + e.getMessage());
    }
    return compileFlag(flags) ? compile(engine, job, names, log) : ObjectEngine.OK;
  }

  private static boolean compileFlag(String flags) {
    for (String f : (flags == null ? "" : flags).split(",")) {
      if (!f.startsWith("-") && !f.startsWith("+") && f.indexOf('c') >= 0) {
        return true;
      }
    }
    return false;
  }

  /** "A", "A.cls" or "A.cls,B.cls" as class names. */
  private static List<String> names(String list) {
    List<String> names = new ArrayList<>();
    for (String n : (list == null ? "" : list).split(",")) {
      n = n.trim();
      if (n.endsWith(".cls")) {
        n = n.substring(0, n.length() - 4);
      }
      if (!n.isEmpty()) {
        names.add(n);
      }
    }
    return names;
  }

  /**
   * Compiles classes: every superclass and property type must be a compiled class or one of
   * those compiled together. Then the definitions enter the catalog and get their tables.
   */
  static byte[] compile(ObjectEngine engine, ObjectEngine.Job job, List<String> names, StringBuilder log)
      throws SQLException {
    List<Catalog.ClassDef> defs = new ArrayList<>();
    for (String name : names) {
      log.append("Compiling class ").append(name).append('\n');
      Catalog.ClassDef c = definition(engine, name);
      if (c == null) {
        log.append("ERROR: Class '").append(name).append("' does not exist\n");
        return ObjectEngine.status(ObjectEngine.ERR_NO_CLASS, "Class '" + name + "' does not exist");
      }
      List<String> used = new ArrayList<>(c.supers);
      for (Catalog.PropertyDef p : c.properties) {
        used.add(p.type);
      }
      // Only the existence of superclasses and property types is checked; method bodies and
      // queries are not compiled, unlike on the server, so errors in them surface only when run.
      for (String u : used) {
        if (engine.catalog.get(u) == null && !names.contains(u)) {
          String msg = "Class '" + name + "' uses class '" + u + "', which does not exist";
          log.append("ERROR: ").append(msg).append('\n');
          return ObjectEngine.status(ObjectEngine.ERR_NO_CLASS, msg);
        }
      }
      defs.add(c);
    }
    StringBuilder text = new StringBuilder();
    for (Catalog.ClassDef c : defs) {
      text.append(write(c)).append('\n');
    }
    engine.catalog.load(text.toString());
    for (Catalog.ClassDef c : defs) {
      engine.createTable(job.db, engine.catalog.get(c.name));
    }
    log.append("Compilation finished successfully\n");
    return ObjectEngine.OK;
  }

  /** A class definition in the catalog's plain format. */
  static String write(Catalog.ClassDef c) {
    StringBuilder sb = new StringBuilder("Class ").append(c.name);
    if (!c.supers.isEmpty()) {
      sb.append(" Extends ").append(c.supers.size() == 1 ? c.supers.get(0) : "(" + String.join(", ", c.supers) + ")");
    }
    keywords(sb, c.keywords);
    sb.append("\n{\n");
    for (Map.Entry<String, String> e : c.parameters.entrySet()) {
      sb.append("Parameter ").append(e.getKey());
      if (e.getValue() != null) {
        sb.append(" = ").append(word(e.getValue()));
      }
      sb.append(";\n");
    }
    for (Catalog.PropertyDef p : c.properties) {
      sb.append("Property ").append(p.name).append(" As ")
          .append(p.collection == null ? "" : p.collection + " Of ").append(p.type);
      keywords(sb, p.keywords);
      sb.append(";\n");
    }
    for (Catalog.MethodDef m : c.methods) {
      sb.append(m.classMethod ? "ClassMethod " : "Method ").append(m.name);
      args(sb, m.args);
      if (m.returnType != null) {
        sb.append(" As ").append(m.returnType);
      }
      sb.append(m.body == null ? ";\n" : "\n{" + m.body + "}\n");
    }
    for (Catalog.QueryDef q : c.queries) {
      sb.append("Query ").append(q.name);
      args(sb, q.args);
      if (q.type != null) {
        sb.append(" As ").append(q.type);
      }
      sb.append("\n{\n").append(q.sql).append("\n}\n");
    }
    for (Catalog.IndexDef x : c.indices) {
      sb.append("Index ").append(x.name).append(" On (").append(String.join(", ", x.properties)).append(')');
      keywords(sb, x.keywords);
      sb.append(";\n");
    }
    return sb.append("}\n").toString();
  }

  private static void args(StringBuilder sb, List<Catalog.ArgDef> args) {
    sb.append('(');
    for (int i = 0; i < args.size(); i++) {
      Catalog.ArgDef a = args.get(i);
      sb.append(i == 0 ? "" : ", ").append(a.byRef ? "ByRef " : "").append(a.name).append(" As ").append(a.type);
      if (a.defaultValue != null) {
        sb.append(" = ").append(word(a.defaultValue));
      }
    }
    sb.append(')');
  }

  private static void keywords(StringBuilder sb, Map<String, String> keywords) {
    if (keywords.isEmpty()) {
      return;
    }
    List<String> all = new ArrayList<>();
    for (Map.Entry<String, String> e : keywords.entrySet()) {
      all.add("1".equals(e.getValue()) ? e.getKey() : e.getKey() + " = " + word(e.getValue()));
    }
    sb.append(" [ ").append(String.join(", ", all)).append(" ]");
  }

  /** A value as a token: quoted unless it is one plain word. */
  private static String word(String v) {
    if (!v.isEmpty() && v.chars().noneMatch(ch -> Character.isWhitespace(ch) || "()[]{},;=\"/".indexOf(ch) >= 0)) {
      return v;
    }
    return '"' + v.replace("\"", "\"\"") + '"';
  }

  static String str(Object[] args, int i) {
    return SystemMethods.str(args, i);
  }
}
