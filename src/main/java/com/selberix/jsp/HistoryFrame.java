package com.selberix.jsp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * Object to record details of one history step, recording a query
 * performed with corresponding number of rows fetched.
 * HistoryFrames are linked in a tree mirroring history of query
 * narrowing/widening, named views shown to user and what views they
 * were derived from. New query leads to new frames addition if
 * it was derived as narrowing any of existing frames.
 * In general, a frame may have several children frames. A frame
 * always has a parent frame, except frame with id 0.
 */
public class HistoryFrame extends HashMap {
	private int mID;
    private Map mCache;
    private String mViewName;
    private HistoryFrame mParent;
    private List mChildren;
	/**
	 * -1 means no count has been recorded yet; listings show it as is.
	 */
	private int mCount = -1;
    
    /**
     * Constructs HistoryFrame with given id and view name.
     * Parent frame is specified explicitly.
     * New frame is automatically added to children list of parent frame.
     * All frames except frame with id 0 must be explicitly linked to existing parent frame.
     * @param id
     * @param viewName
     * @param parent parent HistoryFrame
     * @throws JspException if new frame id is non-0 and parent is null.
     */
	public HistoryFrame(int id, String viewName, HistoryFrame parent) throws JspException {
        // Only frame 0 may be a root; every other frame must hang under an existing parent.
        if(parent==null && id!=0)
            throw new JspException("History frame with non-0 id must have parent");
		mID = id;
        mViewName = viewName;
        mParent = parent;
        // The parent's list holds this frame before its constructor finishes.
        if(parent!=null)
            parent.addChild(this);
        mChildren = new ArrayList();
	}

    public String getViewName() {
        return mViewName;
    }
    
	public int getId() {
		return mID;
	}

	protected void setCount(int count) {
		mCount = count;
	}
	
	public int getCount() {
		return mCount;
	}

	public HistoryFrame getParent() {
		return mParent;
	}

    /**
     * Returns the live list, so changes through it change the tree.
     */
    public List getChildren() {
        return mChildren;
    }

	protected void addChild(HistoryFrame child) {
		mChildren.add(child);
	}
}
