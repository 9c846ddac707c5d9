/*
 * Wraps a server-side relationship collection as a Java list and sends changes to the wrapped
 * object as named instance calls through its proxy. Relate and UnRelate accept a member or null,
 * while insert also has the database parse the returned status; add and addAll go through insert
 * and turn a CacheException into a false result.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;

import java.util.Collection;
import java.util.Iterator;

public class RelationshipObject extends ArrayOfObjects {
   public RelationshipObject(CacheObject oref) throws CacheException {
      super(oref);
   }

   public void _relate(RegisteredObject obj) throws CacheException {
      Dataholder param[] = new Dataholder[1];
      
      // A null member is still sent, as a Dataholder built by the two-argument constructor with a
      // null value, so the server call always gets exactly one argument.
      if (obj == null) {
         param[0] = new Dataholder(2, null);
      } else {
         param[0] = new Dataholder(obj);
      }
      
      getProxy().runInstanceMethod("Relate", param, 3);
   }

   public void _unRelate(RegisteredObject obj) throws CacheException {
      Dataholder param[] = new Dataholder[1];
      
      if (obj == null) {
         param[0] = new Dataholder(2, null);
      } else {
         param[0] = new Dataholder(obj);
      }
      
      getProxy().runInstanceMethod("UnRelate", param, 3);
   }

   public void insert(RegisteredObject obj) throws CacheException {
      // Unlike _relate and _unRelate, null is rejected here before any server call is made.
      if (obj == null) throw new NullPointerException();
      Dataholder param[] = new Dataholder[1];
      param[0] = new Dataholder(obj);
      Dataholder status = getProxy().runInstanceMethod("Insert", param, 0);
      // A failed Insert reaches the caller as an exception only through parseStatus.
      getDatabase().parseStatus(status);
   }

   public Object get(int index) {
      return get(new Integer(index));
   }

   public boolean add(Object o) {
      try {
         insert((RegisteredObject)o);
         return true;
      } catch (CacheException e) {
         return false;
      }
   }

   public void add(int i, Object o) {
      throw new UnsupportedOperationException();
   }

   public boolean addAll(Collection coll) {
      boolean changed = false;
      Iterator ii = coll.iterator();
      while(ii.hasNext()) {
         try {
            insert((RegisteredObject)ii.next());
            changed = true;
         } catch (CacheException e) {
            // Stops at the first failed insert and returns false even if earlier elements were
            // inserted; an empty collection returns false.
            return false;
         }
      }
      return changed;
   }

   private static String CACHE_CLASS_NAME = "%Library.RelationshipObject";
   public static String getCacheClassName() {
      return CACHE_CLASS_NAME;
   }
}
