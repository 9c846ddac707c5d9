/*
 * Wraps one physical CacheConnection built from the data source's url, server, port, database,
 * event class, log stream, timeout and nodelay settings, and passes itself into that connection.
 * It keeps a single connection-event listener, which release notifies that the connection closed.
 * returnToPool either adds this object to the data source's pool or, when the pool has reached
 * maxPoolSize, closes and drops the physical connection.
 */
package com.selberix.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class CachePooledConnection implements PooledConnection {

protected ConnectionEventListener listener = null;
protected CacheConnectionPoolDataSource myDataSource;
protected CacheConnection physicalConnection;

protected String url = null;
protected String user = null;
protected String password = null;

CachePooledConnection(CacheConnectionPoolDataSource myDataSource, String user, String password)
        throws SQLException {
    this.myDataSource = myDataSource;
    this.url = this.myDataSource.url;
    this.user = user;
    this.password = password;
    // create CacheConnection object
    physicalConnection = new CacheConnection(myDataSource.url, myDataSource.server,
                  myDataSource.port, myDataSource.database, this.user,
                  this.password, myDataSource.eventClass, myDataSource.logStream, myDataSource.loginTimeout, myDataSource.nodelay, this);
}

/**
 * Each call returns the same physical connection object rather than a new handle.
 */
public Connection getConnection () throws SQLException {
    return physicalConnection;
}
public synchronized void close () throws SQLException {
    physicalConnection.pooled = null;
    physicalConnection.close();
}

public synchronized void addConnectionEventListener (ConnectionEventListener listener) {
    // Only one listener is held, so registering a second one replaces the first.
    this.listener = listener;
}

public synchronized void removeConnectionEventListener (ConnectionEventListener listener) {
    // Clears whichever listener is set, even when a different listener is passed in.
    this.listener = null;
}

protected synchronized void release () {
    // A listener must be registered before this runs, since listener is dereferenced without a
    // null check.
    listener.connectionClosed(new ConnectionEvent(this));
}

protected synchronized void returnToPool() {
    // For example, with maxPoolSize 5 and five entries already pooled, this connection is closed
    // and discarded, and any error from close is ignored.
    if (myDataSource.pool.size() >= myDataSource.maxPoolSize) {
	    try {
            close();
	    } catch (Exception e) {}
        physicalConnection = null;
        return;
    }
    // The contains check keeps the same object from being listed twice when it is returned more
    // than once.
    if (!myDataSource.pool.contains(this)) {
        myDataSource.pool.add(this);
    }
}

public void addStatementEventListener (StatementEventListener listener) {
}

public void removeStatementEventListener (StatementEventListener listener) {
}

}
