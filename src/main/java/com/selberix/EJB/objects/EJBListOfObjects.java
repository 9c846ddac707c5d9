/*
 * Mirrors a server-side ListOfObjects as a list of EJB-side objects. serialLoad replaces the
 * contents with one object per handle, built by EJBFactory.getNewEJBObject, in iteration order.
 * serialStore refills the server list with handles built from each element. Ordinary list edits
 * and both conversions share the one backing ArrayList.
 */
package com.selberix.EJB.objects;

import com.selberix.EJB.util.Log;
import com.selberix.classes.ListOfObjects;
import com.selberix.classes.ObjectHandle;
import com.selberix.objects.CacheCollectionException;
import com.selberix.objects.CacheException;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

import javax.ejb.EJBException;

public class EJBListOfObjects extends AbstractList implements Serializable, CacheSerial {
	public EJBListOfObjects() {
		list = new ArrayList();
	}
	
	public void serialLoad(EJBDB db, Object c) throws EJBException {
		list = new ArrayList();	// must reinitialize array here
		Iterator iter = ((ListOfObjects) c).iterator();
		int count = 0;
		while (iter.hasNext()) {
			ObjectHandle obj = null;
			try {
				obj = (ObjectHandle)iter.next();
				// fakeout does nothing; it sits in the try block and declares
				// CacheCollectionException in its throws clause.
				fakeout();
			}
			catch (CacheCollectionException e) {
				// The full trace is both logged and appended to the EJBException message, so the
				// caller still receives it if the log file cannot be written.
				StringWriter sw = new StringWriter();
				e.printFullTrace(sw);
				Log.logerror("CacheCollectionException, printFullTrace:" + sw.toString()); 
				Log.logerror("CacheCollectionException" + e.getMessage());
				throw new EJBException(e.getMessage() + ":" + sw.toString());
			}
			CacheGeneratedEJBObject e = EJBFactory.getNewEJBObject(db, obj, null);
			list.add(e);
		}
	}
	
	/**
	 * The server list is cleared first, so its contents are replaced rather than appended to.
	 * Every element must be a CacheGeneratedEJBObject, or the cast throws ClassCastException.
	 */
	public void serialStore(EJBDB db, Object c) throws EJBException {
		((ListOfObjects)c).clear();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			ObjectHandle obj = null;
			obj = EJBFactory.getNewObjectHandle(db, (CacheGeneratedEJBObject)iter.next());
			((ListOfObjects)c).add(obj);
		}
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
	
	public String _getCacheClass() {
		return "%Library.ListOfObjects";
	}
	
	public ObjectHandle _newCacheObject(EJBDB db) throws CacheException {
		return new ListOfObjects(db.db);
	}
	
	private void fakeout() throws CacheCollectionException{}

	private ArrayList list = null;

}
