package com.selberix.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * Number, date/time, UTF-8 and stream conversions for the list format of SysList. A scaled number
 * is a mantissa and a signed decimal exponent: (exp, m) is m times ten to the power exp, so (-2,
 * 1234) is 12.34. Number and date text items hold ASCII.
 */
final class ListUtil {

  /**
   * Powers of ten that fit a long, 10^0 to 10^18.
   */
  private static final long[] POW10 = new long[19];

  static {
    POW10[0] = 1;
    // 10^18 is the largest power of ten below Long.MAX_VALUE, about 9.22 times 10^18.
    for (int i = 1; i < POW10.length; i++)
      POW10[i] = POW10[i - 1] * 10;
  }

  private ListUtil() {
  }

  private static SQLException outOfRange() {
    return new SQLException("Numeric value out of range", "22003", 22003);
  }

  /**
   * Splits a double into a decimal mantissa and exponent, from its shortest text dText (as
   * Double.toString writes it: "123.45", "1.0E10", "-4.9E-324"). The text already holds the
   * fewest digits that give back d, so the bits and the value are not needed. dig comes in as
   * {binary exponent, 0, 0, index of the dot in dText} and goes out as {exponent written after E
   * (0 when there is none), decimal exponent to store, end of the significant digits in dText,
   * index of the dot}. A fraction of just "0" is no digit, so for "1.0E200" the end is the dot.
   * Returns the mantissa without its sign: 123.45 gives 12345 with exponent -2. A whole number
   * whose digits fit a long comes back with exponent 0, so 1.0E10 gives 10000000000.
   */
  static long calcScale(long fracBits, double d, String dText, boolean neg, int[] dig) {
    int dot = dig[3];
    int e = dText.indexOf('E');
    int end = (e < 0) ? dText.length() : e;
    dig[0] = (e < 0) ? 0 : Integer.parseInt(dText.substring(e + 1));
    // A fraction that is exactly one 0 is dropped, so "123.0" gives 123 rather than 1230 with
    // exponent -1.
    if ((end == dot + 2) && (dText.charAt(dot + 1) == '0'))
      end = dot;
    long m = 0;
    for (int i = neg ? 1 : 0; i < end; i++)
      if (i != dot)
        m = m * 10 + (dText.charAt(i) - '0');
    // The stored exponent is the written one less the fraction digits kept. "123.45" keeps 2 and
    // gives -2; "-4.9E-324" gives 49 with -325.
    int exp = dig[0] - ((end > dot) ? end - dot - 1 : 0);
    // Folds a positive exponent into the mantissa only when the product fits a long: 1.0E10 has m
    // 1 and exp 10 and gives 10000000000, while 1.0E200 keeps exp 200.
    if ((exp > 0) && (exp < POW10.length) && (m <= Long.MAX_VALUE / POW10[exp])) {
      m *= POW10[exp];
      exp = 0;
    }
    dig[1] = exp;
    dig[2] = end;
    return m;
  }

  /**
   * Plain decimal text of mant times ten to the power exp: (-2, 1234) gives "12.34" and (3, 5)
   * gives "5000".
   */
  static String scaledDecimaltoString(int exp, BigInteger mant) {
    return new BigDecimal(mant, -exp).toPlainString();
  }

  static String dblstr(int exp, long m) {
    return BigDecimal.valueOf(m, -exp).toPlainString();
  }

  static String lngstr(long l) {
    return Long.toString(l);
  }

  /**
   * m times ten to the power exp as a BigDecimal whose scale is never negative: (-2, 1234) gives
   * 12.34 and (2, 5) gives 500.
   */
  static BigDecimal remainingPositiveScale(BigInteger m, int exp) {
    if (exp <= 0)
      return new BigDecimal(m, -exp);
    return new BigDecimal(m.multiply(BigInteger.TEN.pow(exp)));
  }

  /**
   * m times ten to the power exp with any fraction cut off (toward zero), so (-2, 1299) gives 12.
   * A value outside the long range raises 22003.
   */
  static long dbllong(int exp, long m) throws SQLException {
    // Integer division truncates toward zero, so (-2, -1299) gives -12. Below -18 the quotient is
    // 0 for any long, and POW10 has no such index.
    if (exp < 0)
      return (exp < -18) ? 0 : m / POW10[-exp];
    // Zero stays zero for any exponent, so (40, 0) does not raise.
    if ((m == 0) || (exp == 0))
      return m;
    // A nonzero mantissa times 10^19 or more is outside the long range.
    if (exp > 18)
      throw outOfRange();
    try {
      return Math.multiplyExact(m, POW10[exp]);
    } catch (ArithmeticException ae) {
      throw outOfRange();
    }
  }

