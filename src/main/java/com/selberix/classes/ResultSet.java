/*
 * Runs a named server query through a CacheQuery and reads the returned JDBC result set through
 * typed getters. Callers fill 1-based parameters with the set methods, which grow m_args as
 * needed, and then call execute, which passes m_args to the query and keeps the resulting
 * java.sql.ResultSet. next and each typed getter need that result set and otherwise throw a
 * CacheServerException with the text ResultSetNotOpened. Any SQLException from the query or the
 * result set is rethrown wrapped in CacheServerException. close releases the result set and the
 * inherited object, and closeSQL also drops the query so that execute can no longer run.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheQuery;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.Database;
import com.selberix.objects.ResultSetColumn;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

public class ResultSet extends SysResultSet {
   /**
    * Set by every constructor and cleared only by closeSQL; execute checks it.
    */
   protected CacheQuery m_cachequery;
   /**
    * Set by execute and cleared by close; isOpen, next and the typed getters depend on it being
    * non-null.
    */
   protected java.sql.ResultSet m_resultset;
   /**
    * Query arguments by position: slot n-1 holds parameter n. Starts empty, and clearParameters
    * replaces the array rather than emptying it in place.
    */
   protected Dataholder[] m_args = new Dataholder[0];

   public ResultSet(Database db, String classname, String queryname) throws CacheException {
      super(db);
 
      m_cachequery = new CacheQuery(db, classname, queryname);

      // The names are stored on the wrapped object so that the CacheObject constructor can read
      // them back later.
      set_className(classname);
      set_queryName(queryname);
   }
   
   public ResultSet(CacheObject oref) throws CacheException {
      super(oref);

      // Reads back the class and query names that were recorded on the existing server object by
      // the set_ calls in the Database constructor.
      String classname = get_className();
      String queryname = get_queryName();

      SysDatabase db = oref.getDatabase();
 
      m_cachequery = new CacheQuery(db, classname, queryname);
   }

   public ResultSet(Database db, String classname, int opn) throws CacheException {
      super(db);

      // opn is not read; the query is built from the class name alone, and no names are stored on
      // the wrapped object.
      m_cachequery = new CacheQuery(db, classname);
   }

   public int getColumnCount() throws CacheException {
      try {
         // The count comes from the query's metadata, not from m_resultset, so this method does
         // not check whether execute has run.
         return m_cachequery.getMetaData().getColumnCount();
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public ResultSetColumn[] getColumns() throws CacheException {
      try {
         ResultSetMetaData rsmd = m_cachequery.getMetaData();
         int cols = rsmd.getColumnCount();
         ResultSetColumn[] ret = new ResultSetColumn[cols];
         // JDBC columns are numbered from 1, so column i lands at ret[i-1]; for 3 columns, indexes
         // 1 to 3 fill ret[0] to ret[2].
         for (int i=1; i<=cols; i++) {
            ret[i-1] = new ResultSetColumn(i, rsmd.getColumnName(i), rsmd.getColumnLabel(i), rsmd.getColumnTypeName(i));
         }
         return ret;
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public void finalize() throws CacheException {
      // Releases the result set, the inherited object and the query when the garbage collector
      // finalizes this instance; the JVM ignores any exception thrown here.
      closeSQL();
   }

   public void clearParameters(){
      // Drops all parameters; the next setter grows a fresh array starting from length zero.
      m_args = new Dataholder[0];
   }

   public void setBoolean(int n, boolean x) throws CacheException {
      // n is 1-based. When n exceeds the current length, the array is regrown to exactly n,
      // keeping earlier entries and leaving any skipped slots null. With two parameters set,
      // setBoolean(5, x) yields length 5, with slots 2 and 3 null and slot 4 holding x. An n of 0
      // or less throws ArrayIndexOutOfBoundsException at the assignment.
      if(n > m_args.length) {
         Dataholder[] temp = new Dataholder[n];
         for(int i = 0; i < m_args.length; i++) temp[i] = m_args[i];
         m_args = temp;
      }
      m_args[n-1] = new Dataholder(new Boolean(x));
   }

   public void setInt(int n, int x) throws CacheException {
      if(n > m_args.length) {
         Dataholder[] temp = new Dataholder[n];
         for(int i = 0; i < m_args.length; i++) temp[i] = m_args[i];
         m_args = temp;
      }
      // Setting the same n again replaces the earlier value without resizing; every setter below
      // grows the array the same way.
      m_args[n-1] = new Dataholder(new Integer(x));
   }

   public void setLong(int n, long x) throws CacheException {
      if(n > m_args.length) {
         Dataholder[] temp = new Dataholder[n];
         for(int i = 0; i < m_args.length; i++) temp[i] = m_args[i];
         m_args = temp;
      }
      m_args[n-1] = new Dataholder(new Long(x));
   }

   public void setDate(int n, Date x) throws CacheException {
      if(n > m_args.length) {
         Dataholder[] temp = new Dataholder[n];
         for(int i = 0; i < m_args.length; i++) temp[i] = m_args[i];
         m_args = temp;
      }
      m_args[n-1] = new Dataholder(x);
   }

   public void setTime(int n, Time x) throws CacheException {
      if(n > m_args.length) {
         Dataholder[] temp = new Dataholder[n];
         for(int i = 0; i < m_args.length; i++) temp[i] = m_args[i];
         m_args = temp;
      }
      m_args[n-1] = new Dataholder(x);
   }

   public void setTimestamp(int n, Timestamp x) throws CacheException {
      if(n > m_args.length) {
         Dataholder[] temp = new Dataholder[n];
         for(int i = 0; i < m_args.length; i++) temp[i] = m_args[i];
         m_args = temp;
      }
      m_args[n-1] = new Dataholder(x);
   }
   
   public void setSysList(int n,Object x) throws CacheException {
      if (n>m_args.length) {
         Dataholder[] temp = new Dataholder[n];
         for(int i=0; i<m_args.length; i++)   temp[i] = m_args[i];
         m_args = temp;
      }
      // Unlike the other setters, x is passed through the two-argument Dataholder constructor with
      // the explicit code 384 instead of through a typed overload.
      m_args[n-1] = new Dataholder(384,x);
   }


   public void setString(int n, String x) throws CacheException {
      if(n > m_args.length) {
         Dataholder[] temp = new Dataholder[n];
         for(int i = 0; i < m_args.length; i++) temp[i] = m_args[i];
         m_args = temp;
      }
      m_args[n-1] = new Dataholder(x);
   }

   public void setDouble(int n, double x) throws CacheException {
      if(n > m_args.length) {
         Dataholder[] temp = new Dataholder[n];
         for(int i = 0; i < m_args.length; i++) temp[i] = m_args[i];
         m_args = temp;
      }
      m_args[n-1] = new Dataholder(new Double(x));
   }

   public void setBigDecimal(int n, BigDecimal x) throws CacheException {
      if(n > m_args.length) {
         Dataholder[] temp = new Dataholder[n];
         for(int i = 0; i < m_args.length; i++) temp[i] = m_args[i];
         m_args = temp;
      }
      m_args[n-1] = new Dataholder(x);
   }

   public void execute() throws CacheException {
      if (m_cachequery == null) throw new CacheServerException("ResultSetNotOpened");
      // Uses m_args as it stands now; the parameters stay set afterwards, so execute can run again
      // with the same values.
      m_resultset = m_cachequery.execute(m_args);
   }

   public boolean next() throws CacheException {
      try {
         if(m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         // Getters read the current row, and a JDBC cursor starts before the first row, so next
         // must return true before the first read.
         return m_resultset.next();
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public boolean getBoolean(int columnIndex) throws CacheException {
      try {
         if(m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         // All getters follow this pattern: the index or name goes straight to the JDBC result
         // set, so indexes are 1-based and conversions follow the driver's rules.
         return m_resultset.getBoolean(columnIndex);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public boolean getBoolean(String name) throws CacheException {
      try {
         if(m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         return m_resultset.getBoolean(name);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public int getInt(int i) throws CacheException {
      try {
         if(m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         // Under JDBC rules, a SQL NULL comes back as 0.
         return m_resultset.getInt(i);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public int getInt(String name) throws CacheException {
      try {
         if(m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         return m_resultset.getInt(name);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public long getLong(int i) throws CacheException {
      try {
         if(m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         return m_resultset.getLong(i);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public long getLong(String name) throws CacheException {
      try {
         if(m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         return m_resultset.getLong(name);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public Date getDate(int columnIndex) throws CacheException {
      try {
         if (m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         // Returns null for a SQL NULL, unlike the primitive getters.
         return m_resultset.getDate(columnIndex);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public Date getDate(String columnName) throws CacheException {
      try {
         if(m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         return m_resultset.getDate(columnName);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public Time getTime(int columnIndex) throws CacheException {
      try {
         if (m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         return m_resultset.getTime(columnIndex);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public Time getTime(String columnName) throws CacheException {
      try {
         if(m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         return m_resultset.getTime(columnName);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public Timestamp getTimestamp(int columnIndex) throws CacheException {
      try {
         if (m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         return m_resultset.getTimestamp(columnIndex);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public Timestamp getTimestamp(String columnName) throws CacheException {
      try {
         if(m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         return m_resultset.getTimestamp(columnName);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   
   public Object getSysList(int i) throws CacheException {
      try {
         if (m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         // The column is read as raw bytes and turned into an object by
         // SysListProxy.createSysList; the result is returned as a plain Object.
         byte[] data = m_resultset.getBytes(i);
         Object ret = SysListProxy.createSysList(data);
         return ret;
      }
      catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }
   
   public Object getSysList(String name) throws CacheException {
      try {
         if (m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         // Same as the index form, except that the column is located by its name.
         byte[] data = m_resultset.getBytes(name); 
         Object ret = SysListProxy.createSysList(data); 
         return ret;
      }
      catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }
   
   public String getString(int i) throws CacheException {
      try {
         if(m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         // Returns null for a SQL NULL.
         return m_resultset.getString(i);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public String getString(String name) throws CacheException {
      try {
         if(m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         return m_resultset.getString(name);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public double getDouble(int i) throws CacheException {
      try {
         if(m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         // Under JDBC rules, a SQL NULL comes back as 0.0.
         return m_resultset.getDouble(i);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public double getDouble(String name) throws CacheException {
      try {
         if(m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         return m_resultset.getDouble(name);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public BigDecimal getBigDecimal(int i) throws CacheException {
      try {
         if(m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         // Returns null for a SQL NULL, so callers must check for it before unboxing or doing
         // arithmetic.
         return m_resultset.getBigDecimal(i);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }

   public BigDecimal getBigDecimal(String name) throws CacheException {
      try {
         if(m_resultset == null) throw new CacheServerException("ResultSetNotOpened");
         return m_resultset.getBigDecimal(name);
      } catch (SQLException e) {
         throw new CacheServerException(e);
      }
   }
    
    /**
     *  This function 
     *  - closes underlying JDBC results set, 
     *  - purges CacheQuery and 
     *  - closes SysResultSet
     */
   public void closeSQL() throws CacheException {     
      // close runs first to release the result set and the inherited object; if it throws,
      // m_cachequery stays set.
      close();
      // With the query gone, execute throws ResultSetNotOpened, and the getters already fail
      // because close cleared m_resultset.
      m_cachequery = null;
   }

   /**
    * This function 
    * - closes underlying JDBC results set and 
    * - closes SysResultSet
    */
   public final void close()  throws CacheException {
      // Skipped when execute never ran or close already ran, so a second close only repeats
      // super.close.
      if (m_resultset != null) {
         try {
            m_resultset.close();
         } catch (SQLException e) {
            throw new CacheServerException(e);
         }
         // Cleared only after a successful close; when close throws, the field keeps the old
         // result set and super.close is not reached.
         m_resultset = null;
      }
      super.close();
   }

   public boolean isOpen() {
      // Reports only whether a result set from execute is held, not whether the query still
      // exists.
      return (m_resultset != null);
   }

}
