/*
 * Holds process-wide debug settings in static fields, filled lazily from system properties the
 * first time any accessor runs. Every public getter and setter calls init first, so a value set by
 * a setter is never overwritten by a later property read. The public out writer is also created by
 * init, so callers must call an accessor before writing to it.
 */
package com.selberix.objects;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Logger class.  Keeps track of debugging state and handling of the
 * output log files
 */
public class Logger implements java.io.Serializable {
  /**
   * Set only at the end of init, so if a property fails to parse, the next call tries again.
   */
  private static boolean    initialized      = false;
        private static boolean    isOn              = false;
  private static boolean    debugCache      = false;
  private static int        debugRefCount      = 0;
  private static String     connectionLog      = null;
  public static PrintWriter out              = null;

  public static boolean debugOn() {
    if (!initialized)
      init();
    return isOn;
  }

        public static void setDebug(boolean state) {
    if (!initialized)
      init();
            isOn = state;
        }

  public static int getDebugReferenceCountLevel() {
    if (!initialized)
      init();
    return debugRefCount;
  }

  public static void setDebugReferenceCountLevel(int level) {
    if (!initialized)
      init();
    debugRefCount = level;
  }

  public static boolean getDebugCache() {
    if (!initialized)
      init();
    return debugCache;
  }

  public static void getDebugCache(boolean inout) {
    if (!initialized)
      init();
    debugCache = inout;
  }

  public static String getConnectionLog() {
    if (!initialized)
      init();
    return connectionLog;
  }

  public static void setConnectionLog(String fname) {
    if (!initialized)
      init();
    connectionLog = fname;
  }

  private static void init() {
    if (initialized)
      return;

    // A result of -1 means the property is unset and leaves the current value; for example "true"
    // gives 1 and turns debugging on.
    int level = getProperty("com.selberix.debug");
    if (level == 0)
      isOn = false;
    else if (level > 0)
      isOn = true;

    level = getProperty("com.selberix.debugCache");
    if (level == 0)
      debugCache = false;
    else if (level > 0)
      debugCache = true;

    if ((level = getProperty("com.selberix.debugReferenceCount")) >= 0)
      debugRefCount = level;

    String val = System.getProperty("com.selberix.debug.logfile");
    if (val != null) {
      try {
        // Autoflush is on, so each println reaches the file at once.
        out = new PrintWriter(new FileWriter(val), true);
      } catch (java.io.IOException e) {
        throw new RuntimeException("Can not open file for logging: "+val);
      }
    } else {
      out = new PrintWriter(System.out, true);
    }

    connectionLog = System.getProperty("com.selberix.debugConnection.file");

    initialized = true;
  }

  /**
   * Maps "true" to 1, "false" to 0, a non-negative integer to itself and an unset property to -1;
   * a value such as "-3" or "abc" throws.
   */
  private static int getProperty(String name) {
    String tmp = System.getProperty(name);
    if (tmp != null) {
      if (tmp.equalsIgnoreCase("true"))
        return 1;
      else if (tmp.equalsIgnoreCase("false"))
        return 0;

      try {
        int value = Integer.parseInt(tmp);
        if (value >= 0)
          return value;
      } catch (NumberFormatException x) {}
      throw new RuntimeException("Unable to parse value of property "+name+": "+tmp);
    }

    return -1;
  }
}
