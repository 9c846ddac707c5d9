package com.selberix.objects;

import java.util.EventListener;
import java.util.Set;

/**
 * <P> Interface for listening for server calls
 */
public interface CacheServerSensitive extends EventListener
{ 
	/**
	 * Called if server call has been performed. A typical implementation may
	 * check IDs of the updated objects and invoke actions based on that.
	 * @param objectIds set of updated objects' ids. Empty set in case of unbounded 
	 * server call.
	 * @return 
	 * if you are interested in this client app only, return value is ignored,
	 * otherwise return:
	 * 	- boolean true  Continue notification for other CacheServerSensitive objects.
	 * 	- boolean false Other <code>CacheServerSensitive</code> will not notified.
	 * @throws CacheException error
	 */
	boolean onServerCall(Set objectIds) throws CacheException;
	
	/**
	 * Called before the Database is destroyed. A typical implementation may
	 * clean up data without touching Cache. 
	 * @throws CacheException error
	 */
	void onDatabaseDestroy() throws CacheException ;
}
