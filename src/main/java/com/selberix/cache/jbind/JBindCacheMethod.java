package com.selberix.cache.jbind;

import com.selberix.cache.AbstractCacheMethod;
import com.selberix.cache.Dataholder;
import com.selberix.cache.GeneralCacheDescription;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.reflect.CacheArgument;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheModifier;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A method of a server class in a JBindDatabase, built by MethodIterator from one record of the
 * class's method list.
 *
 * <p>
 * The record, as MethodIterator reads it: bool static (CacheModifier.STATIC), string name, string
 * return type (server class name, "" when the method returns nothing), bool literal return
 * (CacheModifier.LITERAL), [bool server only (CacheModifier.SERVER_ONLY), reflection version 3 and
 * later], string Java return type name ("" when none), int number of arguments, then one record
 * per argument, read here: string name, string type (server class name), int modifiers
 * (CacheModifier bits: BY_REFERENCE 2, HAS_DEFAULT_VALUE 4, LITERAL 16 for a datatype argument),
 * string default value. MethodIterator sets the three flags with the java.lang.reflect.Modifier
 * constants PUBLIC, FINAL and SYNCHRONIZED, which have the values of STATIC, LITERAL and
 * SERVER_ONLY.
 */
class JBindCacheMethod extends AbstractCacheMethod {

  private final JBindDatabase mDB;
  private final CacheArgument[] mArguments;

  /**
   * Reads the nargs argument records from the list's read position.
   */
  JBindCacheMethod(JBindDatabase db, CacheClass cls, String name, String returnType, String javaReturnType,
    int nargs, Object sysList) throws SQLException {
    super(cls, returnType, javaReturnType, name);
    mDB = db;
    mArguments = new CacheArgument[nargs];
    // The four reads per argument must stay in record order: name, type, modifiers, default value.
    // Each read moves the list's read position, so after the loop the list stands just past the
    // last argument record.
    for (int i = 0; i < nargs; i++) {
      String argName = SysListProxy.getString(sysList);
      String argType = SysListProxy.getString(sysList);
      int modifiers = SysListProxy.getInteger(sysList);
      String defaultValue = SysListProxy.getString(sysList);
      mArguments[i] = new Argument(db, argName, argType, modifiers, defaultValue);
    }
    // An empty return type name means the method returns nothing, so RETURNS_VALUE is set only for
    // a non-empty one.
    if (mReturnType.length() > 0)
      mModifiers |= CacheModifier.RETURNS_VALUE;
  }

  /**
   * Bits are only ever added, never cleared, so setting the same flag twice changes nothing.
   */
  void setModifier(int modifier) {
    mModifiers |= modifier;
  }

  protected Database getDatabase() {
    return mDB;
  }

  /**
   * Oref 0, as invoke sends for no object, runs the method as a class method.
   */
  protected Dataholder[] runMethodLow(int oref, String className, String methodName, int[] refIndexes,
    Dataholder[] args, int returnKind) throws CacheException {
    // Any oref other than 0, negative ones included, is passed on unchanged.
    return mDB.runMethod(oref == 0 ? -1 : oref, className, methodName, refIndexes, args, returnKind);
  }

  public Iterator getArgumentIterator() {
    // The iterator runs over a fixed-size view of the array, so its remove throws
    // UnsupportedOperationException.
    return Arrays.asList(mArguments).iterator();
  }

  public CacheArgument[] getArgumentTypes() {
    // Callers get a new array, so changing its slots leaves this method's arguments as they are;
    // the Argument objects themselves are shared.
    return mArguments.clone();
  }

  /**
   * Null for a method that returns nothing.
   */
  public CacheClass getReturnType() throws CacheException {
    // The class is looked up on each call.
    return mReturnType.length() == 0 ? null : mDB.getCacheClass(mReturnType);
  }

  private static class Argument extends GeneralCacheDescription {
    Argument(JBindDatabase db, String name, String type, int modifiers, String defaultValue) {
      mDB = db;
      mName = name;
      mTypeName = type;
      mModifier = modifiers;
      mDefaultValue = defaultValue;
    }
  }
}
