package com.selberix.objects;

import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.classes.RegisteredObject;

public class ObjectFactory extends JBindDatabase implements java.io.Serializable
{
  public ObjectFactory(String URL) throws CacheException
  {
    // Port 0 and the null arguments are ignored by the full constructor.
    this(URL,null,null,0,null,false);
  }

  public ObjectFactory(String host, int port) throws CacheException
  {
    this(host,null,null,port,null,false);
  }
        
  /**
   * The port number, namespace name and flag are not used; the connection
   * is always opened with port -1.
   */
  public ObjectFactory(String URL,String UID,String Password,
      int portNum,String NamespaceName,
      boolean EvalFlag) throws CacheException
  {
    // The superclass always receives port -1 and false, so portNum, NamespaceName and EvalFlag
    // have no effect.
    super(URL,UID,Password,-1,false);
  }

  /**
  * Instantiate a new Cach&eacute; <code>RegisteredObject</code>.  This method will
  * create an instance of the Cach&eacute; persistent object class with the
  * name given by <code>className</code> as supplied by the class's Java binding.
  * @return A new <code>RegisteredObject</code> of type <code>className</code>.
  */
  public RegisteredObject _new(String className, String constructorArgs) throws CacheException
  {
    return (RegisteredObject)getCacheClass(className).newInstance(constructorArgs);
  }

  /**
  * Instantiate a new Cach&eacute; <code>RegisteredObject</code>.  This method will
  * create an instance of the Cach&eacute; persistent object class with the
  * name given by <code>className</code> as supplied by the class's Java binding.
  * @return A new <code>RegisteredObject</code> of type <code>className</code>.
  */
  public RegisteredObject _new(String className) throws CacheException
  {
    // An empty string is passed as the constructor argument string.
    return _new(className, "");
  }
}
