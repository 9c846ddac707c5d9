package com.selberix.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * Callable statement for executing stored procedures.
 */
public class CacheCallableStatement extends CachePreparedStatement implements
      CallableStatement {

   /**
    * Callable statements are always forward-only and read-only.
    */
   CacheCallableStatement(CacheConnection conn, String sql) throws SQLException {
      super(conn, ResultSet.TYPE_FORWARD_ONLY,
            ResultSet.CONCUR_READ_ONLY, sql);
   }

   CacheCallableStatement(CacheConnection conn, String sql, int type, long id)
         throws SQLException {
      // The result set type is fixed to forward-only; the type and id arguments describe the
      // statement and are passed to prepare(sql, type, id).
      super(conn, ResultSet.TYPE_FORWARD_ONLY, sql, type, id);
   }

   CacheCallableStatement(CacheConnection paramCacheConnection)
         throws SQLException {
      super(paramCacheConnection);
   }

   /**
    * Register an output parameter. Note: sqlType is ignored in the current
    * implementation.
    * 
    * @param parameterIndex
    *                index of the parameter
    * @param sqlType
    *                JDBC type code
    * @exception SQLException
    *                invalid parameter number
    */
   public synchronized void registerOutParameter(int parameterIndex, int sqlType)
         throws SQLException {
      // The sqlType is dropped; only the parameter's mode is recorded, so getters later convert
      // using the type known from preparing the statement.
      setParameterMode(getAbsoluteParameterIndex(parameterIndex));
   }

   /**
    * Register an output parameter with a scale.
    * 
    * @param parameterIndex
    *                index of the parameter
    * @param sqlType
    *                JDBC type code
    * @param scale
    *                number of digits to the right of the decimal point
    * @exception SQLException
    *                invalid parameter number
    */
   public void registerOutParameter(int parameterIndex, int sqlType, int scale)
         throws SQLException {
      // The sqlType is dropped here too; only the mode and the scale are stored.
      setParameterModeAndScale(getAbsoluteParameterIndex(parameterIndex), scale);
   }

   /**
    * Reports whether the last OUT parameter read had the value SQL NULL.
    * 
    * @return true if the last value read was SQL NULL
    * @exception SQLException
    *                if there is an error
    */
   public boolean wasNull() throws SQLException {
      // The NULL flag belongs to the output list and is updated by each getter, so it must be
      // checked right after the getter it applies to.
      return outputParameterList.wasNull();
   }

   /**
    * Get the value of a Boolean parameter
    * 
    * @param parameterIndex
    *                index of the parameter
    * @return the parameter value
    * @see getObject()
    */

   public boolean getBoolean(int parameterIndex) throws SQLException {
      return outputParameterList.getBoolean(getListPosition(parameterIndex));
   }

   /**
    * Get the value of a byte parameter
    * 
    * @param parameterIndex
    *                index of the parameter
    * @return the parameter value
    * @see getObject()
    */
   public byte getByte(int parameterIndex) throws SQLException {
      return outputParameterList.getOneByte(getListPosition(parameterIndex));
   }

   /**
    * Get the value of a short parameter
    * 
    * @param parameterIndex
    *                index of the parameter
    * @return the parameter value
    * @see getObject()
    */
   public short getShort(int parameterIndex) throws SQLException {
      return outputParameterList.getShort(getListPosition(parameterIndex));
   }

   /**
    * Get the value of a int parameter
    * 
    * @param parameterIndex
    *                index of the parameter
    * @return the parameter value
    * @see getObject()
    */
   public int getInt(int parameterIndex) throws SQLException {
      return outputParameterList.getInt(getListPosition(parameterIndex));
   }

   /**
    * Get the value of a long parameter
    * 
    * @param parameterIndex
    *                index of the parameter
    * @return the parameter value
    * @see getObject()
    */
   public long getLong(int parameterIndex) throws SQLException {
      return outputParameterList.getLong(getListPosition(parameterIndex));
   }

   /**
    * Get the value of a float parameter
    * 
    * @param parameterIndex
    *                index of the parameter
    * @return the parameter value
    * @see getObject()
    */
   public float getFloat(int parameterIndex) throws SQLException {
      // Read as a double and narrowed, so values beyond float range become infinity and precision
      // beyond float is lost.
      return (float) getDouble(parameterIndex);
   }

   /**
    * Get the value of a double parameter
    * 
    * @param parameterIndex
    *                index of the parameter
    * @return the parameter value
    * @exception SQLException
    *                if there is an error
    * @see getObject()
    */
   public double getDouble(int parameterIndex) throws SQLException {
      return outputParameterList.getDouble((Descriptor)parameters.elementAt(getListPosition(parameterIndex)),
                                              getListPosition(parameterIndex));
   }

   /**
    * Get the value of a BigDecimal parameter
    * 
    * @param parameterIndex
    *                index of the parameter
    * @param scale
    *                number of digits to the right of the decimal place
    * @return the parameter value
    * @see getObject()
    * @exception SQLException
    *                if there is an error
    */
   public BigDecimal getBigDecimal(int parameterIndex, int scale)
         throws SQLException {
      return outputParameterList.getBigDecimalScale(
            getListPosition(parameterIndex), scale);
   }

   /**
    * Get the value of a string parameter. Long varchar and long varbinary
    * values are read from the server stream.
    * 
    * @param parameterIndex
    *                index of the parameter
    * @return the parameter value
    * @see getObject()
    */
   public String getString(int parameterIndex) throws SQLException {
      // For long types the value read here is the stream OID, not the text itself.
      String oidValue = outputParameterList.getString((Descriptor)parameters.elementAt(getListPosition(parameterIndex)),
                                                      getListPosition(parameterIndex));
      // The stored parameter type decides whether the text is fetched from a server stream or
      // returned directly.
      int sqlType = getParameterTypeAbsolute(getListPosition(parameterIndex));
      if (sqlType == Types.LONGVARBINARY || sqlType == Types.LONGVARCHAR) {
         // Reads are limited to the wire's maximum field size, so longer values are cut off.
         CacheInputStream inputStream = new CacheInputStream(connection,
               oidValue, serverCursorNumber, 1, sqlType,
               input.wire.getMaxFieldSize());

         // A newly constructed object is never null, so this branch cannot run.
         if (inputStream == null) {
            return null;
         }
         return inputStream.toUnicodeString();
      } else {
         return oidValue;
      }
   }

   /**
    * Get the value of a bytes parameter. Long varchar and long varbinary
    * values are read from the server stream.
    * 
    * @param parameterIndex
    *                index of the parameter
    * @return the parameter value
    * @see getObject()
    */
   public byte[] getBytes(int parameterIndex) throws SQLException {
      // The type is checked first so that only long types are read as an OID and fetched through a
      // stream.
      int sqlType = getParameterTypeAbsolute(getListPosition(parameterIndex));
      if (sqlType == Types.LONGVARBINARY || sqlType == Types.LONGVARCHAR) {
         String oidValue = outputParameterList.getString((Descriptor)parameters.elementAt(getListPosition(parameterIndex)),
                                                  getListPosition(parameterIndex));
         CacheInputStream cacheInputStream = new CacheInputStream(connection,
               oidValue, serverCursorNumber, 1, sqlType,
               input.wire.getMaxFieldSize());
         // A newly constructed object is never null, so this branch cannot run.
         if (cacheInputStream == null) {
            return null;
         }
         return cacheInputStream.toByte();
      } else {
         return outputParameterList.getByte((Descriptor)parameters.elementAt(getListPosition(parameterIndex)),
                                            getListPosition(parameterIndex));
      }
   }

   /**
    * Get the value of a date parameter
    * 
    * @param parameterIndex
    *                index of the parameter
    * @return the parameter value
    * @see getObject()
    */
   public Date getDate(int parameterIndex) throws SQLException {
      return outputParameterList.getDate(getListPosition(parameterIndex));
   }

   /**
    * Get the value of a time parameter
    * 
    * @param parameterIndex
    *                index of the parameter
    * @return the parameter value
    * @see getObject()
    */
   public Time getTime(int parameterIndex) throws SQLException {
      return outputParameterList.getTime(getListPosition(parameterIndex));
   }

   /**
    * Get the value of a timestamp parameter
    * 
    * @param parameterIndex
    *                index of the parameter
    * @return the parameter value
    * @see getObject()
    */
   public Timestamp getTimestamp(int parameterIndex) throws SQLException {
      return outputParameterList.getTimestamp(getListPosition(parameterIndex));
   }

   /**
    * Get the value of a parameter as a Java object.
    * Number types are returned as their object wrappers.
    * @param index
    *                The first parameter is 1,the second is 2,...
    * @return A java.lang.Object holding the OUT parameter value.
    * @see	getBoolean()
    * @see	getByte()
    * @see	getShort()
    * @see	getInt()
    * @see	getLong()
    * @see	getFloat()
    * @see	getDouble()
    * @see	getBytes()
    * @see	getDate()
    * @see	getTime()
    * @see	getTimestamp()
    */
   public synchronized Object getObject(int index) throws SQLException {
      // The declared parameter type picks the wrapper class; unknown types fall back to a String.
      Descriptor parm = (Descriptor)parameters.elementAt(getListPosition(index));
      switch (parm.type) {
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
         return outputParameterList.getIntegerWrapper(getListPosition(index));
      case Types.BIGINT:
         return outputParameterList.getLongWrapper(getListPosition(index));
      case Types.REAL:
         return outputParameterList.getFloatWrapper(getListPosition(index));
      case Types.FLOAT:
      case Types.DOUBLE:
         return outputParameterList.getDoubleWrapper(parm, getListPosition(index));
      case Types.DECIMAL:
      case Types.NUMERIC:
         return outputParameterList.getBigDecimal(parm, getListPosition(index));
      case Types.BIT:
         return outputParameterList.getBooleanWrapper(getListPosition(index));
      case Types.TIME:
         return outputParameterList.getTime(getListPosition(index));
      case Types.DATE:
         return outputParameterList.getDate(getListPosition(index));
      case Types.TIMESTAMP:
         return outputParameterList.getTimestamp(getListPosition(index));
      case Types.BINARY:
      case Types.VARBINARY:
         return outputParameterList.getByte(getListPosition(index));
      case Types.LONGVARBINARY:
         // As in getBytes(int), long binary values are fetched from the server stream.
         return getBytes(index);
      case Types.VARCHAR:
         return outputParameterList.getString(parm, getListPosition(index));
      case Types.LONGVARCHAR:
         return getString(index);
      default:
         return outputParameterList.getString(parm, getListPosition(index));
      }
   }

   /**
    * Prepares the statement, using cached information when available.
    * 
    * @param sql
    *                SQL text
    * @param type
    *                statement type
    * @param id
    *                statement id
    * @exception SQLException
    *                if there is an error
    */
   protected final synchronized void prepare(String sql, int type, long id)
         throws SQLException {
      // Preparsing sets sqlText, which is the key for the cache lookup; the server is asked to
      // prepare only when the cache misses.
      preparse(sql, type, id);
      if (!getCachedInfo(sqlText)) {
         prepareStoredProcedure();
      }
   }

   /**
    * Prepares the statement, using cached information when available.
    * 
    * @param sql
    *                SQL text
    * @exception SQLException
    *                if there is an error
    */
   protected final synchronized void prepare(String sql) throws SQLException {
      // Preparsing sets sqlText, which is the key for the cache lookup; the server is asked to
      // prepare only when the cache misses.
      preparse(sql);
      if (!getCachedInfo(sqlText)) {
         prepareStoredProcedure();
      }
   }

   /**
    * Turns a 1-based user index into a slot in the output list: the slots follow the parameters
    * of the preparsed call, the "? =" value (hasReturnValue 2) first and the literals the
    * Preparser took out of the text among them, so the slot is the absolute parameter index. A
    * slot that is not an OUT parameter fails with S1093.
    */
   private int getListPosition(int parameterIndex) throws SQLException {
      if (parameterIndex > parameters.size())
         throw new SQLException("Invalid parameter number", "S1093", 466);
      int j = getAbsoluteParameterIndex(parameterIndex);
      if (isOutParameter(j)) {
         return j;
      }
      throw new SQLException("Invalid parameter number", "S1093", 466);
   }

   /**
    * Matches names case-insensitively and returns the first match as the user's 1-based index
    * (the '?' it is, not counting the literals the Preparser took out); if no name matches, S1093
    * is thrown.
    */
   private int getParameterNumber(String s) throws SQLException {
      for (int i = 0, n = 0; i < parameters.size(); i++) {
         if (i < questionMarks.length && questionMarks[i])
            n++;
         if (s.equalsIgnoreCase(((CacheStatement.Parameter) parameters
               .elementAt(i)).name)) {
            return n;
         }
      }

      throw new SQLException("No such parameter: " + s, "S1093", 466);
   }

   /**
    * Get the value of a BigDecimal parameter.
    * 
    * @param parameterIndex the first parameter is 1, the second is 2, ...
    * @return the parameter value. If the value is SQL <code>NULL</code> , the result is <code>null</code>.
    * @see getObject()
    * @exception SQLException
    *                if there is an error
    */
   public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
      return outputParameterList.getBigDecimal(
            (Descriptor)parameters.elementAt(getListPosition(parameterIndex)),
            getListPosition(parameterIndex));
   }

   /**
    * Get the value of a Date parameter, using the given Calendar.
    * 
    * @param parameterIndex the first parameter is 1, the second is 2, ... 
    * @param calendar the calendar to use
    * @return the parameter value. If the value is SQL <code>NULL</code>, the result is <code>null</code>.
    * @see getObject()
    * @exception SQLException
    *                if there is an error
    */
   public Date getDate(int parameterIndex, Calendar calendar)
         throws SQLException {
      return outputParameterList.getDate(getListPosition(parameterIndex),
            calendar);
   }

   /**
    * Get the value of a Time parameter, using the given Calendar.
    * 
    * @param parameterIndex the first parameter is 1, the second is 2, ...
    * @param calendar the calendar to use
    * @return the parameter value. If the value is SQL <code>NULL</code>, the result is <code>null</code>.
    * @see getObject()
    * @exception SQLException
    *                if there is an error
    */
   public Time getTime(int parameterIndex, Calendar calendar)
         throws SQLException {
      return outputParameterList.getTime(getListPosition(parameterIndex),
            calendar);
   }

   /**
    * Get the value of a Timestamp parameter, using the given Calendar.
    * 
    * @param parameterIndex the first parameter is 1, the second is 2, ...
    * @param calendar the calendar to use
    * @return the parameter value. If the value is SQL <code>NULL</code>, the result is <code>null</code>.
    * @see getObject()
    */
   public Timestamp getTimestamp(int parameterIndex, Calendar calendar)
         throws SQLException {
      return outputParameterList.getTimestamp(getListPosition(parameterIndex),
            calendar);
   }

   /**
    * Registers an OUT parameter. Struct, distinct, Java object and ref types
    * are not supported.
    */
   public void registerOutParameter(int parameterIndex, int sqlType,
         String typeName) throws SQLException {
      // These object-style types are refused; every other type goes to the plain overload, and the
      // typeName is dropped.
      if (sqlType != Types.STRUCT && sqlType != Types.DISTINCT
            && sqlType != Types.JAVA_OBJECT && sqlType != Types.REF) {
         registerOutParameter(parameterIndex, sqlType);
      } else {
         throw new SQLException("Not supported", "IM001");
      }
   }

   /**
    * Not supported.
    * 
    * @exception SQLException
    *                always
    */
   public Array getArray(int parameterIndex) throws SQLException {
      throw new SQLException("Not supported", "IM001");
   }

   /**
    * Not supported.
    * 
    * @exception SQLException
    *                always
    */
   public Struct getStruct(int parameterIndex) throws java.sql.SQLException {
      throw new java.sql.SQLException("Not supported", "IM001");
   }

   /**
    * Not supported.
    * 
    * @exception SQLException
    *                always
    */
   public Ref getRef(int parameterIndex) throws java.sql.SQLException {
      throw new java.sql.SQLException("Not supported", "IM001");
   }

   /**
    * Not supported.
    * 
    * @exception SQLException
    *                always
    */
   public Blob getBlob(int parameterIndex) throws java.sql.SQLException {
      throw new java.sql.SQLException("Not supported", "IM001");
   }

   /**
    * Not supported.
    * 
    * @exception SQLException
    *                always
    */
   public Clob getClob(int parameterIndex) throws java.sql.SQLException {
      throw new java.sql.SQLException("Not supported", "IM001");
   }

   /**
    * Not supported.
    * 
    * @exception SQLException
    *                always
    */
   public Object getObject(int parameterIndex, Map map) throws SQLException {
      throw new SQLException("Not supported", "IM001");
   }

   /**
    * Registers an OUT parameter with the appropriate JDBC type.
    * 
    * @param paramName
    *                name of a parameter
    * @param sqlType
    *                JDBC type code
    * @exception SQLException
    *                invalid parameter number
    */
   public void registerOutParameter(String paramName, int sqlType)
         throws SQLException {
      // Every by-name method resolves the name to a 1-based index and calls the matching by-index
      // method.
      registerOutParameter(getParameterNumber(paramName), sqlType);
   }

   /**
    * Registers an OUT parameter with the appropriate JDBC type.
    * 
    * @param paramName
    *                name of a parameter
    * @param sqlType
    *                JDBC type code
    * @param scale
    *                number of places to the right of the decimal point
    * @exception SQLException
    *                invalid parameter number
    */
   public void registerOutParameter(String paramName, int sqlType, int scale)
         throws SQLException {
      registerOutParameter(getParameterNumber(paramName), sqlType, scale);
   }

   /**
    * Registers an OUT parameter with the appropriate JDBC type.
    * 
    * @param paramName
    *                name of a parameter
    * @param sqlType
    *                JDBC type code
    * @param typeName
    *                type of param
    * @exception SQLException
    *                invalid parameter number
    */
   public void registerOutParameter(String paramName, int sqlType,
         String typeName) throws SQLException {
      registerOutParameter(getParameterNumber(paramName), sqlType, typeName);
   }

   /**
    * Sets the named parameter to SQL NULL. Calls normal setNull().
    * 
    * @param paramName
    *                parameter name on which to set NULL value
    * @param jdbcType
    *                value of SQL type
    */
   public void setNull(String paramName, int jdbcType) throws SQLException {
      setNull(getParameterNumber(paramName), jdbcType);
   }

   /**
    * Sets the named parameter to SQL NULL. Calls normal setNull().
    * 
    * @param paramName
    *                parameter name on which to set NULL value
    * @param jdbcType
    *                value of SQL type
    * @param typeName
    *                user specified type name
    */
   public void setNull(String paramName, int jdbcType, String typeName)
         throws SQLException {
      setNull(getParameterNumber(paramName), jdbcType, typeName);
   }

   /**
    * Sets the named parameter to a boolean value. Calls normal setBoolean()
    */
   public void setBoolean(String paramName, boolean x) throws SQLException {
      setBoolean(getParameterNumber(paramName), x);
   }

   /**
    * Sets the named parameter to a byte value. Calls normal setByte()
    */
   public void setByte(String paramName, byte x) throws SQLException {
      setByte(getParameterNumber(paramName), x);
   }

   /**
    * Sets the named parameter to a short value. Calls normal setShort()
    */
   public void setShort(String paramName, short x) throws SQLException {
      setShort(getParameterNumber(paramName), x);
   }

   /**
    * Sets the named parameter to an int value. Calls normal setInt()
    */
   public void setInt(String paramName, int x) throws SQLException {
      setInt(getParameterNumber(paramName), x);
   }

   /**
    * Sets the named parameter to a long value. Calls normal setLong()
    */
   public void setLong(String paramName, long x) throws SQLException {
      setLong(getParameterNumber(paramName), x);
   }

   /**
    * Sets the named parameter to a float value. Calls normal setFloat()
    */
   public void setFloat(String paramName, float x) throws SQLException {
      setFloat(getParameterNumber(paramName), x);
   }

   /**
    * Sets the named parameter to a double value. Calls normal setDouble()
    */
   public void setDouble(String paramName, double x) throws SQLException {
      setDouble(getParameterNumber(paramName), x);
   }

   /**
    * Sets the named parameter to a BigDecimal value. Calls normal
    * setBigDecimal()
    */
   public void setBigDecimal(String paramName, BigDecimal x)
         throws SQLException {
      setBigDecimal(getParameterNumber(paramName), x);
   }

   /**
    * Sets the named parameter to a String value. Calls normal setString()
    */
   public void setString(String paramName, String x) throws SQLException {
      setString(getParameterNumber(paramName), x);
   }

   /**
    * Sets the named parameter to a byte array. Calls normal setBytes()
    */
   public void setBytes(String paramName, byte[] x) throws SQLException {
      setBytes(getParameterNumber(paramName), x);
   }

   /**
    * Sets the named parameter to a java.sql.Date value. Calls normal
    * setDate()
    */
   public void setDate(String paramName, java.sql.Date x) throws SQLException {
      setDate(getParameterNumber(paramName), x);
   }

   /**
    * Sets the named parameter to a java.sql.Time value. Calls normal
    * setTime()
    */
   public void setTime(String paramName, java.sql.Time x) throws SQLException {
      setTime(getParameterNumber(paramName), x);
   }

   /**
    * Sets the named parameter to a java.sql.Timestamp value. Calls normal
    * setTimestamp()
    */
   public void setTimestamp(String paramName, java.sql.Timestamp x)
         throws SQLException {
      setTimestamp(getParameterNumber(paramName), x);
   }

   /**
    * Sets the named parameter to an input stream of ASCII characters. Calls
    * normal setAsciiStream()
    */
   public void setAsciiStream(String paramName, java.io.InputStream x, int length)
         throws SQLException {
      setAsciiStream(getParameterNumber(paramName), x, length);
   }

   /**
    * Sets the named parameter to an input stream of bytes. Calls normal
    * setBinaryStream()
    */
   public void setBinaryStream(String paramName, java.io.InputStream x,int length)
         throws SQLException {
      setBinaryStream(getParameterNumber(paramName), x, length);
   }

   /**
    * Sets the named parameter to an object. Calls normal setObject()
    */
   public void setObject(String paramName, Object value, int targetType, int scale) 
         throws SQLException {
      setObject(getParameterNumber(paramName), value, targetType, scale);
   }

   /**
    * Sets the named parameter to an object. Calls normal setObject()
    */
   public void setObject(String paramName, Object x, int targetType)
         throws SQLException {
      setObject(getParameterNumber(paramName), x, targetType);
   }

   /**
    * Sets the named parameter to an object. Calls normal setObject()
    */
   public void setObject(String paramName, Object x) throws SQLException {
      setObject(getParameterNumber(paramName), x);
   }

   /**
    * Sets the named parameter to a character stream. Calls normal
    * setCharacterStream()
    */
   public void setCharacterStream(String paramName, java.io.Reader reader,
         int length) throws SQLException {
      setCharacterStream(getParameterNumber(paramName), reader, length);
   }

   /**
    * Sets the named parameter to a java.sql.Date value using the given
    * Calendar. Calls normal setDate()
    */
   public void setDate(String paramName, java.sql.Date x, Calendar calendar)
         throws SQLException {
      setDate(getParameterNumber(paramName), x, calendar);
   }

   /**
    * Sets the named parameter to a java.sql.Time value using the given
    * Calendar. Calls normal setTime()
    */
   public void setTime(String paramName, java.sql.Time x, Calendar calendar)
         throws SQLException {
      setTime(getParameterNumber(paramName), x, calendar);
   }

   /**
    * Sets the named parameter to a java.sql.Timestamp value using the given
    * Calendar. Calls normal setTimestamp()
    */
   public void setTimestamp(String paramName, java.sql.Timestamp x,
         Calendar calendar) throws SQLException {
      setTimestamp(getParameterNumber(paramName), x, calendar);
   }

   /**
    * Gets the value of the named parameter as a string value.
    */
   public String getString(String parameterName) throws SQLException {
      return getString(getParameterNumber(parameterName));
   }

   /**
    * Gets the value of the named parameter as a boolean.
    */
   public boolean getBoolean(String parameterName) throws SQLException {
      return getBoolean(getParameterNumber(parameterName));
   }

   /**
    * Gets the value of the named parameter as a byte.
    */
   public byte getByte(String parameterName) throws SQLException {
      return getByte(getParameterNumber(parameterName));
   }

   /**
    * Gets the value of the named parameter as a short.
    */
   public short getShort(String parameterName) throws SQLException {
      return getShort(getParameterNumber(parameterName));
   }

   /**
    * Gets the value of the named parameter as an int.
    */
   public int getInt(String parameterName) throws SQLException {
      return getInt(getParameterNumber(parameterName));
   }

   /**
    * Gets the value of the named parameter as a long.
    */
   public long getLong(String parameterName) throws SQLException {
      return getLong(getParameterNumber(parameterName));
   }

   /**
    * Gets the value of the named parameter as a float.
    */
   public float getFloat(String parameterName) throws SQLException {
      return getFloat(getParameterNumber(parameterName));
   }

   /**
    * Gets the value of the named parameter as a double.
    */
   public double getDouble(String parameterName) throws SQLException {
      return getDouble(getParameterNumber(parameterName));
   }

   /**
    * Gets the value of the named parameter as an array of byte values.
    */
   public byte[] getBytes(String parameterName) throws SQLException {
      return getBytes(getParameterNumber(parameterName));
   }

   public java.sql.Date getDate(String parameterName) throws SQLException {
      return getDate(getParameterNumber(parameterName));
   }

   public java.sql.Time getTime(String parameterName) throws SQLException {
      return getTime(getParameterNumber(parameterName));
   }

   public java.sql.Timestamp getTimestamp(String parameterName)
         throws SQLException {
      return getTimestamp(getParameterNumber(parameterName));
   }

   public Object getObject(String parameterName) throws SQLException {
      return getObject(getParameterNumber(parameterName));
   }

   public BigDecimal getBigDecimal(String parameterName) throws SQLException {
      return getBigDecimal(getParameterNumber(parameterName));
   }

   public Date getDate(String parameterName, Calendar calendar)
         throws SQLException {
      return getDate(getParameterNumber(parameterName), calendar);
   }

   public Time getTime(String parameterName, Calendar calendar)
         throws SQLException {
      return getTime(getParameterNumber(parameterName), calendar);
   }

   public Timestamp getTimestamp(String parameterName, Calendar calendar)
         throws SQLException {
      return getTimestamp(getParameterNumber(parameterName), calendar);
   }

   /**
    * Not supported.
    * 
    * @exception SQLException
    *                always
    */
   public Blob getBlob(String parameterName) throws SQLException {
      throw new SQLException("Not supported", "IM001");
   }

   /**
    * Not supported.
    * 
    * @exception SQLException
    *                always
    */
   public Clob getClob(String parameterName) throws SQLException {
      throw new SQLException("Not supported", "IM001");      
   }

   /**
    * Not supported.
    * 
    * @exception SQLException
    *                always
    */
   public URL getURL(String parameterName) throws SQLException {
      throw new SQLException("Not supported", "IM001");

   }

   /**
    * Not supported.
    * 
    * @exception SQLException
    *                always
    */
   public Array getArray(String parameterName) throws SQLException {
      throw new SQLException("Not supported", "IM001");
   }

   /**
    * Not supported.
    * 
    * @exception SQLException
    *                always
    */
   public Ref getRef(String parameterName) throws SQLException {
      throw new SQLException("Not supported", "IM001");
   }

   /**
    * Not supported.
    * 
    * @exception SQLException
    *                always
    */
   public Object getObject(String parameterName, Map map) throws SQLException {
      throw new SQLException("Not supported", "IM001");      
   }

   /**
    * Not supported.
    * 
    * @exception SQLException
    *                always
    */
   public void setURL(String parameterName, URL url) throws SQLException {
      throw new SQLException("Not supported", "IM001");
      
   }

   /**
    * Not supported.
    * 
    * @exception SQLException
    *                always
    */
   public URL getURL(int parameterIndex) throws SQLException {
      throw new SQLException("Not supported", "IM001");
   }

   public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
      return type.cast(getObject(parameterIndex));
   }

   public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
      return type.cast(getObject(parameterName));
   }

   public Reader getCharacterStream(int parameterIndex) throws SQLException {
      String value = getString(parameterIndex);
      return (value == null) ? null : new StringReader(value);
   }

   public Reader getCharacterStream(String parameterName) throws SQLException {
      return getCharacterStream(getParameterNumber(parameterName));
   }

   /**
    * Not supported.
    */
   public RowId getRowId(int parameterIndex) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public RowId getRowId(String parameterName) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public NClob getNClob(int parameterIndex) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public NClob getNClob(String parameterName) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public SQLXML getSQLXML(int parameterIndex) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public SQLXML getSQLXML(String parameterName) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public String getNString(int parameterIndex) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public String getNString(String parameterName) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public Reader getNCharacterStream(int parameterIndex) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public Reader getNCharacterStream(String parameterName) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public void setRowId(String parameterName, RowId x) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public void setNString(String parameterName, String value) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public void setNClob(String parameterName, NClob value) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public void setNClob(String parameterName, Reader reader) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   /**
    * Not supported.
    */
   public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
      throw new SQLFeatureNotSupportedException("Not supported", "IM001");
   }

   public void setClob(String parameterName, Clob x) throws SQLException {
      setClob(getParameterNumber(parameterName), x);
   }

   public void setClob(String parameterName, Reader reader, long length) throws SQLException {
      setClob(getParameterNumber(parameterName), reader, length);
   }

   public void setClob(String parameterName, Reader reader) throws SQLException {
      setClob(getParameterNumber(parameterName), reader);
   }

   public void setBlob(String parameterName, Blob x) throws SQLException {
      setBlob(getParameterNumber(parameterName), x);
   }

   public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
      setBlob(getParameterNumber(parameterName), inputStream, length);
   }

   public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
      setBlob(getParameterNumber(parameterName), inputStream);
   }

   public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
      setAsciiStream(getParameterNumber(parameterName), x, length);
   }

   public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
      setAsciiStream(getParameterNumber(parameterName), x);
   }

   public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
      setBinaryStream(getParameterNumber(parameterName), x, length);
   }

   public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
      setBinaryStream(getParameterNumber(parameterName), x);
   }

   public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
      setCharacterStream(getParameterNumber(parameterName), reader, length);
   }

   public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
      setCharacterStream(getParameterNumber(parameterName), reader);
   }
}
