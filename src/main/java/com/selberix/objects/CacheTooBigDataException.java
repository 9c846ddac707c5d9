package com.selberix.objects;

import java.io.Serializable;

/** Not intended to be instantiated in custom code.
*  Thrown when data is too big.
*
*/
public class CacheTooBigDataException extends CacheException implements Serializable
{

	/**
	 * Length of the rejected data as reported by the thrower; it is never checked here.
	 */
	private final int mDataLen;

	/** Creates new <code>CacheTooBigDataException</code> object.
	*  @param length Size of data.
	*/
	public CacheTooBigDataException(int length)
	{
	    super();
		// The base exception gets no message, so callers read the size through getDataLength.
		mDataLen = length;
	}
	
	/**
	 * Returns size of data.
	 * @return size of data.
	 */
	public int  getDataLength()
	{
	    return mDataLen;
	}
}