  static int dblint(int exp, long m) throws SQLException {
    long l = dbllong(exp, m);
    // A cast that changes the value means it is out of range: 3000000000 does not survive (int).
    if (l != (int) l)
      throw outOfRange();
    return (int) l;
  }

  static short dblshort(int exp, long m) throws SQLException {
    long l = dbllong(exp, m);
    // 40000 becomes -25536 as a short, so it raises.
    if (l != (short) l)
      throw outOfRange();
    return (short) l;
  }

  static byte dblbyte(int exp, long m) throws SQLException {
    long l = dbllong(exp, m);
    if (l != (byte) l)
      throw outOfRange();
    return (byte) l;
  }

  /**
   * m times ten to the power exp as the nearest double.
   */
  static double dbl2dbl(int exp, long m) {
    // parseDouble of text such as "1234E-2" rounds once to the nearest double; an exponent past
    // the double range gives infinity or zero.
    return Double.parseDouble(m + "E" + exp);
  }

  private static String text(byte[] b, int off, int len) {
    // ISO-8859-1 maps each byte to one char; trim drops leading and trailing spaces and control
    // chars.
    return new String(b, off, len, StandardCharsets.ISO_8859_1).trim();
  }

  /**
   * Parses number text such as "123.45", "-.5" or "1E5". Anything else raises 22008, as the other
   * invalid-number reads of SysList do.
   */
  static BigDecimal parsedecb(byte[] b, int off, int len) throws SQLException {
    String s = text(b, off, len);
    try {
      // An item that is empty after trimming raises 22008 as well.
      return new BigDecimal(s);
    } catch (NumberFormatException nfe) {
      throw new SQLException("Invalid number: " + s, "22008", 22008);
    }
  }

  static double parsedblb(byte[] b, int off, int len) throws SQLException {
    return parsedecb(b, off, len).doubleValue();
  }

  /**
   * Parses number text into out[0], the mantissa, and returns the exponent: "123.45" gives 12345
   * and returns -2. A mantissa too wide for a long keeps its 18 leading digits.
   */
  static int parsenumb(byte[] b, int off, int len, long[] out) throws SQLException {
    BigDecimal d = parsedecb(b, off, len);
    // More than 63 bits does not fit a long. Rounding half up to 18 digits always fits, since
    // 10^18 is below 2^63: 12345678901234567890 becomes 123456789012345679 with exponent 2.
    if (d.unscaledValue().bitLength() > 63)
      d = d.round(new MathContext(18));
    out[0] = d.unscaledValue().longValue();
    return -d.scale();
  }

  /**
   * Reads the digits at off into out[i] and returns the offset after them. No digit there raises
   * 22008.
   */
  private static int digits(byte[] b, int off, int end, int[] out, int i) throws SQLException {
    int start = off;
    out[i] = 0;
    while ((off < end) && (b[off] >= '0') && (b[off] <= '9'))
      out[i] = out[i] * 10 + (b[off++] - '0');
    if (off == start)
      throw new SQLException("Invalid date or time: " + text(b, Math.min(start, end), Math.max(0, end - start)), "22008", 22008);
    return off;
  }

  /**
   * Reads "yyyy-mm-dd" into ymd as year, month (1 to 12) and day. Returns the offset after the day.
   */
  static int readDateb(byte[] b, int off, int len, int[] ymd) throws SQLException {
    int end = off + len;
    off = digits(b, off, end, ymd, 0);
    off = digits(b, off + 1, end, ymd, 1);
    return digits(b, off + 1, end, ymd, 2);
  }

  /**
   * Reads "hh:mm:ss" with an optional fraction into hmsn as hours, minutes, seconds and
   * nanoseconds; ".5" gives 500000000 and digits past the ninth are ignored. Returns the offset
   * after the last digit.
   */
  static int readTimeb(byte[] b, int off, int len, int[] hmsn) throws SQLException {
    int end = off + len;
    off = digits(b, off, end, hmsn, 0);
    off = digits(b, off + 1, end, hmsn, 1);
    off = digits(b, off + 1, end, hmsn, 2);
    hmsn[3] = 0;
    if ((off < end) && (b[off] == '.')) {
      int n = 100000000;
      while ((++off < end) && (b[off] >= '0') && (b[off] <= '9')) {
        // n is 10^8 ns for the first digit and reaches 0 after the ninth, so later digits add
        // nothing: ".123" gives 123000000.
        hmsn[3] += (b[off] - '0') * n;
        n /= 10;
      }
    }
    return off;
  }

