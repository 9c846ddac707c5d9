package com.selberix.objects;

import java.io.Serializable;

/**
* Not intended to be instantiated in custom code.
* Provides support for id concept.
*<p>
*/


public class Id implements Serializable, Comparable
{
    /**
     * Equality, ordering and hash all use this string, so "01" and "1" are different ids.
     */
    protected String m_id = "";

   /**
    * Creates new id
    * @param id initial String value of id field
    */
    public Id(String id)
    {
        m_id = id;
    }

   /**
    * Creates new Id with integer value
    * @param id integer value
    */
    public Id(int id)
    {
        // An int id is stored as its decimal string, so Id(5) equals Id("5").
        m_id = (new Integer(id)).toString();
    }

   /**
    * gets id String value
    * @return String value of Id
    */
    public String toString()
    {
        return m_id;
    }

    /**
     * Checks for the equality of specified object with this.
     * @param obj object to check for the equality.
     * @return true if objects are equal, otherwise false.
     */
     public boolean equals(Object obj)
     {
         if (!(obj instanceof Id)) return false;
         Id o = (Id)obj;

         // A null m_id from Id(String) makes this throw NullPointerException.
         return m_id.equals(o.m_id);
     }


   /**
    * Compares two Ids to order them
    * @param obj Id to compare with
    * @return  a negative integer, zero, or a positive integer as this Id
    *		is less than, equal to, or greater than the specified Id.
    */
    public int compareTo(Object obj)
    {
      Id oid = (Id)obj;
      // Ordering is by string, not number: "10" sorts before "9". A non-Id argument throws
      // ClassCastException.
      return m_id.compareTo(oid.m_id);
    }

    /**
     * Consistent with equals since both use m_id.
     */
    public int hashCode() { return m_id.hashCode(); }
}
