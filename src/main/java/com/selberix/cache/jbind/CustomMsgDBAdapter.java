/*
 * Turns each server-side object operation into a two-byte command code plus a serialized argument
 * list, sends it over the JDBC connection as a custom message, and returns the server's raw reply
 * bytes. The operations cover opening, deleting and bulk-loading objects, running methods, reading
 * and writing properties and list or array elements, reference counts and transactions. Most
 * methods that receive a byte list wrap it with SysListProxy, call skipAll on it and then append
 * their own arguments; the others build a fresh list. Every send goes through sendCustomMessage,
 * which times the call and updates the shared call and profiling counters. The constructor caches
 * the server's Unicode flag and locale, which runMethod and setProperty pass to
 * SysListProxy.setServerLocale before their other arguments.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.StreamHelper;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.Oid;
import com.selberix.objects.SystemError;

import java.io.InputStream;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Implementation of DBAdapter interface that uses custom messages to
 * communicate with the server.
 */
class CustomMsgDBAdapter extends JDBCAdapter implements DBAdapter {

	/**
	 * The cast in myConnection runs here first, so a connection from any other driver fails
	 * construction with CacheServerException before the Unicode flag and locale are read.
	 */
	public CustomMsgDBAdapter(Connection conn) throws CacheException {
		super(conn);
		mIsUnicode = myConnection().isServerUnicode();
		mServerLocale = myConnection().getServerLocale();
	}

	/**
	 * Fixed adapter version returned by getVersion; it is a separate value from the 2.081 that
	 * initDb writes into its handshake list.
	 */
	static final double mVersion = 2.08;
	public final double getVersion() { return mVersion; }
	
	public void close() throws CacheServerException {
		super.close();
	}

	public Connection getConnection() {
		return mConnection;
	}

	/**
	 * Narrows the stored connection to the driver class that provides sendCustomMessage and the
	 * locale queries; a foreign JDBC driver surfaces as CacheServerException instead of a raw
	 * ClassCastException.
	 */
	private CacheConnection myConnection() throws CacheServerException { 
		try {
			return (CacheConnection)mConnection; 
		} catch (ClassCastException ex) {
			throw new CacheServerException(ex,"Unrecognized JDBC driver");
		}
	}
	
	/**
	 * Delegates to the static JDBCAdapter helper, which receives the connection as an argument.
	 */
	public CallableStatement prepareCall(String sql)
		 throws CacheServerException
	{ return JDBCAdapter.prepareCall(mConnection, sql); }
	
	public Statement createStatement()
		 throws CacheException
	{
		try {
			return mConnection.createStatement();
		} catch (SQLException ex) {
			throw new CacheServerException(ex,"Failed to create SQL statement." );
		}
	}

	/**
	 * Wraps SQLException so callers only handle cache exceptions; the message carries both the SQL
	 * text and the driver's error text.
	 */
	public PreparedStatement prepareStatement(String sql)
		 throws CacheServerException
	{
		try {
			return mConnection.prepareStatement(sql);
		} catch (SQLException ex) {
			throw new CacheServerException(
					JDBCAdapter.sqlErrorText("Failed to prepare SQL statement: " + sql, ex));
		}
	}
	
	/**
	 * Set once by the constructor and read only by runMethod and setProperty.
	 */
	private boolean mIsUnicode = false;
	private String mServerLocale = null;

	/**
	 * Codes for commands that are sent as custom messages.
	 */
	private static final byte[] MSG_INIT_DB = new byte[] {'B', '0'};
	private static final byte[] MSG_DESTROY_DB = new byte[] {'B', '1'};
	private static final byte[] MSG_INC_REF_CNT = new byte[] {'B', '5'};
	private static final byte[] MSG_DEC_REF_CNT = new byte[] {'B', '6'};

	private static final byte[] MSG_RUN_FUNC = new byte[] {'B', '7'};
	private static final byte[] MSG_RUN_PROC = new byte[] {'B', '8'};
	private static final byte[] MSG_OPEN_OBJ = new byte[] {'B', '9'};
	private static final byte[] MSG_OPENID_OBJ = new byte[] {'B', 'G'};
	

