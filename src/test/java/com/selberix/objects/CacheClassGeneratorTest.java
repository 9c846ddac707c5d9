/*
 * Checks two steps of mapping a Java class to a server class. First, CacheClassGenerator maps the
 * nested Point class to a server class name. Then Serializer flattens a Point object into a
 * SysList, using metadata built by hand. The metadata is the class name followed by a nested list
 * with one five-value record per property. It is turned into bytes and back before being put in
 * the map, and the output goes through the same round trip before it is read.
 */
package com.selberix.objects;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.selberix.cache.CacheClassGenerator;
import com.selberix.cache.jbind.Serializer;
import com.selberix.jdbc.SysListProxy;

/** A plain Java class projected to a Cache class, and an object of it flattened by Serializer. */
public class CacheClassGeneratorTest {

  public static class Point {
    public int x;
    public String first_name;
    public Point next;
  }

  @Test
  public void projectsAndMarshalls() throws Exception {
    CacheClassGenerator mapper = CacheClassGenerator.createClassMapper();
    mapper.generateClass(Point.class, true);
    // The map is keyed by Point's binary name, which contains '$'; the expected value drops that
    // character and joins the outer and nested names.
    String cacheName = "com.selberix.objects.CacheClassGeneratorTestPoint";   // '$' dropped
    assertEquals(cacheName, mapper.getTypeMap().get(Point.class.getName()));

    // metadata of the server class: name, then per property name, node, piece, mod, primitive
    Object records = SysListProxy.createSysList();
    // Each row holds the name, one number and the primitive flag. first_name is listed as
    // firstname, so the metadata names it without the underscore.
    Object[][] props = {{"x", 1, true}, {"firstname", 2, true}, {"next", 3, false}};
    for (Object[] p : props) {
      SysListProxy.setString(records, (String) p[0]);
      SysListProxy.setInteger(records, (Integer) p[1]);
      // The middle slot is always 0, and the number from the row goes into the slots on either
      // side of it.
      SysListProxy.setInteger(records, 0);
      SysListProxy.setInteger(records, (Integer) p[1]);
      SysListProxy.setBoolean(records, (Boolean) p[2]);
    }
    Object meta = SysListProxy.createSysList();
    SysListProxy.setString(meta, cacheName);
    SysListProxy.setSysList(meta, records);
    Map metadata = new HashMap();
    // The map value is a new SysList rebuilt from meta's bytes, keyed by the same server class
    // name the generator produced.
    metadata.put(cacheName, SysListProxy.createSysList(SysListProxy.getBinaryData(meta)));

    Point pt = new Point();
    pt.x = 7;
    pt.first_name = "Ann";
    Object out = SysListProxy.createSysList();
    // pt.next stays null; the output still names next, after the object-property count of 1.
    new Serializer(false, null, (PrintWriter) null).marshall(pt, out, metadata);

    Object in = SysListProxy.createSysList(SysListProxy.getBinaryData(out));
    // x comes back as 1, 0, 1, 7: its three numbers from the metadata, then its value. firstname
    // follows as 2, 0, 2, "Ann", after the leading count of 2.
    assertEquals(2, SysListProxy.getInteger(in));          // datatype properties, by node
    assertEquals(1, SysListProxy.getInteger(in));
    assertEquals(0, SysListProxy.getInteger(in));
    assertEquals(1, SysListProxy.getInteger(in));
    assertEquals(7, SysListProxy.getInteger(in));
    assertEquals(2, SysListProxy.getInteger(in));
    assertEquals(0, SysListProxy.getInteger(in));
    assertEquals(2, SysListProxy.getInteger(in));
    assertEquals("Ann", SysListProxy.getString(in));
    assertEquals(1, SysListProxy.getInteger(in));          // object properties, by name
    assertEquals("next", SysListProxy.getString(in));
  }
}
