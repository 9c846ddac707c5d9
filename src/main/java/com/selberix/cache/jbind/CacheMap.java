/*
 * Maps Integer orefs to ZObjectValueRep snapshots and forwards node-level queries to the snapshot
 * for that oref.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;

import java.util.HashMap;

class CacheMap {

	private HashMap m_map;

    public CacheMap() {
		m_map = new HashMap();
	};	

	boolean find(int oref) {
		return m_map.containsKey(new Integer(oref));
	}

	void remove(int oref) {
		m_map.remove(new Integer(oref));
	}

	void insert(int oref, ZObjectValueRep zobjval) {
		m_map.put(new Integer(oref), zobjval);
	}

	/**
	 * An oref with no snapshot counts as not swizzled, just as getProperty returns null for it.
	 */
	public boolean isSwizzled(int oref, int nodeno, int piece) throws CacheException {
		ZObjectValueRep zval = (ZObjectValueRep) m_map.get(new Integer(oref));
		if (zval == null)
			return false;
		return zval.isSwizzled(nodeno, piece);
	}

	public Dataholder getProperty(int oref, int nodeno, int piece) throws CacheException {
		ZObjectValueRep zval = (ZObjectValueRep) m_map.get(new Integer(oref));
		if (zval == null)
			return null;
		return zval.getProperty(nodeno, piece);
	}

    /**
     * There is no null check here, so the oref must already be inserted or the call fails with
     * NullPointerException; makeNodeInvalid has the same precondition.
     */
    public boolean isValidNode(int oref, int nodeno) {
        ZObjectValueRep n = (ZObjectValueRep)m_map.get(new Integer(oref));
        return n.isValidNode(nodeno);
    }

    public void makeNodeInvalid(int oref, int node) {
        ZObjectValueRep n = (ZObjectValueRep)m_map.get(new Integer(oref));
        n.makeNodeInvalid(node);
    }
}
