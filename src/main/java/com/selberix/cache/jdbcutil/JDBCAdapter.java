/*
 * Wraps a JDBC connection to call server-side reflection procedures that return a class's
 * properties, ancestors, methods, named queries, query info and Java package, and to read table
 * column layouts and row counts. Each public lookup prepares its CallableStatement through an init
 * method on first use, binds the class or query name, and runs it through execute. execute times
 * every call and adds to static totals and to per-segment counters whose flags are switched by
 * setProfileOn and setProfileOff. Several statement texts depend on the server's reflection
 * version, which getReflectionVersion fetches once and caches. close releases whichever statements
 * were prepared, and SQL failures are wrapped in CacheServerException with text built by
 * sqlErrorText.
 */
package com.selberix.cache.jdbcutil;

import com.selberix.jdbc.CacheConnection;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.TreeMap;

/**
 * JDBC level support for reflection calls and profiling of server calls.
 */
public class JDBCAdapter {
	/**
	 * Per-column mapping built by getTableColumnNumbers. columnForGet is the 1-based position in
	 * the generated SELECT list, or HIDDEN_COLUMN for a hidden field. columnForSet is the catalog
	 * column number adjusted for where the ID column sits. The collection, reference and element
	 * type strings are copied from the catalog.
	 */
	public static class TableColumnInfo {
		public static final int HIDDEN_COLUMN 		= -10;
		public static final int UNDEFINED_COLUMN 	= -1;
		public int columnForSet;
		public int columnForGet;
		public String collectionType;
		public String referenceClass;
		public String internalType;
		public String elementType;
		/**
		 * Both positions stay UNDEFINED_COLUMN until the catalog scan fills them.
		 */
		public TableColumnInfo() {
            columnForGet = UNDEFINED_COLUMN;
    		columnForSet = UNDEFINED_COLUMN;
		}
		public TableColumnInfo(int get, int set) {
			columnForGet = get;
			columnForSet = set;
		}
	}
	
 	/**
 	 * A raw TreeMap from field name to TableColumnInfo, so getTableColumnInfo looks names up with
 	 * String ordering and is case-sensitive. It also carries the generated SELECT list and the
 	 * number of selected columns.
 	 */
 	public static class TableInfo extends TreeMap {
		private int mColumnCount;
		private String mSql;
		
		public int getColumnCount() {
		    return mColumnCount;
		}		

		public String getSQL() {
			return mSql;
		}		
		
		protected void setColumnCount(int columnCount) {
		    mColumnCount = columnCount;
		}		

		protected void setSQL(String sql) {
		    mSql = sql;
		}		
		
		public TableColumnInfo getTableColumnInfo(String columnName) {
			return (TableColumnInfo) get(columnName);
		}		
	}	

 	private static final int DEFAULT_NUMBER_OF_PROFILES = 2;
 	/**
 	 * Stays -1 until determineNumberOfProfiles or setNumberOfProfiles assigns it. The default of 2
 	 * is used only when no system property is given and nothing was set.
 	 */
 	public static int NUMBER_OF_PROFILES = -1;
 	
	protected static final String helperReflectClass = "%Library.CPPStoredProc";
	/**
	 * The counters and profile arrays are static, so every adapter adds to the same totals. Each
	 * constructor replaces the arrays, which resets the per-segment counts and flags for all
	 * instances.
	 */
	protected static int mNumCalls = 0;
	protected static long mElapsedTime = 0;
	protected static long mElapsedTimeArray[];
	protected static int mNumCallsArray[];
	protected static boolean mProfileFlag[];
	/**
	 * -1 marks the version as not yet fetched; getReflectionVersion treats any value <= 0 that
	 * way.
	 */
	private int mReflectVersion = -1;
	
	protected final Connection mConnection;

	private static String versionString	= "{ ? = call " + helperReflectClass + "_getVersion( ) }";	
	
	private static String classAncestorsString = "{ ? = call " + helperReflectClass + "_getSupers( ? ) }";
	private CallableStatement mClassAncestorsCommand;
	
	private static String javaPackageString = "{ ? = call " + helperReflectClass + "_getJavaPackage( ? ) }";
	private CallableStatement mJavaPackageCommand;
	
