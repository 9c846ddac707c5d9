/*
 * Holds the descriptive data of a named member or argument: type names, default value text and
 * modifier bits, read back through getters. The fields are protected and have no setters except
 * addModifier. getType resolves mTypeName through mDB on each call instead of caching the class.
 */
package com.selberix.cache;

import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheArgument;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheDescription;

public class GeneralCacheDescription implements CacheDescription, CacheArgument {
	
	
	protected SysDatabase mDB;
	
	protected String mName;
	protected String mDefaultValue;
	protected String mTypeName;
	protected String mElementTypeName;
	protected String mJavaTypeName;
	protected int mModifier;
	
	public String getName() {
		return mName;
	}
	public String getDefaultValueString() {
		return mDefaultValue;
	}
	
	
	
	/**
	 * Always null, whatever mDefaultValue holds; the text form is only available from
	 * getDefaultValueString.
	 */
	public Object getDefaultValue() {
		return null;
	}
	public CacheClass getType() throws CacheException {
		return mDB.getCacheClass(mTypeName);
	}
	
	public String getTypeName() {
		return mTypeName;
	}
	
	public String getElementTypeName() {
		return mElementTypeName;
	}
	
	public String getJavaTypeName(){
		return mJavaTypeName;
	}
	

	public int getModifiers() {
		return mModifier;
	}
	
	public void addModifier(int mod){
		// Bitwise OR only adds bits: adding a flag twice changes nothing, and no method clears
		// one.
		mModifier |= mod;
	}
	
}
