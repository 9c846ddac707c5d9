package com.selberix.objects;

import com.selberix.objects.reflect.CacheClass;

/**
	This is the extension of InvalidClassException for the case when a
	<code>CacheClass</code>  object cannot be casted to another 
	<code>CacheClass</code> object due to the fact that the first one is not a
	super class of the second one.
*/

public class CacheClassCastException extends InvalidClassException {

	/**
	 * fromClass must not be null because its name is read; toClass only appears in the message.
	 */
	public CacheClassCastException(CacheClass fromClass, CacheClass toClass){
		super(fromClass.getName(), "Can not cast class "+
				fromClass + " to " + toClass);
	}
}
