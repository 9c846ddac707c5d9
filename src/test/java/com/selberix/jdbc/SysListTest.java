/*
 * Round-trips values through SysList without a server. newList fills a list with set, setParameter
 * or the stream writers, and readBack wraps that list's getData bytes in a second list with the
 * same Unicode flag. The getters must then return the values in the order they were written.
 * Getters without arguments walk the items one after another. Getters given an int read the item
 * at that zero-based position without moving the walk, as the mixed calls in numbersRoundTrip
 * show.
 */
package com.selberix.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Calendar;
import org.junit.Test;

/**
 * Values written into a list the way the driver builds a message (set and setParameter) and read
 * back with the getters the driver reads replies and OUT parameters with.
 */
public class SysListTest {

  /**
   * Every list here uses ISO8859_1 as its charset; only the Unicode flag varies between tests.
   */
  private static SysList newList(boolean unicode) {
    SysList l = new SysList();
    l.setServerType(unicode, "ISO8859_1");
    return l;
  }

  /** A reply list over the bytes that were written, as InStream and SysListProxy make one. */
  private static SysList readBack(SysList out, boolean unicode) {
    // The reply list reads the same bytes the writer produced, so any mismatch in encoding shows
    // up as a wrong value.
    SysList in = new SysList(out.getData());
    in.setServerType(unicode, "ISO8859_1");
    return in;
  }

  @Test
  public void numbersRoundTrip() throws SQLException {
    SysList out = newList(false);
    out.set(0);
    out.set(300);
    out.set(-70000);
    out.setParameter(Integer.MIN_VALUE);
    out.set(Long.MAX_VALUE);
    out.setParameter(-5000000000L);
    out.set(12.5);
    out.setParameter(-0.3);
    out.set(1.0E10);
    out.set(123456.789);
    out.set(1.2345E200);
    out.set(-4.9E-324);
    out.set(new BigDecimal("12.34"));
    out.setParameter(new BigDecimal("-0.0005"));
    out.set(new BigDecimal("123456789012345678901234.5678"));
    out.set(new BigDecimal("-12.5"));
    out.set(new BigDecimal("5E+3"));
    out.set(new BigDecimal("0.00"));
    out.set(new BigDecimal("1E+200"));

    SysList in = readBack(out, false);
    assertEquals(0, in.getInt());
    // An integer item can also be read as text: 300 comes back as "300".
    assertEquals("300", in.getString());
    assertEquals(-70000, in.getInt());
    assertEquals(Integer.MIN_VALUE, in.getInt());
    assertEquals(Long.MAX_VALUE, in.getLong());
    assertEquals(-5000000000L, in.getLong());
    // Position 6 is 12.5, the seventh item written; as an int it drops the fraction to 12, and
    // re-reading it leaves the walk at -0.3.
    assertEquals(12, in.getInt(6));
    assertEquals("12.5", in.getString(6));
    assertEquals(12.5, in.getDouble(6), 0.0);
    assertEquals(-0.3, in.getDouble(), 0.0);
    // 1.0E10 written as a double reads back exactly as the long 10000000000.
    assertEquals(10000000000L, in.getLong());
    assertEquals(123456.789, in.getDouble(), 0.0);
    assertEquals(1.2345E200, in.getDouble(), 0.0);
    assertEquals(-4.9E-324, in.getDouble(), 0.0);
    assertEquals(new BigDecimal("12.34"), in.getBigDecimal());
    assertEquals("-0.0005", in.getString());
    assertEquals(new BigDecimal("123456789012345678901234.5678"), in.getBigDecimal());
    // -12.5 read as an int truncates toward zero to -12, and 5E+3 reads as 5000.
    assertEquals(-12, in.getInt());
    assertEquals(5000, in.getInt());
    // Position 16 is the 5E+3 item, which compares equal to BigDecimal 5000.
    assertEquals(new BigDecimal("5000"), in.getBigDecimal(16));
    // The 0.00 item reads as false, since its value is zero.
    assertFalse(in.getBoolean());
    assertEquals(0, new BigDecimal("1E+200").compareTo(in.getBigDecimal()));
    // Position 2 holds -70000, outside the short range, and position 4 holds Long.MAX_VALUE,
    // outside the int range; both reads fail with 22003.
    assertEquals("22003", assertThrows(SQLException.class, () -> in.getShort(2)).getSQLState());
    assertEquals("22003", assertThrows(SQLException.class, () -> in.getInt(4)).getSQLState());
  }

  @Test
  public void numberTextIsParsed() throws SQLException {
    SysList out = newList(false);
    out.set("123.45");
    out.set("-7");
    out.set("1E3");
    SysList in = readBack(out, false);
    // Numeric text is parsed on read: "123.45" as an int gives 123, and "1E3" as a double gives
    // 1000.0.
    assertEquals(123, in.getInt());
    assertEquals(-7L, in.getLong());
    assertEquals(1000.0, in.getDouble(), 0.0);
    assertEquals(new BigDecimal("123.45"), in.getBigDecimal(0));
    assertEquals((short) 123, in.getShort(0));
    // Position 0 is "123.45" again, which is non-zero and so reads as true.
    assertTrue(in.getBoolean(0));
  }

