/*
 * Wraps two server stored procedures called through JDBC. Each call returns a binary status as its
 * first out parameter, and its string form is compared with "1". On any other value the raw status
 * bytes and the connection go to QuickStatement.parseStatus. The remaining out parameters are then
 * copied into the caller's holder objects.
 */
package com.selberix.EJB.objects;

import com.selberix.jdbc.QuickStatement;
import com.selberix.objects.CacheException;
import com.selberix.objects.IntegerHolder;
import com.selberix.objects.StringHolder;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class StoredProc {

	/**
	 * Stored procedure returns ejb class name
	 */
	static public void getEJBClassName(Connection db, String classname, StringHolder ejb_class, IntegerHolder size) throws CacheException {
	CallableStatement stmt = null;
		try {
			// Parameter 2 is the only input; parameters 1, 3 and 4 are registered as outputs
			// before execute, as JDBC requires.
			stmt = db.prepareCall("{?=call %Library.CPPStoredProc_getEJBClassName(?,?,?)}");
			stmt.registerOutParameter(1, Types.BINARY);
			stmt.registerOutParameter(3, Types.VARCHAR);
			stmt.registerOutParameter(4, Types.VARCHAR);
			stmt.setString(2, classname);
			stmt.execute();
			if (!stmt.getString(1).equals("1")) {
				byte[] stream = stmt.getBytes(1);	// If not "1",
													// parse status
				try{
					// An SQLException from parseStatus becomes a CacheException that keeps both
					// message and error code. The outer handler below keeps only the message,
					// prefixed with "SQLException: ".
					QuickStatement.parseStatus(stream, db);
				}catch(SQLException ee){throw new CacheException(ee.getMessage(), ee.getErrorCode());}
			}
			
			ejb_class.value = stmt.getString(3);
			size.value = new Integer(stmt.getInt(4));
			stmt.close();
		}catch(SQLException ee){throw new CacheException("SQLException: "+ee.getMessage());}
	} // end of getEJBClassName()

	/**
	 * Stored procedure returns job number
	 * @param db
	 * @param job
	 * @throws SQLException
	 */
	static public void getJobNumber(Connection db, IntegerHolder job) throws SQLException {
		// Unlike getEJBClassName, this method takes no input parameter and lets every
		// SQLException, including one from parseStatus, propagate unchanged.
		CallableStatement stmt = null;
		stmt = db.prepareCall("{?=call %Library.CPPStoredProc_getJobNumber(?)}");
		stmt.registerOutParameter(1, Types.BINARY);
		stmt.registerOutParameter(2, Types.VARCHAR);
		stmt.execute();
		if (!stmt.getString(1).equals("1")) {
			byte[] stream = stmt.getBytes(1);	// If not "1",
												// parse status
			QuickStatement.parseStatus(stream, db);
		}
		
		job.value = new Integer(stmt.getInt(2));
		stmt.close();
	} // getJobNumber()
	
	
}
