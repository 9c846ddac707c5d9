package com.selberix.objects;

import com.selberix.cache.Dataholder;

import java.io.Serializable;

/**
 * Mutable holder for a String result; setValue reads it from a Dataholder.
 */
public class StringHolder implements Serializable, Holder {
	
	public String value;

	public StringHolder(String v) {
		value = v;
	}
	
	public void set(String v)
	{
		value = v;
	}
	
	public Object getValue()
	{
		return value;
	}
	

//************* special set method, which accepts the properly cast objects and values only **********
	public void setValue(Dataholder holder) throws CacheException
	{
		value = holder.getString();
	}
}
