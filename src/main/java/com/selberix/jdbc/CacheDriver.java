package com.selberix.jdbc;

import com.selberix.MachineInfo;
import com.selberix.VersionInfo;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/*******************************************************************************
CacheDriver.java
********************************************************************************

This class is the jdbc driver for the Cache database.

*******************************************************************************/
public class CacheDriver implements Driver {
protected static ConnectionPoolManager CPManager;

private static DriverPropertyInfo [] driverPropertyInfo;

static {
    // A failure anywhere in this block is only printed, so the driver can load without being
    // registered and with CPManager or driverPropertyInfo left null.
    try {
        CacheDriver td = new CacheDriver(); /* Create the instance that gets registered below */
        @SuppressWarnings("unused")
	MachineInfo mi = new MachineInfo();  /* initialize the machine info once */
        CPManager = new ConnectionPoolManager();  /* get the connection pool manager object */
        // The array size must match the six entries filled below; adding a property without
        // growing it throws ArrayIndexOutOfBoundsException, which the catch swallows.
        driverPropertyInfo = new DriverPropertyInfo[6];
        int idx = 0;
        driverPropertyInfo[idx] = new DriverPropertyInfo("user", null);
        driverPropertyInfo[idx].description = "Username";
        driverPropertyInfo[idx].required = true;
        idx++;
        driverPropertyInfo[idx] = new DriverPropertyInfo("password", null);
        driverPropertyInfo[idx].description = "Password";
        driverPropertyInfo[idx].required = true;
        idx++;
        driverPropertyInfo[idx] = new DriverPropertyInfo("TCP_NODELAY", null);
        driverPropertyInfo[idx].description = "TCP/IP NoDelay Flag";
        driverPropertyInfo[idx].required = false;
        driverPropertyInfo[idx].choices = new String[]{"true", "false"};
        idx++;
        driverPropertyInfo[idx] = new DriverPropertyInfo("SO_SNDBUF", null);
        driverPropertyInfo[idx].description = "TCP/IP SO_SNDBUF value";
        driverPropertyInfo[idx].required = false;
        idx++;
        driverPropertyInfo[idx] = new DriverPropertyInfo("SO_RCVBUF", null);
        driverPropertyInfo[idx].description = "TCP/IP SO_RCVBUF value";
        driverPropertyInfo[idx].required = false;
        idx++;
        driverPropertyInfo[idx] = new DriverPropertyInfo("TransactionIsolationLevel", null);
        driverPropertyInfo[idx].description = "Transaction Isolation Level";
        driverPropertyInfo[idx].required = false;
        driverPropertyInfo[idx].choices = new String[]{"TRANSACTION_READ_COMMITTED", "TRANSACTION_READ_UNCOMMITTED"};
        // Registration comes last, so DriverManager never sees this driver before the pool manager
        // and property list exist.
        DriverManager.registerDriver(td);
    }
    catch(Exception e) { e.printStackTrace(); }
}

/**
 * These fields hold the parts of the last URL passed to acceptsURL, so connect reads them right
 * after parsing while holding this instance's lock.
 */
private String host;
private int port;
private String database;
private String logFile;
/**
 * Credentials are only set when the URL carries them.
 */
private String username = null;
private String password = null;
private String eventClass = "";
private boolean nodelay = true;

public CacheDriver() throws SQLException {}

/*******************************************************************************
acceptsURL(...)

Description:
    This method returns true if the driver thinks it can open a connection to the
jdbc URL location passed into the method. The parsed parts of the URL are kept
for the following connect.

Parameters:
    url : The jdbc url location of the database server to connect to.

Returns:
    true or false

*******************************************************************************/
public synchronized boolean acceptsURL(String url) throws SQLException {
    String tmpServer;
    String tmpDatabase;
    String tmpLogFile;
    String tmpEventClass;

    // The prefix check is case sensitive, and 13 below is the length of this prefix.
    if(!url.startsWith("jdbc:Cache://")) return false;
    eventClass = "";
    nodelay = true;
    url = parseCredentials(url.substring(13));
    int i = url.indexOf(":");
    if(i == -1)  return false;
    host = url.substring(0,i);

    tmpServer = url.substring(i+1);
    i = tmpServer.indexOf("/");
    if(i == -1) return false;
    // A non-numeric port throws NumberFormatException instead of returning false.
    port = Integer.parseInt(tmpServer.substring(0,i));

    tmpDatabase = tmpServer.substring(i+1);
    i = tmpDatabase.indexOf("/");
    if(i == -1){
        database = tmpDatabase;
        logFile = null;
         // With no further slash, no log file is used and eventClass and nodelay keep their
         // defaults.
         return true;
    }
    database = tmpDatabase.substring(0,i);

    tmpLogFile = tmpDatabase.substring(i+1);
    i = tmpLogFile.indexOf(":");
    if(i == -1) {
        logFile = tmpLogFile;
        // An empty log file segment, as in "host:1972/DB/", means no log file.
        if(logFile.equals("")) logFile = null;
        return true;
    }

    logFile = tmpLogFile.substring(0,i);
    if(logFile.equals("")) logFile = null;

    tmpEventClass = tmpLogFile.substring(i+1);
    // Whatever follows the first colon after the log file is the event class, optionally followed
    // by ":false" to turn TCP no-delay off.
    parseExtension(tmpEventClass);

    return true;
}

private void parseExtension(String extension) {
    int i = extension.indexOf(":");
    if(i == -1) {
        eventClass = extension;
    } else {
        eventClass = extension.substring(0,i);
        // Only "false", in any case, changes nodelay; it is reset for each URL parsed.
        if(extension.substring(i + 1).equalsIgnoreCase("false")) nodelay = false;
    }
}

private String parseCredentials(String url) {
    username = null;
    password = null;
    int i = url.indexOf("?");
    if(i == -1) return url;
    String credentials = url.substring(i + 1);
    // "username=" may appear anywhere after the question mark; the password is everything after
    // "&password=", so it may itself contain "&".
    int uidLoc = credentials.indexOf("username=");
    if(uidLoc != -1) { 
        credentials = credentials.substring(uidLoc + 9);
        int pwdLoc = credentials.indexOf("&password=");
        if(pwdLoc != -1) {
            username = credentials.substring(0,pwdLoc);
            password = credentials.substring(pwdLoc+10);
        } else {
            username = credentials;
        }
    }
    return url.substring(0,i);
}


/*******************************************************************************
connect(...)

Description:
    This method is used to make a connection to the database passed in as an
argument jdbc url.

Parameters:
    url       : The jdbc url of the Cache database being used.
    info      : A list of any extra properties to be passed to the driver on
                connect.

Returns:
    A connection object.

*******************************************************************************/
public Connection connect(String url, Properties info) throws SQLException {
    // Returning null for an unrecognized URL lets DriverManager try other registered drivers.
    String cHost; int cPort; String cDatabase; String cLogFile; String cEventClass;
    boolean cNodelay; String cUsername; String cPassword;
    synchronized (this) {
        if (!acceptsURL(url)) return null;
        cHost = host; cPort = port; cDatabase = database; cLogFile = logFile;
        cEventClass = eventClass; cNodelay = nodelay; cUsername = username; cPassword = password;
    }
    return new CacheConnection(url, cHost, cPort, cDatabase, cLogFile, cEventClass, cNodelay, info, cUsername, cPassword);
}

/**
 * The same shared array is returned for every URL and property set, so callers that modify it
 * change it for everyone.
 */
public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    return driverPropertyInfo;
}

public int getMajorVersion(){
    return VersionInfo.getMajorVersion();
}

public int getMinorVersion(){
    return VersionInfo.getMinorVersion();
}

public boolean jdbcCompliant(){
    return true;
}

public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("Not supported", "IM001");
}
}
