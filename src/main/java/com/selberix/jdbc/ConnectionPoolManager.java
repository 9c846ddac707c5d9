package com.selberix.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

/**
  *
  * ConnectionPoolManager is the component that manages the pool of database
  * connections.
  * 
  */
final public class ConnectionPoolManager implements ConnectionEventListener
{
	/**
	 * Constructor
	 * 
	 */
	ConnectionPoolManager( )
	{
	}
	
	/**
	 * Get a pooled connection from the connection pool
	 * 
	 * @param ds The data source where the connection will be taken from
	 * @param user the user name
	 * @param password the user password
	 * @exception SQLException
	 */
	protected Connection lookup(  CacheConnectionPoolDataSource ds, String user, String password ) throws SQLException
	{
		CachePooledConnection pc = null;
		int i;

		for ( i = 0; i < ds.pool.size( ); i++ )
		{
			pc = (CachePooledConnection) ds.pool.elementAt( i );
			// A pooled connection is reused only on an exact match of URL, user and password; user
			// and password must be non-null here.
			if ( ds.url.equals( pc.url ) && password.equals( pc.password ) && user.equals( pc.user ) )
			{
				// Removing the entry before handing it out keeps one pooled connection from going
				// to two callers at once; connectionClosed puts it back through returnToPool.
				ds.pool.remove( pc );
				pc.addConnectionEventListener( this );
				return ( pc.getConnection( ) );
			}
		}
		// No match found, so a new pooled connection is made; it reaches the pool only once its
		// connection is closed.
		pc = (CachePooledConnection) ds.getPooledConnection( user, password );
		if ( pc == null )
			throw new SQLException( "Unable to create a new PooledConnection instance" );
		pc.addConnectionEventListener( this );
		return ( pc.getConnection( ) );
	}
	
	/**
	 * The connection is being closed. Return the connection to the
	 * pool
	 * 
	 * @param event Identifies the connection being closed
	 */
	public void connectionClosed( ConnectionEvent event )
	{
		CachePooledConnection pc = (CachePooledConnection) event.getSource( );
		pc.returnToPool( );
	}
	
	/**
	 * There was an error with a connection.  This is currently ignored
	 * 
	 * @param event Identifies the connection with the error.
	 */
	public void connectionErrorOccurred( ConnectionEvent event )
	{
		PooledConnection pc = (PooledConnection) event.getSource( );
	}
	
}
