/*
 * Gives access to an object's value nodes, numbered from 1. The nodes are backed either by an
 * array of list-encoded buffers or, on the server side, by a map from node number to Dataholder.
 * Each accessor checks the map first and falls back to the buffer array. Values inside a node are
 * addressed by jj, also from 1, while jj 0 means the node's whole value in map mode. Nodes can be
 * marked invalid by removing them from the map or by clearing a flag in an array.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.SystemError;

import java.sql.SQLException;
import java.util.Map;

class ZObjectValueRep{
  protected static final int MAX_ZOBJVAL_NODE = 6;
  private byte[][] mZobjval;
  private boolean[] mIsNodeValid;
  private Map       mValueMap; // for server side only

  public ZObjectValueRep(Map map){
    mValueMap = map;
  }
  public ZObjectValueRep(byte[][] zobjval){
    mZobjval = zobjval;
    // At least MAX_ZOBJVAL_NODE flags are created, so 3 buffers give 6 flags and 8 buffers give 8,
    // all starting valid.
    int size = zobjval.length < MAX_ZOBJVAL_NODE ? MAX_ZOBJVAL_NODE : zobjval.length;
    mIsNodeValid = new boolean[size];
    for(int i = 0; i < mIsNodeValid.length; i++){
      mIsNodeValid[i] = true;
    }
  }

  private byte[] getAt(int index){
    // Node numbers are 1-based, so node 1 is buffer 0.
    return mZobjval[index-1];
  }
  
  public boolean isSwizzled(int ii, int jj) throws CacheException{
    byte[] buf = null;
    if(mValueMap != null){
      Dataholder dh = (Dataholder)mValueMap.get(new Integer(ii));
      if(dh == null)
        return false;
      if(jj > 0)
        buf = dh.getBinary();
      if(jj <= 0)
        return !isObjNull(jj, dh);
    }
    if(buf == null)
      buf = getAt(ii);
    try{
      Object list = SysListProxy.createSysList(buf, false);
      if(SysListProxy.atEnd(list)){
        // list is empty
        return false;
      }
      if(jj < 1)
        return false;
      if(jj > 1){
        // Skipping jj-1 items leaves the cursor on item jj, so jj 3 skips two.
        if(!SysListProxy.skip(list, jj - 1))
          return false;
        if(SysListProxy.atEnd(list))
          return false;
      }
      return Dataholder.isSwizzled(list);
    }catch(SQLException e){
      throw new SystemError(e, "Bad data in cache for nodes [" + ii + ';' + jj +"]");
    }
  }
  
  private static final boolean isObjNull(int jj, Dataholder dh) throws CacheException{
    switch(jj){
    case 0:
      switch(dh.getType()){
      case 2:        
      case 4:
      case 6:
      case 15:
      case 512:
      case 4096:
        // For these types the value holds an object reference, and zero means null; for other
        // types the value is null when its binary form is empty.
        return getOrefFromDataholder(dh) == 0;
      default:
        byte[] buf = dh.getBinary();
        return buf == null || buf.length == 0;
      }
    default:
      throw new SystemError("Unsupported jj value: "+jj);
    }      
  }
  
  private static int getOrefFromDataholder(Dataholder dh) throws CacheException{
    String value = dh.getString();
    if(value == null)
      return 0;
    // The reference is the text before '@' when there is one, so "12@X" gives 12; non-numeric text
    // throws NumberFormatException.
    int ndx = value.indexOf('@');
    if (ndx >= 0)
      return Integer.parseInt(value.substring(0, ndx));
    else
      return Integer.parseInt(value);
  }
  
  public Dataholder getProperty(int ii, int jj) throws CacheException {
    byte[] buf;
    if(mValueMap != null){
      Dataholder dh = (Dataholder)mValueMap.get(new Integer(ii));
      if(jj <= 0){
        switch(jj){
        case 0:
          return dh;      
        default:
          throw new SystemError("Unsupported jj value: "+jj);
        }
      }else{
        if(dh == null)
          return null;
        buf = dh.getBinary();
      }
    }else{
      buf = getAt(ii);
    }
    try{
      Object zlist = SysListProxy.createSysList(buf, false);
      // jj is 1-based, so item jj-1 of the node's list is returned, wrapped in a new Dataholder.
      Object value = SysListProxy.getWrappedItem(zlist, jj-1);
      return new Dataholder(4096, value);
    }catch(SQLException e){
      throw new SystemError(e, "Bad data in cache for nodes [" + ii + ';' + jj +"]");
    }
  }

  public boolean isValidNode(int ii){
    if(mValueMap != null)
      return mValueMap.get(new Integer(ii)) != null;
    return mIsNodeValid[ii-1];
  }

  public void makeNodeInvalid(int ii){
    if(mValueMap != null)
      mValueMap.remove(new Integer(ii));
    else
      mIsNodeValid[ii-1] = false;
  }
}
