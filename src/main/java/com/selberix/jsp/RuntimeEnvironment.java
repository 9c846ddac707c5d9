/*
 * Holds per-session state for JSP database tags: the database connection, a list of history frames
 * indexed by frame number, cached field sets and row counts per table, and SQL text that tags
 * wrote into forms. The constructor registers frame 0 from a root frame that all sessions on the
 * same URI share, and later registerView calls chain each new frame to the frame the request
 * names. Binding to the HTTP session records the session id and debug level. Unbinding drops the
 * view of each frame whose id is positive and closes the connection. Table metadata is fetched
 * once per table name through a single catalog call that is prepared when first needed.
 */
package com.selberix.jsp;

import com.selberix.objects.CacheException;
import com.selberix.objects.CacheQuery;
import com.selberix.objects.Database;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class RuntimeEnvironment implements HttpSessionBindingListener {
    
	/**
	 * Name given to the shared frame 0, also used as the suffix of its application-scope attribute
	 * key.
	 */
	private static final String ROOT_FRAME_NAME	= "ROOT";
	
    private Database mDB;
    private int mHistoryFrame;
    /**
     * Raised by setHistoryFrame but freely overwritten by setMaxHistoryFrame, so it is not
     * guaranteed to be the largest registered index.
     */
    private int mMaxHistoryFrame;
    /**
     * Indexed by frame number; may contain null slots when a frame is registered beyond the
     * current end.
     */
    private Vector mHistory;
    private PreparedStatement mTableInfo;
    /**
     * Maps table name to TableInfo; entries are never removed, so field sets and counts last as
     * long as the session.
     */
    private Map mTableCache;
    /**
     * Assigned only in valueBound, so it stays null until the object is bound to a session.
     */
    private String mID;
    private int mDebugLevel;
    /** SQL text (conditions, table lists) that tags of this session wrote into their forms */
    private Set mFormSQL = new HashSet();
    
    /**
     * mDB is still null here, so only frame 0, which runs no query, can be registered at
     * construction.
     */
    public RuntimeEnvironment(PageContext pageContext) throws JspException {
        this.mDB = null;
        this.mHistoryFrame = 0;
        this.mMaxHistoryFrame = 0;
        this.mHistory = new Vector();
        this.mTableInfo = null;
        this.mTableCache = new HashMap();
        registerView(0, null, pageContext);
    }
    
    public String getID() {
        return this.mID;
    }
    
    /**
     * Keeps at most the last 10 characters of the session id. Example: view "V", id
     * "ABCDEFGHIJKLMN", frame 3 gives "V_EFGHIJKLMN_3".
     */
    public String mangleViewName(String viewName, int frame) {
        String id = this.getID();
        if (id.length() > 10) {
            id = id.substring(id.length() - 10);
        }
        return viewName + '_' + id + '_' + frame;
    }
    
    public final void registerView(
        int frame,
        String newView,
        PageContext pageContext)
        throws JspException {
        // setSize pads with nulls; with size 1 and frame 3 the vector grows to 4, leaving slots 1
        // and 2 null.
        if ((frame + 1) > this.mHistory.size()) {
            this.mHistory.setSize(frame + 1);
        }
        if (frame == 0) {
        	HistoryFrame root = this.getRootFrame(pageContext);
            this.mHistory.set(frame, root);
        } else {
        	// The previous frame comes from the request's frame number, or the current frame if
        	// none is given, and is read before setHistoryFrame moves the current frame.
        	HistoryFrame prev =
                this.getHistoryFrame(this.getHistoryFrame(pageContext));
            HistoryFrame hf = new HistoryFrame(frame, newView, prev);
            // Runs a COUNT query against the new view at once, so the view must already exist and
            // mDB must be set.
            hf.setCount(this.getCountSQL(newView));
            this.mHistory.set(frame, hf);
        }
        this.setHistoryFrame(frame);
    }
    
    /** Remembers SQL text that a tag wrote into a form of this session. */
    public void registerFormSQL(String sql) {
        this.mFormSQL.add(sql);
    }
    
    /** True if a tag of this session wrote the SQL text into a form. */
    public boolean isFormSQL(String sql) {
        return this.mFormSQL.contains(sql);
    }
    
    public HistoryFrame getHistoryFrame(int frame) {
        return (HistoryFrame) this.mHistory.get(frame);
    }
    
    public int getHistoryFrame(PageContext pageContext) throws JspException {
        // A negative value means the request names no frame, and the current frame is kept.
        int frame = DBHelper.getHistoryFromRequest(pageContext);
        if (frame >= 0) {
	        if (mDebugLevel > 0 && mHistoryFrame != frame) {
	        		System.out.println("History frame was set to " + frame);
	        }
            this.mHistoryFrame = frame;
        }
        return this.mHistoryFrame;
    }
    
    public void setHistoryFrame(int h) {
        if (h > this.mMaxHistoryFrame) {
            this.mMaxHistoryFrame = h;
        }
        this.mHistoryFrame = h;
    }
    
    public int getMaxHistoryFrame() {
        return this.mMaxHistoryFrame;
    }
    
    public void setMaxHistoryFrame(int maxHistoryFrame) {
        mMaxHistoryFrame = maxHistoryFrame;
    }

    public Database getDBConnection() {
        return this.mDB;
    }
    
    public void setDBConnection(Database db) {
        this.mDB = db;
    }
    
    /**
     * A stored count of -1 means not yet counted; once a count is stored it is not refreshed.
     */
    public int getTableCount(String name) throws Exception {
        TableInfo info = this.getTableInfo(name);
        int count = info.getCount();
        if (count < 0) {
            count = this.getCountSQL(name);
            info.setCount(count);
        }
        return count;
    }
    
    /**
     * The table name is joined directly into the SQL. Any failure is wrapped in a JspException,
     * and an empty result falls through to the final throw.
     */
    public int getCountSQL(String table) throws JspException {
        try {
            String sql = "SELECT COUNT(distinct ID) FROM " + table;
            if (mDebugLevel > 0) {
            		System.out.print("count: SQL: " + sql);
            }
            CacheQuery query = new CacheQuery(mDB, sql);
            ResultSet result = query.execute();
            if (result.next()) {
                int count = result.getInt(1);
                if (mDebugLevel > 0) {
                		System.out.println(" = " + count);
                }
                return count;
            }
        } catch (Exception e) {
            throw new JspException("Failed to count elements in table " + table,
                e);
        }
        throw new JspException("No result counting records in " + table);
    }
    
    public boolean validateProperty(String table, String field)
        throws JspException {
        TableInfo info = this.getTableInfo(table);
        // Strips the table prefix and everything up to the first dot. Example: table
        // "Sample.Person" with field "Sample.Person.Name" leaves ".Name", then "Name"; table
        // "Person" with field "PersonName" leaves "Name", since indexOf returns -1 and adding 1
        // gives 0.
        if (field.startsWith(table)) {
            field = field.substring(table.length());
            field = field.substring(field.indexOf('.') + 1);
        }
        return info.hasProperty(field);
    }
    
    /**
     * Returns the name table_field only when the class has that field and the catalog lists fields
     * for that child table; otherwise, including on CacheException, it returns null.
     */
    public String isChildTable(String table, String field)
        throws JspException {
        try {
            CacheClass cc = mDB.getCacheClass(table);
            CacheField cf = cc.getField(field);
            if (cf == null) {
                return null;
            }
            String childTable = table + '_' + field;
            TableInfo info = this.getTableInfo(childTable);
            if (info.isEmpty()) {
                return null;
            }
            return childTable;
        } catch (CacheException e) {
            System.out.println("Exception occured: " + e.getMessage());
            return null;
        }
    }

    public boolean validateChildTableProperty(
        String tableName,
        String field,
        String value)
        throws JspException {
        // field is the child table: it holds the key column (the class name without
        // its schema) and the value column
        TableInfo info = this.getTableInfo(field);
        String objName;
        // The check pos > 0 means a name whose only dot is at index 0 is kept whole. Example:
        // "Sample.Person" gives "Person".
        int pos = tableName.lastIndexOf('.');
        if (pos > 0) {
            objName = tableName.substring(pos + 1);
        } else {
            objName = tableName;
        }
        // Both the key column and the value column must be fields of the child table.
        if (info.hasProperty(objName)) {
            if (info.hasProperty(value)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Failed lookups are not cached, so the same table is queried again on the next call.
     */
    public TableInfo getTableInfo(String table) throws JspException {
        TableInfo info = (TableInfo) this.mTableCache.get(table);
        if (info == null) {
            try {
                info = new TableInfo(table);
            } catch (Exception e) {
                System.out.println("Failed to get info for table " + table);
                e.printStackTrace();
                throw new JspException(e);
            }
            this.mTableCache.put(table, info);
        }
        return info;
    }
    
    public void valueBound(HttpSessionBindingEvent se) {
        HttpSession s = se.getSession();
        this.mID = s.getId();
        // Debug output stays off until this point, because mDebugLevel starts at 0.
        mDebugLevel = DBHelper.getDebugLevel(s);
        if (mDebugLevel > 0) {
        		System.out.println("Runtime environment bound to session " + this.mID);
        }
    }
    
    public void valueUnbound(HttpSessionBindingEvent se) {
        HttpSession s = se.getSession();
        // With no connection, there are no views to drop and nothing to close.
        if (this.mDB == null) {
            return;
        }
        if (mDebugLevel > 0) {
            System.out.println(
                "Unbounding environment from session " + this.mID);
        }
        try {
            // Walks from the newest frame to the oldest; any exception is printed and ends the
            // cleanup.
            for (int i = this.mHistory.size() - 1; i >= 0; i--) {
                HistoryFrame f = this.getHistoryFrame(i);
                if (f.getId() > 0) {
                    this.dropView(f.getViewName());
                }
            }
            this.mDB.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private HistoryFrame getRootFrame(PageContext pageContext)
		throws JspException {
    	String uri = DBHelper.getURI(pageContext);
    	// The key is per URI in application scope, so every session on that page gets the same
    	// root frame object.
    	String key = uri + "." + ROOT_FRAME_NAME;
		HistoryFrame root = (HistoryFrame) pageContext.getAttribute(key, PageContext.APPLICATION_SCOPE);
		if (root == null) {
			root = new HistoryFrame(0, ROOT_FRAME_NAME, null);
			pageContext.setAttribute(key, root, PageContext.APPLICATION_SCOPE);
		}
		return root;
	}

    private void dropView(String view) throws Exception {
        if (mDebugLevel > 0) {
            System.out.println("Dropping view " + view);
        }
        // The view name is joined directly into the DROP statement.
        mDB.prepareStatement("DROP VIEW " + view).execute();
    }
    
    /**
     * The set of field names of one table from the SQL catalog, plus a row count that is filled in
     * later.
     */
    private class TableInfo {
        
        private Set mProperties;
        int mCount;
        
        public TableInfo(String table) throws Exception {
            mCount = -1;
            // The first TableInfo prepares the catalog call on the outer connection and later ones
            // reuse it, so mDB must be set first.
            if (RuntimeEnvironment.this.mTableInfo == null){ 
                RuntimeEnvironment.this.mTableInfo =
                    RuntimeEnvironment.this.mDB.prepareCall(
                        "{ call %Library.SQLCatalog_SQLFields ( ? ) }");
            }
            RuntimeEnvironment.this.mTableInfo.setString(1, table);
            ResultSet rs = RuntimeEnvironment.this.mTableInfo.executeQuery();
            this.mProperties = new HashSet();
            while (rs.next()) {
                // Collects the FIELD_NAME of each row; an unknown table gives an empty set, which
                // isChildTable treats as no child table.
                String property = rs.getString("FIELD_NAME");
                this.mProperties.add(property);
            }
            rs.close();
        }
        
        public boolean hasProperty(String property) {
            return this.mProperties.contains(property);
        }
        
        public boolean isEmpty() {
            return this.mProperties.isEmpty();
        }
        
        public int getCount() {
            return this.mCount;
        }
        
        protected void setCount(int count) {
            this.mCount = count;
        }
        
    }
    
}
