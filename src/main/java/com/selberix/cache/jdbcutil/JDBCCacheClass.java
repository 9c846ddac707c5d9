/*
 * Describes a server class through a JDBCAdapter, fetching its property and query metadata lazily
 * and caching it per instance. The property bytes are fetched by checkProperties and walked by a
 * FieldIterator to build fields. Query descriptors go into a name-keyed map that getQuery and
 * getQueries share, and getQueries also caches an array snapshot of that map. parseSuperClassses
 * resolves a packed list of superclass names against a SysDatabase. getJavaPackage accepts a
 * package name, or turns a reply that starts with a digit into an exception.
 */
package com.selberix.cache.jdbcutil;

import com.selberix.cache.AbstractCacheClass;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.InvalidClassException;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheQueryInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public abstract class JDBCCacheClass extends AbstractCacheClass {
    /**
     * Name-to-JDBCCacheQueryInfo map, created on first use by either getQuery or getQueries. A
     * query loaded singly by getQuery is later included in the getQueries array, and getQueries
     * replaces any entry with the same name.
     */
    private Map mQueryMap = null;
    private JDBCAdapter mAdapter;
    /**
     * Raw property list bytes from the adapter. This is null until checkProperties succeeds, and
     * it is never refetched after that.
     */
    protected byte[] mProperties = null;
    /**
     * Snapshot array built by the first successful getQueries call. Queries added later through
     * getQuery do not appear in it.
     */
    private CacheQueryInfo[] mQueries;

    public JDBCCacheClass(String typeName, JDBCAdapter adapter) {
        super(typeName);
        this.mAdapter = adapter;
    }

    public CacheField[] getFields() throws CacheException {
        Vector fields = this.getFieldsAsVector();
        return (CacheField[])fields.toArray(new CacheField[fields.size()]);
    }

    /**
     * Builds a new Vector on every call by walking the cached property bytes, so the returned
     * Vector is not shared between calls.
     */
    protected Vector getFieldsAsVector() throws CacheException {
        this.checkProperties();
        Vector fields = new Vector();
        Iterator iterator = new FieldIterator(this.getDatabase(), this.mProperties);

        while(iterator.hasNext()) {
            fields.add(iterator.next());
        }

        return fields;
    }

    public CacheQueryInfo[] getQueries() throws CacheException {
        if (this.mQueries != null) {
            return this.mQueries;
        } else {
            // Reached only while no snapshot exists, which includes the case where an earlier call
            // failed part-way.
            byte[] classQueries = this.mAdapter.getClassQueries(this.mTypeName);
            if (classQueries == null) {
                throw new CacheServerException(new StringBuffer().append("Failed to get queries for class ").append(this.getName()).toString());
            } else {
                if (this.mQueryMap == null) {
                    this.mQueryMap = new HashMap();
                }

                try {
                    // The reply's first item is a wrapped status, and it is handed to parseStatus
                    // before any query entry is read.
                    Object list = SysListProxy.createSysList(classQueries);
                    Object statusItem = SysListProxy.getWrappedItem(list);
                    Dataholder status = new Dataholder(4096, statusItem);
                    this.getDatabase().parseStatus(status);

                    // Each entry: query name, procedure name, number of parameters
                    while(!SysListProxy.atEnd(list)) {
                        String queryName = SysListProxy.getString(list);
                        String procName = SysListProxy.getString(list);
                        int numParam = SysListProxy.getInteger(list);
                        JDBCCacheQueryInfo info = new JDBCCacheQueryInfo(this.getDatabase(), this, queryName, procName, numParam);
                        // A name that appears twice keeps the later entry, so the array below has
                        // one slot per distinct name.
                        this.mQueryMap.put(queryName, info);
                    }
                } catch (SQLException e) {
                    throw new CacheException(e, new StringBuffer().append("Failed to get queries for class ").append(this.getName()).toString());
                }

                // Sized from the whole map, which may also hold queries loaded earlier by
                // getQuery. The order follows HashMap iteration, not the server's list order.
                this.mQueries = new CacheQueryInfo[this.mQueryMap.size()];
                int index = 0;
                Iterator iterator = this.mQueryMap.values().iterator();

                while(iterator.hasNext()) {
                    CacheQueryInfo info = (CacheQueryInfo)iterator.next();
                    this.mQueries[index] = info;
                    ++index;
                }

                return this.mQueries;
            }
        }
    }

    /**
     * Returns an empty array for a null list. Each name is resolved through
     * database.getCacheClass, and a name that cannot be resolved throws InvalidClassException
     * naming it. The empty-superclass error is raised only when the list had exactly one entry and
     * an empty or null name was seen.
     */
    protected static CacheClass[] parseSuperClassses(byte[] superClasses, String className, SysDatabase database) throws CacheException {
        if (superClasses == null) {
            return new CacheClass[0];
        } else {
            Object list = SysListProxy.createSysList(superClasses);
            Vector classes = new Vector();
            boolean hasEmptyName = false;
            int count = 0;

            while(!SysListProxy.atEnd(list)) {
                String superName;
                try {
                    superName = SysListProxy.getString(list);
                } catch (SQLException e) {
                    throw new CacheException(e, new StringBuffer().append("Can not determine a superclass for Cache class ").append(className).toString());
                }

                if (superName == null || superName.equals("")) {
                    hasEmptyName = true;
                }

                CacheClass superClass = database.getCacheClass(superName);
                if (superClass == null) {
                    throw new InvalidClassException(new StringBuffer().append("Can not determine a superclass with  name \"").append(superName).append("\" for Cache class ").append(className).toString());
                }

                classes.add(superClass);
                ++count;
            }

            if (hasEmptyName && classes.size() == 1) {
                throw new InvalidClassException(new StringBuffer().append("Empty superclass for Cache class ").append(className).toString());
            } else {
                return (CacheClass[])classes.toArray(new CacheClass[classes.size()]);
            }
        }
    }

    /**
     * Returns the cached descriptor when one exists. Otherwise the adapter-backed constructor
     * queries the server, and only a successful construction is stored, so a missing query throws
     * and leaves the map unchanged.
     */
    public CacheQueryInfo getQuery(String queryName) throws CacheException {
        if (this.mQueryMap == null) {
            this.mQueryMap = new HashMap();
        }

        Object query = null;
        Object cached = this.mQueryMap.get(queryName);
        if (cached == null) {
            query = new JDBCCacheQueryInfo(this.getDatabase(), this.mAdapter, this, queryName);
            this.mQueryMap.put(queryName, query);
        } else {
            query = (CacheQueryInfo)cached;
        }

        return (CacheQueryInfo)query;
    }

    /**
     * Fetches the bytes once. A null reply throws and leaves mProperties null, so the next call
     * asks the adapter again.
     */
    protected void checkProperties() throws CacheException {
        if (this.mProperties == null) {
            this.mProperties = this.mAdapter.getClassProperties(this.mTypeName);
            if (this.mProperties == null) {
                throw new InvalidClassException(this.getName(), new StringBuffer().append("Class ").append(this.getName()).append(" not found in Cache").toString());
            }
        }

    }

    protected String getJavaPackage() throws CacheException {
        String javaPackage = this.mAdapter.getJavaPackage(this.mTypeName);
        // A reply that starts with an identifier character, such as "pkg.model", is returned as
        // the package name.
        if (Character.isJavaIdentifierStart(javaPackage.charAt(0))) {
            return javaPackage;
        } else if (Character.isDigit(javaPackage.charAt(0))) {
            // Error reply in the form "<code>:<message>"
            int colon = javaPackage.indexOf(58);
            // For "42:No such class" the code is 42 and the message is "No such class", thrown as
            // InvalidClassException. The catch covers only NumberFormatException, so that
            // exception propagates. A non-numeric prefix such as "4x:..." falls through to the
            // generic error below.
            if (colon > 0) {
                try {
                    int errorCode = Integer.parseInt(javaPackage.substring(0, colon));
                    String message = javaPackage.substring(colon + 1);
                    throw new InvalidClassException(null, this.getName(), message, errorCode, null);
                } catch (NumberFormatException e) {
                }
            }

            throw new CacheException(new StringBuffer().append("Bad package returned for class ").append(this.getName()).append(": ").append(javaPackage).toString());
        } else {
            throw new CacheException(new StringBuffer().append("Bad package returned for class ").append(this.getName()).append(": ").append(javaPackage).toString());
        }
    }

}
