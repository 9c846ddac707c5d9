package com.selberix.cache.jni;

import com.selberix.cache.AbstractCacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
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
     * Marker value for a reference that is not open. mRef starts at this value.
     */
    static final int CLOSED_OREF = -123;
    protected SysDatabase mDB;
    protected String mTypeName;
    private int mRef = -123;
    protected int mServerSideReferences = 0;
    protected CacheClass mCacheClass = null;
    private Object mUserData = null;
    private int mOrefBeforeClose = 0;
    private int mCount = -1;
    private int mOnHold = 0;
    private Oid mOid = null;

    public CacheExternalOref() throws CacheException {
        super((Database)null, "", 0);
        // With the init() shown here, the reference remains CLOSED_OREF.
        this.mRef = this.init();
    }

    public CacheExternalOref(CacheExternalOref oref) throws CacheException {
        super((Database)null, "", oref.mRef);

        try {
            this.incrementRefCount();
        } catch (CallinException e) {
            // Marks this wrapper closed before passing the failure on.
            this.mRef = -123;
            throw e;
        }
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
            CacheJNI.native_PushMethod(this.mRef, "%Id", 1);
            CacheJNI.InvokeMethod(0);
            String id = CacheJNI.PopString();
            CacheJNI.releaseLock();
            return new Id(id);
        } catch (CallinException e) {
            CacheJNI.releaseLock();
            throw e;
        }
    }

    public void delete() throws CacheException {
    }

    public Dataholder getProperty(int propertyIndex, int type, int flags, String propertyName) throws CacheException {
        return null;
    }

    public void setProperty(int propertyIndex, int type, int flags, int extra, String propertyName, Dataholder value) throws CacheException {
    }

    private Oid getOidInternal() throws CacheException {
        try {
            CacheJNI.getLock();
            CacheJNI.native_PushMethod(this.mRef, "%Oid", 1);
            CacheJNI.InvokeMethod(0);
            String oid = CacheJNI.PopString();
            CacheJNI.releaseLock();
            return new Oid(oid);
        } catch (CallinException e) {
            CacheJNI.releaseLock();
            throw e;
        }
    }

    /**
     * The %Save result is popped so the native stack stays balanced, but its value is discarded.
     * On success this always returns 1.
     */
    public int save() throws CacheException {
        try {
            CacheJNI.getLock();
            CacheJNI.native_PushMethod(this.mRef, "%Save", 1);
            CacheJNI.InvokeMethod(0);
            CacheJNI.PopInt();
            CacheJNI.releaseLock();
            return 1;
        } catch (CallinException e) {
            CacheJNI.releaseLock();
            throw e;
        }
    }

    public Dataholder[] runInstanceMethod(String methodName, int[] refArgs, Dataholder[] args, int methodType) throws CacheException {
        return null;
    }

    public Dataholder runInstanceMethod(String methodName, Dataholder[] args, int methodType) throws CacheException {
        try {
            CacheJNI.getLock();
            // methodType 3 pushes with flag 0. Every other type pushes with flag 1.
            if (methodType == 3) {
                CacheJNI.native_PushMethod(this.mRef, methodName, 0);
            } else {
                CacheJNI.native_PushMethod(this.mRef, methodName, 1);
            }

            int length = args.length;

            for(int i = 0; i < length; ++i) {
            }

            // Invoked with an argument count of 0.
            CacheJNI.InvokeMethod(0);
            CacheJNI.releaseLock();
            return null;
        } catch (CallinException e) {
            CacheJNI.releaseLock();
            throw e;
        }
    }

    /**
     * Asks the server for the class name only while mCacheClass is null, and stores it in
     * mTypeName. The value returned is mCacheClass as it stands, which can still be null.
     */
    public CacheClass getCacheClass() throws CacheException {
        if (this.mCacheClass == null) {
            try {
                CacheJNI.getLock();
                CacheJNI.native_PushMethod(this.mRef, "%ClassName", 1);
                CacheJNI.InvokeMethod(0);
                String className = CacheJNI.PopString();
                CacheJNI.releaseLock();
                this.mTypeName = className;
            } catch (CallinException e) {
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
     * A CallinException from the native increment is swallowed, so the lock is always released.
     */
    protected void incrementRefCount() throws CallinException {
        CacheJNI.getLock();

        try {
            CacheJNI.IncrementOrefCount(this.mRef);
        } catch (CallinException e) {
        }

        CacheJNI.releaseLock();
    }

    /**
     * Closes the server reference when the wrapper is collected. Callin errors are ignored so
     * finalization does not throw them.
     */
    protected void finalize() throws Throwable {
        CacheJNI.getLock();

        try {
            CacheJNI.CloseOref(this.mRef);
        } catch (CallinException e) {
        }

        CacheJNI.releaseLock();
    }

    protected void close() throws CacheException {
    }

    protected int init() throws CacheException {
        return -123;
    }

    protected int init(String typeName, boolean flag) throws CacheException {
        return this.init();
    }
}
