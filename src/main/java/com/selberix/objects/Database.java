package com.selberix.objects;

import com.selberix.cache.Dataholder;
import com.selberix.classes.ObjectHandle;
import com.selberix.objects.reflect.CacheClass;

import java.io.PrintStream;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Collection;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
* <P>Database interface allows running methods and SQL statements. It also
* manages queries, server event listeners and transactions.
*/
public interface Database
{
  /** Indicates prim return type */
  int RET_PRIM = 0;
  /** Indicates object return type */
  int RET_OBJECT = 1;
  /** Indicates void return type */
  int RET_NONE = 3;

  /** Invokes a class method
  * @param cls class name
  * @param method method name
  * @param ret array of indexes of return arguments
  * @param args array of Dataholder objects with the arguments
  * @param retType return type (prim/obj/none)
  * @return result of method invocation
  * @throws CacheException error
  */
  Dataholder[] runClassMethod(String cls, String method, int ret[], Dataholder args[], int retType)
  throws CacheException;

  /** Invokes a class method
  * @param cls class name
  * @param method method name
  * @param args array of Dataholder objects with the arguments
  * @param retType return type (prim/obj/none)
  * @return result of method invocation
  * @throws CacheException error
  */
  Dataholder runClassMethod(String cls, String method, Dataholder args[], int retType)
  throws CacheException;

  /** Retrieves <code>CacheClass</code> by cls
   * @param cls Cache class name
   * @return <CacheClass>.
   * @throws CacheException error
   * @see CacheClass
   */
  CacheClass getCacheClass(String cls) throws CacheException;
  
  /**
   * Prints various statistics collected while retrieving and saving objects.
   */
  public void printStatistics();
  
  /**
   * Prints various statistics collected while retrieving and saving objects.
   * @param out - <code>PrintStream</code> where output to be printed.
   */
  public void printStatistics(PrintStream out);
  
	/** Checks whether specified object equals to this. 
	* Descendant classes implementing this method must implements <code>hashCode()</code> to ensure
	* consistent behavior for both <code>Object.equals()</code> and <code>Object.hashCode()</code>
	* methods to follow constraint. See javadoc for <code>Object.hashCode</code>.
	* @return true if an object equals to instance of this, false otherwise.
	*/
	boolean equals(Object obj);

  /** Returns connection string for this Database. 
  * @return connection string
	*/
  public String getConnectionString();

	/** Creates a <code>Statement</code> object for sending SQL 
	* (final) statements to the database.
	*
	* @see #prepareStatement
	*
	* @return instance of <CODE>Statement</CODE>
	**/
	public Statement createStatement() throws CacheException;
	
	/** Creates a <CODE>PreparedStatement</CODE> object for sending 
	* parameterized SQL statements to the database.
	* <PRE>
	* Example:
	* <CODE>
	*
	* Database db = ... ;
	*
	* PreparedStatement stmt;
	* ResultSet rs;
	* 
	* stmt = db.prepareStatement("SELECT FirstName FROM Sample.Employee WHERE FirstName LIKE ?");
	* stmt.setString(1, "Aara%");
	* rs = stmt.executeQuery(); 
	* while (rs.next()) {
	*   ...
	* }
	* stmt.setString(1, "Jim%");
	* rs = stmt.executeQuery(); 
	* while (rs.next()) {
	*   ...
	* }
	* </CODE>
	* </PRE>
	*
	* @return instance of PreparedStatement
	*/
	public PreparedStatement prepareStatement(String sql) throws CacheException;
	
	/** Creates an <code>CallableStatement</code> object for sending 
	* parameterized SQL statements to the database.
	*
	* @return instance of <code>CallableStatement</code>
	*/
	public CallableStatement prepareCall(String sql) throws CacheException;
	
	/**
	* <P>Closes an object on a VM Heap. Any attempt to use this object will get an exception.
	*/
	public void closeObject(int oref) throws CacheException;
	
	/**
    * Closes this <code>Database</code> and returns statistical information about object-closings
    * collected during <code>Database</code> life. The map returned from this method may be
    * helpful to find out and fix memory leaks (objects that were never closed).
	 * @return Map - map of statistical information about object-closings.
	 */
	public Map close() throws CacheException;
	
	/**
	* <P>Tests <code>Database</code> object if it is connected to Cache low level (JDBC) connection.
	* @return state of low level connection.
	*/
	public boolean isLowLevelConnectionClosed() throws CacheException;
	
	/**
	 * Consulted by DatabaseUtilities to decide whether class generation can run locally.
	 */
	public ObjectServerInfo getServerInfo() throws CacheException;
	
	/**
	*	Intended to verify and extract status code from Dataholder as integer value.
	*	The method will throw an exception if Dataholder's value is negative,
	* otherwise returned value will be returned
	*/
	public int parseStatus(Dataholder dh) throws CacheException;	
	
	/**
	*	Intended to verify StatusCode and throw an exception
	*	if the status code indicates an error.
	*/
	public int parseStatus(StatusCode sc) throws CacheException;
	
