/*
 * Answers the JDBC metadata calls for one CacheConnection. Capability answers are fixed constants
 * that ignore their arguments. Names, user, read-only state and versions are read from the
 * connection or from VersionInfo on each call. Every catalog method packs its parameters, in JDBC
 * order, into an Object array and hands it with a message code to query, which opens a new
 * statement on the same connection for each call. The version getters share part, which pulls
 * numbers out of version text and falls back to 0 on any error.
 */
package com.selberix.jdbc;

import com.selberix.VersionInfo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Information about the Cache database behind a connection. The catalog
 * methods send the JDBC message codes of CacheConnection with their
 * arguments as items (a String[] or int[] argument as an int count and the
 * items, null as a NULL item); the server answers as for a query, with the
 * standard JDBC column names (see CacheStatement).
 *
 * @see java.sql.DatabaseMetaData
 */
public class CacheDatabaseMetaData implements DatabaseMetaData {

  /**
   * getConnection returns this connection, and the url, user, serverVersion, delimitedIds and
   * supportedIsolationLevels fields are read from it at each call rather than copied here.
   */
  protected CacheConnection connection;

  /**
   * Package-private, so only classes in this package can build it; a null connection is stored as
   * it is and fails with a NullPointerException at the first method that reads it.
   */
  CacheDatabaseMetaData (CacheConnection connection) {
    this.connection = connection;
  }

  private ResultSet query (byte[] type, Object[] args)
    throws SQLException
  {
    // Each call opens a new statement, so the returned result set belongs to that statement; the
    // cast throws ClassCastException if createStatement yields anything but a CacheStatement.
    CacheStatement statement = (CacheStatement)connection.createStatement ();
    return statement.runCatalogQuery (type, args);
  }

  /**
   * Returns the n-th dot-separated number of the given version text, or 0
   */
  private static int part (String version, int n) {
    try {
      // The text is trimmed and split on runs of non-digits, so "2017.1.0" gives [2017, 1, 0] and
      // n = 1 yields 1; a leading non-digit leaves an empty first piece, so n = 0 then yields 0.
      String[] parts = version.trim().split ("[^0-9]+");
      return Integer.parseInt (parts[n]);
    } catch (Exception e) {
      // A null version, an index past the last number, or a number beyond int range each raises an
      // exception that lands here, so callers get 0 instead of an error.
      return 0;
    }
  }

  public boolean allProceduresAreCallable ()
    throws SQLException
  {
    // Fixed answer; no server call is made to check the caller's rights.
    return true;
  }

  public boolean allTablesAreSelectable ()
    throws SQLException
  {
    return true;
  }

  public String getURL ()
    throws SQLException
  {
    return connection.url;
  }

  public String getUserName ()
    throws SQLException
  {
    return connection.user;
  }

  public boolean isReadOnly ()
    throws SQLException
  {
    // Asked of the connection at each call rather than kept here.
    return connection.isReadOnly ();
  }

  public boolean nullsAreSortedHigh ()
    throws SQLException
  {
    return false;
  }

  public boolean nullsAreSortedLow ()
    throws SQLException
  {
    // Only this null-ordering answer is true: nulls sort as the lowest values, so they come first
    // in ascending order and last in descending order.
    return true;
  }

  public boolean nullsAreSortedAtStart ()
    throws SQLException
  {
    return false;
  }

  public boolean nullsAreSortedAtEnd ()
    throws SQLException
  {
    return false;
  }

  public String getDatabaseProductName ()
    throws SQLException
  {
    return "Cache";
  }

  public String getDatabaseProductVersion ()
    throws SQLException
  {
    // serverVersion is appended as it stands; a null field gives the text "Cache Objects Version
    // null".
    return "Cache Objects Version " + connection.serverVersion;
  }

  public String getDriverName ()
    throws SQLException
  {
    return "Cache JDBC Driver";
  }

  public String getDriverVersion ()
    throws SQLException
  {
    // The driver text and numbers all come from VersionInfo, not from the server.
    return VersionInfo.getClientVersion ();
  }

