/*
 * Base for descriptions of server-side classes: maps each server class name to a Java class and
 * builds Java instances from server objects. The Java class name comes from a collection mapping
 * when the server version supports one. Otherwise it is the subclass's package plus the last
 * segment of the server name. The class is loaded once through the database's class loader,
 * optionally falling back to a generic Persistent, SerialObject or RegisteredObject class.
 * Instances are made through a constructor taking a CacheObject, after a one-time field check
 * against the server class.
 */
package com.selberix.cache;

import com.selberix.classes.CacheGeneric;
import com.selberix.classes.Persistent;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.InvalidMethodException;
import com.selberix.objects.Logger;
import com.selberix.objects.ObjectServerInfo;
import com.selberix.objects.Oid;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheMethod;
import com.selberix.objects.reflect.CacheQueryInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;

public abstract class AbstractCacheClass implements CacheClass {

	public AbstractCacheClass(String mTypeName) {
		this.mTypeName = mTypeName;
		mJavaClass = null;
	}

	public final String getName() {
		return mTypeName;
	}

	/**
	 * Computed on first call and cached. For example, type name "User.Person" with getJavaPackage
	 * returning "pkg" yields "pkg.Person" when no collection mapping applies.
	 */
	public final String getJavaClassName() throws CacheException {
		if (mJavaClassName == null) {
			mJavaClassName = getCollectionClassName();

			if (mJavaClassName == null) {
				String packageName = getJavaPackage();
				mJavaClassName = packageName + '.' + getShortName();
			}
		}

		return mJavaClassName;
	}

	/**
	 * Without fallback, a missing Java class throws CacheException. Once a class is set, both
	 * overloads return it regardless of the flag.
	 */
	public Class getJavaClass() throws CacheException {
		if (mJavaClass == null) {
			setJavaClass(getJavaClassName(), false);
		}

		return mJavaClass;
	}

	public Class getJavaClass(boolean fallback) throws CacheException {
		if (mJavaClass == null) {
			setJavaClass(getJavaClassName(), fallback);
		}

		return mJavaClass;
	}
	
	/**
	 * The Java class can be set only once, and a second call throws. With fallback, a class that
	 * is missing is replaced by Persistent, SerialObject or RegisteredObject, depending on the
	 * server class.
	 */
	public void setJavaClass(String javaName, boolean fallback) throws CacheException {
		if (mJavaClass != null) {
			throw new SystemError("Attempt to change java class name."); 
		}

		// The name is registered with the database before loading is attempted, so it is recorded
		// even when the class cannot be found.
		SysDatabase db = getDatabase();
		db.addClass(this, javaName);
		ClassLoader cl = db.getClassLoader();

			try {
				// initialize is false, so the class is loaded without running its static
				// initializers.
				mJavaClass = Class.forName(javaName, false, cl);
			}
			catch (ClassNotFoundException ex) {
				if (fallback == false) {
					throw new CacheException(ex,
											 "Unable to find Java class for Cache class " +
											 getName());
				}
				// Persistent is tested before serial, so a class matching both falls back to
				// Persistent. Fallback classes come from loadClass rather than the database loader
				// and are cached in statics shared by every instance.
				if (isPersistent()) {
					mJavaClass = cachedPersistentClass == null ? (cachedPersistentClass = loadClass("com.selberix.classes.Persistent")) : cachedPersistentClass;
				}
				else if (isSerial()) {
					mJavaClass = cachedSerialObjectClass == null ? (cachedSerialObjectClass = loadClass("com.selberix.classes.SerialObject")) : cachedSerialObjectClass;
				}
				else {
					mJavaClass = cachedRegisteredObjectClass == null ? (cachedRegisteredObjectClass = loadClass("com.selberix.classes.RegisteredObject")) : cachedRegisteredObjectClass;
				}
			}
	}

	/**
	 * The first call fixes the shared PERSISTENT_CLASS and SERIAL_CLASS from this database. The
	 * test then asks whether this class descends from it.
	 */
	public boolean isPersistent() throws CacheException {
		checkPersistentClass(getDatabase());

		return PERSISTENT_CLASS.isAssignableFrom(this);
	}

	public boolean isSerial() throws CacheException {
		checkPersistentClass(getDatabase());

		return SERIAL_CLASS.isAssignableFrom(this);
	}

	public boolean isJavaClassSet() {
		return (mJavaClass != null);
	}
		
	public Object openObject(Id instanceId) throws CacheException {
		return newInstance(getDatabase().openCacheObject(getName(), instanceId.toString()), true);
	}
	
	public Object openObject(Oid obj) throws CacheException {
		return newInstance(getDatabase().openCacheObject(getName(), obj.getData()), true);
	}

