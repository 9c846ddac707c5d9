package com.selberix.cache.jni;

import com.selberix.cache.AbstractCacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheClass;

/**
 * Wraps an integer object reference held by the native callin layer. Each native sequence below
 * runs between CacheJNI.getLock and releaseLock.
 */
public class CacheExternalOref extends AbstractCacheObject {
    /**
     * Marker value for a reference that is not open. The oref (the parent's) starts at this value.
     */
    static final int CLOSED_OREF = -123;
    private Object mUserData = null;
    private int mOrefBeforeClose = 0;
    private int mCount = -1;
    private int mOnHold = 0;
    private Oid mOid = null;

    public CacheExternalOref() throws CacheException {
        super((Database)null, "", CLOSED_OREF);
        // The parent keeps the oref and has no setter, so the value init() returns is not stored:
        // the reference remains CLOSED_OREF.
        this.init();
    }

    public CacheExternalOref(CacheExternalOref oref) throws CacheException {
        super((Database)null, "", oref.getOref());
        // incrementRefCount swallows a CallinException, so there is no failure to pass on.
        this.incrementRefCount();
    }

    protected CacheExternalOref(int oref) {
        super((Database)null, "", oref);
    }

    /**
     * Pushes %Id with flag 1, invokes it with no arguments and pops a string. The lock is released
     * on both the normal path and the CallinException path.
     */
    private Id getIdInternal() throws CacheException {
        try {
            CacheJNI.getLock();
            CacheJNI.native_PushMethod(this.getOref(), "%Id", 1);
            CacheJNI.InvokeMethod(0);
            String id = CacheJNI.PopString();
            CacheJNI.releaseLock();
            return new Id(id);
        } catch (CacheException e) {
            CacheJNI.releaseLock();
            throw e;
        }
    }

    /**
     * Runs %DeleteId with the object's id on the object and pops its status as an integer. A status
     * other than 1 raises a CacheException.
     */
    public void delete() throws CacheException {
        String id = this.getId().toString();
        int status;
        try {
            CacheJNI.getLock();
            CacheJNI.native_PushMethod(this.getOref(), "%DeleteId", 1);
            CacheJNI.PushArg(id);
            CacheJNI.InvokeMethod(1);
            status = CacheJNI.PopInt();
            CacheJNI.releaseLock();
        } catch (CacheException e) {
            CacheJNI.releaseLock();
            throw e;
        }

        if (status != 1) {
            throw new CacheException("Failed to delete object with ID " + id);
        }
    }

    /**
     * Only the property name is used; the value is popped as a string.
     */
    public Dataholder getProperty(int propertyIndex, int type, int flags, String propertyName) throws CacheException {
        try {
            CacheJNI.getLock();
            CacheJNI.native_PushProperty(this.getOref(), propertyName);
            CacheJNI.GetProperty();
            Dataholder value = new Dataholder(CacheJNI.PopString());
            CacheJNI.releaseLock();
            return value;
        } catch (CacheException e) {
            CacheJNI.releaseLock();
            throw e;
        }
    }

    /**
     * Only the property name and the value are used; the value is pushed as a string.
     */
    public void setProperty(int propertyIndex, int type, int flags, int extra, String propertyName, Dataholder value) throws CacheException {
        try {
            CacheJNI.getLock();
            CacheJNI.native_PushProperty(this.getOref(), propertyName);
            CacheJNI.PushArg(value.getString());
            CacheJNI.SetProperty();
            CacheJNI.releaseLock();
        } catch (CacheException e) {
            CacheJNI.releaseLock();
            throw e;
        }
    }

    private Oid getOidInternal() throws CacheException {
        try {
            CacheJNI.getLock();
            CacheJNI.native_PushMethod(this.getOref(), "%Oid", 1);
            CacheJNI.InvokeMethod(0);
            String oid = CacheJNI.PopString();
            CacheJNI.releaseLock();
            return new Oid(oid);
        } catch (CacheException e) {
            CacheJNI.releaseLock();
            throw e;
        }
    }

    /**
     * Returns the %Save status popped as an integer: 1 when saved, 0 when the server refused.
     */
    public int save() throws CacheException {
        try {
            CacheJNI.getLock();
            CacheJNI.native_PushMethod(this.getOref(), "%Save", 1);
            CacheJNI.InvokeMethod(0);
            int status = CacheJNI.PopInt();
            CacheJNI.releaseLock();
            return status;
        } catch (CacheException e) {
            CacheJNI.releaseLock();
            throw e;
        }
    }

