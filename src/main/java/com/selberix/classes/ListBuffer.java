/*
 * Keeps a window of up to mBufferSize list elements fetched from the server in one call, plus a
 * cached element count. The first count or load registers the buffer as server-sensitive for the
 * list's oref. A change notification then empties the window and forgets the count. Subclasses
 * supply the fetch in getListBuffer and the typed read in _getAt.
 */
package com.selberix.classes;

import com.selberix.cache.CacheEvent;
import com.selberix.cache.CacheEventListener;
import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerSensitive;
import com.selberix.objects.SystemError;

import java.sql.SQLException;
import java.util.Set;

abstract class ListBuffer implements CacheServerSensitive, CacheEventListener  {
  
  /**
   * Shared by all instances; list classes check it to decide whether to create a buffer at all,
   * and changing it affects only buffers built afterwards.
   */
  private static int DEFAULT_BUFFER_SIZE = 100;
  
  private int mBufferSize;
  /**
   * The window covers 1-based positions from currentFirstIdx up to but excluding currentLastIdx; 0
   * and 0 mean empty, so every position misses.
   */
  private int currentFirstIdx = 0;
  private int currentLastIdx = 0;
  /**
   * -1 means the size is unknown and must be fetched with Count.
   */
  private int mListSize = -1;
  private boolean mAutoLoad = false;
  private boolean mRegistered = false;
  
  private Object mBuffer;
  protected CacheObject mList;
  /**
   * Position of the last miss that did not cause a load, used to spot sequential reads in either
   * direction; -1 when none is pending.
   */
  private int mLastIdx = -1;
  private int mIdleInvalidate = 0;

  
  public ListBuffer (SysAbstractList list, int bufferSize) throws CacheException {
    mList = list.mInternal;
    mBufferSize = bufferSize;
  }

  public ListBuffer (SysAbstractList list) throws CacheException {
    this(list, DEFAULT_BUFFER_SIZE);
  }

  public int getBufferSize() {
    return mBufferSize;
  }

  public static int getDefaultBufferSize() {
    return DEFAULT_BUFFER_SIZE;
  }

  public static void setDefaultBufferSize(int size) {
    DEFAULT_BUFFER_SIZE = size;
  }

  
  public boolean getAutoLoad() {
    return mAutoLoad;
  }
  
  
  public void setAutoLoad(boolean autoLoad) {
    mAutoLoad = autoLoad;
  }
  
  
  public Dataholder getAt(Integer pos) throws CacheException {
    if (pos == null || pos.intValue() < 0 || pos.intValue() > count()) {
      throw new ArrayIndexOutOfBoundsException("Invalid index " + pos + " of List " + mList.getOref());
    }

    if (mBufferSize <= 1) {
      return null;
    } else {
      return getAt(pos.intValue()).data;
    }
  }
 
