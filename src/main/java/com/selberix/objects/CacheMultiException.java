package com.selberix.objects;

/**
	This subclass of CacheException can contain several other exceptions thrown
	before throwing current CacheMultiException. This is typically used in 
	processing lists of arguments, where every arg can throw an exception
	and every such exception has to be saved.
 */
 
public class CacheMultiException extends com.selberix.objects.CacheException {

	/**
	 * Null until the first add; getMessage and printFullTrace then skip the list part.
	 */
	private java.util.List mExceptions = null;
 
	public CacheMultiException(String msg) {
		 super(msg);
	}

	public CacheMultiException(String msg, int code, Throwable cause) {
		 super(msg, code, cause);
	}

	/**
	 * The given list is kept, not copied, so add appends to the caller's list.
	 */
	public CacheMultiException(String msg, java.util.List exception) {
		 super(msg);
		 mExceptions = exception;
	}

	public void add(Throwable exception) {
		if(mExceptions == null) { 
			mExceptions = new java.util.Vector();
		}
		mExceptions.add(exception);
	}
	
	public String getMessage() {
		String msg = super.getMessage();
		if(mExceptions == null) {
			return msg;
		}
		// Each entry's toString is appended in brackets, in list order.
		String info = msg + " Underlying exceptions: ";
		for(java.util.Iterator iter = mExceptions.iterator(); iter.hasNext();) {
			 info += "[" + iter.next().toString() + "] ";
		}
		
		return info;
	}
	
	public void printFullTrace(java.io.Writer s) {
  	super.printFullTrace(s);
  	java.io.PrintWriter pw = (s instanceof java.io.PrintWriter) ? ( java.io.PrintWriter) s : new java.io.PrintWriter(s);

  	if(mExceptions == null) return;
	
  	pw.println("Underlying exceptions: ");
  	for(java.util.Iterator iter = mExceptions.iterator(); iter.hasNext();) {
  		// A non-Throwable entry fails the cast and prints a marker instead of ending the loop.
  		try {
  			Object next = iter.next();
	  		if(next instanceof CacheException) {
	  			((CacheException) next).printFullTrace(pw);
	  		}
	  		else {
	  			((Throwable) next).printStackTrace(pw);	
	  		}
	  	}
	  	catch(ClassCastException cex){
	  		pw.println("<not an exception!!!>");
	  	}
  	}		 
	}
}