	private static String queryProcInfoString 	= "{ ? = call " + helperReflectClass + "_getQueryProcInfo( ? , ? ) }";	
	private static String queryNewInfoString 	= "{ ? = call " + helperReflectClass + "_getQueryInfo( ? , ? ) }";	
	private CallableStatement mQueryProcInfoCommand;
	
	/**
	 * Built on first use because the parameter count depends on the reflection version.
	 */
	private static String classMethodsString = null;
	private CallableStatement mClassMethodsCommand;
	
	private static String classPropertiesString = null;
	private CallableStatement mClassPropertiesCommand;
	
	private static String classQueriesString = "{ ? = call " + helperReflectClass + "_getClassQueries( ? , ? ) }";
	private CallableStatement mClassQueriesCommand;

	private static String tableInfoString = "{ call %Library.SQLCatalog_SQLFields ( ? ) }";
	private CallableStatement mTableInfoCommand;
	
	private Statement mCountCommand;

	/**
	 * Creates the adapter for the given JDBC connection and allocates profile segments.
	 */
	public JDBCAdapter(Connection connection) throws CacheException {
		mConnection = connection;
		// When the system property is present it overrides any value given to setNumberOfProfiles,
		// and a non-numeric value aborts construction.
		int nprofiles = determineNumberOfProfiles();
		mElapsedTimeArray = new long[nprofiles];
		mProfileFlag = new boolean[nprofiles];
		mNumCallsArray = new int[nprofiles];
	}

    /**
     * The property com.selberix.profile.segments wins and is written to NUMBER_OF_PROFILES on
     * every call. Otherwise an already assigned non-negative value is kept, and otherwise the
     * default 2 is used. For example, property "4" gives 4 even after setNumberOfProfiles(3).
     */
    private static int determineNumberOfProfiles() throws CacheException {
    	String s = System.getProperty("com.selberix.profile.segments");
    	
    	if (s == null) {
        	if (NUMBER_OF_PROFILES < 0) {
        		NUMBER_OF_PROFILES = DEFAULT_NUMBER_OF_PROFILES;
        	}
    	} else {
	        try {
	            NUMBER_OF_PROFILES = Integer.parseInt(s);
	        } catch (NumberFormatException nfe) {
	            throw new CacheException ("Invalid number of profile segments specified in system properties: " + s);
	        }
    	}
	    return NUMBER_OF_PROFILES;
    }
    
    
    /**
     * Sets number of profile segments.
     */
    public static void setNumberOfProfiles(int numberOfProfiles) {
    	// Affects only adapters constructed afterwards, and only when the system property is
    	// absent.
    	NUMBER_OF_PROFILES = numberOfProfiles;
    }	
    
    /**
     * Returns number of profile segments.
     */
    public static int getNumberOfProfiles() {
        try {
            // Runs the same resolution so the answer matches what a new adapter would allocate. An
            // unparsable property yields the default 2 here instead of an exception.
            determineNumberOfProfiles();
        } catch (CacheException exc) {
            return DEFAULT_NUMBER_OF_PROFILES;
        }
	    return NUMBER_OF_PROFILES;
    }
    
	private void initReflectionVersion() throws CacheServerException {
		try {
		    CallableStatement cl = null;
		    try {
				cl = prepareCall(mConnection, versionString);
				// The procedure returns the version as an INTEGER out parameter in position 1.
				cl.registerOutParameter(1, Types.INTEGER);
				execute(cl, versionString);
				mReflectVersion = cl.getInt(1);
		    	cl.close();
		    } catch (CacheServerException cse) {
		       // servers without the version procedure use version 1
		       if (cse.getCode() == 428){
		           mReflectVersion = 1;
		       } else {
		           throw cse;
		       }
		    }    
		} catch (SQLException e) {
			// Failures in registering, reading or closing the statement are wrapped here, as are
			// other CacheServerExceptions rethrown by the inner block.
			throw new CacheServerException(e, sqlErrorText("Failed to initilize connection to Cache Server", e));
		}
	}
	

