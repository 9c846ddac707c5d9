package com.selberix.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

/**
 * RealStream reads a stream that lives on the server, by its id.
 * Clients should not refer to objects of this class.
 *
 * <p>Messages, with the cursor number in the header:
 * <pre>
 *   JS  size          str id                                    reply: int size (-1 for NULL)
 *   SO  open handle   bytes handle                              reply: str id, int size
 *   RS  read          str id, long offset, int length, int kind reply: one item, the data; empty
 *                     (kind 1: characters, 0: bytes)                   at the end of the stream
 *   GB  bytes at      str id, long position, int length         reply: one item, the bytes
 *   GP  position of   str id, bytes pattern, long start         reply: long position, -1 if none
 *   SB  store bytes   str id ("" for a new stream), then       reply: str id
 *                     SysList.writeInputStream (an ASCII stream
 *                     goes as UTF-16LE to a Unicode server)
 *   SM  store chars   str id ("" for a new stream), then       reply: str id
 *                     SysList.writeReader
 * </pre>
 * Sizes and offsets count characters for character data and bytes for
 * binary data; a character stream read as bytes gives its UTF-8 bytes.
 */
class RealStream extends Stream
{
  /**
   * Longest piece asked for in one RS
   */
  private static final int CHUNK = 16000;

  protected CacheConnection connection;

  protected String streamOID;

  protected int cursorNumber;

  private byte[] opaque;

  private long offset = 0;                 // units read so far

  RealStream (CacheConnection conn, String oref, byte[] opaque, int cursorNumber,
              int streamType, int sqlType, int maxSize)
    throws SQLException
  {
    super (streamType, sqlType, maxSize);
    connection        = conn;
    streamOID         = oref;
    this.opaque       = opaque;
    this.cursorNumber = cursorNumber;
  }

  /**
   * Fetches the size of the stream named by streamOID
   */
  protected void getSize ()
    throws SQLException
  {
    synchronized (connection.messageCount) {
      connection.outMessage.wire.writeHeader (cursorNumber, CacheConnection.READ_STREAM);
      connection.outMessage.wire.set (streamOID);
      connection.outMessage.send (connection.messageCount.getCount());
      connection.inMessage.readHeader (cursorNumber, 0, CacheConnection.ALLOW_ERROR_0);
      size = connection.inMessage.wire.getInt ();
    }
    // A size of -1 marks a NULL stream; available then stays 0 instead of going negative.
    available = (size < 0) ? 0 : size;
  }

  /**
   * Opens the stream given by an opaque handle and fetches its size
   */
  protected void getSizeOpen ()
    throws SQLException
  {
    synchronized (connection.messageCount) {
      connection.outMessage.wire.writeHeader (cursorNumber, CacheConnection.STREAM_HANDLE);
      connection.outMessage.wire.set (opaque);
      connection.outMessage.send (connection.messageCount.getCount());
      connection.inMessage.readHeader (cursorNumber, 0, CacheConnection.ALLOW_ERROR_0);
      // The server names the opened stream here, and later messages use this id instead of the
      // handle.
      streamOID = connection.inMessage.wire.getString ();
      size = connection.inMessage.wire.getInt ();
    }
    available = (size < 0) ? 0 : size;
  }

  /**
   * Reads the next piece of the stream into a byte[] or, for a reader, a
   * char[]
   *
   * @return the number of units read, -1 at the end
   */
  synchronized protected int fetchStream (Object data, int off, int len)
    throws SQLException
  {
    if (closed)
      throw new SQLException ("This stream object is closed", "08003");
    // A NULL stream, or one whose limit is used up, ends without asking the server.
    if (size < 0 || maxStreamSize == 0)
      return -1;
    // The limit caps a piece before CHUNK does, e.g. limit 500 and len 20000 ask for 500.
    if (maxStreamSize > 0 && len > maxStreamSize)
      len = maxStreamSize;
    if (len > CHUNK)
      len = CHUNK;
    boolean chars = data instanceof char[];
    int n;
    // Holding the connection lock keeps this request and its reply together when other threads
    // share the connection.
    synchronized (connection.messageCount) {
      SysList wire = connection.outMessage.wire;
      wire.writeHeader (cursorNumber, CacheConnection.RETRIEVE_STREAM);
      wire.set (streamOID);
      // The offset counts units already read, so each RS continues where the last one stopped.
      wire.set (offset);
      wire.set (len);
      wire.set (chars ? 1 : 0);
      connection.outMessage.send (connection.messageCount.getCount());
      connection.inMessage.readHeader (cursorNumber, 0, CacheConnection.ALLOW_ERROR_0);
      if (chars) {
        String s = connection.inMessage.wire.getString ();
        n = (s == null) ? 0 : s.length();
        if (n > 0)
          s.getChars (0, n, (char[])data, off);
      } else {
        byte[] b = connection.inMessage.wire.getByte ();
        n = (b == null) ? 0 : b.length;
        if (n > 0)
          System.arraycopy (b, 0, data, off, n);
      }
    }
    // An empty reply marks the end; the offset and the counters are left as they were.
    if (n == 0)
      return -1;
    offset += n;
    // A character stream read as bytes may give more UTF-8 bytes than its size in characters, so
    // available stops at 0, e.g. 10 left and 16 read give 0.
    available = (available > n) ? available - n : 0;
    // Only a positive limit counts down; when it reaches 0 the check above ends the stream, and a
    // negative limit never changes.
    if (maxStreamSize > 0)
      maxStreamSize -= n;
    return n;
  }

