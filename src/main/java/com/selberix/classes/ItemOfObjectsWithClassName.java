/*
 * Works like ItemOfObjects, but the element is either a RegisteredObject or an Oid rather than an
 * Id, and equality is decided on Oids. An item built from an object matches an item built from
 * that object's persistent Oid. Two empty items are equal.
 */
package com.selberix.classes;

import com.selberix.objects.CacheCollectionException;
import com.selberix.objects.CacheException;
import com.selberix.objects.Oid;

public class ItemOfObjectsWithClassName {

  private RegisteredObject mRegisteredObject = null;
  private Oid mOid = null;

  public ItemOfObjectsWithClassName(RegisteredObject obj) {
    mRegisteredObject = obj;
  }

  public ItemOfObjectsWithClassName(Oid oid) {
    mOid = oid;
  }

  public RegisteredObject getRegisteredObject() {
    return mRegisteredObject;
  }

  public Oid getOid() {
    return mOid;
  }

  public boolean equals(Object other) {
    if (other == null)
      return false;
    if (!(this.getClass().isInstance(other)))
      return false;

    ItemOfObjectsWithClassName objectsItem = (ItemOfObjectsWithClassName) other;
    try {
      if (getRegisteredObject() != null) {

        // Assumes the held object is a CacheRootObject; a non-persistent object never matches an
        // Oid-only item.
        CacheRootObject o = (CacheRootObject) getRegisteredObject();
        if (objectsItem.getRegisteredObject() != null) {
          return o.equals(objectsItem.getRegisteredObject());
        } else {
          Oid otherOid = objectsItem.getOid();
          if (otherOid == null)
            return false;
          if (o instanceof Persistent) {
            Oid oid = ((Persistent) o).getOid();
            return otherOid.equals(oid);
          }
          return false;
        }
      } else {
        Oid oid = getOid();

        RegisteredObject otherObject = objectsItem.getRegisteredObject();
        Oid otherOid = objectsItem.getOid();
        if (oid == null) {
          return ((otherOid == null) && (otherObject == null));
        } else {
          if (otherOid != null) {
            return otherOid.equals(oid);
          }
          if (otherObject instanceof Persistent) {
            Oid otherObjectOid = ((Persistent) otherObject).getOid();
            return otherObjectOid.equals(oid);
          }
          return false;
        }
      }

    } catch (CacheException ce) {
      // Rethrown unchecked because equals cannot declare the CacheException that getOid may raise.
      throw new CacheCollectionException(ce);
    }
  }

}