	private void initClassPropertiesStatement() throws CacheServerException {
	    int ver = getReflectionVersion();
		// Version 5 or later appends a fourth placeholder. Version 5 gives "( ? , ?, ? ) }" and
		// version 4 gives "( ? , ?) }".
		classPropertiesString = "{ ? = call " + helperReflectClass + "_getClassProperties( ? , ?";
		if (ver > 4) {
		    classPropertiesString += ", ? ) }" ; 
		} else {
		    classPropertiesString += ") }" ;
		}
		
		try {
			mClassPropertiesCommand = prepareCall(mConnection, classPropertiesString);
			mClassPropertiesCommand.registerOutParameter(1, Types.BINARY);
			// Parameter 3, and parameter 4 on newer servers, are fixed once here; each call binds
			// only the class name in parameter 2.
			mClassPropertiesCommand.setInt(3, 2);
			if (ver > 4) {
			    mClassPropertiesCommand.setInt(4, 0);
			}
		} catch (SQLException e) {
			throw new CacheServerException(e, sqlErrorText("Failed to initilize connection to Cache Server", e));
		}
	}
		
	private void initClassAncestorsStatement() throws CacheServerException {
		try {
			mClassAncestorsCommand = prepareCall(mConnection, classAncestorsString);
			mClassAncestorsCommand.registerOutParameter(1, Types.BINARY);
		} catch (SQLException e) {
			throw new CacheServerException(e, sqlErrorText("Failed to initilize connection to Cache Server", e));
		}
	}
		
	private void initQueryProcInfoStatement() throws CacheServerException {
		try {
		    // Servers above version 3 use the _getQueryInfo procedure. The text is stored in a
		    // static field, so later error messages quote it as well.
		    if (getReflectionVersion() > 3) {
		        queryProcInfoString = queryNewInfoString;
		    }
			mQueryProcInfoCommand = prepareCall(mConnection, queryProcInfoString);
			mQueryProcInfoCommand.registerOutParameter(1, Types.BINARY);
		} catch (SQLException e) {
			throw new CacheServerException(e, sqlErrorText("Failed to initilize connection to Cache Server", e));
		}
	}

	private void initJavaPackageStatement() throws CacheServerException {
		try {
			mJavaPackageCommand = prepareCall(mConnection, javaPackageString);
			// VARCHAR out parameter, read back with getString in getJavaPackage.
			mJavaPackageCommand.registerOutParameter(1, Types.VARCHAR);
		} catch (SQLException e) {
			throw new CacheServerException(e, sqlErrorText("Failed to initilize connection to Cache Server", e));
		}
	}
	
	private void initClassMethodsStatement() throws CacheServerException {
	    int ver = getReflectionVersion();
		classMethodsString = "{ ? = call " + helperReflectClass + "_getClassMethods( ? , ?";
		if (ver > 4) {
		    classMethodsString += ", ? ) }" ; 
		} else {
		    classMethodsString += ") }" ;
		}
		
		try {
			mClassMethodsCommand = prepareCall(mConnection, classMethodsString);
			mClassMethodsCommand.registerOutParameter(1, Types.BINARY);
			mClassMethodsCommand.setInt(3, 2);
			if (ver > 4) {
			    mClassMethodsCommand.setInt(4, 0);
			}
		} catch (SQLException e) {
			throw new CacheServerException(e, sqlErrorText("Failed to initilize connection to Cache Server", e));
		}
	}

	private void initClassQueriesStatement() throws CacheServerException {
		try {
			mClassQueriesCommand = prepareCall(mConnection, classQueriesString);
			mClassQueriesCommand.registerOutParameter(1, Types.BINARY);
			// As with methods and properties, parameter 3 is fixed at preparation and only the
			// class name is bound per call.
			mClassQueriesCommand.setInt(3, 2);
		} catch (SQLException e) {
			throw new CacheServerException(e, sqlErrorText("Failed to initilize connection to Cache Server", e));
		}
	}
	
	private void initTableInfoStatement() throws CacheServerException {
		// prepareCall already wraps SQLException. No out parameter is registered because
		// getTableColumnNumbers reads a result set from this call.
		mTableInfoCommand = prepareCall(mConnection, tableInfoString);
	}

	private void initCountStatement() throws CacheServerException {
		try {
			// A plain Statement, because countElements builds new SQL text on every call.
			mCountCommand = mConnection.createStatement();
		} catch (SQLException e) {
			throw new CacheServerException(e, sqlErrorText("Failed to initilize connection to Cache Server", e));
		}
	}

