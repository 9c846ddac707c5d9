/*
 * Mutable serializable box for one CacheGeneratedEJBObject, so a callee can replace the object the
 * caller sees, through the public value field or set.
 */
package com.selberix.EJB.objects;

import java.io.Serializable;

/*
 * Holder Class for the generic CacheGeneratedEJBObject
 */

public class CacheGeneratedEJBObjectHolder implements Serializable{

    public CacheGeneratedEJBObject value;

    public CacheGeneratedEJBObjectHolder(CacheGeneratedEJBObject aValue) {
        value = aValue;
    }

    public void set(CacheGeneratedEJBObject aValue) {
        value=aValue;
    }
} // class CacheGeneratedEJBObjectHolder
