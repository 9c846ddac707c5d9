package com.selberix.objects;

/**	
	*	this class wraps generic CacheException from lower level (JDBC
	*	in our case) which can be thrown from inside such methods of 
	*	<code>CacheCollection</code> as iterator's hasNext() or next()
	*	and has to be unwrapped before showing to the Cache server
*/
public class CacheCollectionException extends RuntimeException implements java.io.Serializable {
  
  /**
   * Every message and trace method delegates to this, so it must not be null.
   */
  CacheException mSource;
  
  public CacheCollectionException(CacheException source) {
    mSource = source;
  }
  
  /**
   * Package-private so code in this package can unwrap the original CacheException.
   */
  CacheException getCacheCause() {
         return mSource;
     }
  
  public String getMessage(){
    return mSource.getMessage();
  }
  
   /**
    * Prints the wrapped exception's full chain instead of this wrapper's own stack.
    */
   public void printStackTrace(java.io.PrintWriter s) {
    	 mSource.printFullTrace(s);
    }

    public void printStackTrace(java.io.PrintStream s) {
         mSource.printFullTrace(s);
    }

    public void printFullTrace(java.io.OutputStream s) {
         mSource.printFullTrace(s);
    }

    public void printFullTrace(java.io.Writer s) {
         mSource.printFullTrace(s);
    }  
}