	/**
	 * Looks up an _open method taking a Database and exactly the runtime class of obj, since
	 * getMethod matches parameter types exactly. It invokes it with a null receiver, so the method
	 * must be static. Exceptions thrown inside _open are wrapped as CacheException; lookup and
	 * access failures become SystemError.
	 */
	private final Object open(Object obj) throws CacheException {
		Class jClass = getJavaClass();

		Class[] paramClasses = {
			 cachedDatabaseClass == null ? (cachedDatabaseClass = loadClass("com.selberix.objects.Database")) : cachedDatabaseClass,
			 obj.getClass()};
 
		Object[] params = {getDatabase(), obj};

		try {
			Method m = jClass.getMethod("_open", paramClasses);
			m.setAccessible(true); // will run even if the method is private or protected
			return m.invoke(null, params);
		} 
		catch (InvocationTargetException ex) {
			Throwable trg = ex.getTargetException();
			throw new CacheException(trg, "Exception during call to invoke of _open");
		} 
		catch (IllegalAccessException ex) {
			throw new SystemError(ex, "Exception during call to invoke of _open");
		} 
		catch (NoSuchMethodException ex) {
			throw new SystemError("Can not find method _open by " + obj.getClass().getName() + " in class " + jClass.getName());
		}
	}

	/**
	 * Creates a new server object under this class's name and wraps it, allowing fallback.
	 */
	public Object newInstance(String fullName) throws CacheException {
		return newInstance(getDatabase().newCacheObject(getName()), true);
	}

	public Object newInstance(CacheObject obj) throws CacheException {
		return newInstance(obj, true);
	}

	/**
	 * The constructor is looked up once and cached, so fallback only matters on the first call.
	 * Exceptions thrown by the constructor itself come back as CacheException.
	 */
	public Object newInstance(CacheObject obj, boolean fallback) throws CacheException {
		Constructor cons = getJavaConstructor(fallback);

		try {
			if (!mVerified) {
				verifyClass();
			}
			cons.setAccessible(true);
			return cons.newInstance(obj);
		} 
		catch (InvocationTargetException ex) {
			Throwable trg = ex.getTargetException();
			throw new CacheException(trg, "Exception during call to invoke of " + this);
		} 
		catch (IllegalAccessException ex) {
			throw new SystemError(ex, "Exception during call to invoke of " + this);
		} 
		catch (InstantiationException ex) {
			throw new SystemError(ex, "Exception during call to invoke of " + this);
		}
	}

	public final boolean isVerified() {
		return mVerified;
	}

	/**
	 * IllegalAccessException and SecurityException are only logged in debug mode, and the class is
	 * still marked verified. A CacheException from the check propagates before mVerified is set,
	 * so the next newInstance retries verification.
	 */
	public void verifyClass() throws CacheException {

		if (Logger.debugOn()) {
			Logger.out.println("Loading class " + getName() +"[" + getJavaClassName() + "]");
		}

		try {
			CacheGeneric.checkFieldsLimited(getDatabase(), getName(), getJavaClass());
		}
		catch (IllegalAccessException e) {
			if (Logger.debugOn()) {
				Logger.out.println("Exception occured while verifying class " + getName() + ". Class unverified.");
				e.printStackTrace(Logger.out);
			}
		}
		catch (SecurityException e) {
			if (Logger.debugOn()) {
				Logger.out.println("Exception occured while verifying class " + getName() + ". Class unverified.");
				e.printStackTrace(Logger.out);
			}
		}

		mVerified = true;
	}

	/**
	 * On a miss, the error lists every method with the same name. For example, looking up Save
	 * with parameter classes A and B yields "Method Save(A,B) not found in class X Possible
	 * variants are:" followed by one variant per line. Only when no method shares the name does
	 * the shorter message apply.
	 */
	public CacheMethod getMethod(String methodName, CacheClass[] parameters) throws CacheException {
		CacheMethod method = 
			getMethod(
			AbstractCacheMethod.constructSignature(
			methodName,
			Arrays.asList(parameters).iterator(),
			false));
		if (method != null) {
			return method;
		} 
		else {
			CacheMethod methods[] = getMethods();
			String list = "";

			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().equals(methodName)) {
					list += methods[i] + "\n";
				}
			}

			String msg;
			if (!list.equals("")) {
				String signature = methodName + "(";
				for (int i = 0; i < parameters.length; i++) {
					signature += parameters[i].getName();
					if (i < parameters.length - 1) {
						signature += ",";
					}
				}
				signature += ")";
				msg = "Method " + signature + " not found in class " + getName() + " Possible variants are: \n" + list;
			}
			else {
				msg = "No method with name " + methodName + " in class " + getName();
			}