	/**
	 * Overloads of query-based opening; the returned iterator yields objects of the named class.
	 */
	Iterator openByQuery(String clsName, String query, Object args[]) throws CacheException;
	Iterator openByQuery(String clsName, String query) throws CacheException;
	Iterator openByQuery(String clsName, Object args[]) throws CacheException;
	Iterator openByQuery(String query) throws CacheException;
	
	/**
	 * Creates objects of class cls from the collection elements.
	 */
	public void createObjects(String cls, Collection col) throws CacheException;
	
	/** Saves the objects from collection. 
	* The collection cannot contain null elements.
	* Each nonnull element must be of the passed class type;
	* otherwise, an exception is thrown.
	* @throws CacheException error
	**/
	public void saveObjects(String cls, Collection col) throws CacheException;
    
  /**
   * Returns utility class for the Database
   * @return utility class for the Database
   */
  DatabaseUtilities utilities();
  
	// methods of CacheServerSensitive interface
	/** Registers <code>CacheServerSensitive</code> object to listen for any server changes.
	* @param s Event listener.
	* @throws CacheException error
	*/
	void registerSensitiveObject(CacheServerSensitive s) throws CacheException;
	
	/** Registers <code>CacheServerSensitive</code> to listen for the changes to the given object.
	* To listen to unbound server changes, <code>notifiee</code> works fine:
	* <pre<code>
	*   session . registerSensitiveObject(notifiee, null);
	* </code></pre> <p>
	* To listen for changes to the given object only, object's handle must be supplied:
	* <pre<code>
	*   session . registerSensitiveObject(notifiee, objectHandle);
	* </code><code> // or
	*   registerSensitiveObject(notifiee, zObjInstance.getHandle()); 
	* </code></pre>
	* <p>The following will invoke <code>notifiee.onServerCall()</code> if present, no matter if any 
	* server call has been performed (<code>Set.addAll(set)</code> performed on empty set).
	* <pre<code>
	*   session . registerSensitiveObject(notifiee, new HashSet()); 
	* </code></pre>
	* @param s Event listener.
	* @param objHandle handle of the object to be listened upon.
	* @throws CacheException error
	*/
	public void registerSensitiveObject(CacheServerSensitive s, ObjectHandle objHandle) throws CacheException;

	/** Registers <code>CacheServerSensitive</code> to listen for the changes to the given object.
	* To listen to changes to the object known by its id:
	* <pre<code>
	* 	int id = ... // retrieve Id from somewhere
	*   session . registerSensitiveObject(/*<code>CacheServerSensitive</code>* / this, /*id* / id);
	* </code></pre>
	* @param s Event listener.
	* @param id id of the object to be listened upon
	* @throws CacheException error
	*/
	public void registerSensitiveObject(CacheServerSensitive s, int id) throws CacheException;
	
	/** Registers <code>CacheServerSensitive</code> to listen for the changes to objects with the
	* given ids. 
	* @param s Event listener.
	* @param objectIds ids of the objects to be listened upon
	* @throws CacheException error
	*/
	public void registerSensitiveObject(CacheServerSensitive s, Set objectIds)
		throws CacheException;
	
	/** Removes listener
	* @param s Listener to be removed
	* @return true if successful
	* @throws CacheException error
	*/
	public boolean unRegisterSensitiveObject(CacheServerSensitive s) throws CacheException;

	/**
	 * This method allows to create a transaction. 
	 * @throws CacheException exception.
	 */
	public void transactionStart() throws CacheException;

	/**
	 * This method allows to commit a transaction. 
	 * @throws CacheException exception.
	 */
	public void transactionCommit() throws CacheException;

	/**
	 * This method allows to abort a transaction, if it is possible.
	 * @throws CacheException exception.
	 */
	public void transactionRollback() throws CacheException;
	
  /** Get the data related to the AppServer
    @return type data related to the AppServer */
  public int getCacheType() throws CacheException;
  
  /** Get the time spent during running class methods */
  public long getServerTime() throws CacheException;
  
  /** Get the number of calls to the server for running class methods */
  public int getNumberOfServerCalls() throws CacheException;

  /** @suppress Reserved for internal use */
  public long getServerTime(int id) throws CacheException;
  /** @suppress Reserved for internal use */
  public int getNumberOfServerCalls(int id) throws CacheException;
  
  /** Switch profiling data collecting on */
  public void setProfileOn(int apphServer) throws CacheException;
  /** Switch profiling data collecting off */
  public void setProfileOff(int apphServer) throws CacheException;
  
  /**
   * Sets the customized class loader for loading the keys / values of globals. If 
   * this value is not set, the standard class loader is used.
   * @param loader class loader to be used
   */
  public void setClassLoader(ClassLoader loader);
  
  /**
   * Sets the stream to be used for outputting data that is being retrieved 
   * by using the USE command, e.g.:<br>
   * <code> USE "c:/temp.log" <br> SET x = $GET(^abc)<br>set y = ^rty("abv")<br> ......<br>
   * USE "default"</code>
   * @param out output stream to be used for USE command
   */
  public void setConsoleOutput(PrintStream out);

    /**
     * Registers a general event listener; returns whether the listener was added.
     */
    public boolean addListener(EventListener eventListener);

    /**
     * Returns whether the listener was found and removed.
     */
    public boolean removeListener(EventListener eventListener);
}
