/*
 * Holds a table name for table-based tags. When history is on, it maps that name to a view name
 * for the current history frame, which it reads from the session's runtime environment on each
 * call. Frame 0, or history off, keeps the plain name.
 */
package com.selberix.jsp;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public abstract class TableSupportTag extends TagSupport {
    
    private String mTable;
    private boolean mUseHistory;
    
    public String getTable() throws JspException {
        if (!mUseHistory) {
            return mTable;
        }
        RuntimeEnvironment env = getRuntimeEnvironment();
        return getTable(env);
    }
    
    protected RuntimeEnvironment getRuntimeEnvironment()
        throws JspException {
        // taken from the session each time: a pooled handler serves many sessions
        return DBHelper.getRTEnvironment(pageContext);
    }
    
    /**
     * With history off the environment is not consulted. With history on and frame 3, the result
     * is what mangleViewName gives for the table and 3.
     */
    protected String getTable(RuntimeEnvironment env) throws JspException {
        if (!mUseHistory) {
                return mTable;
        }
        int frame = env.getHistoryFrame(pageContext);
        if (frame == 0) {
                return mTable;
        }
        return env.mangleViewName(mTable, frame);
    }

    /**
     * The "fromRequest" match ignores case, and the request parameter is read at the moment the
     * attribute is set.
     */
    public void setTable(String table) throws JspException {
        // If table is "fromRequest", this tag takes the table from the
        // "classname" request parameter.
        if ((table != null) && table.equalsIgnoreCase("fromRequest")) {
                mTable = DBHelper.getRequestParameter(pageContext, "classname");
        } else {
                mTable = table;
        }
    }
    
    public String getUseHistory() {
        return String.valueOf(mUseHistory);
    }
    
    public boolean getUseHistoryAsBoolean() {
        return mUseHistory;
    }
    
    public void setUseHistory(boolean val) {
        mUseHistory = val;
    }
    
    /**
     * Any text other than "true", in any case, turns history off.
     */
    public void setUseHistory(String val) {
        setUseHistory(Boolean.valueOf(val).booleanValue());
    }

    /**
     * Returns the stored name without any history mapping.
     */
    protected String getRealTable() {
    	return mTable;
    }
}
