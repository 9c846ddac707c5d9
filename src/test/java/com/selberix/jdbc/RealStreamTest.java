/*
 * Writes and reads CLOB and BLOB values far longer than one wire item (120000 characters, 80000
 * bytes) and checks that each comes back complete through every JDBC accessor: getString and
 * getBytes, Blob and Clob objects, a character stream read in small buffers, and position
 * searches. The third test goes the other way. It sends reader, ASCII and binary stream
 * parameters, copies a fetched Clob and Blob back in as parameters, and passes stream lengths
 * shorter than the data to check that only that many units are stored. readAll drains any
 * InputStream in fixed-size chunks.
 */
package com.selberix.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

import org.junit.Test;

import com.selberix.WithStandIn;

/**
 * Long columns come as server streams and are read whole through RealStream,
 * even when far longer than one wire item.
 */
public class RealStreamTest extends WithStandIn {
  @Test
  public void readsLongColumnsWhole() throws Exception {
    // 120000 characters and 80000 UTF-8 bytes, the same values the insert below builds on the
    // server with repeat and stringtoutf8.
    String text = "abc".repeat(40000);
    byte[] bytes = "xy".repeat(40000).getBytes(StandardCharsets.UTF_8);
    try (Connection c = DriverManager.getConnection(url, "_SYSTEM", "SYS")) {
      Statement s = c.createStatement();
      s.executeUpdate("create table docs (id int, body clob, data blob)");
      s.executeUpdate("insert into docs values (1, repeat('abc', 40000), stringtoutf8(repeat('xy', 40000)))");
      // Selecting body three times and data twice gives each accessor below a column index of its
      // own.
      ResultSet rs = s.executeQuery("select body, data, body, body, data from docs");
      assertTrue(rs.next());
      assertEquals(text, rs.getString(1));

      Blob blob = rs.getBlob(2);
      assertEquals(bytes.length, blob.length());
      assertArrayEquals(bytes, readAll(blob.getBinaryStream()));
      // Blob offsets start at 1, so getBytes(1, length) covers the whole value.
      assertArrayEquals(bytes, blob.getBytes(1, bytes.length));

      Clob clob = rs.getClob(3);
      assertEquals(text.length(), clob.length());
      // Starting at position 2 (counting from 1) of "abcabc...", four characters are "bcab".
      assertEquals("bcab", clob.getSubString(2, 4));
      assertEquals(text, clob.getSubString(1, text.length()));
      StringBuilder sb = new StringBuilder();
      try (Reader r = rs.getCharacterStream(4)) {
        // A 5000-character buffer forces many reads for 120000 characters; the loop ends when read
        // returns -1 at end of stream.
        char[] buf = new char[5000];
        for (int n; (n = r.read(buf)) > 0;)
          sb.append(buf, 0, n);
      }
      assertEquals(text, sb.toString());
      assertArrayEquals(bytes, rs.getBytes(5));
    }
  }

  @Test
  public void findsAPatternLobInALob() throws Exception {
    try (Connection c = DriverManager.getConnection(url, "_SYSTEM", "SYS")) {
      Statement s = c.createStatement();
      s.executeUpdate("create table finds (body clob, data blob)");
      s.executeUpdate("insert into finds values ('abcabd', stringtoutf8('abcabd'))");
      ResultSet rs = s.executeQuery("select body, data from finds");
      assertTrue(rs.next());
      // In "abcabd" the pattern "abd" starts at position 4 (counting from 1); the "ab" at position
      // 1 is only a partial match and must not be reported.
      assertEquals(4, rs.getClob(1).position(new SerialClob("abd".toCharArray()), 1));
      assertEquals(4, rs.getBlob(2).position(new SerialBlob("abd".getBytes(StandardCharsets.UTF_8)), 1));
    }
  }

  @Test
  public void sendsStreamParametersWhole() throws Exception {
    String text = "d\u00e9f".repeat(40000);
    String ascii = "ghi".repeat(40000);
    byte[] bytes = new byte[100000];
    // The bytes cycle through all 256 values, with the cast wrapping 128 to -128, so any sign or
    // mapping error would change the array.
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (byte) i;
    try (Connection c = DriverManager.getConnection(url, "_SYSTEM", "SYS")) {
      c.createStatement().executeUpdate("create table docs2 (id int, body clob, note clob, data blob)");
      PreparedStatement ps = c.prepareStatement("insert into docs2 values (1, ?, ?, ?)");
      ps.setCharacterStream(1, new StringReader(text), text.length());
      ps.setAsciiStream(2, new ByteArrayInputStream(ascii.getBytes(StandardCharsets.ISO_8859_1)), ascii.length());
      ps.setBinaryStream(3, new ByteArrayInputStream(bytes), bytes.length);
      assertEquals(1, ps.executeUpdate());
      ResultSet rs = c.createStatement().executeQuery("select body, note, data from docs2");
      assertTrue(rs.next());
      assertEquals(text, rs.getString(1));
      assertEquals(ascii, rs.getString(2));
      assertArrayEquals(bytes, rs.getBytes(3));

      PreparedStatement copy = c.prepareStatement("insert into docs2 values (2, ?, null, ?)");
      // The Clob and Blob fetched from docs2 are passed back as parameters, so their content
      // travels from the server back into row 2.
      copy.setClob(1, rs.getClob(1));
      copy.setBlob(2, rs.getBlob(3));
      assertEquals(1, copy.executeUpdate());
      rs = c.createStatement().executeQuery("select body, data from docs2 where id = 2");
      assertTrue(rs.next());
      assertEquals(text, rs.getString(1));
      assertArrayEquals(bytes, rs.getBytes(2));

      c.createStatement().executeUpdate("create table docs3 (id int, body clob, data blob)");
      PreparedStatement each = c.prepareStatement("insert into docs3 values (?, ?, ?)");
      for (int i = 1; i <= 3; i++) {
        each.setInt(1, i);
        // The full text and array are offered, but the length is i, so row i stores only its first
        // i characters and i bytes; the count query expects all 3 rows to match.
        each.setCharacterStream(2, new StringReader(text), i);
        each.setBinaryStream(3, new ByteArrayInputStream(bytes), i);
        assertEquals(1, each.executeUpdate());
      }
      rs = c.createStatement().executeQuery("select count(*) from docs3 where length(body) = id and octet_length(data) = id");
      assertTrue(rs.next());
      assertEquals(3, rs.getInt(1));
    }
  }

  private static byte[] readAll(InputStream in) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[7000];
    // read returns -1 at end of stream, which ends the loop; the chunks are written in order, so
    // the array matches the stream.
    for (int n; (n = in.read(buf)) > 0;)
      out.write(buf, 0, n);
    return out.toByteArray();
  }
}
