package com.selberix.objects;

/**
* class <code>CacheRunTimeException</code> is needed to redefine
* behavior of getRealCause() method of runtime exceptions generated 
* inside user's code.
*/
public class CacheRunTimeException extends RuntimeException implements java.io.Serializable {
    /**
     * getRealCause returns this so callers can recover the checked CacheException.
     */
    CacheException mSource;

    public CacheRunTimeException(CacheException source) {
        mSource = source;
    }

    public CacheException getRealCause() {
        return mSource;
    }

    /**
     * The message comes only from the wrapped exception, so source must not be null.
     */
    public String getMessage(){
        return mSource.getMessage();
    }

    public void printFullTrace(java.io.Writer s) {
        mSource.printFullTrace(s);
    }
}
