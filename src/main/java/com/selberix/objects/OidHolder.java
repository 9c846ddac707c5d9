package com.selberix.objects;

import com.selberix.cache.Dataholder;

import java.io.Serializable;

/**
 * An <code>Oid</code> container class.
 * <p>This is to support containment of <code>Oid</code>s
 * by reference.
 */
public class OidHolder implements Serializable, Holder {

  /**
  * The underlying <code>Oid</code> value.
  */
  public Oid value;

  public OidHolder(Oid some) {
    value = some;
  }

  public void set(Oid some) {
    value = some;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Dataholder data) throws CacheException {
    // The holder takes whatever the Dataholder returns for its oid.
    value = data.getOid();
  }
}
