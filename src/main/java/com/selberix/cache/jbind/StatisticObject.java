package com.selberix.cache.jbind;

/**
 * Specific statistics for one of the objects used by a bound class
 */
class StatisticObject {
	// type
	private String m_strType;
	// number of calls from Java
	private int m_intJavaCalls;
	// number of calls to Cache
	private int m_intCacheCalls;
	// number of calls to the local cache
	private int m_intLocalCalls;	

	/**
	 * Create a new specific statistics for one of the objects 
	 * used by the bound class
	 * @param strObjectType type of the object
	 */
	public StatisticObject(String strObjectType)
	{
		m_strType = strObjectType;
		// All counters start at zero through the same reset used by clear.
		clear();
	}
	
	/**
	 * Create a new specific statistics for one of the objects 
	 * used by the bound class
	 */
	public StatisticObject()
	{
		// Objects created without a type report "undefined".
		this("undefined");
	}
	
	/**
	 * Get number of calls from java 
	 * @return number of calls from java
	 */
	public int getJavaCalls()
	{
		return m_intJavaCalls;
	}

	/**
	 * Get number of calls to cache 
	 * @return number of calls to cache
	 */
	public int getCacheCalls()
	{
		return m_intCacheCalls;
	}
	
	/**
	 * Get number of calls to the local cache 
	 * @return int number of calls to the local cache
	 */
	public int getLocalCalls()
	{
		return m_intLocalCalls;
	}
	
	/**
	 * Get type of the object
	 * @return type of the object
	 */
	public String getType()
	{
		return m_strType;
	}
	
	/**
	 * Increment a number of calls from Java
	 */
	public void incrementJavaCalls()
	{
		// Plain unsynchronized int counters. They wrap after Integer.MAX_VALUE.
		m_intJavaCalls++;
	}

	/**
	 * Increment a number of calls to the Cache
	 */
	public void incrementCacheCalls()
	{
		m_intCacheCalls++;
	}

	/**
	 * Increment a number of calls to the local cache
	 */
	public void incrementLocalCalls()
	{
		m_intLocalCalls++;
	}
	
	/**
	 * Clear statistics
	 */
	public void clear()
	{
		m_intJavaCalls = 0;
		m_intCacheCalls = 0;
		m_intLocalCalls = 0;
	}

	/**
	 * Clear local cache statistics
	 */
	public void clearLocalCalls()
	{
		// Only the local-call count is reset. Java and Cache call counts are kept.
		m_intLocalCalls = 0;
	}
}
