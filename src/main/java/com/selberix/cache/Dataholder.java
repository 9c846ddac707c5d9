package com.selberix.cache;

import com.selberix.classes.ObjectHandle;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheNullValueException;
import com.selberix.objects.Oid;
import com.selberix.objects.SList;
import com.selberix.objects.StatusCode;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * Typed value cell for arguments, return values and property values crossing the client/server
 * boundary in both directions. It holds a type code and a value.
 *
 * <p>Type codes and the value each one holds:
 * <pre>
 *    0  NULL       null (the no-argument constructor, create(null))
 *    1  STRING     String
 *    2  NULLOBJECT null, a typed null for an object argument
 *    3  INTEGER    Integer (also built from Short and Byte)
 *    5  LONG       Long
 *    7  DOUBLE     Double (also built from Float)
 *    8  DECIMAL    BigDecimal
 *    9  BOOLEAN    Boolean
 *   16  BINARY     byte[]
 *   17  OID        Oid
 *   23  STATUS     byte[] of a %Status, or StatusCode
 *   24  UNDEFINED  null, an undefined value (by-reference output placeholder, absent value)
 *   64  DATE       java.sql.Date
 *   65  TIME       java.sql.Time
 *   66  TIMESTAMP  java.sql.Timestamp
 *  384  LIST       a $List: SList, a SysList handle or its byte[]
 *  512  OREF       a client object: its CacheObject (from an ObjectHandle) or Integer oref, null for
 *                  no object; sent as a pointer
 * 1026  OBJECT     CacheObject (may be null), sent as a pointer
 * 4096  ITEM       an undecoded one-item $List, as from SysListProxy.getWrappedItem
 * </pre>
 * isBinaryType is true for BINARY, OID, STATUS and LIST.
 *
 * <p><b>Wire format written by {@link #stuff(Object)}.</b> Each holder appends exactly one item
 * to the $List (SysList) at its write position, without any type tag; the receiver knows the
 * meaning of each position. The items are those of the SysList encoding:
 * <ul>
 * <li>a null value of any type except UNDEFINED and ITEM (including NULLOBJECT, NULL, and OREF or
 * OBJECT without an object): an empty text item (header 2, type ITEM_ASCII, no data), which the
 * server reads as "";</li>
 * <li>UNDEFINED: an undefined item (the single header byte 1);</li>
 * <li>STRING: a text item; "" is one zero byte; text with characters above 0xFF goes as
 * ITEM_UNICODE on a unicode connection, otherwise as ITEM_ASCII in the list's server locale;</li>
 * <li>INTEGER, LONG: an integer item (ITEM_POSINT or ITEM_NEGINT);</li>
 * <li>DOUBLE: a number item (ITEM_POSNUM/ITEM_NEGNUM with a decimal scale byte, an integer item
 * for whole values, or decimal text when the exponent does not fit a byte);</li>
 * <li>DECIMAL: a number item as SysList.set(BigDecimal) writes it;</li>
 * <li>BOOLEAN: the integer item 1 or 0;</li>
 * <li>DATE: text "yyyy-MM-dd"; TIME: text "HH:mm:ss.SSS"; TIMESTAMP: text of
 * Timestamp.toString(), "yyyy-mm-dd hh:mm:ss.f...";</li>
 * <li>BINARY, STATUS: the bytes as one ITEM_ASCII item; OID: the Oid's bytes (Oid.getData()) the
 * same way;</li>
 * <li>LIST: the nested $List's encoded bytes as one ITEM_ASCII item (a $List inside a $List);</li>
 * <li>OREF: the oref as an integer item; OBJECT: the CacheObject's oref as an integer item. A
 * method call also lists the 1-based positions of OREF and OBJECT arguments in its pointer
 * section, and a property set carries an isObject flag, so the server knows these integers are
 * orefs;</li>
 * <li>ITEM: the held item's bytes copied unchanged.</li>
 * </ul>
 *
 * <p><b>Holders built from a reply.</b> The bindings read each reply value with
 * SysListProxy.getWrappedItem and wrap it as <code>new Dataholder(4096, item)</code>; the getters
 * decode that item on demand, rewinding it first, with the matching SysListProxy getter (getString,
 * getByte, getObject, getSQLDate, ...). An empty text item and an undefined item read as null, a
 * text item of one zero byte as "". Numbers in text items are parsed. An object value comes
 * back as the text "oref@ClassName" (oref 0 or "" for no object); JBindDatabase parses it, opens
 * the CacheObject through its reference map and returns <code>new Dataholder(1026, object)</code>
 * (or a null object). Inside cached object nodes an oref may also be a plain number, see
 * {@link #isSwizzled(Object)}.
 */
public class Dataholder implements Serializable
{

  /**
   * The bindings also pass these codes as plain numbers, as in new Dataholder(4096, item) and
   * 1026. A changed value would no longer match them.
   */
  private static final int NULL = 0;
  private static final int STRING = 1;
  private static final int NULLOBJECT = 2;
  private static final int INTEGER = 3;
  private static final int LONG = 5;
  private static final int DOUBLE = 7;
  private static final int DECIMAL = 8;
  private static final int BOOLEAN = 9;
  private static final int BINARY = 16;
  private static final int OID = 17;
  private static final int STATUS = 23;
  private static final int UNDEFINED = 24;
  private static final int DATE = 64;
  private static final int TIME = 65;
  private static final int TIMESTAMP = 66;
  private static final int LIST = 384;
  private static final int OREF = 512;
  private static final int OBJECT = 1026;
  private static final int ITEM = 4096;

  /** Encoding for byte[] to text and back; it keeps every byte. */
  private static final String BYTES = "ISO-8859-1";

  private int mType;
  private Object mValue;

  /**
   * A holder with no value; getObject returns null.
   */
  public Dataholder()
  {
    mType = NULL;
  }

  /**
   * The type code is taken as given; see the class comment for the value each code holds.
   */
  public Dataholder(int type, Object value)
  {
    mType = type;
    mValue = value;
  }

  public Dataholder(String value)
  {
    this(STRING, value);
  }

  public Dataholder(Integer value)
  {
    this(INTEGER, value);
  }

  public Dataholder(Long value)
  {
    this(LONG, value);
  }

  public Dataholder(Double value)
  {
    this(DOUBLE, value);
  }

  public Dataholder(BigDecimal value)
  {
    this(DECIMAL, value);
  }

  public Dataholder(Boolean value)
  {
    this(BOOLEAN, value);
  }

  public Dataholder(java.sql.Date value)
  {
    this(DATE, value);
  }

  public Dataholder(Time value)
  {
    this(TIME, value);
  }

  public Dataholder(Timestamp value)
  {
    this(TIMESTAMP, value);
  }

  public Dataholder(byte[] value)
  {
    this(BINARY, value);
  }

  public Dataholder(Oid value)
  {
    this(OID, value);
  }

  public Dataholder(SList value)
  {
    this(LIST, value);
  }

  /**
   * A client object, passed by its oref (type 512); null gives a 512 holder without an object.
   */
  public Dataholder(ObjectHandle value) throws CacheException
  {
    // The holder keeps the handle's proxy CacheObject, not the handle. getCacheObject and stuff
    // therefore find a CacheObject.
    this(OREF, value == null ? null : value.getProxy());
  }

  /**
   * A server object (type 1026), possibly null.
   */
  public Dataholder(CacheObject value)
  {
    this(OBJECT, value);
  }

  /**
   * Any other value, typed by its runtime class as in {@link #create(Object)}.
   */
  public Dataholder(Object value) throws CacheException
  {
    // The statically typed constructors win at compile time. This one only receives values whose
    // static type is Object.
    Dataholder holder = create(value);
    mType = holder.mType;
    mValue = holder.mValue;
  }

  /**
   * Builds a holder from the runtime type of a Java value. A Dataholder is returned as it is, null
   * gives a holder with no value. Short and Byte become INTEGER, Float becomes DOUBLE, Character
   * becomes STRING, ObjectHandle becomes 512 and CacheObject 1026. Any other class, collections
   * included, throws CacheException.
   */
  public static Dataholder create(Object o) throws CacheException
  {
    if (o == null)
      return new Dataholder();
    // The same instance is returned, not a copy, so the caller shares it.
    if (o instanceof Dataholder)
      return (Dataholder) o;
    if (o instanceof String)
      return new Dataholder((String) o);
    if (o instanceof Integer)
      return new Dataholder((Integer) o);
    // Short and Byte are widened to int, so they are sent as integer items and read back as
    // Integer.
    if (o instanceof Short || o instanceof Byte)
      return new Dataholder(new Integer(((Number) o).intValue()));
    if (o instanceof Long)
      return new Dataholder((Long) o);
    if (o instanceof Double)
      return new Dataholder((Double) o);
    if (o instanceof Float)
      return new Dataholder(new Double(((Float) o).doubleValue()));
    if (o instanceof BigDecimal)
      return new Dataholder((BigDecimal) o);
    if (o instanceof Boolean)
      return new Dataholder((Boolean) o);
    if (o instanceof Character)
      return new Dataholder(o.toString());
    if (o instanceof Timestamp)
      return new Dataholder((Timestamp) o);
    if (o instanceof Time)
      return new Dataholder((Time) o);
    // Timestamp, Time and java.sql.Date are separate subclasses of java.util.Date. A plain
    // java.util.Date matches none of them and reaches the exception below.
    if (o instanceof java.sql.Date)
      return new Dataholder((java.sql.Date) o);
    if (o instanceof byte[])
      return new Dataholder((byte[]) o);
    if (o instanceof Oid)
      return new Dataholder((Oid) o);
    if (o instanceof SList)
      return new Dataholder((SList) o);
    // StatusCode has no constructor of its own, so it goes through the typed constructor as
    // STATUS.
    if (o instanceof StatusCode)
      return new Dataholder(STATUS, o);
    if (o instanceof ObjectHandle)
      return new Dataholder((ObjectHandle) o);
    if (o instanceof CacheObject)
      return new Dataholder((CacheObject) o);
    throw new CacheException("Can not pass value of type " + o.getClass().getName() + " to Cache");
  }

  /**
   * JDBC call text for a query procedure with nParams parameters, e.g.
   * "{call Sample.Person_ByName(?,?)}" for nParams 2, "{call Sample.Person_Extent()}" for 0.
   */
  public static String makeQueryStatement(String procName, int nParams)
  {
    StringBuffer sql = new StringBuffer("{call ").append(procName).append('(');
    // nParams 3 gives "(?,?,?)". 0 or a negative count gives "()".
    for (int i = 0; i < nParams; i++)
    {
      if (i > 0)
        sql.append(',');
      sql.append('?');
    }
    return sql.append(")}").toString();
  }

  /**
   * True for the types whose value is raw bytes: BINARY, OID, STATUS and LIST.
   */
  public static boolean isBinaryType(int type)
  {
    return type == BINARY || type == OID || type == STATUS || type == LIST;
  }

  /**
   * True when the item at the list's read position holds an object reference other than 0: a
   * number, or text "oref" or "oref@ClassName". An empty or null item, 0 and text that is not a
   * reference give false. The item is consumed.
   */
  public static boolean isSwizzled(Object sysList) throws SQLException
  {
    // The item is consumed here, whatever it turns out to hold.
    String s = SysListProxy.getString(sysList);
    if (s == null || s.length() == 0)
      return false;
    int ix = s.indexOf('@');
    try
    {
      return Integer.parseInt((ix >= 0 ? s.substring(0, ix) : s).trim()) != 0;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  public int getType()
  {
    return mType;
  }

  /**
   * The natural Java value: the decoded item for 4096 (String, Integer, Long, Double, BigDecimal
   * or null), the held object otherwise (a CacheObject for 1026 and for 512 built from an
   * ObjectHandle, else the Integer oref for 512).
   */
  public Object getObject() throws CacheException
  {
    // Only 4096 holders are decoded. Every other type returns the held value unchanged, for
    // example the Integer oref of a 512 holder.
    if (mType != ITEM)
      return mValue;
    try
    {
      return SysListProxy.getObject(item());
    }
    catch (SQLException e)
    {
      throw new CacheException(e, "Failed to read value");
    }
  }

  /**
   * The value converted to the named Java type. Primitive names ("int", "double", ...) give the
   * matching wrapper; names of other classes give the Java wrapper of an object value, or the
   * natural value.
   */
  public Object getObject(String javaType) throws CacheException
  {
    if (javaType == null)
      return getObject();
    if (javaType.equals("java.lang.String"))
      return getString();
    if (javaType.equals("int") || javaType.equals("java.lang.Integer"))
      return getInteger();
    if (javaType.equals("long") || javaType.equals("java.lang.Long"))
    {
      Number n = getNumber();
      return n == null ? null : new Long(n.longValue());
    }
    if (javaType.equals("short") || javaType.equals("java.lang.Short"))
    {
      Number n = getNumber();
      return n == null ? null : new Short(n.shortValue());
    }
    if (javaType.equals("byte") || javaType.equals("java.lang.Byte"))
    {
      Number n = getNumber();
      return n == null ? null : new Byte(n.byteValue());
    }
    if (javaType.equals("float") || javaType.equals("java.lang.Float"))
    {
      Number n = getNumber();
      return n == null ? null : new Float(n.floatValue());
    }
    if (javaType.equals("double") || javaType.equals("java.lang.Double"))
      return getDouble();
    if (javaType.equals("boolean") || javaType.equals("java.lang.Boolean"))
      return getBoolean();
    if (javaType.equals("java.math.BigDecimal"))
      return getBigDecimal();
    if (javaType.equals("java.sql.Date"))
      return getDate();
    if (javaType.equals("java.sql.Time"))
      return getTime();
    if (javaType.equals("java.sql.Timestamp"))
      return getTimestamp();
    if (javaType.equals("[B"))
      return getBinary();
    if (javaType.equals("com.selberix.objects.Oid"))
      return getOid();
    if (javaType.equals("com.selberix.objects.SList"))
      return getSList();
    if (javaType.equals("com.selberix.objects.StatusCode"))
      return getStatusCode();
    // A type name not listed above, with a CacheObject value, builds a new Java wrapper on every
    // call.
    if (mValue instanceof CacheObject)
      return ((CacheObject) mValue).newJavaInstance();
    return getObject();
  }

  /**
   * Text form: numbers as the server writes them, booleans as 1 or 0, an object as its oref, bytes
   * one character per byte.
   */
  public String getString() throws CacheException
  {
    if (mType == ITEM)
    {
      try
      {
        return SysListProxy.getString(item());
      }
      catch (SQLException e)
      {
        throw new CacheException(e, "Failed to read value as String");
      }
    }
    if (mValue == null)
      return null;
    // "1" and "0" match the integer item that stuff writes for a Boolean.
    if (mValue instanceof Boolean)
      return ((Boolean) mValue).booleanValue() ? "1" : "0";
    if (mValue instanceof CacheObject)
      return String.valueOf(((CacheObject) mValue).getOref());
    if (mValue instanceof String)
      return (String) mValue;
    // java.sql.Date prints as "yyyy-mm-dd", the form getDate parses back with Date.valueOf.
    if (mValue instanceof Number || mValue instanceof java.util.Date)
      return mValue.toString();
    try
    {
      // The remaining values are bytes. ISO-8859-1 turns each byte 0 to 255 into exactly one char.
      return new String(getBinary(), BYTES);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new CacheException(e, "Failed to read value as String");
    }
  }

  public Integer getInteger() throws CacheException
  {
    Number n = getNumber();
    // Text comes back from getNumber as a BigDecimal. intValue drops the fraction, so "2.9" gives
    // 2, and a value too large wraps to its low 32 bits.
    if (n == null || n instanceof Integer)
      return (Integer) n;
    return new Integer(n.intValue());
  }

  /**
   * @throws CacheNullValueException for a null value
   * @throws NumberFormatException for text that is not a number
   */
  public int getIntValue() throws CacheException
  {
    Integer i = getInteger();
    if (i == null)
      throw new CacheNullValueException();
    return i.intValue();
  }

  public Double getDouble() throws CacheException
  {
    Number n = getNumber();
    if (n == null || n instanceof Double)
      return (Double) n;
    return new Double(n.doubleValue());
  }

  public BigDecimal getBigDecimal() throws CacheException
  {
    Number n = getNumber();
    if (n == null || n instanceof BigDecimal)
      return (BigDecimal) n;
    // Conversion goes through toString, so the Double 0.1 becomes exactly 0.1 and not its full
    // binary expansion.
    return new BigDecimal(n.toString());
  }

  /**
   * Numbers are true when not 0; text "true" and "false" are read in any case.
   */
  public Boolean getBoolean() throws CacheException
  {
    // "true" and "false" are checked first, because getNumber would throw NumberFormatException on
    // them.
    Object value = getObject();
    if (value == null || value instanceof Boolean)
      return (Boolean) value;
    if (value instanceof String)
    {
      if (((String) value).equalsIgnoreCase("true"))
        return Boolean.TRUE;
      if (((String) value).equalsIgnoreCase("false"))
        return Boolean.FALSE;
    }
    Number n = getNumber();
    if (n == null)
      return null;
    // The sign of a BigDecimal is used, so "0.0" and 0.0 are false and "0.5" is true.
    return new BigDecimal(n.toString()).signum() != 0 ? Boolean.TRUE : Boolean.FALSE;
  }

  public boolean getBooleanValue() throws CacheException
  {
    Boolean b = getBoolean();
    if (b == null)
      throw new CacheNullValueException();
    return b.booleanValue();
  }

  public java.sql.Date getDate() throws CacheException
  {
    try
    {
      // An item goes through SysListProxy's date reader, not through Date.valueOf.
      if (mType == ITEM)
        return SysListProxy.getSQLDate(item());
      if (mValue == null || mValue instanceof java.sql.Date)
        return (java.sql.Date) mValue;
      // Time and Timestamp values are converted through their millisecond count.
      if (mValue instanceof java.util.Date)
        return new java.sql.Date(((java.util.Date) mValue).getTime());
      String s = getString().trim();
      // Text must have the form yyyy-[m]m-[d]d. Blank text gives null. Anything else throws
      // IllegalArgumentException, which is reported as a CacheException.
      return s.length() == 0 ? null : java.sql.Date.valueOf(s);
    }
    catch (SQLException e)
    {
      throw new CacheException(e, "Failed to read value as Date");
    }
    catch (IllegalArgumentException e)
    {
      throw new CacheException(e, "Failed to read value as Date");
    }
  }

  public Time getTime() throws CacheException
  {
    try
    {
      if (mType == ITEM)
        return SysListProxy.getSQLTime(item());
      if (mValue == null || mValue instanceof Time)
        return (Time) mValue;
      if (mValue instanceof java.util.Date)
        return new Time(((java.util.Date) mValue).getTime());
      String s = getString().trim();
      // Time.valueOf accepts only hh:mm:ss. Text with fractional seconds is rejected.
      return s.length() == 0 ? null : Time.valueOf(s);
    }
    catch (SQLException e)
    {
      throw new CacheException(e, "Failed to read value as Time");
    }
    catch (IllegalArgumentException e)
    {
      throw new CacheException(e, "Failed to read value as Time");
    }
  }

  public Timestamp getTimestamp() throws CacheException
  {
    try
    {
      if (mType == ITEM)
        return SysListProxy.getSQLTimestamp(item());
      if (mValue == null || mValue instanceof Timestamp)
        return (Timestamp) mValue;
      if (mValue instanceof java.util.Date)
        return new Timestamp(((java.util.Date) mValue).getTime());
      String s = getString().trim();
      // Timestamp.valueOf needs "yyyy-mm-dd hh:mm:ss[.f...]". A date on its own is rejected.
      return s.length() == 0 ? null : Timestamp.valueOf(s);
    }
    catch (SQLException e)
    {
      throw new CacheException(e, "Failed to read value as Timestamp");
    }
    catch (IllegalArgumentException e)
    {
      throw new CacheException(e, "Failed to read value as Timestamp");
    }
  }

  /**
   * Raw bytes: the data of a 4096 item, the bytes of an Oid, status or $List, text one byte per
   * character.
   */
  public byte[] getBinary() throws CacheException
  {
    try
    {
      if (mType == ITEM)
        return SysListProxy.getByte(item());
      // A held byte[] is returned itself, so changes made by the caller show up in the holder.
      if (mValue == null || mValue instanceof byte[])
        return (byte[]) mValue;
      if (mValue instanceof Oid)
        return ((Oid) mValue).getData();
      if (mValue instanceof StatusCode)
        return ((StatusCode) mValue).getBytes();
      if (mValue instanceof SList)
        return ((SList) mValue).getData();
      // This covers a LIST holder whose value is a SysList handle, not an SList or a byte[].
      if (mType == LIST)
        return SysListProxy.getBinaryData(mValue);
      // Characters above 0xFF cannot be encoded in ISO-8859-1 and become '?'.
      return getString().getBytes(BYTES);
    }
    catch (SQLException e)
    {
      throw new CacheException(e, "Failed to read value as binary");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new CacheException(e, "Failed to read value as binary");
    }
  }

  public Oid getOid() throws CacheException
  {
    // This tests the value's class, not mType, so an Oid held under any code is returned
    // unchanged.
    if (mValue instanceof Oid)
      return (Oid) mValue;
    byte[] data = getBinary();
    return data == null ? null : new Oid(data);
  }

  public SList getSList() throws CacheException
  {
    if (mValue instanceof SList)
      return (SList) mValue;
    byte[] data = getBinary();
    return data == null ? null : new SList(SysListProxy.createSysList(data));
  }

  public StatusCode getStatusCode() throws CacheException
  {
    if (mValue instanceof StatusCode)
      return (StatusCode) mValue;
    byte[] data = getBinary();
    return data == null ? null : new StatusCode(data);
  }

  /**
   * The server object of a 1026 holder, or of a 512 holder built from an ObjectHandle; null for no
   * object.
   */
  public CacheObject getCacheObject() throws CacheException
  {
    // A 512 holder that holds an Integer oref is not a CacheObject and throws.
    if (mValue == null || mValue instanceof CacheObject)
      return (CacheObject) mValue;
    throw new CacheException("Value is not an object: " + this);
  }

  /**
   * The List or Map of a collection value: the Java instance of a held collection object, or a
   * held List or Map itself.
   */
  public Object getCollection() throws CacheException
  {
    if (mValue instanceof CacheObject)
      return ((CacheObject) mValue).newJavaInstance();
    if (mValue == null || mValue instanceof List || mValue instanceof Map)
      return mValue;
    throw new CacheException("Value is not a collection: " + this);
  }

  /**
   * Appends this value as one item to a $List; the class comment gives the encoding of each type.
   */
  public void stuff(Object sysList) throws SQLException, CacheException
  {
    switch (mType)
    {
    // UNDEFINED must be handled before the null branch below. Otherwise it would be sent as an
    // empty text item, which is not an undefined item.
    case UNDEFINED:
      SysListProxy.setUndefined(sysList);
      return;
    case ITEM:
      // The held item is copied raw, not decoded, so its read position does not matter here.
      SysListProxy.concatenate(sysList, mValue);
      return;
    case OREF:
    case OBJECT:
      // With no object, an empty text item is sent, which the server reads as "".
      if (mValue == null)
        SysListProxy.setString(sysList, null);
      else if (mValue instanceof CacheObject)
        SysListProxy.setInteger(sysList, ((CacheObject) mValue).getOref());
      else
        SysListProxy.setIntegerWrapper(sysList, (Integer) mValue);
      return;
    case LIST:
      if (mValue == null)
        SysListProxy.setString(sysList, null);
      else if (mValue instanceof SList || mValue instanceof byte[])
        SysListProxy.setSysList(sysList, SysListProxy.createSysList(getBinary()));
      else
        SysListProxy.setSysList(sysList, mValue);
      return;
    }
    // From here on the value's class decides, not mType. A holder built as (STRING, Integer) is
    // sent as an integer item. Byte arrays, Oid, StatusCode and SList under other codes end in
    // setByte.
    if (mValue == null || mValue instanceof String)
      SysListProxy.setString(sysList, (String) mValue);
    else if (mValue instanceof Integer)
      SysListProxy.setIntegerWrapper(sysList, (Integer) mValue);
    else if (mValue instanceof Long)
      SysListProxy.setLongWrapper(sysList, (Long) mValue);
    else if (mValue instanceof Double)
      SysListProxy.setDoubleWrapper(sysList, (Double) mValue);
    else if (mValue instanceof BigDecimal)
      SysListProxy.setBigDecimal(sysList, (BigDecimal) mValue);
    else if (mValue instanceof Boolean)
      SysListProxy.setBooleanWrapper(sysList, (Boolean) mValue);
    else if (mValue instanceof Timestamp)
      SysListProxy.setSQLTimestamp(sysList, (Timestamp) mValue);
    else if (mValue instanceof Time)
      SysListProxy.setSQLTime(sysList, (Time) mValue);
    else if (mValue instanceof java.sql.Date)
      SysListProxy.setSQLDate(sysList, (java.sql.Date) mValue);
    else
      SysListProxy.setByte(sysList, getBinary());
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof Dataholder))
      return false;
    Dataholder other = (Dataholder) obj;
    // The type code is part of equality, so INTEGER 1 and OREF 1 differ. byte[] values compare by
    // identity.
    return mType == other.mType && (mValue == null ? other.mValue == null : mValue.equals(other.mValue));
  }

  public int hashCode()
  {
    // Uses the same two parts as equals, so equal holders hash alike.
    return mType ^ (mValue == null ? 0 : mValue.hashCode());
  }

  public String toString()
  {
    return "Dataholder[" + mType + "," + mValue + "]";
  }

  /**
   * The held 4096 item, rewound so that it can be read again.
   */
  private Object item() throws SQLException
  {
    // Rewinding lets every getter decode from the start of the item, however many times it was
    // read before.
    SysListProxy.rewind(mValue);
    return mValue;
  }

  /**
   * The value as a number; null for no value or empty text. Text is parsed, so text that is not a
   * number throws NumberFormatException.
   */
  private Number getNumber() throws CacheException
  {
    Object value = getObject();
    if (value == null || value instanceof Number)
      return (Number) value;
    if (value instanceof Boolean)
      return new Integer(((Boolean) value).booleanValue() ? 1 : 0);
    if (value instanceof CacheObject)
      return new Integer(((CacheObject) value).getOref());
    // A value that is not a String, such as bytes, is first turned into text one char per byte,
    // and that text must then parse as a number.
    String s = value instanceof String ? (String) value : getString();
    if (s.trim().length() == 0)
      return null;
    // BigDecimal accepts forms such as "-0.5", "+3" and "1e3". Surrounding blanks are trimmed, so
    // " 42 " gives 42.
    return new BigDecimal(s.trim());
  }
}
