package com.selberix.jsp;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag implementation for creating an HTML
 * <SELECT></SELECT> element with
 * options bound to a particular property in an Object.
 * Used for building up queries against objects.<BR>
 * This tag differs from &lt;cache:list&gt; with its ability to display
 * properties of different tables identifying different objects
 * corresponding to some object via some cross table. For example:<BR>
 * &lt;list table="Product" property="Line.Name"&gt;<BR>
 * In this case Product table and Line table are often linked via
 * LinkedLine table.
 */
public class CrossListTag extends ListTag {
	protected String createSQL(RuntimeEnvironment rtEnv) throws Exception {
        String property = getProperty();
        String tableName = getTable();
        String crossTable = getCrossTable();
        String subProperty = getSubProperty();
        String refColumn = crossTable + "." + subProperty;
        
		String condition = getCondition();
		checkIsRef(crossTable, subProperty);
		String select = "SELECT DISTINCT " + refColumn;
        String dealias = null;
        String refTable = subProperty;

        if(mIsRef) {
            refTable = ObjectTagSupport.getDisplayName(crossTable, subProperty, pageContext);
            select += ", " + refTable;
            int index = refTable.lastIndexOf('.');
            if(index > 0)
                dealias = refTable.substring(0, index);
        }
        String from = select + " FROM " + crossTable + ", " + tableName;

        if(dealias!=null)
            from+= ", " + dealias;

		String where = from + " WHERE " + tableName + "." + property + "=" + crossTable + ".ID" ;
		if(dealias!=null)
			where+= " AND " + refColumn + '=' + dealias + ".ID";

		if(condition != null) 
			where += " AND " + condition;
		String sql = where + " ORDER BY " + refTable;
	    if( DBHelper.getDebugLevel(pageContext) > 0)
			System.out.println("SQL: "+sql);
		return sql;
	}

	protected void closeTag(JspWriter out) throws Exception {
		out.println("</SELECT>");

		String name = getName();
		String extraTables = null;

		if(name != null) {
			int index = name.indexOf(".XName.");
			if(index > 0) { // IS ref
				extraTables = name.substring(0, index) +
									name.substring(index+".XName".length());
			}
		}

        String crossTable = getCrossTable();
	
	    String join1 = " = " + crossTable + ".ID";
        String join2 = crossTable + "." + getSubProperty() ;
	   	out.println("<input type=\"hidden\" name=\""+getName()+".join1\" value=\""+join1+"\">");
        out.println("<input type=\"hidden\" name=\""+getName()+".join2\" value=\""+join2+"\">");
		
		String condition = getCondition();
		if(condition!=null) 
			out.println("<input type=\"hidden\" name=\""+getName()+".condition\" value=\""+condition+"\">");
		extraTables = getExtratables();
		if(extraTables == null) extraTables = "";
		else extraTables += ", ";

        String extra = extraTables + crossTable;
		DBHelper.getRTEnvironment(pageContext).registerFormSQL(extra);
		out.println("<input type=\"hidden\" name=\""+getName()+".extratables\" value=\""+extra+"\">");
	}

    public void setProperty(String property) {
        mCrossTable = null;
        mSubProperty = null;
        int i = property.indexOf('.');
        if(i<0) {
            super.setProperty(property);
        } else {
            super.setProperty(property.substring(0,i));
            mSubProperty = property.substring(i+1);
        }
    }
	
    private String getSubProperty() throws JspException {
        if(mSubProperty!=null) return mSubProperty;
        // the display field of the referenced class, unqualified: refColumn and join2 qualify it
        mSubProperty = ObjectTagSupport.getDisplayName(getCrossTable(), pageContext);
        return mSubProperty; 
    }
    private String getCrossTable() throws JspException {
        if(mCrossTable!=null) return mCrossTable;
        mCrossTable = ObjectTagSupport.getCrossTable(getRealTable(), getProperty(), pageContext);
        return mCrossTable; 
    }

    private String mSubProperty;
    private String mCrossTable;
}
