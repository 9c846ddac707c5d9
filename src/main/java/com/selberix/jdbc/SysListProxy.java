/*
 * Gives callers an untyped, static way to build and use SysList objects. Most methods cast their
 * Object argument to SysList and forward the call, so a non-SysList argument fails with
 * ClassCastException at the cast. The factories create the instance; the getters, setters and
 * navigation calls then work on it. Several calls move the read position held inside the SysList:
 * the offset-taking getObject, getWrappedItem and getSubList, plus rewind, skip, skipAll and
 * countItems. Interleaved reads therefore share one cursor, and a maintainer must keep track of
 * where earlier calls left it.
 */
package com.selberix.jdbc;

import java.sql.SQLException;

/**
* Proxy Class for SysList object
*/
public class SysListProxy
{

	// constructors for creating SysList object
	public static Object createSysList() {
		// No data is supplied, so the list starts with whatever initial state SysList's
		// no-argument constructor gives it.
		return new SysList();
	}
	
	public static Object createSysList(byte[] data)
	{
		// Covers the whole array: length is data.length and offset is 0, so a three-byte array
		// becomes SysList(data, 3, 0); a null array fails here with NullPointerException before
		// any constructor runs.
		return new SysList(data, data.length, 0);
	}
	public static Object createSysList(byte[]data, int length, int offset)
	{
		// Length and offset go through unchecked, so the caller must keep offset plus length
		// inside the array.
		return new SysList(data, length, offset);
	}
	
	public static Object createSysList(byte[] data, boolean flag)
	{
		// When flag is true this behaves like createSysList(byte[]) and covers the whole array;
		// when false the single-argument SysList constructor decides how the bytes are read.
		if (flag)
			return new SysList(data, data.length, 0);
		else
			return new SysList(data);
	}
    /**
     * Each getter comes in two forms: the one-argument form calls the SysList method with no
     * index, and the index form passes the index to SysList. Neither form calls setReadPosition
     * here.
     */
    public static Object getSysList(Object list) throws SQLException
    {
        return((SysList)list).getList();
    }
    public static Object getSysList(Object list, int index) throws SQLException
    {
        return((SysList)list).getList(index);
    }
    public static String getString(Object list) throws SQLException
    {
        return((SysList)list).getString();
    }
    public static String getString(Object list, int index) throws SQLException
    {
        return((SysList)list).getString(index);
    }
    public static byte[] getByte(Object list) throws SQLException
    {
        return((SysList)list).getByte(); 
    }
    public static byte[] getByte(Object list, int index) throws SQLException
    {
        return((SysList)list).getByte(index);
    }
    public static short getShort(Object list) throws SQLException
    {
        return((SysList)list).getShort();
    }
    public static short getShort(Object list, int index) throws SQLException
    {
        return((SysList)list).getShort(index);
    }
    /**
     * The boxed variants call SysList's own wrapper getters rather than boxing a primitive result
     * in this class.
     */
    public static Short getShortWrapper(Object list) throws SQLException
    {
    	return((SysList)list).getShortWrapper();
    }
    public static Short getShortWrapper(Object list, int index) throws SQLException
    {
    	return((SysList)list).getShortWrapper(index);
    }
    public static int getInteger(Object list) throws SQLException
    {
        // The public name is getInteger, but the SysList method called is getInt.
        return((SysList)list).getInt();
    }
    public static int getInteger(Object list, int index) throws SQLException
    {
        return((SysList)list).getInt(index);
    }
    public static Integer getIntegerWrapper(Object list) throws SQLException
    {
    	return((SysList)list).getIntegerWrapper();
    }
    public static Integer getIntegerWrapper(Object list, int index) throws SQLException
    {
    	return((SysList)list).getIntegerWrapper(index);
    }
    public static long getLong(Object list) throws SQLException
    {
    	return((SysList)list).getLong();
    }
    public static long getLong(Object list, int index) throws SQLException
    {
    	return((SysList)list).getLong(index);
    }
    public static Long getLongWrapper(Object list) throws SQLException
    {
    	return((SysList)list).getLongWrapper();
    }
    public static Long getLongWrapper(Object list, int index) throws SQLException
    {
    	return((SysList)list).getLongWrapper(index);
    }
    public static float getFloat(Object list) throws SQLException
    {
        return((SysList)list).getFloat();
    }
    public static float getFloat(Object list, int index) throws SQLException
    {
        return((SysList)list).getFloat(index);
    }
    public static Float getFloatWrapper(Object list) throws SQLException
    {
    	return((SysList)list).getFloatWrapper();
    }
    public static Float getFloatWrapper(Object list, int index) throws SQLException
    {
    	return((SysList)list).getFloatWrapper(index);
    }
    public static double getDouble(Object list) throws SQLException
    {
        return((SysList)list).getDouble();
    }
    public static double getDouble(Object list, int index) throws SQLException
    {
        return((SysList)list).getDouble(index);
    }
    public static Double getDoubleWrapper(Object list) throws SQLException
    {
    	return((SysList)list).getDoubleWrapper();
    }
    public static Double getDoubleWrapper(Object list, int index) throws SQLException
    {
    	return((SysList)list).getDoubleWrapper(index);
    }
    public static java.math.BigDecimal getBigDecimal(Object list) throws SQLException
    {
    	return((SysList)list).getBigDecimal();
    }
    public static java.math.BigDecimal getBigDecimal(Object list, int index) throws SQLException
    {
        return((SysList)list).getBigDecimal(index);
    }
    public static boolean getBoolean(Object list) throws SQLException
    {
    	return((SysList)list).getBoolean();
    }
    public static boolean getBoolean(Object list, int index) throws SQLException
    {
        return((SysList)list).getBoolean(index);
    }
    public static Boolean getBooleanWrapper(Object list) throws SQLException
    {
    	return((SysList)list).getBooleanWrapper();
    }

