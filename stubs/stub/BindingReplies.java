/*
 * Stand-in for the database server, for tests and local runs: two parts of the full object
 * binding's replies. The console slot of the standard reply carries the text that served methods
 * display: %SYSTEM.OBJ Load and Compile show their log unless the flags hold "-d", the flag the
 * client adds to keep them quiet. The reply to B1 (closing the binding) lists the objects the
 * client still holds references to once it has given back those it sent: error -8 with the pairs
 * (oref, reason).
 */
package stub;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

final class BindingReplies {
  private BindingReplies() {
  }

  /** Console text not yet sent, per job. */
  private static final Map<ObjectEngine.Job, StringBuilder> CONSOLE = Collections.synchronizedMap(new WeakHashMap<>());

  /** Shows a served method's log on the console, unless its flags turn display off. */
  static void display(ObjectEngine.Job job, String flags, CharSequence log) {
    if (flags == null || !flags.contains("-d")) {
      CONSOLE.computeIfAbsent(job, j -> new StringBuilder()).append(log);
    }
  }

  /** The console slot of a reply: the text shown since the last reply, or null. */
  static void console(ObjectEngine.Job job, ListWriter w) {
    StringBuilder text = CONSOLE.remove(job);
    if (text == null)
      w.nul();
    else
      w.str(text.toString());
  }

  /** The B1 reply: no server errors, then error -8 with the objects still referenced, or null. */
  static void closed(ObjectEngine.Job job, ListWriter w) {
    ListWriter pairs = new ListWriter();
    for (ObjectEngine.Instance o : job.orefs.values()) {
      pairs.num(o.oref).str("Object of class " + o.cls + " still has " + o.refs + " reference(s)");
    }
    w.nul();
    if (job.orefs.isEmpty())
      w.nul();
    else
      w.item(1, new ListWriter().num(-8).str("Objects not released").item(1, pairs.toByteArray()).toByteArray());
  }
}