  public int getDriverMajorVersion ()
  {
    return VersionInfo.getMajorVersion ();
  }

  public int getDriverMinorVersion ()
  {
    return VersionInfo.getMinorVersion ();
  }

  public boolean usesLocalFiles ()
    throws SQLException
  {
    return false;
  }

  public boolean usesLocalFilePerTable ()
    throws SQLException
  {
    return false;
  }

  public boolean supportsMixedCaseIdentifiers ()
    throws SQLException
  {
    // Unquoted identifiers are matched without regard to case yet kept as written, hence false
    // here and true for storesMixedCaseIdentifiers.
    return false;
  }

  public boolean storesUpperCaseIdentifiers ()
    throws SQLException
  {
    return false;
  }

  public boolean storesLowerCaseIdentifiers ()
    throws SQLException
  {
    return false;
  }

  public boolean storesMixedCaseIdentifiers ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsMixedCaseQuotedIdentifiers ()
    throws SQLException
  {
    // Quoted identifiers differ: they are case sensitive and are also kept as written.
    return true;
  }

  public boolean storesUpperCaseQuotedIdentifiers ()
    throws SQLException
  {
    return false;
  }

  public boolean storesLowerCaseQuotedIdentifiers ()
    throws SQLException
  {
    return false;
  }

  public boolean storesMixedCaseQuotedIdentifiers ()
    throws SQLException
  {
    return true;
  }

  public String getIdentifierQuoteString ()
    throws SQLException
  {
    // When delimitedIds is nonzero the quote is a double quote; otherwise it is a single space,
    // which JDBC reads as identifier quoting not being supported.
    return (connection.delimitedIds != 0) ? "\"" : " ";
  }

  public String getSQLKeywords ()
    throws SQLException
  {
    // This empty string, and the empty strings of the four function lists, report no entries at
    // all.
    return "";
  }

  public String getNumericFunctions ()
    throws SQLException
  {
    return "";
  }

  public String getStringFunctions ()
    throws SQLException
  {
    return "";
  }

  public String getSystemFunctions ()
    throws SQLException
  {
    return "";
  }

  public String getTimeDateFunctions ()
    throws SQLException
  {
    return "";
  }

  public String getSearchStringEscape ()
    throws SQLException
  {
    // Catalog patterns use a backslash to escape wildcards, so a table pattern of MY\_TAB matches
    // only the name MY_TAB, not MY followed by any one character.
    return "\\";
  }

  public String getExtraNameCharacters ()
    throws SQLException
  {
    return "";
  }

  public boolean supportsAlterTableWithAddColumn ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsAlterTableWithDropColumn ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsColumnAliasing ()
    throws SQLException
  {
    return true;
  }

  public boolean nullPlusNonNullIsNull ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsConvert ()
    throws SQLException
  {
    // Both convert answers are false; the two-argument form ignores its types.
    return false;
  }

  public boolean supportsConvert (int fromType, int toType)
    throws SQLException
  {
    return false;
  }

  public boolean supportsTableCorrelationNames ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsDifferentTableCorrelationNames ()
    throws SQLException
  {
    return false;
  }

  public boolean supportsExpressionsInOrderBy ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsOrderByUnrelated ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsGroupBy ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsGroupByUnrelated ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsGroupByBeyondSelect ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsLikeEscapeClause ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsMultipleResultSets ()
    throws SQLException
  {
    // Reports no support for multiple result sets, matching supportsMultipleOpenResults below.
    return false;
  }

  public boolean supportsMultipleTransactions ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsNonNullableColumns ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsMinimumSQLGrammar ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsCoreSQLGrammar ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsExtendedSQLGrammar ()
    throws SQLException
  {
    // Grammar claims stop at the minimum and core levels, and ANSI-92 stops at entry level.
    return false;
  }

  public boolean supportsANSI92EntryLevelSQL ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsANSI92IntermediateSQL ()
    throws SQLException
  {
    return false;
  }

