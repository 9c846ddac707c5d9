package com.selberix.objects;

import java.io.Serializable;

/** Not intended to be instantiated in custom code.
*  Thrown for an invalid method of a Cache class.
*
*
*/
public class InvalidMethodException extends InvalidClassException implements Serializable
{
    private String mMethodName;

    /** Creates new <code>InvalidMethodException</code> object with error message linked to
    *   specified Cache class name and method name.
    *
    *  @param className Cache class name.
    *  @param mName Name of the method which is causing an exception.
    *  @param msg Error description.
    */
    public InvalidMethodException(Database db, String className, String mName, String msg)
    {
        super(db, className, msg);
        mMethodName = mName;
    }
    
    /** Creates new <code>InvalidMethodException</code> object with default error message and 
    * specified class name.
    *  @param className Cache class name.
    *  @param mName Cache method name.
    */
    public InvalidMethodException(Database db, String className, String mName)
    {
        // The text reads "Invalid Method + name" with a literal plus sign.
        this(db, className, mName, "Invalid Method + " + mName + " in Cache class " + className);
    }

    /** Returns name of the method this exception has been thrown from.
    * 	@return method name
    */
    public String getMethodName()
    {
        return mMethodName;
    }
}
