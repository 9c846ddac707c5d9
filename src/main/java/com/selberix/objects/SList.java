/*
 * Wraps one list handle, managed through SysListProxy, behind the java.util.List contract, so
 * reads, size, clear and appends all become proxy calls on that handle. Constructors either create
 * a new handle or adopt a given one, and reset its server locale with no encoding unless told it
 * is already set. Every append goes through appendObject, which first moves to the end and then
 * picks a proxy setter by the value's runtime type. The static build methods start a new list
 * holding one typed value. Proxy SQLExceptions become unchecked exceptions, and SQL state "S1002"
 * on reads becomes IndexOutOfBoundsException.
 */
package com.selberix.objects;

import com.selberix.cache.Dataholder;
import com.selberix.classes.ObjectHandle;
import com.selberix.jdbc.SysListProxy;

import java.sql.SQLException;
import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class implements java.util.List interface
 * and provides additional functionality for retrieving arbitrary
 * data from it.
 */

public class SList extends AbstractList
{
    /**
     * The handle every method works on; equals, toString and getData delegate to it, and addAll
     * and appendObject read another SList's handle directly.
     */
    Object mSysList;
    int mDefaultElementType = 24;

    public SList()
    {
        mSysList = SysListProxy.createSysList();
        // just in case to reset
        SysListProxy.setServerLocale(mSysList, true, null); //forcibly, without NLS
    }

    /**
     * Adopting a handle resets its locale with a null encoding, so any encoding set earlier
     * through setEncoding is dropped; use the two-argument form to keep it.
     */
    public SList(Object newListAdaptor)
    {
        mSysList = newListAdaptor;
        SysListProxy.setServerLocale(mSysList, true, null); //forcibly, without NLS
    }


    /**
     * sublist passes true here, so the handle returned by getSubList is taken without a locale
     * reset.
     */
    public SList(Object newListAdaptor, boolean localeIsSet)
    {

        mSysList = newListAdaptor;
        if (!localeIsSet) SysListProxy.setServerLocale(mSysList, true, null);
    }

    public void setEncoding(String en) {
         SysListProxy.setServerLocale(mSysList, true, en); //reset with NLS
    }


    /**
     * Gets object from specified position converting it to the given type
     * @param i Position in the list
     * @param forceClassName Expected type
     * @return Object of specified type
     * @throws CacheException if the data cannot be read
     */
    public Object getAs(int i, String forceClassName) throws CacheException
    {
        // The wrapped item carries type and data, and a new Dataholder converts it to the named
        // class; failures other than "S1002" surface as the checked CacheException, unlike get,
        // which throws IllegalStateException.
        try {
            Object item = SysListProxy.getWrappedItem(mSysList, i); // wrapper includes type and data
            return new Dataholder(4096, item).getObject(forceClassName);
        } catch (SQLException e) {
            if ("S1002".equals(e.getSQLState())) throw new IndexOutOfBoundsException("No data at Index " + i + " in the List: " + e.getMessage());
            else throw new CacheException(e, "Failed to get data at position " + i + " as " + forceClassName);
        }
    }

    public Object getAs(int i, Class forceClass) throws CacheException
    {
        // The class's binary name is used, for example String.class requests "java.lang.String".
        return getAs(i, forceClass.getName());
    }

    public Object getAs(int i, Object proto) throws CacheException
    {
        // The runtime class of proto is requested, so a subclass instance asks for the subclass; a
        // null proto throws NullPointerException.
        return getAs(i, proto.getClass());
    }

    public Object get(int i)
    {
        try {
            // Returns whatever the proxy yields, with no type conversion; use getAs to force a
            // type.
            return SysListProxy.getObject(mSysList, i);
        } catch (SQLException e) {
            if ("S1002".equals(e.getSQLState())) throw new IndexOutOfBoundsException("No data at Index " + i + " in the List: " + e.getMessage());
            else throw new IllegalStateException("List is corrupted: "  + e.getMessage());
        }
    }

    public int size()
    {
        try {
            // The count is fetched from the proxy on each call, so AbstractList's iterator, which
            // checks size and calls get on every step, makes proxy calls per element.
            int count = SysListProxy.countItems(mSysList);
            return count;

        } catch (SQLException e) {
            throw new IllegalStateException("List is corrupted: "  + e.getMessage());
        }

    }

    public String toString()
    {
        return mSysList.toString();
    }

    /**
     * This is like substring for strings - creates a copy of this list within specified range (begin inclusive end exclusive)
     * @param fromIndex
     * @param toIndex
     * @return SList containing data from the requested range
     */
    public SList sublist(int fromIndex, int toIndex) {
        // Negative or reversed bounds are rejected before any proxy call; equal bounds pass and
        // request zero items, for example sublist(2, 5) asks for 3 items starting at index 2.
        if (fromIndex < 0 || toIndex < 0 || toIndex < fromIndex)
            throw new IndexOutOfBoundsException("Bad indices: ["
                    + fromIndex + "," + toIndex + "]");
        try {
            Object sl = SysListProxy.getSubList(mSysList, toIndex - fromIndex, fromIndex);
            return new SList(sl, true);
        } catch (SQLException e) {
            // Only an oversized end can fail this way, since the start and the order were checked
            // above.
            if ("S1002".equals(e.getSQLState()))
                throw new IndexOutOfBoundsException("Second index is too big: ["
                    + fromIndex + "," + toIndex + "]");
            throw new IllegalStateException("List is corrupted: "  + e.getMessage());

        }
    }

