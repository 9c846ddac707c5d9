/*
 * Reads and writes the ClassName and QueryName properties of a server result set object, and
 * closes its query. An instance either wraps an existing CacheObject or creates a new server
 * object from a Database, and every accessor goes through the shared mInternal handle.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

import java.io.Serializable;

/**
 * Java proxy for the server result set class. It holds the class and query names; ResultSet runs
 * the query itself.
 */
public class SysResultSet extends RegisteredObject implements Serializable {

   public SysResultSet(CacheObject oref) throws CacheException {
      super(oref);
   }

   public SysResultSet(Database db) throws CacheException {
      // The Database must be a SysDatabase; any other kind fails here with a ClassCastException
      // before a server object is made.
      super( ((SysDatabase)db).newCacheObject(CACHE_CLASS_NAME) );
   }

   /**
    * Static, so it is set when the class loads and is ready for the constructor above even though
    * it is declared after it.
    */
   private static String CACHE_CLASS_NAME = "%Library.ResultSet";

   /* property ClassName */
   public String get_className() throws CacheException {
      Dataholder _ret = mInternal.getProperty(ii__className, jj__className, 0,"ClassName");
      return _ret.getString();
   }
   public void set_className(String className) throws CacheException {
      Dataholder val = new Dataholder(className);
      mInternal.setProperty(ii__className,jj__className,kk__className, 0, "ClassName",val);
   }
   /**
    * getProperty takes the first two of these numbers and setProperty takes all three, together
    * with the property name.
    */
   private static int ii__className = 1;
   private static int jj__className = 0;
   private static int kk__className = 1;

   /* property QueryName */
   public String get_queryName() throws CacheException {
      Dataholder _ret = mInternal.getProperty(ii__queryName, jj__queryName, 0,"QueryName");
      return _ret.getString();
   }
   public void set_queryName(String queryName) throws CacheException {
      Dataholder val = new Dataholder(queryName);
      mInternal.setProperty(ii__queryName,jj__queryName,kk__queryName, 0, "QueryName",val);
   }
   /**
    * QueryName has its own set of numbers, passed the same way as those of ClassName.
    */
   private static int ii__queryName = 2;
   private static int jj__queryName = 0;
   private static int kk__queryName = 2;

   /**
    * Closes the query on the server object; no result is read.
    */
   public void close() throws CacheException {
      Dataholder params[] = new Dataholder[0];
      mInternal.runInstanceMethod("Close", params, 3);
   }

}
