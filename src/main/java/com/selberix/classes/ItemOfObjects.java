/*
 * Wraps one list element either as a live RegisteredObject or as a bare Id, so an element can be
 * handled before it is opened. The static helpers accept every element form the list classes take:
 * raw Ids, Oids, Persistent objects and both wrapper kinds. They reduce that value to an Oid or an
 * Id for searching, or to the value a list setter accepts. ListOfObjects runs its insert, set and
 * find calls through these helpers, and equals lets a wrapped object match a wrapper that holds
 * only its Id.
 */
package com.selberix.classes;

import com.selberix.objects.CacheCollectionException;
import com.selberix.objects.CacheException;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;

public class ItemOfObjects {

  /**
   * Each constructor sets only one of these two fields, and the other stays null.
   */
  private RegisteredObject mRegisteredObject = null;
  private Id mId = null;

  public ItemOfObjects(RegisteredObject obj) {
    mRegisteredObject = obj;
  }

  public ItemOfObjects(Id id) {
    mId = id;
  }

  public RegisteredObject getRegisteredObject() {
    return mRegisteredObject;
  }

  public Id getId() {
    return mId;
  }

  /**
   * Matches by whatever each side holds: two objects use the object's own equals, an object and an
   * Id compare the object's persistent Id, two Ids compare directly, and two empty items are
   * equal.
   */
  public boolean equals(Object other) {
    if (other == null)
      return false;
    if (!this.getClass().isInstance(other))
      return false;

    ItemOfObjects objectsItem = (ItemOfObjects) other;
    try {
      if (getRegisteredObject() != null) {

        // Assumes the held object is a CacheRootObject.
        CacheRootObject o = (CacheRootObject) getRegisteredObject();
        if (objectsItem.getRegisteredObject() != null) {
          return o.equals(objectsItem.getRegisteredObject());
        } else {
          Id otherId = objectsItem.getId();
          if (otherId == null)
            return false;
          // Only a Persistent object has an Id to compare, so a non-persistent object never
          // matches an item that holds only an Id.
          if (o instanceof Persistent) {
            Id oId = ((Persistent) o).getId();
            return otherId.equals(oId);
          }
          return false;
        }
      } else {
        Id id = getId();

        RegisteredObject otherObject = objectsItem.getRegisteredObject();
        Id otherId = objectsItem.getId();
        if (id == null) {
          return ((otherId == null) && (otherObject == null));
        } else {
          if (otherId != null) {
            return otherId.equals(id);
          }
          if (otherObject instanceof Persistent) {
            Id oId = ((Persistent) otherObject).getId();
            return oId.equals(id);
          }
          return false;
        }
      }

    } catch (CacheException ce) {
      // equals cannot declare CacheException, so a failure from getId is rethrown as the unchecked
      // collection exception.
      throw new CacheCollectionException(ce);
    }
  }

  /**
   * For a wrapper, the Oid of a held Persistent object wins over the stored Oid; any type not
   * listed throws.
   */
  static public Oid getObjectOid(Object obj) throws CacheException {
    Oid oid = null;

    if (obj instanceof Oid) {
      oid = (Oid) obj;
    } else if (obj instanceof ItemOfObjectsWithClassName) {
      ItemOfObjectsWithClassName item = (ItemOfObjectsWithClassName) obj;
      RegisteredObject o = item.getRegisteredObject();
      if ((o != null) && (o instanceof Persistent)) {
        oid = ((Persistent) o).getOid();
      } else {
        oid = item.getOid();
      }
    } else if (obj instanceof Persistent) {
      oid = ((Persistent) obj).getOid();
    } else {
      throw new CacheException("Incorrect type of element in _find");
    }

    return oid;
  }

  /**
   * Same lookup order as getObjectOid, widened to Ids. For example, an Oid or a wrapper holding
   * only an Oid yields that Oid's getId(), and a wrapper with a persistent object uses that
   * object's Id.
   */
  static public Id getObjectId(Object obj) throws CacheException {
    Id id = null;

    if (obj instanceof Id) {
      id = (Id) obj;
    } else if (obj instanceof Oid) {
      id = ((Oid) obj).getId();
    } else if (obj instanceof ItemOfObjects) {
      ItemOfObjects item = (ItemOfObjects) obj;
      RegisteredObject o = item.getRegisteredObject();
      if ((o != null) && (o instanceof Persistent)) {
        id = ((Persistent) o).getId();
      } else {
        id = item.getId();
      }
    } else if (obj instanceof ItemOfObjectsWithClassName) {
      ItemOfObjectsWithClassName item = (ItemOfObjectsWithClassName) obj;
      RegisteredObject o = item.getRegisteredObject();
      Oid oid = null;
      if ((o != null) && (o instanceof Persistent)) {
        oid = ((Persistent) o).getOid();
      } else {
        oid = item.getOid();
      }
      id = oid.getId();
    } else if (obj instanceof Persistent) {
      id = ((Persistent) obj).getId();
    } else {
      throw new CacheException("Incorrect type of element in _find");
    }

    return id;
  }

  /**
   * Produces what the list setters accept: null, handles, Ids and Oids pass through unchanged, and
   * a wrapper unwraps to its object if it has one, else to its Id or Oid; ListOfObjects then
   * branches on RegisteredObject versus Oid or Id.
   */
  static Object getSettableObject(Object value) throws CacheException {
    if (value == null)
      return value;
    if (value instanceof ObjectHandle)
      return value;
    if (value instanceof Id)
      return value;
    if (value instanceof Oid)
      return value;
    if (value instanceof ItemOfObjects) {
      ItemOfObjects item = (ItemOfObjects) value;
      RegisteredObject o = item.getRegisteredObject();
      if (o != null)
        return o;
      return item.getId();
    }
    if (value instanceof ItemOfObjectsWithClassName) {
      ItemOfObjectsWithClassName item = (ItemOfObjectsWithClassName) value;
      RegisteredObject o = item.getRegisteredObject();
      if (o != null)
        return o;
      return item.getOid();
    }
    throw new CacheException("Incorrect type of element in _Set: " + value.getClass().getName());
  }

}
