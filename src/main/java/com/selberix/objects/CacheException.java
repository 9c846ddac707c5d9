/*
 * Defines an exception that carries an integer error code and an optional cause. When Logger
 * debugging is on, each constructor logs the message, except the two-argument one when silent is
 * true. getMessage adds the cause's text, and printFullTrace prints the cause chain before this
 * exception's own trace.
 */
package com.selberix.objects;

/**
    this is the class which represents the superclass for all exception
    which could be thrown by InterSystems classes
*/

public class CacheException extends Exception implements java.io.Serializable {

	/**	@serial error code.
	*/
	protected int    m_code = 0;

	/**
	 * Held here rather than passed to the superclass, so getMessage and printFullTrace read this
	 * field.
	 */
	protected Throwable mCause;

    public CacheException() {
		if (Logger.debugOn())
            Logger.out.println("ERROR: Exception occured. No information available ");
		m_code = 0;
    }
// silent suppresses the debug log message for expected conditions
    public CacheException(String string, boolean silent ) {
        super(string);
		if (!silent && Logger.debugOn())
        Logger.out.println("ERROR: Exception occured: " + string ); 
        m_code = 0;
    }
    
    public CacheException(String string ) {
        super(string);
        if (Logger.debugOn()) Logger.out.println("ERROR: Exception occured: " + string ); 
        m_code = 0;
    }

    public CacheException(String string, int code ) {
        super(string);
        if (Logger.debugOn()) Logger.out.println("ERROR: Exception occured: " + string ); 
        m_code = code;
    }

    public CacheException(String string, int code, Throwable cause ) {
      super(string);
      if (Logger.debugOn()) 
      	Logger.out.println("ERROR: Exception occured: " + string ); 
      m_code = code;
      mCause = cause;
    }
    
		public CacheException(Throwable cause ) {
      if (Logger.debugOn())
      	Logger.out.println("ERROR: Exception occured: " + cause.getMessage() ); 
      mCause = cause;      	
    }

    public CacheException(Throwable cause, String string ) {
      super(string);
      if (Logger.debugOn())
      	Logger.out.println("ERROR: Exception occured: " + string ); 
      mCause = cause;      	
    }
			
    public int getCode() {
			return m_code;
    }
    
    /**
     * With message "x" and an IOException cause whose message is "y", this returns "x caused by:
     * java.io.IOException: y".
     */
    public String getMessage(){
    	String msg = super.getMessage(); 
    	if(mCause != null) 
    		 msg += " caused by: " + mCause.toString();
    		
    	return msg;
    }
	
  public void printFullTrace(java.io.OutputStream s) {
  	 printFullTrace(new java.io.PrintWriter(s, true));
  }

  public void printFullTrace(java.io.Writer s) {
  	// Reuses a PrintWriter as given, so the nested calls all write through one writer; any other
  	// Writer is wrapped with autoflush.
  	java.io.PrintWriter pw = (s instanceof java.io.PrintWriter) ? ( java.io.PrintWriter) s : new java.io.PrintWriter(s,true);
  	
  	// Nested CacheException causes recurse, so the deepest cause prints first and the outermost
  	// exception prints last.
  	if(mCause != null){
  	  if(mCause instanceof CacheException) {
  	  	 ((CacheException) mCause).printFullTrace(pw);
  	  }
  	  else {
  	  	mCause.printStackTrace(pw);	
  	  }
  	}
  	
  	this.printStackTrace(pw);
  }
}
