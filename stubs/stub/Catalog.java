/*
 * Stand-in for the database server, for tests and local runs: the class catalog. It reads plain
 * class definitions (Class, Parameter, Property, Relationship, Method, ClassMethod, Query, Index
 * "Name On Prop" or "Name On (A, B)" [ Unique ]) - the
 * stubs/catalog*.txt files, and the classes %SYSTEM.OBJ loads and compiles (SystemObj) - and
 * answers what the object engine and the reflection procedures ask about classes.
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

public class Catalog {

  public static final String PERSISTENT = "%Library.Persistent";
  public static final String SERIAL = "%Library.SerialObject";
  public static final String DATATYPE = "%Library.DataType";

  /** One class definition. */
  public static class ClassDef {
    public final String name;
    public final List<String> supers = new ArrayList<>();
    public final Map<String, String> keywords = new LinkedHashMap<>();
    public final Map<String, String> parameters = new LinkedHashMap<>();
    public final List<PropertyDef> properties = new ArrayList<>();
    public final List<MethodDef> methods = new ArrayList<>();
    public final List<QueryDef> queries = new ArrayList<>();
    public final List<IndexDef> indices = new ArrayList<>();

    ClassDef(String name) {
      this.name = name;
    }

    public String packageName() {
      int ix = name.lastIndexOf('.');
      return ix < 0 ? "" : name.substring(0, ix);
    }

    public String shortName() {
      return name.substring(name.lastIndexOf('.') + 1);
    }
  }

  /** A property; collection is "list", "array", "relationship" (the many end) or null. */
  public static class PropertyDef {
    public String name, type, collection, owner;
    public final Map<String, String> keywords = new LinkedHashMap<>();
  }

  /** A formal argument of a method or query. */
  public static class ArgDef {
    public String name, type, defaultValue;
    public boolean byRef;
  }

  public static class MethodDef {
    public String name, returnType, owner, body;
    public boolean classMethod;
    public final List<ArgDef> args = new ArrayList<>();
  }

  public static class QueryDef {
    public String name, type, owner, sql;
    public final List<ArgDef> args = new ArrayList<>();
  }

  /** An index on properties; keywords (Unique) as given. */
  public static class IndexDef {
    public String name;
    public final List<String> properties = new ArrayList<>();
    public final Map<String, String> keywords = new LinkedHashMap<>();
  }

  private final Map<String, ClassDef> mClasses = new LinkedHashMap<>();

  public ClassDef get(String name) {
    return name == null ? null : mClasses.get(name);
  }

  public synchronized List<ClassDef> classes() {
    return new ArrayList<>(mClasses.values());
  }

  /** Loads the definitions of a file; a class defined again replaces the earlier one. */
  public List<ClassDef> load(Path file) throws IOException {
    return load(Files.readString(file, StandardCharsets.UTF_8));
  }

  public synchronized List<ClassDef> load(String text) {
    List<ClassDef> loaded = new Parser(text).parse();
    for (ClassDef c : loaded) {
      mClasses.put(c.name, c);
    }
    return loaded;
  }

  /** Forgets a class definition. */
  public synchronized void remove(String name) {
    mClasses.remove(name);
  }

  /** True if cls is ancestor or inherits from it. */
  public boolean isA(String cls, String ancestor) {
    if (cls == null) {
      return false;
    }
    if (cls.equals(ancestor)) {
      return true;
    }
    ClassDef c = get(cls);
    if (c != null) {
      for (String s : c.supers) {
        if (isA(s, ancestor)) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean isPersistent(String cls) {
    return isA(cls, PERSISTENT);
  }

  public boolean isSerial(String cls) {
    return isA(cls, SERIAL);
  }

  public boolean isDataType(String cls) {
    return isA(cls, DATATYPE) || get(cls) == null;
  }

  /** Properties of the class, inherited ones first; a redefinition keeps the inherited place. */
  public List<PropertyDef> properties(String cls) {
    Map<String, PropertyDef> all = new LinkedHashMap<>();
    collect(cls, all, null, null);
    return new ArrayList<>(all.values());
  }

  public PropertyDef property(String cls, String name) {
    for (PropertyDef p : properties(cls)) {
      if (p.name.equals(name)) {
        return p;
      }
    }
    return null;
  }

  public List<MethodDef> methods(String cls) {
    Map<String, MethodDef> all = new LinkedHashMap<>();
    collect(cls, null, all, null);
    return new ArrayList<>(all.values());
  }

  public MethodDef method(String cls, String name) {
    for (MethodDef m : methods(cls)) {
      if (m.name.equals(name)) {
        return m;
      }
    }
    return null;
  }

  public List<QueryDef> queries(String cls) {
    Map<String, QueryDef> all = new LinkedHashMap<>();
    collect(cls, null, null, all);
    return new ArrayList<>(all.values());
  }

  /** A class parameter, looked up through the superclasses. */
  public String parameter(String cls, String name) {
    ClassDef c = get(cls);
    if (c == null) {
      return null;
    }
    if (c.parameters.containsKey(name)) {
      return c.parameters.get(name);
    }
    for (String s : c.supers) {
      String v = parameter(s, name);
      if (v != null) {
        return v;
      }
    }
    return null;
  }

  /** A class keyword, looked up through the superclasses (as SqlType of a datatype). */
  public String keyword(String cls, String name) {
    ClassDef c = get(cls);
    if (c == null) {
      return null;
    }
    if (c.keywords.containsKey(name)) {
      return c.keywords.get(name);
    }
    for (String s : c.supers) {
      String v = keyword(s, name);
      if (v != null) {
        return v;
      }
    }
    return null;
  }

  private void collect(String cls, Map<String, PropertyDef> props, Map<String, MethodDef> methods,
                       Map<String, QueryDef> queries) {
    ClassDef c = get(cls);
    if (c == null) {
      return;
    }
    for (int i = c.supers.size() - 1; i >= 0; i--) {
      collect(c.supers.get(i), props, methods, queries);
    }
    if (props != null) {
      for (PropertyDef p : c.properties) {
        props.put(p.name, p);
      }
    }
    if (methods != null) {
      for (MethodDef m : c.methods) {
        methods.put(m.name, m);
      }
    }
    if (queries != null) {
      for (QueryDef q : c.queries) {
        queries.put(q.name, q);
      }
    }
  }

  /** Full class name: "%X" is "%Library.X", a name without a package is in the package given. */
  public static String fullName(String name, String pkg) {
    if (name == null || name.indexOf('.') >= 0) {
      return name;
    }
    if (name.startsWith("%")) {
      return "%Library." + name.substring(1);
    }
    return pkg.length() == 0 ? name : pkg + "." + name;
  }

  /** Reads the definitions: words, quoted strings and the marks ( ) [ ] { } , ; = */
  private static class Parser {
    private final String s;
    private int pos;
    private String pkg = "";

    Parser(String text) {
      s = text;
    }

    List<ClassDef> parse() {
      List<ClassDef> result = new ArrayList<>();
      for (String t; (t = next()) != null;) {
        if (!t.equalsIgnoreCase("Class")) {
          throw error("Class expected, found " + t);
        }
        String name = next();
        pkg = name.lastIndexOf('.') < 0 ? "" : name.substring(0, name.lastIndexOf('.'));
        ClassDef c = new ClassDef(fullName(name, pkg));
        t = next();
        if ("Extends".equalsIgnoreCase(t)) {
          t = next();
          if (t.equals("(")) {
            for (t = next(); !t.equals(")"); t = next()) {
              if (!t.equals(",")) {
                c.supers.add(fullName(t, pkg));
              }
            }
          } else {
            c.supers.add(fullName(t, pkg));
          }
          t = next();
        }
        if ("[".equals(t)) {
          keywords(c.keywords);
          t = next();
        }
        expect("{", t);
        for (t = next(); !"}".equals(t); t = next()) {
          member(c, t);
        }
        result.add(c);
      }
      return result;
    }

    private void member(ClassDef c, String kind) {
      String name = next();
      if (kind.equalsIgnoreCase("Parameter")) {
        String t = next();
        String value = null;
        if ("As".equalsIgnoreCase(t)) {
          next();
          t = next();
        }
        if ("=".equals(t)) {
          value = next();
          t = next();
        }
        expect(";", t);
        c.parameters.put(name, value);
      } else if (kind.equalsIgnoreCase("Property") || kind.equalsIgnoreCase("Relationship")) {
        PropertyDef p = new PropertyDef();
        p.name = name;
        p.owner = c.name;
        String t = next();
        if ("As".equalsIgnoreCase(t)) {
          t = next();
          if (t.equalsIgnoreCase("list") || t.equalsIgnoreCase("array")) {
            p.collection = t.toLowerCase();
            next(); // Of
            t = next();
          }
          p.type = fullName(t, pkg);
          t = next();
        } else {
          p.type = "%Library.String";
        }
        if ("(".equals(t)) {
          skipGroup("(", ")");
          t = next();
        }
        if ("[".equals(t)) {
          keywords(p.keywords);
          t = next();
        }
        expect(";", t);
        // the many (or children) end of a relationship holds the objects of the other end
        String cardinality = p.keywords.get("Cardinality");
        if (kind.equalsIgnoreCase("Relationship") && ("many".equals(cardinality) || "children".equals(cardinality))) {
          p.collection = "relationship";
        }
        c.properties.add(p);
      } else if (kind.equalsIgnoreCase("Method") || kind.equalsIgnoreCase("ClassMethod")) {
        MethodDef m = new MethodDef();
        m.name = name;
        m.owner = c.name;
        m.classMethod = kind.equalsIgnoreCase("ClassMethod");
        args(m.args);
        String t = next();
        if ("As".equalsIgnoreCase(t)) {
          m.returnType = fullName(next(), pkg);
          t = next();
          if ("(".equals(t)) {
            skipGroup("(", ")");
            t = next();
          }
        }
        if ("[".equals(t)) {
          // Keywords of methods and queries are read and then dropped, so [ Private ] and the like
          // have no effect here, unlike the server's class compiler, which applies them.
          keywords(new LinkedHashMap<>());
          t = next();
        }
        if ("{".equals(t)) {
          m.body = block();
        } else {
          expect(";", t);
        }
        c.methods.add(m);
      } else if (kind.equalsIgnoreCase("Query")) {
        QueryDef q = new QueryDef();
        q.name = name;
        q.owner = c.name;
        args(q.args);
        String t = next();
        if ("As".equalsIgnoreCase(t)) {
          q.type = fullName(next(), pkg);
          t = next();
          if ("(".equals(t)) {
            skipGroup("(", ")");
            t = next();
          }
        }
        if ("[".equals(t)) {
          // As for methods, query keywords are parsed only to skip them.
          keywords(new LinkedHashMap<>());
          t = next();
        }
        expect("{", t);
        q.sql = block().trim();
        c.queries.add(q);
      } else if (kind.equalsIgnoreCase("Index")) {
        IndexDef x = new IndexDef();
        x.name = name;
        expect("On", next());
        String t = next();
        if ("(".equals(t)) {
          for (t = next(); !")".equals(t); t = next()) {
            if (!",".equals(t)) {
              x.properties.add(t);
            }
          }
        } else {
          x.properties.add(t);
        }
        t = next();
        if ("[".equals(t)) {
          keywords(x.keywords);
          t = next();
        }
        expect(";", t);
        c.indices.add(x);
      } else {
        throw error("Unknown member kind " + kind);
      }
    }

    /** Formal arguments "( [ByRef|Output] name [As type] [= default], ... )". */
    private void args(List<ArgDef> args) {
      expect("(", next());
      String t = next();
      while (!")".equals(t)) {
        ArgDef a = new ArgDef();
        if (t.equalsIgnoreCase("ByRef") || t.equalsIgnoreCase("Output")) {
          a.byRef = true;
          t = next();
        }
        a.name = t;
        a.type = "%Library.String";
        t = next();
        if ("As".equalsIgnoreCase(t)) {
          a.type = fullName(next(), pkg);
          t = next();
          if ("(".equals(t)) {
            skipGroup("(", ")");
            t = next();
          }
        }
        if ("=".equals(t)) {
          a.defaultValue = next();
          t = next();
        }
        args.add(a);
        if (",".equals(t)) {
          t = next();
        }
      }
    }

    /** "[ key, key = value, ... ]" after the opening bracket. */
    private void keywords(Map<String, String> into) {
      String t = next();
      while (!"]".equals(t)) {
        String key = t;
        String value = "1";
        t = next();
        if ("=".equals(t)) {
          value = next();
          t = next();
        }
        into.put(key, value);
        if (",".equals(t)) {
          t = next();
        }
      }
    }

    /** Raw text up to the brace that closes the one just read. */
    private String block() {
      int start = pos;
      int depth = 1;
      while (pos < s.length()) {
        char c = s.charAt(pos++);
        if (c == '{') {
          depth++;
        } else if (c == '}' && --depth == 0) {
          return s.substring(start, pos - 1);
        }
      }
      throw error("Unclosed {");
    }

    private void skipGroup(String open, String close) {
      int depth = 1;
      while (depth > 0) {
        String t = next();
        if (t == null) {
          throw error("Unclosed " + open);
        }
        if (t.equals(open)) {
          depth++;
        } else if (t.equals(close)) {
          depth--;
        }
      }
    }

    private void expect(String want, String got) {
      if (!want.equals(got)) {
        throw error(want + " expected, found " + got);
      }
    }

    private IllegalArgumentException error(String msg) {
      int line = 1;
      for (int i = 0; i < pos && i < s.length(); i++) {
        if (s.charAt(i) == '\n') {
          line++;
        }
      }
      return new IllegalArgumentException("Class definition, line " + line + ": " + msg);
    }

    /** The next token, or null at the end; comments ("//" to the line end) are skipped. */
    private String next() {
      while (pos < s.length()) {
        char c = s.charAt(pos);
        if (Character.isWhitespace(c)) {
          pos++;
        } else if (s.startsWith("//", pos)) {
          while (pos < s.length() && s.charAt(pos) != '\n') {
            pos++;
          }
        } else {
          break;
        }
      }
      if (pos >= s.length()) {
        return null;
      }
      char c = s.charAt(pos);
      if ("()[]{},;=".indexOf(c) >= 0) {
        pos++;
        return String.valueOf(c);
      }
      if (c == '"') {
        StringBuilder sb = new StringBuilder();
        for (pos++; pos < s.length(); pos++) {
          char d = s.charAt(pos);
          if (d == '"') {
            if (pos + 1 < s.length() && s.charAt(pos + 1) == '"') {
              sb.append('"');
              pos++;
            } else {
              pos++;
              return sb.toString();
            }
          } else {
            sb.append(d);
          }
        }
        throw error("Unclosed string");
      }
      int start = pos;
      while (pos < s.length() && !Character.isWhitespace(s.charAt(pos))
          && "()[]{},;=\"".indexOf(s.charAt(pos)) < 0) {
        pos++;
      }
      return s.substring(start, pos);
    }
  }
}