	/**
	 * Returns the reflection API version of the server, querying it on first use.
	 */
	public int getReflectionVersion() throws CacheServerException {
	    // Asks the server only until a positive version is stored; after that the cached value is
	    // returned.
	    if (mReflectVersion <= 0) {
	        initReflectionVersion();
	    }
		return mReflectVersion;
	}
	
	/**
	 * Counts the rows of the table that satisfy the SQL condition.
	 */
	public int countElements(String table, String condition) throws CacheServerException {
	    if (mCountCommand == null) {
	        initCountStatement();
	    }
	    int result = 0;
	    try {
	        // Table and condition are inserted unchanged, so the condition must be a complete SQL
	        // predicate. For example, table Sample.Person with condition Age > 30 gives SELECT
	        // COUNT(*) FROM Sample.Person WHERE Age > 30.
	        String statement = "SELECT COUNT(*) FROM " + table + " WHERE " + condition;
            ResultSet rs = mCountCommand.executeQuery(statement);
            // An empty result set is reported as an error rather than a zero count.
            if (rs.next()) {
                result = rs.getInt(1);
            } else {
                throw new CacheServerException("Failed to count elements in " + table + " with condition " + condition);
            }
	    } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to count elements in " + table + " with condition " + condition);
	    }
	    return result;
	}

	/**
	 * Returns serialized properties of the class.
	 */
	public byte[] getClassProperties(String className) throws CacheServerException {
		if (mClassPropertiesCommand == null) {
			initClassPropertiesStatement();
		}
		
		try {
			mClassPropertiesCommand.setString(2, className);
		} catch (SQLException e) {
			throw new CacheServerException(parametersErrorText(e));
		}
		
		// execute wraps failures and records the call's time before the out parameter is read.
		execute(mClassPropertiesCommand, classPropertiesString);
		try {
			return mClassPropertiesCommand.getBytes(1);
		} catch (SQLException e) {
			throw new CacheServerException(resultErrorText(e, classPropertiesString));
		}
	}
	
	/**
	 * Returns the column information of the table or view keyed by field name,
	 * together with the SELECT list and the number of selected columns.
	 * Hidden columns are counted and selected only if {@code hidden} is set.
	 */
	public TableInfo getTableColumnNumbers(String tableName, boolean hidden) throws CacheServerException {
		
		TableColumnInfo info;
		TableInfo result;
		ResultSet rs;
		String name;
		boolean isHidden;	
		int columnNumber;
		String cacheNumbers;
        int f_name;
        int f_number;
        int f_hidden;
        int f_elemtype;
        int f_reftype;
        int f_reftype2;
        int f_datatype;
        // jdbcColumnNumber is the next 1-based position in the SELECT list. classIdFirst becomes
        // false only when an ID field appears before any position has been counted.
        int jdbcColumnNumber = 1;
        boolean classIdFirst = true;

		if (mTableInfoCommand == null) {
			initTableInfoStatement();
		}
		
		try {
			mTableInfoCommand.setString(1, tableName);
			rs = mTableInfoCommand.executeQuery();
			// Catalog columns are located by name once, before iterating rows.
			f_name = rs.findColumn("FIELD_NAME");
			f_number = rs.findColumn("COLUMN_NUMBER");
			f_hidden = rs.findColumn("HIDDEN");
			f_elemtype = rs.findColumn("COLLECTION_TYPE");
			f_reftype = rs.findColumn("REFERENCE_CLASS");
			f_datatype = rs.findColumn("DATATYPE");
			f_reftype2 = rs.findColumn("ELEMENT_TYPE");
			result = new TableInfo();
			cacheNumbers = null;
			while (rs.next()) {
				name = rs.getString(f_name);
				columnNumber = rs.getInt(f_number);
				// HIDDEN is compared with YES ignoring case; any other value means visible.
				isHidden = rs.getString(f_hidden).equalsIgnoreCase("YES");

				// The test holds only while the counter is still 1, which is normally the first
				// row, so a later ID field leaves classIdFirst true.
				if ((jdbcColumnNumber == 1) && (name.equalsIgnoreCase("ID"))) {
				    classIdFirst = false;
				}
				
				info = new TableColumnInfo();
				// When classIdFirst is true, catalog numbers 0 and 1 swap and others stay, e.g. 0
				// becomes 1, 1 becomes 0 and 5 stays 5. Otherwise every number is reduced by one,
				// e.g. 5 becomes 4.
				if (classIdFirst) {
    				switch (columnNumber) {
        					case 0:
        					    info.columnForSet = 1;
        					    break;
        					    
        					case 1:
        					    info.columnForSet = 0; 
        					    break;
        					    
        					default:
        					    info.columnForSet = columnNumber;
    			    }
				} else {
				    info.columnForSet = columnNumber - 1;
				}
				
				// x__classname takes the current position but advances the counter only when
				// classIdFirst is false. With classIdFirst true, the next column receives the same
				// position.
				if ("x__classname".equals(name)) {
					info.columnForGet = jdbcColumnNumber;
					if (!classIdFirst) {
					    jdbcColumnNumber++;
					} 
				} else if (isHidden) {
					info.columnForGet = TableColumnInfo.HIDDEN_COLUMN;
					if (hidden) {
					    jdbcColumnNumber++;
					}
				} else {
					info.columnForGet = jdbcColumnNumber;
					jdbcColumnNumber++;
				}

				// append column name to SELECT list, quoting reserved words; a hidden column
				// that is not counted is not selected either
				if (!isHidden || hidden) {
					String qualifiedName;
				    // A reserved name N in table T is written as T."N", any other name as T.N, and
				    // entries are joined with commas.
				    if (SQLReservedWords.isReserved(name)) {
	                    qualifiedName = tableName + ".\"" + name + "\"";
				    } else {
	                    qualifiedName = tableName + '.' + name;
				    }
					if (cacheNumbers == null) {
						cacheNumbers = qualifiedName;
					} else {
						cacheNumbers += "," + qualifiedName;
					}
				}
				info.collectionType = rs.getString(f_elemtype);
				// For a collection field the reference class comes from DATATYPE, otherwise from
				// REFERENCE_CLASS.
				if (info.collectionType != null) {
				    info.referenceClass = rs.getString(f_datatype);
				} else {
				    info.referenceClass = rs.getString(f_reftype);
				}
				info.elementType = rs.getString(f_reftype2);
				// A repeated field name replaces the earlier entry in the map.
				result.put(name, info);
			}
			// The SQL stays null when no column was selected. The count is the last position used,
			// e.g. three counted columns leave the counter at 4 and give 3.
			result.setSQL(cacheNumbers);
			result.setColumnCount(jdbcColumnNumber - 1);
		} catch (SQLException e) {
			throw new CacheServerException(e, "Failed to get column number for table " + tableName);
		}

		return result;
	}

	/**
	 * Prints the first colCount values of the current row, using 1-based indexes, on one line.
	 */
	private static void printRowMetadata(ResultSet rset, int colCount) throws SQLException {
	    for (int i = 1; i <= colCount; i++) {
	        System.out.print(i + ": " + rset.getObject(i) + "\t ");
	    }
	    System.out.println();
	}

	private static int printRSMetadata(ResultSet rset) throws SQLException {
	    // Prints the column names of the result and returns their count, which can be passed to
	    // printRowMetadata.
	    ResultSetMetaData rsmd = rset.getMetaData();
	    int colCount = rsmd.getColumnCount();
	    for (int i = 1; i <= colCount; i++) {
	        System.out.print(i + ": " + rsmd.getColumnName(i) + "\t ");
	    }
	    System.out.println();
	    return colCount;
	}
	
	/**
	 * Returns serialized ancestors of the class.
	 */
	public byte[] getClassAncestors(String className) throws CacheServerException {
		if (mClassAncestorsCommand == null) {
			initClassAncestorsStatement();
		}
		try {
			// Only the class name is bound; the procedure's single input is parameter 2.
			mClassAncestorsCommand.setString(2, className);
		} catch (SQLException e) {
			throw new CacheServerException(parametersErrorText(e));
		}
		execute(mClassAncestorsCommand, classAncestorsString);
		try {
			return mClassAncestorsCommand.getBytes(1);
		} catch (SQLException e) {
			throw new CacheServerException(resultErrorText(e, classAncestorsString));
		}
	}
	
	/**
	 * Returns query information.
	 */
	public byte[] getQueryProcInfo(String className, String queryName)	throws CacheServerException {
		
		if (mQueryProcInfoCommand == null) {
			initQueryProcInfoStatement();
		}
		
		try {
			// Parameter 2 takes the class and parameter 3 the query; the same binding serves both
			// procedure texts chosen in initQueryProcInfoStatement.
			mQueryProcInfoCommand.setString(2, className);
			mQueryProcInfoCommand.setString(3, queryName);
		} catch (SQLException e) {
			throw new CacheServerException(parametersErrorText(e));
		}
		
		execute(mQueryProcInfoCommand, queryProcInfoString);
		try {
			return mQueryProcInfoCommand.getBytes(1);
		} catch (SQLException e) {
			throw new CacheServerException(resultErrorText(e, queryProcInfoString));
		}
	}
		
	/**
	 * Returns the name of the Java package for the class.
	 */
	public String getJavaPackage(String className) throws CacheServerException {
		
		if(mJavaPackageCommand == null)
			initJavaPackageStatement();
		
		try{
			// Bound on the statement prepared once per adapter, so each call overwrites the
			// previous class name.
			mJavaPackageCommand.setString(2, className);
		}catch(SQLException e){
			throw new CacheServerException(parametersErrorText(e));
		}
		
		execute(mJavaPackageCommand, javaPackageString);
		try{
			return mJavaPackageCommand.getString(1);
		}catch(SQLException e){
			throw new CacheServerException(resultErrorText(e, javaPackageString));
		}	
	}
		
	/**
	 * Returns serialized attributes of all methods of the class.
	 */
	public byte[] getClassMethods(String className) throws CacheServerException {
		if (mClassMethodsCommand == null) {
			initClassMethodsStatement();
		}
		try {
			// The statement text and fixed trailing parameters were chosen by version in
			// initClassMethodsStatement.
			mClassMethodsCommand.setString(2, className);
		} catch (SQLException e) {
			throw new CacheServerException(parametersErrorText(e));
		}
		execute(mClassMethodsCommand, classMethodsString);
		try {
			return mClassMethodsCommand.getBytes(1);
		} catch (SQLException e) {
			throw new CacheServerException(resultErrorText(e, classMethodsString));
		}
		
	}
	
	/**
	 * Returns a list of named queries defined in the class.
	 */
	public byte[] getClassQueries(String className) throws CacheServerException {
		if (mClassQueriesCommand == null) {
			initClassQueriesStatement();
		}
		try {
			mClassQueriesCommand.setString(2, className);
		} catch (SQLException e) {
			throw new CacheServerException(parametersErrorText(e));
		}
		execute(mClassQueriesCommand, classQueriesString);
		try {
			return mClassQueriesCommand.getBytes(1);
		} catch (SQLException e) {
			throw new CacheServerException(resultErrorText(e, classQueriesString));
		}
	}
	
	/**
	 * Closes the prepared statements of this object.
	 */
	public void close() throws CacheServerException {
		// Each statement is closed only if it was prepared. An SQLException from one close skips
		// the closes after it.
		try {
			if (mClassPropertiesCommand != null) {
				mClassPropertiesCommand.close();
			}
			if (mClassAncestorsCommand != null) {
				mClassAncestorsCommand.close();
			}
			if (mJavaPackageCommand != null) {
				mJavaPackageCommand.close();
			}
			if (mQueryProcInfoCommand != null) {
				mQueryProcInfoCommand.close();
			}
			if (mClassMethodsCommand != null) {
				mClassMethodsCommand.close();
			}
			if (mClassQueriesCommand != null) {
				mClassQueriesCommand.close();
			}
			if (mTableInfoCommand != null) {
				mTableInfoCommand.close();
			}
			if (mCountCommand != null) {
			    mCountCommand.close();
			}
		} catch (SQLException e) {
			throw new CacheServerException(e, sqlErrorText("Failed to close prepared statements: ", e));
		}
	}
	
