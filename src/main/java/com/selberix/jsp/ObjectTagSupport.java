package com.selberix.jsp;

import com.selberix.classes.Persistent;
import com.selberix.classes.RegisteredObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheDescription;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheModifier;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**************************************************************/
/*                      ObjectTagSupport                      */
/*           Superclass for Object propertylist tags          */
/**************************************************************/
public class ObjectTagSupport extends TagSupport {
	/**
	 * An id starting with this prefix names an object stored in the session, not one in the
	 * database.
	 */
	protected static final String SESSION_ID_PREFIX = "session.";
	
	/**
	 * Looked up once from the first connection passed to checkPersistentClass(), then kept for all
	 * instances.
	 */
	protected static CacheClass PERSISTENT = null;
	
	private String mId;
	private String mClassName;
	
	public ObjectTagSupport() {
		super();
	}
	
	/**
	 * Get parameter 'id'.
	 * 
	 * @return Object id
	 */
	public String getId() {
		return mId;
	}

	/**
	 * Set parameter 'id'.
	 * 
	 * @param in Object id
	 */
	public void setId(String in) {
		mId = in;
	}

	/**
	 * Get parameter 'classname'
	 * 
	 * @return Class name
	 */
	public String getClassname() {
		return mClassName;
	}

	/**
	 * Set parameter 'classname'
	 * 
	 * @param in Class name
	 */
	public void setClassname(String in) {
		mClassName = in;
	}
	
	/**
	 * mId must be set first, for example by setAttributesFromRequest(). A null mId throws here.
	 */
	protected Persistent openObject() throws Exception {
		if (mId.startsWith(SESSION_ID_PREFIX)) {
			return fromSession();
		}
		return (Persistent) getCacheClass().openObject(new Id(mId));
	}
	
	protected Persistent fromSession() throws Exception {
		// Example: "session.Sample.Person.3" gives the session key "Sample.Person.3".
		String key = mId.substring(SESSION_ID_PREFIX.length());
		return (Persistent)DBHelper.retrieveFromSession(pageContext, key);
	}
	
	protected CacheClass getCacheClass() throws Exception {
		return getCacheClass(getClassname());
	}
	
	protected CacheClass getCacheClass(String className) throws Exception {
		return DBHelper.getRTEnvironment(pageContext).getDBConnection().getCacheClass(className);
	}
	
	/**
	 *  Extract classname and id from HttpRequest if they were not set from HTML elements
	 */
	protected void setAttributesFromRequest()
		throws JspException {
		// if attributes have not been set from HTML elements get them from request
		if (mClassName == null) {
			mClassName = DBHelper.getRequestParameter(pageContext, "classname");
		}
		//try to check id as <classname>.ID, there is some clutter possible if there is more than one view
		if (mId == null) {
			mId = DBHelper.getRequestParameter(pageContext, mClassName + ".ID");
		}
		if (mId == null) {
			mId = DBHelper.getRequestParameter(pageContext, mClassName + ".id");
		}
		// try to check id itself
		if (mId == null) {
			mId = DBHelper.getRequestParameter(pageContext, "id");
		}
		if (mId == null) {
			mId = DBHelper.getRequestParameter(pageContext, "ID");
		}
	}
	
	protected static void checkPersistentClass(Database dbConnection) throws CacheException {
		if (PERSISTENT == null) {
			PERSISTENT = dbConnection.getCacheClass(Persistent.getCacheClassName());
		}
	}
	
	/**
	 * Returns display name of the object.
	 * Display name presented in a following manner:
	 * 		1. If value of 'DisplayName', 'Name', 'name', 'Code','code', 'Description', 'description',
	 *			'Value', or 'value' field is not null, returns toString() of that value
	 * 		2. Otherwise, if the object is persistent and has an id, returns <class>[ID=<id>]
	 * 		3. Otherwise returns <class>[OREF=<object>].
	 */
	protected static String getDisplayName(RegisteredObject ro) throws CacheException {
		if (ro == null) return null;
		CacheClass cc = ro.getCacheClass();
		CacheField field = getDisplayNameField(cc);
		Object result = null;
		if (field != null) {
			result = field.get(ro);
		}
		if (result != null) return result.toString();
		if (ro instanceof Persistent) {
			result = ((Persistent)ro).getId();
		}
		if (result != null) return cc.getName() + "[ID=" + result.toString() + ']';
		else return cc.getName() + "[OREF=" + ro + ']';
	}
	
	protected static String getDisplayName(CacheClass cc) throws CacheException {
		CacheDescription field = getDisplayNameField(cc);
		// A class with no display field is listed by its ID column.
		if (field == null) return "ID";
		return field.getName();
	}
	
