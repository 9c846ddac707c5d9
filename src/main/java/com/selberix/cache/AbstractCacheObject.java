package com.selberix.cache;

import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Logger;
import com.selberix.objects.ObjectClosedException;
import com.selberix.objects.Oid;
import com.selberix.objects.ReferenceCountingException;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheClass;

/**
 * @undoc
 * 
 *      Implementation of the CacheObject interface.
 */
public abstract class AbstractCacheObject
    implements
        CacheObject
{

    /**
     * Value of oref assigned to closed objects
     */
    static final int      CLOSED_OREF = -123;
    /** Database this object belongs to */
    protected SysDatabase mDB;
    /**
     * Overwritten by getCacheClass and setCacheClass with the server class name.
     */
    protected String      mTypeName;

    /** ID of the Java object: same as Oref of the Cache instance. */
    private int        mRef              = CLOSED_OREF;
    /**
     * Number of references to this objects existing on the Cache (server) side.
     * When this number drops to zero this object need to be freed.
     * 
     * Usually this is not needed on the Java (client) side but for XML based
     * interface where the Java counterpart of the object can be recreated.
     */
    protected int      mServerSideReferences = 0;

    /** Link to the CacheClass of the Java object */
    protected CacheClass  mCacheClass       = null;

    /**
     * User object. Could be associated with the object using methods
     * setUserData() and getUserData().
     */
    private Object        mUserData         = null;

    /**
     * Shows previous oref of closed object. This value used in exceptions: when
     * report on attempt to access closed object it with this number
     */
    private int        mOrefBeforeClose  = 0;

    /** Local reference count */
    private int        mCount            = -1;

    /** The Oid of this instance */
    private Oid           mOid              = null;

    /**
     * Constructs a java representation of an object.
     * 
     * <p>
     * The oref has to be a valid oref in the associated database.
     * 
     * 
     */
    protected AbstractCacheObject(Database database, String typeName, int oref)
    {
        mDB = (SysDatabase) database;
        mTypeName = typeName;
        // The oref is stored unchecked. It must already be valid in this database.
        mRef = oref;
    }

    /**
     * Returns the type name of this object
     */
    public String getTypeName()
    {
        return mTypeName;
    }

    /**
     * Returns the database containing this object.
     * 
     * 
     */
    public SysDatabase getDatabase()
    {
        return mDB;
    }

    /**
     * Returns an integer reference to this instance.
     * 
     * <p>
     * This is used for actually invoking methods on the database.
     * 
     */
    public final int getOref()
        throws ObjectClosedException
    {
        // A closed object reports its oref from before the close.
        if (mRef == CLOSED_OREF)
            throw new ObjectClosedException(this, mOrefBeforeClose);
        else
            return mRef;
    }

    /**
     * Returns an integer reference to this instance.
     * 
     * We need this private method for those operations with oref that do not
     * check whether the object is closed.
     */
    protected final int getOrefForced()
        throws ObjectClosedException
    {
        // After close this still yields the last oref. It throws only when no positive oref was
        // ever recorded.
        if (mRef == CLOSED_OREF)
            if (mOrefBeforeClose > 0)
                return mOrefBeforeClose;
            else
                throw new ObjectClosedException(this, "Attempt to access object that was never opened");
        else
            return mRef;
    }

    /**
     * Returns the id of the instance with and returns an id object for it.
     * 
     * <p>
     * The id is unique within a class and defines the instance in relation to
     * other instances of the same class.
     * 
     * 
     */
    private Id getIdInternal()
        throws CacheException
    {
        Dataholder rs = this.runInstanceMethod("%Id", new Dataholder[0], 0);
        return new Id(rs.getString());
    }

    /**
     * Whether the Oid is already acquired
     * 
     */
    protected boolean isOidSet()
    {
        return mOid != null;
    }

    /**
     * Returns the Oid of this instance.
     * 
     * 
     */
    private Oid getOidInternal()
        throws CacheException
    {
        Dataholder rs = this.runInstanceMethod("%Oid", new Dataholder[0], 0);
        return new Oid(rs.getBinary());
    }

    /**
     * Saves the instance.
     * 
     * <p>
     * This method returns an integer representing the status of the operation.
     * If the returned value is positive, the operation was successful.
     * If the returned value is negative, Cache could not save the instance. An
     * exception is not thrown. The integer has to be parsed to an error text
     * using - {@link Database#getStatusText(int) Database.getStatusText}
     * 
     * 
     */
    public int save()
        throws CacheException
    {
        Dataholder returnval = this.runInstanceMethod("%Save", new Dataholder[0], 0);
        return mDB.parseStatus(returnval);
    }

    /**
     * Runs an object's instance method.
     * 
     * @param methodName the name of the method to be invoked
     * @param args the methods arguments
     * @param returnsVal
     * @exception CacheException
     */
    public Dataholder runInstanceMethod(String methodName, final Dataholder[] args, int returnsVal)
        throws CacheException
    {
        // Runs with no by-reference arguments and returns only the result value, results[0].
        return runInstanceMethod(methodName, new int[0], args, returnsVal)[0];
    }

    /**
     * Increase the server-side reference count.
     * 
     * <p>
     * This method is used to protect objects from being disposed earlier the
     * java side allows. Normally it should not be used, but sometimes it is
     * required in the execution of custom made native-to-server objects
     * converters.
     * 
     * 
     */
    public void increaseReferenceCount()
        throws CacheException
    {
        mServerSideReferences++;
        // The server-side count is not bounded here. Callers must keep increases and decreases
        // paired.
        if (Logger.getDebugReferenceCountLevel() > 0) Logger.out.println("ref count for oref " + getOref() + " now is " + mServerSideReferences);
    }

    /**
     * Decrease the server-side reference count.
     * 
     * <p>
     * This method is used to release objects from being disposed earlier the
     * java side allows. Normally it should not be used, but sometimes it is
     * required in the execution of custom made native-to-server objects
     * converters.
     * 
     * 
     */
    public void decreaseReferenceCount()
        throws CacheException
    {
        mServerSideReferences--;
        if (Logger.getDebugReferenceCountLevel() > 0) Logger.out.println("ref count for oref " + getOref() + " now is " + mServerSideReferences);
    }

    /**
     * Create a Java CacheObject subclass instance corresponding to this
     * CacheObject and that has this CacheObject's associated oref.
     * 
     * {@see #newJavaInstance(boolean)}
     * 
     */
    public Object newJavaInstance()
        throws CacheException
    {
        return newJavaInstance(false);
    }

    /**
     * Create a Java CacheObject subclass instance corresponding to this
     * CacheObject and that has this CacheObject's associated oref.
     * 
     * <p>
     * Specified flag is important when oref specified with this object does not
     * correspond to the actual value of the oref of this object. If flag is set
     * to true this oref will be stored as "old oref".
     * 
     * 
     */
    public Object newJavaInstance(boolean retainOref)
        throws CacheException
    {
        return ((AbstractCacheClass) getCacheClass()).newInstance(this);
    }

    /**
     * Returns the CacheClass object for this object
     * 
     * @see com.selberix.objects.reflect.CacheClass
     */
    public CacheClass getCacheClass()
        throws CacheException
    {
        if (this.mCacheClass == null)
        {
            // Fetched from the server only once, and the type name is replaced by the server's
            // class name.
            String className = this.runInstanceMethod("%ClassName", new Dataholder[] { new Dataholder(true) }, 0).getString();
            mCacheClass = mDB.getCacheClass(className);
            mTypeName = className;
        }
        return mCacheClass;
    }

    /**
     * Sets reference to the CacheClass object for this instance
     * 
     * @see com.selberix.objects.reflect.CacheClass
     */
    public void setCacheClass(CacheClass cls)
        throws CacheException
    {
        // The class may be set when none is known yet or re-set to an equal one. Replacing it with
        // a different class is an error.
        if (this.mCacheClass == null || this.mCacheClass.equals(cls))
        {
            this.mCacheClass = cls;
            mTypeName = this.mCacheClass.getName();
        }
        else
            throw new SystemError("Attempt to replace CacheClass");
    }

    /**
     * Returns true if two Java core objects reference the same instance of an
     * Cache object.
     * 
     * <p>
     * Possible class libraries, more specialized, use more specific behaviour
     * instead.
     * 
     * @param obj
     * @return boolean
     */
    public boolean equals(Object obj)
    {
        try
        {
            CacheObject c = (CacheObject) obj;
            // Two objects are equal when their orefs match. A closed object, or one that is not a
            // CacheObject, compares unequal.
            return getOref() == c.getOref();
        }
        catch (ClassCastException cause)
        {
            return false;
        }
        catch (CacheException cause)
        {
            return false;
        }
    }

    public int hashCode()
    {
        // An in-process object (cache.jni.CacheExternalOref) has no database.
        return (java.util.Objects.hashCode(getDatabase()) >> 16) + ((mRef > 0 ? mRef : mOrefBeforeClose) << 16);
    }

    /**
     * Used by internal machinery.
     * 
     * Tries to close the object even the count is not null.
     */
    public void forceClose()
        throws CacheException
    {
        if (Logger.getDebugReferenceCountLevel() > 0)
        {
            Logger.out.println("Forcibly closed Oref " + getOref() + ": " + mCount);
        }
        // removeFromMap reads the oref through getOref, so it must run before the oref is marked
        // closed.
        close();
        removeFromMap();
    }

    /**
     * Increse local reference count for this object.
     * 
     * <p>
     * Do whatever internal machinery is required when local reference count
     * come from zero to one (bind the object to corresponding java instance).
     * 
     */
    public void increaseCount()
        throws CacheException
    {
        synchronized (mDB)
        {
            if (mRef == CLOSED_OREF) throw new ObjectClosedException(this, mOrefBeforeClose);
            // mCount starts at -1, meaning never counted, and goes straight to 1 without reinstating.
            // Only a rise from 0, after the count has dropped back to zero, re-registers the object in
            // the reference map. For example, -1 becomes 1, then 0 on decrease, then reinstated and 1.
            if (mCount == 0)
            {
                DatabaseWithReferenceMap db = (DatabaseWithReferenceMap) mDB;
                if (Logger.getDebugReferenceCountLevel() > 2) Logger.out.println(getOref() + ": " + this.toString());
                db.objectReinstated(mRef, this);
            }
            else if (mCount == -1) mCount = 0;
            ++mCount;
            if (Logger.getDebugReferenceCountLevel() > 2) Logger.out.println("Increase local count for " + getOref() + ": " + mCount);
        }
    }

    /**
     * Decrease local reference count for this object.
     * 
     * <p>
     * Do whatever internal machinery is required when local reference count
     * come from one to zero (unbind the object from corresponding java
     * instance).
     * 
     */
    public void decreaseCount()
        throws CacheException
    {
        // All changes to the count made here, including the map update at zero, happen while
        // holding the database lock.
        synchronized (mDB)
        {
            if (mRef == CLOSED_OREF) throw new ObjectClosedException(this, mOrefBeforeClose);
            // Also rejects decreasing an object that was never counted, when mCount is -1.
            if (mCount <= 0) throw new ReferenceCountingException("Attempt to decrease zero reference count for oref " + mRef);
            --mCount;
            if (Logger.getDebugReferenceCountLevel() > 2) Logger.out.println("Decrease local count for " + getOref() + ": " + mCount);

            // Dropping to zero leaves the oref open, so a later increaseCount can reinstate the
            // object. The database is told first, then any listener stored as user data.
            if (mCount == 0)
            {
                synchronized (mDB)
                {
                    DatabaseWithReferenceMap db = (DatabaseWithReferenceMap) mDB;
                    if (Logger.getDebugReferenceCountLevel() > 2) Logger.out.println(getOref() + ": " + this.toString());
                    db.objectDiscarded(getOref());
                    sendEvent(CacheEvent.OBJECT_DISCARDED);
                }
            }
        }
    }

    private void sendEvent(int eventID)
        throws CacheException
    {
        // Events reach only user data that implements CacheEventListener. Anything else gets no
        // notification.
        if (mUserData instanceof CacheEventListener)
            ((CacheEventListener) mUserData).handleEvent(new CacheEvent(eventID, this));
    }

    /**
     * Returns the Oid of this instance.
     * 
     * @return com.selberix.objects.Oid Oid of the instance
     * 
     */
    public Oid getOid()
        throws CacheException
    {
        // The cached Oid is refetched while it is still undefined.
        if (mOid == null || mOid.undefined()) mOid = getOidInternal();
        return mOid;
    }

    /**
     * Returns the id of the instance with and returns an id object for it.
     * 
     * <p>
     * The id is unique within a class and defines the instance in relation to
     * other instances of the same class.
     * 
     */
    public Id getId()
        throws CacheException
    {
        return getOid().getId();
    }

    /**
     * An object is said to be closed if it is no longer in reference map and
     * thus no attempt should be done to access it.
     */
    public boolean isClosed()
    {
        return mRef == CLOSED_OREF ? true : false;
    }

    /**
     * Attaches additional information to the object retreived from Cache. This
     * data could be later obtained using getUserData
     * 
     * @see #getUserData()
     */
    public void setUserData(Object data)
    {
        mUserData = data;
    }

    /**
     * Returns null if no additional information to the object was previously
     * attached, otherwise returnt attached object.
     * 
     * @see #setUserData(Object)
     */
    public Object getUserData()
    {
        return mUserData;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////
    // /////////////////////////////// Internal, package-only, methods
    // /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Saves Oid for this object.
     *
     */
    protected void setOid(Oid oid) throws CacheException
    {
        mOid = oid;
    }

    protected abstract void close()
        throws CacheException;

    protected void removeFromMap()
        throws CacheException
    {
        ((DatabaseWithReferenceMap) mDB).removeObjectFromMap(getOref());
        // Marked closed only after the map entry is removed, because the removal still needs the
        // live oref.
        setOrefClosed();
    }

    protected void setOrefClosed()
    {
        // The old oref is kept for error messages and for getOrefForced.
        mOrefBeforeClose = mRef;
        mRef = CLOSED_OREF;
    }

    public String toString()
    {
        return super.toString() + '[' + String.valueOf(mRef) + ']';
    }

    /**
     * Does no cleanup. Releasing goes through decreaseCount, close or forceClose.
     */
    protected void finalize()
        throws Throwable
    {}

    public abstract Dataholder[] runInstanceMethod(String methodName, int refIndexes[], Dataholder args[], int returnsVal)
        throws CacheException;

    /**
     * Sets the property value for this instance
     * 
     * <p>
     * <b>Note:</b> for internal use only.
     * 
     */
    public abstract void setProperty(int firstCode, int secondCode, int thirdCode, int fourthCode, String propertyName, Dataholder value)
        throws CacheException;

    /**
     * Gets the property value for this instance
     * 
     * <p>
     * the response from Cache with the property in question is wrapped in
     * a Dataholder.
     * 
     * <p>
     * <b>Note:</b> for internal use only.
     * 
     */
    public abstract Dataholder getProperty(int firstCode, int secondCode, int thirdCode, String propertyName)
        throws CacheException;

    /**
     * Deletes the instance
     * 
     */
    public abstract void delete()
        throws CacheException;
}
