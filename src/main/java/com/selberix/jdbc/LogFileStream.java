package com.selberix.jdbc;

import com.selberix.VersionInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

/**
  * LogFileStream - logs to file the server/client interface messages.
  * This may be useful when debugging client problems.  Note that this file may
  * grow quite quickly.
  *
  */
public final class LogFileStream
{
	/**
	 * Message sent from the server to the client
	 */
	protected static final int LOG_RECEIVED = 0;
	
	/**
	 * Message sent from the client to the server
	 */
	protected static final int LOG_SENT = 1;

	/**
	 * Used as a line separator in the log file
	 */
	private static final String ls;
	
	/**
	 * HashMap of logging file names
	 */
	private static HashMap logFileNames = new HashMap( );
	
	/**
	 * Read once at class load and used for every log line.
	 */
	static
	{
		ls = System.getProperty( "line.separator" );
	}

	/**
	 * PrintWriter used to write to the log file
	 */
	protected PrintWriter output;
	
	/**
	 * Job number for this connection
	 */
	private long jobID = -1;
	
	/**
	 * Current row from the log file
	 */
	private StringBuffer buffer;
	
	/**
	 * ascii equivalent of the buffer
	 */
	private StringBuffer asciiDump;

	/**
	 * Constructor
	 * 
	 * @param output the stream where to send the data
	 * @exception IOException
	 */
	public LogFileStream( PrintWriter output ) throws IOException 
	{
		// A supplied PrintWriter always gets a header, even if shared with other instances.
		this.output = output;
		buffer = new StringBuffer( );
		asciiDump = new StringBuffer( 20 );
		dumpHeader( );
	}
	
	/**
	 * Constructor
	 * 
	 * @param fileName File name to which output the data
	 * @exception IOException
	 */
	public LogFileStream( String fileName ) throws IOException
	{
		// Instances opened on the same file name share one PrintWriter, so the file is created and
		// given a header only the first time.
		output = (PrintWriter) logFileNames.get( fileName );
		buffer = new StringBuffer( );
		asciiDump = new StringBuffer( 20 );
		
		if ( output == null )
		{
			// Autoflush is on, so println calls reach the file without an explicit flush.
			output = new PrintWriter( new FileOutputStream( fileName ), true );
			dumpHeader( );
			logFileNames.put( fileName, output );
		}
	}
	
	/**
	 * Set the job id for this connection
	 * 	
	 * @param jid The job id for this connection
	 */
	synchronized public void setJobID( long jid )
	{
		jobID = jid;
	}
	
	/**
	 * Output informative header to the log file
	 */
	public void dumpHeader( )
	{
		output.print( ls + "=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-" );
		output.print( ls + "\tStarted At:\t" + DateFormat.getDateTimeInstance( ).format( new Date( ) ) );
		output.print( ls + "\tDriver Name:\t" + "com.selberix.jdbc.CacheDriver" );
		output.print( ls + "\tJar File Name:\t" + VersionInfo.getJarFileName( ) );
		output.print( ls + "\tClient Version:\t" + VersionInfo.getClientVersion( ) );
		output.print( ls + "\tCompiled At:\t" + VersionInfo.compiledAt( ) );
		output.print( ls + "\tJDBC Version:\t" + VersionInfo.getJDBCVersion( ) );
		output.print( ls + "=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-" + ls );
		output.flush( );
	}

	/**
	 * Format a single entry for the message log.  It will be a standard
	 * dump buffer, followed by an ascii equivelant dump at the end of each
	 * row.
	 * 
	 * @param in Something that has a dump available
	 * @param pos Skip position
	 * @param direction Direction of message (SEND or RECEIVE)
	 * @param header Message header
	 */
	public void dump( Object in, int pos, int direction, byte [] header )
	{
		SysList data = (SysList) in;
		dump( data.getm_aData( ), pos, data.getLength( ), direction, header );
	}
	
