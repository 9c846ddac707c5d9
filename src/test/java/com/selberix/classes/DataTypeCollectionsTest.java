/*
 * Checks ListOfDataTypes and ArrayOfDataTypes as java.util collections, first standalone with
 * element, key and value types set, then as Sample.Person properties. The property collections are
 * filled, saved, and reopened through a second connection. The static helpers newPerson and
 * property are also imported by the other tests in this package. One test lowers the static
 * default buffer size, which later tests share, so it restores the value in a finally block.
 */
package com.selberix.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import com.selberix.WithStandIn;
import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.reflect.CacheField;

/** Lists and arrays of datatypes as java.util.List and Map, alone and as properties of a saved object. */
public class DataTypeCollectionsTest extends WithStandIn {
  /**
   * Returns an unsaved Sample.Person made by %New with Name set; callers save it themselves when
   * they need an id.
   */
  static CacheObject newPerson(Database db, String name) throws CacheException {
    CacheObject p = db.runClassMethod("Sample.Person", "%New", new Dataholder[0], Database.RET_OBJECT).getCacheObject();
    db.getCacheClass("Sample.Person").getField("Name").set(p.getOref(), name);
    return p;
  }

  /** The Java wrapper of an object-valued property. */
  static Object property(Database db, CacheObject obj, String name) throws CacheException {
    // The field is looked up through the object's own class name, so the helper also serves other
    // classes, such as Sample.Company.
    CacheField f = db.getCacheClass(obj.getCacheClass().getName()).getField(name);
    // The server object behind the property is turned into its Java wrapper. Callers cast the
    // result to ListOfDataTypes, ArrayOfDataTypes, ListOfObjects or RelationshipObject.
    return obj.getProperty(f.getII(), f.getJJ(), 1, name).getCacheObject().newJavaInstance();
  }

  @Test
  public void standaloneListAndArrayConvertElementsKeysAndValues() throws Exception {
    Database db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    ListOfDataTypes list = new ListOfDataTypes(db);
    // With element type %Integer, the elements read back as Integer, so the list compares equal to
    // Arrays.asList(2, 3, 1).
    list.setElementType("%Integer");
    list.add(3);
    list.add(1);
    // Inserting at index 0 puts 2 in front, turning [3, 1] into [2, 3, 1].
    list.add(0, 2);
    assertEquals(Arrays.asList(2, 3, 1), new ArrayList<Object>(list));
    // set returns the element it replaced: index 1 held 3, leaving [2, 5, 1]. remove(2) then
    // returns 1, leaving [2, 5].
    assertEquals(3, list.set(1, 5));
    assertEquals(1, list.remove(2));
    // _find takes the value as a string and gives a 1-based position here: 5 sits at Java index 1,
    // so the result is 2.
    assertEquals(Integer.valueOf(2), list._find("5", 0));
    assertEquals(Arrays.asList(2, 5), new ArrayList<Object>(list));
    // no buffer: an index out of the list throws as with one
    for (int bad : new int[] {2, -1, 99}) {
      try {
        if (bad == 99) list.remove(bad); else list.get(bad);
        fail("index " + bad);
      } catch (ArrayIndexOutOfBoundsException expected) {
      }
    }
    assertEquals(2, list.size());

    ArrayOfDataTypes array = new ArrayOfDataTypes(db);
    // The key type is a Java class name and the value type a server datatype. Keys come back
    // sorted: 10 is put before 9, yet keySet gives [9, 10].
    array.setKeyType("java.lang.Integer");
    array.setValueType("%Date");
    array.put(10, Date.valueOf("2001-10-10"));
    array.put(9, Date.valueOf("1999-09-09"));
    assertEquals(Arrays.asList(9, 10), new ArrayList<Object>(array.keySet()));
    assertEquals(Date.valueOf("2001-10-10"), array.get(10));
    assertEquals(Date.valueOf("1999-09-09"), array.remove(9));
    assertEquals(1, array.size());
    db.close();
  }

  @Test
  public void propertyCollectionsAreBufferedPutInBulkAndReadBackAfterSave() throws Exception {
    Database db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    ListOfDataTypes.setDefaultBufferSize(2);
    String id;
    try {
      CacheObject p = newPerson(db, "Buffered");
      ListOfDataTypes colors = (ListOfDataTypes) property(db, p, "FavoriteColors");
      assertEquals(2, colors.getBufferSize());
      // Four elements with a buffer of two cannot all be held in one buffer load, so the iteration
      // and the reads below must cover elements outside the current load.
      colors.addAll(Arrays.asList("red", "green", "blue", "white"));
      assertEquals(Arrays.asList("red", "green", "blue", "white"), new ArrayList<Object>(colors));
      // With autoload on, the reads below go from the last element back to the first.
      colors.setAutoLoad(true);
      assertEquals("white", colors.get(3));
      assertEquals("red", colors.get(0));

      ArrayOfDataTypes phones = (ArrayOfDataTypes) property(db, p, "Phones");
      Map<String, String> numbers = new LinkedHashMap<>();
      numbers.put("home", "555-1");
      numbers.put("work", "555-2");
      numbers.put("cell", "555-3");
      phones.putAll(numbers);
      assertEquals("555-2", phones.get("work"));
      // The keys come back sorted as cell, home, work, although they were put as home, work, cell.
      assertEquals(Arrays.asList("cell", "home", "work"), new ArrayList<Object>(phones.keySet()));
      p.save();
      // The id is kept as a string so the second connection can open the object through new Id.
      id = p.getId().toString();
    } finally {
      // Restores the default buffer size even when an assertion above fails, so later tests do not
      // inherit the size 2.
      ListOfDataTypes.setDefaultBufferSize(100);
    }

    Database db2 = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    // A second connection opens the person, so the values below come from the saved data rather
    // than from db's objects.
    CacheObject q = ((Persistent) db2.getCacheClass("Sample.Person").openObject(new Id(id))).getProxy();
    assertEquals(Arrays.asList("red", "green", "blue", "white"), new ArrayList<Object>((ListOfDataTypes) property(db2, q, "FavoriteColors")));
    Map<Object, Object> phones = new LinkedHashMap<>((ArrayOfDataTypes) property(db2, q, "Phones"));
    // Copying into a LinkedHashMap keeps the array's sorted key order, so the toString text is
    // fixed.
    assertEquals("{cell=555-3, home=555-1, work=555-2}", phones.toString());
    db2.close();
    db.close();
  }

  @Test
  public void nullElementIsKeptAndAnIndexPastTheEndThrows() throws Exception {
    Database db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    // The person is never saved; the list lives only in this connection.
    ListOfDataTypes colors = (ListOfDataTypes) property(db, newPerson(db, "Sparse"), "FavoriteColors");
    colors.add("red");
    // A null element is stored as is and keeps its place, so indexOf(null) finds it at 1.
    colors.add(null);
    colors.add("blue");
    assertEquals(Arrays.asList("red", null, "blue"), new ArrayList<Object>(colors));
    assertEquals(1, colors.indexOf(null));
    try {
      colors.get(3);
      fail("read past the end");
    } catch (IndexOutOfBoundsException e) {
      assertEquals(3, colors.size());
    }
    db.close();
  }
}