  public boolean supportsANSI92FullSQL ()
    throws SQLException
  {
    return false;
  }

  public boolean supportsIntegrityEnhancementFacility ()
    throws SQLException
  {
    return false;
  }

  public boolean supportsOuterJoins ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsFullOuterJoins ()
    throws SQLException
  {
    // Outer joins are reported as limited: the full form is false while the limited form is true.
    return false;
  }

  public boolean supportsLimitedOuterJoins ()
    throws SQLException
  {
    return true;
  }

  public String getSchemaTerm ()
    throws SQLException
  {
    return "schema";
  }

  public String getProcedureTerm ()
    throws SQLException
  {
    return "procedure";
  }

  public String getCatalogTerm ()
    throws SQLException
  {
    return "catalog";
  }

  public boolean isCatalogAtStart ()
    throws SQLException
  {
    return false;
  }

  public String getCatalogSeparator ()
    throws SQLException
  {
    // There is no catalog separator, in line with every supportsCatalogsIn answer being false.
    return "";
  }

  public boolean supportsSchemasInDataManipulation ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsSchemasInProcedureCalls ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsSchemasInTableDefinitions ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsSchemasInIndexDefinitions ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsSchemasInPrivilegeDefinitions ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsCatalogsInDataManipulation ()
    throws SQLException
  {
    return false;
  }

  public boolean supportsCatalogsInProcedureCalls ()
    throws SQLException
  {
    return false;
  }

  public boolean supportsCatalogsInTableDefinitions ()
    throws SQLException
  {
    return false;
  }

  public boolean supportsCatalogsInIndexDefinitions ()
    throws SQLException
  {
    return false;
  }

  public boolean supportsCatalogsInPrivilegeDefinitions ()
    throws SQLException
  {
    return false;
  }

  public boolean supportsPositionedDelete ()
    throws SQLException
  {
    // Positioned update and delete and SELECT FOR UPDATE are all false, matching the read-only
    // concurrency that supportsResultSetConcurrency accepts.
    return false;
  }

  public boolean supportsPositionedUpdate ()
    throws SQLException
  {
    return false;
  }

  public boolean supportsSelectForUpdate ()
    throws SQLException
  {
    return false;
  }

  public boolean supportsStoredProcedures ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsSubqueriesInComparisons ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsSubqueriesInExists ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsSubqueriesInIns ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsSubqueriesInQuantifieds ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsCorrelatedSubqueries ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsUnion ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsUnionAll ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsOpenCursorsAcrossCommit ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsOpenCursorsAcrossRollback ()
    throws SQLException
  {
    // Cursors stay open across a commit but not across a rollback, while statements stay open
    // across both.
    return false;
  }

  public boolean supportsOpenStatementsAcrossCommit ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsOpenStatementsAcrossRollback ()
    throws SQLException
  {
    return true;
  }

  public int getMaxBinaryLiteralLength ()
    throws SQLException
  {
    // Every getMax answer here is 0, which JDBC defines as no limit or a limit that is not known.
    return 0;
  }

  public int getMaxCharLiteralLength ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxColumnNameLength ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxColumnsInGroupBy ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxColumnsInIndex ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxColumnsInOrderBy ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxColumnsInSelect ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxColumnsInTable ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxConnections ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxCursorNameLength ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxIndexLength ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxSchemaNameLength ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxProcedureNameLength ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxCatalogNameLength ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxRowSize ()
    throws SQLException
  {
    return 0;
  }

  public boolean doesMaxRowSizeIncludeBlobs ()
    throws SQLException
  {
    return false;
  }

  public int getMaxStatementLength ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxStatements ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxTableNameLength ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxTablesInSelect ()
    throws SQLException
  {
    return 0;
  }

  public int getMaxUserNameLength ()
    throws SQLException
  {
    return 0;
  }

  public int getDefaultTransactionIsolation ()
    throws SQLException
  {
    // Read uncommitted is the default and the one level accepted in every case.
    return Connection.TRANSACTION_READ_UNCOMMITTED;
  }

