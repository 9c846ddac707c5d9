/*
 * Holds binary content in memory for a cache object: bytes written through the output wrapper go
 * into a shared ByteArrayOutputStream, and the input wrapper reads from the stream given at
 * construction until a write or close drops it. The next read then builds a ByteArrayInputStream
 * over all bytes written so far, starting again at byte 0. getIn and getOut each create one
 * wrapper on first call and reuse it. The property, instance and save methods return null or 0 and
 * keep no state.
 */
package com.selberix.cache.quick;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheInputStream;
import com.selberix.objects.CacheOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class QuickStreamObject extends QuickCacheObject {

	/**
	 * A null is lets the first read take its bytes from os instead.
	 */
	public QuickStreamObject(QuickCacheClass cacheClass, InputStream is, ByteArrayOutputStream os){
		super(cacheClass);
		mIS = is;
		mOS = os;			
	}

	public Dataholder getProperty(int classIndex,
							int collectionIndex,
							int propIndex,
							String propName) throws CacheException{
		return null;
	}

	public void setProperty(int classIndex,
							int collectionIndex,
							int propIndex,
							int type,
							String objValueRef,
							Dataholder dataholder) throws CacheException{
		
	}

	public Object newJavaInstance() throws CacheException{
		return null;
	}
	
	public int save() throws CacheException{
			return 0;
	}

	public CacheInputStream getIn() throws CacheException{
		if(mIn == null) mIn = new QuickCacheInputStream(this);
		return mIn;
	}

	public CacheOutputStream getOut() throws CacheException{
		if(mOut == null ) mOut = new QuickCacheOutputStream(this);
		return mOut;
	}

	/**
	 * Gives null until the output wrapper exists; afterwards it returns the shared input wrapper
	 * from getIn.
	 */
	protected InputStream getInForSetting() throws CacheException{
		return (mOut == null) ? null : getIn();
	}
		
	/**
	 * Current read source; null marks it stale so the next read rebuilds it from mOS.
	 */
	private InputStream mIS;
	private ByteArrayOutputStream mOS;	
	private QuickCacheOutputStream mOut = null;
	private QuickCacheInputStream mIn = null;
	
	static class QuickCacheOutputStream extends CacheOutputStream {

	
		public QuickCacheOutputStream(QuickStreamObject parent)
									throws CacheException {
			super(null);	
			owner = parent;
		}

		public void rewind() throws CacheException{
			throw new CacheException("Operation is not supported by Light connection");
		}

		public void write(byte[] b) throws IOException{
			owner.mOS.write(b);
			// Clearing the source means the next read sees these bytes: after writing {1,2},
			// reading one byte, then writing {3}, a 3-byte read returns {1,2,3} from the start.
			owner.mIS = null;
		}

		public void close() throws IOException{
			// Left empty so mOS stays writable and readable after close.
			;
		}

		public void flush() throws IOException{
			owner.mOS.flush();
		}

		private final QuickStreamObject owner;
	}

	static class QuickCacheInputStream extends CacheInputStream {
			public QuickCacheInputStream(QuickStreamObject parent) throws CacheException {
				super(null);	
				owner = parent;
			}

			/**
			 * Returns an array exactly as long as the bytes read. With len 8 and 3 bytes left, the
			 * 3 are copied into a new 3-byte array; at end of data an empty array comes back. A
			 * negative len fails when the buffer is allocated.
			 */
			public synchronized byte[] read(int len) throws IOException{
				byte[] bytes = new byte[len];
				check();
				int read = owner.mIS.read(bytes);
				if(read <= 0) return new byte[0];
				if(read == len) return bytes;
				byte[] res = new byte[read];
				System.arraycopy(bytes, 0, res, 0, read);
				return res;
			}


			public int read(byte[] buff, int offset, int len) throws IOException{
				check();
				return owner.mIS.read(buff, offset, len);
			}

			public int available() throws IOException{
				check();
				return owner.mIS.available();
			}

			public boolean markSupported(){
				return (owner.mIS == null) || owner.mIS.markSupported();
			}

			public synchronized void reset() throws IOException {
				// Does not rebuild: any write or close after mark dropped the marked stream, so
				// resetting is refused.
				if(owner.mIS == null){
					throw new IOException(
						"Either nothing was marked or write occured afterwards");
				}
				owner.mIS.reset();
			}


			public synchronized void mark(int i){
				check();
				owner.mIS.mark(i);
			}

			public void close() throws IOException{
				// Only drops the source; the next read restarts from the first byte held in mOS.
				owner.mIS = null;
			}

			public void rewind() throws CacheException{
				throw new CacheException("Operation is not supported with Light connection");
			}

			public void seek(long pos) throws IOException{
				throw new IOException("Operation is not supported with Light connection");
			}

			public synchronized long tell(){
				throw new RuntimeException("Operation is not supported with Light connection");
			}

			// Recreates the input stream from everything written so far.
			private void check(){
				// The constructor's stream is used only until first dropped; each rebuild is a
				// snapshot and misses bytes written after it.
				if(owner.mIS == null) owner.mIS = new ByteArrayInputStream(owner.mOS.toByteArray());
			}

			private final QuickStreamObject owner;
	}

}
