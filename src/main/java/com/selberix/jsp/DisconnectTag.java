package com.selberix.jsp;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag implementation for disconnecting from Cache database
 */
public class DisconnectTag extends TagSupport {
	/**
	 * Skips the tag body.
     * @return SKIP_BODY
	 */
	public int doStartTag() throws JspException {
		return SKIP_BODY;
	}

    /**
	 * Closes DB connection.
	 * <BR>
	 * @return EVAL_PAGE to continue processing current page
	 */
	public int doEndTag() throws JspException {
		try {
			// Removes the session's whole RuntimeEnvironment, not only the connection. Any failure
			// is rethrown as JspException carrying the cause.
			disconnect();
		} catch(Exception e) {
			throw new JspException("Exception while closing "
								+"connection: \n"+e.toString(), e);
		}
		return EVAL_PAGE;
    }

	public void disconnect() throws Exception {
        DBHelper.removeDBConnectionFromSession( pageContext);
	}
}
