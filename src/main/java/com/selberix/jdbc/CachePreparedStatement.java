/*
 * Binds parameter values to SQL text that is prepared once on the server, then runs it. The
 * constructors prepare the text, reusing the connection's prepare cache when it has an entry and
 * sending a prepare message otherwise. Each setter stores a value, and sometimes a Calendar, in
 * the parallel parameterValues and parameterCalendars arrays, and the superclass run methods send
 * those values. Stream setters upload their data to the server at once and keep what comes back as
 * the parameter value. addBatch saves copies of both arrays, and executeBatch writes every saved
 * set into one message while it holds the connection's messageCount lock.
 */
package com.selberix.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

/**
 * A PreparedStatement of the Cache database. The text is prepared on the
 * server once (PP), or taken from the connection's prepare cache, and run
 * with PQ or PU (see CacheStatement for the messages).
 *
 * @see java.sql.PreparedStatement
 */
public class CachePreparedStatement extends CacheStatement implements PreparedStatement {

  /**
   * Concurrency is always CONCUR_READ_ONLY here, and option and optionValue pass straight through
   * to preparse.
   */
  CachePreparedStatement (CacheConnection conn, int rsType, String sql, int option, long optionValue)
    throws SQLException
  {
    super (conn, rsType, ResultSet.CONCUR_READ_ONLY);
    prepare (sql, option, optionValue);
  }

  CachePreparedStatement (CacheConnection conn, int rsType, int rsConcurrency, String sql)
    throws SQLException
  {
    super (conn, rsType, rsConcurrency);
    prepare (sql);
  }

