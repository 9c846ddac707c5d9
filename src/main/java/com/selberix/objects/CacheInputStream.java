package com.selberix.objects;

import com.selberix.classes.BinaryStream;

/** class <code>CacheInputStream</code> extends java.io.InputStream and provides
	functionality of standard input stream and applies this functionality to
	strems which connected with a particular BLOB in Cache database represented
	by <code>BinaryStream</code> class.
*/

public class CacheInputStream extends java.io.InputStream implements java.io.Serializable {

	private BinaryStream mStream;
	private long mMark;
	private long mCurPos;
	/**
	 * Upper bound on one chunk requested by skip.
	 */
	private static final int MAX_READ_LEN = 32000;

	/** constructs new input stream for passed Binary stream
	 * @param s Binary stream to make InputStream from
	*/
	public CacheInputStream(BinaryStream s)throws CacheException {
		this.mStream = s;
		mMark	= -1;
		mCurPos = 0;
	}
	
	/**
	 * The checks follow the InputStream contract; (off+len)<0 catches int overflow.
	 */
	public int read(byte data[], int off, int len) throws java.io.IOException {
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

		// One server call, which may return fewer bytes than len.
		byte[] buf = read(len);
		int ret = buf.length;
		if(ret > 0)
			System.arraycopy(buf, 0, data, off, ret);
		// An empty chunk means end of stream, reported as -1 as InputStream requires.
		if(ret == 0) ret = -1;
		
		return ret;
	}

	public int read() throws java.io.IOException{
		byte[] buf = read(1);
		// The mask returns 0..255 instead of a negative byte.
		if(buf.length==1) return buf[0] & 0xff;
		return -1;
	}

	public void rewind() throws CacheException {
		mStream._rewind();
		mCurPos = 0;
	}

	/** tells the current position in the InputStream. This method makes pointer
	 * to current position in the Binary stream to work.
	*/
	public synchronized long tell() {
		return this.mCurPos;
	}

	public boolean markSupported() {
		return true;
	}

	public synchronized void mark(int readLimit) {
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
				c = read(c).length;
				ret += c;
				n -= c;
				// A short chunk means the stream ran out; e.g. n=70000 reads 32000, 32000, then
				// 6000.
				if (c<MAX_READ_LEN) break;
			}
			return ret;
	}

	/** gets len bytes from Cache server
	 * @param len - number of bytes to get from Cache servers
	*/
	public synchronized byte[] read(int len) throws java.io.IOException {
		try {
			IntegerHolder holder = new IntegerHolder(new Integer(len));
			byte[] ret = mStream._read(holder);
			int l = holder.value;
			// A non-positive count from the server means end of stream; mCurPos is left unchanged.
			if(l <= 0) return new byte[0]; // it means end-of-stream
			mCurPos += l;
			// A count of 1 with an empty array is taken as a single zero byte.
			if(l==1 && ret.length==0) {
				ret = new byte[1];
				ret[0] = 0;
			}

			// The count and the array length must agree for mCurPos to stay in step with the
			// server.
			if(l != ret.length) {
				throw new java.io.IOException(
						"Inconsistent data reading  Cache Stream: "+ l + "/" + ret.length);
			}

			return ret;
		} 
		catch(CacheException ex) {
			throw new CacheIOException(ex);
		}
	}

	public int available() throws java.io.IOException {
		try {
			// Remaining bytes are the server size minus the bytes consumed through this stream.
			return (int)(mStream._sizeGet().intValue() - mCurPos);
		} 
		catch(CacheException ex) {
			throw new CacheIOException(ex);
		}
	}

	/**	closes the InputStream and rewind it at the same time.
	 * Cache &quot;close&quot; method requires an object to be written to disk, so have
	 * some kind of modification change on the object.
	*/
	public void close() throws java.io.IOException { 
		try {
			// Close only rewinds, so the same object can be read again from the start.
			rewind(); 
		}
		catch(CacheException x) {
			throw new java.io.IOException(x.toString());
		}
	}
}
