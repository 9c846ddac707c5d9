/*
 * CacheException subclass adding only two constructors that pass through to it.
 */
package com.selberix.objects;

import java.io.Serializable;

public class SystemError extends CacheException implements Serializable
{
	public SystemError(String msg) {super(msg);}
	public SystemError(Throwable e, String msg)
	{
		super(e,msg);
	}
	
	
}