	private static final byte[] MSG_DEL_OBJ = new byte[] {'B', 'A'};
	private static final byte[] MSG_TRANSACTION = new byte[] {'B', 'B'};
	private static final byte[] MSG_INIT_P_LST = new byte[] {'B', 'C'};
	private static final byte[] MSG_INIT_P_ARR = new byte[] {'B', 'D'};
	private static final byte[] MSG_INIT_O_LST = new byte[] {'B', 'E'};
	private static final byte[] MSG_INIT_O_ARR = new byte[] {'B', 'F'};
	private static final byte[] MSG_GET_PROP = new byte[] {'B', 'H'};
	private static final byte[] MSG_SET_PROP = new byte[] {'B', 'I'};
	private static final byte[] MSG_DEC_STATUS = new byte[] {'B', 'J'};
	
	/**
	 * List and array element transfers use this second group of codes.
	 */
	private static final byte[] MSG_GET_P_LST = new byte[] {'M', '1'};
	private static final byte[] MSG_GET_P_ARR = new byte[] {'M', '2'};
	private static final byte[] MSG_GET_O_LST = new byte[] {'M', '3'};
	private static final byte[] MSG_GET_O_ARR = new byte[] {'M', '4'};
	private static final byte[] MSG_PUT_P_LST = new byte[] {'M', '5'};
	private static final byte[] MSG_PUT_P_ARR = new byte[] {'M', '6'};
	private static final byte[] MSG_PUT_O_LST = new byte[] {'M', '7'};
	private static final byte[] MSG_PUT_O_ARR = new byte[] {'M', '8'};
	private static final byte[] MSG_BULK_LOAD = new byte[] {'M', '9'};

	private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
	
	/**
	 * Starts a fresh list rather than extending one, so the init message holds exactly four
	 * values: a fixed protocol number, the preferred class size and two true flags.
	 */
	public byte[] initDb(boolean isUnicode, int prefClsSize)
			throws CacheException {
		try {
			final Object sl =
				SysListProxy.createSysList();
			// protocol version announced to the server
			SysListProxy.setDouble(sl, 2.081);
			SysListProxy.setInteger(sl, prefClsSize);
			SysListProxy.setBoolean(sl, true);
			SysListProxy.setBoolean(sl, true);
			return sendCustomMessage(MSG_INIT_DB, SysListProxy.getBinaryData(sl));
			
		} catch (SQLException ex) {
			throw new CacheServerException(ex,"Failed to initialize database connection");
		}
	}

	/**
	 * Forwards the caller's list bytes unchanged and appends nothing.
	 */
	public byte[] destroyDb(boolean docMode, int oidform, byte[] sl)
			throws CacheServerException {
		try {
			return sendCustomMessage(MSG_DESTROY_DB, sl);
 		} catch (SQLException ex) {
			throw new CacheServerException(ex,"Failed to close database connection");
		}
	}

	/**
	 * Appends to the caller's list, in order: locale info, oref, class name, method name, the
	 * multidimensional flag, the parameter count and each parameter as serialized by
	 * Dataholder.stuff, then the callParams count and values, then the pointer section. isFunc
	 * only selects the function or procedure command code.
	 */
	public byte[] runMethod(int oref, String className, String name, 
			int[] callParams, Dataholder[] params, boolean isFunc, 
			byte[] sl, boolean isMultidimRef) 
	throws CacheException {
		byte[] msgCode = null;
		if (isFunc) {
			msgCode = MSG_RUN_FUNC;
		} else {
			msgCode = MSG_RUN_PROC;
		}
		try {
			// skipAll positions the list after the bytes the caller supplied, so the set calls
			// below add to them.
			final Object slist = SysListProxy.createSysList(sl, false);
			SysListProxy.skipAll(slist);
			SysListProxy.setServerLocale(slist, mIsUnicode, mServerLocale);
			SysListProxy.setInteger(slist, oref);
			SysListProxy.setString(slist, className);
			SysListProxy.setString(slist, name);
			SysListProxy.setBoolean(slist, isMultidimRef);
			// params and callParams must be non-null; an empty array writes a count of 0 and no
			// elements.
			SysListProxy.setInteger(slist, params.length);
			for (int i = 0; i < params.length; i++) {
				params[i].stuff(slist);
			}
			SysListProxy.setInteger(slist, callParams.length);
			for (int i = 0; i < callParams.length; ++i) {
				SysListProxy.setInteger(slist, callParams[i]);
			}
			// generate pointer string: count and 1-based positions of params of type 512 or 1026
			int ptrcnt = 0;
			// Counted in a separate first pass because the count has to precede the positions.
			// Example: parameter types [512, 7, 1026] write count 2, then positions 1 and 3.
			for (int i = 0; i < params.length; ++i) {
				if (params[i].getType()==512||params[i].getType()==1026) {
					++ptrcnt;
				}
			}
			SysListProxy.setInteger(slist, ptrcnt);
			for (int i = 0; i < params.length; ++i) {
				if (params[i].getType()==512||params[i].getType()==1026) {
					SysListProxy.setInteger(slist, i+1);
				}
			}
			return sendCustomMessage(msgCode, SysListProxy.getBinaryData(slist));
		} catch (SQLException ex) {
			throw new CacheServerException(ex,"Failed to run method " + name
					+ " on object <" + className + ">." + oref);
		}
	}

