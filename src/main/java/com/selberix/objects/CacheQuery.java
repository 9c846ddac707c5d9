package com.selberix.objects;

import com.selberix.cache.Dataholder;
import com.selberix.jdbc.CachePreparedStatement;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheQueryInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**	the class <code>CacheQuery</code>  is an implementation of
	idea of object queries which stands for objects for preprepared
	SQL statements type of query. These queries allow you to pre-create SQL
	statement and use it independently later by means of calling its execute()
	method with different arguments.

	Example of using CacheQuery may look like this:
	<code>
		<pre>
			dataQuery = new CacheQuery(db,"%Library.SQLProcedures","GetPersonName");
			while(rs.next()) {
				ResultSet rc;
				rs =(ResultSet) dataQuery.execute(rs.getString(1));
			}
		</pre>
	</code>
*/

public class CacheQuery  implements java.io.Serializable {

  private Database     mDatabase;

	private PreparedStatement mPreparedStatement;
	/**
	 * -1 means unknown; execute then adds no DEFAULT values because its padding loop never runs.
	 */
	private int mNumOfParameters=-1;

  /** creates new cache query object by class name and query name.
   * @param database Databases to execute query.
   * @param className Name of class in which query is called. For SQL query you could use
   * class like % Library.SQLProcedures
   * @param queryName Name of a query
   * @see CacheQuery#CacheQuery(Database,CacheQueryInfo)
   */          
	public CacheQuery(Database database, String className, String queryName)throws CacheException{
		mDatabase = database;
		// Query metadata is looked up first; a failure throws before any statement exists.
		CacheClass cls = mDatabase.getCacheClass(className);
        CacheQueryInfo info = cls.getQuery(queryName);
        prepareStatements(info);
	}
  
  /**  creates new cache query object by associated CacheQueryInfo.
   * @param database Databases to execute query. 
   * @param info CacheQueryInfo which is already defined for query.
   * @see CacheQuery#CacheQuery(Database,String ,String)
   */ 
  public CacheQuery(Database database, CacheQueryInfo info)throws CacheException{
    mDatabase = database;
    prepareStatements(info);
  }
  
  /**
   * Plain SQL uses prepareStatement; mNumOfParameters stays -1, so missing arguments are not
   * padded.
   */
  public CacheQuery(Database database, String sql)throws CacheException {
  		mDatabase = database;
  		mPreparedStatement = mDatabase.prepareStatement(sql);
  }
   
 /**
	* creates new query for execution by sql statement
	* @param sql query to be executed
	* @param numberOfParameters number of parameters required by the sql statement
	* @param ignored this parameter is ignored
	*/
	
	public CacheQuery(Database database, String sql, int numberOfParameters, int ignored)throws CacheException{
		mDatabase = database;
		// JBind prepared statements can have parameters
		String s = Dataholder.makeQueryStatement(sql,numberOfParameters);	
		// Uses prepareCall on the generated statement text, unlike the plain SQL constructor.
		mPreparedStatement = mDatabase.prepareCall(s);
		// Positions past the arguments given to execute are filled with DEFAULT up to this count.
		mNumOfParameters=numberOfParameters;
	}

	/**
		This method returns the metadata of the result set produced by the prepared statement of the current CacheQuery 
	 * @return metadata describing the columns of the result set returned by the query
	 * @throws CacheException
	 * @see CacheQuery#execute()
	 */
	public ResultSetMetaData getMetaData() throws CacheException{
    try {
      return mPreparedStatement.getMetaData();
    } catch (SQLException e) {
      throw new CacheServerException(e);
    }
  }

/** executes the query with zero arguments.
	 *
	 * @return ResultSet produced by the query execution
	 * @exception CacheException on error while executing query
	 */
    public ResultSet execute() throws CacheException {
        // An empty array binds nothing, so only DEFAULT padding, if any, applies.
        return execute(new Dataholder[0]);
    }

