/*
 * Reads the rows of a query forward from the statement's reply list, where each row is a run of
 * columnCount items. next moves past the current row and, when the list runs out, fetches more
 * rows under the connection's messageCount lock until a reply allowed with error 100 marks the
 * end. Every positional getter goes through column, which checks state and moves the list cursor
 * to the item within the saved row start. Long columns hold a server stream id that is opened on
 * request. A second constructor builds a rowless, one-column result that holds the connection.
 * Every update method throws, and so do most scrolling methods.
 */
package com.selberix.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

/**
 * The rows of a query, read forward from the server.
 *
 * <p>The rows come in the statement's reply list as a stream of items,
 * one per column in order (see CacheStatement for the messages). When the
 * list is used up, FD fetches the next rows; error 100 on a reply means the
 * server has no more. A LONGVARCHAR or LONGVARBINARY column holds the id of
 * a server stream, which the stream getters read through RealStream.
 *
 * @see java.sql.ResultSet
 */
public class CacheResultSet implements ResultSet {

  /**
   * close clears statement.resultSet when it still points here, and may close the statement
   * itself.
   */
  protected CacheStatement  statement;

  protected CacheConnection connection;

  /**
   * This list is shared with the statement, which is why the statement's execute methods close
   * this result set before running again.
   */
  protected SysList         wire;                  // the statement's reply list

  /**
   * Column descriptors in select order; element 0 describes column 1.
   */
  protected Vector          columns;

  /**
   * The server cursor that fetch, close and the opened server streams are addressed to.
   */
  protected int             cursorNumber;

  /**
   * The number of list items per row, used both to skip a whole row and to range-check indexes.
   */
  private int               columnCount;

  private boolean           onRow = false;         // the wire cursor's row is a current row

  private boolean           endOfData = false;     // the server has sent all rows

  /**
   * Once next has returned false this stays set, and next then returns false at once without
   * fetching.
   */
  private boolean           afterLast = false;

  /**
   * Counts the rows next has moved onto; it is checked against maxRows and reported by getRow.
   */
  private int               rowNumber = 0;

  /**
   * Zero or less means no limit, because next tests maxRows > 0.
   */
  private int               maxRows;

  private boolean           closed = false;

  /**
   * Set only for the connection-only result, where it makes next return false and getObject return
   * the connection.
   */
  private CacheConnection   quickConnection = null;

  /**
   * Creates the result set of the query the statement has just run
   */
  CacheResultSet (CacheStatement statement)
    throws SQLException
  {
    // Everything is copied from the statement at this moment, so the list position and columns are
    // those of the run that just finished.
    this.statement = statement;
    connection     = statement.connection;
    wire           = statement.input.wire;
    columns        = statement.columns;
    columnCount    = columns.size();
    cursorNumber   = statement.serverCursorNumber;
    maxRows        = statement.maxRows;
    // This limit is set on the shared list, so it applies to every later read and is passed on to
    // the streams that openStream creates.
    wire.setMaxFieldSize (statement.maxFieldSize);
  }

  /**
   * Creates the answer to executeQuery("**getQuickStatement**"): no rows,
   * one column "**CacheConnection**" whose object is the connection
   */
  CacheResultSet (CacheStatement statement, CacheConnection conn)
  {
    this.statement  = statement;
    connection      = conn;
    quickConnection = conn;
    // wire, cursorNumber and maxRows are left unset; every getter except getObject still reaches
    // column and fails on the onRow check.
    CacheStatement.Column column = new CacheStatement.Column ();
    column.type  = Types.JAVA_OBJECT;
    column.name  = "**CacheConnection**";
    column.label = column.name;
    columns      = new Vector ();
    columns.addElement (column);
    columnCount  = 1;
    // Setting endOfData makes close skip the server message, since no server cursor exists.
    endOfData    = true;
  }

  private void checkClosed ()
    throws SQLException
  {
    if (closed)
      throw new SQLException ("ResultSet is closed", "S1010", 464);
  }

