/*
 * Stand-in for the database server, for tests and local runs: %Library.GlobalCharacterStream.
 * A stream object keeps its text in memory while it exists: Write appends (and so modifies the
 * object whose property the stream is), Read(ByRef len) reads on from the current position and
 * gives back the count read (-1 at the end), Rewind goes back to the start.
 */
package stub;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

final class StreamClasses {
  private StreamClasses() {
  }

  static final String CHARACTER_STREAM = "%Library.GlobalCharacterStream";

  /** Text and read position of a stream object. */
  static final class Text {
    final StringBuilder text = new StringBuilder();
    int position;
  }

  private static final Map<ObjectEngine.Instance, Text> STREAMS = Collections.synchronizedMap(new WeakHashMap<>());

  static Text text(ObjectEngine.Instance stream) {
    return STREAMS.computeIfAbsent(stream, s -> new Text());
  }

  /** A new character stream holding the given text. */
  static ObjectEngine.Instance characterStream(ObjectEngine engine, String content) throws ObjectEngine.ObjectError {
    ObjectEngine.Instance s = engine.newInstance(CHARACTER_STREAM);
    text(s).text.append(content);
    return s;
  }

  static void register() {
    ServedMethods.add(CHARACTER_STREAM, "Read", (engine, job, self, cls, args) -> {
      Text t = text(self);
      String want = SystemMethods.str(args, 0);
      int len = want == null || want.isEmpty() ? 32000 : Integer.parseInt(want);
      int end = Math.min(t.text.length(), t.position + Math.max(len, 0));
      String s = t.text.substring(t.position, end);
      t.position = end;
      if (args.length > 0) {
        args[0] = s.isEmpty() ? -1L : (long) s.length();
      }
      return s;
    });
    ServedMethods.add(CHARACTER_STREAM, "Write", (engine, job, self, cls, args) -> {
      String s = SystemMethods.str(args, 0);
      text(self).text.append(s == null ? "" : s);
      self.modified = true;
      return ObjectEngine.OK;
    });
    ServedMethods.add(CHARACTER_STREAM, "Rewind", (engine, job, self, cls, args) -> {
      text(self).position = 0;
      return ObjectEngine.OK;
    });
    ServedMethods.add(CHARACTER_STREAM, "Flush", (engine, job, self, cls, args) -> ObjectEngine.OK);
    ServedMethods.add(CHARACTER_STREAM, "SizeGet", (engine, job, self, cls, args) -> (long) text(self).text.length());
  }
}
