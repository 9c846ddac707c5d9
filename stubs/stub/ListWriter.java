/*
 * Stand-in for the database server, for tests and local runs: writes the
 * list items of a reply (the item format the client's SysList reads).
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

final class ListWriter {
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  byte[] toByteArray() {
    return out.toByteArray();
  }

  void clear() {
    out.reset();
  }

  int size() {
    return out.size();
  }

  /** An item: short form [len+2][type][data] or long form [0][n lo][n hi][type][data], n = len+1. */
  ListWriter item(int type, byte[] data) {
    if (data.length + 1 < 255) {
      out.write(data.length + 2);
    } else {
      // Only the two-byte length form exists here, so n above 65535 keeps its low 16 bits; a real
      // $List has a longer length form for such items.
      int n = data.length + 1;
      out.write(0);
      out.write(n & 0xFF);
      out.write((n >> 8) & 0xFF);
    }
    out.write(type);
    out.write(data, 0, data.length);
    return this;
  }

  ListWriter nul() {
    return item(1, new byte[0]);
  }

  ListWriter raw2(int v) {
    out.write(v & 0xFF);
    out.write((v >> 8) & 0xFF);
    return this;
  }

  ListWriter str(String s) {
    if (s == null)
      return nul();
    if (s.isEmpty())
      return item(1, new byte[] {0});
    for (int i = 0; i < s.length(); i++)
      if (s.charAt(i) > 0xFF)
        return item(2, s.getBytes(StandardCharsets.UTF_16LE));
    return item(1, s.getBytes(StandardCharsets.ISO_8859_1));
  }

  ListWriter bytes(byte[] b) {
    if (b == null)
      return nul();
    return b.length == 0 ? item(1, new byte[] {0}) : item(1, b);
  }

  /** POSINT: minimal little-endian magnitude; NEGINT: two's complement without the high 0xFF bytes. */
  ListWriter num(long v) {
    return item(v < 0 ? 5 : 4, intBytes(v));
  }

  private static byte[] intBytes(long v) {
    int n = 8;
    long fill = v < 0 ? 0xFF : 0;
    while (n > 0 && ((v >>> ((n - 1) * 8)) & 0xFF) == fill)
      n--;
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++)
      b[i] = (byte) (v >>> (i * 8));
    return b;
  }

  /** POSNUM/NEGNUM [exp][mantissa] with value = mantissa * 10^exp; text when it does not fit. */
  ListWriter dec(BigDecimal d) {
    if (d == null)
      return nul();
    BigInteger m = d.unscaledValue();
    int exp = -d.scale();
    if (m.bitLength() > 63 || exp < -128 || exp > 127)
      return str(d.toPlainString());
    if (exp == 0)
      return num(m.longValue());
    byte[] mb = intBytes(m.longValue());
    byte[] data = new byte[mb.length + 1];
    data[0] = (byte) exp;
    System.arraycopy(mb, 0, data, 1, mb.length);
    return item(m.signum() < 0 ? 7 : 6, data);
  }

  ListWriter dbl(double d) {
    if (Double.isNaN(d) || Double.isInfinite(d))
      return str(Double.toString(d));
    return dec(new BigDecimal(Double.toString(d)));
  }
}
