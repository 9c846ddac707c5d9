package com.selberix.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Client side of the Quick API: loads, creates, stores and removes table rows and child-table
 * rows by id, without SQL. One instance per connection user (CacheConnection.createQuickStatement).
 *
 * <p><b>Wire layout.</b>
 * Every call is one request and one reply, framed like the other connection messages: a 14-byte
 * header (length, message count, statement number 0, the two-byte code below), then items of the
 * list format. The reply echoes the message count and statement number; its header error code is 0
 * on success. Any other error code makes the client fetch the text with OE and throw
 * SQLException, except error 100 where it is listed as allowed ("not found").
 * <p>
 * In requests, schema and table are the first two items (strings: "A_B"/"SQLUser" and the table
 * name). An id is a string item (or a number if the caller gave one). Where a call carries a list
 * argument (values, row or id list), that list comes last and its items are appended as they are,
 * up to the end of the message, not nested. A null value is an empty string item; "undefined" is
 * the one-byte item 01 (SysList.setUndefined).
 * <ul>
 * <li>A <b>values list</b> is: int n, then n values, value k for the column whose set position
 * (JDBCAdapter.TableColumnInfo.columnForSet) is k; position 0 is the ID and is never sent. An
 * undefined item means "leave this column unchanged" (on create: default). The client may add
 * further undefined items after the n values (fields kept in child tables); the server skips them.
 * Stream columns carry their whole content: a binary stream as one string item of raw bytes, a
 * character stream as one string item of its UTF-8 bytes (each at most 65534 bytes).
 * <li>A <b>row</b> (child table) is: int n, then n values, value k for the child-table column with
 * set position k+2 (0 is the row ID, 1 the parent reference); undefined = unchanged. A Vector row
 * (EJB callers, elements value then key) is sent the same way: its size, then its elements.
 * <li>A <b>row image</b> (load reply) is one item per column, item i for the column whose get
 * position (columnForGet) is i+1, up to JDBCAdapter.TableInfo.getColumnCount(): references as id
 * strings, x__classname as "...~Class~", list columns as a nested list of elements, array columns
 * as a nested list of nested (subscript, value) pairs, stream columns as the opaque stream handle
 * that CacheInputStream(connection, handle, 0) and CacheReader(connection, handle) read through
 * RealStream (null item: no stream).
 * </ul>
 * Codes (request items; reply items):
 * <ul>
 * <li><b>QL</b> load: schema, table, id, int flag (1 when the caller gave no timeout, else 0);
 * reply: the row image. Error 100 = no such row (load returns null).
 * <li><b>QM</b> bulk load: schema, table, int flag, then the id list: int n, n ids; reply: the n
 * row images one after another, in request order. Error 100 = a row is missing (returns null).
 * <li><b>QC</b> create: schema, table, int idType (java.sql.Types of the id, 4), int flag, then the
 * values list; reply: int new id.
 * <li><b>QS</b> store: schema, table, id, int flag, then the values list; reply: empty.
 * <li><b>QR</b> remove: schema, table, id, int flag; reply: empty.
 * <li><b>QN</b> bulk create: schema, table, int idType, int flag, then int count and count values
 * lists one after another; reply: count new ids, in the same order.
 * <li><b>QO</b> bulk store: schema, table, int flag, then int count and count times (id, values
 * list); reply: empty.
 * <li><b>QZ</b> child-table load: schema (of the child table), child table, parent id,
 * int collection (8 list, 1 array), int element kind (1101 datatype, 1102 reference, 1103 serial),
 * then the caller's ints: parentIdType, keyType (0 for lists), oid (0 for serials), sqlCol;
 * reply: per child row two items: key (element_key: list position or array subscript), data
 * (datatype: the value; reference: the id string; serial: a nested list whose item j is the child
 * column with get position j+2 as getTableColumnNumbers(childTable, false) numbers them). Lists
 * come in key order; an empty child table gives an empty reply.
 * <li><b>QX</b> child-table row insert: schema, child table, int keyType (java.sql.Types of the
 * key: 4 list position, 12 subscript), parent id, int flag, then the row; reply: the new row id
 * (string).
 * <li><b>Q9</b> the same by primary key: schema, child table, int keyType, nested list of the
 * owner's primary-key values, int flag, then the row; reply: the new row id (string).
 * <li><b>QK</b> child-table remove (all rows of one parent): schema, child table, parent id,
 * int flag; reply: empty.
 * <li><b>Q8</b> the same by primary key: schema, child table, nested list of the owner's
 * primary-key values, int flag; reply: empty.
 * </ul>
 * The flag is passed through as the caller gives it. Codes Q1-Q7, QA, QB, QD and QE are not sent.
 */
