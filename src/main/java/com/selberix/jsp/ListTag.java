/*
 * Renders the tag as an HTML SELECT whose options come from a DISTINCT query over one property of
 * the tag's table. doEndTag first asks checkCache whether markup for this tag's name is already
 * stored in the history frame. If it is, that markup is printed; if not, output is captured in a
 * pushed body while writeList builds the SQL, runs it and prints each row as an OPTION. A complete
 * render is then stored under the same name and copied to the enclosing writer. The property kind
 * (ID, reference or literal), set in setProperty and checkIsRef, decides both the query shape and
 * which column labels each option.
 */
package com.selberix.jsp;

import com.selberix.objects.CacheException;
import com.selberix.objects.CacheQuery;
import com.selberix.objects.Database;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/*********************************************/
/*                                           */
/*        		ListTag                    */
/*                                           */
/*    JSP Tag for building a list of items   */
/*      returned from CACHE query            */
/*                                           */
/*********************************************/
public class ListTag extends TableSupportTag {
	/**
	 * Results of checkCache: no caching, markup already printed from the cache, or body pushed so
	 * the output can be captured and stored.
	 */
	public static final int NO_CACHE = 9101;
	public static final int FROM_CACHE = 9102;
	public static final int TO_CACHE = 9103;
	
	private String mProperty;
	private String mCondition;
	private String mExtratables;
	private boolean mMultiple;
	/**
	 * Zero or less leaves out the size attribute of the SELECT.
	 */
	private int mSize = 0;
	private String mId;
	private String mTitle;
	private String mName;
	
	/**
	 * Set when the property is ID itself; the query then adds the table's display field as a
	 * second column.
	 */
	protected boolean mIsID = false;
	/**
	 * Set by checkIsRef when the property is not literal, so the query joins the referenced class
	 * for its display field; setProperty clears it.
	 */
	protected boolean mIsRef = false;
	/**
	 * When true, a trailing option labelled None, with no value attribute, follows the rows.
	 */
	protected boolean mNone = true;
	/**
	 * When true and no value is preselected, the first row is marked selected.
	 */
	protected boolean mForceSelection = false;
	/**
	 * Zero or below means no limit on the rows read.
	 */
	private int mMaxItems = -1;
	private boolean mIsCachingEnabled = true;
	
	/**
	 * The body is never evaluated; all output is written in doEndTag.
	 */
	public int doStartTag() throws JspException {
		return SKIP_BODY;
	}
	
	/**
	 * Returns NO_CACHE when caching is off or there is no history frame, and FROM_CACHE after
	 * printing markup stored under getName(). Otherwise it calls pushBody and returns TO_CACHE, so
	 * pageContext.getOut() is a BodyContent until the caller pops it, which the caller must do
	 * exactly once.
	 */
	protected int checkCache() throws JspException {
		if (!isCachingEnabled()) return NO_CACHE;
		RuntimeEnvironment rtenv = getRuntimeEnvironment();
		HashMap historyFrame = rtenv.getHistoryFrame(rtenv.getHistoryFrame(pageContext));
		if (historyFrame == null) return NO_CACHE;
		String result = (String) historyFrame.get(getName());
		if (result != null) {
			JspWriter writer = pageContext.getOut();
			try {
				writer.println(result);
				writer.flush();
			} catch (IOException e) {
				throw new JspException(e);
			}
			return FROM_CACHE;
		} else {
			pageContext.pushBody();
		}
		return TO_CACHE;
	}
	
	/**
	 * Only reached after checkCache returned TO_CACHE, so the history frame was non-null when
	 * checkCache read it; the markup goes under the same key that checkCache looks up.
	 */
	private void putInCache(String result) throws JspException {
		RuntimeEnvironment rtenv = getRuntimeEnvironment();
		HashMap historyFrame = rtenv.getHistoryFrame(rtenv.getHistoryFrame(pageContext));
		historyFrame.put(getName(), result);
	}
	
