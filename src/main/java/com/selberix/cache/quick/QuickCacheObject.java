/*
 * Base for objects of the quick cache layer. It holds the class description an object belongs to
 * and derives identity and equality from the id that subclasses supply. The base getId and getOid
 * return null, so an object has no id until a subclass overrides them. valueToSave sits between a
 * field's Dataholder and the QuickDatabase: it saves referenced objects first, writes child tables
 * directly, and wraps streams and inline collections for storage. Operations that need the full
 * database, such as reference counting and general instance methods, throw.
 */
package com.selberix.cache.quick;

import com.selberix.cache.AbstractCacheClass;
import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.jdbc.QuickStatement;
import com.selberix.objects.CacheException;
import com.selberix.objects.Id;
import com.selberix.objects.ObjectClosedException;
import com.selberix.objects.Oid;
import com.selberix.objects.ReferenceCountingException;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheModifier;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract public class QuickCacheObject implements CacheObject {
    /**
     * Marker shared with QuickStatement meaning a value did not change. valueToSave returns it
     * when a child-table collection cannot be written yet because its owner has no id.
     */
    static protected Object UNCHANGED = QuickStatement.UNCHANGED_OBJECT;
    protected QuickCacheClass mClass = null;
    /**
     * Slot for any caller data attached to this object; nothing in this class reads it.
     */
    private Object mUserData = null;

    protected QuickCacheObject(QuickCacheClass aClass) {
        mClass = aClass;
    }

    public String getTypeName() {
        return mClass.getName();
    }

    /**
     * Returns the id parsed as an int, or 0 when there is no id or getId throws, so an unsaved
     * object reports 0. An id whose text is not a decimal int makes parseInt throw
     * NumberFormatException.
     */
    public int getOref() throws ObjectClosedException {
        Id id = null;
        try {
            id = getId();
        } catch (CacheException ce) {
        }
        if (id == null)
            return 0;
        return Integer.parseInt(id.toString());
    }

    public SysDatabase getDatabase() {
        return mClass.getDatabase();
    }

    public void setCacheClass(CacheClass aClass) throws CacheException {
        throw new CacheException("Call to setCacheClass not allowed in this implementation of CacheObject");
    }

    public CacheClass getCacheClass() {
        return mClass;
    }

    public Id getId() throws CacheException {
        return null;
    }

    public Oid getOid() throws CacheException {
        return null;
    }

    public void delete() throws CacheException {
        // Relies on getOid, which this base returns as null, so a meaningful oid reaches the
        // database only when a subclass supplies one.
        getDatabase().deleteObject(getOid());
    }

    public boolean isClosed() {
        // This base reports every object as closed; subclasses may override it.
        return true;
    }

    public void forceClose() throws CacheException {
        ((QuickDatabase) getDatabase()).closeObject(getOid());
    }

    public void increaseReferenceCount() throws CacheException {
        throw new ReferenceCountingException("This is not a reference counting object");
    }

    public void decreaseReferenceCount() throws CacheException {
        throw new ReferenceCountingException("This is not a reference counting object");
    }

    public Dataholder[] runInstanceMethod(String aName, int[] aTypes,
                                          Dataholder[] args, int offset) throws CacheException {
        throw new CacheException("Not supported feature. Use full Database implementation.");
    }

    public Dataholder runInstanceMethod(String aName, Dataholder[] args, int offset) throws CacheException {
        // Only getter names are served, and only for read-only fields found by
        // checkIfCalculatedProperty. Any other name, or a getter with no matching field, falls
        // through to the exception.
        if (aName.endsWith("Get")) {
            Dataholder val = checkIfCalculatedProperty(aName, offset);
            if (val != null)
                return val;
        }
        throw new CacheException("Not supported feature. Use full Database implementation.");
    }

    private Dataholder checkIfCalculatedProperty(final String aName, int offset) throws CacheException {
        // Scans the class's fields in iterator order and returns the first read-only match, read
        // through the subclass's getProperty. Null means no field matched.
        Iterator it = mClass.getAllFieldsIterator();
        while (it.hasNext()) {
            QuickCacheField f = (QuickCacheField) it.next();
            if (CacheModifier.isReadOnly(f.getModifiers())) {
                // Matching is by exact name. For example, a field "Total" answers "TotalGet" only.
                if (aName.equals(f.getName() + "Get")) {
                    return getProperty(f.getII(), f.getJJ(), offset, f.getName());
                }
            }
        }
        return null;
    }

    abstract public int save() throws CacheException;

    abstract public void setProperty(int objectId, int classId, int sqlColNo, int bType,
                                      String rType, Dataholder value) throws CacheException;

    abstract public Dataholder getProperty(int objectId, int classId, int sqlColNo,
                                           String colName) throws CacheException;

    public Object newJavaInstance(boolean forNewObject) throws CacheException {
        // The class must be an AbstractCacheClass or the cast throws ClassCastException; the Java
        // object is built around this cache object.
        return ((AbstractCacheClass) getCacheClass()).newInstance(this);
    }

    public Object newJavaInstance() throws CacheException {
        return newJavaInstance(false);
    }

    public void setUserData(Object ud) {
        mUserData = ud;
    }

    public Object getUserData() {
        return mUserData;
    }

    public boolean equals(Object o) {
        if (!(o instanceof QuickCacheObject))
            return false;
        Id id = null;
        try {
            id = getId();
        } catch (CacheException ce) {
        }
        // Objects without an id, or whose getId throws, equal only themselves. Otherwise the
        // classes must be equal and the orefs must match, so two objects of one class with id "42"
        // are equal. An unsaved other object reports oref 0, so it matches only a saved object
        // whose id is 0.
        if (id == null) return o == this;
        int oref = Integer.parseInt(id.toString());
        QuickCacheObject oo = (QuickCacheObject) o;
        try {
            return mClass.equals(oo.mClass) && oref == oo.getOref();
        } catch (CacheException ce) {
        }
        return false;
    }

    protected Object valueToSave(QuickCacheField fld, Object value) throws CacheException {
        // Null means nothing is written for this field: there is no value, the value is the
        // UNCHANGED marker, or the field's get column index is -10.
        if (value == null || value.equals(UNCHANGED) || fld.getColumnIndexForGet() == -10)
            return null;
        Dataholder dh = (Dataholder) value;
        QuickDatabase db = (QuickDatabase) getDatabase();
        Object newVal = dh.getObject();

        // collection type: 128 binary stream, 16 character stream, 0 none, 8 list, 1 array
        int collType = fld.getCollectionType();
        if (collType == 128) {
            // Streams are handed to the database wrapped, built from the stream or reader that the
            // value object holds for setting.
            newVal = db.wrapBinaryStream(((QuickStreamObject) newVal).getInForSetting());
        } else if (collType == 16) {
            newVal = db.wrapCharacterStream(((QuickReaderObject) newVal).getInForSetting());
        } else if (collType == 0) {
            // A plain field with a reference class stores the referenced object's id as text, and
            // a null reference stores null.
            if (fld.getReferenceClass() != null) {
                CacheObject cobj = dh.getCacheObject();
                if (cobj == null) {
                    newVal = null;
                } else {
                    Id rid = cobj.getId();
                    // A referenced object without an id is saved first, because its id exists only
                    // after save and is needed as the stored value.
                    if (rid == null) {
                        cobj.save();
                        rid = cobj.getId();
                    }
                    newVal = rid.toString();
                }
            }
        } else {
            Object val = dh.getCollection();
            final String chtab = fld.getChildTable();
            // Collections kept in a child table are written straight to that table, keyed by this
            // object's id. Null is returned because no column value remains to set.
            if (chtab != null) {
                Id id = getId();
                // Without an id the child rows have no owner key, so nothing is written and
                // UNCHANGED is returned.
                if (id == null) return UNCHANGED;
                if (collType == 8)
                    db.saveChildList(chtab, id.toString(), (List) val);
                else if (collType == 1)
                    db.saveChildArray(chtab, id.toString(), (Map) val);
                else
                    throw new CacheException("Unsupported collection type: " + collType);
                return null;
            } else {
                // Inline collections are wrapped by element kind: references use the ref wrappers
                // and plain values use the primitive wrappers, with lists taking the List form and
                // arrays the Map form. Any other collection type or element kind throws
                // CacheException.
                if ("PERSISTENT".equals(fld.getElementType())) {
                    if (collType == 8)
                        newVal = db.wrapRefList((List) val);
                    else if (collType == 1)
                        newVal = db.wrapRefArray((Map) val);
                    else
                        throw new CacheException("Unsupported collection type: " + collType);
                } else if ("DATATYPE".equals(fld.getElementType())) {
                    if (collType == 8)
                        newVal = db.wrapPrimList((List) val);
                    else if (collType == 1)
                        newVal = db.wrapPrimArray((Map) val);
                    else
                        throw new CacheException("Unsupported collection type: " + collType);
                } else
                    throw new CacheException("Unsupported collection element type");
            }
        }
        return newVal;
    }
}
