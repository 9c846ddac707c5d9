package com.selberix.cache.jni;

/**
 * Filled in by the native pop. An int is type -1 and a string is any type >= 0. The double and
 * oref tests depend on the two static codes, which main sets from the native side.
 */
public class CacheInternalArg {
    private static int doubletype;
    private static int oreftype;
    private int type;
    private int data32;
    private long data64;
    private int rtnflag;

    public boolean isInt() {
        return this.type == -1;
    }

    public boolean isDouble() {
        return this.type <= doubletype;
    }

    public boolean isOref() {
        return this.type == oreftype;
    }

    public boolean isString() {
        return this.type >= 0;
    }

    public native int getInt();

    public native double getDouble();

    public native String getString();

    public native int getOref();

    private native void iniCacheInternalArgData();

    /**
     * Entry point the host runs once the natives are bound: it sets the double and oref codes.
     */
    public static void main(String[] args) {
        new CacheInternalArg().iniCacheInternalArgData();
    }
}
