/*
 * Stand-in for the database server, for tests and local runs: reads the
 * list items of a request (the item format the client's SysList writes).
 */
package stub;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

final class ListReader {
  /** Returned by next() for an undefined item (a parameter with no value, or DEFAULT). */
  static final Object UNDEFINED = new Object();

  private final byte[] data;
  private int pos;

  ListReader(byte[] data) {
    this.data = data;
  }

  boolean atEnd() {
    return pos >= data.length;
  }

  /** The bytes after the items read so far. */
  byte[] rest() {
    byte[] b = new byte[data.length - pos];
    System.arraycopy(data, pos, b, 0, b.length);
    pos = data.length;
    return b;
  }

  int raw2() {
    int v = (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8);
    pos += 2;
    return v;
  }

  /**
   * Decodes the next item: null, UNDEFINED, byte[] (ASCII), String (UNICODE),
   * Long (POSINT/NEGINT) or BigDecimal (POSNUM/NEGNUM).
   */
  Object next() {
    int len;
    if (data[pos] == 1) {
      pos++;
      return UNDEFINED;
    }
    if (data[pos] == 0) {
      len = ((data[pos + 1] & 0xFF) | ((data[pos + 2] & 0xFF) << 8)) - 1;
      pos += 3;
    } else {
      len = (data[pos] & 0xFF) - 2;
      pos++;
    }
    int type = data[pos++];
    int start = pos;
    pos += len;
    switch (type) {
      case 1:
        if (len == 0)
          return null;
        byte[] b = new byte[len];
        System.arraycopy(data, start, b, 0, len);
        return b;
      case 2:
        return new String(data, start, len, StandardCharsets.UTF_16LE);
      case 4:
      case 5:
        return readLong(start, len, type == 5);
      case 6:
      case 7:
        return new BigDecimal(BigInteger.valueOf(readLong(start + 1, len - 1, type == 7)), -data[start]);
      default:
        throw new IllegalArgumentException("unknown item type " + type);
    }
  }

  private long readLong(int start, int len, boolean negative) {
    long v = negative ? -1L : 0L;
    for (int i = 0; i < len; i++) {
      v &= ~(0xFFL << (i * 8));
      v |= (data[start + i] & 0xFFL) << (i * 8);
    }
    return v;
  }

  /** Text of an item: ASCII as ISO-8859-1 (one zero byte is the empty string), numbers as digits. */
  static String text(Object o) {
    if (o == null || o == UNDEFINED)
      return null;
    if (o instanceof byte[]) {
      byte[] b = (byte[]) o;
      if (b.length == 1 && b[0] == 0)
        return "";
      return new String(b, StandardCharsets.ISO_8859_1);
    }
    if (o instanceof BigDecimal)
      return ((BigDecimal) o).toPlainString();
    return o.toString();
  }

  String str() {
    return text(next());
  }

  long num() {
    Object o = next();
    if (o instanceof Long)
      return (Long) o;
    if (o instanceof BigDecimal)
      return ((BigDecimal) o).longValue();
    String s = text(o);
    return s == null ? 0 : Long.parseLong(s);
  }

  byte[] bytes() {
    Object o = next();
    if (o instanceof byte[]) {
      byte[] b = (byte[]) o;
      return b.length == 1 && b[0] == 0 ? new byte[0] : b;
    }
    String s = text(o);
    return s == null ? null : s.getBytes(StandardCharsets.ISO_8859_1);
  }

  /** A String[] argument: int count and the strings, or a NULL item for null. */
  String[] strings() {
    Object o = next();
    if (o == null || o == UNDEFINED)
      return null;
    String[] a = new String[(int) ((Long) o).longValue()];
    for (int i = 0; i < a.length; i++)
      a[i] = str();
    return a;
  }

  /** An int[] argument, coded as strings() is. */
  int[] ints() {
    Object o = next();
    if (o == null || o == UNDEFINED)
      return null;
    int[] a = new int[(int) ((Long) o).longValue()];
    for (int i = 0; i < a.length; i++)
      a[i] = (int) num();
    return a;
  }
}
