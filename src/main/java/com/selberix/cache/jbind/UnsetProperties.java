/*
 * Collects property values keyed by object reference and subscripts until makeSetZList writes them
 * into a server list. Plain values go into one map. Collection values go both into a
 * subscript-keyed map and into a name-keyed map. Writing uses the subscript map for plain values
 * and the name map for collections. All maps are TreeMaps, so entries are written in key order,
 * and all three are emptied after a successful write.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.SystemError;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class holds unsaved properties after the object is serialized
 *
 */
class UnsetProperties
{
  private Map mPrimProperties;
  private Map mObjProperties;
  private Map mTmpObjProperties;
  private boolean mIsUnicode;
  private String  mServerLocale;

  public UnsetProperties(boolean isUnicode, String serverLocale){
    mPrimProperties = new TreeMap();
    mObjProperties  = new TreeMap();
    mTmpObjProperties = new TreeMap();
    mIsUnicode = isUnicode;
    mServerLocale = serverLocale;
  }

  public void setProperty(int oref, int ii, int jj, int mod, boolean coll, String name, Dataholder val)
    throws CacheException
  {
    // A collection value is stored twice: under its subscripts for find and getProperty, and under
    // its name for writing. A repeated key overwrites the earlier value.
    if(coll){
      mObjProperties.put(new ZObjectValueKey(oref, ii, jj), new ModObjPair(mod, val));
      mTmpObjProperties.put(new TmpObjPropertyKey(oref, name), val);
    }else{
      mPrimProperties.put(new ZObjectValueKey(oref, ii, jj), new ModObjPair(mod, val));
    }
  }

  public boolean find(int oref, int ii, int jj, boolean coll){
    if(coll){
      return mObjProperties.containsKey(new ZObjectValueKey(oref, ii, jj));
    }else{
      return mPrimProperties.containsKey(new ZObjectValueKey(oref, ii, jj));
    }
  }

  public Dataholder getProperty(int oref, int ii, int jj, boolean coll) throws CacheException
  {
    ModObjPair pair = (ModObjPair)(coll ? mObjProperties : mPrimProperties).get(new ZObjectValueKey(oref, ii, jj));
    // A missing entry and an entry with a null value are both reported as CacheException.
    if(pair == null || pair.val == null)
      throw new CacheException("Property not found: oref="+oref+", ii="+ii+", jj="+jj);
    return pair.val;
  }

  public void makeSetZList(Object alist, CacheIface iface) throws CacheException
  {
    try{
      //
      // Add ZLISTs
      //
      SysListProxy.setInteger(alist, mPrimProperties.size());
      Iterator iter = mPrimProperties.entrySet().iterator();
      while(iter.hasNext()){
        Map.Entry entry = (Map.Entry)iter.next();
        ZObjectValueKey key = (ZObjectValueKey)entry.getKey();
        key.appendToSysList(alist);
        ModObjPair pair = (ModObjPair)entry.getValue();
        SysListProxy.setInteger(alist, pair.mod);
        pair.val.stuff(alist);
        // When an interface is given, each written object reference is removed from it; the
        // serializer passes null.
        if(iface != null)
          iface.remove(key.getObjectReference());
      }
      //
      // Add ZOLISTs
      //
      SysListProxy.setInteger(alist, mObjProperties.size());
      iter = mTmpObjProperties.entrySet().iterator();
      while(iter.hasNext()){
        Map.Entry entry = (Map.Entry)iter.next();
        TmpObjPropertyKey key = (TmpObjPropertyKey)entry.getKey();
        key.appendToSysList(alist);
        Dataholder val = (Dataholder)entry.getValue();
        val.stuff(alist);
        if(iface != null)
          iface.remove(key.getObjectReference());
      }
    }catch(SQLException e){
      throw new SystemError(e, "Failed to get property from local cache");
    }
    // The maps are cleared only after every entry has been written; a failure leaves them intact.
    clear();
  }

  protected void clear(){
    mPrimProperties.clear();
    mObjProperties.clear();
    mTmpObjProperties.clear();
  }
}