    /**
     * The call-in passes arguments by value only: the first element holds the method's value, and
     * the elements for refArgs stay null.
     */
    public Dataholder[] runInstanceMethod(String methodName, int[] refArgs, Dataholder[] args, int methodType) throws CacheException {
        Dataholder[] results = new Dataholder[refArgs.length + 1];
        results[0] = this.runInstanceMethod(methodName, args, methodType);
        return results;
    }

    public Dataholder runInstanceMethod(String methodName, Dataholder[] args, int methodType) throws CacheException {
        try {
            CacheJNI.getLock();
            // methodType 3 pushes with flag 0. Every other type pushes with flag 1.
            if (methodType == 3) {
                CacheJNI.native_PushMethod(this.getOref(), methodName, 0);
            } else {
                CacheJNI.native_PushMethod(this.getOref(), methodName, 1);
            }

            int length = args.length;

            for(int i = 0; i < length; ++i) {
                CacheJNI.PushArg(args[i].getString());
            }

            CacheJNI.InvokeMethod(length);
            // Only a method pushed with flag 1 leaves a value, which is popped as a string.
            Dataholder result = methodType == 3 ? null : new Dataholder(CacheJNI.PopString());
            CacheJNI.releaseLock();
            return result;
        } catch (CacheException e) {
            CacheJNI.releaseLock();
            throw e;
        }
    }

    /**
     * Asks the server for the full class name only while mCacheClass is null, and stores it in
     * mTypeName (getTypeName). The value returned is mCacheClass as it stands: null unless
     * setCacheClass was called, since an in-process object has no database to look the class up.
     */
    public CacheClass getCacheClass() throws CacheException {
        if (this.mCacheClass == null) {
            try {
                CacheJNI.getLock();
                CacheJNI.native_PushMethod(this.getOref(), "%ClassName", 1);
                CacheJNI.PushArg(1);
                CacheJNI.InvokeMethod(1);
                String className = CacheJNI.PopString();
                CacheJNI.releaseLock();
                this.mTypeName = className;
            } catch (CacheException e) {
                CacheJNI.releaseLock();
                throw e;
            }
        }

        return this.mCacheClass;
    }

    public void setCacheClass(CacheClass cacheClass) throws CacheException {
        // Once set, the class can only be set again to an equal class. Anything else raises
        // SystemError.
        if (this.mCacheClass != null && !this.mCacheClass.equals(cacheClass)) {
            throw new SystemError("Attempt to replace CacheClass");
        } else {
            this.mCacheClass = cacheClass;
            this.mTypeName = this.mCacheClass.getName();
        }
    }

    /**
     * A CacheException from the increment is swallowed, so the lock is always released.
     */
    protected void incrementRefCount() throws CallinException {
        CacheJNI.getLock();

        try {
            CacheJNI.IncrementOrefCount(this.getOref());
        } catch (CacheException e) {
        }

        CacheJNI.releaseLock();
    }

    /**
     * Closes the server reference when the wrapper is collected. Callin errors, and the closed
     * error of a wrapper that was never opened or was closed, are ignored so finalization does not
     * throw them.
     */
    protected void finalize() throws Throwable {
        CacheJNI.getLock();

        try {
            CacheJNI.CloseOref(this.getOref());
        } catch (CacheException e) {
        }

        CacheJNI.releaseLock();
    }

    /**
     * Releases the server reference. forceClose then marks the wrapper closed (removeFromMap), so
     * finalize does not release it again.
     */
    protected void close() throws CacheException {
        try {
            CacheJNI.getLock();
            CacheJNI.CloseOref(this.getOref());
            CacheJNI.releaseLock();
        } catch (CacheException e) {
            CacheJNI.releaseLock();
            throw e;
        }
    }

    /**
     * An in-process object is in no reference map: it is only marked closed.
     */
    protected void removeFromMap() throws CacheException {
        this.setOrefClosed();
    }

    protected int init() throws CacheException {
        return -123;
    }

    protected int init(String typeName, boolean flag) throws CacheException {
        return this.init();
    }
}