	public byte[] deleteObj(byte[] oid, int deref)
			throws CacheException {
		// A negative deref is replaced by 1; zero and positive values are sent as given.
		if (deref < 0) deref = 1;
		try {
			Object sl = SysListProxy.createSysList();
			SysListProxy.setByte(sl, oid);
			SysListProxy.setInteger(sl, deref);
			return sendCustomMessage(MSG_DEL_OBJ, SysListProxy.getBinaryData(sl));
		} catch (SQLException ex) {
			// The Oid is decoded only to put the class name and id into the error text.
			final Oid oidobj =new Oid(oid);
			throw new CacheServerException(ex, "Failed to delete object of class "+
					oidobj.getClassName() +
					" with id "+
					oidobj.getId());
		}
	}

	/**
	 * Same deref defaulting as deleteObj; oid, deref and flag are appended after the caller's
	 * existing list content.
	 */
	public byte[] openObj(byte[] oid, int deref, int flag, byte[] sl)
			throws CacheException {
		if (deref < 0) deref = 1;
		try {
			final Object slist = SysListProxy.createSysList(sl);
			SysListProxy.skipAll(slist);
			SysListProxy.setByte(slist, oid);
			SysListProxy.setInteger(slist, deref);
			SysListProxy.setInteger(slist, flag);
			return sendCustomMessage(MSG_OPEN_OBJ, SysListProxy.getBinaryData(slist));
		} catch (SQLException ex) {
			final Oid oidobj = new Oid(oid);
			throw new CacheServerException(ex, "Failed to open object of class " + 
					oidobj.getClassName() +
					" with id "+
					oidobj.getId());
		}
	}

	/**
	 * Identifies the object by class name and id strings instead of a serialized oid; deref
	 * defaults to 1 when negative.
	 */
	public byte[] openIdObj(String className, String id, int deref, int flag, byte[] sl)
		throws CacheException
	{
		if (deref < 0) deref = 1;
		try {
			final Object slist = SysListProxy.createSysList(sl);
			SysListProxy.skipAll(slist);
			SysListProxy.setString(slist, className);
			SysListProxy.setString(slist, id);
			SysListProxy.setInteger(slist, deref);
			SysListProxy.setInteger(slist, flag);
			return sendCustomMessage(MSG_OPENID_OBJ, SysListProxy.getBinaryData(slist));
		} catch (SQLException ex) {
			throw new CacheServerException(ex, "Failed to open object by id of class " + 
					className +
					" with id "+
					id);
		}		
		
	}
	
	public byte[] getProperty(byte[] sl, int ref, String propName,
			boolean isMultidimRef)
			throws CacheException {
		// A null list is rejected with SystemError before any server call.
		if (!(sl != null)) throw new SystemError("Data is null!");
		try {
			final Object slist = SysListProxy.createSysList(sl);
			SysListProxy.skipAll(slist);
			SysListProxy.setInteger(slist, ref);
			SysListProxy.setString(slist, propName);
			SysListProxy.setBoolean(slist, isMultidimRef);
			return sendCustomMessage(MSG_GET_PROP, SysListProxy.getBinaryData(slist));
		} catch (SQLException ex) {
			throw new CacheServerException(ex, "Failed to get property " + propName +
					" of oref " + ref);
		}
	}
	
