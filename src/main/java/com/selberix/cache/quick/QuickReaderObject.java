/*
 * Holds character content in memory for a cache object: text written through the writer is
 * appended to a shared CharArrayWriter, and the reader reads from the Reader given at construction
 * until a write or close drops it. After that, the next read builds a fresh CharArrayReader over
 * every character written so far, so reading restarts at position 0. getIn and getOut each create
 * their wrapper on first call and return the same one afterwards. The property, instance and save
 * methods return null or 0 and touch no state.
 */
package com.selberix.cache.quick;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheReader;
import com.selberix.objects.CacheWriter;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Reader;

class QuickReaderObject extends QuickCacheObject {
	
	/**
	 * If is is null, the first read already takes its characters from os.
	 */
	public QuickReaderObject(QuickCacheClass cacheClass, Reader is, CharArrayWriter os){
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
							String uninternalizedValue,
							Dataholder internalValue) throws CacheException{
		
	}

	public Object newJavaInstance() throws CacheException{
		return null;

	}
	public int save() throws CacheException{
		return 0;
	}

	public CacheReader getIn() throws CacheException{
		if(mIn == null) mIn = new QuickCacheReader(this);
		return mIn;
	}

	public CacheWriter getOut() throws CacheException{
		if(mOut == null) mOut = new QuickCacheWriter(this);
		return mOut;
	}

	/**
	 * Returns null until getOut has been called at least once; after that it hands back the same
	 * reader that getIn returns.
	 */
	protected Reader getInForSetting() throws CacheException{
		return (mOut == null) ? null : getIn();
	}
		
	
	/**
	 * Current read source; null means stale, and the reader's check rebuilds it from mOS before
	 * the next read.
	 */
	private Reader mIS;
	private CharArrayWriter mOS;
	private QuickCacheWriter mOut = null;
	private QuickCacheReader mIn = null;
	
	static class QuickCacheWriter extends CacheWriter {
		public QuickCacheWriter(QuickReaderObject parent) throws CacheException {
			super(null);	
			owner = parent;
		}

		public void rewind() throws CacheException{
			throw new CacheException("Operation is not supported by Light connection");
		}
		public void write(char[] chars) throws IOException{
			owner.mOS.write(chars);
			// Dropping the source makes the next read see this data. For example, write "ab", then
			// read(1) gives "a"; write "c", then read(3) gives "abc", because the rebuilt reader
			// starts at 0.
			owner.mIS = null;
		}

		public void write(char[] chars, int offset, int len) throws IOException{
			owner.mOS.write(chars, offset, len);
			owner.mIS = null;
		}

		/**
		 * Does nothing, so mOS keeps accepting writes and keeps its content for later reads.
		 */
		public void close() throws IOException{
			;
		}

		public void flush() throws IOException{
			owner.mOS.flush();
		}

		private final QuickReaderObject owner;
	}

	static class QuickCacheReader extends CacheReader {
			public QuickCacheReader(QuickReaderObject parent) throws CacheException {
				super(null);	
				owner = parent;
			}

			/**
			 * The buffer is allocated before check, so a negative len fails there; end of data or
			 * zero characters read gives "".
			 */
			public synchronized String read(int len) throws IOException{
				char[] chars = new char[len];
				check();
				int read = owner.mIS.read(chars);
				if(read > 0) return new String(chars, 0, read);
				return "";
			}


			public int read(char[] chars, int offset, int len) throws IOException{
				check();
				return owner.mIS.read(chars, offset, len);
			}

			public boolean ready() throws IOException{
				check();
				return owner.mIS.ready();
			}

			public boolean markSupported(){
				// True while mIS is null, because check would then create a CharArrayReader, which
				// supports marks.
				return (owner.mIS == null) || owner.mIS.markSupported();
			}

			public synchronized void reset() throws IOException {
				// No check here: a write or close since the mark discarded the marked reader, so
				// there is nothing to reset to.
				if(owner.mIS == null){
					throw new IOException(
						"Either nothing was marked or write occured afterwards");
				}
				owner.mIS.reset();
			}


			public synchronized void mark(int i) throws IOException{
				check();
				owner.mIS.mark(i);
			}

			public void close(){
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

			// Recreates the reader from everything written so far.
			private void check(){
				// The Reader passed to the constructor is used only until it is first dropped;
				// from then on each rebuild is a snapshot of mOS, and a snapshot does not see
				// writes made after it.
				if(owner.mIS == null) 
					owner.mIS =  new CharArrayReader(owner.mOS.toCharArray());
			}

			private final QuickReaderObject owner;
		}

}