  /**
   * This form prepares nothing, so a prepare method must supply the text before the statement can
   * run.
   */
  CachePreparedStatement (CacheConnection conn)
    throws SQLException
  {
    super (conn, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
  }

  /**
   * Prepares the statement, using the prepare cache when it can
   */
  protected synchronized void prepare (String sql, int option, long value)
    throws SQLException
  {
    // The cache lookup uses sqlText as it stands after preparse, so the lookup has to follow
    // preparse; a false result means the cache had no entry and a prepare message goes out.
    preparse (sql, option, value);
    if (!getCachedInfo (sqlText))
      sendPrepare (CacheConnection.PREPARE, false);
  }

  /**
   * Prepares the statement, using the prepare cache when it can
   */
  protected synchronized void prepare (String sql)
    throws SQLException
  {
    preparse (sql);
    if (!getCachedInfo (sqlText))
      sendPrepare (CacheConnection.PREPARE, false);
  }

  /**
   * Keeps the value of the user's parameter for the next execution
   */
  private void setValue (int parameterIndex, Object value, Calendar calendar)
    throws SQLException
  {
    // The caller's index is mapped to an array slot, and both arrays use that same slot, so a
    // value and its Calendar stay paired for writeValues.
    int i = getAbsoluteParameterIndex (parameterIndex);
    parameterValues[i]    = value;
    parameterCalendars[i] = calendar;
  }

  /**
   * Binds the DEFAULT keyword (an undefined item on the wire)
   */
  public void setDefault (int parameterIndex)
    throws SQLException
  {
    // UNDEFINED is also what clearParameters writes, so a defaulted parameter and a cleared one go
    // out the same way.
    setValue (parameterIndex, UNDEFINED, null);
  }

  public ResultSet executeQuery ()
    throws SQLException
  {
    // CacheResultSet reads its rows from this statement's reply list, so any open result set is
    // closed before a new run reuses that list.
    checkClosed ();
    closeResultSet ();
    return runQuery ();
  }

  public int executeUpdate ()
    throws SQLException
  {
    checkClosed ();
    closeResultSet ();
    return runUpdate ();
  }

  public boolean execute ()
    throws SQLException
  {
    checkClosed ();
    closeResultSet ();
    return run ();
  }

  public void clearParameters ()
    throws SQLException
  {
    checkClosed ();
    // Only slots flagged in questionMarks are reset; any other slots keep their values.
    for (int i = 0; i < parameterValues.length; i++)
      if (questionMarks[i]) {
        parameterValues[i]    = UNDEFINED;
        parameterCalendars[i] = null;
      }
  }

  public ResultSetMetaData getMetaData ()
    throws SQLException
  {
    checkClosed ();
    return new CacheResultSetMetaData (this);
  }

  public void setNull (int parameterIndex, int sqlType)
    throws SQLException
  {
    // The sqlType is not kept, so a Java null is bound the same way whatever type is given.
    setValue (parameterIndex, null, null);
  }

  public void setNull (int parameterIndex, int sqlType, String typeName)
    throws SQLException
  {
    setValue (parameterIndex, null, null);
  }

  public void setBoolean (int parameterIndex, boolean x)
    throws SQLException
  {
    setValue (parameterIndex, Boolean.valueOf (x), null);
  }

  public void setByte (int parameterIndex, byte x)
    throws SQLException
  {
    // A byte is widened to Integer, the same boxed type that setInt binds.
    setValue (parameterIndex, Integer.valueOf (x), null);
  }

  public void setShort (int parameterIndex, short x)
    throws SQLException
  {
    setValue (parameterIndex, Short.valueOf (x), null);
  }

  public void setInt (int parameterIndex, int x)
    throws SQLException
  {
    setValue (parameterIndex, Integer.valueOf (x), null);
  }

  public void setLong (int parameterIndex, long x)
    throws SQLException
  {
    setValue (parameterIndex, Long.valueOf (x), null);
  }

  public void setFloat (int parameterIndex, float x)
    throws SQLException
  {
    setValue (parameterIndex, Float.valueOf (x), null);
  }

  public void setDouble (int parameterIndex, double x)
    throws SQLException
  {
    setValue (parameterIndex, Double.valueOf (x), null);
  }

  public void setBigDecimal (int parameterIndex, BigDecimal x)
    throws SQLException
  {
    setValue (parameterIndex, x, null);
  }

  public void setString (int parameterIndex, String x)
    throws SQLException
  {
    setValue (parameterIndex, x, null);
  }

  public void setBytes (int parameterIndex, byte[] x)
    throws SQLException
  {
    setValue (parameterIndex, x, null);
  }

  public void setDate (int parameterIndex, Date x)
    throws SQLException
  {
    setValue (parameterIndex, x, null);
  }

  public void setTime (int parameterIndex, Time x)
    throws SQLException
  {
    setValue (parameterIndex, x, null);
  }

  public void setTimestamp (int parameterIndex, Timestamp x)
    throws SQLException
  {
    setValue (parameterIndex, x, null);
  }

  public void setDate (int parameterIndex, Date x, Calendar cal)
    throws SQLException
  {
    // The Calendar is dropped when the value is null, so a NULL is never bound with a Calendar.
    setValue (parameterIndex, x, (x == null) ? null : cal);
  }

  public void setTime (int parameterIndex, Time x, Calendar cal)
    throws SQLException
  {
    setValue (parameterIndex, x, (x == null) ? null : cal);
  }

  public void setTimestamp (int parameterIndex, Timestamp x, Calendar cal)
    throws SQLException
  {
    setValue (parameterIndex, x, (x == null) ? null : cal);
  }

  public void setObject (int parameterIndex, Object x)
    throws SQLException
  {
    setValue (parameterIndex, x, null);
  }

  public void setObject (int parameterIndex, Object x, int targetSqlType)
    throws SQLException
  {
    setValue (parameterIndex, x, null);
  }

  public void setObject (int parameterIndex, Object x, int targetSqlType, int scale)
    throws SQLException
  {
    setValue (parameterIndex, x, null);
  }

  /**
   * Stores length units of the stream on the server now (SB or SM); the
   * id of the server stream is the value of the parameter, so a long
   * value does not have to fit in one list item
   */
  private void setStream (int parameterIndex, Object stream, long length, int streamType)
    throws SQLException
  {
    // The closed check comes first because a stream upload talks to the server.
    checkClosed ();
    if (stream == null) {
      setValue (parameterIndex, null, null);
      return;
    }
    // Only binary streams are marked LONGVARBINARY; ASCII streams and Readers both go as
    // LONGVARCHAR.
    int sqlType = (streamType == Stream.BINARY_INPUT_STREAM) ? Types.LONGVARBINARY : Types.LONGVARCHAR;
    // sendStream runs before setValue, so if it throws, the parameter keeps its earlier value; on
    // success, what it returns becomes the value, and the length is narrowed to int before the
    // call.
    setValue (parameterIndex, RealStream.sendStream (connection, stream, (int)length, streamType, sqlType,
                                                     serverCursorNumber, ""), null);
  }

  public void setAsciiStream (int parameterIndex, InputStream x, int length)
    throws SQLException
  {
    setStream (parameterIndex, x, length, Stream.ASCII_INPUT_STREAM);
  }

  /**
   * @deprecated
   */
  public void setUnicodeStream (int parameterIndex, InputStream x, int length)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public void setBinaryStream (int parameterIndex, InputStream x, int length)
    throws SQLException
  {
    setStream (parameterIndex, x, length, Stream.BINARY_INPUT_STREAM);
  }

  public void setCharacterStream (int parameterIndex, Reader reader, int length)
    throws SQLException
  {
    setStream (parameterIndex, reader, length, Stream.READER);
  }

  public void setAsciiStream (int parameterIndex, InputStream x, long length)
    throws SQLException
  {
    setStream (parameterIndex, x, length, Stream.ASCII_INPUT_STREAM);
  }

  public void setBinaryStream (int parameterIndex, InputStream x, long length)
    throws SQLException
  {
    setStream (parameterIndex, x, length, Stream.BINARY_INPUT_STREAM);
  }

  public void setCharacterStream (int parameterIndex, Reader reader, long length)
    throws SQLException
  {
    setStream (parameterIndex, reader, length, Stream.READER);
  }

  public void setAsciiStream (int parameterIndex, InputStream x)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public void setBinaryStream (int parameterIndex, InputStream x)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public void setCharacterStream (int parameterIndex, Reader reader)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  /**
   * Keeps the current parameter values as one set of the batch
   */
  public void addBatch ()
    throws SQLException
  {
    checkClosed ();
    // Both arrays are cloned so that later setters do not change the saved set; Object[].clone is
    // shallow, so the value objects themselves are shared.
    batch.addElement (new Object[][] {parameterValues.clone (), parameterCalendars.clone ()});
  }

  public void addBatch (String sql)
    throws SQLException
  {
    throw new SQLException ("addBatch(String) is not allowed on a PreparedStatement", "S1009");
  }

  /**
   * Runs the prepare once per value set of the batch, in one EB
   */
  public int[] executeBatch ()
    throws SQLException
  {
    checkClosed ();
    closeResultSet ();
    // updateCount is reset to -1 before anything is sent.
    updateCount = -1;
    // The lock keeps the header, every value set and the send together as one message;
    // CacheResultSet takes the same lock for fetch and close.
    synchronized (connection.messageCount) {
      // A statement whose serverCursorNumber is 0 is prepared here, trying the cache first,
      // because the header needs the cursor.
      if (serverCursorNumber == 0 && !getCachedInfo (sqlText))
        sendPrepare (CacheConnection.PREPARE, false);
      output.wire.writeHeader (serverCursorNumber, CacheConnection.EXECUTE_STATEMENT_BATCH);
      // The count is written twice: -1 before the sets and the real size after them. With three
      // sets the order is -1, set 1, set 2, set 3, then 3.
      output.wire.writeBatchCount (-1);
      for (int i = 0; i < batch.size(); i++) {
        Object[][] set = (Object[][])batch.elementAt (i);
        writeValues (set[0], set[1]);
      }
      output.wire.writeBatchCount (batch.size ());
      // The batch is emptied before sendBatch, so the saved sets are gone even if sendBatch
      // throws.
      batch.removeAllElements ();
      return sendBatch (serverCursorNumber);
    }
  }

  public void setRef (int parameterIndex, Ref x)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public void setBlob (int parameterIndex, Blob x)
    throws SQLException
  {
    // A null Blob binds NULL; otherwise the whole binary stream is uploaded, with the Blob's
    // length.
    if (x == null)
      setNull (parameterIndex, Types.BLOB);
    else
      setStream (parameterIndex, x.getBinaryStream (), x.length (), Stream.BINARY_INPUT_STREAM);
  }

  public void setClob (int parameterIndex, Clob x)
    throws SQLException
  {
    // A null Clob binds NULL; otherwise its character stream is uploaded as LONGVARCHAR, with the
    // Clob's length.
    if (x == null)
      setNull (parameterIndex, Types.CLOB);
    else
      setStream (parameterIndex, x.getCharacterStream (), x.length (), Stream.READER);
  }

  public void setArray (int parameterIndex, Array x)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public void setURL (int parameterIndex, URL x)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public ParameterMetaData getParameterMetaData ()
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public void setRowId (int parameterIndex, RowId x)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public void setNString (int parameterIndex, String value)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public void setNCharacterStream (int parameterIndex, Reader value, long length)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public void setNCharacterStream (int parameterIndex, Reader value)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public void setNClob (int parameterIndex, NClob value)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public void setNClob (int parameterIndex, Reader reader, long length)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public void setNClob (int parameterIndex, Reader reader)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public void setClob (int parameterIndex, Reader reader, long length)
    throws SQLException
  {
    // The sized Reader form is accepted and sent like setCharacterStream; the form without a
    // length is refused below.
    setStream (parameterIndex, reader, length, Stream.READER);
  }

  public void setClob (int parameterIndex, Reader reader)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public void setBlob (int parameterIndex, InputStream inputStream, long length)
    throws SQLException
  {
    // The sized InputStream form uploads like setBinaryStream.
    setStream (parameterIndex, inputStream, length, Stream.BINARY_INPUT_STREAM);
  }

  public void setBlob (int parameterIndex, InputStream inputStream)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public void setSQLXML (int parameterIndex, SQLXML xmlObject)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }
}
