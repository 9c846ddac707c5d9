package com.selberix.EJB.objects;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Set;

/**
 * Plain map wrapper; unlike EJBArrayOfObjects it has no load or store logic. The trace and
 * logfilename fields are not read here.
 */
public class EJBArrayOfSerials extends AbstractMap implements Serializable {

  private HashMap m=null;
  private final int trace=1;
  private final String logfilename="cejb.log";

  public EJBArrayOfSerials() {
	  m=new HashMap();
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

}