	/**
	 * Same layout as getProperty, but with locale info written first and the new value serialized
	 * by Dataholder.stuff at the end.
	 */
	public byte[] setProperty(byte[] sl, int ref, String propName,
			boolean isMultidimRef, Dataholder value)
			throws CacheException {
		try {
			final Object slist = SysListProxy.createSysList(sl);
			SysListProxy.skipAll(slist);
			SysListProxy.setServerLocale(slist, mIsUnicode, mServerLocale);
			SysListProxy.setInteger(slist, ref);
			SysListProxy.setString(slist, propName);
			SysListProxy.setBoolean(slist, isMultidimRef);
			value.stuff(slist);
			return sendCustomMessage(MSG_SET_PROP, SysListProxy.getBinaryData(slist));
		} catch (SQLException ex) {
			throw new CacheServerException(ex, "Failed to set property " + propName +
				" of oref " + ref);
		}
	}
	
	/**
	 * The reply bytes are discarded; only a failure is reported.
	 */
	public void increaseServerReferenceCount(int oref) throws CacheException {
		try {
			Object sl = SysListProxy.createSysList();
			SysListProxy.setInteger(sl, oref);
			sendCustomMessage(MSG_INC_REF_CNT, SysListProxy.getBinaryData(sl));
		} catch (SQLException ex) {
			throw new CacheServerException(ex, "Failed to increase reference count for oref "+
				oref);
		}
	}
	
	/**
	 * This byte-list form always throws SystemError in this adapter.
	 */
	public void increaseServerReferenceCount(byte[] sl) throws CacheException {
		throw new SystemError("Server version does not support this call");
	}

	/**
	 * Unlike deleteObj and openObj, deref is sent as given, with no defaulting of negative values.
	 */
	public void decreaseServerReferenceCount(int oref, int deref) throws CacheException {
		try {
			Object sl = SysListProxy.createSysList();
			SysListProxy.setInteger(sl, oref);
			SysListProxy.setInteger(sl, deref);
			sendCustomMessage(MSG_DEC_REF_CNT, SysListProxy.getBinaryData(sl));
		} catch (SQLException ex) {
			throw new CacheServerException(ex, "Failed to decrease reference count for oref "+
				oref + " by " + deref);
		}
	}
	
	public byte[] decreaseServerReferenceCount(byte[] sl) 
	throws CacheException {
		throw new SystemError("Server version does not support this call");
	}
	
	/**
	 * Builds a fresh list of oref, startIdx and toIdx and returns the reply bytes unparsed.
	 */
	public byte[] getListElements(int oref, int startIdx, int toIdx)
			throws CacheException {
		try {
			Object sl = SysListProxy.createSysList();
			SysListProxy.setInteger(sl, oref);
			SysListProxy.setInteger(sl, startIdx);
			SysListProxy.setInteger(sl, toIdx);
			return sendCustomMessage(MSG_GET_P_LST, SysListProxy.getBinaryData(sl));
		} catch (SQLException ex) {
			throw new CacheServerException(ex, "Failed to get elements of list with oref " +
				oref );
		}
	}

	public void putListElements(int oref, Collection values) throws CacheException {
		try {
			Object sl = SysListProxy.createSysList();
			SysListProxy.setInteger(sl, oref);
			// The count is taken before iterating, so the collection must not change during the
			// call or the count and the elements sent would disagree.
			int size = values.size();
			SysListProxy.setInteger(sl, size);
			Iterator it = values.iterator();
			while (it.hasNext()) {
				// Each element is converted to a Dataholder and serialized in iteration order.
				Dataholder.create(it.next()).stuff(sl);
			}
			sendCustomMessage(MSG_PUT_P_LST, SysListProxy.getBinaryData(sl));
		} catch (SQLException ex) {
			throw new CacheServerException(ex, "Failed to add elements to list with oref " +
				oref );
		}
	}

	/**
	 * Takes an already built list object and sends its bytes as they are; the caller fills in its
	 * contents.
	 */
	public byte[] putObjListElements(Object list) throws CacheException {
		try {
			return sendCustomMessage(MSG_PUT_O_LST, SysListProxy.getBinaryData(list));
		} catch (SQLException ex) {
			throw new CacheServerException(ex, "Failed to add elements to list." );
		}
	}

