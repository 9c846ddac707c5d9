package com.selberix.objects;

import java.io.Serializable;

/** Not intended to be instantiated in custom code.
*  Thrown for an invalid property of a Cache class.
*<p>
*
*/
public class InvalidPropertyException extends InvalidClassException implements Serializable
{
    /**
     * Field pairs: mII and mJJ are Java-side indexes, mRealII and mRealJJ the Cache-side ones.
     */
    private int mII;
    private int mJJ;
    private int mRealII;
    private int mRealJJ;
    private String mPropertyName;

    /** Creates new <code>InvalidPropertyException</code> object with error message linked to Cache
    *   class name and property name.
    *
    *  @param className Cache class name.
    *  @param pname Property name.
    *  @param msg Error description.
    */
    public InvalidPropertyException(Database db, String className, String pname,
                                    int i1, int i2, int j1, int j2, String msg)
    {
        // The constructor order is i1, i2, j1, j2, so i2 is stored as the Cache-side ii, not as
        // jj.
        super(db, className, msg);
        mPropertyName = pname;
        mII = i1;
        mJJ = j1;
        mRealII = i2;
        mRealJJ = j2;
    }

    /** Creates new <code>InvalidPropertyException</code> object with default error message and
    *   specified Cache class name and property name.
    *
    *  @param className Cache class name.
    *  @param pName Cache property name.
    *  @param i1 ii index on java side.
    *  @param i2 ii index on Cache side.
    *  @param j1 jj index on java side.
    *  @param j2 jj index on Cache side.
    */
    public InvalidPropertyException(Database db, String className, String pName, int i1, int i2, int j1, int j2)
    {
        // The default message lists the Java ii and jj first, then the Cache values, for
        // comparison.
        this(db, className, pName, i1, i2, j1, j2, "Invalid property " + pName + " in class "
        + className +". ZObj indexes in Java: ii = " + i1 + ", jj = " + j1 +  "; in Cache: ii = " + i2 + ", jj = " + j2);
    }

    public int getJavaSideII()    {  return mII;  }
    public int getJavaSideJJ()    {  return mJJ;  }
    public int getCacheSideII()   {  return mRealII;  }
    public int getCacheSideJJ()   {  return mRealJJ;  }
    public String getPropertyName() { return mPropertyName;  }
}
