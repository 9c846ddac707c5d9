/*
 * Reports a database already existing for a connection.
 */
package com.selberix.objects;

public class DatabaseExistsException extends CacheException {
	
	public DatabaseExistsException(int processId)
	{
		// Ids of zero or less print as unknown.
		super("Database already exists for connection with " 
				+ ((processId > 0)
				? ("process #" + processId)
				: "unknown process number" ));
	}
}
