package com.selberix.cache;

import com.selberix.objects.CacheException;

import java.util.EventListener;

/**
 * Interface implemented by user classes that want to be notified when Cache
 * events occur.
 */
public interface CacheEventListener extends EventListener
{

    /**
     * An Cache event occurred. See description and constants for CacheEvent
     * class.
     *
     * @see CacheEvent
     */
    public void handleEvent(CacheEvent event) throws CacheException;

}