    public byte[] getData() {
        return SysListProxy.getBinaryData(mSysList);
    }

    public boolean add(Object obj) {
        appendObject(mSysList, obj);
        // Always true; a failed append is thrown from appendObject instead.
        return true;
    }

    public boolean addAll(Collection col)
    {
        if (col instanceof SList) {
            // An empty SList returns false with no proxy call; otherwise both handles are joined
            // in one call instead of appending item by item.
            if (col.isEmpty()) return false; //quick and easy

            try {
                SysListProxy.concatenate(mSysList, ((SList)col).mSysList);
                return true;
            } catch (SQLException e) {
                throw new IllegalArgumentException("Failed to concatenate two $Lists. Reason:  "  + e.getMessage());
            }

        }

        // Stays false only when the collection yields no elements, as List.addAll requires.
        boolean result = false;

        for (Iterator iterator = col.iterator(); iterator.hasNext();) {
            appendObject(mSysList, iterator.next());
            result = true;
        }
        return result;
    }

    // "Builders"

    public static SList build(Object obj) {
        // Uses the same type dispatch as add, so a Dataholder, ObjectHandle or SList argument is
        // stored the way appendObject handles it.
        Object newList = SysListProxy.createSysList();
        appendObject(newList, obj);
        return new SList(newList);
    }
    /**
     * Both widen to int before storing, so build('A') stores 65.
     */
    public static SList build(char obj) {return build((int) obj);}
    public static SList build(byte obj) {return build((int) obj);}
    public static SList build(int i) {
        try {
            Object newList = SysListProxy.createSysList();
            SysListProxy.setInteger(newList, i);
            return new SList(newList);
        } catch (SQLException e) {
            throw new IllegalArgumentException("Failed to add object " + i + " to $List. Reason:  "  + e.getMessage());
        }
    }
    public static SList build(long i) {
        try {
            Object newList = SysListProxy.createSysList();
            SysListProxy.setLong(newList, i);
            return new SList(newList);
        } catch (SQLException e) {
            throw new IllegalArgumentException("Failed to add object " + i + " to $List. Reason:  "  + e.getMessage());
        }
    }

    public static SList build(float i) {
        try {
            Object newList = SysListProxy.createSysList();
            // The float is widened to double, so build(0.1f) stores 0.10000000149011612 rather
            // than 0.1.
            SysListProxy.setDouble(newList, i);
            return new SList(newList);
        } catch (SQLException e) {
            throw new IllegalArgumentException("Failed to add object " + i + " to $List. Reason:  "  + e.getMessage());
        }
    }
    public static SList build(double i) {
        try {
            Object newList = SysListProxy.createSysList();
            SysListProxy.setDouble(newList, i);
            return new SList(newList);
        } catch (SQLException e) {
            throw new IllegalArgumentException("Failed to add object " + i + " to $List. Reason:  "  + e.getMessage());
        }
    }

    public static SList build(boolean i) {
        try {
            Object newList = SysListProxy.createSysList();
            SysListProxy.setBoolean(newList, i);
            return new SList(newList);
        } catch (SQLException e) {
            throw new IllegalArgumentException("Failed to add object " + i + " to $List. Reason:  "  + e.getMessage());
        }
    }


    public static SList buildAll(Collection col) {
        // Unlike addAll, an SList argument is iterated element by element rather than
        // concatenated; an empty collection yields an empty list.
        Object newList = SysListProxy.createSysList();
        for (Iterator iterator = col.iterator(); iterator.hasNext();) {
            appendObject(newList, iterator.next());
        }
        return new SList(newList);
    }

    public void clear()
    {
        try {
            SysListProxy.clearList(mSysList);
        } catch (SQLException e) {
            throw new IllegalStateException("List is corrupted: "  + e.getMessage());
        }
    }

    public boolean equals(Object another) {
        // Equality rests on the handles' own equals, so a plain java.util.List holding the same
        // elements is never equal to an SList.
        if (!(another instanceof SList)) return false;

        SList sl = (SList)another;
        return mSysList.equals(sl.mSysList);
    }

    // Moves to the end of the list and appends the value there
    private static void appendObject(Object mSL, Object val)
    {

        try {
            // Each append moves to the end first; a failure here becomes IllegalStateException,
            // while a failure while writing below becomes IllegalArgumentException.
            SysListProxy.skipAll(mSL);
        } catch (SQLException e) {
            throw new IllegalStateException("List is corrupted: "  + e.getMessage());
        }

        try {
            // An SList value is stored as one nested element, not spread into this list; an
            // ObjectHandle is stored as its integer oref.
            if (val instanceof Dataholder) {
                ((Dataholder)val).stuff(mSL);
            } else if (val instanceof ObjectHandle) {
                SysListProxy.setInteger(mSL, ((ObjectHandle) val).getOref());
            } else if (val instanceof SList) {
                SysListProxy.setObject(mSL, ((SList) val).mSysList);
            } else {
                SysListProxy.setObject(mSL, val);
            }
        } catch (SQLException e) {
            throw new IllegalArgumentException("Failed to add object " + val + " to $List. Reason:  "  + e.getMessage());
        } catch (CacheException e) {
            throw new IllegalArgumentException("Failed to add object " + val + " to $List. Reason:  "  + e.getMessage());
        }
    }

 }