  /**
   * Returns len units from the 1-based position, asked for in pieces of at
   * most CHUNK units as one item holds less than 64 KB
   */
  protected byte[] getByteStream (long pos, int len)
    throws SQLException
  {
    ByteArrayOutputStream all = new ByteArrayOutputStream ();
    // len 40000 asks for 16000, 16000 and 8000 units at pos, pos+16000 and pos+32000. An empty
    // reply stops early, so the array may be shorter than len; len 0 or less gives an empty array.
    for (int done = 0; done < len; done += CHUNK) {
      // The lock is taken per piece, so other messages may go between pieces.
      synchronized (connection.messageCount) {
        connection.outMessage.wire.writeHeader (cursorNumber, CacheConnection.STREAM_GET_BYTES);
        connection.outMessage.wire.set (streamOID);
        connection.outMessage.wire.set (pos + done);
        connection.outMessage.wire.set (Math.min (CHUNK, len - done));
        connection.outMessage.send (connection.messageCount.getCount());
        connection.inMessage.readHeader (cursorNumber, 0, CacheConnection.ALLOW_ERROR_0);
        byte[] b = connection.inMessage.wire.getByte ();
        if (b == null || b.length == 0)
          break;
        all.write (b, 0, b.length);
      }
    }
    return all.toByteArray ();
  }

  /**
   * Returns the 1-based position where pattern starts at or after start,
   * or -1
   */
  protected long getPosition (byte[] pattern, long start)
    throws SQLException
  {
    synchronized (connection.messageCount) {
      connection.outMessage.wire.writeHeader (cursorNumber, CacheConnection.STREAM_GET_POSITION);
      connection.outMessage.wire.set (streamOID);
      connection.outMessage.wire.set (pattern);
      connection.outMessage.wire.set (start);
      connection.outMessage.send (connection.messageCount.getCount());
      connection.inMessage.readHeader (cursorNumber, 0, CacheConnection.ALLOW_ERROR_0);
      return connection.inMessage.wire.getLong ();
    }
  }

  protected boolean isNull ()
  {
    return size < 0;
  }

  /**
   * The server keeps nothing open for a reader, so closing is local
   */
  synchronized protected void close ()
    throws IOException
  {
    // Later reads then throw SQLException with state 08003.
    closed    = true;
    available = 0;
  }

  /**
   * Stores size units of a stream or reader in the server stream named by
   * streamId, or in a new one for "" (SB for bytes, SM for characters)
   *
   * @return the id of the server stream
   */
  static String sendStream (CacheConnection conn, Object stream, int size, int streamType,
                          int sqlType, int cursorNumber, String streamId)
    throws SQLException
  {
    // Java locks are reentrant, so a source that reads from this connection in the same thread
    // still gets this lock while the message is built.
    synchronized (conn.messageCount) {
      // a wire of its own: a source read from this connection sends its RS on outMessage meanwhile
      SysList wire = new SysList ();
      wire.setServerType (conn.isUnicodeServer, conn.serverLocale);
      if (streamType == READER) {
        wire.writeHeader (cursorNumber, CacheConnection.STORE_CHARACTER_STREAM);
        wire.set (streamId);
        wire.writeReader ((Reader)stream, size);
      } else {
        wire.writeHeader (cursorNumber, CacheConnection.STORE_BINARY_STREAM);
        wire.set (streamId);
        wire.writeInputStream ((InputStream)stream, size, streamType, cursorNumber);
      }
      // The built wire is swapped in only for the send; the wire set before is put back so later
      // messages go on the usual wire.
      wire = conn.outMessage.setWire (wire);
      conn.outMessage.send (conn.messageCount.getCount());
      conn.outMessage.setWire (wire);
      conn.inMessage.readHeader (cursorNumber, 0, CacheConnection.ALLOW_ERROR_0);
      return conn.inMessage.wire.getString ();
    }
  }
}
