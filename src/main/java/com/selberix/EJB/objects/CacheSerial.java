package com.selberix.EJB.objects;

import com.selberix.classes.ObjectHandle;
import com.selberix.objects.CacheException;

import javax.ejb.EJBException;

/*
 * Interface implemented by CacheEJB Serial classes
 */

public interface CacheSerial { 
    /**
     * Name of the server class this EJB object maps to.
     */
    public String _getCacheClass();

    /**
     Load data from the source object into this EJB object.
     Called when loading EJB object

     @param edb   ejb wrapper fo db connection
     @param osbv  source object
     **/
    public void serialLoad(EJBDB edb,Object osbv) throws EJBException;

    /**
     Store data of this EJB object in the given object.
     Called when storing EJB object

     @param edb   ejb wrapper fo db connection
     @param osbv  object to store data in
     **/
    public void serialStore(EJBDB edb, Object osbv) throws EJBException;

    /**
     * Creates an empty server object of that class for serialStore to fill.
     */
    public ObjectHandle _newCacheObject(EJBDB edb) throws CacheException;
} // interface CacheSerial