	public byte[] getArrayElements(int oref, String name, int offset, int elemCount)
			throws CacheException {
		try {
			Object sl = SysListProxy.createSysList();
			SysListProxy.setInteger(sl, oref);
			SysListProxy.setString(sl, name);
			SysListProxy.setInteger(sl, offset);
			SysListProxy.setInteger(sl, elemCount);
			// Unlike the other getters, this one parses the reply as a list and returns one byte
			// element read from it rather than the whole reply.
			Object ary = SysListProxy.createSysList(sendCustomMessage(MSG_GET_P_ARR, SysListProxy.getBinaryData(sl)));
			return SysListProxy.getByte(ary);
		} catch (SQLException ex) {
			throw new CacheServerException(ex, "Failed to get elements of array with oref " + oref);
		}
	}

	/**
	 * Appends oref, start index and element count after the caller's existing list content.
	 */
	public byte[] getObjectListElements(byte[] sl, int oref, int startIdx, int elemCount)
		throws CacheException {
		try {
			final Object sysList = SysListProxy.createSysList(sl);
			SysListProxy.skipAll(sysList);
			SysListProxy.setInteger(sysList, oref);
			SysListProxy.setInteger(sysList, startIdx);
			SysListProxy.setInteger(sysList, elemCount);
			return sendCustomMessage(MSG_GET_O_LST, SysListProxy.getBinaryData(sysList));
		} catch (SQLException ex) {
			throw new CacheServerException(ex, "Failed to get elements of list with oref " + 
				oref );
		}
	}

	/**
	 * Like getObjectListElements but addresses an array by oref and name, with an offset instead
	 * of a start index.
	 */
	public byte[] getObjectArrayElements(byte[] sl, int oref, String name, int offset, int elemCount)
		throws CacheException {
		try {
			final Object slist = SysListProxy.createSysList(sl);
			SysListProxy.skipAll(slist);
			SysListProxy.setInteger(slist, oref);
			SysListProxy.setString(slist, name);
			SysListProxy.setInteger(slist, offset);
			SysListProxy.setInteger(slist, elemCount);
			return sendCustomMessage(MSG_GET_O_ARR, SysListProxy.getBinaryData(slist));
		} catch (SQLException ex ) {
			throw new CacheServerException(ex, "Failed to get elements of array with oref " +
				oref );
		}
	}

	public void putArrElements(int oref, Map values) throws CacheException {
		try {
			Object sl = SysListProxy.createSysList();
			SysListProxy.setInteger(sl, oref);
			// The map's size is written first, then one pair per entry.
			SysListProxy.setInteger(sl, values.size());
			Iterator it = values.entrySet().iterator();
			while (it.hasNext()) {
				Entry entry = (Entry)it.next();
				// Each value is serialized before its key, so the server reads pairs in
				// value-then-key order.
				Dataholder.create(entry.getValue()).stuff(sl);
				Dataholder.create(entry.getKey()).stuff(sl);
			}
			sendCustomMessage(MSG_PUT_P_ARR, SysListProxy.getBinaryData(sl));
		} catch (SQLException ex) {
			throw new CacheServerException(ex, "Failed to put elements into array with oref " +
				oref );
		}
	}

	public byte[] putObjArrElements(Object ary) throws CacheException {
		try {
			return sendCustomMessage(MSG_PUT_O_ARR, SysListProxy.getBinaryData(ary));
		} catch (SQLException ex) {
			throw new CacheServerException(ex, "Failed to add elements to list." );
		}
	}

	public byte[] transactionControl(byte[] sl, int command)
			throws CacheException {
		try {
			final Object slist = SysListProxy.createSysList(sl);
			SysListProxy.skipAll(slist);
			SysListProxy.setInteger(slist, command);
			return sendCustomMessage(MSG_TRANSACTION, SysListProxy.getBinaryData(slist));
		} catch (SQLException ex ) {
			// Failure raises SystemError, not the CacheServerException most other calls use.
			throw new SystemError(ex, "Failed to issue transaction control command");
		}
	}

