package com.selberix.objects;

import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.classes.BinaryStream;

import java.io.IOException;

/** class <code>CacheOutputStream</code> extends java.io.OutputStream and provides
	functionality of standard output stream and applies this functionality to
	strems which connected with a particular BLOB in Cache database represented
	by <code>BinaryStream</code> class.
*/

public class CacheOutputStream extends java.io.OutputStream implements java.io.Serializable {

	private BinaryStream mStream;
	/**
	 * Null means not checked yet; after the first check it holds the cached answer.
	 */
	private Boolean mStreamIOSupported = null;
	/** contructs new output stream for passed binary stream
	 * @param stream - binary stream to write to
	*/
	public CacheOutputStream(BinaryStream stream) throws CacheException{
		this.mStream = stream;
	}

	public void write(byte data[], int off, int len) throws java.io.IOException {
		if (data == null) {
			throw new NullPointerException();
		} 
		else if ((off<0)||(off>data.length)||(len<0)||
			       ((off+len)>data.length)||((off+len)<0)) {
			throw new IndexOutOfBoundsException();
		} 
		else if (len == 0) {
			return;
		}

		// Copies the slice so that write(byte[]) always gets a whole array starting at 0.
		byte[] buf = new byte[len];
		System.arraycopy(data, off, buf, 0, len);
		write(buf);
	}
	
	public void write(byte[] data) throws java.io.IOException {
		try {
			if( this.isStreamIOSupported() ) {
				// The direct path sends by oref and requires the stream's database to be a
				// JBindDatabase, or the cast fails.
				String oref = Streams.getOref(mStream);
				JBindDatabase db = (JBindDatabase)(mStream.getDatabase());
				db.sendBinaryStream(oref,new java.io.ByteArrayInputStream(data),data.length);
			}
			else {
				// Fallback writes through the stream object's own write method.
				mStream._write(data);
			}
		} 
		catch(CacheException ex) {
			throw new CacheIOException(ex);
		}
	}

	public void write(int data) throws java.io.IOException {
		// Only the low 8 bits of data are written, as OutputStream.write(int) defines.
		write(new byte[] {(byte)data});
	}
	
	/** make flush of the stream. Flush means that data should be physically
	 * pushed to destination
	 * @exception IOException on error making flush
	*/
	public void flush() throws java.io.IOException {
		try {
			mStream._flush();
		} 
		catch(CacheException ex) {
			throw new CacheIOException(ex);
		}
	}
	
	// checks once whether the stream supports direct binary transfer
	// and caches the result; returns false if there is no stream

	private boolean isStreamIOSupported() throws java.io.IOException {
		if (mStreamIOSupported==null) {
			// A null stream is not cached, so the check runs again on the next call.
			if(mStream==null) return false;
			mStreamIOSupported = Streams.isStreamIOSupported(mStream);
		}

		return mStreamIOSupported.booleanValue();
	}
	
	/** rewind stream to the beginning of the stream.
	 * @exception CacheException on error making rewind
	 * @see com.selberix.classes.BinaryStream#_rewind
	*/
	public void rewind() throws CacheException {
		mStream._rewind();
	}

	/**	closes the OutputStream and rewind it at the same time.
	 * Cache &quot;close&quot; method requires an object to be written to disk, so have
	 * some kind of modification change on the object.
	*/
	public void close() throws java.io.IOException {
		// Flush before rewind so pending data is pushed before the position is reset.
		flush();
		try {
			rewind();
		} 
		catch(CacheException x) {
			throw new IOException(x.toString());
		}
	}
}
