/*
 * Renders a JSP select list of the distinct values of one column in a child table that is joined
 * to its parent table by an ID reference, followed by hidden form fields that describe the list.
 * writeList builds the SQL through createSQL, runs it as a CacheQuery, and writes one option per
 * row. closeTag then emits the key, condition and extra-table fields, and registers the condition
 * and extra tables with the runtime environment.
 */
package com.selberix.jsp;

import com.selberix.objects.CacheQuery;
import com.selberix.objects.Database;

import java.sql.ResultSet;

import javax.servlet.jsp.JspWriter;

/**
 * &lt;%@taglibs%&gt;
 * &lt;cp:childlist property={name of reference property} [table={table name}]
 *  [column={column name}]
 *  [condition={restriction on subtable}]   
 * /&gt;
 * 
 */
public class ChildListTag extends ListTag
{
    /**
     * Optional column override; while null, getColumn falls back to the property name.
     */
    private String mColumn;

    /**
     * Generate select statement for the child table column
     * @param env
     * @throws Exception
     */
    protected String createSQL(RuntimeEnvironment env) throws Exception
    {
    	getProperty();
        String table = getTable();
		String realTable = getRealTable();
        String subTable = getChildTable();
        String sqlColumn= subTable + '.' + getColumn();     
        String condition = getCondition();    
        String from = getExtratables();
        
        // Strips any qualifier so the join column is the bare table name, e.g. "app.ORDERS"
        // becomes "ORDERS"; a dot at index 0 is left as is.
        int l = realTable.lastIndexOf('.');
        if (l > 0) realTable = realTable.substring(l+1);

        String stmt = "SELECT DISTINCT "+sqlColumn;
        
        stmt += " FROM "+ subTable + ", " + table;
        if (from != null) stmt += ", " + from;   
        // Each child row points at its parent through a column named after the unqualified real
        // table, matched against the parent's ID.
        stmt += " WHERE " + table + ".ID=" + subTable + "." + realTable;
        // generate restriction
        if (condition != null) stmt += " AND "+ condition; 
        // generate order 
        stmt += " ORDER BY "+sqlColumn;     

        if (DBHelper.getDebugLevel(pageContext) > 0) System.out.println("SQL: " + stmt);
        return stmt;
    }

    // write out list
    protected void  writeList( String prop) throws Exception
    {
        RuntimeEnvironment env = DBHelper.getRTEnvironment(pageContext);
        Database db = env.getDBConnection();
        String stmt = createSQL(env);
        ResultSet rs = executeQuery(new CacheQuery(db, stmt));
        int i = 0;
        JspWriter out = pageContext.getOut();
        
        // An empty result still yields a select, holding one "No Values!" option with a null value
        // and no "None" entry.
        if (!rs.next()) 
        {
        	openTag(out, true);
        	option (out, null, "No Values!", false);
        	closeTag(out);
        	return;
        }
        openTag(out, false);
        do {
        	String id = rs.getString(1);   
            // The value serves as both option value and label, and is selected only when it equals
            // prop.
            option (out, id, id, prop != null ? prop.equals(id) : false);
        } while(rs.next());
        rs.close();
        // Adds a trailing "None" option, selected when prop is the literal "None".
        if (mNone)
        {
        	String none = "None";
        	option (out, null, none, prop != null ? prop.equals(none) : false);
        }
        closeTag(out);
    }
 
    protected  void closeTag (JspWriter out) throws Exception
    {
    	out.println("</SELECT>");
        String name = getName();
        if (name != null)
        {
        	// Drops the ".XName" segment, e.g. "a.XName.b" gives ind 1, then "a" + ".b" = "a.b"; a
        	// name without it, or starting with it, falls back to the child table prefix.
        	int ind = name.indexOf(".XName.");      	
        	if (ind > 0) name = name.substring(0, ind) + name.substring(ind + ".XName".length()); 
        	else name = null;
        }
        String prefix = (name == null) ? getChildTable() : name;
        out.println("<input type=\"hidden\" name=\""+prefix+".key\" value=\""+ getColumn() + "\">");
        String condition = getCondition();
        if (condition != null)
        {
        	DBHelper.getRTEnvironment(pageContext).registerFormSQL(condition);
        	out.println("<input type=\"hidden\" name=\""+prefix+".condition\" value=\""+ condition + "\">");
        }

        String extratable = getExtratables();
        if (extratable != null)
        {
        	DBHelper.getRTEnvironment(pageContext).registerFormSQL(extratable);
        	out.println("<input type=\"hidden\" name=\""+prefix+".extratables\" value=\""+ extratable + "\">");
        }
    }
    
    // return column name of select 
    public String getColumn()
    {
        if (mColumn == null) return  getProperty();
        else return mColumn;
    }
    // set column name 
    public void setColumn(String column)
    {
        mColumn = column;
    }
    
    // generate name of child table
    private String getChildTable()
    {
        // Joins real table and property with an underscore, e.g. "ORDERS" and "ITEMS" give
        // "ORDERS_ITEMS".
        return getRealTable()+'_'+getProperty();
    }

}