  public boolean supportsTransactions ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsTransactionIsolationLevel (int level)
    throws SQLException
  {
    // READ_COMMITTED is also accepted unless supportedIsolationLevels is exactly 1;
    // TRANSACTION_NONE, REPEATABLE_READ and SERIALIZABLE are never accepted. For example, with the
    // field at 1 only READ_UNCOMMITTED gives true, and with it at 2 READ_COMMITTED does too.
    return level == Connection.TRANSACTION_READ_UNCOMMITTED ||
           (level == Connection.TRANSACTION_READ_COMMITTED && connection.supportedIsolationLevels != 1);
  }

  public boolean supportsDataDefinitionAndDataManipulationTransactions ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsDataManipulationTransactionsOnly ()
    throws SQLException
  {
    return false;
  }

  public boolean dataDefinitionCausesTransactionCommit ()
    throws SQLException
  {
    return false;
  }

  public boolean dataDefinitionIgnoredInTransactions ()
    throws SQLException
  {
    return false;
  }

  public ResultSet getProcedures (String catalog, String schemaPattern, String procedureNamePattern)
    throws SQLException
  {
    // The array follows the JDBC parameter order, and the entries carry no names, so reordering
    // them changes what the server receives.
    return query (CacheConnection.JDBC_PROCEDURES, new Object[] {catalog, schemaPattern, procedureNamePattern});
  }

  public ResultSet getProcedureColumns (String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)
    throws SQLException
  {
    return query (CacheConnection.JDBC_PROCEDURECOL, new Object[] {catalog, schemaPattern, procedureNamePattern, columnNamePattern});
  }

  public ResultSet getTables (String catalog, String schemaPattern, String tableNamePattern, String[] types)
    throws SQLException
  {
    // The whole types array is sent as one entry; per JDBC, null types asks for tables of any
    // type.
    return query (CacheConnection.JDBC_TABLES, new Object[] {catalog, schemaPattern, tableNamePattern, types});
  }

  public ResultSet getSchemas ()
    throws SQLException
  {
    // Goes through the two-argument form, so both overloads send the same JDBC_SCHEMAS message,
    // here with null catalog and pattern.
    return getSchemas (null, null);
  }

  public ResultSet getCatalogs ()
    throws SQLException
  {
    // An empty array sends the message code with no items; getTableTypes and getTypeInfo do the
    // same.
    return query (CacheConnection.JDBC_CATALOGS, new Object[] {});
  }

  public ResultSet getTableTypes ()
    throws SQLException
  {
    return query (CacheConnection.JDBC_TABLETYPES, new Object[] {});
  }

