package com.selberix.objects;

/**
* This exception is thrown if the server supports a newer protocol than
* the one used by the current client.
*/
public class CacheProtocolUpdatedException extends CacheException {

  private Database mDB;
  
  public CacheProtocolUpdatedException(Database db) {
    super("Server supports newer protocol than client. We recommend you to upgrade your client, but you can work with existing as well.");
    // The database is kept so the caller can go on using it despite the newer server protocol.
    mDB = db;
  }
  
  public Database getDatabase() {
    return mDB;
  }
  
}
