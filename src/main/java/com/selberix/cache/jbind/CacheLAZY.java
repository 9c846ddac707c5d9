/*
 * CacheProcessor variant that differs only in reporting type code 2.
 */
package com.selberix.cache.jbind;

class CacheLAZY extends CacheProcessor {

	public CacheLAZY(JBindDatabase db, boolean mode, String UnsetPropsFName) {
		super(db, mode, UnsetPropsFName);
	}

	public int getType() {
		return 2;
	}
}
