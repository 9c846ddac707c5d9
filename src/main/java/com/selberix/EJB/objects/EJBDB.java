package com.selberix.EJB.objects;

import com.selberix.objects.Database;

import java.sql.Connection;

/*
 * Public structure that is a holder for Cache Database
 */

public class EJBDB {
    /**
     * Both fields are public, and either may be null until the caller assigns it.
     */
    public Connection con;
    public Database db;
} // class EJBDB
