/*
 * Identifies a stored object by an id and a class name, kept as the first and second elements of a
 * list built through SysListProxy. Constructors fill the list from strings, integers or raw bytes,
 * and the getters decode it again. equals, compareTo and hashCode all work on the decoded class
 * name first and the id second, so two Oids with the same pair agree on all three.
 */
package com.selberix.objects;

import com.selberix.jdbc.SysListProxy;

/**
 * Class Oid
 * 
 * Object identifier made of an id and a class name.
 *
 * Oid implements <code>java.io.Serializable</code> and 
 * <code>java.lang.Comparable</code>.
 */
public class Oid implements java.io.Serializable, java.lang.Comparable {
  protected Object mData;

  public Oid(String oref, String className) {
    try {
      mData = SysListProxy.createSysList();
      SysListProxy.setString(mData, oref);
      SysListProxy.setString(mData, className);
    } catch (java.sql.SQLException x) {
      // Wraps the checked SQL error so the constructors can be called without a throws clause.
      throw new CacheRunTimeException(new CacheException(x));
    }
  }

  public Oid(String oref) {
    this(oref, "");
  }

  public Oid(Id oref, String className) {
    this(oref.toString(), className);
  }

  public Oid(int oref, String className) {
    try {
      mData = SysListProxy.createSysList();
      SysListProxy.setInteger(mData, oref);
      SysListProxy .setString(mData, className);
    } catch (java.sql.SQLException x) {
      throw new CacheRunTimeException(new CacheException(x));
    }
  }

  public Oid(int oref) {
    this(oref, "");
  }

  public Oid(byte[] data) {
    // The second argument is passed as true; a null array gives an empty list, which undefined
    // reports as true.
    if (data != null)
      mData = SysListProxy.createSysList(data, true);
    else
      mData = SysListProxy.createSysList();
  }

  public byte[] getData() {
    return SysListProxy.getBinaryData(mData);
  }

  /**
  * Get the Class Name, or an empty string if none is set.
  */
  public String getClassName() throws CacheException {
    try {
      // A list failure yields an empty string rather than an exception, the same as a missing
      // class name.
      String result = SysListProxy.getString(mData, 1);
      if (result == null) {
        result = "";
      }
      return result;
    } catch (java.sql.SQLException x) {
      return "";
    }
  }

  /**
  * Get the Id out of the Oid.
  */
  public Id getId() throws CacheException {
    try {
      return new Id(SysListProxy.getString(mData, 0));
    } catch (java.sql.SQLException x) {
      return new Id("");
    }
  }

  public String toIdString() {
    try {
      return getId().toString();
    } catch (CacheException x) {
      throw new CacheRunTimeException(x);
    }
  }

  public boolean undefined() throws SystemError {
    try {
      SysListProxy.rewind(mData);
      // Rewinds first so the check sees the start of the list; true means the list has no elements
      // at all.
      return SysListProxy.atEnd(mData);
    } catch (java.sql.SQLException x) {
      throw new SystemError(x,"Failed to get data from oid");
    }
  }

  public String toString() {
    // Decodes the raw list bytes with the platform charset.
    return new String(getData());
  }

  public boolean equals(Object o) {
    if (!(o instanceof Oid))
      return false;
    Oid oid = (Oid)o;
    try {
      return getClassName().equals(oid.getClassName()) &&
             getId().equals(oid.getId());
    } catch (com.selberix.objects.CacheException x) {
      return false;
    }
  }

  public int compareTo(Object o) {
    Oid oid = (Oid) o;
    try {
      int result = getClassName().compareTo(oid.getClassName());
      if (result != 0)
        return result;
      else
        return getId().compareTo(oid.getId());
    } catch (com.selberix.objects.CacheException x) {
      // The cast above already throws ClassCastException for a non-Oid argument; decode failures
      // are reported the same way.
      throw new ClassCastException(x.toString());
    }
  }

  /**
   * Hashes the decoded class name and id, matching equals.
   */
  public int hashCode() {
    try {
      return 31 * getClassName().hashCode() + getId().hashCode();
    } catch (com.selberix.objects.CacheException x) {
      return 0;
    }
  }
}
