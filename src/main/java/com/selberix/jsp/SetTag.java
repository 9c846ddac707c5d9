/*
 * Handles a JSP tag that, when its end tag is reached, gets the field, oref and class from tag
 * attributes or request parameters. It then changes either one field of an object or the contents
 * of a List or Map kept in the session. A text value becomes an object in one of two ways: an SQL
 * query finds a row ID and that object is opened, or a session entry is fetched by the key after a
 * "session." prefix. After the change the object is saved unless the save parameter says
 * otherwise, a status heading and a Continue link are written to the page, and all per-request
 * fields are reset in a finally block.
 */
package com.selberix.jsp;

import com.selberix.classes.ObjectHandle;
import com.selberix.classes.Persistent;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheModifier;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * This class sets a field in a specified oref, or adds to or deletes from a
 * collection stored in the session, and then saves the object unless the
 * <code>save</code> request parameter is false.
 * <p>
 * Attributes (taken from the request if not specified):<br>
 * <li>field - name of the field to set.
 * <li>orefclass - Class name for the oref to be modified.
 * <li>oref   - Oref to modify, or <code>session.name</code> for an object
 * or collection stored in the session.<br>
 * Request parameters:<br>
 * <li>action - {set | add | delete}, <code>set</code> by default.<br>
 * <li>value  - value to add/delete
 * <li>key    - key to use in the <code>Map</code> during
 * <code>add</code>.  If not specified, or empty, nothing is added.
 * <li>elementtype - <code>persistent</code> or <code>serial</code> if the
 * value represents a persistent object or a session variable.
 * <li>save   - whether to save the object afterwards.
 * <li>url    - link to continue with.
 */
public class SetTag extends ObjectTagSupport {
	/**
	 * Name of the field to change; when null, doEndTag reads it from the "field" request
	 * parameter.
	 */
	private String mPropName;
    /**
     * Either a numeric oref or "session." followed by the session key of an object handle or a
     * collection.
     */
    private String mOref;
    private String mOrefclass;
	/**
	 * One of set, add or delete; it defaults to set and is replaced by any non-null "action"
	 * request parameter.
	 */
	private String mAction;
	
	public SetTag() {
        setSetTagInitialState();
	}
    
    /**
     * Sets this bean back to its initial state.
     */
    public void releaseRequestAttributes() {
        setSetTagInitialState();
        super.releaseRequestAttributes();
    }
    
	/**
	 * Resets the four attributes. It runs from the constructor and after every doEndTag, so values
	 * from one request do not carry into the next use of a reused handler.
	 */
	private final void setSetTagInitialState() {
        mAction = "set";
		mPropName = null;
        mOref = null;
        mOrefclass = null;
	}

	public String getField() {
		return mPropName;
	}

	public void setField(String value) {
		mPropName = value;
	}
    
    public String getOref() {
        return mOref;
    }

    public void setOref(String mOref) {
        this.mOref = mOref;
    }

    public String getOrefclass() {
		return mOrefclass;
	}

	public void setOrefclass(String value) {
		mOrefclass = value;
	}

	/**
	 * The tag body is never evaluated; all the work happens in doEndTag.
	 */
	public int doStartTag() throws JspException {
		return SKIP_BODY;
	}

	/**
	 * Tag attributes take priority, because request parameters only fill fields that are still
	 * null. Any exception is printed and rethrown as a JspException naming the field, and the
	 * state is reset whether or not the request fails.
	 */
	public int doEndTag() throws JspException {
        try {
        		// get all attributes in the session
        		setAttributesFromRequest();
    			// look in requerst if not specified
        		if (mPropName == null) {
		            mPropName = DBHelper.getRequestParameter(pageContext, "field");
        		}
        		if (mOref == null) {
		            mOref = DBHelper.getRequestParameter(pageContext, "oref");
        		}
        		if (mOrefclass == null) {
		            mOrefclass = DBHelper.getRequestParameter(pageContext, "orefclass");
        		}
            String action = DBHelper.getRequestParameter(pageContext, "action");
            if (action != null) {
                mAction = action;
            }
            // find out what are we modifying - array or a property
            editProperty();            
        } catch (Exception e) {
            e.printStackTrace();
            throw new JspException(
                "Exception setting field " + mPropName + ": " + e.getMessage(),
                e);
        } finally {
            this.releaseRequestAttributes();
        }
		return EVAL_PAGE;
	}
    
