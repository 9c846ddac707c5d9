package com.selberix.jdbc;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
* 
* Java representation of Cache stream.
*/
public class CacheClob extends RealStream implements Clob {
   
   /**
    * Construct a Java representation of stream
    * @param  connection        connection object
    * @param  oidvalue          value of OID
    * @param  i                 cursor number on Cache server
    * @param  sqlType           type of the stream supplied in Java table
    * @param lobFlags           flags, specifying the type and storage scheme
    */
   CacheClob(CacheConnection connection, String oidvalue, int i,int sqlType,int lobFlags) throws java.sql.SQLException {
      // The size is fetched once here, so length() reports the size at construction.
      super(connection, oidvalue,null, i,sqlType,lobFlags,0);
      getSize();
   }

   /**
    * Get the size of the stream.
    * @return long   size of the stream
    */
   public long length() throws SQLException {
      return (long)size;
   }         

   /**
    * Get a copy of the specified part of the stream as a string.
    * @return string    specified part of stream
    * @param posParamNo  position in the stream of the first byte to be copied
    * @param lenArgNo    number of bytes to read
    */
   public synchronized String getSubString(long posParamNo, int lenArgNo) throws SQLException {   
      // The bytes become a String through the platform default charset, and len counts bytes, not
      // characters, so multibyte text can be split inside a character.
      return new String(getByteStream(posParamNo,lenArgNo));
   }

   /**
    * Get a stream of characters representing the contents of the stream object.
    */
   public synchronized Reader getCharacterStream() throws java.sql.SQLException {   
      // A new reader is opened on every call, so each caller starts at the beginning.
      return new CacheReader(connection, streamOID, cursorNumber, sqlType, 0);
   }

   /**
    * Get a stream of ascii characters representing the contents of the stream object.
    * @return input stream over the contents
    */
   public synchronized InputStream getAsciiStream() throws java.sql.SQLException {   
      // The fourth argument is 0 here, against 1 in CacheBlob.getBinaryStream, which asks for
      // ASCII rather than binary reads.
      return new CacheInputStream(connection, streamOID,cursorNumber,0,sqlType,0);
   } 

   /**
    * Return the position where the clob pattern begins.
    * @return long    position
    * @param patternObjectStr    pattern string
    * @param startPosObjectInt   start position in the clob
    */
   public synchronized long position(String patternObjectStr, long startPosObjectInt) throws SQLException {
      // The pattern is encoded with the platform default charset, so the match is done on bytes,
      // not on characters.
      return getPosition(patternObjectStr.getBytes(),startPosObjectInt);
   }

   /**
    * Return the position where the clob pattern begins.
    * @return position where the pattern begins
    * @param patternObjectStr    Clob to locate in the stream
    * @param startPosObjectInt   position in the stream
    */
   public synchronized long position(Clob patternObjectStr, long startPosObjectInt) throws SQLException {
      // The whole pattern Clob is read into memory from position 1; its length is cast to int.
      return getPosition(patternObjectStr.getSubString((long)1,(int)patternObjectStr.length()).getBytes(),startPosObjectInt);
   }
   /**
    * Write a string to a Clob.
    * 
    * @throws SQLException
    *                not supported
    */
   public int setString(long pos, String str) throws SQLException {
      // The Clob is read-only: every write method fails with SQLState IM001.
      throw new SQLException("Not supported", "IM001");
   }
   /**
    * Write part of a string to a Clob.
    * 
    * @throws SQLException
    *                not supported
    */
   public int setString(long pos, String str, int offset, int len)
      throws SQLException {
      throw new SQLException("Not supported", "IM001");
   }
   /**
    * Get a stream which can be used to write ASCII characters to a Clob.
    * 
    * @throws SQLException
    *                not supported
    */
   public OutputStream setAsciiStream(long pos) throws SQLException {
      throw new SQLException("Not supported", "IM001");
   }
   /**
    * Get a stream which can be used to write characters to a Clob.
    * 
    * @throws SQLException
    *                not supported
    */
   public Writer setCharacterStream(long pos) throws SQLException {
      throw new SQLException("Not supported", "IM001");
   }
   /**
    * Truncates a CacheClob to a specified length.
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
    * Get a reader over part of the stream object.
    */
   public Reader getCharacterStream(long pos, long len) throws SQLException {
      return new StringReader(getSubString(pos, (int)len));
   }

}
