package com.selberix.objects;

import java.io.Serializable;
import java.sql.SQLException;

/** Not intended to be instantiated in custom code.
 *  Provides a way to wrap various <code>Exception</code> types into a <code>CacheException</code>.
 *  @see CacheException
 */
public class CacheServerException extends CacheException implements Serializable
{
	/**
	 * Stays null unless built from an SQLException; getMessage walks this chain only in that case.
	 */
	private SQLException chainedException = null;
	
    /** Creates new <code>CacheServerException</code> object with specified error message.
     *  @param msg Error description.
	 */
    public CacheServerException(String msg)
    {
        super(msg);
    }
    
    /** Creates new <code>CacheServerException</code> object with specified error code and error
     * 	message.
     *  @param err Error code.
     *  @param msg Error description.
	 */
    public CacheServerException(String msg, int err)
    {
        super(msg, err);
    }
    
    /** Creates new <code>CacheServerException</code> object using specified <code>SQLException</code>.
     *  @param e Original <code>SQLException</code>.
	 */
    public CacheServerException(SQLException e)
    {
        // The SQL error code is passed on as the error code, and the message records code and
        // SQLState for diagnosis.
        super("Caught SQLException: " + e.getMessage() + ", ErrorCode=" + e.getErrorCode() 
        		+ ", SQLState=" + e.getSQLState(), e.getErrorCode(), e);
        // Kept so getMessage can follow getNextException through every chained SQL error.
        chainedException = e;
    }
    
    /** Creates new <code>CacheServerException</code> object using specified <code>Exception</code>.
     *  @param e Original <code>Exception</code>.
	 */
    public CacheServerException(Exception e)
    {
        // Message includes the runtime class of the wrapped exception, since getMessage alone may
        // be null or vague.
        super(e, "Caught exception " + e.getClass() + ": " + e.getMessage());
    }

    /** Creates new <code>CacheServerException</code> object using specified <code>Exception</code>
	 * 	with specified error message.
     *  @param e Original <code>Exception</code>.
     *  @param msg Error description.
	 */
    public CacheServerException(Exception e, String msg)
    {
        super(e, msg);
    }

    /** Creates new <code>CacheServerException</code> object using specified <code>SQLException</code>
	 * 	with specified error message.
     *  @param e Original <code>SQLException</code>.
     *  @param msg Error description.
	 */
    public CacheServerException(SQLException e, String msg)
    {
    	// Unlike the single-argument form, the caller's message replaces the built summary, but
    	// the error code still comes from the SQLException.
    	super(msg, e.getErrorCode(), e);
    	chainedException = e;
    }

    /** Returns error message for this <code>CacheServerException</code>.
	 */
    public String getMessage() 
    {
    	// The base message comes first, with the wrapped SQLException as its cause; each further
    	// chained SQLException is appended after it on its own line.
    	String ret = super.getMessage();
    	
    	// inspect chained SQLExceptions, appending their messages to result
    	SQLException sqlEx = chainedException == null ? null : chainedException.getNextException();
    	while (sqlEx != null) {
    		// No separator goes before the first appended entry, so it directly follows the base
    		// message text.
    		ret += "Underlying exception: " + sqlEx +  "\n";
    		sqlEx = sqlEx.getNextException();
    	}
    	
    	return ret;
    }
}
