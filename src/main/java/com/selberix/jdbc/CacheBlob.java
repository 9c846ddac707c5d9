package com.selberix.jdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
* 
* Java representation of Cache stream.
*/
public class CacheBlob extends RealStream implements Blob {

   /**
    * Construct a Java representation of stream
    * @param  cacheConnection   connection object
    * @param  oidValue          value of OID
    * @param  i                 cursor number on Cache server
    * @param  sqlTypeP          type of the stream supplied in Java table
    * @param lobFlagsP          flags, specifying the type and storage scheme
    */
   CacheBlob(CacheConnection cacheConnection, String oidValue, int i, int sqlTypeP, int lobFlagsP) throws java.sql.SQLException {
      // The size is fetched once here, so length() reports the size at construction and later
      // server-side changes are not seen.
      super(cacheConnection, oidValue,null,i,sqlTypeP,lobFlagsP,0);
      getSize();
   }
   /**
    * Get the size in bytes of the stream.
    * @return long   size in bytes
    */
   public long length() throws SQLException {
      // Returns the cached size from construction without a round trip to the server.
      return (long)size;
   }         
   /**
    * Get a copy of the specified part of the stream as an array of bytes.
    * @return array of bytes    specified part of stream
    * @param pos       position in the stream of the first byte to be copied
    * @param len       number of bytes to read
    */
   public synchronized byte[] getBytes(long pos, int len) throws java.sql.SQLException {   
      // The position is passed through unchanged; no conversion between the 1-based JDBC position
      // and the stream offset is made here.
      return getByteStream(pos,len);
   }
   /**
    * Get a stream of bytes representing the contents of the stream object.
    * @return   input stream over the contents
    */
   public synchronized InputStream getBinaryStream() throws java.sql.SQLException {   
     // A new stream is opened on every call, so each caller reads from the start independently;
     // the fourth argument is 1 here and 0 in CacheClob.getAsciiStream, which separates binary
     // from ASCII reads.
     return new CacheInputStream(connection, streamOID,cursorNumber,1,sqlType,0);
   }
   /**
    * Determines the position in this object where the byte array pattern begins, 
    * starting at the specified position start
    * @return position where the byte array pattern begins
    * @param pattern   byte array to locate in the stream
    * @param start     position in the stream
    */
   public synchronized long position(byte[] pattern, long start) throws SQLException {
      return getPosition(pattern,start);
   }
   /**
    * Determines the position in this object where the Blob object pattern begins, 
    * starting at the specified position start
    * @return position where the pattern begins
    * @param pattern   Blob to locate in the stream
    * @param start     position in the stream
    */
   public synchronized long position(Blob pattern, long start) throws SQLException {
      // The whole pattern Blob is loaded into memory starting at position 1; its length is cast to
      // int, so a pattern longer than Integer.MAX_VALUE bytes will not fit.
      return getPosition(pattern.getBytes((long)1,(int)pattern.length()),start);
   }
   /**
    * Get a stream which can be used to write to a Blob.
    * 
    * @throws SQLException
    *                not supported
    */
   public OutputStream setBinaryStream(long pos) throws SQLException {
      // The Blob is read-only: every write method fails with SQLState IM001.
      throw new SQLException("Not supported", "IM001");
   }
   /**
    * Write array of bytes to a CacheBlob.
    * 
    * @throws SQLException
    *                not supported
    */
   public int setBytes(long pos, byte[] bytes) throws SQLException {
      throw new SQLException("Not supported", "IM001");
   }
   /**
    * Write part of an array of bytes to a CacheBlob.
    * 
    * @throws SQLException
    *                not supported
    */
   public int setBytes(long pos, byte[] bytes, int offset, int len)
         throws SQLException {
      throw new SQLException("Not supported", "IM001");
   }
   /**
    * Truncates a CacheBlob to a specified length.
    * 
    * @throws SQLException
    *                not supported
    */
   public void truncate(long len) throws SQLException {
      throw new SQLException("Not supported", "IM001");
   }
   /**
    * Nothing is held for the stream on the client.
    */
   public void free() throws SQLException {
   }
   /**
    * Get a stream over part of the stream object.
    */
   public InputStream getBinaryStream(long pos, long len) throws SQLException {
      return new ByteArrayInputStream(getBytes(pos, (int)len));
   }

}