  /**
   * On a miss it picks a start: 1 if the whole list fits, the missed position when reading
   * forward, or a block ending there when reading backward. With size 100, count 250 and window
   * [1,101): pos 101 loads [101,201); then pos 100 loads from 1; a random pos 150 without autoload
   * only records mLastIdx and returns index -1, and a following read of 151 loads from 151.
   */
  protected DataWithIndex getAt(int pos) throws CacheException {
    if (pos < 1 || pos > count()) {
      throw new ArrayIndexOutOfBoundsException("Invalid index " + pos + " of List " + mList.getOref());
    }
    
    if ((currentFirstIdx > pos) || (pos >= currentLastIdx)) {
      int loadAt = -1;
      if (count() <= mBufferSize) {
        loadAt = 1;
      } else if (pos != currentLastIdx && pos != mLastIdx + 1) {
        if (pos == currentFirstIdx - 1 || pos == mLastIdx - 1) {
          loadAt = pos - mBufferSize + 1;
          if (loadAt < 1) loadAt = 1;
        } else if (mAutoLoad) {
          loadAt = pos;
        }
      } else {
        loadAt = pos;
      }

      if (loadAt > 0) {
        // Clears the pending miss so that it does not steer the next decision.
        mLastIdx = -1;
        load(loadAt);
        if (pos < currentLastIdx) {
          // After the load the recursive call hits the window; if the load did not reach pos, the
          // read fails instead of looping.
          return getAt(pos);
        } else {
          throw new CacheException("Load of List values at index " + pos + " failed.");
        }
      }

      mLastIdx = pos;
      return new DataWithIndex(-1, null);
    }

    try {
      // i is the 1-based offset inside the window, and the proxy reads at i - 1.
      int i = pos - currentFirstIdx + 1;
      Object value = SysListProxy.getWrappedItem(mBuffer, i - 1);
      Dataholder dh = new Dataholder(4096, value);
      return new DataWithIndex(i, dh);
    } catch (SQLException ex) {
      throw new SystemError(ex, "Failed to get data from list buffer");
    }
  }
  
  
  private Integer dbCount() throws CacheException {
    Dataholder[] args = new Dataholder[0];
    Dataholder dhOut = mList.runInstanceMethod("Count", args, 0);
    return dhOut.getInteger();
  }
  
  
  /**
   * Returns -1 when buffering is off; otherwise asks the server once and caches the result,
   * registering for changes at the same time so the cached size is dropped when the list changes.
   */
  public int count() throws CacheException {
    if (mBufferSize <= 1) {
      return -1;
    }

    if (mListSize >= 0) {
      return mListSize;
    }
    
    Integer size = dbCount();
    if (size == null) {
      throw new CacheException("Can not determine size of list");
    }
    
    mListSize = size.intValue();
    
    if (!mRegistered) {
      register();
    }
    return mListSize;
  }

 
  /**
   * Accepts only a notification naming this list's oref. Either way it drops the window and size
   * and clears the flag, so the next count or load registers again.
   */
  public boolean onServerCall(Set changedObjects) throws CacheException {
    if (mList.isClosed()) {
      invalidateCache();
      mRegistered = false;
      return false;
    }
    if (!(changedObjects.size() == 1 && changedObjects.contains(Integer.valueOf(mList.getOref())))) {
      throw new SystemError("Wrong change notification");
    }
    
    invalidateCache();
    mRegistered = false;
    return false;
  }


  public void close() throws CacheException {
    if (mRegistered) {
      unregister();
    }
  }
  

  public void handleEvent(CacheEvent event) throws CacheException {
    if (event.getType() == 100) {
      close();
    }
  }

  /**
   * The flag is cleared first so close skips unregistering from the destroyed database.
   */
  public void onDatabaseDestroy() throws CacheException {
    mRegistered = false;
    close();
  }

  protected void invalidateCache() throws CacheException {
    currentFirstIdx = 0;
    currentLastIdx = 0;
    mListSize = -1;
  }
  
  protected abstract Object getListBuffer(int pos, int size) throws CacheException;
  
  
  /**
   * Fetches from pos to the end, capped at the buffer size: total 250, pos 201 and size 100 give
   * 50 elements and window [201,251); a pos past the end throws.
   */
  protected void load(int pos) throws CacheException {

    if (!mRegistered) {
      register();
    }

    int total = count();
    int size = total + 1 - pos;
    if (size <= 0) {
      throw new CacheException("Nothing to Load to List Buffer!");
    }

    if (size > mBufferSize) {
      size = mBufferSize;
    }

    mBuffer = getListBuffer(pos, size);
    mListSize = total;
    currentFirstIdx = pos;
    currentLastIdx = pos + size;
  }
 
  
  private void register() throws CacheException {
    mList.getDatabase().registerSensitiveObject(this, mList.getOref());
    mRegistered = true;
  }
  
  
  private void unregister() throws CacheException {
    mList.getDatabase().unRegisterSensitiveObject(this);
    mRegistered = false;
  }
  

  public abstract Object _getAt(Integer pos) throws CacheException ;
  

  public String toString() {
    try {
      return "ListBuffer: " + mList;
    } catch (Exception ex) {
      return "ListBuffer: " + ex.getMessage();
    }
  }
  

  /**
   * index is the 1-based position inside the window, or -1 with null data when nothing was loaded.
   */
  protected class DataWithIndex {
    DataWithIndex(int index, Dataholder data) {
      this.index = index;
      this.data = data;
    }
    
    int index;
    Dataholder data;
  }
  

  /**
   * Unregisters on collection so the database does not keep notifying a dead buffer.
   */
  protected void finalize() throws Throwable {
    close();
    super.finalize();
  }
  
}
