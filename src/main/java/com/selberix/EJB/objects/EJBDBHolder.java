package com.selberix.EJB.objects;

import java.io.Serializable;

/*
 * Holder Class for an EJBDB
 */

public class EJBDBHolder implements Serializable {

    /**
     * Mutable public holder.
     */
    public EJBDB value;

    public EJBDBHolder(EJBDB aValue) {
        value = aValue;
    }

    public void set(EJBDB aValue) {
        value=aValue;
    }
} // class EJBDBHolder