  @Test
  public void stringsOnEightBitAndUnicodeLists() throws SQLException {
    SysList out = newList(false);
    out.set("h\u00e9llo");
    out.set("");
    out.setString(null);
    SysList in = readBack(out, false);
    assertEquals("h\u00e9llo", in.getString());
    assertEquals("", in.getString());
    // A null string reads back as null with wasNull set, while the empty string stays "".
    assertNull(in.getString());
    assertTrue(in.wasNull());

    String wide = "Gr\u00fc\u00dfe \u03a9 \u20ac\u20ac";
    out = newList(true);
    out.set(wide);
    out.set("Gr\u00fc\u00dfe");
    in = readBack(out, true);
    assertEquals(wide, in.getString());
    assertEquals("Gr\u00fc\u00dfe", in.getString());
    Descriptor varchar = new Descriptor(Types.VARCHAR);
    byte[] utf8 = wide.getBytes(StandardCharsets.UTF_8);
    // getByte on a VARCHAR descriptor returns the UTF-8 bytes: 17 for this text, with each euro
    // sign taking 3 bytes.
    assertArrayEquals(utf8, in.getByte(varchar, 0));
    // A limit inside the last euro sign cuts before it, not through it.
    in.setMaxFieldSize(utf8.length - 1);
    // The limit 16 ends inside the last euro (bytes 15 to 17), so the result is the first 14
    // bytes, not 16.
    assertArrayEquals(Arrays.copyOf(utf8, utf8.length - 3), in.getByte(varchar, 0));
  }

  @Test
  public void datesTimesAndTimestamps() throws SQLException {
    Date d = Date.valueOf("2024-02-29");
    Time t = new Time(Time.valueOf("13:45:30").getTime() + 250);
    Timestamp ts = Timestamp.valueOf("2024-02-29 13:45:30.123456789");
    SysList out = newList(false);
    out.setParameter(d);
    out.set(t);
    out.setTimestamp(ts);
    // The same timestamp is written twice: setTimestamp keeps the nanoseconds, while set with a
    // Calendar comes back only to the millisecond, .123.
    out.set(ts, Calendar.getInstance());
    SysList in = readBack(out, false);
    assertEquals(d, in.getDate());
    // The time keeps its extra 250 milliseconds through the round trip.
    assertEquals(t, in.getTime());
    assertEquals(ts, in.getTimestamp());
    assertEquals(Timestamp.valueOf("2024-02-29 13:45:30.123"), in.getTimestamp());
    // Position 2 is the full timestamp; read as a time or a date it yields only the matching part.
    assertEquals("13:45:30", in.getTime(2).toString());
    assertEquals(d, in.getDate(2));
    // Position 0 holds a date, so reading it as a timestamp gives that day at midnight.
    assertEquals(Timestamp.valueOf("2024-02-29 00:00:00"), in.getTimestamp(0));
  }

  @Test
  public void bytesAndNull() throws SQLException {
    byte[] b = { 0, 1, (byte) 0xFF, 'A' };
    SysList out = newList(false);
    out.setParameter(b);
    out.setNull();
    out.setUndefined();
    SysList in = readBack(out, false);
    assertArrayEquals(b, in.getByte());
    // The null item reads as 0 with wasNull set.
    assertEquals(0, in.getInt());
    assertTrue(in.wasNull());
    // The undefined item also reads as a null BigDecimal, and position 1, the null item, gives a
    // null date and false.
    assertNull(in.getBigDecimal());
    assertNull(in.getDate(1));
    assertFalse(in.getBoolean(1));
    // an item too long for its two length bytes is refused
    assertThrows(IllegalArgumentException.class, () -> newList(false).setParameter(new byte[70000]));
  }

  @Test
  public void streamsAreCopiedWithTheirCount() throws SQLException {
    // An ASCII stream to a Unicode server widens each byte; the count slot holds characters.
    SysList out = newList(true);
    out.writeInputStream(new ByteArrayInputStream("ABC".getBytes()), 2, Stream.ASCII_INPUT_STREAM, 0, 25, 7, -1);
    // From offset 14 come a 4-byte little-endian count of 2, then 'A' and 'B', each widened to two
    // bytes. That ends the data at 14 + 4 + 4 = 22, and 'C' is never read.
    assertArrayEquals(new byte[] { 2, 0, 0, 0, 'A', 0, 'B', 0 }, Arrays.copyOfRange(out.getData(), 14, 22));
    assertEquals(22, out.getLength());

    out = newList(false);
    out.writeInputStream(new ByteArrayInputStream(new byte[] { 9, (byte) 0x80 }), 5, Stream.BINARY_INPUT_STREAM, 0, 0, 7, -1);
    // Count 5 is asked for, but the stream holds only 2 bytes, which are copied as they are from
    // offset 14, leaving the list 16 bytes long.
    assertArrayEquals(new byte[] { 9, (byte) 0x80 }, Arrays.copyOfRange(out.getData(), 14, 16));
    assertEquals(16, out.getLength());

    out = newList(true);
    out.writeReader(new StringReader("a\u00e9\u20ac"), 3);
    byte[] data = out.getData();
    // The reader's leading 4-byte count holds 3 characters, followed by their 6 UTF-8 bytes (1 + 2
    // + 3).
    assertEquals(3, SysList.read4ByteInt(data, 0));
    assertArrayEquals("a\u00e9\u20ac".getBytes(StandardCharsets.UTF_8), Arrays.copyOfRange(data, 4, data.length));
  }
}
