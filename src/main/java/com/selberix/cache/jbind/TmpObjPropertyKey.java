/*
 * Keys collection properties by object reference and name; these keys sort in a TreeMap and are
 * written into a list.
 */
package com.selberix.cache.jbind;

import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.SystemError;

import java.sql.SQLException;

class TmpObjPropertyKey implements Comparable
{
  public int oref;
  public String name;
  
  public TmpObjPropertyKey(int oref, String name){
    this.oref  = oref;
    this.name = name;
  }
  public int compareTo(Object o){
    TmpObjPropertyKey  key = (TmpObjPropertyKey)o;
    
    // Orders by reference first, then by name, so (2,"b") sorts before (3,"a").
    if(oref > key.oref)
      return 1;
    else if(oref < key.oref)
      return -1;
    else
      return name.compareTo(key.name);
  }
  public boolean equals(Object o){
    try{
      return compareTo(o) == 0;
    }catch(ClassCastException e){
      return false;
    }
  }

  public void appendToSysList(Object sysList) throws CacheException{
    try{
      // A negative reference, such as the serializer's -1, is left out, so only the name is
      // written.
      if(oref >= 0)
        SysListProxy.setInteger(sysList, oref);
      SysListProxy.setString(sysList, name);
    }catch(SQLException e){
      throw new SystemError(e, "Failed to get property from local cache");
    }
  }
  
  public int getObjectReference(){
    return oref;
  }
};
