/*
 * Creates a database view over the tag's table and registers it as the next history frame.
 * doEndTag calls update, which takes the runtime environment's highest history index plus one. It
 * derives the view name from the real table and that index, then runs the CREATE VIEW statement
 * built by createSQL.
 */
package com.selberix.jsp;

import com.selberix.objects.Database;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.jsp.JspException;

public class PushViewTag extends TableSupportTag {
	
	public int doStartTag()
		throws JspException {
		// The body is never used; all the work happens in doEndTag.
		return SKIP_BODY;
	}
	
	public int doEndTag()
		throws JspException {
		try {
			update();
			return EVAL_PAGE;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new JspException("Exception creating new view: \n" + ex.getMessage(), ex);
		}
	}
	
	private void update() throws Exception {
		setUseHistory(true);
		RuntimeEnvironment rtenv = DBHelper.getRTEnvironment(pageContext);
		int history = rtenv.getMaxHistoryFrame();
		history++;
		String viewname = rtenv.mangleViewName(getRealTable(), history);
		Database db = rtenv.getDBConnection();
		try {
			db.prepareStatement(createSQL(rtenv, viewname, true)).execute();
		} catch (SQLException sqlex) {
			// if view already exists
			if (sqlex.getErrorCode() != 201) throw sqlex;
			System.out.println("SQLException 201: " + sqlex.getSQLState());
			// For error 201 the same definition is issued as ALTER VIEW; any other code has
			// already been rethrown.
			db.prepareStatement(createSQL(rtenv, viewname, false)).execute();
		}
		// The view is registered only after a statement succeeds, under the same index used in its
		// name.
		rtenv.registerView(history, viewname, pageContext);
	}

	private String createSQL(RuntimeEnvironment rtenv, String viewname, boolean isCreate) throws Exception {
		String realTable = getRealTable();
		String realTableAlias = getTable();
		String verb = (isCreate ? "CREATE " : "ALTER ");
		// The SELECT and FROM use the table alias, while child tables are found by the real table
		// name and listed after it, followed by any extra tables. createSQLwhere then adds the
		// condition that links them.
		String sql = verb + "VIEW " + viewname + " AS SELECT " + realTableAlias + ".* FROM ";
		sql += realTableAlias;
		Set tables = DBHelper.getChildTables(pageContext, rtenv, realTable);
		Iterator it = tables.iterator();
		while (it.hasNext()) {
			DBHelper.Info ti = (DBHelper.Info)it.next();
			sql += ", " + ti.table;
		}
		it = DBHelper.getExtraTables(pageContext, rtenv).iterator();
		while (it.hasNext()) {
			sql += ", " + it.next();
		}
		sql += " ";
		sql += DBHelper.createSQLwhere(pageContext, rtenv, realTable, tables, realTableAlias);
		if (DBHelper.getDebugLevel(pageContext) > 0) {
			System.out.println("SQL: " + sql);
		}
		return sql;
	}
}
