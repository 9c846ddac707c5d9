/*
 * Base Java wrapper for server objects, holding the CacheObject proxy in the inherited mInternal.
 * It exposes the server's object methods by name, such as %ClassName, %ConstructClone, %IsModified
 * and %ValidateObject. Each call packs its arguments into a Dataholder array, runs the method on
 * the proxy (or as a class method, for %IsA) and unpacks the result. Objects returned by the
 * server become Java instances through newJavaInstance.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.StringHolder;
import com.selberix.objects.reflect.CacheClass;

import java.io.Serializable;

public class RegisteredObject extends CacheRootObject implements Serializable {

    private static String CACHE_CLASS_NAME = "%Library.RegisteredObject";
    /**
     * Holds the Class object for this type once class$ has looked it up; checkAllFieldsValid and
     * checkAllMethods share it.
     */
    static Class class$com$selberix$classes$RegisteredObject;

    public RegisteredObject(CacheObject c) throws CacheException {
        super(c);
    }

    public RegisteredObject(Database db) throws CacheException {
        // Creates a new server object of CACHE_CLASS_NAME; the Database must be a SysDatabase.
        super(((SysDatabase) db).newCacheObject(CACHE_CLASS_NAME));
    }

    public static String getCacheClassName() {
        return CACHE_CLASS_NAME;
    }

    public CacheClass getCacheClass() throws CacheException {
        return mInternal.getCacheClass();
    }


    public final String getZRef() throws CacheException {
        int oref = getOref();
        String name = getCacheClass().getName();
        return String.valueOf(oref) + "@" + name;
    }


    public static void checkAllFieldsValid(Database database) throws CacheException {
        // The Class argument is looked up on first use and then reused from the static field.
        CacheGeneric.checkAllFieldsValid(database, CACHE_CLASS_NAME, class$com$selberix$classes$RegisteredObject == null ? (class$com$selberix$classes$RegisteredObject = class$("com.selberix.classes.RegisteredObject")) : class$com$selberix$classes$RegisteredObject);
    }

    public static void checkAllMethods(Database database) throws CacheException {
        CacheGeneric.checkAllMethods(database, CACHE_CLASS_NAME, class$com$selberix$classes$RegisteredObject == null ? (class$com$selberix$classes$RegisteredObject = class$("com.selberix.classes.RegisteredObject")) : class$com$selberix$classes$RegisteredObject);
    }

    public String _className() throws CacheException {
        Dataholder params[] = new Dataholder[0];
        Dataholder dataholder = mInternal.runInstanceMethod("%ClassName", params, 0);
        return dataholder.getString();
    }

    /**
     * The flag goes to %ClassName unchanged, while the zero-argument form sends no parameters.
     */
    public String _className(Boolean fullName) throws CacheException {
        Dataholder params[] = new Dataholder[1];
        params[0] = new Dataholder(fullName);
        Dataholder dataholder = mInternal.runInstanceMethod("%ClassName", params, 0);
        return dataholder.getString();
    }

    public static RegisteredObject _constructClone(Database database, RegisteredObject object) throws CacheException {
        // Makes a shallow clone with a holder that starts at null.
        StringHolder holder = new StringHolder(null);
        return object.constructClone(false, holder);
    }

    public RegisteredObject _constructClone() throws CacheException {
        return constructClone();
    }

    public RegisteredObject constructClone() throws CacheException {
        StringHolder holder = new StringHolder(null);
        return constructClone(false, holder);
    }

    public static RegisteredObject _constructClone(Database database, RegisteredObject object, Boolean deep, StringHolder holder) throws CacheException {
        // A null deep flag counts as false.
        return object.constructClone(deep != null && deep.booleanValue(), holder);
    }

    /**
     * Sends deep and holder.value to %ConstructClone and reads two results: results[0] is the
     * clone and results[1] the updated by-reference argument. That argument is written back into
     * holder before the clone is checked, so holder changes even when null is returned.
     */
    public RegisteredObject constructClone(boolean deep, StringHolder holder) throws CacheException {
        Dataholder params[] = new Dataholder[2];
        params[0] = new Dataholder(deep);
        params[1] = new Dataholder(holder.value);
        // the second argument is passed by reference
        int byRefIndexes[] = new int[1];
        // The position counts from one, so 2 names params[1].
        byRefIndexes[0] = 2;
        Dataholder results[] = mInternal.runInstanceMethod("%ConstructClone", byRefIndexes, params, 1);
        holder.set(results[1].getString());
        CacheObject cacheObject = results[0].getCacheObject();
        if(cacheObject==null)
            return null;
        return (RegisteredObject) cacheObject.newJavaInstance();
    }

    public static Integer _isA(Database database, String className) throws CacheException {
        Dataholder params[] = new Dataholder[1];
        params[0] = new Dataholder(className);
        // %IsA runs as a class method of CACHE_CLASS_NAME, not on an instance.
        Dataholder dataholder = database.runClassMethod(CACHE_CLASS_NAME, "%IsA", params, 0);
        return dataholder.getInteger();
    }

    public Integer _isModified() throws CacheException {
        Dataholder params[] = new Dataholder[0];
        Dataholder dataholder = mInternal.runInstanceMethod("%IsModified", params, 0);
        return dataholder.getInteger();
    }

    public void _normalizeObject() throws CacheException {
        Dataholder params[] = new Dataholder[0];
        mInternal.runInstanceMethod("%NormalizeObject", params, 3);
    }

    public String _packageName() throws CacheException {
        Dataholder params[] = new Dataholder[0];
        Dataholder dataholder = mInternal.runInstanceMethod("%PackageName", params, 0);
        return dataholder.getString();
    }

    public void _validateObject() throws CacheException {
        Dataholder params[] = new Dataholder[0];
        mInternal.runInstanceMethod("%ValidateObject", params, 3);
    }

    public void _validateObject(Integer flags) throws CacheException {
        Dataholder params[] = new Dataholder[1];
        params[0] = new Dataholder(flags);
        mInternal.runInstanceMethod("%ValidateObject", params, 3);
    }

    /**
     * Resolves a class by name, turning a missing class into NoClassDefFoundError.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
