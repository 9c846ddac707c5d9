package com.selberix.jdbc;

import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 *
 * Connection pooling support.
 */
public class CacheConnectionPoolDataSource extends CacheDataSource implements ConnectionPoolDataSource {

    /**
     * The pool is empty when created; only restartConnectionPool and getPoolCount touch it here.
     */
    protected Vector pool; // pool of connections
    /**
     * maxPoolSize is only stored here; nothing in this class checks the pool size against it.
     */
    protected int maxPoolSize = 40; // maximum size of the pool

    public CacheConnectionPoolDataSource() {
        pool = new Vector();
    }

    /**
     * Creates a pooled connection using the configured user and password.
     */
    public synchronized PooledConnection getPooledConnection() throws SQLException {
        return getPooledConnection(user, password);
    }

    /**
     * Creates a pooled connection for the given user and password.
     */
    public synchronized PooledConnection getPooledConnection(String userP, String passwordP) throws SQLException {
        // The URL is built once when first missing and then cached, so later changes to server,
        // port or database do not change it until url is reset through setURL.
        if (url == null)
            url = new StringBuffer("jdbc:Cache://")
                    .append(server).append(":").append(port).append("/").append(database).toString();
        // Each call makes a new pooled connection and does not add it to the pool.
        return new CachePooledConnection(this,userP,passwordP);
    }

    /**
     * Closes all pooled connections and empties the pool.
     */
    public synchronized void restartConnectionPool() throws SQLException {
        // Each connection is closed before the pool is emptied; if a close throws, the rest stay
        // open and the pool is not cleared.
        for (int i = 0; i < pool.size(); i++) {
            ((CachePooledConnection)pool.elementAt(i)).close();
        }
        pool.removeAllElements();
    }

    /** 
     * Returns the number of pooled connections in the pool.
     */
    public synchronized int getPoolCount() {
        return pool.size();
    }

    /**
     * Sets the max number of pooled connections in the connection pool.
     */
    public synchronized void setMaxPoolSize(int value) {
        this.maxPoolSize = value;
    }

    /**
     * Returns the max number of pooled connections in the connection pool.
     */
    public int getMaxPoolSize() {
        return maxPoolSize;
    }
}
