package com.selberix.objects;

import com.selberix.cache.Dataholder;

import java.io.Serializable;

/**
 * Mutable holder for a StatusCode result; setValue fills it from a Dataholder.
 */
public class StatusCodeHolder implements Serializable, Holder {
	
	public StatusCode value;

	public StatusCodeHolder(StatusCode v) {
		value = v;
	}
	
	public void set(StatusCode v)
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
		value = holder.getStatusCode();
	}
}
