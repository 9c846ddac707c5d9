package com.selberix.objects;

/** Not intended to be instantiated in custom code.
*  Thrown when the server does not support the client protocol.
*
*/
public class CacheUnsupportedProtocolException extends CacheException
{
	
	/**
	 * Kept so callers can inspect both protocol versions after catching.
	 */
	private ObjectServerInfo mInfo;

	/** Creates new <code>CacheUnsupportedProtocolException</code> object.
	*  @param info Server information.
	*/
	public CacheUnsupportedProtocolException(ObjectServerInfo info)
	{
	    // Reads info fields directly, so a null info fails here with NullPointerException. The
	    // closing parenthesis and the next sentence have no space between them.
	    super("Server does not support client protocol (" 
				+ info.protocolServerVersion
				+ "/" + info.protocolClientVersion + ")"
				+ "Please upgrade to a newer client.");
				
		mInfo = info;
	}
	
	/**
	*  Returns server information.
	*  @return server information.
	*/
	public ObjectServerInfo getInfo()
	{
	    return mInfo;
	}
}
