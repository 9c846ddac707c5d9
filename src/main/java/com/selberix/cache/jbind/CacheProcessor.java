/*
 * Reads the server's per-object property values from a list handle into ZObjectValueRep snapshots
 * on the live JBindCacheObjects, then alerts sensitive objects about the changed orefs. find and
 * remove act on the snapshot held by the database's object for an oref. Property reads fall
 * through to the locally set store in CacheANTBase.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerSensitive;
import com.selberix.objects.Logger;
import com.selberix.objects.SystemError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class CacheProcessor extends CacheANTBase implements CacheIface {
    private JBindDatabase mDB;

    public CacheProcessor(JBindDatabase db, boolean mode, String UnsetPropsFName) {
        super(mode, UnsetPropsFName);
        mDB = db;

    }

    /**
     * True only when the database knows the oref and that object currently holds a snapshot.
     */
    public boolean find(int oref) throws SystemError {
        JBindCacheObject obj = mDB.find(oref);
        if(obj == null) return false; //No object in ID map at all
        return obj.isZobjvalCached();
    }

    public void remove(int oref) throws SystemError {
        JBindCacheObject obj = mDB.find(oref);
        if(obj == null) return;  //Nothing to clear out
        obj.invalidateZobjval();
    }


    /**
     * The handle holds a count, then for each object its oref, a node count and that many nodes.
     * For example, 1, 42, 2 followed by two nodes gives oidsBeingChanged {42} and a two-entry map
     * for oref 42.
     */
    public void getData(Object IN_HANDLE, Map sensitiveObjects, CacheServerSensitive parent) throws CacheException {
        try {
            int nchangedobjs = SysListProxy.getInteger(IN_HANDLE);
            if (Logger.getDebugCache()) {
                Logger.out.println("Received " + nchangedobjs + " changed orefs in cache from server");
            }
            HashSet oidsBeingChanged = new HashSet();
            for (int i = 0; i < nchangedobjs; i++) {
                int ii = SysListProxy.getInteger(IN_HANDLE);
                oidsBeingChanged.add(new Integer(ii));
                int nnodes = SysListProxy.getInteger(IN_HANDLE);
                HashMap m = new HashMap(nnodes);
                java.io.PrintWriter dbgout = null;
                if  (Logger.getDebugCache()) {
                    Logger.out.println("Got oref=" + ii + "; nnodes=" + nnodes);
                    dbgout = Logger.out;
                }
                // Nodes are read off the handle even for an object that is no longer alive, so the
                // next oref is read at the right position.
                for (int j = 0; j < nnodes; j++) {
                    try {
                        processNode(m, IN_HANDLE, dbgout);
                    } catch (java.sql.SQLException e) {
                        throw new CacheException( e, "Failed to extract server data for cache");
                    }
                }

                // The aliveness check and find run under the database's lock, so other code
                // synchronized on it can't run between them.
                synchronized(mDB) {
                    if (mDB.isObjectAlive(ii)) {
                        JBindCacheObject cobj = mDB.find(ii);

                        cobj.setZobjval(new ZObjectValueRep(m));
                    }
                }
            }
            synchronized(mDB) {
                notifySensitiveObjects(oidsBeingChanged, sensitiveObjects, parent);
            }
        } catch (java.sql.SQLException e) {
            // Failures reading counts or orefs become SystemError, whereas a failed node becomes
            // CacheException.
            throw new com.selberix.objects.SystemError( e, "Bad data in cache received from server");
        }
    }

    static public void processNode(Map m, Object IN_HANDLE, java.io.PrintWriter dbgout) throws java.sql.SQLException  {
        int nodeno = SysListProxy.getInteger(IN_HANDLE);
        if (dbgout != null) {
            dbgout.print("ii = " + nodeno);
        }

        Object vdata = SysListProxy.getWrappedItem(IN_HANDLE);
        Dataholder isNull = new Dataholder(4096, vdata);
        if (dbgout != null) {
            dbgout.println(": val = " + SysListProxy.getObject(vdata));
            // Only in debug mode is the item read before it is stored, so only then is it rewound.
            SysListProxy.rewind(vdata);
        }
 	    m.put(new Integer(nodeno), isNull);
    }

    /**
     * The key argument is unused; values come only from the locally set store.
     */
    public Dataholder getProperty(int oref, int nodeno, int piece,
          int chunkoffs, String key) throws CacheException {
        return getUnsetProperty(oref, nodeno, piece, chunkoffs);
    }
}
