/*
 * Binds ListOfObjects behavior to a SysListOfObjectsWithClassName internal list: the CacheObject
 * constructor also shares or creates the buffer through setupBuffer, while the Database
 * constructor leaves the list unbuffered.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

public class ListOfObjectsWithClassName extends ListOfObjects {

  public ListOfObjectsWithClassName (CacheObject obj) throws CacheException {
    mInternal = new SysListOfObjectsWithClassName(obj);
    setupBuffer();
  }
  
  public ListOfObjectsWithClassName (Database db) throws CacheException {
    mInternal = new SysListOfObjectsWithClassName(db);
  }
  
  public static String getCacheClassName() {
    return SysListOfObjectsWithClassName.getCacheClassName();
  }

  private SysListOfObjectsWithClassName getInternal () {
    return (SysListOfObjectsWithClassName)mInternal;
  }
}
