package com.selberix.EJB.objects;

import java.rmi.RemoteException;

/*
 * Interface of persistent Cast classes that expose their primary key.
 */

public interface CacheCastPersistent {
	/* P U B L I C  M E T H O D S */
	/**
	 * The getPrimaryKey method returns the primary key object of this bean.
	 * 
	 * @exception RemoteException if there is a system exception
	 */
	Object getPrimaryKey() throws RemoteException;
} // interface CacheCastPersistent
