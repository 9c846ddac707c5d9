/*
 * Writes and reads binary and character streams through SysDatabase's stream adapters. They are
 * used both as the Sample.Person properties Photo and Notes and as standalone global streams
 * reached by oref. The stream helper fetches a stream property's server object, and read drains a
 * Reader in chunks of 5000 characters. Large values, 100000 bytes and at least 70000 characters,
 * are written and saved, then read back through fresh connections. Text appended to a reopened
 * Notes must also survive a further save.
 */
package com.selberix.classes;

import static com.selberix.classes.DataTypeCollectionsTest.newPerson;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.junit.Test;

import com.selberix.WithStandIn;
import com.selberix.cache.CacheObject;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheOutputStream;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.reflect.CacheField;

/** Binary and character streams, as properties and standalone, written and read through the stream classes. */
public class StreamsTest extends WithStandIn {
  private static CacheObject stream(Database db, CacheObject obj, String name) throws CacheException {
    CacheField f = db.getCacheClass("Sample.Person").getField(name);
    return obj.getProperty(f.getII(), f.getJJ(), 1, name).getCacheObject();
  }

  private static String read(Reader in) throws Exception {
    StringWriter text = new StringWriter();
    char[] buf = new char[5000];
    // The loop ends at end of stream, when read returns -1; a count of 0 would end it too.
    for (int n; (n = in.read(buf, 0, buf.length)) > 0;)
      text.write(buf, 0, n);
    return text.toString();
  }

  @Test
  public void streamPropertiesKeepMoreThanOneWireItemAcrossSave() throws Exception {
    byte[] photo = new byte[100000];
    for (int i = 0; i < photo.length; i++)
      photo[i] = (byte) (i * 7);
    StringBuilder notes = new StringBuilder();
    // Each line holds its own starting offset, so the text is not uniform. The loop stops once the
    // length reaches 70000 or more.
    while (notes.length() < 70000)
      notes.append("line ").append(notes.length()).append('\n');
    SysDatabase db = (SysDatabase) CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    CacheObject p = newPerson(db, "Streamer");
    try (CacheOutputStream out = db.getOutputStream(stream(db, p, "Photo"))) {
      out.write(photo, 0, 60000);
      // Two writes of 60000 and 40000 bytes are appended in order, giving all 100000; the try
      // block closes the stream before the save.
      out.write(photo, 60000, 40000);
    }
    try (Writer out = db.getWriter(stream(db, p, "Notes"))) {
      out.write(notes.toString());
    }
    p.save();

    SysDatabase db2 = (SysDatabase) CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    CacheObject q = ((Persistent) db2.getCacheClass("Sample.Person").openObject(new Id(p.getId().toString()))).getProxy();
    try (InputStream in = db2.getInputStream(stream(db2, q, "Photo"))) {
      // available reports the full 100000 bytes before any read.
      assertEquals(photo.length, in.available());
      assertArrayEquals(photo, in.readAllBytes());
      assertEquals(-1, in.read());
    }
    try (Reader in = db2.getReader(stream(db2, q, "Notes"))) {
      assertEquals(notes.toString(), read(in));
      assertEquals(-1, in.read());
    }
    // text appended to the reopened object's stream is kept by its save
    try (Writer out = db2.getWriter(stream(db2, q, "Notes"))) {
      // Writing to the reopened object's Notes adds to the existing text rather than replacing it,
      // so db3 reads notes followed by def.
      out.write("def");
    }
    q.save();
    SysDatabase db3 = (SysDatabase) CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    CacheObject r = ((Persistent) db3.getCacheClass("Sample.Person").openObject(new Id(p.getId().toString()))).getProxy();
    assertEquals(notes + "def", read(db3.getReader(stream(db3, r, "Notes"))));
    db3.close();
    db2.close();
    db.close();
  }

  @Test
  public void standaloneGlobalStreamsAreWrittenAndReadByOref() throws Exception {
    SysDatabase db = (SysDatabase) CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    CacheObject bin = db.newCacheObject(GlobalBinaryStream.getCacheClassName());
    // Standalone streams are opened by oref alone, with no property lookup.
    db.getOutputStream(bin.getOref()).write(new byte[] {1, 2, 3});
    assertArrayEquals(new byte[] {1, 2, 3}, db.getInputStream(bin.getOref()).readAllBytes());
    CacheObject text = db.newCacheObject(GlobalCharacterStream.getCacheClassName());
    Writer w = db.getWriter(text.getOref());
    w.write("abc");
    w.write("def");
    // The two writes join as abcdef once the writer is closed.
    w.close();
    assertEquals("abcdef", read(db.getReader(text.getOref())));
    db.close();
  }
}
