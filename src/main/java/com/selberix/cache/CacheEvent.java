package com.selberix.cache;

import java.io.Serializable;
import java.util.EventObject;

/**
 * Defines an Cache event. This event object is used to notify interested
 * listeners when something "interesting" happen to the object.
 *
 * <p>
 * The listener normally installing with the object using method
 * {@link CacheObject#setUserData(Object)}
 * 
 * @see CacheObject
 * @see CacheObject#setUserData(Object)
 * @see CacheEventListener
 */
public class CacheEvent
    extends EventObject
    implements Serializable
{
    /**
     * Generated when object is finally discarded. That means reference count
     * fell to zero and no property fed access to this object was made other
     * reloads it again.
     */
    public static final int OBJECT_DISCARDED = 100;

    /**
     * One of the event constants, such as OBJECT_DISCARDED.
     */
    private int             mType;

    /**
     * Constructor for cache events.
     *
     * @param EventType Specifies the type of the event
     *
     * @param source Object that propagates the information from the actual
     *               source of the event to the object listener
     */
    public CacheEvent(int EventType, Object source)
    {
        // EventObject rejects a null source. Events sent by AbstractCacheObject use the object
        // itself.
        super(source);
        mType = EventType;
    }

    /**
     * Returns an integer number reporting the type of the event. Different
     * object classes may define there own event types with additional user
     * information.
     */
    public int getType()
    {
        return mType;
    }

}
