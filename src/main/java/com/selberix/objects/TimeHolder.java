package com.selberix.objects;

import com.selberix.cache.Dataholder;

import java.io.Serializable;
import java.sql.Time;

/**
 * Mutable holder for a java.sql.Time result; setValue reads it from a Dataholder.
 */
public class TimeHolder implements Serializable, Holder {
	
	public Time value;

	public TimeHolder(Time v) {
		value = v;
	}
	
	public void set(Time v)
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
		value = holder.getTime();
	}
}