  private static SQLException readOnly () {
    return new SQLFeatureNotSupportedException ("Not supported: the result set is read-only", "IM001");
  }

  private static SQLException notSupported () {
    return new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  /**
   * Asks the server for the next rows
   */
  private void fetch ()
    throws SQLException
  {
    // nothing of the list is kept: the rows read so far are done with
    wire.resetRead ();
    wire.saveCurrentRowPosition ();
    // The lock keeps this request and its reply paired when other statements share the connection.
    synchronized (connection.messageCount) {
      // the rows of a stored procedure come by SF
      statement.output.wire.writeHeader (cursorNumber, (statement instanceof CacheCallableStatement)
                                         ? CacheConnection.STORED_PROCEDURE_FETCH_DATA : CacheConnection.FETCH_DATA);
      // fetchSize is sent as the number of rows to ask for.
      statement.output.wire.set (statement.fetchSize);
      statement.output.send (connection.messageCount.getCount());
      // Error 100 marks the end, but any rows that came in the same reply are still read, because
      // next checks wire.isEnd again before it looks at endOfData.
      if (statement.input.readHeader (cursorNumber, InStream.FETCH_DATA, CacheConnection.ALLOW_ERROR_100)
          == CacheConnection.ALLOW_ERROR_100)
        endOfData = true;
    }
  }

  public boolean next ()
    throws SQLException
  {
    checkClosed ();
    // Getters can leave the cursor anywhere in the row, so it goes back to the row start and skips
    // all columnCount items to reach the next row.
    if (onRow) {
      wire.resetRow ();
      wire.skip (columnCount);
      onRow = false;
    }
    if (afterLast || quickConnection != null)
      return false;
    // With maxRows 2, the third call finds rowNumber 2 >= 2 and stops, even if the server still
    // has rows.
    if (maxRows > 0 && rowNumber >= maxRows) {
      afterLast = true;
      return false;
    }
    // While the list is empty and rows remain, fetch repeats; once a fetch sets endOfData and
    // brings no rows, the next pass returns false.
    while (wire.isEnd()) {
      if (endOfData) {
        afterLast = true;
        return false;
      }
      fetch ();
    }
    // The row start is saved so that column can return to it, letting columns be read in any order
    // and more than once.
    wire.saveCurrentRowPosition ();
    onRow = true;
    rowNumber++;
    return true;
  }

  public void close ()
    throws SQLException
  {
    // A second close does nothing.
    if (closed)
      return;
    closed = true;
    onRow  = false;
    if (statement.resultSet == this)
      statement.resultSet = null;
    // A close message goes only when the server cursor may still hold rows: never for the
    // connection-only result, never after error 100, never on a closed connection.
    if (quickConnection == null && !endOfData && !connection.isClosed()) {
      synchronized (connection.messageCount) {
        statement.output.wire.writeHeader (cursorNumber, CacheConnection.CLOSE_CURSOR);
        statement.output.send (connection.messageCount.getCount());
        statement.input.readHeader (cursorNumber, 0, CacheConnection.ALLOW_ERROR_0);
      }
    }
    // With closeOnCompletion, closing the result set also closes the statement, unless that
    // statement is already closed.
    if (statement.closeOnCompletion && !statement.closed)
      statement.close ();
  }

  /**
   * Puts the wire cursor on the column of the current row
   */
  private CacheStatement.Column column (int column)
    throws SQLException
  {
    checkClosed ();
    // onRow is false before the first next, after the last, and after close, so getters fail with
    // 24000 in all three cases.
    if (!onRow)
      throw new SQLException ("Not on a row", "24000", 24000);
    if (column < 1 || column > columnCount)
      throw new SQLException ("Invalid column number", "S1002", 463);
    // For column 3, resetRow and then skip(2) leave the cursor on the third item of the row.
    wire.resetRow ();
    wire.skip (column - 1);
    // The descriptor is returned so callers can choose how to read by column type.
    return (CacheStatement.Column)columns.elementAt (column - 1);
  }

  private static boolean isLong (Descriptor d) {
    // A long column holds the id of a server stream, not the value itself.
    return d.type == Types.LONGVARCHAR || d.type == Types.LONGVARBINARY;
  }

  /**
   * Opens the server stream of the long column the wire cursor is on; null
   * for a NULL value
   */
  private CacheInputStream openStream (Descriptor d, int streamType)
    throws SQLException
  {
    String oid = wire.getString ();
    // A null id means the column value is NULL, so no stream is opened.
    if (oid == null)
      return null;
    return new CacheInputStream (connection, oid, cursorNumber, streamType, d.type, wire.getMaxFieldSize());
  }

  public boolean wasNull ()
    throws SQLException
  {
    checkClosed ();
    // This reports on the last item read from the shared list, so it only applies right after a
    // getter on the current row.
    return wire.wasNull ();
  }

  public String getString (int columnIndex)
    throws SQLException
  {
    Descriptor d = column (columnIndex);
    // A long column is read in full through a binary server stream and converted with
    // toUnicodeString; any other column is read by the list using its descriptor.
    if (isLong (d)) {
      CacheInputStream stream = openStream (d, Stream.BINARY_INPUT_STREAM);
      return (stream == null) ? null : stream.toUnicodeString ();
    }
    return wire.getString (d);
  }

  public boolean getBoolean (int columnIndex)
    throws SQLException
  {
    column (columnIndex);
    return wire.getBoolean ();
  }

  public byte getByte (int columnIndex)
    throws SQLException
  {
    column (columnIndex);
    return wire.getOneByte ();
  }

  public short getShort (int columnIndex)
    throws SQLException
  {
    column (columnIndex);
    return wire.getShort ();
  }

  public int getInt (int columnIndex)
    throws SQLException
  {
    column (columnIndex);
    return wire.getInt ();
  }

  public long getLong (int columnIndex)
    throws SQLException
  {
    column (columnIndex);
    return wire.getLong ();
  }

  public float getFloat (int columnIndex)
    throws SQLException
  {
    column (columnIndex);
    return wire.getFloat ();
  }

  public double getDouble (int columnIndex)
    throws SQLException
  {
    // Unlike the other numeric getters, this one passes the descriptor on to the list.
    return wire.getDouble (column (columnIndex));
  }

  public BigDecimal getBigDecimal (int columnIndex, int scale)
    throws SQLException
  {
    column (columnIndex);
    // The scale comes from the caller, not from the column descriptor.
    return wire.getBigDecimalScale (scale);
  }

  public BigDecimal getBigDecimal (int columnIndex)
    throws SQLException
  {
    column (columnIndex);
    return wire.getBigDecimal ();
  }

  public byte[] getBytes (int columnIndex)
    throws SQLException
  {
    Descriptor d = column (columnIndex);
    if (isLong (d)) {
      CacheInputStream stream = openStream (d, Stream.BINARY_INPUT_STREAM);
      // A long column is read in full into memory through its server stream.
      return (stream == null) ? null : stream.toByte ();
    }
    return wire.getByte (d);
  }

  public Date getDate (int columnIndex)
    throws SQLException
  {
    column (columnIndex);
    return wire.getDate ();
  }

  public Time getTime (int columnIndex)
    throws SQLException
  {
    column (columnIndex);
    return wire.getTime ();
  }

  public Timestamp getTimestamp (int columnIndex)
    throws SQLException
  {
    column (columnIndex);
    return wire.getTimestamp ();
  }

  public Date getDate (int columnIndex, Calendar cal)
    throws SQLException
  {
    column (columnIndex);
    return wire.getDate (cal);
  }

  public Time getTime (int columnIndex, Calendar cal)
    throws SQLException
  {
    column (columnIndex);
    return wire.getTime (cal);
  }

  public Timestamp getTimestamp (int columnIndex, Calendar cal)
    throws SQLException
  {
    column (columnIndex);
    return wire.getTimestamp (cal);
  }

  public InputStream getAsciiStream (int columnIndex)
    throws SQLException
  {
    Descriptor d = column (columnIndex);
    if (isLong (d))
      return openStream (d, Stream.ASCII_INPUT_STREAM);
    // A short column is read whole, then each char becomes one byte through ISO-8859-1.
    String s = wire.getString (d);
    if (s == null)
      return null;
    try {
      return new CacheInputStream (s.getBytes ("ISO8859_1"), Stream.ASCII_INPUT_STREAM, d.type, 0);
    } catch (UnsupportedEncodingException e) {
      throw new SQLException (e.getMessage(), "S1000");
    }
  }

  /**
   * @deprecated
   */
  public InputStream getUnicodeStream (int columnIndex)
    throws SQLException
  {
    throw notSupported ();
  }

  public InputStream getBinaryStream (int columnIndex)
    throws SQLException
  {
    Descriptor d = column (columnIndex);
    if (isLong (d))
      return openStream (d, Stream.BINARY_INPUT_STREAM);
    byte[] b = wire.getByte (d);
    // A short binary column is wrapped as an in-memory stream over the bytes already read.
    return (b == null) ? null : new CacheInputStream (b, Stream.BINARY_INPUT_STREAM, d.type, 0);
  }

  public Reader getCharacterStream (int columnIndex)
    throws SQLException
  {
    Descriptor d = column (columnIndex);
    if (isLong (d)) {
      String oid = wire.getString ();
      // A long column gets a reader over its server stream; a short one gets a reader over the
      // string already read.
      return (oid == null) ? null : new CacheReader (connection, oid, cursorNumber, d.type, wire.getMaxFieldSize());
    }
    String s = wire.getString (d);
    return (s == null) ? null : new CacheReader (s);
  }

  public Blob getBlob (int columnIndex)
    throws SQLException
  {
    Descriptor d = column (columnIndex);
    // Only long columns hold a server stream id, so other types are refused rather than wrapped.
    if (!isLong (d))
      throw new SQLException ("Column is not a long type", "S1000");
    String oid = wire.getString ();
    return (oid == null) ? null : new CacheBlob (connection, oid, cursorNumber, d.type, 0);
  }

  public Clob getClob (int columnIndex)
    throws SQLException
  {
    Descriptor d = column (columnIndex);
    if (!isLong (d))
      throw new SQLException ("Column is not a long type", "S1000");
    String oid = wire.getString ();
    return (oid == null) ? null : new CacheClob (connection, oid, cursorNumber, d.type, 0);
  }

  public Object getObject (int columnIndex)
    throws SQLException
  {
    // The connection-only result is answered before column is called, because onRow is never true
    // there and column would throw.
    if (quickConnection != null) {
      checkClosed ();
      if (columnIndex != 1)
        throw new SQLException ("Invalid column number", "S1002", 463);
      return quickConnection;
    }
    Descriptor d = column (columnIndex);
    // TINYINT and SMALLINT come back as Integer, REAL as Float, and FLOAT and DOUBLE as Double;
    // any type not listed, JAVA_OBJECT included, falls through to getString.
    switch (d.type) {
      case Types.BIT:
      case Types.BOOLEAN:
        return wire.getBooleanWrapper ();
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
        return wire.getIntegerWrapper ();
      case Types.BIGINT:
        return wire.getLongWrapper ();
      case Types.REAL:
        return wire.getFloatWrapper ();
      case Types.FLOAT:
      case Types.DOUBLE:
        return wire.getDoubleWrapper ();
      case Types.NUMERIC:
      case Types.DECIMAL:
        return wire.getBigDecimal ();
      case Types.DATE:
        return wire.getDate ();
      case Types.TIME:
        return wire.getTime ();
      case Types.TIMESTAMP:
        return wire.getTimestamp ();
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
        // getBytes and getString call column again, which just puts the cursor back on the same
        // item.
        return getBytes (columnIndex);
      default:
        return getString (columnIndex);
    }
  }

  public Object getObject (int columnIndex, Map map)
    throws SQLException
  {
    // The type map is ignored.
    return getObject (columnIndex);
  }

  public <T> T getObject (int columnIndex, Class<T> type)
    throws SQLException
  {
    // No conversion is done; type.cast throws ClassCastException when the types differ, for
    // example asking for Long on an INTEGER column that yields Integer.
    return type.cast (getObject (columnIndex));
  }

  public <T> T getObject (String columnLabel, Class<T> type)
    throws SQLException
  {
    return type.cast (getObject (columnLabel));
  }

  /**
   * Returns the current row as a list with one item per column
   */
  public Object getWire ()
    throws SQLException
  {
    // column(1) checks state and puts the cursor at the row start, and the sublist then takes all
    // columnCount items.
    column (1);
    return wire.getSubList (columnCount);
  }

  public int findColumn (String columnLabel)
    throws SQLException
  {
    checkClosed ();
    // Labels are searched before names, both ignoring case, and the first match wins, so with
    // duplicate labels the lowest index is returned.
    for (int i = 0; i < columnCount; i++)
      if (columnLabel.equalsIgnoreCase (((CacheStatement.Column)columns.elementAt (i)).label))
        return i + 1;
    for (int i = 0; i < columnCount; i++)
      if (columnLabel.equalsIgnoreCase (((CacheStatement.Column)columns.elementAt (i)).name))
        return i + 1;
    throw new SQLException ("Invalid column name: " + columnLabel, "S0022");
  }

  public SQLWarning getWarnings ()
    throws SQLException
  {
    checkClosed ();
    // No warnings are ever kept, so this is always null on an open result set.
    return null;
  }

  public void clearWarnings ()
    throws SQLException
  {
    checkClosed ();
  }

  public String getCursorName ()
    throws SQLException
  {
    throw notSupported ();
  }

  public ResultSetMetaData getMetaData ()
    throws SQLException
  {
    checkClosed ();
    return new CacheResultSetMetaData (statement);
  }

  public boolean isBeforeFirst ()
    throws SQLException
  {
    checkClosed ();
    // For an empty result this is true before next is called and false after next returns false,
    // since afterLast is then set.
    return rowNumber == 0 && !afterLast;
  }

  public boolean isAfterLast ()
    throws SQLException
  {
    checkClosed ();
    // rowNumber must be above 0, so an empty result never reports being after the last row.
    return afterLast && rowNumber > 0;
  }

  public boolean isFirst ()
    throws SQLException
  {
    checkClosed ();
    return onRow && rowNumber == 1;
  }

  public boolean isLast ()
    throws SQLException
  {
    throw notSupported ();
  }

  public void beforeFirst ()
    throws SQLException
  {
    throw notSupported ();
  }

  public void afterLast ()
    throws SQLException
  {
    throw notSupported ();
  }

  public boolean first ()
    throws SQLException
  {
    throw notSupported ();
  }

  public boolean last ()
    throws SQLException
  {
    throw notSupported ();
  }

  public int getRow ()
    throws SQLException
  {
    checkClosed ();
    // After next returns false, onRow is false, so this gives 0 rather than the last row number.
    return onRow ? rowNumber : 0;
  }

  public boolean absolute (int row)
    throws SQLException
  {
    throw notSupported ();
  }

  public boolean relative (int rows)
    throws SQLException
  {
    throw notSupported ();
  }

  public boolean previous ()
    throws SQLException
  {
    throw notSupported ();
  }

  public void setFetchDirection (int direction)
    throws SQLException
  {
    checkClosed ();
    // Rows are read only forward, so any other direction is refused.
    if (direction != ResultSet.FETCH_FORWARD)
      throw new SQLException ("Only FETCH_FORWARD is supported", "S1009");
  }

  public int getFetchDirection ()
    throws SQLException
  {
    checkClosed ();
    return ResultSet.FETCH_FORWARD;
  }

  public void setFetchSize (int rows)
    throws SQLException
  {
    checkClosed ();
    // This changes the statement's fetch size, which each later fetch sends.
    statement.setFetchSize (rows);
  }

  public int getFetchSize ()
    throws SQLException
  {
    checkClosed ();
    return statement.fetchSize;
  }

  public int getType ()
    throws SQLException
  {
    checkClosed ();
    return ResultSet.TYPE_FORWARD_ONLY;
  }

  public int getConcurrency ()
    throws SQLException
  {
    checkClosed ();
    return ResultSet.CONCUR_READ_ONLY;
  }

  public int getHoldability ()
    throws SQLException
  {
    checkClosed ();
    return ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  public boolean isClosed ()
    throws SQLException
  {
    // There is no closed check here, so this works after close.
    return closed;
  }

  public Statement getStatement ()
    throws SQLException
  {
    checkClosed ();
    return statement;
  }

  public boolean rowUpdated ()
    throws SQLException
  {
    checkClosed ();
    return false;
  }

  public boolean rowInserted ()
    throws SQLException
  {
    checkClosed ();
    return false;
  }

  public boolean rowDeleted ()
    throws SQLException
  {
    checkClosed ();
    return false;
  }

  public void insertRow ()
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateRow ()
    throws SQLException
  {
    throw readOnly ();
  }

  public void deleteRow ()
    throws SQLException
  {
    throw readOnly ();
  }

  public void refreshRow ()
    throws SQLException
  {
    throw notSupported ();
  }

  public void cancelRowUpdates ()
    throws SQLException
  {
    throw readOnly ();
  }

  public void moveToInsertRow ()
    throws SQLException
  {
    throw readOnly ();
  }

  public void moveToCurrentRow ()
    throws SQLException
  {
    throw readOnly ();
  }

  public Ref getRef (int columnIndex)
    throws SQLException
  {
    throw notSupported ();
  }

  public Array getArray (int columnIndex)
    throws SQLException
  {
    throw notSupported ();
  }

  public URL getURL (int columnIndex)
    throws SQLException
  {
    throw notSupported ();
  }

  public RowId getRowId (int columnIndex)
    throws SQLException
  {
    throw notSupported ();
  }

  public NClob getNClob (int columnIndex)
    throws SQLException
  {
    throw notSupported ();
  }

  public SQLXML getSQLXML (int columnIndex)
    throws SQLException
  {
    throw notSupported ();
  }

  public String getNString (int columnIndex)
    throws SQLException
  {
    throw notSupported ();
  }

  public Reader getNCharacterStream (int columnIndex)
    throws SQLException
  {
    throw notSupported ();
  }

  public <T> T unwrap (Class<T> iface)
    throws SQLException
  {
    // Only this object itself can be unwrapped; no inner object is handed out.
    if (iface.isInstance (this))
      return iface.cast (this);
    throw new SQLException ("Not a wrapper for " + iface.getName(), "S1009");
  }

  public boolean isWrapperFor (Class<?> iface)
    throws SQLException
  {
    return iface.isInstance (this);
  }

  // ----------------------------------------------------------------------
  // by column label

  public String getString (String columnLabel)
    throws SQLException
  {
    // Each label getter scans the columns through findColumn on every call.
    return getString (findColumn (columnLabel));
  }

  public boolean getBoolean (String columnLabel)
    throws SQLException
  {
    return getBoolean (findColumn (columnLabel));
  }

  public byte getByte (String columnLabel)
    throws SQLException
  {
    return getByte (findColumn (columnLabel));
  }

  public short getShort (String columnLabel)
    throws SQLException
  {
    return getShort (findColumn (columnLabel));
  }

  public int getInt (String columnLabel)
    throws SQLException
  {
    return getInt (findColumn (columnLabel));
  }

  public long getLong (String columnLabel)
    throws SQLException
  {
    return getLong (findColumn (columnLabel));
  }

  public float getFloat (String columnLabel)
    throws SQLException
  {
    return getFloat (findColumn (columnLabel));
  }

  public double getDouble (String columnLabel)
    throws SQLException
  {
    return getDouble (findColumn (columnLabel));
  }

  public BigDecimal getBigDecimal (String columnLabel, int scale)
    throws SQLException
  {
    return getBigDecimal (findColumn (columnLabel), scale);
  }

  public byte[] getBytes (String columnLabel)
    throws SQLException
  {
    return getBytes (findColumn (columnLabel));
  }

  public Date getDate (String columnLabel)
    throws SQLException
  {
    return getDate (findColumn (columnLabel));
  }

  public Time getTime (String columnLabel)
    throws SQLException
  {
    return getTime (findColumn (columnLabel));
  }

  public Timestamp getTimestamp (String columnLabel)
    throws SQLException
  {
    return getTimestamp (findColumn (columnLabel));
  }

  public InputStream getAsciiStream (String columnLabel)
    throws SQLException
  {
    return getAsciiStream (findColumn (columnLabel));
  }

  public InputStream getUnicodeStream (String columnLabel)
    throws SQLException
  {
    // The label is resolved first, so an unknown label fails with the name error before the
    // unsupported error.
    return getUnicodeStream (findColumn (columnLabel));
  }

  public InputStream getBinaryStream (String columnLabel)
    throws SQLException
  {
    return getBinaryStream (findColumn (columnLabel));
  }

  public Object getObject (String columnLabel)
    throws SQLException
  {
    return getObject (findColumn (columnLabel));
  }

  public Reader getCharacterStream (String columnLabel)
    throws SQLException
  {
    return getCharacterStream (findColumn (columnLabel));
  }

  public BigDecimal getBigDecimal (String columnLabel)
    throws SQLException
  {
    return getBigDecimal (findColumn (columnLabel));
  }

  public Object getObject (String columnLabel, Map map)
    throws SQLException
  {
    return getObject (findColumn (columnLabel), map);
  }

  public Ref getRef (String columnLabel)
    throws SQLException
  {
    // As with the other unsupported getters, the label is looked up before the call throws.
    return getRef (findColumn (columnLabel));
  }

  public Blob getBlob (String columnLabel)
    throws SQLException
  {
    return getBlob (findColumn (columnLabel));
  }

  public Clob getClob (String columnLabel)
    throws SQLException
  {
    return getClob (findColumn (columnLabel));
  }

  public Array getArray (String columnLabel)
    throws SQLException
  {
    return getArray (findColumn (columnLabel));
  }

  public Date getDate (String columnLabel, Calendar cal)
    throws SQLException
  {
    return getDate (findColumn (columnLabel), cal);
  }

  public Time getTime (String columnLabel, Calendar cal)
    throws SQLException
  {
    return getTime (findColumn (columnLabel), cal);
  }

  public Timestamp getTimestamp (String columnLabel, Calendar cal)
    throws SQLException
  {
    return getTimestamp (findColumn (columnLabel), cal);
  }

  public URL getURL (String columnLabel)
    throws SQLException
  {
    return getURL (findColumn (columnLabel));
  }

  public RowId getRowId (String columnLabel)
    throws SQLException
  {
    return getRowId (findColumn (columnLabel));
  }

  public NClob getNClob (String columnLabel)
    throws SQLException
  {
    return getNClob (findColumn (columnLabel));
  }

  public SQLXML getSQLXML (String columnLabel)
    throws SQLException
  {
    return getSQLXML (findColumn (columnLabel));
  }

  public String getNString (String columnLabel)
    throws SQLException
  {
    return getNString (findColumn (columnLabel));
  }

  public Reader getNCharacterStream (String columnLabel)
    throws SQLException
  {
    return getNCharacterStream (findColumn (columnLabel));
  }

  public void updateNull (int columnIndex)
    throws SQLException
  {
    // Every update method, whether by index or by label, throws the read-only error without
    // checking whether the result set is closed.
    throw readOnly ();
  }

  public void updateNull (String columnLabel)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBoolean (int columnIndex, boolean x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBoolean (String columnLabel, boolean x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateByte (int columnIndex, byte x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateByte (String columnLabel, byte x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateShort (int columnIndex, short x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateShort (String columnLabel, short x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateInt (int columnIndex, int x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateInt (String columnLabel, int x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateLong (int columnIndex, long x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateLong (String columnLabel, long x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateFloat (int columnIndex, float x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateFloat (String columnLabel, float x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateDouble (int columnIndex, double x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateDouble (String columnLabel, double x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBigDecimal (int columnIndex, BigDecimal x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBigDecimal (String columnLabel, BigDecimal x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateString (int columnIndex, String x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateString (String columnLabel, String x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBytes (int columnIndex, byte[] x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBytes (String columnLabel, byte[] x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateDate (int columnIndex, Date x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateDate (String columnLabel, Date x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateTime (int columnIndex, Time x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateTime (String columnLabel, Time x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateTimestamp (int columnIndex, Timestamp x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateTimestamp (String columnLabel, Timestamp x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateAsciiStream (int columnIndex, InputStream x, int length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateAsciiStream (String columnLabel, InputStream x, int length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBinaryStream (int columnIndex, InputStream x, int length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBinaryStream (String columnLabel, InputStream x, int length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateCharacterStream (int columnIndex, Reader x, int length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateCharacterStream (String columnLabel, Reader x, int length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateObject (int columnIndex, Object x, int scaleOrLength)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateObject (String columnLabel, Object x, int scaleOrLength)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateObject (int columnIndex, Object x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateObject (String columnLabel, Object x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateRef (int columnIndex, Ref x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateRef (String columnLabel, Ref x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBlob (int columnIndex, Blob x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBlob (String columnLabel, Blob x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateClob (int columnIndex, Clob x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateClob (String columnLabel, Clob x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateArray (int columnIndex, Array x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateArray (String columnLabel, Array x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateRowId (int columnIndex, RowId x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateRowId (String columnLabel, RowId x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateNString (int columnIndex, String x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateNString (String columnLabel, String x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateNClob (int columnIndex, NClob x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateNClob (String columnLabel, NClob x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateSQLXML (int columnIndex, SQLXML x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateSQLXML (String columnLabel, SQLXML x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateNCharacterStream (int columnIndex, Reader x, long length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateNCharacterStream (String columnLabel, Reader x, long length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateAsciiStream (int columnIndex, InputStream x, long length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateAsciiStream (String columnLabel, InputStream x, long length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBinaryStream (int columnIndex, InputStream x, long length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBinaryStream (String columnLabel, InputStream x, long length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateCharacterStream (int columnIndex, Reader x, long length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateCharacterStream (String columnLabel, Reader x, long length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBlob (int columnIndex, InputStream x, long length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBlob (String columnLabel, InputStream x, long length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateClob (int columnIndex, Reader x, long length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateClob (String columnLabel, Reader x, long length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateNClob (int columnIndex, Reader x, long length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateNClob (String columnLabel, Reader x, long length)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateNCharacterStream (int columnIndex, Reader x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateNCharacterStream (String columnLabel, Reader x)
    throws SQLException
  {
    throw readOnly ();
  }

  /**
   * The forms without a length throw the same read-only error as the sized forms.
   */
  public void updateAsciiStream (int columnIndex, InputStream x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateAsciiStream (String columnLabel, InputStream x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBinaryStream (int columnIndex, InputStream x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBinaryStream (String columnLabel, InputStream x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateCharacterStream (int columnIndex, Reader x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateCharacterStream (String columnLabel, Reader x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBlob (int columnIndex, InputStream x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateBlob (String columnLabel, InputStream x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateClob (int columnIndex, Reader x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateClob (String columnLabel, Reader x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateNClob (int columnIndex, Reader x)
    throws SQLException
  {
    throw readOnly ();
  }

  public void updateNClob (String columnLabel, Reader x)
    throws SQLException
  {
    throw readOnly ();
  }
}
