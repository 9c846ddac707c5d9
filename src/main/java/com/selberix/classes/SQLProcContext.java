/*
 * Gives typed Java access to a server object of class %Library.SQLProcContext holding a Message, a
 * RowCount and an SQLCode. Each property is read and written through mInternal using a fixed
 * static triple of indexes plus the property name. A matching static check_ method has
 * CacheGeneric test that triple against the class held by a given database. checkAllFieldsValid
 * and checkAllMethods hand the whole Java class to CacheGeneric for the same kind of test on every
 * field and method.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.reflect.CacheClass;

import java.io.Serializable;

public class SQLProcContext extends RegisteredObject implements Serializable {

   public SQLProcContext(CacheObject oref) throws CacheException {
      super(oref);
   }

   
   public SQLProcContext(Database db) throws CacheException {
      // db must be a SysDatabase, or the cast throws ClassCastException; a new server object of
      // this class is created and wrapped.
      super( ((SysDatabase)db).newCacheObject(CACHE_CLASS_NAME) );
   }

   private static String CACHE_CLASS_NAME = "%Library.SQLProcContext";
   public static String getCacheClassName() {
      return CACHE_CLASS_NAME;
   }
   public CacheClass getCacheClass() throws CacheException {
      return mInternal.getCacheClass();
   }

   public static void checkAllFieldsValid(Database db) throws CacheException {
      CacheGeneric.checkAllFieldsValid(db,CACHE_CLASS_NAME,SQLProcContext.class);
   }

   public static void checkAllMethods(Database db) throws CacheException {
      CacheGeneric.checkAllMethods(db,CACHE_CLASS_NAME,SQLProcContext.class);
   }

   /* property Message */
   public static void check_messageValid(Database db) throws CacheException {
      CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "Message", ii__message, jj__message, kk__message);
   }

   public String get_message() throws CacheException {
      // Reads pass ii, jj and 0; kk is used only by the setter and by the validity check.
      Dataholder _ret = mInternal.getProperty(ii__message, jj__message, 0,"Message");
      return _ret.getString();
   }
   public void set_message(String message) throws CacheException {
      Dataholder val = new Dataholder(message);
      mInternal.setProperty(ii__message,jj__message,kk__message, 0, "Message",val);
   }
   /**
    * These three values are shared by the getter, setter and check_messageValid, so changing one
    * changes all three uses and must still pass checkZobjValid for Message.
    */
   private static int ii__message = 1;
   private static int jj__message = 0;
   private static int kk__message = 1;

   /* property RowCount */
   public static void check_rowCountValid(Database db) throws CacheException {
      CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "RowCount", ii__rowCount, jj__rowCount, kk__rowCount);
   }

   public Integer get_rowCount() throws CacheException {
      Dataholder _ret = mInternal.getProperty(ii__rowCount, jj__rowCount, 0,"RowCount");
      return _ret.getInteger();
   }
   public void set_rowCount(Integer rowCount) throws CacheException {
      Dataholder val = new Dataholder(rowCount);
      mInternal.setProperty(ii__rowCount,jj__rowCount,kk__rowCount, 0, "RowCount",val);
   }
   /**
    * Same scheme as Message, with 2 for both ii and kk.
    */
   private static int ii__rowCount = 2;
   private static int jj__rowCount = 0;
   private static int kk__rowCount = 2;

   /* property SQLCode */
   public static void check_sQLCodeValid(Database db) throws CacheException {
      CacheGeneric.checkZobjValid(db,CACHE_CLASS_NAME, "SQLCode", ii__sQLCode, jj__sQLCode, kk__sQLCode);
   }

   public Integer get_sQLCode() throws CacheException {
      Dataholder _ret = mInternal.getProperty(ii__sQLCode, jj__sQLCode, 0,"SQLCode");
      return _ret.getInteger();
   }
   public void set_sQLCode(Integer sqlCode) throws CacheException {
      Dataholder val = new Dataholder(sqlCode);
      mInternal.setProperty(ii__sQLCode,jj__sQLCode,kk__sQLCode, 0, "SQLCode",val);
   }
   /**
    * Same scheme again, with 3 for both ii and kk.
    */
   private static int ii__sQLCode = 3;
   private static int jj__sQLCode = 0;
   private static int kk__sQLCode = 3;

}