  /**
   * Reads "yyyy-mm-dd hh:mm:ss[.f...]": the date into ymd, and after the separator the time into
   * hmsn as readTimeb does.
   */
  static int readTimestampb(byte[] b, int off, int len, int[] ymd, int[] hmsn) throws SQLException {
    int end = off + len;
    // The + 1 steps over the byte between the date and the time.
    off = readDateb(b, off, len, ymd) + 1;
    return readTimeb(b, off, end - off, hmsn);
  }

  /**
   * Converts len bytes of UTF-16LE item data to UTF-8. With maxLen not -1 the result is cut to at
   * most maxLen bytes, at a character boundary.
   */
  static byte[] getUTF8Bytes(byte[] b, int off, int len, int maxLen) {
    byte[] u = new String(b, off, len, StandardCharsets.UTF_16LE).getBytes(StandardCharsets.UTF_8);
    if ((maxLen < 0) || (u.length <= maxLen))
      return u;
    int end = maxLen;
    // u[end] is the first byte cut off. While it is a continuation byte (10xxxxxx) the cut would
    // split a character, so back up to its lead byte, which is cut too: "aé" (61 C3 A9) with
    // maxLen 2 gives 61.
    while ((end > 0) && ((u[end] & 0xC0) == 0x80))
      end--;
    return Arrays.copyOf(u, end);
  }

  /**
   * Writes c as UTF-8 (one to three bytes) at off and returns the count, or 0 when avail is less.
   */
  static int getUTFBytes(char c, byte[] buf, int off, int avail) {
    // When the char does not fit avail nothing is written and buf is left as it was.
    if (c < 0x80) {
      if (avail < 1)
        return 0;
      buf[off] = (byte) c;
      return 1;
    } else if (c < 0x800) {
      if (avail < 2)
        return 0;
      buf[off] = (byte) (0xC0 | (c >> 6));
      buf[off + 1] = (byte) (0x80 | (c & 0x3F));
      return 2;
    }
    if (avail < 3)
      return 0;
    // Three bytes, as '€' (U+20AC) gives E2 82 AC. A surrogate half is written alone as three
    // bytes; pairs are not joined into four.
    buf[off] = (byte) (0xE0 | (c >> 12));
    buf[off + 1] = (byte) (0x80 | ((c >> 6) & 0x3F));
    buf[off + 2] = (byte) (0x80 | (c & 0x3F));
    return 3;
  }

  /**
   * Copies up to len units of a stream into buf at off, stopping early at end of stream, and
   * returns the bytes written. kind is a Stream type. An ASCII stream going to a Unicode server
   * (enc null) is widened to two little-endian bytes per character; otherwise the bytes go as they
   * are, since ASCII is the same in every 8-bit server charset. When lenOff is not -1, the number
   * of units read goes there as a 4-byte little-endian count. table is the caller's table or base
   * number, which the copy does not depend on.
   */
  static int writeStream(InputStream is, int kind, int table, byte[] buf, int len, int off,
      int lenOff, String enc) throws IOException {
    boolean wide = (kind == Stream.ASCII_INPUT_STREAM) && (enc == null);
    int start = off;
    int n = 0;
    int r;
    // When wide, buf needs 2 * len bytes from off, since each read lands at off and is then
    // doubled in place.
    while ((n < len) && ((r = is.read(buf, off, len - n)) != -1)) {
      // Spread the bytes just read from the top down, so none is overwritten before it moves.
      if (wide)
        for (int j = r - 1; j >= 0; j--) {
          buf[off + 2 * j] = buf[off + j];
          buf[off + 2 * j + 1] = 0;
        }
      n += r;
      off += wide ? 2 * r : r;
    }
    // n counts characters read and off bytes written: three wide characters give a count of 3 and
    // return 6.
    if (lenOff != -1)
      SysList.write4ByteInt(buf, lenOff, n);
    return off - start;
  }
}