    /**
     * An action runs only when an oref is known, and set also needs a field name, so set without a
     * field falls through to the message branch. The object is saved even when nothing changed
     * unless save is given and is not "true"; Boolean.valueOf ignores case, so "TRUE" saves and
     * "no" does not.
     */
    private void editProperty() throws Exception {
        JspWriter out = pageContext.getOut();
        boolean modified = false;
        if (mOref != null) {
	        	if (mPropName != null && mAction.equals("set")) {
	                setPropertyValue();
	                modified = true;
	        } else if (mAction.equals("add")) {
	                modified = addToCollection();
	        } else if (mAction.equals("delete")) {
	                modified = deleteFromCollection();
	        } else {
	                System.out.println("No action specified");
	        }
        }
        // now check whether we need to save it
        String save = DBHelper.getRequestParameter(pageContext, "save");
        boolean saved = false;
        if (save == null || Boolean.valueOf(save).booleanValue()) {
            saveObject();
            saved = true;
        }
        // record changes;
        if (modified) {
            // saveObject has already stored the saved object's id through setId, so the heading
            // shows that id.
            out.print(
                "<h2> Object "
                    + getClassname()
                    + '[' + getId() + ']'
                    + " updated ");
            if (saved) {
                out.println("and saved</h2>");
            } else {
                out.println("but NOT saved</h2>");
            }
        } else {
            if (saved) {
                out.println(
                    "Object "
                        + getClassname()
                        + '[' + getId() + ']'
                        + " saved</h2>");
            } else {
                out.println("Nothing has been done!</h2>");
            }
        }
        // get a URL to go back and display modified object
        String referer = String.valueOf(DBHelper.getRequestParameter(pageContext, "url"));
        out.println("<a href=\"" + DumpTag.escapeHtml(isLocalURL(referer) ? referer : "#") + "\">Continue</a>");
    }

    /**
     * Expects mOref to be "session.<key>" naming a List or Map in the session; the prefix is
     * removed by its length and not checked. The value parameter is kept as text, resolved to a
     * persistent object, or, when elementtype is serial, replaced by another session entry.
     * Returns whether the collection changed.
     */
    private boolean addToCollection() throws Exception {
        String serialId = mOref.substring(("session.").length());
        Object col = DBHelper.retrieveFromSession(pageContext, serialId);
        Object value = DBHelper.getRequestParameter(pageContext, "value");
        String valType =
            DBHelper.getRequestParameter(pageContext, "elementtype");
        if ("persistent".equals(valType)) {
            RuntimeEnvironment env = DBHelper.getRTEnvironment(pageContext);
            Database db = env.getDBConnection();
            value = getObjectValue(db, (String) value);
        } else if ("serial".equals(valType)) {
            String key = ((String) value).substring(("session.").length());
            value = DBHelper.retrieveFromSession(pageContext, key);
        }
        if (col instanceof List) {
            return ((List) col).add(value);
        } else if (col instanceof Map) {
            Map map = (Map) col;
            String key = DBHelper.getRequestParameter(pageContext, "key");
            // A Map entry needs a non-empty key; without one a message is printed and nothing is
            // added.
            if (key == null || key.length() <= 0) {
                pageContext.getOut().println("<b>Can not add an element to array without key</b><br>");
                return false;
            }
            // The change is judged from the previous mapping. Putting "x" over "x" gives false,
            // "y" over "x" or over no entry gives true, and null counts as a change only if
            // something was mapped before.
            Object prev = map.put(key, value);
            if (value == null) {
                return (prev != null);
            } else {
            	return !value.equals(prev);
            }
        } else {
            // Any other type stored under the key stops the request with a JspException.
            throw new JspException(
                "Invalid collection type: " + col.getClass().getName());
        }
    }
    
