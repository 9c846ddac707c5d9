package com.selberix.jdbc;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
  *
  * InStream is a socket stream reader.
  * Clients should not refer to objects of this class.
  * 
  */
public final class InStream extends BufferedInputStream
{
	protected static final int FETCH_DATA = 1;
	protected static final int BYTE_STREAM = 2;
	protected LogFileStream logFile;
	public SysList wire;
	private byte [] header;
	private int msgLength;
	private int ID;
	private int count;
	private int error;
	private byte [] ucs2;
	private CacheConnection connection;
	private int highBit;
	
	/**
	 * Constructor
	 * 
	 * @param connection Cache connection
	 * @exception IOException
	 */
	InStream( CacheConnection connection ) throws IOException
	{
		super( connection.socket.getInputStream( ) );
		wire = new SysList( );
		this.connection = connection;
		logFile = this.connection.logFile;
		// Header layout: length (4 bytes), message count (4), statement ID (4, high bit flags more
		// parts), error code (2).
		header = new byte[14];
	}
	
	/**
	 * Constructor
	 *   
	 * @param in InputStream
	 * @param logFile LogFileStream
	 * @exception IOException
	 */
	public InStream( InputStream in, LogFileStream logFile ) throws IOException
	{
		super( in );
		wire = new SysList( );
		this.connection = null;
		this.logFile = logFile;
		header = new byte[14];
	}
	
	/**
	 * Set InputStream connection
	 *
	 * @param connection Cache connection
	 */
	public void setConnection( CacheConnection connection )
	{
		this.connection = connection;
	}
	
	/**
	 * Check the header for the current message
	 * 
	 * @param stmtID Local statement number
	 * @exception SQLException
	 */
	private void checkHeader( int stmtID ) throws SQLException
	{
		try
		{
			int nbytes = readHeaderBytes( );
			if ( nbytes == -1 )
				throw new SQLException( "Server closed communication device" );
			msgLength = SysList.read4ByteInt( header, 0 );
			count = SysList.read4ByteInt( header, 4 );
			ID = SysList.read4ByteInt( header, 8 );
			// A set high bit means more message parts follow; it is stripped before the ID is
			// compared with stmtID.
			highBit = ID & 0x80000000;
			if ( highBit != 0 )
				ID &= 0x7FFFFFFF;
			// Error code is little-endian: bytes 0x2C, 0x01 give 300.
			error = (header[12] & 0xFF) | ((header[13]&0xFF) << 8);
			// A count or statement mismatch means replies are out of step with requests, so the
			// connection is closed rather than read further.
			if ( count != connection.messageCount.count )
			{
				connection.close( );
				throw new SQLException( "Invalid Message Count (452); expected: " + connection.messageCount.count
										+ " got: " + count + ". Connection closed", "08S01", 452 );
			}
			if ( stmtID != ID )
			{
				connection.close( );
				throw new SQLException( "Invalid Statement Number (452); expected: " + stmtID
										+ " got: " + ID + ". Connection closed", "08S01", 452 );
			}
		}
        catch ( IOException e )
		{
			throw new SQLException( "Communication error: " + e.getMessage( ),"08S01", 461 );
		}
	}
	
	/**
	 * The message header and data have been sent by the server.  We need to interpret
	 * what has been sent back
	 * 
	 * @param stmtID Local statement number
	 * @param extraData Indicates whether the type of extra data sent by the client
	 *					(1 = FETCH DATA, 2 = BYTE STREAM, anything else = normal data)
	 * @param endIndex extraData may contain an index where processing should stop.
	 * @return 0, or the result of error processing
	 * @exception SQLException
	 */
	protected int readHeader( int stmtID, int extraData, int endIndex ) throws SQLException
	{
		int pos;
		
		// We start out assuming that there is more data to read.
		highBit = 1;
		try
		{
			// highBit was set to 1 above so each loop runs at least once; checkHeader replaces it
			// from every header read.
			if ( extraData == FETCH_DATA )
			{
				// pos from resetFDRead is the offset the log dump starts from.
				pos = wire.resetFDRead( );
				while ( highBit != 0 )
				{
					checkHeader( stmtID );
					wire.readData( this, msgLength );
					// The log gets a single dump, only after the final part (highBit 0) has
					// arrived.
					if ( logFile != null && highBit == 0 )
						logFile.dump( wire, pos, 0, header );
				}
			}
			else if ( extraData == BYTE_STREAM )
			{
				// Protocol 33 and later may split a byte stream across several messages; ucs2 is
				// cleared so readStream starts a fresh array.
				if ( connection.protocolVersion >= 33 )  // Multi messages supported
				{
					ucs2 = null;
					while ( highBit != 0 )
					{
						checkHeader( stmtID );
						readStream( msgLength );
					}
				}
				else  // can only accept one message max.
				{
					// Older protocols send exactly one message, read whole into a new array.
					checkHeader( stmtID );
					ucs2 = new byte[msgLength];
					readRawBytes( ucs2, 0, msgLength );
				}
			}
			else  // do the normal processing
			{
				wire.resetRead( );
				while ( highBit != 0 )
				{
					checkHeader( stmtID );
					wire.readData( this, msgLength );
					if ( logFile != null && highBit == 0 )
						logFile.dump( wire, 0, 0, header );
				}
			}
		}
        catch ( IOException e )
		{
			throw new SQLException( "Communication error: " + e.getMessage( ), "08S01", 461 );
		}
		
		/*
		 * We wait until we have a complete message before processing errors.  Until we have a
		 * full message we must continue to read
		 */
		if ( error != 0 )
			return ( connection.processError( error, endIndex ) );
		return ( 0 );
	}
	