/**
 * Executes a stored procedure and records the elapsed time for profiling.
 */
protected synchronized void execute(CallableStatement stm, String sql) throws CacheServerException {
	// The segment count comes from the flag array; when the array is null, no segment is updated.
	int nsegs = mProfileFlag != null ? mProfileFlag.length : 0;
	
	// Wall-clock milliseconds around the execute call only. A failed call throws before any
	// counter changes, so only successful calls are counted.
	long nt1 = System.currentTimeMillis();
	try {
		stm.execute();
	} catch (SQLException e) {
		throw new CacheServerException(e, sqlErrorText("Failed to execute " + sql, e));
	}
	long nt2 = System.currentTimeMillis();
		
	
	mNumCalls += 1;
	mElapsedTime += (nt2 - nt1);

	// A call is added to every segment whose flag is on, so overlapping segments each receive the
	// full time.
	for (int i = 0; i < nsegs; i++) {
		if (mProfileFlag[i]) {
			mNumCallsArray[i] += 1;
			mElapsedTimeArray[i] += (nt2 - nt1);
		}
	}
}

/**
 * Prepares a JDBC CallableStatement for execution.
 */
public static CallableStatement prepareCall(Connection connection, String sql) throws CacheServerException {
    try {
        // The driver's SQLException is wrapped with the statement text for the message.
        return connection.prepareCall(sql);
    } catch (SQLException e) {
        throw new CacheServerException(e, sqlErrorText("Failed to prepare call: " + sql, e));
    }
}

