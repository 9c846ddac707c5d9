package com.selberix.jsp;

import com.selberix.objects.Database;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Utility class to simplify for CacheJSP tags common operations needs to be performed.
 *
 */
public class DBHelper {
	/** Name of session attribute holding reference to RTEnvironment object 
     * (which holds reference to Database connection) */
    public static final String RTENV_ATTRIBUTE = "RTEnvironment";
	
    /** Name of request parameter storing ID of history frame for paged requests */
    public static final String HISTORY_PARAMETER = "history";

    /** Column reference, optionally qualified or using implicit join arrows */
    private static final String SQL_NAME = "[%A-Za-z_][\\w%]*(?:(?:\\.|->)[%A-Za-z_][\\w%]*)*";
    /** Comparison operators accepted in expression and join parameters */
    private static final String SQL_OPERATOR =
            "(?:=|<>|!=|<=|>=|<|>|\\[|\\]|(?:NOT\\s+)?LIKE|%STARTSWITH)";
    private static final Pattern OPERATOR_PATTERN =
            Pattern.compile("\\s*" + SQL_OPERATOR + "\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern COLUMN_PATTERN =
            Pattern.compile("\\s*" + SQL_NAME + "\\s*");
    private static final Pattern JOIN_PATTERN =
            Pattern.compile("\\s*" + SQL_OPERATOR + "\\s*" + SQL_NAME + "\\s*", Pattern.CASE_INSENSITIVE);

    /**
     * Returns id of history frame as recorded in parameter HISTORY_PARAMETER
     * of request corresponding to request in pageContext.
     * Returns -1, when parameter is not found.
     * If parameter value can not be converted to integer, throws Exception.
     * @param pageContext PageContext of request where history id is sought for.
     * @return id of history frame when parameter is found. -1 otherwise.
     */
    public static int getHistoryFromRequest(PageContext pageContext) throws JspException {
 		ServletRequest req = getRequest(pageContext);
        String hist = req.getParameter(HISTORY_PARAMETER);
        if(hist==null)
            return -1;
        try {
            return Integer.parseInt(hist);
        } catch(NumberFormatException e) {
            throw new JspException("Can not get history frame number: \"" + hist + "\"");                
        }
    }

    /**
     * Returns value of URI from servlet request.
     * @param pageContext
     * @return
     * @throws JspException
     */
    public static String getURI(PageContext pageContext) throws JspException {
        HttpServletRequest req = (HttpServletRequest)getRequest(pageContext);
        return req.getRequestURI();
    }

    /**
     * Returns <CODE>URL</CODE> of servlet that processed current request,
     * followed by '?' and the query string of the request.
     * @param pageContext
     * @return
     * @throws JspException
     */ 
    public static String getURL(PageContext pageContext) throws JspException {
        HttpServletRequest req = (HttpServletRequest)getRequest(pageContext);
        StringBuffer buf = req.getRequestURL();
        buf.append('?');
        String query = req.getQueryString();
        if(query!=null)
            buf.append(query);
        return buf.toString();
    }

    /**
     * Returns id of history frame stored in HTTP session associated with request,
     * served in pageContext
     * @param pageContext PageContext of request where session with history id is sought for.
     * @return id of history frame.
     * @throws JspException
     */
    public static int getHistoryFromSession(PageContext pageContext) throws JspException {
        return getRTEnvironment(pageContext).getHistoryFrame(pageContext);
    }

    /**
     * Returns maximum id of history frames stored in HTTP session associated with request,
     * served in pageContext
     * @param pageContext PageContext of request where session with history id is sought for.
     * @return maximum id of history frame.
     * @throws JspException
     */
    public static int getMaxHistoryFromSession(PageContext pageContext) throws JspException {
        return getRTEnvironment(pageContext).getMaxHistoryFrame();
    }

    /**
     * Registers history frame in HTTP session associated with request,
     * served in pageContext
     * @param pageContext PageContext of request where session with history id is sought for.
     * @param historyFrame id of history frame put in sesison.
     * @throws JspException
     */
    public static void setHistoryInSession(PageContext pageContext, int historyFrame)
                                    throws JspException {
        getRTEnvironment(pageContext).setHistoryFrame(historyFrame);
    }

	/**
	 * Returns Database connection object stored in session.
	 * Should only be called from tags that rely on connection being
	 * already established by at least one of the entry tags (such as
	 * &lt;cache:list...&gt; or &lt;cache:query...&gt;.
	 * <B>NOTE!</B>Current release assume that there is at most 1 connection
	 * from which all tables/objects are taken.
	 */
	public static Database getDBConnectionFromSession(PageContext pageContext) throws JspException {
        return getRTEnvironment(pageContext).getDBConnection();
    }

	/**
	 * Registers Database connection object in session for future reference.
	 * Should only be called from tags that implementing the entry point into
	 * DB, such as &lt;cache:list...&gt; or &lt;cache:query...&gt;.
	 */
	public static void setDBConnectionInSession(PageContext pageContext, Database conn)
                                throws JspException {
        getRTEnvironment(pageContext).setDBConnection(conn);
    }

	public static void removeDBConnectionFromSession(PageContext pageContext)
                                throws JspException {
        HttpSession session = pageContext.getSession();
        if(session!=null) {
            session.removeAttribute(RTENV_ATTRIBUTE);
        }
	}

    /**
     * Returns a set of values of extra related tables parameters
     * specified in request.
     * @param pageContext PageContext of current request
     * @param rtEnvironment RTEnvironment of the session associated with request
     * @return a set of attached tables in format: <table.name>.extatables=table,table,...
     * @throws JspException if request or session processing fails
     */
    public static Set getExtraTables(PageContext pageContext,
                                                        RuntimeEnvironment rtEnvironment)
                                        throws JspException {
		ServletRequest req = getRequest(pageContext);
        Enumeration parms = req.getParameterNames();
        Set set = new HashSet();
        while(parms.hasMoreElements()) {
            String parm = (String)parms.nextElement();
			int index = parm.indexOf(".extratables");
            if(index<0) continue;

            String table = parm.substring(0,index);
            String[] o = req.getParameterValues(table);
            if(o==null || o.length==0) {
                table = parm.substring(0, index);
                int i = table.lastIndexOf('.');
                if(i<0) continue;
                o = req.getParameterValues(table.substring(0, i) +
                                                ".XName" + table.substring(i));
                if(o==null || o.length==0)
                    continue;
            }
            
            String value = req.getParameter(parm);
            // only a table list that a tag of this session wrote into its form is taken
            if(!rtEnvironment.isFormSQL(value)) continue;
            set.add(value);
        }
        return set;
    }

    /**
     * Searches request parameters for reference embedded tables of the
     * primary table, as validated by passed rtEnvironment.
     * Returns a set of Info records about embedded tables found in the request.
     * @param pageContext PageContext of the request to scan.
     * @param rtEnvironment RTEnvironment of the session associated with request
     * @param tableName full name of the table to search children for or null,
     * if children of any table are sought foe.
     * @return Set of Info records about found tables.
     * @throws JspException if request processing fails
     */
    public static Set getChildTables(PageContext pageContext, 
                                        RuntimeEnvironment rtEnvironment,
                                        String tableName)
                                            throws JspException {
		ServletRequest req = getRequest(pageContext);
        Enumeration parms = req.getParameterNames();
        Set set = new HashSet();
        while(parms.hasMoreElements()) {
            Info info = new Info();
            info.parameter = (String)parms.nextElement();
            int index = info.parameter.indexOf(".XName.");
            String perhapsTable = index>0? info.parameter.substring(0, index) : info.parameter;
            info.table = rtEnvironment.isChildTable(tableName, perhapsTable);
            if(info.table==null) continue;

            String parm = info.table;
            if(index>0) {
                String suff = info.parameter.substring(index+".XName".length());
                parm = info.parameter.substring(0, index) + suff;
            }
            info.column = req.getParameter(parm + ".key");
            info.condition = req.getParameter(parm + ".condition");
            // only a condition that a tag of this session wrote into its form is taken
            if(info.condition!=null && !rtEnvironment.isFormSQL(info.condition)) continue;

            set.add(info);
        }
        return set;
    }
    
    /**
	 * Based on all parameters in request, being stored in pageContext,
	 * returns SQL WHERE clause.
	 * Returns empty string, when no parameters are found.
     * @param pageContext PageContext to collect request parameters from
     * @param rtEnv RTEnvironment holding relation between object and 
     * relational tables of the requested view to which children properties are applied.
     * If null, environment is taken from session.
     * @param tableName full CacheSQL name of the object extent table 
     * @param childTables Info records about child tables
     * @param alias alias attached to primary table
     * @return WHERE clause
     * @throws JspException
     */
    public static String createSQLwhere(PageContext pageContext,
                                            RuntimeEnvironment rtEnv,
                                            String tableName,
                                            Set childTables,
                                            String alias) throws JspException {
        if(rtEnv==null) rtEnv = getRTEnvironment(pageContext);
		ServletRequest req = getRequest(pageContext);
        Enumeration parms = req.getParameterNames();

		if(parms==null) {
			return "";
        }
        
        boolean wheel = false;
        StringBuffer buf = new StringBuffer();
        
        while(parms.hasMoreElements()) {
            String parm = (String)parms.nextElement();
            String value = req.getParameter(parm + ".expression");
			String join1 = req.getParameter(parm+".join1");
            String join2 = req.getParameter(parm+".join2");
			String[] values = req.getParameterValues(parm);
            if(rtEnv.validateProperty(tableName, parm)) {
                if(!parm.startsWith(tableName)) {
                    parm = alias + '.' + parm;
                }
            } else { // join?
                if(value==null &&
                        (join1==null|| join2==null))
                        continue;
                int index = parm.indexOf('.');
                if(index<0) continue;
                parm = parm.substring(0, index);
                if(!rtEnv.validateProperty(tableName, parm))
                    continue;
                if(!parm.startsWith(tableName)) {
                    parm = alias + '.' + parm;
                }
            }

            wheel = appendTableCondition(buf, parm, values, value, join1, join2, wheel);
		}

        int index = tableName.lastIndexOf('.');
        String keyColumn = index>0? tableName.substring(index+1) : tableName;

        Iterator it = childTables.iterator();
        while(it.hasNext()) {
            Info info = (Info)it.next();
            if(info.column==null){
                System.out.println("No column specified for child table "+ info.table);
                continue;
            }
            if(!rtEnv.validateChildTableProperty(tableName, info.table, info.column)) {
                System.out.println("Child table column is not valid: "+ info.table+", "+info.column);
                continue;
            }
            wheel = appendChildTableCondition(buf, req, alias, keyColumn, info, wheel);
        }
        
        return buf.toString();
    }

    private static boolean appendTableCondition(StringBuffer buf, 
                                            String column, 
                                            String[] values,
                                            String expression, 
                                            String join1, 
                                            String join2,
                                            boolean wheel) 
    {
        if(values==null || values.length==0) return wheel;
        if((expression!=null && !OPERATOR_PATTERN.matcher(expression).matches())
                || (join1!=null && !JOIN_PATTERN.matcher(join1).matches())
                || (join2!=null && !COLUMN_PATTERN.matcher(join2).matches()))
            return wheel;

        if(!wheel) {
            buf.append("WHERE (");
            wheel = true;
        } else {
            buf.append("AND (");
        }
        if(join1!=null) {
            buf.append(column +join1 + " AND ( ");
        }

        // values are quoted as SQL string literals, embedded quotes are doubled
        if(expression!=null) {
            for(int i=0; i<values.length; i++) {

                if(i>0) buf.append("OR ");
                if(join2!=null) {
                    buf.append(join2 + expression + '\'' + values[i].replace("'", "''") + "' ");
                } else {
                    buf.append(column + expression + '\'' + values[i].replace("'", "''") + "' ");
                }
            }
        } else {
            if(join2!=null) {
               buf.append(join2);                            
            } else {
                buf.append(column);
            }
            if(values.length!=1) {
                buf.append(" IN ( ");
                for(int i=0; i<values.length-1; i++) {
                    buf.append("'" + values[i].replace("'", "''") + "', ");
                }
                buf.append("'" + values[values.length-1].replace("'", "''") + "' ) ");
            } else {
                buf.append(" = '" + values[0].replace("'", "''") + "' ");
            }
        }
        if(join1!=null) {
            buf.append(") ");
        }
        buf.append(") ");
        return wheel;
    }

    private static boolean appendChildTableCondition(StringBuffer buf, 
                                            ServletRequest req, 
                                            String primaryTable,
                                            String primaryTableColumn,
                                            Info info,
                                            boolean wheel)
     {
        String[] commands = req.getParameterValues(info.parameter);
        if(commands.length==0) return wheel;
        if(!wheel) {
            buf.append("WHERE (");
            wheel = true;
        } else {
            buf.append("AND (");
        }
        
        buf.append(primaryTable + ".ID=" + info.table + '.' + primaryTableColumn);
        
        if(info.condition!=null) {
            buf.append(" AND " + info.condition);
        }
        buf.append(" AND (");
            
        for(int i=0; i<commands.length; i++) {
            if(i>0) buf.append("OR ");
            buf.append(info.table + '.' + info.column + " = '" + commands[i].replace("'", "''") + "' ");
        }
        buf.append(") ) ");
        
        return wheel;
    }

    /** 
     * Convenience method to return a request parameter with given name.
     * @param pageContext PageContext of current request
     * @param parm name of request parameter to get.
     * @exception throws JspException
     */
    protected static String getRequestParameter(PageContext pageContext, String parm)
        throws JspException {
		ServletRequest req = getRequest(pageContext);
        String s = req.getParameter(parm);
        return s;
    }

    /** 
     * Convenience method to return a named session attribute.
     * @param name name of the attribute to get
     * @exception throws JspException
     */
    private static Object getAttribute(HttpSession session, String name)
        throws JspException {
        Object o = null;
        try {
            o = session.getAttribute(name);
        } catch(IllegalStateException e) {
            throw new JspException("IllegalStateException occured: "+e.toString(), e);
        }
        if(o!=null) {
            if(DBHelper.getDebugLevel(session)>0 && !RTENV_ATTRIBUTE.equals(name))
                System.out.println("Returning "+name);
            return o;
        } else {
            if(DBHelper.getDebugLevel(session)>0)
                System.out.println("Returning NULL as "+name);
            return null;
        }
    }
    
    private static void setAttribute(HttpSession session, String name, Object value)
        throws JspException {
        try {
            session.setAttribute(name, value);
        } catch(IllegalStateException e) {
            throw new JspException("IllegalStateException occured: "+e.toString(), e);
        }
        if(DBHelper.getDebugLevel(session)>0 )
            System.out.println("Set "+name+" to "+value);
    }
    
    /** 
     * Convenience method to return a named attribute value from the session
     * @param name name of the scripting varible to get
     * @return Object or null if attribute is not found
     * @exception throws JspException
     * @see #storeInSession(PageContext pageContext, String name, Object value)
     */
    public static Object retrieveFromSession(PageContext pageContext, String name)
        throws JspException {
        return getAttribute(getSession(pageContext), name);
    }

    /** 
     * Convenience method to store a named attribute value in the session
     * @param name name of the attribute to store
     * @param value value of the attribute
     * @exception throws JspException
     * @see #retrieveFromSession(PageContext pageContext, String name)
     */
    public static void storeInSession(PageContext pageContext, String name, Object value)
        throws JspException {
        setAttribute(getSession(pageContext), name, value);
    }

    /**
	 * Gets RuntimeEnvironment from session object. If session does not contain
	 * an object with match name, new RuntimeEnvironment object is created and
     * stored in session.
     * @param pageContext
     * @return
     * @throws JspException
     */
    public static RuntimeEnvironment getRTEnvironment(PageContext pageContext)
                                throws JspException {
        HttpSession session = getSession(pageContext);
        RuntimeEnvironment rte = 
                (RuntimeEnvironment)getAttribute(session, RTENV_ATTRIBUTE);
        if(rte==null) {
            // not created yet
            rte = new RuntimeEnvironment(pageContext);
            setAttribute(session, RTENV_ATTRIBUTE, rte);
        }
        return rte;
    }
                                        
	private static HttpSession getSession(PageContext pageContext) throws JspException {
        if(pageContext==null) {
            if( getDefaultDebugLevel()>0)
                    System.out.println("Page context is null");
            return null;
        }
        HttpSession session = pageContext.getSession();
        if(session==null)
            throw new JspException("No HTTP Session is bound");
        return session;
    }

	private static ServletRequest getRequest(PageContext pageContext) throws JspException {
        if(pageContext==null) {
            if( getDefaultDebugLevel()>0)
                    System.out.println("Page context is null");
            return null;
        }
        ServletRequest req = pageContext.getRequest();
        if(req==null)
            throw new JspException("No Request found in page context");
        return req;
    }

    protected static class Info {
        String table;
        String parameter;
        String column;
        String condition;
    }

	/** Gets debug level for the session of the page context */
	public static int getDebugLevel(PageContext pageContext) throws JspException {
		return getDebugLevel(getSession(pageContext));
	}

    /**
     * Returns debug level for the session; currently the default level.
     * @param session
     */
    public static int getDebugLevel(HttpSession session) {
        int dbg = getDefaultDebugLevel();
        return dbg;
    }

    /**
     * Returns default debug level.
     */
    public static int getDefaultDebugLevel() {
        return 10;
    }
}