	/**
	 * Get a previously allocated byte array
	 * 
	 * @return Byte array
	 * @exception SQLException
	 */
	protected byte [] getRawBytes( ) throws SQLException
	{
		// Null until a BYTE_STREAM read has run; holds the payload of the latest one.
		return ( ucs2 );
	}
	
	/**
	 * Get the raw bytes.  The bits are already formated and CacheString conversion
	 * does not have to be done.
	 *  
	 * @param b Byte array where to put the data
	 * @param off Position within the array
	 * @param len The number of bytes to read
	 * @exception SQLException
	 */
	private void readRawBytes( byte[] b, int off, int len) throws SQLException
	{
		int nbytes;
		int pos = off;
		
		try
		{
			while ( len > 0 )
			{
				nbytes = read( b, pos, len );
				if ( nbytes == -1 )
					throw new SQLException( "Server closed communication device", "08S01", 461 );
				pos += nbytes;
				len = len - nbytes;
			}  
			if ( logFile != null )
				logFile.dump( b, off, pos - off, 0, header );
		}
        catch ( Exception ex )
		{
			throw new SQLException( ex.getMessage( ), "08S01", 461 );
		}
	}
	
	/**
	 * Read stream data, appending it to the byte array
	 * 
	 * @param length Number of bytes to read
	 * @exception IOException if an IO error occurs
	 */
	protected synchronized void readStream( int length ) throws IOException
	{
		int oLen;
		
		oLen = length;
		int pos;
		// Each part grows the array by copying: parts of 100 and 50 bytes give a 150-byte array,
		// the second written from offset 100.
		if ( ucs2 == null )
		{
			ucs2 = new byte[length];
			pos = 0;
		}
		else
		{
			byte [] tData = new byte[ucs2.length + length];
			System.arraycopy( ucs2, 0, tData, 0, ucs2.length );
			pos = ucs2.length;
			ucs2 = tData;
		}
		while ( length > 0 )
		{
			int len = read( ucs2, pos, length );
			if ( len == -1 )
				throw new IOException( "Server closed communication device" );
			pos += len;
			length -= len;
		}
		if ( logFile != null )
			logFile.dump( ucs2, 0, oLen, 0, header );
	}
	
	/**
	 * Reads the 14 header bytes, which may arrive in several parts.
	 * 
	 * @return 14, or -1 when the server closed the connection first
	 */
	private int readHeaderBytes( ) throws IOException
	{
		int nbytes = read( header, 0, 14 );
		while ( nbytes != -1 && nbytes < 14 )
		{
			int n = read( header, nbytes, 14 - nbytes );
			nbytes = ( n == -1 ) ? -1 : nbytes + n;
		}
		return nbytes;
	}
	
	/**
	 * Read a message header and its data
	 * 
	 * @return the last header byte as a digit value
	 */
	public int readHeader( ) throws Exception
	{
		// No count or statement check against a connection, so this works with the constructor
		// that leaves connection null.
		int nbytes = readHeaderBytes( );
		if ( nbytes == -1 )
			throw new Exception( "Server closed communication device" );
		msgLength = SysList.read4ByteInt( header, 0 );
		count = SysList.read4ByteInt( header, 4 );
		wire.resetRead( );
		wire.readData( this, msgLength );
		if ( logFile != null )
			logFile.dump( wire, 0, 0, header );
		// Example: a last header byte of '3' returns 3.
		return ( header[13] - '0' );
	}
	
}
