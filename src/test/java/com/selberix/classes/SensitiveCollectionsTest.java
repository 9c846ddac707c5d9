/*
 * Checks that a buffered ListOfDataTypes reads its data again after a server call changes the list
 * behind it. It also checks that listeners are told which object orefs a call changed. Recorder
 * keeps a copy of each notice and flags onDatabaseDestroy. A listener added with addListener hears
 * calls until it is removed. A listener registered for one oref hears calls that change that
 * object and is told when the database closes.
 */
package com.selberix.classes;

import static com.selberix.classes.DataTypeCollectionsTest.newPerson;
import static com.selberix.classes.DataTypeCollectionsTest.property;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import com.selberix.WithStandIn;
import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.CacheServerSensitive;
import com.selberix.objects.Database;

/** Buffered collections and listeners told which objects a server call changed. */
public class SensitiveCollectionsTest extends WithStandIn {
  /** Records the notices it gets. */
  static class Recorder implements CacheServerSensitive {
    final List<Set> changes = new ArrayList<>();
    boolean destroyed;

    public boolean onServerCall(Set objectIds) {
      // A copy is stored, so the record does not depend on what the caller later does with the set
      // it passed.
      changes.add(new HashSet(objectIds));
      return true;
    }

    public void onDatabaseDestroy() {
      destroyed = true;
    }
  }

  @Test
  public void bufferChangedOnTheServerIsReadAgainAndListenersAreTold() throws Exception {
    Database db = CacheDatabase.getDatabase(url, "_SYSTEM", "SYS");
    ListOfDataTypes colors = (ListOfDataTypes) property(db, newPerson(db, "Sensitive"), "FavoriteColors");
    colors.addAll(Arrays.asList("red", "green"));
    assertEquals("green", colors.get(1));
    // a change that does not go through the list wrapper
    colors.getProxy().runInstanceMethod("SetAt", new Dataholder[] {new Dataholder("blue"), new Dataholder(2)}, 3);
    assertEquals("blue", colors.get(1));

    Recorder all = new Recorder();
    Recorder list = new Recorder();
    db.addListener(all);
    db.registerSensitiveObject(list, colors.getOref());
    colors.add("white");
    // The expected notice holds just the list's own oref.
    Set<Integer> changed = new HashSet<>(Arrays.asList(colors.getOref()));
    assertEquals(Arrays.asList(changed), all.changes);
    assertEquals(Arrays.asList(changed), list.changes);
    db.removeListener(all);
    // After removeListener, all stays at one notice while the registered list gets a second.
    colors.remove(0);
    assertEquals(1, all.changes.size());
    assertEquals(2, list.changes.size());
    db.close();
    // Closing the database calls onDatabaseDestroy on the object registered for the list.
    assertTrue(list.destroyed);
  }
}