    /**
     * execute the query with one Java argument "arg1".
     * @see CacheQuery#execute()
     */
    public ResultSet execute(Object arg1) throws CacheException {
		return execute(new Object[] {arg1});
    }

    /**
     * execute the query with two Java arguments.
     * @see CacheQuery#execute()
     */
    public ResultSet execute(Object arg1, Object arg2) throws CacheException {
		return execute(new Object[] {arg1, arg2});
    }

    /**
     * execute the query with three Java arguments.
     * @see CacheQuery#execute()
     */
    public ResultSet execute(Object arg1, Object arg2, Object arg3) throws CacheException {
		return execute(new Object[] {arg1, arg2, arg3});
    }

    /**
     * execute the query with an array of Java arguments.
     * @see CacheQuery#execute()
     */
    public ResultSet execute(Object[] args) throws CacheException {
    // Each value is converted with Dataholder.create; args itself must not be null.
    Dataholder[] mArgs = new Dataholder[args.length];
    for(int i = 0; i < args.length; i++) mArgs[i] = Dataholder.create(args[i]);
		return execute(mArgs);
    }

    /**
     * execute the query with an array of arguments in
     * <code>Dataholder</code> format.
     * @see CacheQuery#execute()
     */
    protected ResultSet execute(Dataholder[] args) throws CacheException {
			try {
				for(int i=0; i<args.length; i++) {
					// Binary values are bound with setBytes; everything else is bound as a string.
					if (Dataholder.isBinaryType(args[i].getType())) {
						mPreparedStatement.setBytes(i+1,args[i].getBinary());							
					} else {								
						String s = args[i].getString();
						// An empty string is bound as SQL NULL, so empty and null arguments look
						// the same to the query.
						if (s.length()==0) s=null; 
						mPreparedStatement.setString(i+1,s);
					}
				}
				
				// E.g. 3 declared parameters and 1 argument: positions 2 and 3 get DEFAULT; this
				// cast requires a CachePreparedStatement.
				for (int i=args.length; i<mNumOfParameters; i++) {
					// fill using DEFAULT keyword
					((CachePreparedStatement)mPreparedStatement).setDefault(i+1);
				}

				return mPreparedStatement.executeQuery();
			}   catch (SQLException e) {
				throw new CacheServerException(e);
			}
    }
    
    /**
    * This method closes ready statement and makes it to be unusable.
    * This method does not invalidate execution results, returned before by execute methods.
    * @exception CacheServerException on any error raised by finishing statement
    */

	public void close() throws CacheServerException{
	    try {
	    	mPreparedStatement.close();
	    	// Nulled only after a successful close; isClosed then reports true.
	    	mPreparedStatement=null;
	    } catch (SQLException e) {
	    	throw new CacheServerException(e,"Failed to close statement: "+e.getMessage());
	    }
	}

	/**
	* check if this cache query is closed
	*
	* @return true if statement is closed and invalid for use
	* @see PreparedStatement#isClosed
	* @see #close
	* @exception CacheServerException on any error while closing statement
	*/
	public boolean isClosed() throws CacheServerException{
	    try {
	    	// Closed if the statement was released here or its connection is missing or closed.
	    	if (mPreparedStatement==null) return true;
	    	if (mPreparedStatement.getConnection()==null) return true;
	    	if (mPreparedStatement.getConnection().isClosed()) return true;
	    	return false;

	    } catch (SQLException e) {
	    	// An error while checking counts as closed.
	    	return true;
	    }
	}

	// this method prepares all sub-queries needed by the current query
	// and sets numOfArgs member variable to number of query arguments
	private void prepareStatements(CacheQueryInfo info) throws CacheException {
		mNumOfParameters = info.getNumberOfParameters();
		// The statement text depends on the parameter count taken from the query info.
		String statement = info.getStatement(mNumOfParameters);
		mPreparedStatement = mDatabase.prepareCall(statement);
	}

	protected void finalize() throws Throwable {
         super.finalize();
	}
}
