/*
 * A Serializable list that forwards get, set, both add forms, remove by index and size to a
 * private ArrayList. Other List operations inherited from AbstractList work through these six
 * methods.
 */
package com.selberix.EJB.objects;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;

public class EJBListOfSerials extends AbstractList implements Serializable {
	public EJBListOfSerials() {
		list = new ArrayList();
	}
	
	public Object get(int index) {
		return list.get(index);
	}
	public Object set(int p0, Object p1) {
		return list.set(p0, p1);
	}
	public boolean add(Object p0) {
		return list.add(p0);
	}
	
	public void add(int p0, Object p1) {
		list.add(p0, p1);
	}
	
	public Object remove(int i) {
		return list.remove(i);
	}
	
	public int size() {
		return list.size();
	}
	
	private ArrayList list = null;

}
