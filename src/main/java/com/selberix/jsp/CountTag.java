/*
 * A JSP tag that prints a single number, the record count, to the page. doStartTag skips the body
 * and doEndTag writes the count. The count comes from the current history frame when the history
 * attribute is set and a frame is active; otherwise it is the row count of the configured table.
 */
package com.selberix.jsp;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * general attributes: table, history
 * <pre>
 * <cp:count table={table name}/>
 * </pre> 
 */
public class CountTag extends TableSupportTag 
{
    public int doStartTag() throws JspException
    {
        // The body is never evaluated; all output happens in doEndTag.
        return SKIP_BODY;
    }

    /**
     * generate body of tag
     */
    public int doEndTag() throws JspException
    {
        try {
              JspWriter out = pageContext.getOut();
              out.print(count());
        } catch (Exception e) {
            // Any failure, from the writer or the runtime environment, is rethrown as a
            // JspException that names the table and keeps the cause.
            throw new JspException ("Exception counting element of "+getTable()+": \n"+e.toString(), e);
        }

        return EVAL_PAGE;
    }
    // -------------------------------------------------------------------------
    private int count() throws Exception
    {
    	 boolean history = getUseHistoryAsBoolean();
    	 RuntimeEnvironment env = DBHelper.getRTEnvironment(pageContext);
    	 
         if (history)
         {
				int  historyframe = env.getHistoryFrame(pageContext);
				// Only a positive frame number selects the history count. For example, with
				// history on but a frame of 0, control falls through to the table count below.
				if (historyframe > 0)
				{
					return env.getHistoryFrame(historyframe).getCount();
				}
         }
		return env.getTableCount(getTable());
    }
    
}
