package com.selberix.jdbc;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Stream is the base class for all types of Streams (character and binary).
 * Clients should not refer to objects of this class.
 *
 */
abstract class Stream
{
	/**
	 * READER is what FakeStream.sendStream checks to return a char array; every other type returns
	 * bytes.
	 */
	protected static final int ASCII_INPUT_STREAM = 0;
	protected static final int BINARY_INPUT_STREAM = 1;
	protected static final int BLOB = 2;
	protected static final int CLOB = 3;
	protected static final int READER = 4;
	
	/**
	 * Type of stream
	 */
	protected int streamType;
	
	/**
	 * Type of data in this stream
	 */
	protected int sqlType;
	
	/**
	 * Maximum Stream size
	 */
	protected int maxStreamSize;
	
	/**
	 * Stream size
	 */
	protected int size;
	
	/**
	 * Number of bytes available to read from the stream
	 */
	protected int available = 0;
	
	/**
	 * Indicates the stream is closed
	 */
	protected boolean closed;
	
	/**
	 * Constructor
	 * 
	 * @param sType Stream Type
	 * @param sqlType SQL DataType
	 * @param size Size
	 */
	Stream( int sType, int sqlType, int size )
	{
		streamType = sType;
		this.sqlType = sqlType;
		maxStreamSize = size;
		// A size of 0 means no limit and is stored as -1, so FakeStream can treat a limit of 0 as
		// used up.
		if ( maxStreamSize == 0 )
			maxStreamSize = -1;
		closed = false;
	}
	
	/**
	 * Get data from the stream
	 * 
	 * @param data Array where to put the stream
	 * @param offset Where to put the data within the array
	 * @param len Size of the buffer
	 * @return How much data was moved
	 * @exception SQLException
	 */
	abstract protected int fetchStream( Object data, int offset, int len ) throws SQLException;
	
	/**
	 * Get the number of available bytes
	 * 
	 * @return the available byte count
	 */
	protected int available( )
	{
		// FakeStream sets -1 for null data and 0 once closed.
		return ( available );
	}
	
	/**
	 * Is the stream null
	 * 
	 * @return true if it is null, false otherwise
	 */
	abstract protected boolean isNull( );
	
	/**
	 * Close the stream
	 * @exception IOException
	 */
	abstract protected void close( ) throws IOException;
}