    public static Boolean getBooleanWrapper(Object list, int index) throws SQLException
    {
    	return((SysList)list).getBooleanWrapper(index);
    }
    public static java.sql.Date getSQLDate(Object list) throws SQLException
    {
        // The java.sql date, time and timestamp getters map to SysList's getDate, getTime and
        // getTimestamp.
        return((SysList)list).getDate();
    }
    public static java.sql.Date getSQLDate(Object list, int index) throws SQLException
    {
        return((SysList)list).getDate(index);
    }
    public static java.sql.Time getSQLTime(Object list) throws SQLException
    {
        return((SysList)list).getTime();
    }
    public static java.sql.Time getSQLTime(Object list, int index) throws SQLException
    {
        return((SysList)list).getTime(index);
    }
    public static java.sql.Timestamp getSQLTimestamp(Object list) throws SQLException
    {
        return((SysList)list).getTimestamp();
    }
    public static java.sql.Timestamp getSQLTimestamp(Object list, int index) throws SQLException
    {
        return((SysList)list).getTimestamp(index);
    }
    public static Object getObject(Object list) throws SQLException
    {
        // Reads through getParameter with no index, wherever SysList's read position currently
        // stands.
        return((SysList)list).getParameter();
    }
    public static Object getObject(Object list, int index) throws SQLException
    {
    	((SysList)list).setReadPosition(index);    // set read position
        // Unlike the index getters above, this moves the shared read position to index before
        // reading. Later no-index reads continue from that point instead of the earlier one.
        return((SysList)list).getParameter();
    }
    public static Object getWrappedItem(Object list) throws SQLException
    {
        return((SysList)list).getWrappedItem();
    }
    public static Object getWrappedItem(Object list, int index) throws SQLException
    {
    	((SysList)list).setReadPosition(index);    // set read position
        // Same two-step order as getObject: the read position is set first, then getWrappedItem
        // reads from it, so the position stays moved afterwards.
        return((SysList)list).getWrappedItem();
    }
    // return subnode by given index
    public static Object getSubList(Object list, int index) throws SQLException
    {
        // The index is handed straight to SysList.getSubList, and the read position is not touched
        // here.
        return((SysList)list).getSubList(index);
    }
    public static Object getSubList(Object list, int index, int offset) throws SQLException
    {
    	((SysList)list).setReadPosition(offset);    // set read position
        // Two separate values are used here: offset becomes the read position, and index selects
        // the sublist read from there.
        return((SysList)list).getSubList(index);
    }
    public static void setUndefined(Object list) throws SQLException
    {
    	((SysList)list).setUndefined();
    }
    // methods for setting values updating SysList object
    public static void setSysList(Object obj1, Object obj2) throws SQLException
    {   
    	((SysList)obj1).set((SysList)obj2);       
    }
    public static void setString(Object list, String str) throws SQLException
    {   
    	((SysList)list).setString(str);       
    }
    public static void setByte(Object list, byte[] value) throws SQLException
    {
    	((SysList)list).setByte(value);
    }
    public static void setShort(Object list, Short value) throws SQLException
    {   
    	((SysList)list).setShortWrapper(value);      
    }
    public static void setShortWrapper(Object list, short value) throws SQLException
    {   
    	((SysList)list).set(value);      
    }
    /**
     * The primitive setters all call the overloaded set method, and Java picks the overload from
     * the argument's static type. The boxed setters call the named *Wrapper methods instead.
     */
    public static void setLong(Object list, long value) throws SQLException
    {   
    	((SysList)list).set(value);      
    }
    public static void setLongWrapper(Object list, Long value) throws SQLException
    {  
    	((SysList)list).setLongWrapper(value);     
    }
    public static void setInteger(Object list, int val) throws SQLException
    {    
    	((SysList)list).set(val);       
    }
    public static void setIntegerWrapper(Object list, Integer val) throws SQLException
    {
        ((SysList)list).setIntegerWrapper(val);
    }
    /**
     * BigDecimal also goes through the overloaded set, not a named setter.
     */
    public static void setBigDecimal(Object list, java.math.BigDecimal value) throws SQLException
    {
          ((SysList)list).set(value);
    }
    public static void setDouble(Object list, double val) throws SQLException
    {    
   	 	((SysList)list).set(val);        
    }
    public static void setDoubleWrapper(Object list, Double val) throws SQLException
    {
        ((SysList)list).setDoubleWrapper(val);
    }
    public static void setFloat(Object list, float val) throws SQLException
    { 
    	((SysList)list).set(val);          
    }
    public static void setFloatWrapper(Object list, Float val) throws SQLException
    {
        ((SysList)list).setFloatWrapper(val);
    }
    public static void setBoolean(Object list, boolean val) throws SQLException
    {
    	((SysList)list).set(val);
    }
    public static void setBooleanWrapper(Object list, Boolean val) throws SQLException
    {
        ((SysList)list).setBooleanWrapper(val);        
    }
    public static void setSQLDate(Object list, java.sql.Date value) throws SQLException
    {
    	((SysList)list).setDate(value);
    }
    public static void setSQLTime(Object list, java.sql.Time value) throws SQLException
    {
    	((SysList)list).setTime(value);
    }
    public static void setSQLTimestamp(Object list, java.sql.Timestamp value) throws SQLException
    {
    	((SysList)list).setTimestamp(value);
    }
    public static void setObject(Object list, Object obj) throws SQLException
    {
    	((SysList)list).setParameter(obj);
    }
    public static void setMapOfDatatypes(Object list, java.util.Map map) throws SQLException
    {
    	((SysList)list).setMapOfDatatypes(map);
    }
    public static Object wrapMapOfDatatypes(java.util.Map map, boolean flag, String encoding) throws SQLException
    {
    	// Calls a static SysList factory rather than an instance, so no list argument is needed.
    	// The map, flag and encoding are passed unchanged and the new list is returned as Object.
    	return SysList.wrapMapOfDatatypes(map, flag, encoding);
    }
    public static void setListOfDatatypes(Object list, java.util.List vect) throws SQLException
    {
    	((SysList)list).setListOfDatatypes(vect);
    }
    public static Object wrapListOfDatatypes(java.util.List vect, boolean flag, String encoding) throws SQLException
    {
    	return SysList.wrapListOfDatatypes(vect, flag, encoding);
    }
    public static void setMapOfReferences(Object list, java.util.Map map) throws SQLException
    {
    	((SysList)list).setMapOfReferences(map);
    }
    public static Object wrapMapOfReferences(java.util.Map map, boolean flag, String encoding) throws SQLException
    {
    	return SysList.wrapMapOfReferences(map, flag, encoding);
    }
    public static void setListOfReferences(Object list, java.util.List vect) throws SQLException
    {
    	((SysList)list).setListOfReferences(vect);
    }
    public static Object wrapListOfReferences(java.util.List vect, boolean flag, String encoding) throws SQLException
    {
    	return SysList.wrapListOfReferences(vect, flag, encoding);
    }
    /**
     * Forwards to SysList.setServerType with the flag and locale string; unlike most members here,
     * it declares no SQLException.
     */
    public static void setServerLocale(Object list, boolean flag, String locale)
    {
    	((SysList)list).setServerType(flag, locale);
    }
    public static boolean atEnd(Object list)
    {
    	// Reports SysList.isEnd for the shared read position; rewind, skip and skipAll move that
    	// position.
    	return ((SysList)list).isEnd();
    }
    public static boolean skip(Object list, int count) throws SQLException
    {
    	// Returns SysList's boolean result as is; countItems ignores it.
    	return ((SysList)list).skip(count);
    }
    public static void skipAll(Object list) throws SQLException
    {
    	((SysList)list).moveToEnd();
    }
    public static void rewind(Object list) throws SQLException
    {
	    // The position is reset only when the binary length is positive, so setReadPosition(0) is
	    // never called on a list with no data.
	    if (getBinaryLength(list) > 0)
	    	((SysList)list).setReadPosition(0);
    			
    }