    /**
     * Looks up the field by name in the class named by mOrefclass. The new value is read from a
     * request parameter named after the field, not from "value". An unknown field or a missing
     * value is reported on the page, and the method returns without setting anything.
     */
    private void setPropertyValue() throws Exception {
        JspWriter out = pageContext.getOut();
        RuntimeEnvironment env = DBHelper.getRTEnvironment(pageContext);
        Database db = env.getDBConnection();
        CacheClass cc = db.getCacheClass(mOrefclass);
        CacheField cf = cc.getField(mPropName);
        if (cf == null) {
            out.println(
                "<h2> ERROR: No such field "
                    + DumpTag.escapeHtml(mPropName)
                    + " in class "
                    + getClassname()
                    + "</h2>");
            return;
        }
        String value = DBHelper.getRequestParameter(pageContext, mPropName);
        if (value == null) {
            out.println(
                "<h2> ERROR: Value for field "
                    + mPropName
                    + " is not defined</h2>");
            return;
        }
        // Get the oref to set field to
        int oref;
        // A "session." oref names an ObjectHandle whose oref is used. Otherwise the text must
        // parse as an int, and a non-number throws NumberFormatException.
        if (mOref.startsWith("session.")) {
            String serialId = mOref.substring(("session.").length());
            ObjectHandle handle =
                (ObjectHandle) DBHelper.retrieveFromSession(
                    pageContext,
                    serialId);
            oref = handle.getOref();
        } else {
            oref = Integer.parseInt(mOref);
        }
        // Literal fields take the text as it is. Fields of a persistent type get the object found
        // by getObjectValue, and any other field expects "session.<key>" and takes that session
        // entry.
        if (CacheModifier.isLiteral(cf.getModifiers())) {
            cf.set(oref, value);
        } else if (isPersistent(cf.getType())) {
            cf.set(oref, getObjectValue(db, value));
        } else {
            String key = value.substring(("session.").length());
            cf.set(oref, DBHelper.retrieveFromSession(pageContext, key));
        }
    }
    
    /**
     * As in addToCollection, mOref names a session collection. For a List the value, resolved
     * first when elementtype is persistent, is removed by equals. For a Map the value parameter
     * itself is the key and elementtype is ignored. Returns whether something was removed.
     */
    private boolean deleteFromCollection() throws Exception {
        String serialId = mOref.substring(("session.").length());
        Object col = DBHelper.retrieveFromSession(pageContext, serialId);
        Object value = DBHelper.getRequestParameter(pageContext, "value");
        System.out.println("Deleting " + value + " from " + col);
        String valType = DBHelper.getRequestParameter(pageContext, "elementtype");
        if (col instanceof List) {
            if ("persistent".equals(valType)) {
                RuntimeEnvironment env = DBHelper.getRTEnvironment(pageContext);
                Database db = env.getDBConnection();
                value = getObjectValue(db, (String) value);
            }
            return ((List) col).remove(value);
        } else if (col instanceof Map) {
            Map map = (Map)col;
            String key = DBHelper.getRequestParameter(pageContext, "value");
            return map.remove(key) != null;
        } else {
            throw new JspException(
                    "Invalid collection type: " + col.getClass().getName());
        }
    }

	/**
	 * Turns a text value into an object of the class named by the tablename parameter. When
	 * columnname is exactly "ID" the text is the ID. Otherwise the column is checked with
	 * validateProperty before it goes into the SQL, the text is bound as a parameter, and the
	 * first matching row's ID is used; with no match the method returns null.
	 */
	private Object getObjectValue(Database db, String name)
		throws Exception {
        String table = DBHelper.getRequestParameter(pageContext, "tablename");
        String column = DBHelper.getRequestParameter(pageContext, "columnname");
        String id = null;
        if (column.equals("ID")) {
            id = name;
        } else {
            RuntimeEnvironment env = DBHelper.getRTEnvironment(pageContext);
            if (!env.validateProperty(table, column)) {
                throw new JspException(
                    "Invalid column " + column + " for table " + table);
            }
            String field = column;
            // Strips a table-qualified prefix. With table "Shop.Item" and column "Shop.Item.Name",
            // removing the table leaves ".Name", and cutting through the first dot leaves "Name".
            if (field.startsWith(table)) {
                field = field.substring(table.length());
                field = field.substring(field.indexOf('.') + 1);
            }
            String sql =
                "SELECT ID FROM "
                    + table
                    + " WHERE "
                    + field
                    + "=?";
            System.out.println("SQL: " + sql);
            // Nested finally blocks close the result set and the statement, including on the early
            // null return when no row matches.
            PreparedStatement statement = db.prepareStatement(sql);
            try {
                statement.setString(1, name);
                
                ResultSet rs = statement.executeQuery();
                try {
                    if (rs.next()) {
                        id = rs.getString(1);
                    } else {
                        return null;
                    }
                } finally {
                    rs.close();
                }
            } finally {
                statement.close();
            }
        }
        // here we have the ID of the object to set
		CacheClass cls = db.getCacheClass(table);
		Object o = cls.openObject(new Id(id));
        System.out.println("Found object: " + name + " -> ID[" + id + "]: " + o);
        return o;
	}
    
    /**
     * Opens the object the tag refers to through the superclass, saves it, and stores its id back
     * for the status heading.
     */
    private void saveObject() throws Exception {
        Persistent p = openObject();
        p.save();
        setId(p.getId().toString());
    }
}
