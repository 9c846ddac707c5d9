/*
 * Builds a one-to-many relationship from the Sample.Company end and checks it from both ends after
 * a save. Employees are added to the company's Employees RelationshipObject with insert, add, and
 * _relate after the employee's Company field is set. One employee is then removed with _unRelate.
 * Saving the company also saves the related employees. A second connection reopens one employee,
 * follows its Company reference back to the company, and lists the employees there.
 */
package com.selberix.classes;

import static com.selberix.classes.DataTypeCollectionsTest.property;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.selberix.WithStandIn;
import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.reflect.CacheField;

/** A one-to-many relationship, filled from the many end and seen from both ends after a save. */
public class RelationshipTest extends WithStandIn {
  /**
   * Like newPerson, but for any class with a Name field; the object is left unsaved.
   */
  private static CacheObject newObject(Database db, String cls, String name) throws CacheException {
    CacheObject o = db.runClassMethod(cls, "%New", new Dataholder[0], Database.RET_OBJECT).getCacheObject();
    db.getCacheClass(cls).getField("Name").set(o.getOref(), name);
    return o;
  }

  @Test
  public void employeesInsertedAtTheCompanyAreSeenFromBothEndsAfterSave() throws Exception {
    Database db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    CacheObject acme = newObject(db, "Sample.Company", "Acme");
    RelationshipObject staff = (RelationshipObject) property(db, acme, "Employees");
    CacheObject eve = newObject(db, "Sample.Employee", "Eve");
    // insert and add both take a Persistent wrapper around the unsaved employee's CacheObject.
    staff.insert(new Persistent(eve));
    CacheObject joe = newObject(db, "Sample.Employee", "Joe");
    staff.add(new Persistent(joe));
    // the one end set first, then the many end told (as the server does on that set)
    CacheObject kim = newObject(db, "Sample.Employee", "Kim");
    CacheField company = db.getCacheClass("Sample.Employee").getField("Company");
    company.set(kim.getOref(), acme);
    staff._relate(new Persistent(kim));
    // Joe leaves: both ends
    staff._unRelate(new Persistent(joe));
    company.set(joe.getOref(), null);
    assertEquals(2, staff.size());
    acme.save();
    String eveId = eve.getId().toString();
    // Joe is no longer related, so the company's save does not save him and his id reads as an
    // empty string; Eve's id comes from that same save.
    assertEquals("", joe.getId().toString());

    Database db2 = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    Persistent eve2 = (Persistent) db2.getCacheClass("Sample.Employee").openObject(new Id(eveId));
    CacheField company2 = db2.getCacheClass("Sample.Employee").getField("Company");
    // Follows Eve's Company reference on the second connection to get the company's server object.
    CacheObject acme2 = eve2.getProxy().getProperty(company2.getII(), company2.getJJ(), 1, "Company").getCacheObject();
    assertEquals("Acme", db2.getCacheClass("Sample.Company").getField("Name").get(acme2.getOref()));
    RelationshipObject staff2 = (RelationshipObject) property(db2, acme2, "Employees");
    List<Object> names = new ArrayList<>();
    for (Object e : staff2.values())
      names.add(db2.getCacheClass("Sample.Employee").getField("Name").get(e));
    assertEquals("[Eve, Kim]", names.toString());
    assertEquals(eveId, ((Persistent) staff2.get(1)).getId().toString());
    // After the reload only Eve and Kim remain, so get(3) returns null rather than throwing.
    assertNull(staff2.get(3));
    db2.close();
    db.close();
  }
}
