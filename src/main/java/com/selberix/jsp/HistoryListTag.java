package com.selberix.jsp;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag implementation for listing known History frames.
 */
public class HistoryListTag extends TagSupport {
	private String mTable;

    public HistoryListTag() {}
    
	/**
	 * Handles tag start. The tag body is skipped.
     * @return SKIP_BODY
	 */
	public int doStartTag() throws JspException {
		return SKIP_BODY;
	}

	/**
	 * Outputs results as history pages
	 * @return EVAL_PAGE to continue processing current page
	 */
	public int doEndTag() throws JspException {
		try {
			listFrames();
		} catch (Exception e) {
			throw new JspException(
				"Exception processing history for " + getTable() + ":"
					+ " \n" + e.toString(), e);
		}

		return EVAL_PAGE; // continue page
	}

	private void listFrames() throws Exception {
		JspWriter out = pageContext.getOut();

		RuntimeEnvironment rtEnv = DBHelper.getRTEnvironment(pageContext);
        int maxCtr = rtEnv.getMaxHistoryFrame();

        String getIn = DBHelper.getURI(pageContext);
        // Each link is this page's URI with "?history=" followed by the frame id.
        String reqQry = getIn+ '?'+DBHelper.HISTORY_PARAMETER+"=";

        int dc = rtEnv.getTableCount(getTable());

        // Frame 0 is always listed and shows the table's total row count, not a frame count.
        out.println("<a href=\""+reqQry+"0\">All records: ["+dc+"]</a>");        

        // Frames run from 1 to the maximum id. A frame that cannot be fetched is silently left
        // out, so the list may have gaps.
        for(int i=1; i<=maxCtr; i++) {

            try {
                HistoryFrame hf = rtEnv.getHistoryFrame(i);
                int c = hf.getCount();
                out.println("<a href=\""+reqQry+i+"\">"+i+": ["+c+"]</a>");
            } catch(Exception e) {
            }
        }
	}

	/*
	 * Returns primary table, to which List is applied
	 */
	public String getTable() {
		return mTable;
	}

	public void setTable(String table) {
		mTable = table;
	}
}
