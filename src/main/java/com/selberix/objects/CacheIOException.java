package com.selberix.objects;

/**
	this class is overrided IOException class designed to present CacheException
	inside the set of standard IO exceptions  generated on using IO stream/readers 	
	[Input/Output]
*/

public class CacheIOException extends java.io.IOException {
  CacheException mCx;
  
  public CacheIOException(CacheException cx){
    // The message carries the wrapped class name and message, because only a message string is
    // passed to IOException.
    super("IOException due to " + cx.getClass().getName() + ": " + cx.getMessage());
    mCx = cx;
  }


  public void printFullTrace(java.io.OutputStream s) {
         mCx.printFullTrace(s);
    }

  public void printFullTrace(java.io.Writer s) {
         mCx.printFullTrace(s);
    }  
    
  /**
   * Every trace method delegates to the wrapped exception, so this wrapper's own stack does not
   * appear.
   */
  public void printStackTrace(java.io.PrintStream s) {
         mCx.printStackTrace(s);
  }
    
  public void printStackTrace() {
    	 mCx.printStackTrace();
  }
    
  public void printStackTrace(java.io.PrintWriter s) {
    	 mCx.printStackTrace(s);
   }      
}
