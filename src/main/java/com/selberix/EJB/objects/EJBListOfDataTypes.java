/*
 * Holds a list of plain values in an ArrayList and writes them to a child table of an owner row
 * through QuickStatement. Each store call first deletes the owner's existing child rows, then
 * inserts one row per element together with its 1-based position, so the table keeps the list
 * order.
 */
package com.selberix.EJB.objects;

import com.selberix.jdbc.QuickStatement;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class EJBListOfDataTypes extends AbstractList implements Serializable{

  private ArrayList items = null;

  public EJBListOfDataTypes() {
    items = new ArrayList();
  }

  /**
   * Each element of a must be a QuickStatement.ChildTableRow, or the cast throws
   * ClassCastException; only each row's data is kept.
   */
  public EJBListOfDataTypes(ArrayList a) {
    items = new ArrayList();
    Iterator it = a.iterator();
    while (it.hasNext()) {
      Object obj = it.next();
      items.add(((QuickStatement.ChildTableRow)obj).data);
    }
  }
  public Object get(int index) {
    return items.get(index);
  }

  public Object set(int index, Object element) {
    return items.set(index, element);
  }

  public boolean add(Object element) {
    return items.add(element);
  }

  public void add(int index, Object element) {
    items.add(index, element);
  }

  public Object remove(int index) {
    return items.remove(index);
  }

  public int size() {
    return items.size();
  }

  /**
   * Each row is inserted as the element followed by its position as a string: ["a","b"] inserts
   * [a,"1"] and [b,"2"]. An empty list only clears the owner's rows.
   */
  public void store(
    String ownerClassQualifiedName,
    String slotName,
    int propCollection,
    QuickStatement stmt,
    Object ownerId,
    int maxStrLen)
    throws SQLException {
    stmt.removeChildTable(ownerClassQualifiedName, slotName, ownerId, maxStrLen);
    Iterator it = items.iterator();
    int i = 1;
    while (it.hasNext()) {
      Object obj = it.next();
      Vector v = new Vector();
      v.addElement(obj);
      v.addElement(new String("" + i));
      i++;
      stmt.childTableRowInsert(
        ownerClassQualifiedName,
        slotName,
        propCollection,
        ownerId,
        v,
        maxStrLen);
    }
  }


  /**
   * Works like store, but identifies the owner by a Vector of key values instead of a single id.
   */
  public void storeByPk(
    String ownerClassQualifiedName,
    String slotName,
    int propCollectionListOf,
    QuickStatement stmt,
    Vector ownerId,
    int maxStrLen)
    throws SQLException {
    stmt.removeChildTableByPk(ownerClassQualifiedName, slotName, ownerId, maxStrLen);
    Iterator it = items.iterator();
    int i = 1;
    while (it.hasNext()) {
      Object obj = it.next();
      Vector v = new Vector();
      v.addElement(obj);
      v.addElement(new String("" + i));
      i++;
      stmt.childTableRowInsertByPk(
        ownerClassQualifiedName,
        slotName,
        propCollectionListOf,
        ownerId,
        v,
        maxStrLen);
    }

  }
}