	protected static boolean isLiteralProperty(String fromTable, String fromProperty, PageContext context) throws JspException {
		// Table names with an underscore after the first character are treated as literal without
		// a class lookup.
		if (fromTable.indexOf('_') > 0) {
			// no need to look for extra fields
			return true;
		}
		Database db = DBHelper.getRTEnvironment(context).getDBConnection();
		try {
			CacheClass cc = db.getCacheClass(fromTable);
			CacheField field = cc.getField(fromProperty);
			//may happen for some unspecified reason
			if (field == null) return true; 
			if (CacheModifier.isLiteral(field.getModifiers())) return true;
			return false;
		} catch (CacheException ex) {
			throw new JspException("Can not determine property type" + fromProperty + " in table " + fromTable + ": " + ex.getMessage(), ex);
		}
	}
	
	/**
	 * Example: property Owner of type Person gives "Person.Name", or "Person.ID" when Person has
	 * no display field. An unknown property gives plain "ID", with no class prefix.
	 */
	protected static String getDisplayName(String fromTable, String fromProperty, PageContext context) throws JspException {
		Database db = DBHelper.getRTEnvironment(context).getDBConnection();
		try {
			CacheClass cc = db.getCacheClass(fromTable);
			CacheDescription field = cc.getField(fromProperty);
			if (field == null) return "ID";
			CacheClass fieldClass = field.getType();
			String displayField = getDisplayName(fieldClass);
			return fieldClass.getName() + '.' + displayField;
		} catch (CacheException ex) {
			throw new JspException("Can not determine display field for table " + fromTable + " and property " + fromProperty + ": " + ex.getMessage(), ex);
		}
	}
	
	protected static String getCrossTable(String fromTable, String fromProperty, PageContext context) throws JspException {
		Database db = DBHelper.getRTEnvironment(context).getDBConnection();
		try {
			CacheClass cc = db.getCacheClass(fromTable);
			CacheDescription field = cc.getField(fromProperty);
			// Null when the property is not a field of the class.
			if (field == null) return null;
			CacheClass fieldClass = field.getType();
			return fieldClass.getName();
		} catch (CacheException ex) {
			throw new JspException("Can not determine cross table for table " + fromTable + " and property " + fromProperty + ": " + ex.getMessage(), ex);
		}
	}

	
	protected static String getDisplayName(String table, PageContext context) throws JspException {
		Database db = DBHelper.getRTEnvironment(context).getDBConnection();
		try {
			CacheClass cc = db.getCacheClass(table);
			return getDisplayName(cc);
		} catch (CacheException ex) {
			throw new JspException("Can not determine display field for table " + table + ": " + ex.getMessage(), ex);
		}
	}
	
	/**
	 * The first field found in this order wins. The lower-case forms are tried only after their
	 * capitalised forms. Returns null when none exist.
	 */
	protected static CacheField getDisplayNameField(CacheClass cc) throws CacheException {
		CacheField result = cc.getField("DisplayName");
		if (result != null) return result;
		result = cc.getField("Name");
		if (result != null) return result;
		result = cc.getField("name");
		if (result != null) return result;
		result = cc.getField("Code");
		if (result != null) return result;
		result = cc.getField("code");
		if (result != null) return result;
		result = cc.getField("Description");
		if (result != null) return result;
		result = cc.getField("description");
		if (result != null) return result;
		result = cc.getField("Value");
		if (result != null) return result;
		result = cc.getField("value");
		return result;
	}
	
	protected boolean isPersistent(CacheClass cc) throws IOException {
		try {
			checkPersistentClass(DBHelper.getRTEnvironment(pageContext).getDBConnection());
			return PERSISTENT.isAssignableFrom(cc);
		} catch (Exception ex) {
			pageContext.getOut().println("ERROR: " + ex.getMessage());
			ex.printStackTrace(System.out);
			// On failure the class is treated as persistent after the error is printed to the
			// page.
			return true;
		}
	}
	
	/** True for a relative URL without host, or an absolute one on this page's scheme and host */
	protected boolean isLocalURL(String url) throws Exception {
		URI target;
		try {
			target = new URI(url);
		} catch (URISyntaxException e) {
			return false;
		}
		// A relative reference such as "//host/path" has an authority, so it is not local.
		if (!target.isAbsolute())
			return target.getRawAuthority() == null;
		URI own;
		try {
			own = new URI(DBHelper.getURL(pageContext));
		} catch (URISyntaxException e) {
			return false;
		}
		// The authority includes the port, so the same host on another port is not local. Scheme
		// and authority are compared without regard to case.
		return own.getScheme() != null && own.getRawAuthority() != null
				&& own.getScheme().equalsIgnoreCase(target.getScheme())
				&& own.getRawAuthority().equalsIgnoreCase(String.valueOf(target.getRawAuthority()));
	}

	/**
	 * Clears the id and class name so that setAttributesFromRequest() reads them again on the next
	 * request.
	 */
	public void releaseRequestAttributes() {
		mId = null;
		mClassName = null;
	}
}
