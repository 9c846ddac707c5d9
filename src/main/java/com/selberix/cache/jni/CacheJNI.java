/*
 * Static Java bindings to a native call-in interface that drives the server's argument stack. A
 * call is built in order: take the lock with getLock, push a target (method, property, class
 * method, routine or function), push its arguments, run it with the matching argument count, then
 * pop the result and call releaseLock. Wrappers that take a CacheExternalOref unwrap its integer
 * oref before calling the native method, and PopOref wraps a popped oref in a new
 * CacheExternalOref. isLoaded reports whether the native library is bound.
 */
package com.selberix.cache.jni;

import com.selberix.objects.CacheException;
import com.selberix.objects.ObjectClosedException;

public class CacheJNI {
    public static final int CACHE_TYPE_INT = 1;
    public static final int CACHE_TYPE_DOUBLE = 2;
    public static final int CACHE_TYPE_STRING = 3;
    public static final int CACHE_TYPE_OREF = 3;
    /**
     * Named negative error codes of the call-in interface.
     */
    public static final int CACHE_ERNORES = -13;
    public static final int CACHE_ERBADARG = -12;
    public static final int CACHE_ERRETTRUNC = -10;
    public static final int CACHE_ERUNKNOWN = -9;
    public static final int CACHE_ERRETTOOSMALL = -8;
    public static final int CACHE_ERNOCON = -7;
    public static final int CACHE_ERINTERRUPT = -6;
    public static final int CACHE_ERSTRTOOLONG = -3;

    /**
     * Empty entry point that does nothing.
     */
    public static void main(String[] args) {
    }

    /**
     * Returns false instead of throwing when the native method is not bound, so callers can test
     * for the library before making any other call here.
     */
    public static boolean isLoaded() {
        boolean loaded = false;

        try {
            loaded = native_isLoaded();
        } catch (UnsatisfiedLinkError e) {
            // native library not available
        }

        return loaded;
    }

    private static native boolean native_isLoaded();

    /**
     * Each call sequence in CacheExternalOref takes this lock first and releases it on both the
     * success and the failure path. The push, invoke and pop calls in between work on one shared
     * argument stack.
     */
    public static native void getLock();

    public static native boolean releaseLock();

    /**
     * The float is widened to double, so the server receives a double value.
     */
    public static void PushArg(float value) throws CallinException {
        PushArg((double)value);
    }

    public static native void PushArg(int value) throws CallinException;

    public static native void PushArg(double value) throws CallinException;

    /**
     * Only the integer oref is pushed, not the wrapper object.
     */
    public static void PushArg(CacheExternalOref oref) throws CallinException, ObjectClosedException {
        native_PushOref(oref.getOref());
    }

    protected static native void native_PushOref(int oref) throws CallinException, ObjectClosedException;

    public static native void PushArg(String value) throws CallinException, CacheException;

    public static native void PushGlobal(String name) throws CallinException, CacheException;

    public static native void PushGlobal(String name, String environment) throws CallinException, CacheException;

    public static void PushProperty(CacheExternalOref oref, String propertyName) throws CallinException, CacheException, ObjectClosedException {
        native_PushProperty(oref.getOref(), propertyName);
    }

    protected static native void native_PushProperty(int oref, String propertyName) throws CallinException, CacheException, ObjectClosedException;

    /**
     * The flag is passed through unchanged. CacheExternalOref uses 1 for a method that leaves a
     * value to pop and 0 for one that does not.
     */
    public static void PushMethod(CacheExternalOref oref, String methodName, int flag) throws CallinException, CacheException, ObjectClosedException {
        native_PushMethod(oref.getOref(), methodName, flag);
    }

    protected static native void native_PushMethod(int oref, String methodName, int flag) throws CallinException, CacheException, ObjectClosedException;

    public static native void PushClassMethod(String className, String methodName, int flag) throws CallinException, CacheException;

    public static native int PushRoutine(String routine) throws CacheException, CallinException;

    public static native int PushRoutine(String tag, String routine) throws CacheException, CallinException;

    public static native int PushRoutine(String tag, int offset, String environment, String routine) throws CacheException, CallinException;

    public static native int PushFunction(String routine) throws CacheException, CallinException;

    public static native int PushFunction(String tag, String routine) throws CacheException, CallinException;

    public static native int PushFunction(String tag, int offset, String environment, String routine) throws CacheException, CallinException;

    public static native void UnPop() throws CallinException;

    /**
     * Allocates a new CacheInternalArg for the native side to fill with the top value and its type
     * code.
     */
    public static CacheInternalArg Pop() throws CallinException {
        return native_pop(new CacheInternalArg());
    }

    protected static native CacheInternalArg native_pop(CacheInternalArg arg) throws CallinException;

    public static native int PopInt() throws CallinException;

    public static float PopFloat() throws CallinException {
        return (float)PopDouble();
    }

    public static native double PopDouble() throws CallinException;

    public static native String PopString() throws CallinException;

    /**
     * The wrapper is made with the protected int constructor, which does not call
     * IncrementOrefCount. That wrapper's finalize later closes the oref.
     */
    public static CacheExternalOref PopOref() throws CallinException {
        return new CacheExternalOref(native_PopOref());
    }

    protected static native int native_PopOref() throws CallinException;

    public static native void DoRoutine(int routineRef, int argCount) throws CallinException;

    public static native void DoFunction(int functionRef, int argCount) throws CallinException;

    public static native void CallFunction(int functionRef, int argCount) throws CallinException;

    public static native void InvokeClassMethod(int argCount) throws CallinException;

    /**
     * argCount is the number of PushArg calls made after the target, for example 1 for %DeleteId
     * with its id and 0 for %Save.
     */
    public static native void InvokeMethod(int argCount) throws CallinException;

    public static native void GetProperty() throws CallinException;

    public static native void SetProperty() throws CallinException;

    public static native void GetLocal(String name) throws CallinException, CacheException;

    public static native void SetLocal(String name) throws CallinException, CacheException;

    public static native void GetGlobal(int subscriptCount, int flag) throws CallinException;

    public static native void SetGlobal(int subscriptCount) throws CallinException;

    /**
     * Not public: CacheExternalOref uses these to add a reference when copying a wrapper and to
     * drop one on close or finalization.
     */
    protected static native void IncrementOrefCount(int oref) throws CallinException;

    protected static native void CloseOref(int oref) throws CallinException;

    public static native void Execute(String command) throws CallinException;

    public static native void Evaluate(String expression) throws CallinException;

    public static native String ErrorMessage(int errorCode) throws CallinException;

    /**
     * Callers see 3, the value of CACHE_TYPE_STRING, in place of 15. Other codes pass through
     * unchanged.
     */
    public static int TopArgType() throws CallinException {
        int argType = nativeTopArgType();
        // native type 15 is reported as type 3
        if (argType == 15) {
            argType = 3;
        }

        return argType;
    }

    protected static native int nativeTopArgType() throws CallinException;
}