			throw new InvalidMethodException(getDatabase(), getName(),
											 methodName, msg);
		}
	}

	/**
	 * Takes the last entry of getCacheSuperclasses; for a list [A, B] it returns B, and null for
	 * an empty list.
	 */
	public CacheClass getSuperclass() throws CacheException {
		CacheClass superclasses[] = getCacheSuperclasses();

		if (superclasses.length > 0) {
			return superclasses[superclasses.length - 1];
		}
		else {
			return null;
		}
	}

	/**
	 * Depth-first search: true if aClass or any of its ancestors equals this class by name. The
	 * recursion ends only when the superclass graph has no cycles.
	 */
	public boolean isAssignableFrom(CacheClass aClass) throws CacheException {
		if (this.equals(aClass)) {
			return true;
		}

		CacheClass superclasses[] = aClass.getCacheSuperclasses();

		for (int i = 0; i < superclasses.length; i++) {
			if (isAssignableFrom(superclasses[i])) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Equality depends only on the type name, so two descriptions of the same server class are
	 * equal even if they come from different databases.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof AbstractCacheClass)) {
			return false;
		}

		AbstractCacheClass acc = (AbstractCacheClass) o;

		return mTypeName.equals(acc.getName());
	}

	public String toString() {
		return getName();
	}

	/**
	 * "User.Person" gives "Person", and a name without a dot is returned whole.
	 */
	protected String getShortName() {
		int i = mTypeName.lastIndexOf('.');

		if (i < 0) {
			return mTypeName;
		} 
		
		return mTypeName.substring(i + 1);
	}

	/**
	 * Returns null on older servers and for persistent classes. Otherwise the four abstract
	 * collection classes are tested in order, and the first one this class descends from decides
	 * the Java class.
	 */
	protected String getCollectionClassName() throws CacheException {
		if (!serverUsesNewCollections()) {
			return null;
		}
		if (getDatabase().getCacheClass(com.selberix.classes.Persistent.getCacheClassName()).isAssignableFrom(this)) {
			return null;
		}
		else if (getDatabase().getCacheClass("%Collection.AbstractListOfDT").isAssignableFrom(this)) {
			return "com.selberix.classes.ListOfDataTypes";
		}
		else if (getDatabase().getCacheClass("%Collection.AbstractArrayOfDT").isAssignableFrom(this)) {
			return "com.selberix.classes.ArrayOfDataTypes";
		}
		else if (getDatabase().getCacheClass("%Collection.AbstractListOfObj").isAssignableFrom(this)) {
			return "com.selberix.classes.ListOfObjects";
		}
		else if (getDatabase().getCacheClass("%Collection.AbstractArrayOfObj").isAssignableFrom(this)) {
			return "com.selberix.classes.ArrayOfObjects";
		}
		return null;
	}

	/**
	 * Version 5.1 or later, or any major version above 5, counts as new; for example, 5.0 and 4.9
	 * give false, while 5.1 and 6.0 give true.
	 */
	private boolean serverUsesNewCollections() throws CacheException {
		ObjectServerInfo si = getDatabase().getServerInfo();
		if (si.getMajorObjectVersion() > 5) {
			return true;
		}
		else if (si.getMajorObjectVersion() < 5) {
			return false;
		}
		else if (si.getMinorObjectVersion() >= 1) {
			return true;
		}
		return false;
	}

	/**
	 * Requires a public constructor whose single parameter is exactly CacheObject; a missing one
	 * is reported as SystemError.
	 */
	private Constructor getJavaConstructor(boolean fallback) throws CacheException {
		if (mJavaConstructor == null) {
			try {
				mJavaConstructor =
				   getJavaClass(fallback).getConstructor(
								cachedCacheObjectClass == null ? (cachedCacheObjectClass = loadClass("com.selberix.cache.CacheObject")) : cachedCacheObjectClass);
			} 
			catch (NoSuchMethodException ex) {
				throw new SystemError(ex,
									  "Exception during call to invoke of " + this);
			}
		}

		return mJavaConstructor;
	}

	/**
	 * The fields are static, so they are set from the first database passed and then shared by all
	 * instances.
	 */
	protected static void checkPersistentClass(Database db) throws CacheException {
		if (PERSISTENT_CLASS == null) {
			PERSISTENT_CLASS = db.getCacheClass(Persistent.getCacheClassName());
		}

		if (SERIAL_CLASS == null) {
			SERIAL_CLASS = db.getCacheClass(SerialObject.getCacheClassName());
		}
	}

	/**
	 * Class objects loaded lazily by loadClass and reused by every instance.
	 */
	static Class cachedPersistentClass, cachedSerialObjectClass, cachedRegisteredObjectClass, cachedDatabaseClass, cachedCacheObjectClass;

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so callers need
	 * no throws clause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Supplies the database used for every server lookup, class registration and class loading
	 * here.
	 */
	protected abstract SysDatabase getDatabase();

	protected abstract String getJavaPackage() throws CacheException;

	public abstract void close();

	public abstract int getModifiers();

	public abstract CacheClass[] getCacheSuperclasses() throws CacheException;

	public abstract CacheQueryInfo getQuery(String aName) throws CacheException;

	public abstract CacheMethod getMethod(String signature) throws CacheException;

	public abstract CacheField getField(String aName) throws CacheException;

	public abstract Iterator getMethodSignatures() throws CacheException;

	public abstract Iterator getFieldNames() throws CacheException;

	public abstract CacheQueryInfo[] getQueries() throws CacheException;

	public abstract CacheMethod[] getMethods() throws CacheException;

	public abstract CacheField[] getFields() throws CacheException;

	protected String mTypeName = null;
	/**
	 * Set at most once by setJavaClass; a second attempt throws SystemError.
	 */
	private Class mJavaClass = null;
	private String mJavaClassName = null;
	private Constructor mJavaConstructor = null;
	private boolean mVerified = false;

	protected static CacheClass SERIAL_CLASS = null;
	protected static CacheClass PERSISTENT_CLASS = null;
}