    public static int countItems(Object list) throws SQLException
    {
    	// Counts by walking the list: rewind to the start, then skip one item at a time until
    	// atEnd. For example, three items give three skips and a count of 3. The read position is
    	// left at the end, so a caller must rewind before reading items again.
    	int count = 0;
    	SysListProxy.rewind(list);
    	while (!atEnd(list)) 
    	{
    		SysListProxy.skip(list, 1);
    		count++;
    	}
    	return count;
    }
    
    public static byte[] getBinaryData(Object list) 
    {
    	// Returns whatever array SysList.getData hands back; this class makes no copy of its own.
    	return ((SysList)list).getData();
    }
    
    public static int getBinaryLength(Object list) 
    {
    	return ((SysList)list).getLength();
    }
    public static Object concatenate(Object list, Object obj) throws SQLException
    {
    	 // The SysList result of append is returned as Object, so callers should use the returned
    	 // value.
    	 return ((SysList)list).append((SysList)obj);
    }
    public static Object concatenate(Object list, byte[] obj) throws SQLException
    {
   	 return ((SysList)list).appendBytes(obj);
    }
   
    /**
     * Delegates to SysList.cloneMe and returns the result untyped.
     */
    public static Object cloneList(Object list) throws SQLException
    {
    	return  ((SysList)list).cloneMe();
    }
    public static void clearList(Object list) throws SQLException
    {
    	((SysList)list).clearList();
    }
	protected static int getItemType (Object list) throws SQLException
	{
		// Protected, so only this package and subclasses can read the item type code.
		return ((SysList) list).getItemType();
	}

	
    public static Object getSubList(Object list) throws SQLException
    {
    	// The no-index getSubList maps to SysList.getSubWire, not to getSubList.
    	return((SysList)list).getSubWire();
    }
    
 	public static void readInputStream(Object list, java.io.InputStream stream, int length) throws SQLException
    {    
 		// Any exception from readData, checked or unchecked, is rethrown as an SQLException
 		// carrying only the message. The original exception is not attached as the cause, so its
 		// stack trace is lost.
 		try {
			((SysList)list).readData(stream, length);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}

    }

 	public static void writeOutputStream(Object list, java.io.OutputStream stream) throws SQLException
    {    
 		// Same conversion as readInputStream: every failure from writeData becomes an SQLException
 		// holding only the message text.
 		try {
			((SysList)list).writeData(stream);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}

    }

	public static String readServerEncoding(Object list) throws SQLException
	{
		// Forwards to SysList.readServerEncoding and returns the string it produces.
		return ((SysList) list).readServerEncoding();
	}
	
 	public static void writeHeader(Object list, int methodID, int listID, int batch) throws SQLException
    {    
 			((SysList)list).writeHeader(methodID, listID, batch);
    }
 	public static void writeHeader(Object list, byte[] header) throws SQLException
    {    
 			((SysList)list).writeHeader(header);
    }
 	

}
