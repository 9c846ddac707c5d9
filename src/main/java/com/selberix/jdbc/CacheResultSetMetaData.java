/*
 * Answers ResultSetMetaData queries for a CacheStatement by reading its columns list and
 * per-column getters. The statement is held by reference, so answers follow its current column
 * list. Each per-column method first rejects column numbers above columns.size() with SQLState
 * S1002 and vendor code 463; numbers below 1 are not checked here and go on to the statement.
 * Signedness, display size, type name, searchability and Java class are derived from
 * statement.getColumnType through switch tables. Auto-increment, case sensitivity, read-only,
 * writability and catalog give fixed answers.
 */
package com.selberix.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class CacheResultSetMetaData implements ResultSetMetaData {
private CacheStatement statement;

CacheResultSetMetaData(CacheStatement statement) throws SQLException {
    this.statement = statement;
}

public synchronized int getColumnCount() throws SQLException {
    // The count is the current size of the statement's column list, read on every call.
    return statement.columns.size();
}

public boolean isAutoIncrement(int column) throws SQLException {
    // Only the upper bound is checked: with 3 columns, column 4 throws and column 3 passes.
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    return false;
}

public boolean isCaseSensitive(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    return false;
}

public synchronized boolean isCurrency(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    // Only NUMERIC counts as currency; a DECIMAL column returns false.
    return statement.getColumnType(column) == Types.NUMERIC;
}

public synchronized int isNullable(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    return statement.getColumnNullable(column);
}

public synchronized boolean isSigned(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    // The numeric types listed below are reported as signed; every other type, including BIT,
    // character and date types, falls through to false.
    switch(statement.getColumnType(column)) {
    case Types.BIGINT:
    case Types.DECIMAL:
    case Types.DOUBLE:
    case Types.FLOAT:
    case Types.INTEGER:
    case Types.NUMERIC:
    case Types.REAL:
    case Types.SMALLINT:
    case Types.TINYINT:
        return true;
    }
    return false;
}

public synchronized int getColumnDisplaySize(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    // Integer widths allow for a sign plus every digit. For example, -2147483648 is 11 characters
    // for INTEGER and -32768 is 6 for SMALLINT.
    switch(statement.getColumnType(column)) {
    case Types.BIT:
        return 5;
    case Types.TINYINT:
        return 4;
    case Types.BIGINT:
        return 20;
    case Types.NUMERIC:
    case Types.DECIMAL:
        // Two characters are added to the precision: precision 5 gives 7, which fits a value such
        // as -123.45.
        return statement.getColumnPrecision(column) + 2;
    case Types.INTEGER:
        return 11;
    case Types.SMALLINT:
        return 6;
    case Types.FLOAT:
    case Types.DOUBLE:
        return 22;
    case Types.REAL:
        return 13;
    case Types.DATE:
        return 10;
    case Types.TIME:
        return 8;
    case Types.TIMESTAMP:
        return 19;
    default:
        // Types without a fixed width, such as character and binary columns, report their
        // precision as the display size.
        return statement.getColumnPrecision(column);
    }
}

public synchronized String getColumnLabel(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    return statement.getColumnLabel(column);
}

public synchronized String getColumnName(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    return statement.getColumnName(column);
}

public String getSchemaName(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    return statement.getColumnSchemaName(column);
}

public synchronized int getPrecision(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    return statement.getColumnPrecision(column);
}

public synchronized int getScale(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    return statement.getColumnScale(column);
}

public synchronized String getTableName(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    return statement.getColumnTableName(column);
}

public String getCatalogName(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    // No catalog is tracked, so any valid column yields an empty string.
    return "";
}

public synchronized int getColumnType(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    return statement.getColumnType(column);
}

public synchronized String getColumnTypeName(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    // Names come from the JDBC type code; a type not listed here, CHAR for example, comes back as
    // UNKNOWN TYPE.
    switch(statement.getColumnType(column)) {
    case Types.BIT:
        return "BIT";
    case Types.BIGINT:
        return "BIGINT";
    case Types.BINARY:
        return "BINARY";
    case Types.DECIMAL:
        return "DECIMAL";
    case Types.DOUBLE:
        return "DOUBLE";
    case Types.FLOAT:
        return "FLOAT";
    case Types.INTEGER:
        return "INTEGER";
    case Types.LONGVARCHAR:
        return "LONGVARCHAR";
    case Types.LONGVARBINARY:
        return "LONGVARBINARY";
    case Types.NUMERIC:
        return "NUMERIC";
    case Types.REAL:
        return "REAL";
    case Types.SMALLINT:
        return "SMALLINT";
    case Types.TINYINT:
        return "TINYINT";
    case Types.VARCHAR:
        return "VARCHAR";
    case Types.VARBINARY:
        return "VARBINARY";
    case Types.DATE:
        return "DATE";
    case Types.TIME:
        return "TIME";
    case Types.TIMESTAMP:
        return "TIMESTAMP";
    default:
        return "UNKNOWN TYPE";
    }
}

public boolean isReadOnly(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    return false;
}

public boolean isSearchable(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    // Only the long character and long binary types are reported as not searchable.
    switch(statement.getColumnType(column)) {
    case Types.LONGVARCHAR:
    case Types.LONGVARBINARY:
        return false;
    default:
        return true;
    }
}

public boolean isWritable(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    return true;
}

public boolean isDefinitelyWritable(int column) throws SQLException {
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    return true;
}

public synchronized String getColumnClassName(int column)
        throws SQLException
{
    if (column > statement.columns.size()) {
        throw new SQLException("Invalid column number", "S1002",
                               463);
    }
    // Binary types map to the literal "byte[]" rather than a Class.getName form; any type not
    // listed falls through to java.lang.String below.
    switch(statement.getColumnType(column)) {
    case Types.BIT:
        return "java.lang.Boolean";
    case Types.BIGINT:
        return "java.lang.Long";
    case Types.BINARY:
    case Types.VARBINARY:
    case Types.LONGVARBINARY:
        return "byte[]";
    case Types.CHAR:
    case Types.VARCHAR:
    case Types.LONGVARCHAR:
        return "java.lang.String";
    case Types.DECIMAL:
    case Types.NUMERIC:
        return "java.math.BigDecimal";
    case Types.DOUBLE:
    case Types.FLOAT:
        return "java.lang.Double";
    case Types.REAL:
        return "java.lang.Float";
    case Types.INTEGER:
    case Types.SMALLINT:
    case Types.TINYINT:
        return "java.lang.Integer";
    case Types.DATE:
        return "java.sql.Date";
    case Types.TIME:
        return "java.sql.Time";
    case Types.TIMESTAMP:
        return "java.sql.Timestamp";
    }
    return "java.lang.String";
}
public <T> T unwrap(Class<T> iface) throws SQLException {
    // unwrap succeeds only when this object itself implements the requested interface, because no
    // wrapped object is held.
    if (iface.isInstance(this))
        return iface.cast(this);
    throw new SQLException("Not a wrapper for " + iface.getName(), "S1009");
}

public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
}

} //end of class