public class QuickStatement {

  /**
   * Marks a value slot that is to be left as it is; written as an undefined item.
   */
  public static final Object UNCHANGED_OBJECT = new Object () {
    // Used only for text output; putRow recognises the marker by identity.
    public String toString () {
      return "UNCHANGED_OBJECT";
    }
  };

  /**
   * One child-table row: a value, an id String or a SysList (serial), by element kind.
   */
  public static class ChildTableRow {
    public Object data;
  }

  private static final int TYPE_LIST   = 8;
  private static final int TYPE_ARRAY  = 1;
  private static final int DATATYPE    = 1101;
  private static final int REFERENCE   = 1102;
  private static final int SERIAL      = 1103;

  // largest payload of one list item
  private static final int MAX_ITEM    = 65534;

  private CacheConnection connection;

  public QuickStatement (CacheConnection connection)
    throws SQLException
  {
    this.connection = connection;
  }

  /**
   * Throws if the status is an error. A status is "1" for success, or "0 " followed by a list
   * whose first item is a list (code, text). The connection is not used.
   */
  public static void parseStatus (byte[] status, Connection connection)
    throws SQLException
  {
    // Only the first byte is checked for success; whatever follows it is ignored.
    if (status != null && status.length > 0 && status[0] == '1')
      return;
    // Null, empty, or a status with nothing after its two-byte prefix has no error list to read.
    if (status == null || status.length <= 2)
      throw new SQLException ("Bad status", "S1000");
    // The error list follows the two-byte "0 " prefix, and its first item is the (code, text)
    // list.
    SysList error = new SysList (status, status.length - 2, 2).getList ();
    int code = error.getInt ();
    // Without a text item the message is "Error " and the code. The code becomes the vendor code,
    // and SQLState is always S1000.
    throw new SQLException (error.isEnd () ? "Error " + code : error.getString (), "S1000", code);
  }

  public Object load (String schema, String table, Object rowId, int flag)
    throws SQLException
  {
    // The lock covers writing the request, the exchange and reading the reply, because every call
    // shares the connection's one outMessage and inMessage.
    synchronized (connection.messageCount) {
      SysList wire = begin (CacheConnection.QUICK_LOAD, schema, table);
      wire.setParameter (rowId);
      wire.set (flag);
      // Error 100 means no such row; any error that is not allowed has already thrown.
      if (exchange (CacheConnection.ALLOW_ERROR_100) == CacheConnection.ALLOW_ERROR_100)
        return null;
      // The reply is taken while the lock is still held, before another request can reuse
      // inMessage.
      return connection.inMessage.wire.getWire ();
    }
  }

  public Object bulkLoad (String schema, String table, Object ids, int flag)
    throws SQLException
  {
    synchronized (connection.messageCount) {
      SysList wire = begin (CacheConnection.QUICK_BULK_LOAD, schema, table);
      wire.set (flag);
      wire.append ((SysList)ids);
      // One missing row makes the whole result null.
      if (exchange (CacheConnection.ALLOW_ERROR_100) == CacheConnection.ALLOW_ERROR_100)
        return null;
      return connection.inMessage.wire.getWire ();
    }
  }

