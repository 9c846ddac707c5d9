package com.selberix.objects;

import com.selberix.cache.Dataholder;

import java.io.Serializable;

/**
 * Mutable holder for an SList result; setValue reads it from a Dataholder.
 */
public class SysListHolder implements Serializable, Holder {
	
	public SList value;

	public SysListHolder(SList v) {
		value = v;
	}
	
	public void set(SList v)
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
		value = holder.getSList();
	}
}
