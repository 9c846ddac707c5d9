package com.selberix.objects;

import com.selberix.classes.CharacterStream;

/** class <code>CacheReader</code> extends java.io.Reader and provides
	functionality of standard input stream and applies this functionality to
	strems which connected with a particular character stream in Cache database
	represented by <code>CharacterStream</code> class.
*/

public class CacheReader extends java.io.Reader implements java.io.Serializable {

	private CharacterStream mStream;
	private long mMark;
	private long mCurPos;
	/**
	 * Upper bound on one chunk requested by skip.
	 */
	private static final int MAX_READ_LEN = 32000;

	/** constructs new direction stream for passed character stream
	 * @param s Character stream to make Reader from
	*/
	public CacheReader(CharacterStream s)throws CacheException {
		this.mStream = s;
		mMark	= -1;
		mCurPos = 0;
	}
	
	/**
	 * The checks follow the Reader contract; (off+len)<0 catches int overflow.
	 */
	public int read(char data[], int off, int len) throws java.io.IOException {
		if (data == null) {
			throw new NullPointerException();
		} 
		else if ((off<0)||(off>data.length)||(len<0)||
			       ((off+len)>data.length)||((off+len)<0)) {
			throw new IndexOutOfBoundsException();
		} 
		else if (len == 0) {
			return 0;
		}

		String buf = read(len);
		// Both null and an empty string from read(int) mean end of stream.
		if (buf == null) return -1;
		int ret = buf.length();
		if (ret == 0) return -1;
		buf.getChars(0, ret, data, off);
		return ret;
	}

	public int read() throws java.io.IOException{
		String buf = read(1);
		// Returns the char as an int in 0..65535, or -1 at end.
		if(buf != null && buf.length()==1) return buf.charAt(0);
		return -1;
	}

	public void rewind() throws CacheException {
		mStream._rewind();
		mCurPos = 0;
	}

	/** tells the current position in the Reader. This method makes pointer
	 * to current position in the Character stream to work.
	*/
	public synchronized long tell() {
		return this.mCurPos;
	}

	public boolean markSupported() {
		return true;
	}

	public synchronized void mark(int readLimit) throws java.io.IOException {
		mMark = mCurPos;
	}

	public synchronized void reset() throws java.io.IOException {
		seek(mMark);
	}


	public synchronized void seek(long pos) throws java.io.IOException {
		// Forward moves read and discard; backward moves rewind to 0 and read forward to pos.
		if(pos > mCurPos) {
			skip(pos - mCurPos);
		} 
		else if (pos < mCurPos) {
			try {
				rewind();
			} 
			catch(CacheException ex) {
				throw new CacheIOException(ex);
			}
			skip(pos);
		}
	}


	public long skip(long n) throws java.io.IOException {
			long ret = 0;
			while(n > 0) {
				int c = n > MAX_READ_LEN ? MAX_READ_LEN : (int)n;
				String s = read(c);
				c = (s == null) ? 0 : s.length();
				ret += c;
				n -= c;
				// A short chunk means the stream ran out; e.g. n=70000 reads 32000, 32000, then up
				// to 6000.
				if (c<MAX_READ_LEN) break;
			}
			return ret;
	}

	/** gets up to len characters from Cache server
	 * @param len - number of characters to get from Cache servers
	*/
	public synchronized String read(int len) throws java.io.IOException {
		try {
			// never request more than is left in the stream
			int size = getSize();
			if(len > size) len = size;
			// With nothing left, returns an empty string, which read(char[]) maps to -1 and skip
			// counts as 0.
			if(len == 0) return "";

			IntegerHolder ih = new IntegerHolder(new Integer(len));
			String ret = mStream._read(ih);
			int l = ih.value;
			// A non-positive count means end of stream; null is returned and mCurPos is left
			// unchanged.
			if(l <= 0) return null; // it means end-of-stream
			mCurPos += l;

			// The count must equal the string length for mCurPos to stay in step with the server.
			if(l != ret.length()) {
				throw new java.io.IOException(
						"Inconsistent data reading  Cache Stream: "+ l + "/" + ret.length());
			}
			return ret;
		} 
		catch(CacheException ex) {
			throw new CacheIOException(ex);
		}
	}

	public boolean ready() throws java.io.IOException {
		try {
			// Ready only while unread characters remain by the getSize estimate.
			return getSize()>0;
		} 
		catch(CacheException ex) {
			throw new CacheIOException(ex);
		}
	}

	/**	closes the Reader and rewind it at the same time.
	 * Cache &quot;close&quot; method requires an object to be written to disk, so have
	 * some kind of modification change on the object.
	*/
	public void close() throws java.io.IOException { 
		try {
			// Close only rewinds, so reading can resume from the start.
			rewind(); 
		}
		catch(CacheException x) {
			throw new java.io.IOException(x.toString());
		}
	}

	/**
	 * E.g. server size 100 with 40 characters read gives 60 remaining.
	 */
	private int getSize() throws CacheException {
		// this is for default encoding which uses one byte per character
		return mStream._sizeGet().intValue() - (int)mCurPos;
	}
}