  public ArrayList getListOfDatatypesAsChildTable (String schema, String table, Object parentId,
                                                   int c, int oid, int sqlCol)
    throws SQLException
  {
    // Lists send keyType 0.
    return (ArrayList)childTable (schema, table, parentId, TYPE_LIST, DATATYPE, c, 0, oid, sqlCol);
  }

  public ArrayList getListOfReferencesAsChildTable (String schema, String table, Object parentId,
                                                    int c, int oid, int sqlCol)
    throws SQLException
  {
    return (ArrayList)childTable (schema, table, parentId, TYPE_LIST, REFERENCE, c, 0, oid, sqlCol);
  }

  public ArrayList getListOfSerialsAsChildTable (String schema, String table, Object parentId,
                                                 int c, int sqlCol)
    throws SQLException
  {
    // Serial lists also send oid 0.
    return (ArrayList)childTable (schema, table, parentId, TYPE_LIST, SERIAL, c, 0, 0, sqlCol);
  }

  public HashMap getArrayOfDatatypesAsChildTable (String schema, String table, Object parentId,
                                                  int c, int keyType, int oid, int sqlCol)
    throws SQLException
  {
    return (HashMap)childTable (schema, table, parentId, TYPE_ARRAY, DATATYPE, c, keyType, oid, sqlCol);
  }

  public HashMap getArrayOfReferencesAsChildTable (String schema, String table, Object parentId,
                                                   int c, int keyType, int oid, int sqlCol)
    throws SQLException
  {
    return (HashMap)childTable (schema, table, parentId, TYPE_ARRAY, REFERENCE, c, keyType, oid, sqlCol);
  }

  public HashMap getArrayOfSerialsAsChildTable (String schema, String table, Object parentId,
                                                int c, int keyType, int sqlCol)
    throws SQLException
  {
    return (HashMap)childTable (schema, table, parentId, TYPE_ARRAY, SERIAL, c, keyType, 0, sqlCol);
  }

  /**
   * Returns the new ids as a list, one item per object.
   */
  public Object bulkCreate (String schema, String table, int idType, Object lists, int flag)
    throws SQLException
  {
    synchronized (connection.messageCount) {
      SysList wire = begin (CacheConnection.QUICK_BULK_CREATE, schema, table);
      wire.set (idType);
      wire.set (flag);
      wire.append ((SysList)lists);
      exchange (CacheConnection.ALLOW_ERROR_0);
      // The reply holds one new id per object, in request order.
      return connection.inMessage.wire.getWire ();
    }
  }

  public void bulkStore (String schema, String table, Object lists, int flag)
    throws SQLException
  {
    synchronized (connection.messageCount) {
      SysList wire = begin (CacheConnection.QUICK_BULK_STORE, schema, table);
      wire.set (flag);
      wire.append ((SysList)lists);
      exchange (CacheConnection.ALLOW_ERROR_0);
    }
  }

  /**
   * Returns the new id as an Integer.
   */
  public Object create (String schema, String table, int idType, Object values, int flag)
    throws SQLException
  {
    synchronized (connection.messageCount) {
      SysList wire = begin (CacheConnection.QUICK_CREATE, schema, table);
      wire.set (idType);
      wire.set (flag);
      // The values list goes last; its items are appended flat, not nested.
      wire.append ((SysList)values);
      exchange (CacheConnection.ALLOW_ERROR_0);
      // The reply's one int item is the new id.
      return Integer.valueOf (connection.inMessage.wire.getInt ());
    }
  }

  /**
   * Inserts one child-table row; the row is a SysList (count first) or a Vector of values.
   * Returns the new row id.
   */
  public Object childTableRowInsert (String schema, String table, int keyType, Object parentId,
                                     Object row, int flag)
    throws SQLException
  {
    synchronized (connection.messageCount) {
      SysList wire = begin (CacheConnection.QUICK_CHILD_TABLE_CREATE, schema, table);
      wire.set (keyType);
      wire.setParameter (parentId);
      wire.set (flag);
      // The row goes last because its items are appended flat and run to the end of the message.
      putRow (wire, row);
      exchange (CacheConnection.ALLOW_ERROR_0);
      // The new child row id comes back as a string.
      return connection.inMessage.wire.getString ();
    }
  }

