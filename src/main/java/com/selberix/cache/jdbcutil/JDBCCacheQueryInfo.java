/*
 * Holds the stored procedure name and parameter count behind one class query, and turns them into
 * a call statement through Dataholder.makeQueryStatement. An instance is built either from values
 * already read by JDBCCacheClass.getQueries, or by asking a JDBCAdapter for the query's procedure
 * info inside the constructor. The statement for the full parameter count is cached after first
 * use. prepareQuery wraps this descriptor in a CacheQuery on the same database.
 */
package com.selberix.cache.jdbcutil;

import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheQuery;
import com.selberix.objects.InvalidClassException;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheQueryInfo;

import java.sql.SQLException;

public class JDBCCacheQueryInfo implements CacheQueryInfo {
    private String mName;
    private String mProcName = null;
    private String mStatement = null;
    /**
     * Stays -1 until one of the constructors fills it. getStatement(int) uses it as the upper
     * bound on the parameter count.
     */
    private int mNumParam = -1;
    CacheClass mClass = null;
    private SysDatabase mDB;

    /**
     * Throws from the constructor when the server has no info for the query, so a half-filled
     * object is never returned.
     */
    protected JDBCCacheQueryInfo(SysDatabase db, JDBCAdapter adapter, CacheClass declaringClass, String name) throws CacheException {
        this.mDB = db;
        this.mClass = declaringClass;
        this.mName = name;
        this.getQueryInfo(adapter);
    }

    protected JDBCCacheQueryInfo(SysDatabase db, CacheClass declaringClass, String name, String procName, int numParam) throws CacheException {
        this.mDB = db;
        this.mClass = declaringClass;
        this.mName = name;
        this.mNumParam = numParam;
        this.mProcName = procName;
    }

    public String getName() {
        return this.mName;
    }

    public int getNumberOfParameters() {
        return this.mNumParam;
    }

    public String getStatement() throws CacheException {
        if (this.mStatement == null) {
            this.mStatement = this.makeStatement(this.mNumParam);
        }

        return this.mStatement;
    }

    /**
     * Builds a fresh statement for fewer arguments and does not cache it. With mNumParam 3, asking
     * for 2 builds a two-parameter statement and asking for 4 throws.
     */
    public String getStatement(int numParam) throws CacheException {
        if (numParam > this.mNumParam) {
            throw new CacheException(new StringBuffer().append("Invalid number of parameters (").append(numParam).append(") for query ").append(this.getName()).append(": maximum allowed are ").append(this.mNumParam).toString());
        } else {
            return this.makeStatement(numParam);
        }
    }

    public CacheClass getDeclaringClass() {
        return this.mClass;
    }

    public CacheQuery prepareQuery() throws CacheException {
        return new CacheQuery(this.mDB, this);
    }

    void getQueryInfo(JDBCAdapter adapter) throws CacheException {
        byte[] queryProcInfo = adapter.getQueryProcInfo(this.mClass.getName(), this.getName());
        if (queryProcInfo == null) {
            throw new InvalidClassException(this.getName(), new StringBuffer().append("Query ").append(this.getName()).append(" in class ").append(this.mClass.getName()).append(" not found in Cache").toString());
        } else {
            try {
                Object list = SysListProxy.createSysList(queryProcInfo);
                // Newer reflection versions prefix the reply with a status
                if (this.mDB.getReflectionVersion() > 3) {
                    Object statusItem = SysListProxy.getWrappedItem(list);
                    Dataholder status = new Dataholder(4096, statusItem);
                    this.mDB.parseStatus(status);
                }

                this.mProcName = SysListProxy.getString(list);
                this.mNumParam = SysListProxy.getInteger(list);
            } catch (SQLException e) {
                throw new InvalidClassException(this.getName(), new StringBuffer().append("Query ").append(this.getName()).append(" in class ").append(this.mClass.getName()).append(" has wrong info in Cache").toString());
            }
        }
    }

    private String makeStatement(int numParam) throws CacheException {
        return Dataholder.makeQueryStatement(this.mProcName, numParam);
    }
}
