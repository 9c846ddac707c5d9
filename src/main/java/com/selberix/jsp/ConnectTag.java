package com.selberix.jsp;

import com.selberix.cache.CacheClassLoader;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.Database;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/** 
 * Custom JSP Tag for establishing connection to Cache
 * @see javax.servlet.jsp.tagext.Tag
 * @see javax.servlet.jsp.tagext.TagData
 * @see javax.servlet.jsp.tagext.TagSupport
 * @see javax.servlet.jsp.tagext.BodyTagSupport
 * 
 * allowed attributes:{user, password, namespace [,port, host, scratchdir, classdir, autoload] }
*/
public class ConnectTag extends TagSupport  {

	/**
	 * Held per tag instance. It is cleared at each doStartTag so a reused handler starts from the
	 * session's connection.
	 */
	private Database mDB = null;     // shared connection
	
	// properties
	private String mUser;
	private String mPassword;
	private String mNamespace;
	private int	    mPort = 1972;
	private String mHost = "localhost";
	private boolean mUseCustomClassLoader = true;
    private String mScratchDir = null;
    private String mClassDir = null;
	
	public ConnectTag()
	{
		mDB = null;
		
	}
	/**
     * Retrieve connection from the session or create a new one
     */
    public int doStartTag() throws JspException
    {
        mDB = null;            // a pooled handler must not keep another session's connection
        retrieveConnector();   // retrieve connector from session if exists
        return SKIP_BODY;
    }
    
	/**
	 * Generate new connection
	 * 
	 * return EVAL_PAGE and store connection into the session
	 */
	public int doEndTag() throws JspException
	{
	    try {
	        ifConnect();           //  requested connection object from scope
	    } catch (Exception e) {
	        throw new JspException ("Exception during connection: \n"+e.toString(), e);
	    }
        // store to scope
	    storeConnector();

	    return EVAL_PAGE;
	}
	/** If connection is not established - creates connection */
	public void ifConnect() throws Exception
	{
		// Covers the case where retrieveConnector returned early on a null pageContext and left
		// mDB unset.
		if (mDB == null) reConnect();  
	}
	/** Getting connection to the Cache */
	public void reConnect() throws Exception
	{
		mDB = CacheDatabase.getDatabase(getURL(), getUser(), getPassword());
		// With autoload on and no classdir or scratchdir set, the default directories read
		// pageContext. That requires pageContext to be set.
		if (mUseCustomClassLoader)
		{
			CacheClassLoader loader = new CacheClassLoader(getClass().getClassLoader(), getClassdir(), getScratchdir(), mDB);
			mDB.setClassLoader(loader);
		}
	}
    protected void storeConnector () throws JspException
    {
        // Runs after every tag, so a connection taken from the session is written back to it as
        // well.
        DBHelper.setDBConnectionInSession(pageContext, mDB);
    }
    protected void retrieveConnector() throws JspException
    {
        if (mDB != null) return;      // do nothing - connector is already created
        
        if (pageContext == null)  // somebody forget to call setpage method!  
        {   
            if (DBHelper.getDefaultDebugLevel() > 0) 
                System.out.println("Can not create connector: Page context is null");
            return;
        }
        mDB = DBHelper.getDBConnectionFromSession(pageContext); // retrieve connector from the session   
        // no connector in session - try to reconnect
        if (mDB == null) {
            try {
                // Reached only when the session holds no connection. A failure is printed and
                // rethrown as JspException.
                reConnect();
            }catch(Exception e) { 
                e.printStackTrace();
                throw new JspException(e);
            }
        }
    }
	
	//----------------------------------------------- PROPERTY methods ----------------------
	private static final String PROTOCOL = "jdbc:Cache";
	public String getURL()
	{
		return PROTOCOL+"://"+mHost+':'+mPort+'/'+mNamespace;
	}
	
	/**
	 * Get UserName of Cache account.
	 */
	public String getUser() { return mUser;}
	/**
	 * set UserName used for connection to Cache. 
	 * <pre>
	 * @ attributes: user
	 */
	public void setUser(String val) {mUser = val;}
	
	/**
	 * Get user password used for connection to the Cache. 
	 */
	public String getPassword() { return mPassword;}
	/**
	 * Set user password used for connection to Cache. 
	 * <pre>
	 * @ attributes: password
	 */
	public void setPassword(String val) {mPassword = val;}
	
	
	/**
	 * Get Cache namespace name. 
	 */
	public String getNamespace() { return mNamespace;}
	/**
	 * set namespace of Cache server used connection to Cache. 
	 * <pre>
	 * @ attributes: namespace
	 */
	public void setNamespace(String val) {mNamespace = val;}
	
	/**
	 * Get connection port on the Cache server. 
	 */
	public String getPort() { return String.valueOf(mPort);}
	/**
	 * set connection port on the Cache server. Default: 1972. 
	 * <pre>
	 * @ attributes: port
	 */
	public void setPort(String val) {mPort = Integer.parseInt(val);}
	
	/**
	 * Get Cache Server Name. 
	 */
	public String getHost() { return mHost;}
	/**
	 * set Cache Server Name. Default: "localhost". 
	 * <pre>
	 * @ attributes: host
	 */
	public void setHost(String val) {mHost = val;}

	/**
	 * Get state of automatic class loading flag
	 */
	public String getAutoload() { return String.valueOf(mUseCustomClassLoader);}
	/**
	 * Set flag value for using automatical loading of classes from Cache. Default: "true". 
	 * <pre>
	 * @ attributes: autoload
	 */
	public void setAutoload(String val) {mUseCustomClassLoader = Boolean.valueOf(val).booleanValue();}

	/**
	 * Get Scratch directory used for automatic compiling generated classes. 
	 */
	public String getScratchdir() {
	    if (mScratchDir !=  null) return mScratchDir;
	    
		// Example: a context real path "/srv/app" gives "/srv/app/WEB-INF/src".
		return getWebInfDir()+File.separator+"src";
	}
	/**
	 * set directory for generating classes. Default: WEB-INF/src 
	 * <pre>
	 * @ attributes: scratchdir
	 */
	public void setScratchdir(String val) {mScratchDir = val;}

    /**
     * Get class directory used for storing generated classes. 
     */
    public String getClassdir() {
        if (mClassDir !=  null) return mClassDir;

        return getWebInfDir()+File.separator+"classes";
    }
    /**
     * set directory for generated class. Default: WEB-INF/classes 
     * <pre>
     * @ attributes: classdir
     */
    public void setClassdir(String val) {mClassDir = val;}
    
    private String getWebInfDir()
    {
        ((HttpServletRequest)pageContext.getRequest()).getContextPath();
        // getRealPath returns null when the context cannot be mapped to a filesystem path. The
        // result then starts with "null".
        String dir = pageContext.getServletContext().getRealPath("");
        return dir+File.separator+"WEB-INF";        
    }
}