  public Object childTableRowInsertByPk (String schema, String table, int keyType, Vector pk,
                                         Vector row, int flag)
    throws SQLException
  {
    synchronized (connection.messageCount) {
      SysList wire = begin (CacheConnection.QUICK_CHILD_TABLE_CREATE_BY_PK, schema, table);
      wire.set (keyType);
      // The primary key goes as one nested list, unlike the row, which is appended flat.
      wire.set (toList (pk));
      wire.set (flag);
      putRow (wire, row);
      exchange (CacheConnection.ALLOW_ERROR_0);
      return connection.inMessage.wire.getString ();
    }
  }

  public void removeChildTable (String schema, String table, Object parentId, int flag)
    throws SQLException
  {
    synchronized (connection.messageCount) {
      SysList wire = begin (CacheConnection.QUICK_CHILD_TABLE_REMOVE, schema, table);
      wire.setParameter (parentId);
      wire.set (flag);
      exchange (CacheConnection.ALLOW_ERROR_0);
    }
  }

  public void removeChildTableByPk (String schema, String table, Vector pk, int flag)
    throws SQLException
  {
    synchronized (connection.messageCount) {
      SysList wire = begin (CacheConnection.QUICK_CHILD_TABLE_REMOVE_BY_PK, schema, table);
      // One nested list, as in childTableRowInsertByPk.
      wire.set (toList (pk));
      wire.set (flag);
      exchange (CacheConnection.ALLOW_ERROR_0);
    }
  }

  public void store (String schema, String table, Object id, Object values, int flag)
    throws SQLException
  {
    synchronized (connection.messageCount) {
      SysList wire = begin (CacheConnection.QUICK_STORE, schema, table);
      wire.setParameter (id);
      wire.set (flag);
      // Last, for the same reason as in create.
      wire.append ((SysList)values);
      exchange (CacheConnection.ALLOW_ERROR_0);
    }
  }

  public void remove (String schema, String table, Object id, int flag)
    throws SQLException
  {
    synchronized (connection.messageCount) {
      SysList wire = begin (CacheConnection.QUICK_REMOVE, schema, table);
      wire.setParameter (id);
      wire.set (flag);
      exchange (CacheConnection.ALLOW_ERROR_0);
    }
  }

