package com.selberix.objects;

import com.selberix.cache.Dataholder;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Mutable holder for a java.sql.Timestamp result; setValue reads it from a Dataholder.
 */
public class TimestampHolder implements Serializable, Holder {
	
	public Timestamp value;

	public TimestampHolder(Timestamp v) {
		value = v;
	}
	
	public void set(Timestamp v)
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
		value = holder.getTimestamp();
	}
}
