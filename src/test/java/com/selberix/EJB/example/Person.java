package com.selberix.EJB.example;

import com.selberix.EJB.objects.CacheGeneratedEJBObject;
import com.selberix.EJB.objects.CachePersistent;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the entity bean for the server class Sample.Person, as the bean generator
 * writes it: get_Id is the getter EJBFactory.getIds reflects on.
 */
public interface Person extends EJBObject, CacheGeneratedEJBObject, CachePersistent {

  /**
   * Each call to PersonBean answers from the key alone, so it works without a server round trip.
   */
  String get_Id() throws RemoteException;

  /**
   * Each call reads the Name column from the server, so a removed row gives null.
   */
  String getName() throws RemoteException;
}
