/*
 * Wraps a server object of class %Library.SerialObject and forwards calls to it: instance calls go
 * through mInternal and class calls go through the database. _open reopens an object from an Oid
 * and has the opened CacheObject build the Java instance. The three %GetSwizzleObject overloads
 * send zero, one or two arguments, and only the two-argument form reads a value back. The
 * LogicalToOdbc and OdbcToLogical wrappers send zero or one string argument and return the
 * server's result as a string.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Oid;
import com.selberix.objects.OidHolder;
import com.selberix.objects.reflect.CacheClass;

import java.io.Serializable;

/**
 * Java projection of %Library.SerialObject.
 */

public class SerialObject extends RegisteredObject implements Serializable {

   public SerialObject(CacheObject oref) throws CacheException {
      super(oref);
   }

   public SerialObject(Database db) throws CacheException {
      // db must be a SysDatabase, or the cast throws ClassCastException; a new server object of
      // this class is created and wrapped.
      super( ( (SysDatabase) db ).newCacheObject(CACHE_CLASS_NAME) );
   }
   
   public static RegisteredObject _open(Database db, Oid id) throws CacheException {
      SysDatabase tdb = (SysDatabase) db;
      // A null id throws NullPointerException here, before the database is contacted.
      CacheObject oc = tdb.openCacheObject(CACHE_CLASS_NAME, id.getData());
      Object jo  = oc.newJavaInstance();
      // The instance is cast only to RegisteredObject, so callers must not assume they get a
      // SerialObject.
      return (RegisteredObject) jo;
   }
   

   private static String CACHE_CLASS_NAME = "%Library.SerialObject";
   public static String getCacheClassName() {
      return CACHE_CLASS_NAME;
   }

   public CacheClass getCacheClass() throws CacheException {
      return mInternal.getCacheClass();
   }

   public static void checkAllFieldsValid(Database db) throws CacheException {
      CacheGeneric.checkAllFieldsValid(db,CACHE_CLASS_NAME,SerialObject.class);
   }

   public static void checkAllMethods(Database db) throws CacheException {
      CacheGeneric.checkAllMethods(db,CACHE_CLASS_NAME,SerialObject.class);
   }
   public void _getSwizzleObject() throws CacheException {
      Dataholder[] _args = new Dataholder[0];
      int[] _rets=new int[1];
      // _rets is left as zeros, and any result of the call is discarded.
      mInternal.runInstanceMethod("%GetSwizzleObject", _rets, _args, 3);
   }

   public void _getSwizzleObject(Integer isLocked) throws CacheException {
      Dataholder[] _args = new Dataholder[1];
      int[] _rets=new int[1];
      _args[0] = new Dataholder(isLocked);
      mInternal.runInstanceMethod("%GetSwizzleObject", _rets, _args, 3);
   }

   public void _getSwizzleObject(Integer isLocked, OidHolder oid) throws CacheException {
      Dataholder[] _args = new Dataholder[2];
      int[] _rets=new int[1];
      _args[0] = new Dataholder(isLocked);
      _args[1] = new Dataholder(oid.value);
      // Only this overload sets _rets[0]. After the call, element 1 of the returned array is read
      // as an Oid and stored into the holder, so oid is both sent and updated.
      _rets[0] = 2;
      Dataholder[] _ret = mInternal.runInstanceMethod("%GetSwizzleObject",_rets,_args,3);
      oid.set(_ret[1].getOid());
   }

   public static String _logicalToOdbc(Database db) throws CacheException {
      Dataholder[] _args = new Dataholder[0];
      // A class method call: no instance is involved, only the database, and the returned
      // Dataholder is read as a string.
      Dataholder _ret = db.runClassMethod(CACHE_CLASS_NAME, "LogicalToOdbc", _args, 0);
      return _ret.getString();
   }

   public static String _logicalToOdbc(Database db, String val) throws CacheException {
      Dataholder[] _args = new Dataholder[1];
      _args[0] = new Dataholder(val);
      Dataholder _ret = db.runClassMethod(CACHE_CLASS_NAME, "LogicalToOdbc", _args, 0);
      return _ret.getString();
   }

   public static String _odbcToLogical(Database db) throws CacheException {
      Dataholder[] _args = new Dataholder[0];
      Dataholder _ret = db.runClassMethod(CACHE_CLASS_NAME, "OdbcToLogical", _args, 0);
      return _ret.getString();
   }

   public static String _odbcToLogical(Database db, String val) throws CacheException {
      Dataholder[] _args = new Dataholder[1];
      _args[0] = new Dataholder(val);
      // Mirror of the one-argument _logicalToOdbc, calling OdbcToLogical with the same
      // single-string argument list.
      Dataholder _ret = db.runClassMethod(CACHE_CLASS_NAME, "OdbcToLogical", _args, 0);
      return _ret.getString();
   }
}
