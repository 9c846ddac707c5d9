/*
 * Contract for the jbind client-side property cache, addressed by object oref and a node and piece
 * within it. getData and putData exchange data through an opaque handle, while find and remove
 * test and drop cached state per oref.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerSensitive;
import com.selberix.objects.SystemError;

import java.util.Map;

/**
 * Interface Cache
 *
 */
public interface CacheIface {
	/**
	 * Kind of cache: 1 by default in CacheANTBase, 2 for CacheLAZY.
	 */
	public int getType();

	public boolean find(int oref) throws SystemError;
	public void remove(int oref) throws SystemError;

	public void getData(Object IN_HANDLE, Map sensitiveObjects, CacheServerSensitive parent) 
                    		throws CacheException;
	public void putData(Object IN_HANDLE) throws CacheException;

	public Dataholder getProperty(int oref, int nodeno, int piece,
      int chunkoffs, String key) throws CacheException;

	public void setProperty(int oref, int nodeno, int piece, int chunkoffs,
  		                    int chunkflag, String key, Dataholder isNull) throws CacheException;
	public void clearUnsetProperties() throws CacheException;
}
