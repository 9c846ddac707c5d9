package com.selberix.cache.jbind;

import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.SystemError;

import java.sql.SQLException;

/**
 * The key used to address the node in the local cache.
 * We are using this class as a key in a tree representing
 * local cache. 
 * The reason we are not using String as a key is because
 * it is not quite straigtforward to lexicographically compare 
 * numbers represented as strings (subscripts for example).
 */
class ZObjectValueKey implements Comparable
{
  private int mObjectReference;
  private int mII;
  private int mJJ;
    
  public ZObjectValueKey(int objectReference, int ii, int jj){
    mObjectReference = objectReference;
    mII = ii;
    mJJ = jj;
  }
    
  public void appendToSysList(Object sysList) throws CacheException
  {
    try{
      if(mObjectReference >= 0)
        SysListProxy.setInteger(sysList, mObjectReference);
      // A key writes two integers, or three when the reference is non-negative.
      SysListProxy.setInteger(sysList, mII);
      SysListProxy.setInteger(sysList, mJJ);
    }catch(SQLException e){
      throw new SystemError(e, "Error putting data into cache");
    }
  }
    
  public int compareTo(Object obj){
    // Ordering by subtraction is exact only while differences fit in an int. For example,
    // reference -1 against 5 gives -6.
    int result = mObjectReference - ((ZObjectValueKey)obj).mObjectReference;
    if(result != 0)
      return result;
    else{
      result = mII - ((ZObjectValueKey)obj).mII;
      if(result != 0)
        return result;
      else
        return mJJ - ((ZObjectValueKey)obj).mJJ;
    }
  }
    
  public boolean equals(Object obj){
    // The argument is cast without a check, so a non-key argument throws ClassCastException.
    return (mObjectReference == ((ZObjectValueKey)obj).mObjectReference)
    && (mII  == ((ZObjectValueKey)obj).mII)
    && (mJJ  == ((ZObjectValueKey)obj).mJJ);
  }
  public int getObjectReference(){
    return mObjectReference;
  }
}