	public int doEndTag() throws JspException {
		int cached = checkCache();
		if (cached == FROM_CACHE) {
			return EVAL_PAGE;
		}
		boolean complete = false;
		
		try {			
			// Passing null preselects nothing except through mForceSelection.
			writeList(null);
			complete = true;
		} catch (Exception ex) {
			// CacheException has its own full-trace printer; either way the error is rethrown
			// wrapped in a JspException.
			if (ex instanceof CacheException) {
				((CacheException)ex).printFullTrace(System.err);
			} else {
				ex.printStackTrace();
			}
			throw new JspException("Exception during connection: \n" + ex.toString(), ex);
		} finally {
			// This runs after a failure too, so the pushed body is always popped and partial
			// output still reaches the page. Only a complete render is cached, so a failed one is
			// not replayed later.
			if (cached == TO_CACHE) {
				// Must be read before popBody, while getOut() still returns the pushed
				// BodyContent.
				String result = ((BodyContent)pageContext.getOut()).getString();
				if (complete) {
					putInCache(result);
				}
				JspWriter writer = pageContext.popBody();
				try {
					// The captured markup goes to the writer restored by popBody, so the page gets
					// it once whether or not it was cached.
					writer.println(result);
				} catch (IOException e) {
					System.out.println("Failed to print to output:");
					System.out.println(result);
					throw new JspException(e);
				}
			}
		}
		
		return EVAL_PAGE;
	}
	
	/**
	 * Returns select string in the form
	 * SELECT DISTINCT <property_name> [, <field_to_display_property>]
	 *	FROM <table> [, <property_type> WHERE <property_name>=<property_type>.ID]
	 * ORDER BY <field_to_display_property or property_name>
	 */
	protected String createSQL(RuntimeEnvironment rtenv)
		throws Exception {	

		// checkIsRef must run before the branch below, because it sets mIsRef, which picks the
		// query shape.
		String property = getProperty();
		checkIsRef(getRealTable(), property);
		StringBuffer sql = new StringBuffer("SELECT DISTINCT " + property);
		String orderBy = null;
		String joinTable = null;
		if (mIsID) {
			String fromTable = getRealTable();
			// For example, property ID on a class with a Name field gives SELECT DISTINCT ID, Name
			// FROM <table> ORDER BY ID; with none of the display fields the second column is ID
			// again.
			String fromField = ObjectTagSupport.getDisplayName(fromTable, pageContext);
			sql.append(", " + fromField);
			orderBy = property;
		} else if (mIsRef) {
			String fromTable = getRealTable();
			// A reference property Owner whose type Person has a Name field yields Person.Name, so
			// the query becomes SELECT DISTINCT Owner, Person.Name FROM <table>, Person WHERE
			// Owner=Person.ID ORDER BY Person.Name.
			String fromField = ObjectTagSupport.getDisplayName(fromTable, property, pageContext);
			sql.append(", " + fromField);
			int pos = fromField.lastIndexOf('.');
			// For an unknown field the display name is plain ID with no dot, so no join is added
			// and the rows are ordered by ID.
			if (pos > 0) {
				joinTable = fromField.substring(0, pos);
			}
			orderBy = fromField;
		} else {
			orderBy = property;
		}
		if (joinTable == null) {
			// The FROM clause uses getTable(rtenv), while the metadata lookups above use
			// getRealTable().
			sql.append(" FROM " + getTable(rtenv) + " ORDER BY " + orderBy);
		} else {
			sql.append(" FROM " + getTable(rtenv) + ", " + joinTable + " WHERE ");
			sql.append(property);
			sql.append('=');
			sql.append(joinTable);
			sql.append(".ID");
			sql.append(" ORDER BY " + orderBy);
		}
		if (DBHelper.getDebugLevel(pageContext) > 0) {
			System.out.println("SQL: " + sql);
		}
		return sql.toString();
	}
		
