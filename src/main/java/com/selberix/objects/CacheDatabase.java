package com.selberix.objects;

import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.cache.quick.QuickDatabase;

/** This class defines standard way of getting <code>Database</code> objects.
	It is used in order to establish initial database connection and get
	CacheDatabase object and is a part of bootstrap mechanism implemented in
	this API based on usage of simple Java objects instead of using
	JNI code that allows users write pure Java application running with mixed
	object-relational data.
*/

public class CacheDatabase {

	/** defines to disable full ant swizzling
	 * @see getDatabase
	 */	
	public static final int DEFAULT  = -1;
	/** defines to disable ant swizzling
	 * @see getDatabase
	 */
	public static final int NONE = 0;
	/** defines to enable ant swizzling
	 * @see getDatabase
	 */
	public static final int ANT  = 1;
	/** defines to enable lazy swizzling
	 * @see getDatabase
	 */
	public static final int LAZY = 2;
	

	/**	creates new <code>Database</code> object and attempts to establish 
 	 *	actual connection to underline Cache server based on passed parameters
	 *
	 *	@param url full URL of the string to connect to Cache server.
	 *				(for example jdbc:Cache://<address>/<namespace>)
	 *	@param user userId for the connection
	 *	@param password password for the connection
	 *	@return newly created <code>Database</code> object connected to Cache
	 *			server
	 *	@exception CacheException is thrown when actual connection to the server
	 *			could not be established
	 */

	static public Database getDatabase(String url, String user, String password) 
	throws CacheException {
		// Each call constructs a new JBindDatabase, so repeated calls with the same arguments give
		// separate objects.
		return new JBindDatabase(url, user, password);
	}
	
	/**	creates new <code>Database</code> object and attempts to establish 
 	 *	actual connection to underline Cache server based on passed parameters
	 *
	 *	@param url full URL of the string to connect to Cache server.
	 *				(for example jdbc:Cache://<address>/<namespace>
	 *				this format of URL defines username and password
	 *				if they are provided. It has following format:
	 *				jdbc:Cache://<address>/<namespace>[:<username>:<password>]
	 *	@return newly created <code>Database</code> object connected to Cache
	 *			server
	 *	@exception CacheException is thrown when actual connection to the server
	 *			could not be established
	 */
	static public Database getDatabase(String url)
		throws CacheException 
	{
		// User and password are passed as null so that credentials, if any, come from the optional
		// :username:password suffix of the URL.
		return new JBindDatabase(url,null,null);
	}

	/**	creates new <code>Database</code> object and attempts to establish 
	 *	actual connection to underline Cache server based on pre-created
	 *	<code>Connection</code> object
	 *
	 *	@param con <code>Connection</code> object to wrap to <code>Database</code>.
	 *				This connection has to be JDBC connection to root namespace
	 *				into Cache server.
	 *	@return newly created <code>Database</code> object connected to Cache
	 *			server
	 *	@exception CacheException is thrown if connection is not valid (pointing
	 * to non-root namespace).
	 */
	
	static public Database getDatabase(java.sql.Connection con)	throws CacheException {
		// Uses the static factory, not the constructor, so JBindDatabase decides what object is
		// returned; the connection must point at the root namespace, otherwise a CacheException is
		// thrown.
		return JBindDatabase.getDatabase(con);
	}

	/**	creates new <code>Database</code> object and attempts to establish 
	 *	actual connection to underline Cache server based on passed parameters
	 *
	 *	@param url full URL of the string to connect to Cache server.
	 *				(for example jdbc:Cache://<address>/<namespace>)
	 *	@param user userId for the connection
	 *	@param password password for the connection
	 *	@return newly created <code>Database</code> object connected to Cache
	 *			server
	 *
	 */

	static public Database getDatabase(String url, String user, String password, int aMode, boolean useClasses) throws CacheException {
	    // aMode is one of DEFAULT, NONE, ANT or LAZY. useClasses is not the statistics flag of
	    // JBindDatabase, so it is not passed on; statistics follow the system property.
	    return new JBindDatabase(url, user, password, aMode);
	}

	/**	creates new <code>Database</code> object and attempts to establish 
	 *	actual connection to underline Cache server based on passed parameters.
	 *  It puts the newly created object either into ANT or LAZY swizzled mode.
	 *
	 *	@param url full URL of the string to connect to Cache server.
	 *				(for example jdbc:Cache://<address>/<namespace>)
	 *	@param user userId for the connection
	 *	@param password password for the connection
	 *	@param aMode swizzling mode
	 *	@return newly created <code>Database</code> object connected to Cache
	 *			server
	 *
	 */

	static public Database getDatabase(String url, String user, String password, int aMode) throws CacheException {
	    // Same as the five-argument form without useClasses, which is left for JBindDatabase to
	    // decide.
	    return new JBindDatabase(url, user, password, aMode);
	}



	/**	creates new lightweight <code>Database</code> object and attempts to 
	 * establish actual connection to underline Cache server based on passed
	 * parameters
	 *
	 *	@param url full URL of the string to connect to Cache server.
	 *				(for example jdbc:Cache://<address>/<namespace>)
	 *	@param user userId for the connection
	 *	@param password password for the connection
	 *	@return newly created <code>Database</code> object connected to Cache
	 *			server
	 *
	 */
	static public Database getLightDatabase(String url, String user, String password) 
	throws CacheException {
		// Builds the lightweight QuickDatabase instead of JBindDatabase; callers get either one
		// typed only as Database.
		return new QuickDatabase(url, user, password);
	}

	/**	creates new lightweight <code>Database</code> object and attempts to establish 
	 *	actual connection to underline Cache server based on pre-created
	 *	<code>Connection</code> object
	 *
	 *	@param con <code>Connection</code> object to wrap to <code>Database</code>.
	 *				This connection has to be JDBC connection to root namespace
	 *				into Cache server.
	 *	@return newly created <code>Database</code> object connected to Cache
	 *			server
	 *	@exception CacheException is thrown if connection is not valid (pointing
	 * to non-root namespace).
	 */
	
	static public Database getLightDatabase(java.sql.Connection con) throws CacheException {
		// Wraps an existing JDBC connection in the lightweight implementation; like
		// getDatabase(Connection), it expects a connection to the root namespace.
		return new QuickDatabase(con);
	}

	/**	sets number of profiles for JDBC.
	 *
	 *	@param numOfProfiles value to set to.
	 */

	public static void setNumberOfProfiles(int numOfProfiles){
		// This is a static setting on JDBCAdapter, not tied to any one Database instance.
		com.selberix.cache.jdbcutil.JDBCAdapter.setNumberOfProfiles(numOfProfiles);
	}
 	
 	/**	gets number of profiles(bufferPoools) for JDBC.
	 *
	 *	@return number of profiles(bufferPoools)
	 */
 	public static int getNumberOfProfiles(){
		// Reads back the same static JDBCAdapter setting.
		return com.selberix.cache.jdbcutil.JDBCAdapter.getNumberOfProfiles();
	}
 }
