package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;
import com.selberix.objects.CacheQuery;

/** 
 * The CacheQueryInfo interface represents a query of a Cache class. All of the 
 * queries of a Cache class can be 
 * obtained by calling the getQueries method of the CacheClass interface.
 * Once a specific query is selected, this interface can be used to 
 * gather more information on that query.
 * Furthermore, the prepareQuery method of this interface can be used
 * in order to return a CacheQuery object that corresponds to this query.
*/
public interface CacheQueryInfo { 
  
  /**
   * Returns the name of the current query.
   * @return The current query's name.
   * @exception com.selberix.objects.CacheException On any IO problem.
   */
  public String getName() throws CacheException;
  
  /** Returns the number of parameters declared by the current query.
   * @return Returns the number of parameters declared by the current query. Returns 0 if the query has no parameters.
   * @exception com.selberix.objects.CacheException On any IO problem.
   */
  
  public int getNumberOfParameters() throws CacheException;
  
  /** Returns the query definition.
   * @return String containing the query statement.
   * @see com.selberix.objects.reflect.CacheQueryInfo#getStatement(int)
   * @exception com.selberix.objects.CacheException On any IO problem.
   */
   
  public String getStatement() throws CacheException;
  
  /** 
   * Returns the query definition.
   * @param resultBits Flags selecting the form of the returned statement.
   * @see com.selberix.objects.CacheQuery
   * @return String containing the query statement.
   * @see com.selberix.objects.reflect.CacheQueryInfo#getStatement()
   * @exception com.selberix.objects.CacheException On any IO problem.
   */
  public String getStatement(int resultBits) throws CacheException;
  
  /** 
   * Returns the CacheClass that declares the query represented 
   * by this CacheQueryInfo interface.
   * @return The CacheClass object that declares the query
   *         represented by this CacheQueryInfo object.
   * @exception com.selberix.objects.CacheException On any IO problem.
   * @see com.selberix.objects.reflect.CacheClass
   */
  
  public CacheClass getDeclaringClass() throws CacheException;
  
  /** 
   * Returns the CacheQuery that corresponds to the current
   * CacheQueryInfo.
   * @return CacheQuery Object.
   * @exception com.selberix.objects.CacheException On any IO problem.
   */
  
  public CacheQuery prepareQuery() throws CacheException;
  
}
