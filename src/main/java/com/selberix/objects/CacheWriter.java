package com.selberix.objects;

import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.classes.CharacterStream;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

/** Writes characters into a Cache character stream.
*  Provided for occasions when external applications want
*  to use ordinary <code>Writer</code> type.
*  
*/
public class CacheWriter extends Writer implements Serializable
{
	private CharacterStream mStream;
	/**
	 * Null means not yet checked; filled lazily by isStreamIOSupported and cached for the writer's
	 * lifetime.
	 */
	private Boolean mStreamIOSupported = null;
	
	public CacheWriter(CharacterStream stream) throws CacheException
	{
		mStream = stream;
	}

	public void write(char [] buffer, int off, int len) throws IOException
	{
		// Bounds checks follow the Writer contract; (off + len) < 0 catches int overflow when both
		// are large.
		if (buffer == null) throw new NullPointerException();
		else if ((off < 0) || (off > buffer.length) || (len < 0)
			   || ((off + len) > buffer.length) || ((off + len) < 0) ) 
		{
			throw new IndexOutOfBoundsException();
		}
		else if (len == 0) return;
		
		// Copying the slice lets write(char[]) send the whole array without offsets.
		char [] newBuf = new char[len]; // move data into the new buffer to reduce its size
		System.arraycopy(buffer, off, newBuf, 0, len);
		
		write(newBuf);
	}
	
	public void write(char[] buffer) throws IOException
	{
		try {	
			// Bulk stream IO sends through the JBindDatabase; otherwise it falls back to a String
			// write on the stream object.
			if (isStreamIOSupported())
			{
				String oref = Streams.getOref(mStream);
				((JBindDatabase)mStream.getDatabase()).sendCharacterStream(oref, new CharArrayReader(buffer), buffer.length);
	    	} else {
	    		mStream._write(new String(buffer));
	    	}
		}
		catch (CacheException ex)
		{
			// CacheException is wrapped so the Writer IOException signature holds.
			throw new CacheIOException(ex);
		}
	}
	
	// On first IO operation check if the stream supports character
	// stream IO, and remember the result.
	private boolean isStreamIOSupported() throws IOException
	{
		if (mStreamIOSupported != null) return mStreamIOSupported.booleanValue();
		// A null stream is reported unsupported without caching, so the check runs again on the
		// next call.
		if (mStream == null) return false;
		mStreamIOSupported = Streams.isStreamIOSupported(mStream);
		return mStreamIOSupported.booleanValue();
	}
	
	
	public void write(int i) throws IOException
	{
		char a[] = new char[1];
		// Only the low 16 bits of i are kept, as Writer.write(int) specifies.
		a[0] = (char)i;
		write(a);
	}
	
	public void flush() throws IOException
	{
		try {
			mStream._flush();
		}
		catch (CacheException ex)
		{
			throw new CacheIOException(ex);
		}
	}
	
	public void rewind() throws CacheException
	{
	    mStream._rewind();
	}
	
	
	public void close() throws IOException
	{
		// Flush runs before rewind so buffered data reaches the stream before it is repositioned;
		// the stream is not closed here.
		flush();
		try {
			rewind();
		} catch (CacheException cex) {
			// Only the text of the CacheException survives; its cause is not chained.
			throw new IOException(cex.toString());
		}
	}
}