	/**
	 * disabled is set by writeList for an empty result; attribute values are printed exactly as
	 * given.
	 */
	protected void openTag(JspWriter writer, boolean disabled) throws Exception {
		writer.print("<SELECT");
		if (mMultiple) {
			writer.print(" multiple ");
		}
		if (disabled) {
			writer.print(" disabled ");
		}
		if (mSize > 0) {
			writer.print(" size = \"" + mSize + "\" ");
		}
		writer.print(" name = \"" + getName() + "\" ");
		if (mTitle != null) {
			writer.print(" title = \"" + mTitle + "\" ");
		}
		if (mId != null) {
			writer.print(" id = \"" + mId + "\" ");
		}
		writer.println('>');
	}
	
	protected void closeTag(JspWriter writer) throws Exception {
		writer.println("</SELECT>");
	}
	
	/**
	 * A null value leaves out the value attribute, so a browser submits the option's text instead.
	 */
	protected void option(JspWriter writer, String value, String content, boolean selected)
		throws Exception {
		writer.print("<OPTION");
		if (selected) {
			writer.print(" selected");
		}
		if (value != null) {
			writer.print(" value = \"" + value + "\"");
		}
		writer.println(">" + content + "</OPTION>");
	}
	
	/**
	 * This only ever sets mIsRef to true; it is cleared in setProperty.
	 */
	protected void checkIsRef(String table, String property) throws Exception {
		if (mIsID) {
			return; // no need to do any checks
		}
		if (ObjectTagSupport.isLiteralProperty(table, property, pageContext)) {
			return;
		}
		mIsRef = true;
	}
	
	protected void writeList(String selected) 
			throws Exception {
		RuntimeEnvironment rtenv = getRuntimeEnvironment();
		Database db = rtenv.getDBConnection();
		CacheQuery query = new CacheQuery(db, createSQL(rtenv));
		ResultSet result = executeQuery(query);
		JspWriter writer = pageContext.getOut();
		// An empty result still renders a disabled SELECT with a single No Values! option.
		if (!result.next()) {
			openTag(writer, true);
			option(writer, null, "No Values!", false);
			closeTag(writer);
			return;
		}
		int count = 0;
		openTag(writer, false);
		do {
			String value = result.getString(1);
			String content = getOptionContent(result, value);
			// Preselects the row whose first column equals selected.
			boolean isSelected = ((selected != null) ? (selected.equals(value)) : (false));
			if (
				(count++ == 0) && (selected == null) && (mForceSelection)) {
				isSelected = true;
			}
			option(writer, value, content, isSelected);
		} while ((mMaxItems <= 0 || count <= mMaxItems) && result.next());
		result.close();
		if (mNone) {
			String none = "None";
			// None is selected when selected equals its label, which is also what the value-less
			// option submits.
			boolean isSelected = ((selected != null) ? (selected.equals(none)) : (false));		
			option(writer, null, none, isSelected);
		}
		closeTag(writer);
	}
	
	protected String getOptionContent(ResultSet result, String value) throws Exception {
		// Column 2 is the display field that createSQL adds for ID and reference properties; a
		// literal property shows its own value.
		return ((mIsID || mIsRef) ? (result.getString(2)) : (value));
	}
	
	protected ResultSet executeQuery(CacheQuery query) throws Exception {
		// The elapsed milliseconds are printed only when the debug level is above zero.
		long start = System.currentTimeMillis();		
		ResultSet result = query.execute();
		if (DBHelper.getDebugLevel(pageContext) > 0) {
			System.out.println("Execution time = " + (System.currentTimeMillis() - start));
		}
		return result;
	}
	
	/**
	 * Get parameter 'property'
	 * 
	 * @return property name
	 */
	public String getProperty() {
		return mProperty;
	}

	/**
	 * Set parameter 'property'
	 * 
	 * @param in property name
	 */
	public void setProperty(String in) {
		mProperty = in;
		// a pooled handler must not keep the previous property's kind
		mIsID = mProperty.equalsIgnoreCase("ID");
		// checkIsRef recomputes mIsRef on the next createSQL.
		mIsRef = false;
	}
     
