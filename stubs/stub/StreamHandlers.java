/*
 * Stand-in for the database server, for tests and local runs: the stream
 * messages (JS, SO, RS, GB, GP, SB, SM) on the long values a session keeps
 * (see the client's RealStream for the layout).
 */
package stub;

import java.nio.charset.StandardCharsets;

final class StreamHandlers {
  private StreamHandlers() {
  }

  static Object stream(Session session, String id) throws Request.Failure {
    Object value = session.streams.get(id);
    if (value == null)
      throw new Request.Failure(400, "No stream " + id);
    return value;
  }

  static int size(Object value) {
    return value instanceof String ? ((String) value).length() : ((byte[]) value).length;
  }

  static String chars(Object value) {
    return value instanceof String ? (String) value : new String((byte[]) value, StandardCharsets.ISO_8859_1);
  }

  static byte[] bytes(Object value) {
    return value instanceof byte[] ? (byte[]) value : ((String) value).getBytes(StandardCharsets.UTF_8);
  }

  static void register() {
    // JS: id -> int size (characters of text, bytes of binary data), -1 if unknown
    StandInServer.register("JS", (session, request) -> {
      Object value = session.streams.get(request.args.str());
      request.reply.num(value == null ? -1 : size(value));
    });
    // SO: handle -> id, int size; a handle is the id of a kept stream
    StandInServer.register("SO", (session, request) -> {
      String id = new String(request.args.bytes(), StandardCharsets.ISO_8859_1);
      request.reply.str(id).num(size(stream(session, id)));
    });
    // RS: id, long offset, int length, int kind (1 characters, 0 bytes) -> the piece, NULL at the end
    StandInServer.register("RS", (session, request) -> {
      Object value = stream(session, request.args.str());
      long offset = request.args.num();
      int length = (int) request.args.num();
      if (request.args.num() == 1) {
        String s = chars(value);
        request.reply.str(offset >= s.length() ? null : s.substring((int) offset, (int) Math.min(s.length(), offset + length)));
      } else {
        byte[] b = bytes(value);
        request.reply.bytes(offset >= b.length ? null : slice(b, offset, length));
      }
    });
    // GB: id, long position (1-based), int length -> the bytes
    StandInServer.register("GB", (session, request) -> {
      Object value = stream(session, request.args.str());
      long position = request.args.num();
      int length = (int) request.args.num();
      if (value instanceof String) {
        String s = (String) value;
        int from = (int) Math.min(s.length(), Math.max(0, position - 1));
        request.reply.bytes(s.substring(from, (int) Math.min(s.length(), from + (long) length)).getBytes(StandardCharsets.UTF_8));
      } else {
        request.reply.bytes(slice((byte[]) value, Math.max(0, position - 1), length));
      }
    });
    // GP: id, bytes pattern, long start (1-based) -> long position, -1 if not found
    StandInServer.register("GP", (session, request) -> {
      byte[] data = bytes(stream(session, request.args.str()));
      byte[] pattern = request.args.bytes();
      long start = Math.max(1, request.args.num());
      long found = -1;
      for (int i = (int) start - 1; found < 0 && i + pattern.length <= data.length; i++) {
        int j = 0;
        while (j < pattern.length && data[i + j] == pattern[j])
          j++;
        if (j == pattern.length)
          found = i + 1;
      }
      request.reply.num(found);
    });
    // SB / SM: id ("" for a new stream), then u32 count and the data -> the stream's id. SB data is
    // count bytes, or 2 x count bytes of UTF-16LE text (an ASCII stream to a Unicode server); SM
    // data is UTF-8 text
    StandInServer.register("SB", (session, request) -> {
      String id = request.args.str();
      byte[] rest = request.args.rest();
      int count = StandInServer.int4(rest, 0);
      Object value = count > 0 && rest.length - 4 == 2 * count
          ? new String(rest, 4, rest.length - 4, StandardCharsets.UTF_16LE) : slice(rest, 4, rest.length - 4);
      request.reply.str(keep(session, id, value));
    });
    StandInServer.register("SM", (session, request) -> {
      String id = request.args.str();
      byte[] rest = request.args.rest();
      request.reply.str(keep(session, id, new String(rest, 4, rest.length - 4, StandardCharsets.UTF_8)));
    });
  }

  private static String keep(Session session, String id, Object value) throws Exception {
    if (CollectionClasses.writeStream(session, id, value))   // "oref@Class": a stream object's
      return id;
    if (id == null || id.isEmpty())
      return session.addStream(value);
    session.streams.put(id, value);
    return id;
  }

  static byte[] slice(byte[] b, long offset, int length) {
    int from = (int) Math.min(b.length, offset);
    int to = (int) Math.min(b.length, from + (long) length);
    byte[] r = new byte[to - from];
    System.arraycopy(b, from, r, 0, r.length);
    return r;
  }
}