	/**
	 * Format a single entry for the message log.  It will be a standard
	 * dump buffer, followed by an ascii equivelant dump at the end of each
	 * row.
	 * 
	 * @param b Byte array to be formated for display
	 * @param pos Skip position
	 * @param len Number of bytes in this array to format
	 * @param direction Direction of message (SEND or RECEIVE)
	 * @param header Message header
	 */
	synchronized protected void dump( byte [] b, int pos, int len, int direction, byte [] header )
	{
		asciiDump.delete( 0, asciiDump.length( ) );
		
		// The method already locks this instance; the inner lock on output keeps entries from
		// different instances sharing a file from interleaving.
		synchronized( buffer )
		{
			/*
			 * Print header pointing to info on send/receive.
			 */
			if ( direction == LOG_SENT )
				buffer.append( ls + "Sent: [Job number = " + jobID + "]" + ls );
			else
				buffer.append( ls + "Received: [Job number = " + jobID + "]" + ls );
			/*
			 * If this message has a message header, dump the header first
			 */
			if ( header != null )
			{
				/*
				 * The message header is formated into a 14 byte array.
				 */
				for ( int i = 0; i < 14; i++ )
					appendCurrent( header[i] );
				
				/*
				 * Format this as a line
				 */
				formatLine( 0, false );
			}
			/*
			 * Continue adding consecutive bytes to the log line until we have
			 * filled the line, at which point we will continue with a new
			 * line
			 */
			int i;
			// Lines hold 14 bytes. i counts from 1, so i % 14 == 0 closes each full line. The last
			// line is padded by 14 - len % 14 groups: len 20 leaves 6 bytes and 8 pad groups. A
			// multiple of 14, including 0, pads a full 14 groups.
			for ( i = 1; i <= len; i++ )
			{
				appendCurrent( b[pos + i - 1] );
				
				/*
				 * If this row is full, format it for display
				 */
				if ( i % 14 == 0 )
				{
					/*
					 * Now format the line
					 */
					formatLine( 0, false );
				}
			}
			/*
			 * Now format the last line
			 */
			formatLine( 14 - len % 14, true );
			
			/*
			 * Now dump the buffer to the output device
			 */
			synchronized( output )
			{
				output.println( buffer );
			}
			
			/*
			 * Reset the buffer.
			 */
			buffer.delete( 0, buffer.length( ) );
		}
		output.flush( );
	}
	
	/**
	 * Takes a single byte and formats it for display in the row
	 * 
	 * @param data The byte to format.
	 */
	synchronized private void appendCurrent( byte data )
	{
		// Every byte takes 4 characters so pad groups line up; negatives become unsigned, e.g. -1
		// prints as 255.
		if ( data < 0 )
			buffer.append( (256 + data) + " " );
		else if ( data < 10 )
			buffer.append( "  " + data + " " );
		else if ( data < 100 )
			buffer.append( " " + data + " " );
		else
			buffer.append( data + " " );
	
		// Negative bytes fall under data <= ' ', so everything outside 33..126 shows as '.'.
		if ( data <= ' ' || data >= 127 )
			asciiDump.append( "." );
		else
			asciiDump.append( (char) data );
	}

	/**
	 * Append the ascii representation to the end of the line
	 * 
	 * @param padGroups Number of times to pad this line according to format
	 * @param print Print the line to the buffer
	 */
	synchronized private void formatLine( int padGroups, boolean print )
	{
		// Five spaces separate the number columns from the ASCII text.
		asciiDump.insert( 0, "     " );
		
		/*
		 * If we need to pad this line, do it now
		 */
		for ( int i = 0; i < padGroups; i++ )
			asciiDump.insert( 0, "    " );
		
		// The final line gets no separator here because println in dump ends it.
		if ( print )
			buffer.append( asciiDump );
		else	
			buffer.append( asciiDump + ls );
		asciiDump.delete( 0, asciiDump.length( ) );
	}
}
