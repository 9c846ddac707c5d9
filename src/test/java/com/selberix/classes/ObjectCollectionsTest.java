/*
 * Fills lists and arrays of Sample.Person objects and reads them back by name. The elements are
 * given as opened objects, Id, Oid or ItemOfObjects, and the list variants are checked through
 * positions, find and remove. The saved helper persists a new person and reopens it, so tests hold
 * a Persistent that has an id and an oid. The names helper reads each element's Name field through
 * the class's field reflection.
 */
package com.selberix.classes;

import static com.selberix.classes.DataTypeCollectionsTest.newPerson;
import static com.selberix.classes.DataTypeCollectionsTest.property;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.selberix.WithStandIn;
import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;

/** Lists and arrays of objects, with elements given as objects, Id, Oid or ItemOfObjects. */
public class ObjectCollectionsTest extends WithStandIn {
  private static Persistent saved(Database db, String name) throws CacheException {
    CacheObject p = newPerson(db, name);
    p.save();
    // Reopening by id gives the Persistent wrapper whose getId and getOid the tests pass in as
    // elements.
    return (Persistent) db.getCacheClass("Sample.Person").openObject(p.getId());
  }

  private static List<Object> names(Database db, Iterable<?> objects) throws CacheException {
    List<Object> names = new ArrayList<>();
    for (Object o : objects)
      names.add(db.getCacheClass("Sample.Person").getField("Name").get(o));
    return names;
  }

  @Test
  public void listsOfObjectsTakeObjectsIdsOidsAndItems() throws Exception {
    Database db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    Persistent ann = saved(db, "Ann");
    Persistent bob = saved(db, "Bob");
    Persistent cid = saved(db, "Cid");
    CacheObject dan = newPerson(db, "Dan");
    ListOfObjects friends = (ListOfObjects) property(db, dan, "Friends");
    // Traced: after the two inserts the list is [Ann, Bob]. _insertAt(1) puts Cid first, giving
    // [Cid, Ann, Bob], and _setAt(3) replaces Bob, giving [Cid, Ann, Ann].
    friends._insert(ann);
    friends._insert(bob.getId());
    friends._insertAt(1, cid.getOid());
    friends._setAt(3, new ItemOfObjects(ann.getId()));
    assertEquals("[Cid, Ann, Ann]", names(db, friends).toString());
    // Positions are 1-based: starting from 2, the search returns Ann's later position, 3.
    assertEquals(Integer.valueOf(3), friends._find(ann, 2));
    // _removeAt returns the removed element as an ItemOfObjects whose id is Cid's, leaving [Ann,
    // Ann].
    assertEquals(cid.getId().toString(), ((ItemOfObjects) friends._removeAt(1)).getId().toString());
    assertEquals(2, friends.size());
    // Saving dan stores the list, so the reopened copy on db2 shows the same two friends.
    dan.save();
    Database db2 = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    CacheObject dan2 = ((Persistent) db2.getCacheClass("Sample.Person").openObject(new Id(dan.getId().toString()))).getProxy();
    assertEquals("[Ann, Ann]", names(db2, (ListOfObjects) property(db2, dan2, "Friends")).toString());
    db2.close();

    ListOfObjectsWithClassName named = new ListOfObjectsWithClassName(db);
    named.add(bob);
    // add uses a 0-based Java index here, so Cid goes before Bob.
    named.add(0, cid);
    assertEquals("[Cid, Bob]", names(db, named).toString());
    db.close();
  }

  @Test
  public void arraysOfObjectsTakeObjectsIdsAndOids() throws Exception {
    Database db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    Persistent ann = saved(db, "Ann");
    Persistent bob = saved(db, "Bob");
    ArrayOfObjects array = new ArrayOfObjects(db);
    array.setValueType("Sample.Person");
    array.put("x", ann);
    array._setAt("y", bob.getOid());
    array._setAt("z", ann.getId());
    // The values come back in key order x, y, z, whether each was given as an object, an Oid or an
    // Id.
    assertEquals("[Ann, Bob, Ann]", names(db, array.values()).toString());
    // _find returns the key that holds the given object.
    assertEquals("y", array._find(bob));
    // remove returns the Oid of the removed element, compared by its text, rather than the
    // Persistent that was put.
    assertEquals(ann.getOid().toString(), array.remove("x").toString());
    assertFalse(array.containsKey("x"));

    ArrayOfObjectsWithClassName named = new ArrayOfObjectsWithClassName(db);
    named.put("k", bob);
    assertEquals("[Bob]", names(db, named.values()).toString());
    db.close();
  }
}
