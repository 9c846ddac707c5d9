package com.selberix.EJB.example;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

/**
 * The container's EJB object for one Sample.Person: it knows its home and primary key and reads
 * the bean's state from the server.
 */
public class PersonBean implements Person {

  private final PersonHomeBean home;
  private final PersonPk key;

  PersonBean(PersonHomeBean home, PersonPk key) {
    this.home = home;
    this.key = key;
  }

  /**
   * Taken from the key with no server call, so it still answers after the row has been removed.
   */
  public String get_Id() {
    return key.id;
  }

  /**
   * Read fresh on every call and not kept in the bean. Null when the row no longer exists, since
   * query gives null for no row.
   */
  public String getName() throws RemoteException {
    return home.query("SELECT Name FROM Sample.Person WHERE ID = ?", key.id);
  }

  public EJBHome getEJBHome() {
    return home;
  }

  public Object getPrimaryKey() {
    return key;
  }

  public void remove() throws RemoteException, RemoveException {
    home.remove(key);
  }

  public Handle getHandle() throws RemoteException {
    throw new RemoteException("handles are not supported by the example container");
  }

  /**
   * Identity is the id string alone, so two beans from separate finds of one row are identical.
   */
  public boolean isIdentical(EJBObject other) {
    return other instanceof PersonBean && ((PersonBean) other).key.id.equals(key.id);
  }
}