	public byte[] decomposeStatus(byte[] status)
		throws CacheException
	{
		try {
			// The status bytes go into a new list as a byte element, followed by a string
			// argument.
			Object slist = SysListProxy.createSysList();
			SysListProxy.setByte(slist, status);
			SysListProxy.setString(slist, "");
			return sendCustomMessage(MSG_DEC_STATUS, SysListProxy.getBinaryData(slist));
		} catch (SQLException ex) {
			throw new SystemError(ex, "Failed to decompose status");
		}
	}

	public void sendBinaryStream(String streamId, InputStream stream, int maxLen)
	  throws CacheException 
    {
		try {
			// Streams are written by StreamHelper over the narrowed connection, not through
			// sendCustomMessage, so they are not counted or timed by the profiling counters.
			StreamHelper.sendBinaryStream(myConnection(), streamId, stream, maxLen);
		} catch (SQLException ex) {
			throw new CacheException(ex,"Failed to write binary stream with oref " + streamId);
		}
    }
	
	public void sendCharacterStream(String streamId, Reader stream, int maxLen)
	  throws CacheException 
    {
		try {
			StreamHelper.sendCharacterStream(myConnection(), streamId, stream, maxLen);
		} catch (SQLException ex) {
			throw new CacheException(ex,"Failed to write binary stream with oref " + streamId);
		}
    }
	
	public byte[] bulkLoad(byte[] sl, String className, String sqlQuery, Object[] args) 
	  throws CacheException
	{
		try {
			final Object slist = SysListProxy.createSysList(sl);
			SysListProxy.skipAll(slist);
			SysListProxy.setString(slist, className);
			SysListProxy.setString(slist, sqlQuery);
			// A null args array is encoded as count 0, the same as an empty array; each argument
			// is written with setObject.
			if (args != null) {
				SysListProxy.setInteger(slist, args.length);
				for (int i = 0; i < args.length; ++i) {
					SysListProxy.setObject(slist, args[i]);
				}
			} else {
				SysListProxy.setInteger(slist, 0);
			}
			return sendCustomMessage(MSG_BULK_LOAD, SysListProxy.getBinaryData(slist));
		} catch (SQLException ex) {
			throw new CacheException(ex,"Failed to load objects of class " + className + " by query " +
					'"'+sqlQuery+'"');
		}
  }
	
	public void fillInput(byte[] stream)
		throws CacheException
	{
		// Always throws SystemError; this adapter offers no streamed input.
		throw new SystemError("Server version does not support this call");
	}
	
	
	public byte[] getOutput()
		throws CacheException
	{
		// Always throws SystemError, like fillInput.
		throw new SystemError("Server version does not support this call");
	}

	public void closeConnection()
		throws CacheServerException
	{
		try {
			// Closes the JDBC connection directly, whereas close() delegates to JDBCAdapter.close.
			mConnection.close();
		} catch (SQLException ex) {
			throw new CacheServerException(ex);
		}
	}
	
	public boolean isConnectionClosed()
		throws CacheServerException
	{
		// A null connection counts as closed without asking the driver.
		if(mConnection == null) {
			return true;
		}
		try {
			return mConnection.isClosed();
		} catch (SQLException ex) {
			throw new CacheServerException(ex);
		}
	}
	
	/**
	 * Times each round trip in wall-clock milliseconds and adds the call and its time to the
	 * totals inherited from JDBCAdapter; each profiling slot whose flag is set also gets them. A
	 * null flag array means no slots. If the send throws, nothing is counted. Example: a 15 ms
	 * call with flags [true, false] adds 1 call and 15 ms to the totals and to slot 0 only.
	 */
	private byte[] sendCustomMessage(byte[] code, byte[] data)
		throws SQLException, CacheServerException
	{
		final int profCnt = mProfileFlag == null ? 0 : mProfileFlag.length;
		final long start = System.currentTimeMillis();
		byte[] result = myConnection().sendCustomMessage(code, data);
		final long end = System.currentTimeMillis();
		mNumCalls++;
		mElapsedTime += (end - start);
		for (int i = 0; i < profCnt; i++) {
			if (mProfileFlag[i]) {
				mNumCallsArray[i]++;
				mElapsedTimeArray[i] += (end - start);
			}
		}
		return result;
	}

}
