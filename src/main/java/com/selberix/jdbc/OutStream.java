package com.selberix.jdbc;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

/**
  * OutStream is a buffered output stream.
  * Clients should not refer to objects of this class.
  *
  */
public final class OutStream extends BufferedOutputStream
{
	protected LogFileStream logFile;
	public SysList wire;
	/**
	 * Stays 31 until setProtocolVersion is called.
	 */
	private int protocolVersion = 31;
	
	/**
	 * Constructor
	 * 
	 * @param out Destination for the output stream
	 * @param logFile LogFileStream
	 */
	public OutStream( OutputStream out, LogFileStream logFile )
	{
		super( out );
		this.logFile = logFile;
		wire = new SysList( );
	}

	/**
	 * Set the protocol version
	 *  
	 * @param protocolVersion The version of the protocol to use
	 */
	protected void setProtocolVersion( int protocolVersion )
	{
		this.protocolVersion = protocolVersion;
	}

	/**
	 * Send the current message to the server
	 * 
	 * @param access Addess space to which this message applies
	 */
	synchronized final protected void send( int access ) throws SQLException
	{
		try
		{
			// From protocol 32 the wire writes and logs in one call; older versions log here
			// afterwards, with no header.
			if ( protocolVersion >= 32 )
				wire.dumpData( this, access, logFile );
			else
			{
				wire.dumpData( this, access );
				if ( logFile != null )
					logFile.dump( wire, 0, LogFileStream.LOG_SENT, null );
			}
			// The stream is buffered; without flush the message may sit in the buffer while the
			// server waits.
			flush( );
		}
        catch ( IOException ex )
		{
			throw new SQLException( "Communication link failure: " + ex.getMessage( ),
										"08S01", 461 );
		}
	}
	
	/**
	 * Set the wire
	 * 
	 * @param wire SysList
	 * @return Previous value
	 */
	synchronized final protected SysList setWire( SysList wire )
	{
		// Returns the previous wire so the caller can restore it.
		SysList t = this.wire;
		this.wire = wire;
		return ( t );
	}
	
	/**
	 * Send a message to the server
	 * 
	 * @param access Access space to which this message applies.
	 * @param breakSize Not used
	 * @exception Exception
	 */
	synchronized public void send( int access, int breakSize ) throws Exception
	{
		// Always uses the logging form of dumpData, whatever protocolVersion is.
		wire.dumpData( this, access, logFile );
		flush( );
	}
}