     /**
      * returns parameter 'multiple'
      * 
      * @return multiple
      */
     public String getMultiple() {
     	return String.valueOf(mMultiple);
     }

     /**
      * Set parameter 'multiple'
      * 
      * @param in multiple true/false
      */
     public void setMultiple(String in) {
	     // Boolean.valueOf gives true only for true in any letter case; any other text, or null,
	     // gives false.
	     setMultiple(Boolean.valueOf(in).booleanValue());
 	}

     /**
      * Set parameter 'multiple'
      * 
      * @param in multiple true/false
      */
    public void setMultiple(boolean in) {
     	mMultiple = in;
     }
     
     /**
      * Get parameter 'size'
      * 
      * @return size
      */
     public String getSize() {
     	return String.valueOf(mSize);
	    }

     /**
      * Set parameter 'size'
      * 
      * @param in String representation of the size, as integer
      */
     public void setSize(String in) {
	     // Integer.parseInt throws NumberFormatException for text that is not a number.
	     setSize(Integer.parseInt(in));
 	}

     /**
      * Set parameter 'size'
      * 
      * @param in size
      */
    public void setSize(int in) {
     	mSize = in;
     }

     /**
      * Get parameter 'name'
      * 
      * @return name
      */
     public String getName() throws JspException {
     	String result = mName;
     	if (result == null) {
     		// The default combines getTable() and the property, e.g. Person.Owner, and serves both
     		// as the form field name and as the cache key.
     		result = super.getTable() + "." + getProperty();
     	}
     	return result;
	    }

     /**
      * Set parameter 'name'
      * 
      * @param in name
      */
     public void setName(String in) {
	     mName = in;
 	}

     /**
      * get parameter 'title'
      * 
      * @return title
      */
     public String getTitle() {
     	return mTitle;
	    }

     /**
      * Set parameter 'title'
      * 
      * @param in title
      */
     public void setTitle(String in) {
	     mTitle = in;
 	}
    
    /**
     * Get parameter 'id'
     * 
     * @return id
     */
    public String getId() {
    	return mId;
    }

	/**
     * Set parameter 'id'
     * 
     * @param in id
     */
    public void setId(String in) {
	     mId = in;
	}

	
     /**
      * Get parameter 'none'
      * 
      * @return none
      */
     public String getNone() {
     	return String.valueOf(mNone);
	    }

     /**
      * Set parameter 'none'
      * 
      * @param in none
      */
     public void setNone(String in) {
	     setNone(Boolean.valueOf(in).booleanValue());
 	}
 	
    /**
      * Set parameter 'none'
      * 
      * @param in none
      */
    public void setNone(boolean in) {
	     mNone = in;
 	}
 	
	/**
      * Get parameter 'forceselection'
      * 
      * @return forceselection
      */
     public String getForceselection() {
     	return String.valueOf(mForceSelection);
	    }
 	
    /**
      * Set parameter 'forceselection'
      * 
      * @param in forceselection
      */
    public void setForceselection(String in) {
	     // Only true in any letter case turns it on.
	     mForceSelection = Boolean.valueOf(in);
 	}
	
	/**
      * Get parameter 'condition'
      * 
      * @return condition
      */
     public String getCondition() {
     	return mCondition;
	    }
 	
    /**
      * Set parameter 'condition'
      * 
      * @param in condition
      */
    public void setCondition(String in) {
	     mCondition = in;
 	}
	
	/**
      * Get parameter 'extratables'
      * 
      * @return extratables
      */
     public String getExtratables() {
     	return mExtratables;
	    }
 	
    /**
      * Set parameter 'extratables'
      * 
      * @param in extratables
      */
    public void setExtratables(String in) {
	     mExtratables = in;
 	}
	
	public String getMaxitems() {
		return String.valueOf(mMaxItems);
	}
	
	public void setMaxitems(String in) {
		// Text that is not a number throws NumberFormatException.
		mMaxItems = Integer.parseInt(in);
	}
	
	public boolean isCachingEnabled() {
		return mIsCachingEnabled;
	}
}
