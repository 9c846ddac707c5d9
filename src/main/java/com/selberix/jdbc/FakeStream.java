package com.selberix.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

/**
 * FakeStream is a class created to simulate streaming data to the client.  This is done
 * to setData method it has one input that is of a LOB type.
 * Clients should not refer to objects of this class.
 *
 */
class FakeStream extends Stream
{
    /**
	 * Data for this stream
	 */
	protected Object data;
	
	/**
	 * Offset into the Data
	 */
	protected int dataOffset;
	
	/**
	 * Constructor
	 * 
	 * @param data Stream contents
	 * @param sType Stream type
	 * @param sqlType SQL Type
	 * @param size Size
	 * @exception SQLException 
	 */
	FakeStream( Object data, int sType, int sqlType, int size ) throws SQLException
	{
		super( sType, sqlType, size );
		// Null data gives size -1, which isNull reports, and available -1, which makes fetchStream
		// return -1 at once.
		if ( data == null )
		{
			this.size = -1;
			available = -1;
			return;
		}
		// The contents are copied, so later changes to the caller's array do not show through this
		// stream.
		if ( data instanceof byte [] )
		{
			this.size = ((byte []) data).length;
			this.data = new byte[this.size];
		}
		else if ( data instanceof char [] )
		{
			this.size = ((char []) data).length;
			this.data = new char[this.size];
		}
		// Any type other than byte[] or char[] leaves this.data null, so arraycopy throws and the
		// constructor reports SQLState S1000.
		try
		{
			System.arraycopy( data, 0, this.data, 0, this.size );
		}
		catch ( Exception e )
		{
			throw new SQLException( "error reading stream data " + e.getMessage( ), "S1000" );
		}
		available = this.size;
		dataOffset = 0;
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
	synchronized protected int fetchStream( Object data, int offset, int len ) throws SQLException
	{
		if ( closed ) throw new SQLException( "This stream object is closed", "08003" );
		// maxStreamSize 0 means the limit is used up; a requested limit of 0 was already turned
		// into -1 (no limit).
		if ( available <= 0 || maxStreamSize == 0 )
			return ( -1 );
		if ( len > available )
			len = available;
		// Example: available 100, len 50, limit 30 copies 30 bytes; the limit drops to 0 and the
		// next call returns -1.
		if ( maxStreamSize > 0 && len > maxStreamSize )
			len = maxStreamSize;
		System.arraycopy( this.data, dataOffset, data, offset, len );
		dataOffset += len;
		// A negative limit only grows more negative here, so it never reaches 0 and stays
		// unlimited.
		if ( maxStreamSize != 0 )
			maxStreamSize -= len;
		available -= len;
		return ( len );
	}
	
	/**
	 * Is the stream null
	 * 
	 * @return true if it is null, false otherwise
	 */
	protected boolean isNull( )
	{
		// close sets size to 0, so a closed stream is not reported as null.
		return ( size == -1 );
	}
	
	/**
	 * Close the stream.  The data buffer is simply marked as closed
	 * @exception IOException
	 */
	synchronized protected void close( ) throws IOException
	{
		if ( closed )
			return;
		size = 0;
		data = null;
		dataOffset = 0;
		available = 0;
		closed = true;
	}
	
	/**
	 * Read the contents of some sort of stream object and return the
	 * data as an array
	 * 
	 * @param stream The stream object to read from
	 * @param size The size of this stream
	 * @param sType The type of stream
	 * @return char array for a reader, byte array otherwise
	 * @exception IOException
	 */
	protected static Object sendStream( Object stream, int size, int sType ) throws IOException
	{
		int len;
		byte [] data;
		
		if ( sType == READER )
		{
			len = 0;
			Reader rd = (Reader) stream;
			char [] cdata = new char[size];
			// Input ending early leaves the unread tail of the array zero-filled; the array keeps
			// the full requested size.
			while ( size > 0 )
			{
				int read = rd.read( cdata, len, size );
				if ( read == -1 )
					break;
				len += read;
				size -= read;
			}
			return ( cdata );
		}
		len = 0;
		InputStream is = (InputStream) stream;
		data = new byte[size];
		while ( size > 0 )
		{
			int read = is.read( data, len, size );
			if ( read == -1 )
				break;
			len += read;
			size -= read;
		}
		return ( data );
	}
}
