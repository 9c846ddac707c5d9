package com.selberix.EJB.example;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * Home interface of the Sample.Person bean, with the two finders EJBFactory calls.
 */
public interface PersonHome extends EJBHome {

  Person findByPrimaryKey(PersonPk key) throws FinderException, RemoteException;

  /**
   * Wraps the id in a PersonPk and runs the same existence check as findByPrimaryKey.
   */
  Person findById(String id) throws FinderException, RemoteException;
}
