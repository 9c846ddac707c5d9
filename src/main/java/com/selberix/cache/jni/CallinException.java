/*
 * Exception for a failed native call-in, carrying the numeric error code and a message built from
 * the native ErrorMessage text. When that lookup itself fails, a fallback message is used instead.
 * When the logger's reference-count debug level is above zero, each instance prints its stack
 * trace to Logger.out as it is constructed.
 */
package com.selberix.cache.jni;

import com.selberix.objects.CacheException;
import com.selberix.objects.Logger;

import java.io.Serializable;

public class CallinException extends CacheException implements Serializable {
    /**
     * A failed lookup yields fallback text ending in the code, such as "#-7", so construction
     * still completes.
     */
    private static String getText(int errorCode) {
        try {
            return CacheJNI.ErrorMessage(errorCode);
        } catch (CallinException e) {
            return new String(new StringBuffer().append("Exception translating error code #").append(Integer.toString(errorCode)).toString());
        }
    }

    public CallinException(int errorCode) {
        super(new StringBuffer().append("Java->Cache Callin Error: ").append(getText(errorCode)).toString(), errorCode);
        if (Logger.getDebugReferenceCountLevel() > 0) {
            this.printStackTrace(Logger.out);
        }

    }

    public CallinException(String message, int errorCode) {
        super(new StringBuffer().append(message).append(" ").append(getText(errorCode)).toString(), errorCode);
        if (Logger.getDebugReferenceCountLevel() > 0) {
            this.printStackTrace(Logger.out);
        }

    }
}
