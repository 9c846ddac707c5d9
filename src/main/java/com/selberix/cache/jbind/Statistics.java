package com.selberix.cache.jbind;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * The statistics of cache usage
 */
class Statistics {
	// the collection of object statistics
	private TreeMap m_map = new TreeMap();
	// number of extra calls before invoking a method
	private int m_intPreCalls = 0;
	// number of extra calls after invoking a method
	private int m_intPostCalls = 0;
	
	/**
	 * Create the statistics of cache usage
	 */
	public Statistics()
	{
	}
	
	/**
	 * Insert specific statistics for an object to the statistics
	 * @param intReference reference of the object
	 * @param strType type of the object
	 */
	public void insertObject(int intReference, String strType)
	{
		// Re-inserting an existing reference replaces its statistics, so its counts restart at
		// zero.
		m_map.put(new Integer(intReference), new StatisticObject(strType));
	}	
	
	/**
	 * Delete specific statistics for an object from the statistics
	 * @param intReference reference of the object
	 */
	public void deleteObject(int intReference)
	{
		// Removing an unknown reference does nothing.
		m_map.remove(new Integer(intReference));
	}	

	/**
	 * Get specific statistics for an object
	 * @param intReference reference of the object
	 */
	public StatisticObject getObject(int intReference)
	{
		// Returns null for a reference that was never inserted or was deleted.
		return (StatisticObject)m_map.get(new Integer(intReference));
	}
	
	/**
	 * Increment a number of extra calls before invoking a method
	 */
	public void incrementPreCalls()
	{
		m_intPreCalls++;
	}
	
	/**
	 * Increment a number of extra calls after invoking a method
	 */
	public void incrementPostCalls()
	{
		m_intPostCalls++;
	}
	
	/**
	 * Clear statistics. Extra calls as well as specific 
	 * statistics for objects will be set to zero.
	 */
	public void clear()
	{
		m_intPreCalls = 0;
		m_intPostCalls = 0;
		
		// Entries are reset, not removed. Only deleteObject drops an object.
		Iterator iter = m_map.values().iterator();
    while (iter.hasNext()) {
      ((StatisticObject)iter.next()).clear();
    }
	}
	
	/**
	 * Print statistics
	 * @param out OutputStream to print
	 */
	public void print(PrintStream out)
	{
		out.println("Statistics of cache usage:");
		out.println();
    out.println("number of extra calls before invoking a method: " + m_intPreCalls);
    out.println("number of extra calls after invoking a method: " + m_intPostCalls);
    out.println();

		out.println("Statistics specific to a particular object:");
		out.println();
		
		// TreeMap keys are Integers, so objects print in ascending reference order.
		Iterator it = m_map.keySet().iterator();
		while (it.hasNext()) {
			Integer key = (Integer) it.next();
			StatisticObject obj = (StatisticObject) m_map.get(key);
		    
		    out.println("object reference: " + key);
		    out.println("type: " + obj.getType());
		    out.println("number of Java calls: " + obj.getJavaCalls());
		    // The local-call count is not printed.
		    out.println("number of Cache calls: " + obj.getCacheCalls());
		    out.println();
		}
	}	

	/**
	 * Print statistics to System.out 
	 */
	public void print()
	{
		print(System.out);
	}	
}
