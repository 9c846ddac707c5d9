package com.selberix.EJB.objects;

/*
 * Interface that is a holder for all CacheEJB Remote interface generated objects.
 *
 * All cache defined remote interfaces (CastPersistent, CastSession, CastInterface) must
 * extend this interface
 */

public interface CacheGeneratedEJBObject {
} // interface CacheGeneratedEJBObject