  /**
   * Reads the whole stream; null gives null.
   */
  public byte[] wrapBinaryStream (InputStream in)
    throws SQLException
  {
    if (in == null)
      return null;
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream ();
      // The whole stream is held in memory, and transferTo does not close it.
      in.transferTo (out);
      return out.toByteArray ();
    } catch (IOException e) {
      throw new SQLException ("Error reading stream: " + e.getMessage (), "S1000");
    }
  }

  /**
   * Returns the value that stands for the stream in a values list.
   */
  public Object setStream (byte[] data)
    throws SQLException
  {
    // A stream column value goes as one list item, so more than 65534 bytes is refused; null
    // passes through as no stream.
    if (data != null && data.length > MAX_ITEM)
      throw new SQLException ("Stream too long for the Quick API: " + data.length + " bytes", "S1000");
    return data;
  }

  /**
   * Reads the whole reader into its UTF-8 bytes; null gives null.
   */
  public byte[] wrapReader (Reader in)
    throws SQLException
  {
    if (in == null)
      return null;
    try {
      StringWriter out = new StringWriter ();
      in.transferTo (out);
      // The limit in setReader applies to these UTF-8 bytes, not to chars: 30000 chars of three
      // bytes each give 90000 bytes and are refused.
      return out.toString ().getBytes ("UTF-8");
    } catch (IOException e) {
      throw new SQLException ("Error reading stream: " + e.getMessage (), "S1000");
    }
  }

  public Object setReader (byte[] data)
    throws SQLException
  {
    // The same 65534-byte limit, applied to the reader's UTF-8 bytes.
    return setStream (data);
  }

  /**
   * Opens the stream whose handle is the item of a stream column; null when there is none.
   */
  public InputStream getBinaryStream (Object column)
    throws SQLException
  {
    // A null item gives null rather than a stream.
    byte[] handle = ((SysList)column).getByte (0);
    return (handle == null) ? null : new CacheInputStream (connection, handle, 0);
  }

  public Reader getReader (Object column)
    throws SQLException
  {
    byte[] handle = ((SysList)column).getByte (0);
    return (handle == null) ? null : new CacheReader (connection, handle);
  }

  private Object childTable (String schema, String table, Object parentId, int collection,
                             int kind, int c, int keyType, int oid, int sqlCol)
    throws SQLException
  {
    // Both are built, but only the one for the collection is returned.
    ArrayList list = new ArrayList ();
    HashMap map = new HashMap ();
    synchronized (connection.messageCount) {
      SysList wire = begin (CacheConnection.QUICK_CHILD_TABLE_LOAD, schema, table);
      wire.setParameter (parentId);
      wire.set (collection);
      wire.set (kind);
      wire.set (c);
      wire.set (keyType);
      wire.set (oid);
      wire.set (sqlCol);
      exchange (CacheConnection.ALLOW_ERROR_0);
      SysList in = connection.inMessage.wire;
      // Items come in (key, data) pairs up to the end of the reply; an empty reply gives an empty
      // list or map.
      while (!in.isEnd ()) {
        String key = in.getString ();
        ChildTableRow row = new ChildTableRow ();
        // The data item is read by element kind: serial as a nested list, reference as an id
        // string, datatype as a value.
        if (kind == SERIAL)
          row.data = in.getList ();
        else if (kind == REFERENCE)
          row.data = in.getString ();
        else
          row.data = in.getParameter ();
        // Lists drop the key and keep reply order. Arrays key by the subscript string, and a
        // repeated subscript keeps the last row.
        if (collection == TYPE_LIST)
          list.add (row);
        else
          map.put (key, row);
      }
    }
    return (collection == TYPE_LIST) ? (Object)list : map;
  }

  /**
   * Starts a request with its code, schema and table; the caller holds the messageCount lock.
   */
  private SysList begin (byte[] code, String schema, String table)
    throws SQLException
  {
    // Checked before the shared buffer is touched.
    if (connection.isClosed ())
      throw new SQLException ("Connection not open", "08003");
    SysList wire = connection.outMessage.wire;
    // Schema and table are always the first two items after the header.
    wire.writeHeader (code);
    wire.set (schema);
    wire.set (table);
    return wire;
  }

  /**
   * Sends the request and reads the reply; returns 0, or the allowed error code received.
   */
  private int exchange (int allowedErrors)
    throws SQLException
  {
    connection.outMessage.send (connection.messageCount.getCount ());
    // Any error code other than allowedErrors makes readHeader throw.
    return connection.inMessage.readHeader (0, 0, allowedErrors);
  }

  /**
   * Appends a row: a SysList as it is, a Vector as its count and values.
   */
  private static void putRow (SysList wire, Object row)
    throws SQLException
  {
    // Anything that is not a Vector must be a SysList with its count already first; other types
    // fail the cast.
    if (!(row instanceof Vector)) {
      wire.append ((SysList)row);
      return;
    }
    Vector values = (Vector)row;
    wire.set (values.size ());
    for (int i = 0; i < values.size (); i++) {
      // Compared by identity, so only UNCHANGED_OBJECT itself is written as undefined.
      if (values.elementAt (i) == UNCHANGED_OBJECT)
        wire.setUndefined ();
      else
        wire.setParameter (values.elementAt (i));
    }
  }

  private SysList toList (Vector values)
    throws SQLException
  {
    SysList list = new SysList ();
    list.setServerType (connection.isServerUnicode (), connection.getServerLocale ());
    for (int i = 0; i < values.size (); i++)
      list.setParameter (values.elementAt (i));
    return list;
  }
}
