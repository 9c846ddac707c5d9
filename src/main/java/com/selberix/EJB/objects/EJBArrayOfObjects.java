/*
 * Map from keys to EJB objects that converts to and from a stored array of object handles.
 * serialLoad rebuilds the map from an ArrayOfObjects by turning each handle into an EJB object
 * through EJBFactory. serialStore clears the target array and writes each EJB object back as a
 * handle, so both directions replace all contents. Reads go through AbstractMap over entrySet,
 * while put and remove are overridden so that writes reach the wrapped map.
 */
package com.selberix.EJB.objects;

import com.selberix.classes.ArrayOfObjects;
import com.selberix.classes.ObjectHandle;
import com.selberix.objects.CacheException;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBException;

public class EJBArrayOfObjects extends AbstractMap implements Serializable, CacheSerial {

  private HashMap m=null;
  private final int trace=1;
  private final String logfilename="cejb.log";

  public EJBArrayOfObjects() {
	  m=new HashMap();
  }

  public void serialLoad(EJBDB edb,Object osbv) throws EJBException {
	  ArrayOfObjects aa=null;
	  aa=(ArrayOfObjects)osbv;
	  // A fresh map is built so that entries from an earlier load do not survive.
	  m=new HashMap();
	  for (Iterator ii=aa.entrySet().iterator(); ii.hasNext(); ) {
  		  Map.Entry entry=(Map.Entry)ii.next();
  		    CacheGeneratedEJBObject o=null;
  		  	o=EJBFactory.getNewEJBObject(edb, (ObjectHandle)entry.getValue());
  		  	m.put(entry.getKey(),o);
  	  }
  }

  public void serialStore(EJBDB edb,Object osbv) throws EJBException {
	  ArrayOfObjects aa=null;
	  aa=(ArrayOfObjects)osbv;
	  // Clearing first makes the stored array match this map exactly, so keys removed here are
	  // dropped there too.
	  aa.clear();
	  for (Iterator ii=m.entrySet().iterator(); ii.hasNext(); ) {
  		  Map.Entry entry=(Map.Entry)ii.next();
  		    ObjectHandle h=null;
  		    h=com.selberix.EJB.objects.EJBFactory.getNewObjectHandle(edb,(CacheGeneratedEJBObject)entry.getValue());
  		  	aa.put(entry.getKey(),h);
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

  public void logerror(String err) {
    log(err);
  }

  public void logtrace(String err) {
    log(err);
  }

  /**
   * Opens cejb.log in the working directory in append mode on every call, and ignores any write
   * failure.
   */
  public void log(String err) {
	  if (this.logfilename==null) return; 
	  try {
		  FileWriter fw=new FileWriter(this.logfilename,true);
		  fw.write(err+"\n");
		  fw.flush();
		  fw.close();
	  }
	  catch (IOException e) {
	  }
  }

  public String _getCacheClass() {
    return "%Library.ArrayOfObjects";
  } // method getCacheClass()

  public ObjectHandle _newCacheObject(EJBDB edb) throws CacheException {
	  return (new com.selberix.classes.ArrayOfObjects(edb.db));
  }
}