  public ResultSet getColumns (String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
    throws SQLException
  {
    return query (CacheConnection.JDBC_COLUMNS, new Object[] {catalog, schemaPattern, tableNamePattern, columnNamePattern});
  }

  public ResultSet getColumnPrivileges (String catalog, String schema, String table, String columnNamePattern)
    throws SQLException
  {
    return query (CacheConnection.JDBC_COLUMNPRIV, new Object[] {catalog, schema, table, columnNamePattern});
  }

  public ResultSet getTablePrivileges (String catalog, String schemaPattern, String tableNamePattern)
    throws SQLException
  {
    return query (CacheConnection.JDBC_TABLEPRIV, new Object[] {catalog, schemaPattern, tableNamePattern});
  }

  public ResultSet getBestRowIdentifier (String catalog, String schema, String table, int scope, boolean nullable)
    throws SQLException
  {
    // The int scope and boolean nullable are boxed because the argument array holds objects;
    // getIndexInfo boxes its two flags the same way.
    return query (CacheConnection.JDBC_BESTROWID, new Object[] {catalog, schema, table, Integer.valueOf (scope), Boolean.valueOf (nullable)});
  }

  public ResultSet getVersionColumns (String catalog, String schema, String table)
    throws SQLException
  {
    return query (CacheConnection.JDBC_VERSIONCOL, new Object[] {catalog, schema, table});
  }

  public ResultSet getPrimaryKeys (String catalog, String schema, String table)
    throws SQLException
  {
    return query (CacheConnection.JDBC_PRIMARYKEYS, new Object[] {catalog, schema, table});
  }

  public ResultSet getImportedKeys (String catalog, String schema, String table)
    throws SQLException
  {
    return query (CacheConnection.JDBC_IMPORTEDKEYS, new Object[] {catalog, schema, table});
  }

  public ResultSet getExportedKeys (String catalog, String schema, String table)
    throws SQLException
  {
    return query (CacheConnection.JDBC_EXPORTEDKEYS, new Object[] {catalog, schema, table});
  }

  public ResultSet getCrossReference (String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable)
    throws SQLException
  {
    return query (CacheConnection.JDBC_CROSSREFERENCE, new Object[] {parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable});
  }

  public ResultSet getTypeInfo ()
    throws SQLException
  {
    return query (CacheConnection.JDBC_TYPEINFO, new Object[] {});
  }

  public ResultSet getIndexInfo (String catalog, String schema, String table, boolean unique, boolean approximate)
    throws SQLException
  {
    return query (CacheConnection.JDBC_INDEXINFO, new Object[] {catalog, schema, table, Boolean.valueOf (unique), Boolean.valueOf (approximate)});
  }

  public boolean supportsResultSetType (int type)
    throws SQLException
  {
    // Only forward-only result sets are claimed; the scrollable types give false.
    return type == ResultSet.TYPE_FORWARD_ONLY;
  }

  public boolean supportsResultSetConcurrency (int type, int concurrency)
    throws SQLException
  {
    // The one accepted pair is forward-only with read-only concurrency.
    return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
  }

  public boolean ownUpdatesAreVisible (int type)
    throws SQLException
  {
    // This answer and the eight visibility and detection answers after it are false for any type
    // passed in.
    return false;
  }

  public boolean ownDeletesAreVisible (int type)
    throws SQLException
  {
    return false;
  }

  public boolean ownInsertsAreVisible (int type)
    throws SQLException
  {
    return false;
  }

  public boolean othersUpdatesAreVisible (int type)
    throws SQLException
  {
    return false;
  }

  public boolean othersDeletesAreVisible (int type)
    throws SQLException
  {
    return false;
  }

  public boolean othersInsertsAreVisible (int type)
    throws SQLException
  {
    return false;
  }

  public boolean updatesAreDetected (int type)
    throws SQLException
  {
    return false;
  }

  public boolean deletesAreDetected (int type)
    throws SQLException
  {
    return false;
  }

  public boolean insertsAreDetected (int type)
    throws SQLException
  {
    return false;
  }

  public boolean supportsBatchUpdates ()
    throws SQLException
  {
    return true;
  }

  public ResultSet getUDTs (String catalog, String schemaPattern, String typeNamePattern, int[] types)
    throws SQLException
  {
    // The int[] of type codes is passed as one entry, like the String[] in getTables.
    return query (CacheConnection.JDBC_UDTS, new Object[] {catalog, schemaPattern, typeNamePattern, types});
  }

  public Connection getConnection ()
    throws SQLException
  {
    // Returns the same connection that was given to the constructor.
    return connection;
  }

  public boolean supportsSavepoints ()
    throws SQLException
  {
    // Savepoints are reported unsupported, while named parameters are reported supported.
    return false;
  }

  public boolean supportsNamedParameters ()
    throws SQLException
  {
    return true;
  }

  public boolean supportsMultipleOpenResults ()
    throws SQLException
  {
    return false;
  }

  public boolean supportsGetGeneratedKeys ()
    throws SQLException
  {
    // No generated keys, which generatedKeyAlwaysReturned below repeats.
    return false;
  }

  public ResultSet getSuperTypes (String catalog, String schemaPattern, String typeNamePattern)
    throws SQLException
  {
    return query (CacheConnection.JDBC_SUPER_TYPES, new Object[] {catalog, schemaPattern, typeNamePattern});
  }

  public ResultSet getSuperTables (String catalog, String schemaPattern, String tableNamePattern)
    throws SQLException
  {
    return query (CacheConnection.JDBC_SUPER_TABLES, new Object[] {catalog, schemaPattern, tableNamePattern});
  }

  public ResultSet getAttributes (String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern)
    throws SQLException
  {
    return query (CacheConnection.JDBC_GET_ATTRIBUTES, new Object[] {catalog, schemaPattern, typeNamePattern, attributeNamePattern});
  }

  public boolean supportsResultSetHoldability (int holdability)
    throws SQLException
  {
    // Only holding cursors over commit is accepted, the same value getResultSetHoldability returns
    // and in line with supportsOpenCursorsAcrossCommit.
    return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  public int getResultSetHoldability ()
    throws SQLException
  {
    return ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  public int getDatabaseMajorVersion ()
    throws SQLException
  {
    // Major and minor come from the first and second numbers of serverVersion, so a version of
    // 2018.1.2 gives 2018 and 1, and a null or unparsable value gives 0.
    return part (connection.serverVersion, 0);
  }

  public int getDatabaseMinorVersion ()
    throws SQLException
  {
    return part (connection.serverVersion, 1);
  }

  public int getJDBCMajorVersion ()
    throws SQLException
  {
    // The JDBC version text from VersionInfo is parsed the same way; text such as 4.2 gives 4 and
    // 2.
    return part (VersionInfo.getJDBCVersion (), 0);
  }

  public int getJDBCMinorVersion ()
    throws SQLException
  {
    return part (VersionInfo.getJDBCVersion (), 1);
  }

  public int getSQLStateType ()
    throws SQLException
  {
    return DatabaseMetaData.sqlStateXOpen;
  }

  public boolean locatorsUpdateCopy ()
    throws SQLException
  {
    return false;
  }

  public boolean supportsStatementPooling ()
    throws SQLException
  {
    // Statement pooling is claimed as supported, while row ids are not.
    return true;
  }

  public RowIdLifetime getRowIdLifetime ()
    throws SQLException
  {
    return RowIdLifetime.ROWID_UNSUPPORTED;
  }

  public ResultSet getSchemas (String catalog, String schemaPattern)
    throws SQLException
  {
    return query (CacheConnection.JDBC_SCHEMAS, new Object[] {catalog, schemaPattern});
  }

  public boolean supportsStoredFunctionsUsingCallSyntax ()
    throws SQLException
  {
    return true;
  }

  public boolean autoCommitFailureClosesAllResultSets ()
    throws SQLException
  {
    return false;
  }

  public ResultSet getClientInfoProperties ()
    throws SQLException
  {
    // This method and the three after it throw SQLFeatureNotSupportedException with SQLState IM001
    // without asking the server.
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public ResultSet getFunctions (String catalog, String schemaPattern, String namePattern)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public ResultSet getFunctionColumns (String catalog, String schemaPattern, String namePattern, String columnNamePattern)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public ResultSet getPseudoColumns (String catalog, String schemaPattern, String namePattern, String columnNamePattern)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException ("Not supported", "IM001");
  }

  public boolean generatedKeyAlwaysReturned ()
    throws SQLException
  {
    return false;
  }

  public <T> T unwrap (Class<T> iface)
    throws SQLException
  {
    // Succeeds for any class or interface this object is an instance of, such as DatabaseMetaData,
    // and returns this object itself; a null iface throws NullPointerException from isInstance.
    if (iface.isInstance (this))
      return iface.cast (this);
    // No other type is wrapped, so any other type fails with SQLState S1009.
    throw new SQLException ("Not a wrapper for " + iface.getName(), "S1009");
  }

  public boolean isWrapperFor (Class<?> iface)
    throws SQLException
  {
    // Agrees with unwrap: it is true exactly when unwrap would succeed.
    return iface.isInstance (this);
  }
}
