/*
 * Shared base for the jbind client caches. It owns an UnsetProperties store of locally set values
 * and forwards putData, setProperty and clearUnsetProperties to it. It gives subclasses a lookup
 * that yields null when nothing is stored, and a helper that tells registered server-sensitive
 * objects which of their orefs the server changed. Subclasses supply reads, removal and per-oref
 * lookup.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;
import com.selberix.classes.ObjectHandle;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerSensitive;
import com.selberix.objects.SystemError;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base class for current jbind-based caches
 *
 */

abstract class CacheANTBase implements CacheIface {
	private UnsetProperties m_unset_props;

	protected CacheANTBase(boolean mode, String UnsetPropsFName) {
		m_unset_props = new UnsetProperties(mode, UnsetPropsFName);
	}

	/**
	 * Type code 1; CacheLAZY overrides it with 2.
	 */
	public int getType() {
		return 1;
	}

	public void putData(Object IN_HANDLE) throws CacheException {
		m_unset_props.makeSetZList(IN_HANDLE, this);
	}

	/**
	 * For each sensitive object other than parent, intersects the orefs it tracks with those the
	 * server changed and passes the result to onServerCall. For example, tracked {5, a handle with
	 * oref 7} and changed {7, 9} yield a set holding just that handle.
	 */
	protected static void notifySensitiveObjects(HashSet oidsBeingChanged, Map sensitiveObjects, 
										  CacheServerSensitive parent) throws CacheException {
		if (sensitiveObjects == null) {
			return; //No objets on server availible
		}
		if (oidsBeingChanged.isEmpty()) {
			return; //Nothing on server changed.
		}
		for(Iterator mapIt=sensitiveObjects.entrySet().iterator(); mapIt.hasNext(); ) {
			Map.Entry mapEntry = (Map.Entry)mapIt.next();
			CacheServerSensitive key = (CacheServerSensitive) mapEntry.getKey();
			if(key.equals(parent)) {
				continue; //Skip the instance that was updated
			}
			Set value =(Set)mapEntry.getValue();
			Set changeValue = null;
			if (value != null) {
				changeValue = new HashSet(value); //Copy objects that have changed locally
				//Remove all objects from copy of local cache that server didn't change
				for(Iterator it=changeValue.iterator(); it.hasNext(); ) {
					Object obj = it.next();			
					// Tracked entries are either ObjectHandles, compared by their oref, or Integer
					// orefs; any other type raises ClassCastException here.
					if (!oidsBeingChanged.contains(((obj instanceof ObjectHandle)?new Integer(((ObjectHandle)obj).getOref()):(Integer)obj))) {
						it.remove();
					}
				}
			}  else {
				//No local set, so take every oref the server changed
				changeValue =(Set)oidsBeingChanged.clone();	
			}			
			// An empty intersection makes no call, so the entry stays registered.
			if (!changeValue.isEmpty() && !key.onServerCall(changeValue) ) {
				//onServerCall returning false removes this entry from the notifications
				mapIt.remove();
			}				
	   }
	}
	
	public void setProperty(
		int			 oref,
		int			 nodeno,
		int			 piece,
		int			 chunkoffs,
		int			 chunkflag,
		String		 value,
		Dataholder isNull)
		throws CacheException {

		// The interface's int chunk flag becomes a boolean here: only 1 means true.
		m_unset_props.setProperty(oref, nodeno, piece, chunkoffs, 
					chunkflag == 1, value, isNull);
	}

	protected Dataholder getUnsetProperty(
		int oref,
		int nodeno,
		int piece,
		int chunkoffs) throws CacheException {
		Dataholder isNull =null;

		// Unlike setProperty, chunkoffs itself serves as the more-chunks flag, true only when it
		// equals 1.
		boolean morechunks = (chunkoffs == 1);

		// Yields null when nothing is stored for this key, and also when reading the stored value
		// throws, since that exception is dropped.
		if (m_unset_props.find(oref, nodeno, piece, morechunks)) {
			try {
				isNull = m_unset_props.getProperty(oref, nodeno, piece, morechunks);
			} catch (CacheException e) {
			}
		}

		return isNull;
	}

	public void clearUnsetProperties() {
		m_unset_props.clear();
	}

	public abstract Dataholder getProperty(int oref, int nodeno, int piece,
		                                   int chunkoffs, String key) throws CacheException;

   public abstract void getData(Object IN_HANDLE, Map sensitiveObjects, CacheServerSensitive parent) 
                    			throws CacheException;

   public abstract void remove(int oref) throws SystemError;

   public abstract boolean find(int oref) throws SystemError;
}
