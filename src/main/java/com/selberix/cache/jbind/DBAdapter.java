/*
 * Declares the server access contract the binding layer relies on: plain JDBC access through the
 * connection, statements and streams, call counting and timing per profiling slot, class metadata
 * queries, and object operations that take and return serialized byte lists. Implementations
 * choose how each call reaches the server; CustomMsgDBAdapter, for one, sends object operations as
 * custom messages and rejects the byte-list reference-count variants as well as fillInput and
 * getOutput with SystemError.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;

import java.io.InputStream;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Collection;
import java.util.Map;

/**
 * Provide a common API to access the server. Different implementations
 * use alternate ways to communicate with the server.
 */
public interface DBAdapter {

	/**
	 * Get implementation version
	 * @return version number
	 */
	public double getVersion();
	
	/**
	 * Get reflection subsystem version number
	 * @throws CacheServerException
	 */
	public int getReflectionVersion() 
	throws CacheServerException;
	
	/**
	 * Statement and stream methods give direct JDBC access and wrap driver failures in cache
	 * exceptions.
	 */
	public void close() throws CacheServerException;

	public Connection getConnection();

	public CallableStatement prepareCall(String command) throws CacheServerException;
	
	public PreparedStatement prepareStatement(String command) throws CacheServerException;

	public Statement createStatement() throws CacheException;

	public void sendBinaryStream(String streamId, InputStream is, int maxLen)
			throws CacheException;

	public void sendCharacterStream(String streamId, Reader is, int maxLen) throws CacheException;
	
	/**
	 * Overall elapsed server time and call count; the overloads taking ofs read one profiling
	 * slot, which setProfileOn and setProfileOff switch.
	 */
	public long getServerTime();

	public int getNumberServerCalls();

	public long getServerTime(int ofs);

	public int getNumberServerCalls(int ofs);

	public void setProfileOn(int ofs);

	public void setProfileOff(int ofs);
	
	/**
	 * Byte-array results are the server's raw reply and are left for the caller to parse.
	 */
	public byte[] initDb(boolean isUnicode, int prefClsSize) throws CacheException;
	
	public byte[] destroyDb(boolean docMode, int oidform, byte[] slist)
			throws CacheServerException;

	/**
	 * isFuncFlag selects between function and procedure calls; slist carries serialized context
	 * that the implementation extends with the call's arguments.
	 */
	public byte[] runMethod(int oref, String className, String methodName,
			int[] callParams, Dataholder[] params, boolean isFuncFlag,
			byte[] slist, boolean isMultidimRef) throws CacheException;
	
	/**
	 * Stuff arguments into datastream for remote calls that stream data between
	 * client and server.
	 * 
	 * @param data
	 * @throws CacheException
	 */
	public void fillInput(byte[] data) throws CacheException;
	
	public byte[] getOutput() throws CacheException;

	/**
	 * Reference and lock arguments are passed through to the server; CustomMsgDBAdapter replaces a
	 * negative refcount with 1.
	 */
	public byte[] deleteObj(byte[] idob, int refcount) throws CacheException;

	public byte[] openObj(byte[] idob, int refcount, int lockflag, byte[] oid2)
			throws CacheException;

	public byte[] openIdObj(String className, String id, int refcount,
			int lockflag, byte[] oid) throws CacheException;

	/**
	 * Two forms: by oref with no reply, and by serialized list returning reply bytes.
	 */
	public void increaseServerReferenceCount(int oref) throws CacheException;

	public void increaseServerReferenceCount(byte[] sl) throws CacheException;

	public void decreaseServerReferenceCount(int oref, int filter)
			throws CacheException;

	public byte[] decreaseServerReferenceCount(byte[] sl)
			throws CacheException;

	/**
	 * Class metadata queries, each keyed by a server class name.
	 */
	public byte[] getClassAncestors(String className) throws CacheServerException;
	
	public byte[] getQueryProcInfo(String className, String queryName) throws CacheServerException;

	public String getJavaPackage(String className) throws CacheServerException;

	public byte[] getClassProperties(String className) throws CacheServerException;
	
	public byte[] getClassMethods(String className) throws CacheServerException;

	public byte[] getClassQueries(String className) throws CacheServerException;

	public byte[] getListElements(int oref, int startIdx, int toIdx)
			throws CacheException;
	
	/**
	 * The put methods taking an oref return nothing; the Obj variants take a prebuilt list object
	 * and return the reply bytes.
	 */
	public void putListElements(int oref, Collection values) 
	throws CacheException;
	
	public byte[] putObjListElements(Object list) 
	throws CacheException;
	
	public void putArrElements(int oref, Map values) 
	throws CacheException;
	
	public byte[] putObjArrElements(Object ary) 
	throws CacheException;
	
	public byte[] getArrayElements(int oref, String name, int offset, int elemCount)
	throws CacheException;

	public byte[] getObjectListElements(byte[] sl, int oref, int startIdx, int elemCount)
	throws CacheException;
	
	public byte[] getObjectArrayElements(byte[] sl, int oref, String name, int offset, int elemCount)
	throws CacheException;
	
	public byte[] bulkLoad(byte[] slist, String className, String query, Object[] params)
		throws CacheException;
	
	/**
	 * command is sent as an integer after the existing list content; its values are defined by the
	 * server.
	 */
	public byte[] transactionControl(byte[] sl, int command)
	throws CacheException;
	
	public byte[] decomposeStatus(byte[] status) 
	throws CacheException;
	
	public byte[] getProperty(byte[] sl, int ref, String propName,
			boolean isMultidimRef) 
	throws CacheException ;
	
	public byte[] setProperty(byte[] sl, int ref, String propName,
			boolean isMultidimRef, Dataholder value) 
	throws CacheException;
	
	/**
	 * closeConnection ends the underlying JDBC connection, and isConnectionClosed reports true
	 * when no connection is held.
	 */
	public void closeConnection()
	throws CacheServerException;
	
	public boolean isConnectionClosed()
	throws CacheServerException;
		
}
