/*
 * Stand-in for the database server, for tests and local runs: the in-process call-in host. The
 * native library built from stubs/native/callin.c binds the natives of com.selberix.cache.jni and
 * hands each call on to the static methods here. They keep the argument stack of the call-in and
 * serve it from the stand-in's object engine (objects, properties, methods and class methods, on an
 * in-memory H2 database), a table of globals (a global is a stored value), local variables and the
 * routine ^StandIn that this file defines: $$Sum^StandIn(n,...) gives the sum of its arguments,
 * DO Log^StandIn(value,...) appends each argument to ^StandIn("log",n), with the count in
 * ^StandIn("log").
 *
 * load() loads the library (System.load) and runs the entry points, as the server process would.
 * The library: libstandincallin.so in the build directory (property standin.callin to choose another),
 * built by the Maven build in process-test-classes.
 */
package stub;

import com.selberix.cache.jni.CacheInternalArg;
import com.selberix.cache.jni.CacheJNI;
import com.selberix.cache.jni.CallinException;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CallinHost {
  /** CacheInternalArg's type codes besides int (-1) and string (its length, >= 0). */
  static final int DOUBLE_TYPE = -3;
  static final int OREF_TYPE = -2;

  private static final ReentrantLock LOCK = new ReentrantLock();
  private static final Vector<Object> STACK = new Vector<>();
  /**
   * Globals here live in memory only and are gone when the JVM ends, unlike the server, which
   * stores them in its database.
   */
  private static final Map<String, Object> GLOBALS = new HashMap<>();
  private static final Map<String, Object> LOCALS = new HashMap<>();
  private static final Pattern NUMBER = Pattern.compile("^[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
  private static final Pattern CANONICAL = Pattern.compile("-?(0|[1-9]\\d*)(\\.\\d*[1-9])?");
  private static final Map<String, Function<Object[], Object>> ROUTINES = new HashMap<>();
  private static ObjectEngine engine;
  private static ObjectEngine.Job job;
  private static final Map<Object, String> POPPED_STRINGS = Collections.synchronizedMap(new WeakHashMap<>());
  private static Object lastPopped;
  private static int lastCode;
  private static String lastText = "";

  /** A pushed method, class method, property, global or routine, waiting for its arguments. */
  private static final class Frame {
    final char kind;                 // M method, C class method, P property, G global, R routine
    final ObjectEngine.Instance self;
    final String cls, name;
    final int flag;

    Frame(char kind, ObjectEngine.Instance self, String cls, String name, int flag) {
      this.kind = kind;
      this.self = self;
      this.cls = cls;
      this.name = name;
      this.flag = flag;
    }
  }

  static {
    ROUTINES.put("Sum^StandIn", args -> {
      BigDecimal sum = BigDecimal.ZERO;
      for (Object a : args) {
        sum = sum.add(number(a));
      }
      return value(sum);
    });
    ROUTINES.put("Log^StandIn", args -> {
      for (Object a : args) {
        long n = number(GLOBALS.get(globalKey(null, "StandIn", "log"))).longValue() + 1;
        GLOBALS.put(globalKey(null, "StandIn", "log"), n);
        GLOBALS.put(globalKey(null, "StandIn", "log", n), a);
      }
      return null;
    });
  }

  private CallinHost() {
  }

  /** Loads the native library once and runs the entry points of CacheInternalArg and CacheJNI. */
  public static synchronized void load() throws Exception {
    if (CacheJNI.isLoaded()) {
      return;
    }
    String lib = System.getProperty("standin.callin");
    if (lib == null) {
      File classes = new File(CallinHost.class.getProtectionDomain().getCodeSource().getLocation().toURI());
      lib = new File(classes.getParentFile(), "libstandincallin.so").getPath();
    }
    System.load(new File(lib).getAbsolutePath());
    CacheInternalArg.main(new String[0]);
    CacheJNI.main(new String[0]);
  }

  private static synchronized ObjectEngine.Job job() throws SQLException {
    if (job == null) {
      Connection db = DriverManager.getConnection("jdbc:h2:mem:standin_callin;DB_CLOSE_DELAY=-1");
      engine = ObjectEngine.of(db);
      job = new ObjectEngine.Job(db, 0);
    }
    return job;
  }

  // ------------------------------------------------------------------------------------------
  // Errors: the text of the last one is what ErrorMessage gives for its code

  private static CallinException error(int code, String text) {
    lastCode = code;
    lastText = text;
    return new CallinException(code);
  }

  static String errorMessage(int code) {
    return code == lastCode ? lastText : "Error code " + code;
  }

  // ------------------------------------------------------------------------------------------
  // Lock, pushes and pops

  static void getLock() {
    LOCK.lock();
  }

  static boolean releaseLock() {
    if (!LOCK.isHeldByCurrentThread()) {
      return false;
    }
    LOCK.unlock();
    return true;
  }

  static void pushInt(int v) {
    STACK.add((long) v);
  }

  static void pushDouble(double v) {
    STACK.add(v);
  }

  static void pushString(String v) {
    STACK.add(v == null ? "" : v);
  }

  static void pushOref(int oref) throws Exception {
    STACK.add(instance(oref));
  }

  static void pushGlobal(String name, String environment) {
    STACK.add(new Frame('G', null, environment, name, 0));
  }

  static void pushProperty(int oref, String name) throws Exception {
    STACK.add(new Frame('P', instance(oref), null, name, 0));
  }

  static void pushMethod(int oref, String name, int flag) throws Exception {
    STACK.add(new Frame('M', instance(oref), null, name, flag));
  }

  static void pushClassMethod(String cls, String name, int flag) {
    STACK.add(new Frame('C', null, cls, name, flag));
  }

  /** Pushes tag^routine (a function if asked) and returns its place on the stack, for the call. */
  static int pushRoutine(String tag, int offset, String environment, String routine, boolean function) throws Exception {
    // The environment argument is ignored here, while the server would run the routine from that
    // namespace.
    String key = (tag == null ? "" : tag) + (offset == 0 ? "" : "+" + offset) + "^" + routine;
    // Only the two routines defined in the static block exist, so any other tag or routine fails
    // here, whereas the server looks it up among its stored routines.
    if (!ROUTINES.containsKey(key)) {
      throw error(ObjectEngine.ERR_NOT_FOUND, "<NOROUTINE> " + key + " is not a routine of the stand-in");
    }
    STACK.add(new Frame('R', null, null, key, function ? 1 : 0));
    return STACK.size() - 1;
  }

  /** Takes the top value off the stack. */
  private static Object take() throws CallinException {
    if (STACK.isEmpty() || STACK.lastElement() instanceof Frame) {
      throw error(CacheJNI.CACHE_ERNORES, "No value on the call-in stack");
    }
    lastPopped = STACK.remove(STACK.size() - 1);
    return lastPopped;
  }

  /** The n values on top of the stack, in the order they were pushed. */
  private static Object[] args(int n) throws CallinException {
    Object[] args = new Object[n];
    for (int i = n - 1; i >= 0; i--) {
      args[i] = take();
    }
    return args;
  }

  /** The frame below the arguments, which must be of that kind. */
  private static Frame frame(char kind) throws CallinException {
    Object top = STACK.isEmpty() ? null : STACK.remove(STACK.size() - 1);
    if (!(top instanceof Frame) || ((Frame) top).kind != kind) {
      throw error(CacheJNI.CACHE_ERBADARG, "Nothing of that kind was pushed for this call");
    }
    return (Frame) top;
  }

  static void unPop() throws CallinException {
    if (lastPopped == null) {
      throw error(CacheJNI.CACHE_ERNORES, "No value to restore");
    }
    STACK.add(lastPopped);
    lastPopped = null;
  }

  /** 1 for an integer, 2 for another number, 3 for a string or an object. */
  static int topArgType() throws CallinException {
    if (STACK.isEmpty() || STACK.lastElement() instanceof Frame) {
      throw error(CacheJNI.CACHE_ERNORES, "No value on the call-in stack");
    }
    Object v = STACK.lastElement();
    return v instanceof Long ? 1 : v instanceof Number ? 2 : 3;
  }

  /**
   * The popped value as the holder arg keeps it: type, data32, data64 and rtnflag. A string's text
   * is kept here for the holder while it lives.
   */
  static long[] pop(Object arg) throws Exception {
    Object v = take();
    if (v instanceof Long && (Long) v == ((Long) v).intValue()) {
      return new long[] {-1, (Long) v, 0, 0};
    }
    if (v instanceof Number && !(v instanceof Long)) {
      return new long[] {DOUBLE_TYPE, 0, Double.doubleToRawLongBits(((Number) v).doubleValue()), 0};
    }
    if (v instanceof ObjectEngine.Instance) {
      return new long[] {OREF_TYPE, oref((ObjectEngine.Instance) v), 0, 0};
    }
    String s = text(v);
    POPPED_STRINGS.put(arg, s);
    return new long[] {s.length(), 0, 0, 0};
  }

  /** The string popped into the holder arg, null if it holds none. */
  static String argString(Object arg) {
    return POPPED_STRINGS.get(arg);
  }

  static int[] argTypes() {
    return new int[] {DOUBLE_TYPE, OREF_TYPE};
  }

  static int popInt() throws CallinException {
    return number(take()).intValue();
  }

  static double popDouble() throws CallinException {
    return number(take()).doubleValue();
  }

  static String popString() throws Exception {
    return text(take());
  }

  /** The oref of a popped object, counted as one more reference; 0 for "". */
  static int popOref() throws Exception {
    Object v = take();
    if ("".equals(v)) {
      return 0;
    }
    if (!(v instanceof ObjectEngine.Instance)) {
      throw error(CacheJNI.CACHE_ERBADARG, "Value is not an object: " + text(v));
    }
    return oref((ObjectEngine.Instance) v);
  }

  // ------------------------------------------------------------------------------------------
  // Calls

  /** InvokeMethod and InvokeClassMethod: runs the method with n arguments, pushes its value if flag 1. */
  static void invoke(int n, boolean instance) throws Exception {
    Object[] args = args(n);
    Frame f = frame(instance ? 'M' : 'C');
    Object result = engine(() -> SystemMethods.invoke(engine, job(), f.self, f.cls, f.name, args));
    if (f.flag == 1) {
      STACK.add(result == null ? "" : result);
    }
  }

  /** DoRoutine, DoFunction and CallFunction: runs the routine pushed at ref with n arguments. */
  static void call(int ref, int n, boolean keep) throws Exception {
    Object[] args = args(n);
    if (ref != STACK.size() - 1) {
      throw error(CacheJNI.CACHE_ERBADARG, "No routine pushed at " + ref);
    }
    Frame f = frame('R');
    Object result = ROUTINES.get(f.name).apply(args);
    if (keep) {
      STACK.add(result == null ? "" : result);
    }
  }

  static void getProperty() throws Exception {
    Frame f = frame('P');
    Object v = engine(() -> engine.getProperty(job(), f.self, f.name));
    STACK.add(v == null ? "" : v);
  }

  static void setProperty() throws Exception {
    Object v = take();
    Frame f = frame('P');
    engine(() -> {
      engine.setProperty(f.self, f.name, v);
      return null;
    });
  }

  /** Pushes the value of the global with n subscripts; undefined is "" with flag 1, else an error. */
  static void getGlobal(int n, int flag) throws Exception {
    Object[] subscripts = args(n);
    Frame f = frame('G');
    String key = globalKey(f.cls, f.name, subscripts);
    Object v = GLOBALS.get(key);
    if (v == null && flag == 0) {
      throw error(ObjectEngine.ERR_NOT_FOUND, "<UNDEFINED> " + key);
    }
    STACK.add(v == null ? "" : v);
  }

  static void setGlobal(int n) throws Exception {
    Object v = take();
    Object[] subscripts = args(n);
    Frame f = frame('G');
    GLOBALS.put(globalKey(f.cls, f.name, subscripts), v);
  }

  static void getLocal(String name) throws CallinException {
    Object v = LOCALS.get(name);
    if (v == null) {
      throw error(ObjectEngine.ERR_NOT_FOUND, "<UNDEFINED> " + name);
    }
    STACK.add(v);
  }

  static void setLocal(String name) throws CallinException {
    LOCALS.put(name, take());
  }

  static void incrementOrefCount(int oref) throws Exception {
    oref(instance(oref));
  }

  static void closeOref(int oref) throws Exception {
    instance(oref);
    job.release(oref, 1);
  }

  /** Execute and Evaluate: the stand-in has no interpreter. */
  static void execute(String code) throws CallinException {
    // The server runs the code it is given. This stub runs none and always fails with ERR_GENERAL.
    throw error(ObjectEngine.ERR_GENERAL, "<SYNTAX> the stand-in runs no commands: " + code);
  }

  // ------------------------------------------------------------------------------------------
  // Values

  private interface EngineCall {
    Object run() throws ObjectEngine.ObjectError, SQLException;
  }

  /** Runs an engine call; its errors become CallinExceptions with the engine's code and text. */
  private static Object engine(EngineCall call) throws Exception {
    try {
      job();
      return call.run();
    } catch (ObjectEngine.ObjectError e) {
      throw error(e.code, e.getMessage());
    } catch (SQLException e) {
      throw error(ObjectEngine.ERR_GENERAL, e.getMessage());
    }
  }

  private static ObjectEngine.Instance instance(int oref) throws Exception {
    return (ObjectEngine.Instance) engine(() -> job().get(oref));
  }

  private static int oref(ObjectEngine.Instance o) throws SQLException {
    String ref = job().ref(o);
    return Integer.parseInt(ref.substring(0, ref.indexOf('@')));
  }

  /** Text of a value: numbers in their shortest form, an object as "oref@Class". */
  private static String text(Object v) throws SQLException {
    if (v instanceof ObjectEngine.Instance) {
      return job().ref((ObjectEngine.Instance) v);
    }
    if (v instanceof Double || v instanceof BigDecimal) {
      return number(v).stripTrailingZeros().toPlainString();
    }
    return ListReader.text(v);
  }

  /** Number of a value: a number as it is, an object's oref, else the number that text starts with (0 if none). */
  private static BigDecimal number(Object v) {
    if (v instanceof Number) {
      return new BigDecimal(v.toString());
    }
    if (v instanceof ObjectEngine.Instance) {
      return BigDecimal.valueOf(((ObjectEngine.Instance) v).oref);
    }
    Matcher m = NUMBER.matcher(v == null ? "" : ListReader.text(v));
    return m.find() ? new BigDecimal(m.group().startsWith("+") ? m.group().substring(1) : m.group()) : BigDecimal.ZERO;
  }

  /** A computed number as a stack value: Long when whole, else Double. */
  private static Object value(BigDecimal n) {
    return n.stripTrailingZeros().scale() <= 0 ? (Object) n.longValue() : (Object) n.doubleValue();
  }

  /** "^name(s1,...)", or "^|"environment"|name(...)"; a subscript is quoted unless it is a canonical number. */
  private static String globalKey(String environment, String name, Object... subscripts) {
    StringBuilder key = new StringBuilder(environment == null || environment.isEmpty() ? "^" : "^|\"" + environment + "\"|")
        .append(name);
    for (int i = 0; i < subscripts.length; i++) {
      Object s = subscripts[i];
      String t = s instanceof Number ? number(s).stripTrailingZeros().toPlainString() : ListReader.text(s);
      key.append(i == 0 ? "(" : ",").append(CANONICAL.matcher(t).matches() ? t : "\"" + t + "\"");
    }
    return key.append(subscripts.length == 0 ? "" : ")").toString();
  }
}