/**
 * Returns the com.selberix.jdbc.CacheConnection behind the JDBC connection object.
 */
public static CacheConnection getCacheConnection(Connection connection) throws CacheServerException {
    CacheConnection result;
    // A driver connection is returned directly. Any other Connection is asked for the driver
    // connection by running a special query on a new statement and reading an object column, and a
    // null result is reported as not coming from the driver.
    if (connection instanceof CacheConnection) {
        result = (CacheConnection) connection;
    } else {
        try {
            result = (CacheConnection) ((connection.createStatement()).executeQuery("**getQuickStatement**")).getObject("**CacheConnection**");
            if (result == null) {
               throw new CacheServerException("JDBC Connection object used is not obtained trough Cache driver");
            }
        } catch (SQLException sqle) {
            throw new CacheServerException(sqle, "Failed to obtain Cache Driver Connection." +
                    " Probably JDBC Connection object used is not obtained trough Cache driver");
        }
    }
    return result;
}

protected static String parametersErrorText(SQLException e) {
	return sqlErrorText("Failed to set parameters.", e);
}

protected static String resultErrorText(SQLException e, String string) {
	return sqlErrorText("Failed to get the result of executing " + string, e);
}

/**
 * Composes a message from the text and the chain of SQL exceptions.
 */
public static String sqlErrorText(String message, SQLException sqlException) {
		// Adds the message, error code and SQL state of this exception, then recurses along
		// getNextException. A chain of two exceptions therefore yields two bracketed blocks after
		// the text.
		String novo = message + 
			"\n[Message: <" + sqlException.getMessage() + ">" +
			" Error code: <" + sqlException.getErrorCode() + ">" +
			" SQL state: <" + sqlException.getSQLState() + ">]";
		SQLException next = sqlException.getNextException();
		if (next == null) {
			return novo;
		} else {
			return sqlErrorText(novo, next);
		}
	}
	
	/**
	 * Total server time for execution of statements.
	 */
	public long getServerTime() {
		// A static total, so it includes successful calls from every adapter instance.
		return mElapsedTime;
	}
	
	/**
	 * Total count of server calls.
	 */
	public int getNumberServerCalls() {
		return mNumCalls;
	}
	
	/**
	 * Total server execution time for a profile segment.
	 */
	public long getServerTime(int seg) {
		// seg must lie between 0 and the allocated profile count minus one, or array indexing
		// throws.
		return mElapsedTimeArray[seg];
	}
	
	/**
	 * Total count of server calls for a profile segment.
	 */
	public int getNumberServerCalls(int seg) {
		return mNumCallsArray[seg];
	}

/**
 * Flags start false when the arrays are allocated and stay on until switched off or until another
 * adapter is constructed.
 */
public void setProfileOn(int seg) {
	mProfileFlag[seg] = true;
}

public void setProfileOff(int seg) {
	mProfileFlag[seg] = false;
}

}
