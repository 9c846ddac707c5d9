/*
 * Runs the quick cache's database work through one QuickStatement created from the connection:
 * loading rows and child-table collections, creating, storing and removing rows, and wrapping
 * streams. Most calls follow one pattern: take the time, call the statement, turn any SQLException
 * into a CacheServerException naming the table or row, then add one call and the elapsed
 * milliseconds to the totals and to every profiling slot whose flag is set. The counters and flags
 * are inherited from JDBCAdapter. remove, the stream helpers and equals are not timed.
 */
package com.selberix.cache.quick;

import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.QuickStatement;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;

import java.io.InputStream;
import java.io.Reader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

class QuickDBAdapter extends JDBCAdapter implements Mappings {
    /**
     * Created once per adapter and used by every database call; equals also compares adapters by
     * it.
     */
    private QuickStatement mQS;

    public QuickDBAdapter(CacheConnection c) throws CacheException {
        super(c);
        try {
            // If the statement cannot be created the adapter cannot work, so construction fails
            // with CacheServerException.
            mQS = c.createQuickStatement();
        } catch (SQLException ce) {
            throw new CacheServerException(ce, "Failed to initialize QuickStatement");
        }
    }

    public Object load(String className, String tab, Object rowId, int oid) throws CacheServerException {
        int lng = 0;
        // Profiling slots are optional; with no flag array the per-slot loop runs zero times.
        if (mProfileFlag != null) {
            lng = mProfileFlag.length;
        }

        long beginTime = System.currentTimeMillis();
        Object data;
        try {
            data = mQS.load(className, tab, rowId, oid);
        } catch (SQLException ce) {
            throw new CacheServerException(ce, "Failed to fetch row in table " + className + "." + tab + " with id " + rowId);
        }
        long endTime = System.currentTimeMillis();

        // Counters change only on success, because a thrown exception skips this block. For
        // example, a start of 1000 and an end of 1025 adds 25 ms to the total and to each flagged
        // slot, so flags {true, false, true} bump slots 0 and 2.
        mNumCalls++;
        mElapsedTime += (endTime - beginTime);
        for (int i = 0; i < lng; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += (endTime - beginTime);
            }
        }
        return data;
    }

    public Object bulkLoad(String className, String tab, Object rowId, int oid) throws CacheServerException {
        int lng = 0;
        if (mProfileFlag != null) {
            lng = mProfileFlag.length;
        }

        long beginTime = System.currentTimeMillis();
        Object data;
        try {
            // Like load but fetches several rows in one call; the failure message names the table
            // but not rowId.
            data = mQS.bulkLoad(className, tab, rowId, oid);
        } catch (SQLException ce) {
            throw new CacheServerException(ce, "Failed to fetch rows in table " + className + "." + tab);
        }
        long endTime = System.currentTimeMillis();

        mNumCalls++;
        mElapsedTime += (endTime - beginTime);
        for (int i = 0; i < lng; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += (endTime - beginTime);
            }
        }
        return data;
    }

    public ArrayList getListAsChildTable(String className, String tab, Object rowId, int c, int oid, int sqlCol, int elementType) throws CacheException {
        int lng = 0;
        if (mProfileFlag != null) {
            lng = mProfileFlag.length;
        }

        long beginTime = System.currentTimeMillis();
        ArrayList data;
        // Picks the statement call by element kind, and serial elements are read without the oid.
        // An unknown kind throws CacheException inside the try; it passes through because only
        // SQLException is caught, and no time is recorded.
        try {
            // element kind: 1101 datatypes, 1102 references, 1103 serials
            switch (elementType) {
                case DATATYPE:
                    data = mQS.getListOfDatatypesAsChildTable(className, tab, rowId, c, oid, sqlCol);
                    break;
                case PERSISTENT:
                    data = mQS.getListOfReferencesAsChildTable(className, tab, rowId, c, oid, sqlCol);
                    break;
                case SERIAL:
                    data = mQS.getListOfSerialsAsChildTable(className, tab, rowId, c, sqlCol);
                    break;
                default:
                    throw new CacheException("Type not supported: " + elementType);
            }
        } catch (SQLException ce) {
            throw new CacheServerException(ce, "Failed to load child table " + tab);
        }
        long endTime = System.currentTimeMillis();

        mNumCalls++;
        mElapsedTime += (endTime - beginTime);
        for (int i = 0; i < lng; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += (endTime - beginTime);
            }
        }
        return data;
    }

    public HashMap getArrayAsChildTable(String className, String tab, Object rowId, int c, int oid, int sqlCol, int elementType) throws CacheException {
        int lng = 0;
        if (mProfileFlag != null) {
            lng = mProfileFlag.length;
        }

        long beginTime = System.currentTimeMillis();
        HashMap data;
        // Same dispatch as the list version but yields a HashMap. Each call also passes the fixed
        // argument 12, and serials are again read without the oid.
        try {
            // element kind: 1101 datatypes, 1102 references, 1103 serials
            switch (elementType) {
                case DATATYPE:
                    data = mQS.getArrayOfDatatypesAsChildTable(className, tab, rowId, c, 12, oid, sqlCol);
                    break;
                case PERSISTENT:
                    data = mQS.getArrayOfReferencesAsChildTable(className, tab, rowId, c, 12, oid, sqlCol);
                    break;
                case SERIAL:
                    data = mQS.getArrayOfSerialsAsChildTable(className, tab, rowId, c, 12, sqlCol);
                    break;
                default:
                    throw new CacheException("Type not supported: " + elementType);
            }
        } catch (SQLException ce) {
            throw new CacheServerException(ce, "Failed to load child table " + tab);
        }
        long endTime = System.currentTimeMillis();

        mNumCalls++;
        mElapsedTime += (endTime - beginTime);
        for (int i = 0; i < lng; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += (endTime - beginTime);
            }
        }
        return data;
    }

    public Object bulkCreate(String className, String tab, int c, Object data, int type) throws CacheServerException {
        int lng = 0;
        if (mProfileFlag != null) {
            lng = mProfileFlag.length;
        }

        long beginTime = System.currentTimeMillis();
        Object allId = null;
        try {
            // Creates several objects in one call and returns whatever id collection the statement
            // produces.
            allId = mQS.bulkCreate(className, tab, c, data, type);
        } catch (SQLException ce) {
            throw new CacheServerException(ce, "Creating of objects failed");
        }
        long endTime = System.currentTimeMillis();

        mNumCalls++;
        mElapsedTime += endTime - beginTime;
        for (int i = 0; i < lng; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += (endTime - beginTime);
            }
        }

        return allId;
    }

    public void bulkStore(String className, String tab, Object data, int c) throws CacheServerException {
        int lng = 0;
        if (mProfileFlag != null) {
            lng = mProfileFlag.length;
        }

        long beginTime = System.currentTimeMillis();
        try {
            // Writes several rows in one call. The failure message is the same as bulkCreate's, so
            // the message alone does not tell the two apart.
            mQS.bulkStore(className, tab, data, c);
        } catch (SQLException ce) {
            throw new CacheServerException(ce, "Creating of objects failed");
        }
        long endTime = System.currentTimeMillis();

        mNumCalls++;
        mElapsedTime += endTime - beginTime;
        for (int i = 0; i < lng; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += (endTime - beginTime);
            }
        }
    }

    public Object create(String className, String tab, int c, Object data, int type) throws CacheServerException {
        int lng = 0;
        if (mProfileFlag != null) {
            lng = mProfileFlag.length;
        }

        long beginTime = System.currentTimeMillis();
        Integer id;
        try {
            // The statement's result is cast to Integer, so any other id type throws
            // ClassCastException here, before the timing is recorded.
            id = (Integer) mQS.create(className, tab, c, data, type);
        } catch (SQLException ce) {
            throw new CacheServerException(ce, "Failed to create an object in table " + className + "." + tab);
        }
        long endTime = System.currentTimeMillis();

        mNumCalls++;
        mElapsedTime += endTime - beginTime;
        for (int i = 0; i < lng; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += (endTime - beginTime);
            }
        }

        return id;
    }

    public Object childTableRowInsert(String schema, String tab, int c, Object data, Object field, int type) throws CacheServerException {
        int lng = 0;
        if (mProfileFlag != null) {
            lng = mProfileFlag.length;
        }

        long beginTime = System.currentTimeMillis();
        Object id;
        try {
            // Inserts one row into a child table, passing field and type through unchanged.
            id = mQS.childTableRowInsert(schema, tab, c, data, field, type);
        } catch (SQLException ce) {
            throw new CacheServerException(ce, "Failed to create an object in table " + schema + "." + tab);
        }
        long endTime = System.currentTimeMillis();

        mNumCalls++;
        mElapsedTime += endTime - beginTime;
        for (int i = 0; i < lng; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += (endTime - beginTime);
            }
        }

        return id;
    }

    public void store(String className, String tab, Object field, Object data, int c) throws CacheServerException {
        int lng = 0;
        if (mProfileFlag != null) {
            lng = mProfileFlag.length;
        }

        long beginTime = System.currentTimeMillis();
        try {
            // Hands the row data to the statement's store; like the other writes, it is timed only
            // when it succeeds.
            mQS.store(className, tab, field, data, c);
        } catch (SQLException ce) {
            throw new CacheServerException(ce, "Failed to create an object in table " + className + "." + tab);
        }
        long endTime = System.currentTimeMillis();

        mNumCalls++;
        mElapsedTime += endTime - beginTime;
        for (int i = 0; i < lng; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += (endTime - beginTime);
            }
        }
    }

    public Object wrapBinaryStream(InputStream stream) throws CacheException {
        // A null stream yields null without touching the statement. Otherwise the wrapped stream
        // is passed through setStream, and that result is returned.
        if (stream == null) return null;
        try {
            return mQS.setStream(
                    mQS.wrapBinaryStream(stream));
        } catch (SQLException se) {
            throw new CacheException(se, "Failed to wrap binary stream");
        }
    }

    public Object wrapCharacterStream(Reader reader) throws CacheException {
        // Unlike wrapBinaryStream there is no null check here, so a null reader goes to wrapReader
        // as it is.
        try {
            return mQS.setReader(
                    mQS.wrapReader(reader));
        } catch (SQLException se) {
            throw new CacheException(se, "Failed to wrap reader");
        }
    }

    public InputStream getBinaryStream(Object bs) throws SQLException {
        // Here a SQLException propagates raw rather than being wrapped in a CacheException.
        return mQS.getBinaryStream(bs);
    }

    public Reader getReader(Object re) throws SQLException {
        return mQS.getReader(re);
    }

    public void remove(String schema, String tab, Object object, int type) throws CacheServerException {
        try {
            // On failure the message names the schema, the table and the id object that could not
            // be deleted.
            mQS.remove(schema, tab, object, type);
        } catch (SQLException ce) {
            throw new CacheServerException(ce, "Failed to delete object from table " + schema + '.' + tab + " with id: " + object);
        }
    }

    public ResultSet executeQuery(PreparedStatement ps) throws SQLException {
        int lng = 0;
        if (mProfileFlag != null) {
            lng = mProfileFlag.length;
        }

        long beginTime = System.currentTimeMillis();
        // Times only the query execution, not reading the rows. A SQLException propagates
        // unwrapped and leaves the counters unchanged.
        ResultSet rs = ps.executeQuery();
        long endTime = System.currentTimeMillis();

        mNumCalls++;
        mElapsedTime += endTime - beginTime;
        for (int i = 0; i < lng; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += (endTime - beginTime);
            }
        }
        return rs;
    }

    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (!(o instanceof QuickDBAdapter)) return false;
        QuickDBAdapter adapter = (QuickDBAdapter) o;
        // Two adapters are equal when their statements are equal, so equality follows the
        // QuickStatement rather than the connection.
        return mQS.equals(adapter.mQS);
    }
}
