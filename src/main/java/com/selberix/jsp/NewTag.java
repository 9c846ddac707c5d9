/*
 * Shows an edit form for a newly created object of the requested class rather than an existing
 * one. doEndTag fills classname and id from the request, and newObjectForm creates the object,
 * keeps it in the session and dumps it as HTML. The finally block then resets the per-request
 * state.
 */
package com.selberix.jsp;

import com.selberix.classes.Persistent;
import com.selberix.objects.CacheException;
import com.selberix.objects.ObjectDump;
import com.selberix.objects.reflect.CacheClass;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class NewTag extends DumpTag {
	String editURL;
	
	public NewTag() {
		super();
		// Defaults are edit mode on, saving off and view.jsp as the edit page.
		setEdit(true);
		setSave(false);
		editURL = "view.jsp";
	}
	
	public void setEditURL(String editURL) {
		this.editURL = editURL;
	}
	
    public int doEndTag()
    throws JspException {
    	try {
    		setAttributesFromRequest();
    		newObjectForm();
    	} catch (CacheException ex) {
    		JspWriter writer = pageContext.getOut();
    		try {
    			writer.println(ex.getMessage());
    		} catch (IOException ignored) {
    		}
    		// A CacheException is reported on the page instead of thrown, so the rest of the page
    		// still renders.
    		ex.printFullTrace(writer);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		throw new JspException("Exception dumping object", ex);
    	} finally {
    		// a pooled handler must not keep this request's class and id
    		releaseRequestAttributes();
    		// Also restores the constructor's edit and save defaults.
    		setEdit(true);
    		setSave(false);
    	}
    	return EVAL_PAGE;
    }
	
	private synchronized void newObjectForm()
		throws Exception {
		beingDumped = newObject();
		ObjectDump dump = new ObjectDump(beingDumped);
		HtmlDumper writer = new HtmlDumper();
		pageContext.getOut().println("<h2>Object Of Class: " + getClassname() + "</h2>");
		dump.dump(writer);
		writer.close();
	}
	
	/*
	 * Store new object under a unique name in session
	 */
	protected Persistent newObject() throws Exception {
		CacheClass cc = getCacheClass();
		// The session key is the class name plus the object reference, e.g. Foo.5, and the id
		// becomes session.Foo.5, which openObject later resolves through fromSession instead of
		// the database.
		Persistent model = (Persistent)cc.newInstance("");
		String key = cc.getName() + '.' + model.getOref();
		setId(SESSION_ID_PREFIX + key);
		DBHelper.storeInSession(pageContext, key, model);
		return model;
	}
	
	public String getEditURL() {
		// For example, class Foo with id session.Foo.5 gives
		// view.jsp?classname=Foo&id=session.Foo.5&edit=true&save=false, followed by the origin
		// reference when there is one.
		StringBuffer url = new StringBuffer(editURL); 
		url.append("?classname=");
		url.append(this.getClassname());
		url.append("&id=");
		url.append(this.getId());
		url.append("&edit=true");
		url.append("&save=false");
		String originRef = getOriginRef();
		if (originRef != null) {
			url.append("&");
			url.append(originRef);
		}	
		return url.toString();
	}
}
