package com.selberix.EJB.objects;

import com.selberix.jdbc.QuickStatement;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/** 
 EJB arrays are wrappers for standard java collections.
 
 Saving data types means inserting one child table row
 (value, key) per entry.
 **/

public class EJBArrayOfDataTypes extends AbstractMap implements Serializable {

  /**
   * Backing store for every Map operation; AbstractMap derives get, size and the rest from
   * entrySet.
   */
  private HashMap m=null;

  public EJBArrayOfDataTypes() {
	  m=new HashMap();;
  }

  /**
   * Every value in hm must be a QuickStatement.ChildTableRow, or a ClassCastException is thrown;
   * only its data field is kept.
   */
  public EJBArrayOfDataTypes(HashMap hm) {
	  m=new HashMap();
	  Map.Entry e;
	  for (Iterator i = hm.entrySet().iterator(); i.hasNext();) {
      e = (Map.Entry) i.next();
      m.put(e.getKey(), ((QuickStatement.ChildTableRow)e.getValue()).data);
	  }
  }

  /**
   Returns the set of entries of the wrapped map.
   **/
  public Set entrySet() {
    return m.entrySet();
  }

  /**
   Put item to the map

   @param key                    the key
   @param value                  the value
   **/
  public Object put(Object key, Object value) {
    return m.put(key,value);
  }

  /**
   Remove an item

   @param key                    the key
   **/
  public Object remove(Object key) {
	  return m.remove(key);
  }

  /**
   Save data to cache: removes the existing child table rows,
   then inserts one row (value, key) per entry.
  **/

  public void store(String className, String propertyName, int ownerId, QuickStatement qs, Object key, int engine) throws SQLException {
    // Existing rows are deleted first, so an empty map leaves the child table empty; a failed
    // insert partway leaves only the rows written so far.
    qs.removeChildTable(className, propertyName, key, engine);
    Vector row;
    Map.Entry e;
    for (Iterator i = m.entrySet().iterator(); i.hasNext();) {
      e = (Map.Entry) i.next();
      row = new Vector();
      // Column order is value first, then key.
      row.addElement(e.getValue());
      row.addElement(e.getKey());

      qs.childTableRowInsert(className, propertyName, ownerId, key, row, engine);
    }
  } // end of store() medthod

  public void storeByPk(String className, String propertyName, int ownerId, QuickStatement qs, Vector key, int engine) throws SQLException {
    // Same as store, but the owner is located by a primary-key vector.
    qs.removeChildTableByPk(className, propertyName, key, engine);
    Vector row;
    Map.Entry e;
    for (Iterator i = m.entrySet().iterator(); i.hasNext();) {
      e = (Map.Entry) i.next();
      row = new Vector();
      row.addElement(e.getValue());
      row.addElement(e.getKey());

      qs.childTableRowInsertByPk(className, propertyName, ownerId, key, row, engine);
    }
  } // end of storeByPk() medthod
} // end of EJBArrayOfDataTypes
