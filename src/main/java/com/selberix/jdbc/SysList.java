/*
 * Builds and reads a compact binary list held in a growable byte array. Each item has a size
 * header, then a type byte (text, 16-bit text, positive or negative integer, or positive or
 * negative number with a power-of-ten exponent byte), then little-endian data, and an item can
 * hold a whole nested list. Writers append at the shared cursor m_iLastOffset through makeItem.
 * Readers call eltLength, which checks the header, moves the cursor past the item and leaves the
 * type position and data length in m_pos and m_len for the decoding that follows; reads by index
 * go through setReadPosition first. Other methods treat the first 14 bytes as a message header of
 * length, message count, sequence and packet code, copy streams and reader text into the buffer,
 * and write the result to an OutputStream. Many methods are synchronized because eltLength and the
 * decoders share m_pos, m_len, isNull and the cursor.
 */
package com.selberix.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SysList {
  /**
   * Raised when a read or an index move finds the cursor already at the end of the data; it
   * reports SQLState S1002 and keeps the list that raised it.
   */
  protected static class NoMoreDataException extends SQLException {
    private final SysList list;
    NoMoreDataException(SysList aList) {
      super("Invalid column number", "S1002");
      this.list = aList;
    }
  }

  /**
   * Type codes found in the byte after an item's header. getItemType returns ITEM_UNDEF for an
   * item whose header byte is 1, which has no type byte at all. The value 0 of ITEM_PLACEHOLDER is
   * also the header byte that starts the three-byte long header form.
   */
  public static final byte ITEM_UNDEF = -1;
  public static final byte ITEM_PLACEHOLDER = 0;
  public static final byte ITEM_ASCII = 1;
  public static final byte ITEM_UNICODE = 2;
  public static final byte ITEM_XUNICODE = 3;
  public static final byte ITEM_POSINT = 4;
  public static final byte ITEM_NEGINT = 5;
  public static final byte ITEM_POSNUM = 6;
  public static final byte ITEM_NEGNUM = 7;

  /**
   * Number of chars pulled from a Reader per read call in the writeReader methods.
   */
  private static final int STREAM_BUF_SIZE = 32 * 1024;
  /**
   * Size of the buffer a new empty list starts with, and the unit that setList rounds a first
   * allocation up to, so copying 100 bytes still allocates 8192.
   */
  private static final int CHUNKSIZE = 8192;

  /**
   * Buffer sizes that ensureBuffer uses when the needed length is at most 512, indexed by (length
   * + 31) / 32: 100 gives index 4 and a 128-byte buffer, and 300 gives index 10 and 512 bytes.
   * Each entry is at least 32 times its index, so the chosen size always covers the request.
   */
  private static final int[] needarr =
  { 0, 32, 64, 128, 128, 256, 256, 256, 256, 512, 512, 512, 512, 512, 512, 512, 512
  };

  /**
   * Shared calendar used when the caller supplies none. Readers clone it before setting fields,
   * and writers install it into the static formatters inside a block synchronized on the
   * formatter.
   */
  private static Calendar m_defaultCalendar;

  /**
   * Platform default encoding; Cp1252 is mapped to ISO8859_1.
   */
  private static String defaultEncoding;

  /**
   * Charset for encoding and decoding ITEM_ASCII text; it stays ISO8859_1 until setServerType
   * changes it.
   */
  private String serverLocale = "ISO8859_1";

  static {
    // Reads the JVM's default charset name through an InputStreamReader on System.in; it becomes
    // serverLocale for a non-Unicode server that reports no locale.
    InputStreamReader inputReader = new InputStreamReader(System.in);
    defaultEncoding = inputReader.getEncoding();
    if (defaultEncoding.equals("Cp1252"))
      defaultEncoding = "ISO8859_1";
    m_defaultCalendar = Calendar.getInstance();
  }

  /**
   * Backing array. Only the first m_iLength bytes are data; the rest is spare room or bytes left
   * over from before clearList. It may be the very array a caller passed in, because
   * setList(byte[]) keeps the reference.
   */
  private byte m_aData[];

  /**
   * m_iLength counts the bytes in use. m_iLastOffset is the single cursor for both reading and
   * writing: readers consume the item starting there and writers insert new items there.
   * m_iLastIndex counts the items before the cursor, so setReadPosition can walk forward from it
   * instead of from zero.
   */
  private int m_iLength, m_iLastIndex, m_iLastOffset;

  private boolean m_isUnicode = false;

  /**
   * Row start saved by saveCurrentRowPosition; resetRow restores it and resetFDRead uses it to
   * keep only the unread tail.
   */
  private int currentRowIndex, currentRowOffset;

  /**
   * Limit applied by the Descriptor-taking getByte and getString to binary and character column
   * types; 0 turns it off.
   */
  private int maxFieldSize = 0;

  /**
   * Set by every eltLength call, so a wrapper getter that checks it right after its primitive read
   * sees the null status of the item just read.
   */
  protected boolean isNull;

  protected SysList() {
    m_aData = new byte[CHUNKSIZE];
    m_iLength = 0;
    m_iLastIndex = 0;
    m_iLastOffset = 0;
  }
  
  /**
   * Keeps b itself as the buffer rather than a copy, so later writes change the caller's array;
   * null gives an empty list.
   */
  protected SysList(byte b[]) {
    if (b == null) {
      m_aData = new byte[CHUNKSIZE];
      m_iLength = 0;
      m_iLastIndex = 0;
      m_iLastOffset = 0;
    } else
      setList(b);
  }

  SysList(byte b[], int iLen) {
    // m_aData is still null here, which makes setList allocate a fresh buffer rounded up to a
    // multiple of 8192 and copy the first iLen bytes into it.
    setList(b, iLen, 0);
  }

  SysList(byte b[], int iLen, int iOffset) {
    // Copies iLen bytes starting at iOffset of b, so the new list does not depend on b afterwards.
    setList(b, iLen, iOffset);
  }
  
  
  protected SysList(boolean isClone, SysList that) {
    // With isClone the new list gets its own copy of the other list's used bytes, with the cursor
    // at zero. Otherwise it shares the other list's array and starts from its length and cursor,
    // so appends by either list write into the same bytes. The server type is copied in both
    // cases.
    if (isClone)
      setList(that.getData());
    else {
      m_aData = that.m_aData;
      m_iLength = that.m_iLength;
      m_iLastIndex = that.m_iLastIndex;
      m_iLastOffset = that.m_iLastOffset;
    }
    setServerType(that.m_isUnicode, that.serverLocale);
  }

  protected SysList(boolean isClone, byte b[]) {
    // With isClone the bytes are copied into a new buffer; otherwise b becomes the buffer itself.
    // Either way the cursor starts at zero.
    if (isClone)
      setList(b, b.length, 0);
    else
      setList(b);
  }

  protected String getDefaultEncoding() {
    // Returns the active serverLocale, not the JVM default charset.
    return serverLocale;
  }

  protected String readServerEncoding() throws SQLException {
    // Reads the next item as text and maps server charset names to Java charset names, matching
    // case-insensitively, so "latin2" gives ISO8859_2. UNICODE maps to ISO8859_1, the value
    // setServerType uses for Unicode servers, and any other name is returned unchanged.
    String sTmp = getString();
    if (sTmp.equalsIgnoreCase("LATIN1")) {
      return "ISO8859_1";
    } else if (sTmp.equalsIgnoreCase("LATIN2")) {
      return "ISO8859_2";
    } else if (sTmp.equalsIgnoreCase("LATINC")) {
      return "ISO8859_5";
    } else if (sTmp.equalsIgnoreCase("LATING")) {
      return "ISO8859_7";
    } else if (sTmp.equalsIgnoreCase("LATINH")) {
      return "ISO8859_8";
    } else if (sTmp.equalsIgnoreCase("CP1251")) {
      return "Cp1251";
    } else if (sTmp.equalsIgnoreCase("UNICODE")) {
      return "ISO8859_1";
    } else
      return sTmp;
  }

  private synchronized boolean eltLength() throws SQLException {
    // Decodes the header at the cursor and moves the cursor to the next item. Afterwards m_pos
    // points at the type byte and m_len holds the data length without the type byte; callers read
    // both straight away. It returns true, and sets isNull, for a header byte of 1 or for an ASCII
    // item with no data. For example, header 0x05 at offset 20 gives m_pos 21, m_len 3 and a next
    // offset of 25.
    isNull = false;
    m_pos = m_iLastOffset;
    // Long form: a 0 byte, then a little-endian count of type plus data bytes. Bytes 0, 0x2C, 0x01
    // give a count of 300, so m_len is 299 and the type byte sits three bytes after the header.
    if (m_aData[m_pos] == 0) {
      if ((m_pos + 3) > m_iLength)
        throw new SQLException("Incorrect list format: " + (m_pos + 3) + " > " + m_iLength, "S1000");
      m_len = ((m_aData[m_pos + 1] & 0xFF) | ((m_aData[m_pos + 2] & 0xFF) << 8)) - 1;
      m_pos += 3;
    } else if (m_aData[m_pos] == 1) {
      m_iLastOffset++;
      m_iLastIndex++;
      m_len = 0;
      isNull = true;
      return isNull;
    } else {
      // Short form: the header byte is the item's total length including itself, so subtracting 2
      // removes the header and type bytes.
      if (m_pos >= m_iLength)
        throw new SQLException("Incorrect list format: " + m_pos + " >= " + m_iLength, "S1000");
      m_len = (m_aData[m_pos++] & 0xFF) - 2;
    }

    // The last data byte, at m_pos + m_len, must lie inside the used bytes; a header claiming more
    // than remains is rejected before the cursor moves.
    if ((m_pos + m_len) >= m_iLength)
      throw new SQLException("Incorrect list format: " + (m_pos + m_len + 1) + " > " + m_iLength,
          "S1000");
    m_iLastOffset = m_pos + m_len + 1;
    m_iLastIndex++;
    // An empty ASCII item is how setNull stores SQL NULL. Empty strings are stored as one NUL byte
    // instead, so the two stay apart.
    if (m_len == 0)
      if (m_aData[m_pos] == 1)
        isNull = true;
    return isNull;
  }

  /**
   * Scratch outputs of eltLength, valid only until the next eltLength call; this sharing is why
   * the readers are synchronized.
   */
  private int m_pos;

  private int m_len;

  private synchronized void ensureBuffer(int iLen) {
    // Replaces the buffer with a larger one sized from iLen. Sizes up to 512 come from needarr,
    // and larger ones round up to a multiple of 1024, so 1500 becomes 2048. Only the m_iLength
    // used bytes are copied, and every caller here checks first that iLen exceeds the current
    // capacity.
    int iBufLen;
    if (iLen <= 512)
      iBufLen = needarr[(iLen + 31) >>> 5];
    else
      iBufLen = ((iLen + 1023) & ~(1024 - 1));
    byte aBuf[] = new byte[iBufLen];
    System.arraycopy(m_aData, 0, aBuf, 0, m_iLength);
    m_aData = aBuf;
  }

  /**
   * Inserts a header for an item of iLen bytes (type byte plus data) at iOffset, shifting any
   * later bytes up. Returns the offset of the type byte. Items under 255 bytes get a one-byte
   * header holding iLen + 1, so the largest is 255. Longer items get 0 followed by iLen as two
   * little-endian bytes. For example, iLen 300 writes 0, 0x2C, 0x01 and returns iOffset + 3. An
   * item longer than 65535 bytes has no header and raises IllegalArgumentException.
   */
  private synchronized int makeItem(int iOffset, int iLen) {
    if (iLen < 255) {
      iLen++;
      if ((m_iLength + iLen) > m_aData.length)
        ensureBuffer(m_iLength + iLen);
      // An insert before the end moves the later items up. Every caller here passes the cursor,
      // which is the end when a list is built in order.
      if (m_iLength != iOffset)
        System.arraycopy(m_aData, iOffset, m_aData, iOffset + iLen, m_iLength - iOffset);
      m_iLength += iLen;
      m_aData[iOffset] = (byte) iLen;
      // Moving the cursor and item count past the new item makes the next write land after it, so
      // successive set calls produce items in call order.
      m_iLastIndex++;
      m_iLastOffset += iLen;
      return iOffset + 1;
    } else {
      if (iLen > 0xFFFF)
        throw new IllegalArgumentException("List item too long: " + iLen + " bytes");
      if ((m_iLength + iLen + 3) > m_aData.length)
        ensureBuffer(m_iLength + iLen + 3);
      if (m_iLength != iOffset)
        System.arraycopy(m_aData, iOffset, m_aData, iOffset + iLen + 3, m_iLength - iOffset);
      m_iLength += iLen + 3;
      m_aData[iOffset] = 0;
      m_aData[iOffset + 1] = (byte) iLen;
      m_aData[iOffset + 2] = (byte) (iLen >> 8);
      m_iLastIndex++;
      m_iLastOffset += iLen + 3;
      return iOffset + 3;
    }
  }

  private boolean isWide(String source) {
    // True as soon as one char is above 0xFF. Such strings are sent as ITEM_UNICODE when the
    // server is Unicode, and they halve the part size in setSQLText.
    for (int i = 0; i < source.length(); i++)
      if (source.charAt(i) > 0xFF)
        return true;
    return false;
  }

  protected int getItemType() throws SQLException {
    // Peeks at the type of the item at the cursor without moving it. A header byte of 1 gives
    // ITEM_UNDEF; otherwise it skips the one- or three-byte header and returns the type byte as 0
    // to 255. At the end of the data it throws NoMoreDataException.
    int iOffset = m_iLastOffset;
    if (iOffset == m_iLength) {
      throw new NoMoreDataException(this);
    }
    if (m_aData[iOffset] == ITEM_ASCII)
      return ITEM_UNDEF;
    else {
      iOffset += (m_aData[iOffset] == ITEM_PLACEHOLDER) ? 3 : 1;
      if (iOffset >= m_iLength)
        throw new SQLException("Incorrect list format: " + (iOffset + 1) + " > " + m_iLength,
            "S1000");
      return (m_aData[iOffset] & 0xFF);
    }
  }

  private String grabUnicode() {
    // Builds a String from m_len bytes at m_pos taken as little-endian 16-bit units, so bytes 0x41
    // 0x00 0x3A 0x04 give "A" followed by U+043A. As a side effect m_len is halved to a char
    // count.
    int iPos = m_pos;
    m_len >>>= 1;
    int iLen = m_len;
    char cData[] = new char[iLen];
    for (int i = 0; i < iLen; i++, iPos += 2)
      cData[i] =
          (char) ((m_aData[iPos] & 0xFF) | ((((int) m_aData[iPos + 1]) << 8)));
    return new String(cData);
  }

  private void stuffAscii(String charData) {
    // Encodes the text in serverLocale and appends it as an ASCII item, falling back to the
    // platform default encoding if the JVM lacks that charset. More than 65534 encoded bytes makes
    // makeItem throw IllegalArgumentException.
    int iOffset = m_iLastOffset;
    byte bData[];
    try {
      bData = charData.getBytes(serverLocale);
    } catch (UnsupportedEncodingException uee) {
      bData = charData.getBytes();
    }
    int iSize = bData.length;
    iOffset = makeItem(iOffset, iSize + 1);
    m_aData[iOffset++] = ITEM_ASCII;
    System.arraycopy(bData, 0, m_aData, iOffset, iSize);
  }

  private void stuffList(SysList pList) {
    // Nests another list: its used bytes, headers included, become the data of one ASCII item,
    // which getList later unpacks.
    int iOffset = m_iLastOffset;
    int iSize = pList.m_iLength;
    iOffset = makeItem(iOffset, iSize + 1);
    m_aData[iOffset++] = ITEM_ASCII;
    System.arraycopy(pList.m_aData, 0, m_aData, iOffset, iSize);
  }

  protected synchronized SysList set(byte bData[]) throws SQLException {
    // Appends the bytes unchanged as an ASCII item; setByte is the entry point that turns a null
    // array into a NULL item.
    int iOffset = m_iLastOffset;
    int width = bData.length;
    iOffset = makeItem(iOffset, width + 1);
    m_aData[iOffset++] = ITEM_ASCII;
    System.arraycopy(bData, 0, m_aData, iOffset, width);
    return this;
  }

  private void stuffUnicode(String source) {
    // Writes two bytes per char, low byte first, after an ITEM_UNICODE type byte, so a 3-char
    // string needs 7 bytes of type and data. Strings over 32767 chars exceed makeItem's limit.
    int iOffset = m_iLastOffset;
    int iLen = source.length();
    iOffset = makeItem(iOffset, (iLen * 2) + 1);
    m_aData[iOffset++] = ITEM_UNICODE;
    for (int i = 0; i < iLen; i++, iOffset += 2) {
      char c = source.charAt(i);
      m_aData[iOffset] = (byte) (c);
      m_aData[iOffset + 1] = (byte) (c >> 8);
    }
  }

  private void stuffNegInt(int iData) {
    // Stores a negative int as its low-order bytes, little-endian, and drops the leading 0xFF
    // bytes that grabNegLong restores. -1 needs no data byte, -2 to -256 need one, down to -65536
    // two, down to -16777216 three, and anything lower four. For example -1000 (0xFFFFFC18) is
    // stored as 0x18, 0xFC.
    int iOffset = m_iLastOffset;
    if (iData < -65536) {
      if (iData < -16777216) {
        iOffset = makeItem(iOffset, 5);
        m_aData[iOffset + 4] = (byte) (iData >> 24);
      } else
        iOffset = makeItem(iOffset, 4);
      m_aData[iOffset + 3] = (byte) (iData >> 16);
      m_aData[iOffset + 2] = (byte) (iData >> 8);
      m_aData[iOffset + 1] = (byte) (iData);
    } else if (iData < -256) {
      iOffset = makeItem(iOffset, 3);
      m_aData[iOffset + 2] = (byte) (iData >> 8);
      m_aData[iOffset + 1] = (byte) (iData);
    } else if (iData != -1) {
      iOffset = makeItem(iOffset, 2);
      m_aData[iOffset + 1] = (byte) (iData);
    } else
      iOffset = makeItem(iOffset, 1);
    m_aData[iOffset] = ITEM_NEGINT;
  }

  private void stuffPosInt(int iData) {
    // Counterpart for values of 0 and up: 0 has no data byte, 1 to 255 one, up to 65535 two, up to
    // 16777215 three and above that four, low byte first. For example 300 becomes 0x2C, 0x01.
    int iOffset = m_iLastOffset;
    if (iData > 65535) {
      if (iData > 16777215) {
        iOffset = makeItem(iOffset, 5);
        m_aData[iOffset + 4] = (byte) (iData >> 24);
      } else
        iOffset = makeItem(iOffset, 4);
      m_aData[iOffset + 3] = (byte) (iData >> 16);
      m_aData[iOffset + 2] = (byte) (iData >> 8);
      m_aData[iOffset + 1] = (byte) (iData);
    } else if (iData > 255) {
      iOffset = makeItem(iOffset, 3);
      m_aData[iOffset + 2] = (byte) (iData >> 8);
      m_aData[iOffset + 1] = (byte) (iData);
    } else if (iData != 0) {
      iOffset = makeItem(iOffset, 2);
      m_aData[iOffset + 1] = (byte) (iData);
    } else
      iOffset = makeItem(iOffset, 1);
    m_aData[iOffset] = ITEM_POSINT;
  }

  private void stuffPosLong(long lData) {
    // Picks the fewest bytes, 0 to 8, that hold the non-negative value. The switch then falls
    // through from the highest byte down, so every lower byte is written too: 70000 (0x011170)
    // picks 3 bytes and stores 0x70, 0x11, 0x01.
    int iOffset = m_iLastOffset;
    int iLen;
    if (lData > 4294967295L) {
      if (lData > 281474976710655L) {
        if (lData > 72057594037927935L)
          iLen = 8;
        else
          iLen = 7;
      } else if (lData > 1099511627775L)
        iLen = 6;
      else
        iLen = 5;
    } else if (lData > 65535) {
      if (lData > 16777215)
        iLen = 4;
      else
        iLen = 3;
    } else if (lData > 255)
      iLen = 2;
    else if (lData > 0)
      iLen = 1;
    else
      iLen = 0;
    iOffset = makeItem(iOffset, iLen + 1);
    switch (iLen) {
    case 8:
      m_aData[iOffset + 8] = (byte) (lData >> 56);
    case 7:
      m_aData[iOffset + 7] = (byte) (lData >> 48);
    case 6:
      m_aData[iOffset + 6] = (byte) (lData >> 40);
    case 5:
      m_aData[iOffset + 5] = (byte) (lData >> 32);
    case 4:
      m_aData[iOffset + 4] = (byte) (lData >> 24);
    case 3:
      m_aData[iOffset + 3] = (byte) (lData >> 16);
    case 2:
      m_aData[iOffset + 2] = (byte) (lData >> 8);
    case 1:
      m_aData[iOffset + 1] = (byte) (lData);
    }
    m_aData[iOffset] = ITEM_POSINT;
  }

  private void stuffNegLong(long lData) {
    // Same layout for negative longs; the reader refills missing high bytes with 0xFF, so -1 needs
    // no data and -200 needs one byte. Values from -65537 to -1048576 take three bytes and those
    // down to -4294967296 take four.
    int iOffset = m_iLastOffset;
    int iLen;
    if (lData < -4294967296L) {
      if (lData < -281474976710656L) {
        if (lData < -72057594037927936L)
          iLen = 8;
        else
          iLen = 7;
      } else if (lData < -1099511627776L)
        iLen = 6;
      else
        iLen = 5;
    } else if (lData < -65536) {
      if (lData < -1048576)
        iLen = 4;
      else
        iLen = 3;
    } else if (lData < -256)
      iLen = 2;
    else if (lData < -1)
      iLen = 1;
    else
      iLen = 0;
    iOffset = makeItem(iOffset, iLen + 1);
    switch (iLen) {
    case 8:
      m_aData[iOffset + 8] = (byte) (lData >> 56);
    case 7:
      m_aData[iOffset + 7] = (byte) (lData >> 48);
    case 6:
      m_aData[iOffset + 6] = (byte) (lData >> 40);
    case 5:
      m_aData[iOffset + 5] = (byte) (lData >> 32);
    case 4:
      m_aData[iOffset + 4] = (byte) (lData >> 24);
    case 3:
      m_aData[iOffset + 3] = (byte) (lData >> 16);
    case 2:
      m_aData[iOffset + 2] = (byte) (lData >> 8);
    case 1:
      m_aData[iOffset + 1] = (byte) (lData);
    }
    m_aData[iOffset] = ITEM_NEGINT;
  }

  protected synchronized SysList set(BigInteger bi) throws SQLException {
    // Null becomes a NULL item. Otherwise the big-endian two's-complement bytes from toByteArray
    // are written in reverse, lowest byte first, to match grabBigInteger. Leading zero bytes of a
    // non-negative value are dropped, so 200, which gives [0x00, 0xC8], is stored as the single
    // byte 0xC8, and zero strips to nothing and goes through set(0).
    int iOffset = m_iLastOffset;
    if (bi == null) {
      setNull();
    } else {
      byte bData[] = bi.toByteArray();
      int iSize = bData.length;
      boolean isNegative = bData[0] < 0;
      int iStart = 0;
      int iCount;
      if (isNegative) {
        while (iStart < iSize && bData[iStart] == 0xFF)
          iStart++;
        if (iStart == iSize) {
          iStart--;
          iCount = 1;
        } else
          iCount = iSize - iStart;
      } else {
        while (iStart < iSize && bData[iStart] == 0)
          iStart++;
        if (iStart == iSize) {
          set(0);
          return this;
        } else
          iCount = iSize - iStart;
      }
      iOffset = makeItem(iOffset, iCount + 1);
      for (int i = 1; i <= iCount; i++)
        m_aData[iOffset + i] = bData[iSize - i];
      m_aData[iOffset] = (isNegative) ? ITEM_NEGINT : ITEM_POSINT;
    }
    return this;
  }

  private synchronized void stuffPosNum(int iScale, long lData) {
    // Writes an ITEM_POSNUM item: a power-of-ten exponent byte, then the mantissa in 0 to 8
    // little-endian bytes chosen as in stuffPosLong, so the value is lData times ten to iScale.
    // For example 12.34, mantissa 1234 with exponent -2, gives type, 0xFE, 0xD2, 0x04.
    int iOffset = m_iLastOffset;
    int iLen;
    if (lData > 4294967295L) {
      if (lData > 281474976710655L) {
        if (lData > 72057594037927935L)
          iLen = 8;
        else
          iLen = 7;
      } else if (lData > 1099511627775L)
        iLen = 6;
      else
        iLen = 5;
    } else if (lData > 65535) {
      if (lData > 16777215)
        iLen = 4;
      else
        iLen = 3;
    } else if (lData > 255)
      iLen = 2;
    else if (lData > 0)
      iLen = 1;
    else
      iLen = 0;
    iOffset = makeItem(iOffset, iLen + 2);
    m_aData[iOffset++] = ITEM_POSNUM;
    // The exponent is cast to a byte, so it must lie in -128..127; stuffDouble and set(BigDecimal)
    // switch to text outside that range.
    m_aData[iOffset] = (byte) iScale;
    switch (iLen) {
    case 8:
      m_aData[iOffset + 8] = (byte) (lData >> 56);
    case 7:
      m_aData[iOffset + 7] = (byte) (lData >> 48);
    case 6:
      m_aData[iOffset + 6] = (byte) (lData >> 40);
    case 5:
      m_aData[iOffset + 5] = (byte) (lData >> 32);
    case 4:
      m_aData[iOffset + 4] = (byte) (lData >> 24);
    case 3:
      m_aData[iOffset + 3] = (byte) (lData >> 16);
    case 2:
      m_aData[iOffset + 2] = (byte) (lData >> 8);
    case 1:
      m_aData[iOffset + 1] = (byte) (lData);
    }
  }

  private synchronized void stuffNegNum(int iScale, long lData) {
    // Negative counterpart of stuffPosNum, using ITEM_NEGNUM and the byte counts of stuffNegLong.
    int iOffset = m_iLastOffset;
    int iLen;
    if (lData < -4294967296L) {
      if (lData < -281474976710656L) {
        if (lData < -72057594037927936L)
          iLen = 8;
        else
          iLen = 7;
      } else if (lData < -1099511627776L)
        iLen = 6;
      else
        iLen = 5;
    } else if (lData < -65536) {
      if (lData < -1048576)
        iLen = 4;
      else
        iLen = 3;
    } else if (lData < -256)
      iLen = 2;
    else if (lData < -1)
      iLen = 1;
    else
      iLen = 0;
    iOffset = makeItem(iOffset, iLen + 2);
    m_aData[iOffset++] = ITEM_NEGNUM;
    m_aData[iOffset] = (byte) iScale;
    switch (iLen) {
    case 8:
      m_aData[iOffset + 8] = (byte) (lData >> 56);
    case 7:
      m_aData[iOffset + 7] = (byte) (lData >> 48);
    case 6:
      m_aData[iOffset + 6] = (byte) (lData >> 40);
    case 5:
      m_aData[iOffset + 5] = (byte) (lData >> 32);
    case 4:
      m_aData[iOffset + 4] = (byte) (lData >> 24);
    case 3:
      m_aData[iOffset + 3] = (byte) (lData >> 16);
    case 2:
      m_aData[iOffset + 2] = (byte) (lData >> 8);
    case 1:
      m_aData[iOffset + 1] = (byte) (lData);
    }
  }


  private synchronized void stuffDouble(double dData) {
    // Splits the double into its IEEE 754 sign, exponent and fraction fields. Infinity and NaN,
    // whose exponent field is all ones (972 after subtracting 1075), throw
    // IllegalArgumentException. Other values take the decimal digits of Double.toString through
    // ListUtil.calcScale, whose return value is written as the mantissa and which fills iDigits
    // with the exponent and positions in that string.
    int i = 0;
    long lBits = Double.doubleToLongBits(dData);
    int iOffset = m_iLastOffset;
    boolean isNegative = lBits < 0;
    int iScale = (int) ((lBits >> 52) & 0x7FF) - (1023 + 52);
    long lData = lBits & 0x000FFFFFFFFFFFFFL;
    if (iScale == 972) {
      String sVal;
      if (lData == 0)
        sVal = (isNegative) ? "-Infinity" : "Infinity";
      else
        sVal = ((isNegative) ? "NaN: -" : "NaN: ") + lData;
      throw new IllegalArgumentException(sVal);
    }
    long lMantissa;
    if (iScale == 0)
      lMantissa = lData << 1;
    else
      lMantissa = lData | (1L << 52);
    // An exponent field of 0 gives -1075, and a zero fraction narrows this to +0.0 and -0.0, both
    // stored as a POSINT item with no data.
    if ((lData == 0) && (iScale == -1075)) {
      iOffset = makeItem(iOffset, 1);
      m_aData[iOffset] = ITEM_POSINT;
    } else {
      String sVal = Double.toString(dData);
      int iDigits[] =
      { iScale, 0, 0, sVal.indexOf('.', 0)
      };
      long lDivisor = ListUtil.calcScale(lData, dData, sVal, isNegative, iDigits);
      iScale = iDigits[0];
      int iPrecision = iDigits[1];
      int iDot = iDigits[2];
      int iWhole = iDigits[3];
      // An exponent above 127 does not fit the exponent byte, so the value goes out as ASCII text:
      // the characters before iWhole, then those after iWhole up to iDot, then iPrecision '0'
      // characters.
      if (iPrecision > 127) {
        i = iDot + iPrecision + ((iWhole == iDot) ? 1 : 0);
        iOffset = makeItem(iOffset, i);
        m_aData[iOffset++] = ITEM_ASCII;
        for (i = 0; i < iWhole; i++)
          m_aData[iOffset++] = (byte) sVal.charAt(i);
        for (++i; i < iDot; i++)
          m_aData[iOffset++] = (byte) sVal.charAt(i);
        for (i = 0; i < iPrecision; i++)
          m_aData[iOffset++] = (byte) '0';
        return;
      } else
      if (iPrecision < -128) {
        int iLead = -iPrecision - (iDot - (isNegative ? 1 : 0) - (iWhole == iDot ? 0 : 1));
        iOffset = makeItem(iOffset, (isNegative ? 3 : 2) - iPrecision);
        m_aData[iOffset++] = ITEM_ASCII;
        if (isNegative)
          m_aData[iOffset++] = (byte) '-';
        m_aData[iOffset++] = (byte) '.';
        for (i = 0; i < iLead; i++)
          m_aData[iOffset++] = (byte) '0';
        for (i = (isNegative ? 1 : 0); i < iWhole; i++)
          m_aData[iOffset++] = (byte) sVal.charAt(i);
        for (++i; i < iDot; i++)
          m_aData[iOffset++] = (byte) sVal.charAt(i);
        return;
      } else {
        // Within range, a nonzero exponent produces a scaled number item and a zero exponent a
        // plain integer item. The sign comes from the IEEE sign bit, and lDivisor is negated
        // before the negative writers.
        if (iPrecision != 0) {
          if (isNegative)
            stuffNegNum(iPrecision, -lDivisor);
          else
            stuffPosNum(iPrecision, lDivisor);
        } else {
          if (isNegative)
            stuffNegLong(-lDivisor);
          else
            stuffPosLong(lDivisor);
        }
      }
    }
  }

  /**
   * Stores the negated BigDecimal scale as the exponent byte; 12.34 is unscaled 1234 with scale 2
   * and is stored with exponent -2. A mantissa of 64 bits or more, or an exponent outside
   * -128..127, is written as decimal text instead.
   */
  protected synchronized SysList set(BigDecimal dec) throws SQLException {
    int iOffset = m_iLastOffset;
    int iScale = - (dec.scale());
    BigInteger biData = dec.unscaledValue();
    if ((biData.bitLength() >= 64) || (iScale < -128) || (iScale > 127)) {
      stuffAscii(ListUtil.scaledDecimaltoString(iScale,biData));
    } else {
      byte bData[] = biData.toByteArray();
      int iSize = bData.length;
      // A positive value whose top bit would otherwise be set carries a leading 0x00 from
      // toByteArray. That byte is dropped, since the item type already gives the sign, so 200
      // stores just 0xC8.
      boolean offset1 = (bData[0] == 0) || (bData[0] == 0xFF);
      int index = iOffset;
      // A zero exponent means a whole number, stored as an integer item without an exponent byte.
      if (iScale == 0) {
        index = makeItem(iOffset, iSize - (offset1 ? 1 : 0) + 1);
        m_aData[index++] = (bData[0] >= 0) ? ITEM_POSINT : ITEM_NEGINT;
      } else {
        index = makeItem(iOffset, iSize - (offset1 ? 1 : 0) + 2);
        m_aData[index++] = (bData[0] >= 0) ? ITEM_POSNUM : ITEM_NEGNUM;
        m_aData[index++] = (byte) iScale;
      }
      // Copies from the last array byte backwards, so the least significant byte is written first.
      while (iSize > (offset1 ? 1 : 0))
        m_aData[index++] = bData[--iSize];
    }
    return this;
  }

  protected synchronized void setSQLText(String sString,int iChunkLimit) throws SQLException {
    // Sends text in parts: a POSINT part count, then that many items of at most 31904 chars each,
    // or 15952 when any char is above 0xFF. For example 70000 narrow chars give a count of 3 and
    // parts of 31904, 31904 and 6192. A limit of 10 or less sends one plain item instead, and an
    // empty string goes as count 1 with a single NUL-char part.
    int l;

    if (iChunkLimit <= 10) {
      set(sString);
      return;
    }
    if ((l = sString.length()) == 0) {
      char acNull[] = new char[1]; 
      acNull[0] = 0;
      stuffPosInt(1);
      stuffAscii(new String(acNull));
      return;
    }
    final int m_iChunksize = isWide(sString) ? 31904 / 2 : 31904;
    int iStart = 0;
    int iEnd = 0;
    int j = l / m_iChunksize;
    if ((l % m_iChunksize) != 0)
      j = l / m_iChunksize + 1;
    else
      j = l / m_iChunksize;
    stuffPosInt(j);
    // Parts go out as ITEM_UNICODE only when the server is Unicode and the text has wide chars;
    // otherwise each part is encoded in serverLocale.
    if (m_isUnicode && isWide(sString))
      for (int i = 1; i <= j; i++) {
        iEnd = (iStart + m_iChunksize);
        if (iEnd > l)
          iEnd = l;
        stuffUnicode(sString.substring(iStart, iEnd));
        iStart = iEnd;
      }
    else
      for (int i = 1; i <= j; i++) {
        iEnd = (iStart + m_iChunksize);
        if (iEnd > l)
          iEnd = l;
        stuffAscii(sString.substring(iStart, iEnd));
        iStart = iEnd;
      }
  }

  protected synchronized void setServerType(boolean isUnicode, String locale) {
    // A Unicode server always uses ISO8859_1 for ASCII items; otherwise the given locale is used,
    // or the JVM default charset when locale is null.
    m_isUnicode = isUnicode;
    if (!m_isUnicode) {
      serverLocale = (locale == null) ? defaultEncoding : locale;
    } else
      serverLocale = "ISO8859_1";
  }

  protected synchronized boolean wasNull() {
    return isNull;
  }

  /*
   * Copies iLen bytes of data starting at iOffset into this list's buffer.
   */
  private void setList(byte data[], int iLen, int iOffset) {
    // A list with no buffer yet, as in the constructors, allocates a multiple of 8192 bytes. iLen
    // 0 gives an empty array, which makeItem grows through ensureBuffer on the first write.
    if (null == m_aData) {
      int iBufLen = iLen + CHUNKSIZE - 1;
      iBufLen = iBufLen & ~(CHUNKSIZE - 1);
      m_aData = new byte[iBufLen];
    } else {
      if (iLen > m_aData.length)
        ensureBuffer(iLen);
    }
    System.arraycopy(data, iOffset, m_aData, 0, iLen);
    m_iLength = iLen;
    // The shared read and write cursor restarts at the first item.
    m_iLastIndex = 0;
    m_iLastOffset = 0;
  }

  private synchronized void setList(byte data[]) {
    // Adopts the array itself without copying; its whole length counts as data.
    m_aData = data;
    m_iLength = data.length;
    m_iLastIndex = 0;
    m_iLastOffset = 0;
  }

  protected void setNull() {
    // NULL is an ASCII item with no data, which eltLength reports as null.
    stuffAscii("");
  }

  protected synchronized void setParameter(Object data) throws SQLException {
    // Dispatches on the runtime class and appends one item. Integers go by sign to the positive or
    // negative writers, Double and Float to stuffDouble, dates and times become text, Character
    // becomes a one-char string and a SysList becomes a nested list. Any other class raises
    // SQLException S1003.
    if (data == null) {
      setNull();
    } else if (data instanceof SysList) {
      set((SysList) data);
    } else if (data instanceof String) {
      set((String) data);
    } else if (data instanceof Integer) {
      if (((Integer) data).intValue() < 0)
        stuffNegInt((Integer) data);
      else
        stuffPosInt((Integer) data);
    } else if (data instanceof Double) {
      stuffDouble((Double) data);
    } else if (data instanceof BigDecimal) {
      set((BigDecimal) data);
    } else if (data instanceof Boolean) {
      set(((Boolean) data).booleanValue());
    } else if (data instanceof java.sql.Date) {
      set((java.sql.Date) data);
    } else if (data instanceof java.sql.Time) {
      set((java.sql.Time) data);
    } else if (data instanceof java.sql.Timestamp) {
      set((java.sql.Timestamp) data);
    } else if (data instanceof byte[]) {
      set((byte[]) data);
    } else if (data instanceof Float) {
      // Float is widened to double first, so 0.1f is sent from the double value
      // 0.10000000149011612 as Double.toString prints it.
      stuffDouble(((Float) data).doubleValue());
    } else if (data instanceof Long) {
      if (((Long) data).longValue() < 0L)
        stuffNegLong((Long) data);
      else
        stuffPosLong((Long) data);
    } else if (data instanceof BigInteger) {
      set((BigInteger) data);
    } else if (data instanceof Short) {
      if (((Short) data).intValue() < 0)
        stuffNegInt(((Short) data).intValue());
      else
        stuffPosInt(((Short) data).intValue());
    } else if (data instanceof Character) {
      set(data.toString());
    } else {
      throw new SQLException("Type out of range: " + data.getClass().getName(), "S1003");
    }
  }

  protected synchronized void setIntegerWrapper(Integer data) throws SQLException {
    // Here and in the typed setters below, a null argument becomes a NULL item instead of
    // throwing.
    if (data == null) {
      setNull();
    } else {
      if (data.intValue() < 0)
        stuffNegInt(data);
      else
        stuffPosInt(data);
    }
  }

  protected synchronized void setByte(byte data[]) throws SQLException {
    if (data == null)
      setNull();
    else {
      set(data);
    }
  }

  protected synchronized void setBooleanWrapper(Boolean data) throws SQLException {
    if (data == null)
      setNull();
    else
      set(data.booleanValue());
  }

  protected synchronized void setDoubleWrapper(Double data) throws SQLException {
    if (data == null)
      setNull();
    else
      stuffDouble(data.doubleValue());
  }

  protected synchronized void setFloatWrapper(Float data) throws SQLException {
    if (data == null)
      setNull();
    else
      stuffDouble(data.doubleValue());
  }

  protected synchronized void setString(String data) throws SQLException {
    if (data == null)
      setNull();
    else
      set(data);
  }

  protected synchronized void setDate(Date data) throws SQLException {
    if (data == null)
      setNull();
    else
      set(data);
  }

  protected synchronized void setTime(Time data) throws SQLException {
    if (data == null)
      setNull();
    else
      set(data);
  }

  protected synchronized void setTimestamp(Timestamp data) throws SQLException {
    if (data == null)
      setNull();
    else
      set(data);
  }

  protected synchronized void setLongWrapper(Long data) throws SQLException {
    if (data == null)
      setNull();
    else
      if (data.longValue() < 0)
        stuffNegLong(data);
      else
        stuffPosLong(data);
  }


  protected synchronized void setShortWrapper(Short data) throws SQLException {
    if (data == null)
      setNull();
    else
      if (data.intValue() < 0)
        stuffNegInt(data.intValue());
      else
        stuffPosInt(data.intValue());
  }

  protected synchronized void setBigDecimal(BigDecimal data) throws SQLException {
    if (data == null)
      setNull();
    else
      set(data);
  }

  protected synchronized SysList getListEx() throws SQLException {
    // Like getList, but raises NoMoreDataException at the end of data instead of reading past it.
    if (m_iLastOffset == m_iLength)
      throw new NoMoreDataException(this);
    return getList();
  }

  protected synchronized SysList getList(int index) throws SQLException {
    // Positions at item index, counting from 0, then reads; the other index-taking getters follow
    // the same pattern.
    setReadPosition(index);
    return getList();
  }

  protected synchronized SysList getList() throws SQLException {
    // Unpacks a nested list from an ASCII item into a new list that holds a copy of its bytes and
    // has this list's server type. A NULL item gives an empty list, and any other type raises
    // S1000.
    if (eltLength()) {
      // Copying zero bytes allocates an empty buffer, so the result is an empty list.
      SysList that = new SysList(m_aData, 0, 0);
      that.setServerType(m_isUnicode, serverLocale);
      return that;
    } else {
      if (m_aData[m_pos] == ITEM_ASCII) {
        SysList that = new SysList(m_aData, m_len, m_pos + 1);
        that.setServerType(m_isUnicode, serverLocale);
        return that;
      } else
        throw new SQLException("Incorrect list format: item <> ITEM_ASCII", "S1000");
    }
  }

  protected synchronized byte[] getByte(int index) throws SQLException {
    setReadPosition(index);
    return getByte();
  }

  protected synchronized byte[] getByte() throws SQLException {
    // Returns the item's data bytes whatever its type. NULL gives null, and a single NUL byte, the
    // empty-string form, gives an empty array.
    if (eltLength())
      return null;
    else if ((m_len == 1) && (m_aData[m_pos + 1] == 0))
      return new byte[0];
    else {
      byte bData[] = new byte[m_len];
      System.arraycopy(m_aData, m_pos + 1, bData, 0, m_len);
      return bData;
    }
  }

  protected synchronized String getStringEx() throws SQLException {
    if (m_iLastOffset == m_iLength)
      throw new NoMoreDataException(this);
    return getString();
  }


  protected synchronized String getString(int index) throws SQLException {
    setReadPosition(index);
    return getString();
  }


  protected byte[] getByte(Descriptor desc, int index) throws SQLException {
    setReadPosition(index);
    return getByte(desc);
  }

  protected byte[] getByte(Descriptor desc) throws SQLException {
    // Like getByte() but converts by type and applies maxFieldSize to the listed binary and
    // character types. ASCII data is cut to maxFieldSize bytes, Unicode text goes through
    // ListUtil.getUTF8Bytes with that limit, and an integer item becomes one byte through
    // ListUtil.dblbyte. Scaled numbers raise S1000.
    if (eltLength())
      return null;
    else if ((m_len == 1) && (m_aData[m_pos + 1] == 0))
      return new byte[0];
    else {
      int iLen = -1;
      if (maxFieldSize > 0
          && (desc.type == Types.LONGVARBINARY || desc.type == Types.VARBINARY
              || desc.type == Types.BINARY || desc.type == Types.CHAR || desc.type == Types.VARCHAR || desc.type == Types.LONGVARCHAR))
        iLen = maxFieldSize;
      if (m_aData[m_pos] == ITEM_UNICODE)
        return ListUtil.getUTF8Bytes(m_aData, m_pos + 1, m_len, iLen);
      else if (m_aData[m_pos] == ITEM_POSINT) {
        byte[] bData = new byte[1];
        bData[0] = ListUtil.dblbyte(0, grabPosLong(m_pos, m_len));
        return bData;
      } else if (m_aData[m_pos] == ITEM_NEGINT) {
        byte[] bData = new byte[1];
        bData[0] = ListUtil.dblbyte(0, grabNegLong(m_pos, m_len));
        return bData;
      } else if (m_aData[m_pos] != ITEM_ASCII)
        throw new SQLException("Element cannot be read as byte[]", "S1000");
      else {
        if (iLen > 0 && m_len > iLen)
          m_len = iLen;
        byte[] bData = new byte[m_len];
        System.arraycopy(m_aData, m_pos + 1, bData, 0, m_len);
        return bData;
      }
    }
  }

  protected String getString(Descriptor desc, int index) throws SQLException {
    setReadPosition(index);
    return getString(desc);
  }

  protected double getDouble(Descriptor desc, int index) throws SQLException {
    setReadPosition(index);
    return getDouble(desc);
  }

  protected synchronized String getString(Descriptor desc) throws SQLException {
    // Same decoding as getString() plus truncation to maxFieldSize / 2 chars for the listed column
    // types, so a limit of 10 returns at most 5 chars.
    String sRet;

    if (eltLength())
      return null;
    // The type byte is consumed here, so inside each case m_pos points at the first data byte, or
    // at the exponent byte for scaled numbers.
    switch (m_aData[m_pos++]) {
      case ITEM_NEGNUM:
        // More than 8 mantissa bytes, or exactly 8 with a top byte of 0x00 to 0x7F, lie below
        // Long.MIN_VALUE once the 0xFF fill is applied, so the value is read as a BigInteger;
        // m_len also counts the exponent byte, hence 9.
        if ((m_len >= 9) && ((m_len != 9) || (m_aData[m_pos + 8] >= 0)))
          return ListUtil.scaledDecimaltoString(m_aData[m_pos], grabBigInteger(m_pos + 1, m_len - 1, true));
        else
          return ListUtil.dblstr(m_aData[m_pos], grabNegLong(m_pos + 1, m_len - 1));
      case ITEM_NEGINT:
        if ((m_len >= 8) && ((m_len != 8) || (m_aData[m_pos + 7] >= 0)))
          return grabBigInteger(m_pos, m_len, true).toString();
        else
          return ListUtil.lngstr(grabNegLong(m_pos, m_len));
      case ITEM_POSNUM:
        // For positive items the BigInteger path covers more than 8 mantissa bytes, or 8 whose top
        // byte is 0x80 or more (2^63 and up) or 0x00.
        if ((m_len >= 9) && ((m_len != 9) || (m_aData[m_pos + 8] <= 0)))
          return ListUtil.scaledDecimaltoString(m_aData[m_pos], grabBigInteger(m_pos + 1, m_len - 1, false));
        else
          return ListUtil.dblstr(m_aData[m_pos], grabPosLong(m_pos + 1, m_len - 1));
      case ITEM_POSINT:
        if ((m_len >= 8) && ((m_len != 8) || (m_aData[m_pos + 7] <= 0)))
          return grabBigInteger(m_pos, m_len, false).toString();
        else
          return ListUtil.lngstr(grabPosLong(m_pos, m_len));
      case ITEM_ASCII:
        // The one-NUL-byte item is the empty string written by set(String).
        if ((m_len == 1) && (m_aData[m_pos] == 0))
          return new String("");
        try {
          sRet = new String(m_aData, m_pos, m_len, serverLocale);
          if (maxFieldSize > 0
              && (desc.type == Types.LONGVARBINARY || desc.type == Types.VARBINARY
                  || desc.type == Types.BINARY || desc.type == Types.CHAR || desc.type == Types.VARCHAR || desc.type == Types.LONGVARCHAR)) {
            if (sRet.length() > (maxFieldSize / 2))
              return sRet.substring(0, maxFieldSize / 2);
            else
              return sRet;
          } else
            return sRet;
        } catch (UnsupportedEncodingException uee) {
          throw new SQLException("Cannot convert using server locale: unsupported Encoding:"
              + serverLocale, "S2208");
        }
      case ITEM_UNICODE:
        sRet = grabUnicode();
        if (maxFieldSize > 0
            && (desc.type == Types.LONGVARBINARY || desc.type == Types.VARBINARY
                || desc.type == Types.BINARY || desc.type == Types.CHAR || desc.type == Types.VARCHAR || desc.type == Types.LONGVARCHAR)) {
          if (sRet.length() > (maxFieldSize / 2))
            return sRet.substring(0, maxFieldSize / 2);
          else
            return sRet;
        } else
          return sRet;
      default:
        // m_pos was already advanced, so the offending type byte sits at m_pos - 1.
        throw new SQLException("Incorrect list format, unknown type: " + (m_aData[m_pos - 1] & 0xFF), "S1003");
    }
  }

  /**
   * The descriptor plays no part in decoding a double.
   */
  protected double getDouble(Descriptor desc) throws SQLException { return getDouble();  }

  protected Double getDoubleWrapper(Descriptor desc, int index) throws SQLException {
    setReadPosition(index);
    // The value is read first so that isNull reflects this item.
    double dData=getDouble(desc);
    if (isNull)
      return null;
    return new Double(dData);
  }

  protected synchronized BigDecimal getBigDecimal(Descriptor desc) throws SQLException {
    return getBigDecimalScale(desc.scale);
  }

  protected synchronized BigDecimal getBigDecimal(Descriptor desc, int index) throws SQLException {
    setReadPosition(index);
    return getBigDecimalScale(desc.scale);
  }

  protected synchronized String getString() throws SQLException {
    // Converts any item type to text: ASCII through serverLocale, Unicode directly, integers in
    // decimal and scaled numbers through ListUtil with the exponent byte; NULL gives null. Unlike
    // getString(Descriptor) it never truncates.
    if (eltLength())
      return null;
    switch (m_aData[m_pos++]) {
      case ITEM_ASCII:
        if ((m_len == 1) && (m_aData[m_pos] == 0))
          return new String("");
        try {
          return new String(m_aData, m_pos, m_len, serverLocale);
        } catch (UnsupportedEncodingException uee) {
          throw new SQLException("Cannot convert using server locale: unsupported Encoding:" + serverLocale, "S2208");
        }
      case ITEM_UNICODE:
        return grabUnicode();
      case ITEM_POSINT:
        if ((m_len >= 8) && ((m_len != 8) || (m_aData[m_pos + 7] <= 0)))
          return grabBigInteger(m_pos, m_len, false).toString();
        else
          return ListUtil.lngstr(grabPosLong(m_pos, m_len));
      case ITEM_NEGINT:
        if ((m_len >= 8) && ((m_len != 8) || (m_aData[m_pos + 7] >= 0)))
          return grabBigInteger(m_pos, m_len, true).toString();
        else
          return ListUtil.lngstr(grabNegLong(m_pos, m_len));
      case ITEM_POSNUM:
        if ((m_len >= 9) && ((m_len != 9) || (m_aData[m_pos + 8] <= 0)))
          return ListUtil.scaledDecimaltoString(m_aData[m_pos], grabBigInteger(m_pos + 1, m_len - 1, false));
        else
          return ListUtil.dblstr(m_aData[m_pos], grabPosLong(m_pos + 1, m_len - 1));
      case ITEM_NEGNUM:
        if ((m_len >= 9) && ((m_len != 9) || (m_aData[m_pos + 8] >= 0)))
          return ListUtil.scaledDecimaltoString(m_aData[m_pos], grabBigInteger(m_pos + 1, m_len - 1, true));
        else
          return ListUtil.dblstr(m_aData[m_pos], grabNegLong(m_pos + 1, m_len - 1));
      default:
        throw new SQLException("Incorrect list format, unknown type: " + (m_aData[m_pos - 1] & 0xFF), "S1003");
    }
  }

  protected synchronized Timestamp getTimestamp(int index) throws SQLException {
    setReadPosition(index);
    return getTimestamp(m_defaultCalendar);
  }

  protected synchronized Timestamp getTimestamp(int index, Calendar c) throws SQLException {
    setReadPosition(index);
    return getTimestamp(c);
  }

  protected synchronized Timestamp getTimestamp() throws SQLException {
    return getTimestamp(m_defaultCalendar);
  }

  protected synchronized Timestamp getTimestamp(Calendar c) throws SQLException {
    // Parses text of 19 or more bytes as a date and time, and 10 to 18 bytes as a date at
    // midnight, through ListUtil. The calendar is cloned before its fields are set, so the
    // caller's calendar, or the shared default, stays unchanged. Unicode items raise 22008 and
    // other types S1000.
    Timestamp tsRet = null;
    int[] tsIn = new int[3];
    int[] tIn = new int[4];
    if (eltLength())
      return null;
    switch (m_aData[m_pos++]) {
      case ITEM_ASCII:
        if (m_len >= 19) {
          ListUtil.readTimestampb(m_aData, m_pos, m_len, tsIn, tIn);
          c = (Calendar) c.clone();
          // Calendar months start at 0, so the parsed month is lowered by one. The clone keeps its
          // own milliseconds through set, but setNanos then replaces the whole fraction.
          c.set(tsIn[0], tsIn[1] - 1 + 0, tsIn[2], tIn[0], tIn[1], tIn[2]);
          tsRet = new Timestamp(c.getTime().getTime());
          tsRet.setNanos(tIn[3]);
        } else if (m_len >= 10) {
          ListUtil.readDateb(m_aData, m_pos, m_len, tsIn);
          c = (Calendar) c.clone();
          c.set(tsIn[0], tsIn[1] - 1 + 0, tsIn[2], 0, 0, 0);
          tsRet = new Timestamp(c.getTime().getTime());
          tsRet.setNanos(0);
        } else
          throw new SQLException("Invalid Timestamp", "22008", 22008);
        break;
      case ITEM_UNICODE:
        throw new SQLException("Invalid Timestamp", "22008", 22008);
      default:
        throw new SQLException("Incorrect list format, unknown type: " + (m_aData[m_pos - 1] & 0xFF), "S1000");
    }
    return tsRet;
  }

  protected synchronized java.sql.Date getDate(int index) throws SQLException {
    setReadPosition(index);
    return getDate(m_defaultCalendar);
  }

  protected synchronized Date getDate(int index, Calendar c) throws SQLException {
    setReadPosition(index);
    return getDate(c);
  }

  protected synchronized Date getDate() throws SQLException {
    return getDate(m_defaultCalendar);
  }

  protected synchronized Date getDate(Calendar c) throws SQLException {
    // Same as the date branch of getTimestamp, but MILLISECOND is zeroed as well, since
    // java.sql.Date keeps whatever milliseconds the calendar carries and the six-argument set
    // leaves them alone.
    java.sql.Date dateRet = null;
    int[] tsIn = new int[3];
    if (eltLength())
      return null;
    switch (m_aData[m_pos++]) {
      case ITEM_ASCII:
        if (m_len >= 10) {
          m_pos = ListUtil.readDateb(m_aData, m_pos, m_len, tsIn);
          c = (Calendar) c.clone();
          c.set(tsIn[0], tsIn[1] - 1 + 0, tsIn[2], 0, 0, 0);
          c.set(Calendar.MILLISECOND, 0);
          dateRet = new java.sql.Date(c.getTime().getTime());
        } else
          throw new SQLException("Invalid Date", "22008", 22008);
        break;
      case ITEM_UNICODE:
        throw new SQLException("Invalid Date", "22008", 22008);
      default:
        throw new SQLException("Incorrect list format, unknown type: " + (m_aData[m_pos - 1] & 0xFF), "S1000");
    }
    return dateRet;
  }

  protected synchronized Time getTime(int index) throws SQLException {
    setReadPosition(index);
    return getTime(false, m_defaultCalendar);
  }

  protected synchronized Time getTime(int index, Calendar c) throws SQLException {
    setReadPosition(index);
    return getTime(true, c);
  }

  protected synchronized Time getTime() throws SQLException {
    return getTime(false, m_defaultCalendar);
  }

  protected synchronized Time getTime(Calendar c) throws SQLException {
    return getTime(true, c);
  }

  protected synchronized Time getTime(boolean bRead, Calendar c) throws SQLException {
    // Accepts an ASCII item holding a time, or a timestamp whose date part is skipped. The clone
    // is cleared, so the result carries the calendar's default date fields, and only hour, minute,
    // second and millisecond come from the text.
    Time tRet = null;
    int[] tOut = new int[4];
    int iMSeconds;
    if (eltLength())
      return null;
    switch (m_aData[m_pos++]) {
      case ITEM_ASCII:
/*
Timestamp
1863-11-09 12:44:55.777
01234567890123456789012
   11111111112222222222
Time
12:00 pm
01234567
   1111
Date
1993-02-24
0123456789
   1111
 */
        if (m_len >= 19) {
          // A timestamp needs a space at index 10 between date and time; skipping those 11 bytes
          // leaves just the time part.
          if (m_aData[m_pos + 10] != 0x20)
            throw new SQLException("Invalid Timestamp", "22008", 22008);
          m_len -= 11;
          m_pos += 11;
        }
        if (m_len >= 8) {
          m_pos = ListUtil.readTimeb(m_aData, m_pos, m_len, tOut);
          c = (Calendar) c.clone();
          c.clear();
          c.set(Calendar.HOUR_OF_DAY, tOut[0]);
          c.set(Calendar.MINUTE, tOut[1]);
          c.set(Calendar.SECOND, tOut[2]);
          // tOut[3] is divided by 1,000,000 to give the millisecond field.
          iMSeconds = tOut[3] / 1000000;
          c.set(Calendar.MILLISECOND, iMSeconds);
          tRet = new java.sql.Time(c.getTime().getTime());
        } else
          throw new SQLException("Invalid Time", "22008", 22008);
        break;
      case ITEM_UNICODE:
        throw new SQLException("Invalid Date", "22008", 22008);
      default:
        throw new SQLException("Incorrect list format, unknown type: "
            + (m_aData[m_pos - 1] & 0xFF), "S1000");
    }
    return tRet;
  }

  protected synchronized boolean getBoolean(int index) throws SQLException {
    setReadPosition(index);
    return getBoolean();
  }

  protected synchronized boolean getBoolean() throws SQLException {
    // NULL reads as false. Text is parsed as a number and is true when nonzero, and a positive
    // scaled number is true when its mantissa is nonzero. Negative items are always true, because
    // every negative encoding decodes below zero: no data means -1.
    if (eltLength())
      return false;
    switch (m_aData[m_pos++]) {
      case ITEM_ASCII:
        long aData[] = new long[1];
        m_pos = ListUtil.parsenumb(m_aData, m_pos, m_len, aData);
        return (aData[0] != 0);
      case ITEM_POSNUM:
        return (grabPosLong(m_pos + 1, m_len - 1) != 0);
      case ITEM_NEGNUM:
        return true;
      case ITEM_POSINT:
        if ((m_len >= 8) && ((m_len != 8) || (m_aData[m_pos + 7] <= 0)))
          return (!grabBigInteger(m_pos, m_len, false).equals(new BigInteger("0")));
        else
          return (grabPosLong(m_pos, m_len) != 0);
      case ITEM_NEGINT:
        return true;
      case ITEM_UNICODE:
        throw new SQLException("Invalid boolean: item = ITEM_UNICODE", "22008", 22008);
      default:
        throw new SQLException("Incorrect list format, unknown type: " + (m_aData[m_pos - 1] & 0xFF), "S1000");
    }
  }

  protected synchronized Boolean getBooleanWrapper(int index) throws SQLException {
    setReadPosition(index);
    return getBooleanWrapper();
  }

  protected synchronized Boolean getBooleanWrapper() throws SQLException {
    // The primitive read runs first so isNull describes this item.
    boolean result = getBoolean();
    if (isNull)
      return null;
    return new Boolean(result);
  }

  protected synchronized short getShort(int index) throws SQLException {
    setReadPosition(index);
    return getShort();
  }

  protected synchronized short getShort() throws SQLException {
    // Converts through ListUtil.dblshort, passing the exponent byte for scaled numbers and 0 for
    // integers; for text, the value ListUtil.parsenumb returns goes in that first position. NULL
    // gives 0.
    long aData[] = null;
    if (eltLength())
      return (short) 0;
    switch (m_aData[m_pos++]) {
      case ITEM_ASCII:
        aData = new long[1];
        m_pos = ListUtil.parsenumb(m_aData, m_pos, m_len, aData);
        return ListUtil.dblshort(m_pos, aData[0]);
      case ITEM_POSNUM:
        return ListUtil.dblshort(m_aData[m_pos], grabPosLong(m_pos + 1, m_len - 1));
      case ITEM_NEGNUM:
        return ListUtil.dblshort(m_aData[m_pos], grabNegLong(m_pos + 1, m_len - 1));
      case ITEM_POSINT:
        return ListUtil.dblshort(0, grabPosLong(m_pos, m_len));
      case ITEM_NEGINT:
        return ListUtil.dblshort(0, grabNegLong(m_pos, m_len));
      case ITEM_UNICODE:
        throw new SQLException("Invalid number; item = ITEM_UNICODE", "22008", 22008);
      default:
        throw new SQLException("Incorrect list format, unknown type: " + (m_aData[m_pos - 1] & 0xFF), "S1000");
    }
  }

  protected synchronized Short getShortWrapper(int index) throws SQLException {
    setReadPosition(index);
    return getShortWrapper();
  }

  protected synchronized Short getShortWrapper() throws SQLException {
    // The Short is built before the null check, and the zero it holds is discarded for NULL.
    Short shortRet = new Short(getShort());
    if (isNull)
      return null;
    return shortRet;
  }

  protected synchronized BigDecimal getBigDecimalScale(int index, int iScale) throws SQLException {
    setReadPosition(index);
    return getBigDecimalScale(iScale);
  }

  protected synchronized BigDecimal getBigDecimalScale(int iScale) throws SQLException {
    // Rounds to iScale with ROUND_HALF_DOWN, so 2.345 at scale 2 gives 2.34 and 2.346 gives 2.35;
    // NULL gives null.
    BigDecimal bigRet = getBigDecimal();
    if (bigRet == null)
      return null;
    return bigRet.setScale(iScale, BigDecimal.ROUND_HALF_DOWN);
  }

  protected synchronized byte getOneByte(int index) throws SQLException {
    setReadPosition(index);
    return getOneByte();
  }

  protected synchronized byte getOneByte() throws SQLException {

    long aData[] = null;
    if (eltLength())
      return 0;
    switch (m_aData[m_pos++]) {
      case ITEM_ASCII:
        aData = new long[1];
        m_pos = ListUtil.parsenumb(m_aData, m_pos, m_len, aData);
        return ListUtil.dblbyte(m_pos, aData[0]);
      case ITEM_POSNUM:
        return ListUtil.dblbyte(m_aData[m_pos], grabPosLong(m_pos + 1, m_len - 1));
      case ITEM_NEGNUM:
        return ListUtil.dblbyte(m_aData[m_pos], grabNegLong(m_pos + 1, m_len - 1));
      case ITEM_POSINT:
        return ListUtil.dblbyte(0, grabPosLong(m_pos, m_len));
      case ITEM_NEGINT:
        return ListUtil.dblbyte(0, grabNegLong(m_pos, m_len));
      case ITEM_UNICODE:
        throw new SQLException("Invalid number; item = ITEM_UNICODE", "22008", 22008);
      default:
        throw new SQLException("Incorrect list format, unknown type: " + (m_aData[m_pos - 1] & 0xFF), "S1000");
    }
  }

  protected synchronized int getInt(int index) throws SQLException {
    setReadPosition(index);
    return getInt();
  }

  protected synchronized int getInt() throws SQLException {
    // Same dispatch as getShort, narrowing to int through ListUtil.dblint.
    long aData[] = null;
    if (eltLength())
      return 0;
    switch (m_aData[m_pos++]) {
      case ITEM_ASCII:
        aData = new long[1];
        m_pos = ListUtil.parsenumb(m_aData, m_pos, m_len, aData);
        return ListUtil.dblint(m_pos, aData[0]);
      case ITEM_POSNUM:
        return ListUtil.dblint(m_aData[m_pos], grabPosLong(m_pos + 1, m_len - 1));
      case ITEM_NEGNUM:
        return ListUtil.dblint(m_aData[m_pos], grabNegLong(m_pos + 1, m_len - 1));
      case ITEM_POSINT:
        return ListUtil.dblint(0, grabPosLong(m_pos, m_len));
      case ITEM_NEGINT:
        return ListUtil.dblint(0, grabNegLong(m_pos, m_len));
      case ITEM_UNICODE:
        throw new SQLException("Invalid number; item = ITEM_UNICODE", "22008", 22008);
      default:
        throw new SQLException("Incorrect list format, unknown type: " + (m_aData[m_pos - 1] & 0xFF), "S1000");
    }
  }

  protected synchronized Integer getIntegerWrapper(int index) throws SQLException {
    setReadPosition(index);
    return getIntegerWrapper();
  }

  protected synchronized Integer getIntegerWrapper() throws SQLException {
    Integer intRet = new Integer(getInt());
    if (isNull)
      return null;
    return intRet;
  }

  protected synchronized long getLong(int index) throws SQLException {
    setReadPosition(index);
    return getLong();
  }

  protected synchronized long getLong() throws SQLException {
    // Integer items return the decoded long directly; grabPosLong and grabNegLong raise 22003 when
    // the item does not fit a long.
    long aData[] = null;
    if (eltLength())
      return 0;
    switch (m_aData[m_pos++]) {
      case ITEM_ASCII:
        aData = new long[1];
        m_pos = ListUtil.parsenumb(m_aData, m_pos, m_len, aData);
        return ListUtil.dbllong(m_pos, aData[0]);
      case ITEM_POSNUM:
        return ListUtil.dbllong(m_aData[m_pos], grabPosLong(m_pos + 1, m_len - 1));
      case ITEM_NEGNUM:
        return ListUtil.dbllong(m_aData[m_pos], grabNegLong(m_pos + 1, m_len - 1));
      case ITEM_POSINT:
        return grabPosLong(m_pos, m_len);
      case ITEM_NEGINT:
        return grabNegLong(m_pos, m_len);
      case ITEM_UNICODE:
        throw new SQLException("Invalid number; item = ITEM_UNICODE", "22008", 22008);
      default:
        throw new SQLException("Incorrect list format, unknown type: " + (m_aData[m_pos - 1] & 0xFF), "S1000");
    }
  }

  protected synchronized Long getLongWrapper(int index) throws SQLException {
    setReadPosition(index);
    return getLongWrapper();
  }

  protected synchronized Long getLongWrapper() throws SQLException {
    Long longRet = new Long(getLong());
    if (isNull)
      return null;
    return longRet;
  }

  protected synchronized BigDecimal getBigDecimal(int index) throws SQLException {
    setReadPosition(index);
    return getBigDecimal();
  }

  protected synchronized BigDecimal getBigDecimal() throws SQLException {
    // Exact BigDecimal: integers with exponent 0, scaled numbers with their exponent byte, and
    // text through ListUtil.parsedecb.
    if (eltLength())
      return null;
    switch (m_aData[m_pos++]) {
      case ITEM_ASCII:
        return ListUtil.parsedecb(m_aData, m_pos, m_len);
      case ITEM_POSNUM:
        return grabBigDecimal(m_pos + 1, m_len - 1, m_aData[m_pos], false);
      case ITEM_NEGNUM:
        return grabBigDecimal(m_pos + 1, m_len - 1, m_aData[m_pos], true);
      case ITEM_POSINT:
        return grabBigDecimal(m_pos, m_len, 0, false);
      case ITEM_NEGINT:
        return grabBigDecimal(m_pos, m_len, 0, true);
      case ITEM_UNICODE:
        throw new SQLException("Invalid number; item = ITEM_UNICODE", "22008", 22008);
      default:
        throw new SQLException("Incorrect list format, unknown type: " + (m_aData[m_pos - 1] & 0xFF), "S1000");
    }
  }

  protected synchronized double getDouble(int index) throws SQLException {
    setReadPosition(index);
    return getDouble();
  }

  protected synchronized double getDouble() throws SQLException {
    // Integer items are widened from long, so magnitudes above 2^53 can lose low digits.
    if (eltLength())
      return 0.0;
    else
      switch (m_aData[m_pos++]) {
        case ITEM_ASCII:
          return ListUtil.parsedblb(m_aData, m_pos, m_len);
        case ITEM_POSNUM:
          return ListUtil.dbl2dbl(m_aData[m_pos], grabPosLong(m_pos + 1, m_len - 1));
        case ITEM_NEGNUM:
          return ListUtil.dbl2dbl(m_aData[m_pos], grabNegLong(m_pos + 1, m_len - 1));
        case ITEM_POSINT:
          return grabPosLong(m_pos, m_len);
        case ITEM_NEGINT:
          return grabNegLong(m_pos, m_len);
        case ITEM_UNICODE:
          throw new SQLException("Invalid number; item = ITEM_UNICODE", "22008", 22008);
        default:
          throw new SQLException("Incorrect list format, unknown type: " + (m_aData[m_pos - 1] & 0xFF), "S1000");
      }
  }

  protected synchronized Double getDoubleWrapper(int index) throws SQLException {
    setReadPosition(index);
    return getDoubleWrapper();
  }

  protected synchronized Double getDoubleWrapper() throws SQLException {
    double dData=getDouble();
    if (isNull)
      return null;
    return new Double(dData);
  }

  protected synchronized float getFloat(int index) throws SQLException {
    setReadPosition(index);
    return getFloat();
  }

  protected synchronized float getFloat() throws SQLException {
    // Reads through getFloatWrapper with NULL as 0.0f; the double is narrowed to float.
    Float floatRet = getFloatWrapper();
    if (floatRet == null)
      return 0.0f;
    else
      return floatRet.floatValue();
  }

  protected synchronized Float getFloatWrapper(int index) throws SQLException {
    setReadPosition(index);
    return getFloatWrapper();
  }

  protected synchronized Float getFloatWrapper() throws SQLException {
    double dData=getDouble();
    if (isNull)
      return null;
    return new Float(dData);
  }

  private long grabPosLong(int iOffset, int iLen) throws SQLException {
    // Reads iLen little-endian bytes as a non-negative long; the switch enters at the highest byte
    // and falls through to the lowest. An 8-byte value with its top bit set is 2^63 or more and
    // raises 22003, as does any length above 8.
    long lRet = 0;
    switch (iLen) {
    case 0:
      return 0L;
    case 8:
      lRet |= (((long) m_aData[iOffset + 7]) << 56);
      if (lRet < 0)
        throw new SQLException("Numeric value out of range", "22003", 22003);
    case 7:
      lRet |= (((long) m_aData[iOffset + 6] & 0xFF) << 48);
    case 6:
      lRet |= (((long) m_aData[iOffset + 5] & 0xFF) << 40);
    case 5:
      lRet |= (((long) m_aData[iOffset + 4] & 0xFF) << 32);
    case 4:
      // The 0xFFL mask keeps this shift in long arithmetic. As an int, a byte of 0x80 or more
      // shifted by 24 turns negative and would set all upper bits when ORed in.
      lRet |= (m_aData[iOffset + 3] & 0xFFL) << 24;
    case 3:
      lRet |= ((m_aData[iOffset + 2] & 0xFF) << 16);
    case 2:
      lRet |= ((m_aData[iOffset + 1] & 0xFF) << 8);
    case 1:
      lRet |= ((m_aData[iOffset] & 0xFF));
      return lRet;
    default:
      throw new SQLException("Numeric value out of range", "22003", 22003);
    }
  }

  private synchronized long grabNegLong(int iOffset, int iLen) throws SQLException {
    // Rebuilds a negative long from iLen low-order bytes, filling the missing high bytes with
    // 0xFF; no data gives -1, and bytes 0x18, 0xFC give -1000. Eight bytes whose top bit is clear
    // would be non-negative, so they raise 22003.
    int iRet;
    switch (iLen) {
    case 0:
      return -1L;
    case 8:
      iRet = (m_aData[iOffset + 7] << 24) | ((m_aData[iOffset + 6] & 0xFF) << 16);
      iRet |= ((m_aData[iOffset + 5] & 0xFF) << 8) | ((m_aData[iOffset + 4] & 0xFF));
      if (iRet >= 0)
        throw new SQLException("Numeric value out of range", "22003", 22003);
      // The low word is masked to 32 bits so that its sign does not spread over the high word
      // built from iRet.
      return (((long) iRet) << 32)
          | ((((long) ((m_aData[iOffset + 3] & 0xFF) << 24)) | ((m_aData[iOffset + 2] & 0xFF) << 16)
              | ((m_aData[iOffset + 1] & 0xFF) << 8) | ((m_aData[iOffset] & 0xFF))) & 0xFFFFFFFFL);
    case 7:
      iRet = 0xFF000000 | ((m_aData[iOffset + 6] & 0xFF) << 16) | ((m_aData[iOffset + 5] & 0xFF) << 8)
          | ((m_aData[iOffset + 4] & 0xFF));
      return (((long) iRet) << 32)
          | ((((long) ((m_aData[iOffset + 3] & 0xFF) << 24)) | ((m_aData[iOffset + 2] & 0xFF) << 16)
              | ((m_aData[iOffset + 1] & 0xFF) << 8) | ((m_aData[iOffset] & 0xFF))) & 0xFFFFFFFFL);
    case 6:
      iRet = 0xFFFF0000 | ((m_aData[iOffset + 5] & 0xFF) << 8) | ((m_aData[iOffset + 4] & 0xFF));
      return (((long) iRet) << 32)
          | ((((long) ((m_aData[iOffset + 3] & 0xFF) << 24)) | ((m_aData[iOffset + 2] & 0xFF) << 16)
              | ((m_aData[iOffset + 1] & 0xFF) << 8) | ((m_aData[iOffset] & 0xFF))) & 0xFFFFFFFFL);
    case 5:
      iRet = 0xFFFFFF00 | (m_aData[iOffset + 4] & 0xFF);
      return (((long) iRet) << 32)
          | ((((long) ((m_aData[iOffset + 3] & 0xFF) << 24)) | ((m_aData[iOffset + 2] & 0xFF) << 16)
              | ((m_aData[iOffset + 1] & 0xFF) << 8) | ((m_aData[iOffset] & 0xFF))) & 0xFFFFFFFFL);
    case 4:
      return ((m_aData[iOffset + 3] & 0xFF) << 24) | ((m_aData[iOffset + 2] & 0xFF) << 16)
          | ((m_aData[iOffset + 1] & 0xFF) << 8) | (m_aData[iOffset] & 0xFF) | 0xFFFFFFFF00000000L;
    case 3:
      return ((m_aData[iOffset + 2] & 0xFF) << 16) | ((m_aData[iOffset + 1] & 0xFF) << 8)
          | (m_aData[iOffset] & 0xFF) | 0xFFFFFFFFFF000000L;
    case 2:
      return ((m_aData[iOffset + 1] & 0xFF) << 8) | (m_aData[iOffset] & 0xFF) | 0xFFFFFFFFFFFF0000L;
    case 1:
      return (m_aData[iOffset] & 0xFF) | 0xFFFFFFFFFFFFFF00L;
    default:
      throw new SQLException("Numeric value out of range", "22003", 22003);
    }
  }

  private synchronized BigInteger grabBigInteger(int iOffset, int iLen, boolean isNegative) {
    // Converts iLen little-endian bytes to a BigInteger by reversing them into big-endian order.
    // When the top stored byte's sign bit does not match isNegative, a 0x00 or 0xFF sign byte goes
    // in front, so 8 bytes ending in 0x80 read as positive give 2^63. An empty item gives 0, or -1
    // when negative.
    byte bData[];
    if ((iLen != 0) && !(isNegative ^ (m_aData[iOffset + iLen - 1] < 0))) {
      bData = new byte[iLen];
      for (int i = iLen - 1; i >= 0; i--, iOffset++)
        bData[i] = m_aData[iOffset];
    } else {
      bData = new byte[iLen + 1];
      bData[0] = (isNegative) ? (byte) 0xFF : 0;
      for (int i = iLen; i > 0; i--, iOffset++)
        bData[i] = m_aData[iOffset];
    }
    return new BigInteger(bData);
  }

  private BigDecimal grabBigDecimal(int iOffset, int iLen, int iScale, boolean isNegative) {
    // Combines the mantissa and the exponent through ListUtil.remainingPositiveScale.
    return ListUtil.remainingPositiveScale(
        grabBigInteger(iOffset, iLen, isNegative), iScale);
  }

  protected synchronized SysList set(SysList s) throws SQLException {
    // Appends s as one nested item; addRawBytes and append instead splice the items of s directly
    // into this list.
    stuffList(s);
    return this;
  }

  protected synchronized SysList set(int i) throws SQLException {
    if (i < 0)
      stuffNegInt(i);
    else
      stuffPosInt(i);
    return this;
  }

  protected synchronized SysList set(long l) throws SQLException {
    if (l < 0)
      stuffNegLong(l);
    else
      stuffPosLong(l);
    return this;
  }

  protected synchronized SysList set(double d) throws SQLException {
    stuffDouble(d);
    return this;
  }

  protected synchronized SysList set(String s) throws SQLException {
    if (s == null)
      setNull();
    else if (s.length() == 0) {
      char acNull[] = new char[1]; 
      acNull[0] = 0;
      stuffAscii(new String(acNull));
    } else if (m_isUnicode && isWide(s))
      stuffUnicode(s);
    else
      stuffAscii(s);
    return this;
  }

  /**
   * SimpleDateFormat is not thread-safe, and these formatters are shared by every list, so each
   * use locks the formatter itself; a synchronized instance method would not keep other lists out.
   */
  private static SimpleDateFormat m_sdfDate = new SimpleDateFormat("yyyy-MM-dd");
  private static SimpleDateFormat m_sdfTime = new SimpleDateFormat("HH:mm:ss.SSS");
  private static SimpleDateFormat m_sdfTimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  protected synchronized SysList set(java.sql.Date d) throws SQLException {
    // Formats as yyyy-MM-dd in the default calendar's zone and sends the text as an ordinary
    // string item.
    StringBuffer strDate = new StringBuffer(10);
    synchronized (m_sdfDate) {
      m_sdfDate.setCalendar(m_defaultCalendar);
      strDate.append(m_sdfDate.format(new java.util.Date(d.getTime())));
    }
    return set(strDate.toString());
  }

  protected synchronized SysList set(java.sql.Date d, Calendar c) throws SQLException {
    StringBuffer strDate = new StringBuffer(10);
    synchronized (m_sdfDate) {
      m_sdfDate.setCalendar(c);
      strDate.append(m_sdfDate.format(new java.util.Date(d.getTime())));
    }
    return set(strDate.toString());
  }

  protected synchronized SysList set(Time t) throws SQLException {
    StringBuffer strDate = new StringBuffer(10);
    synchronized (m_sdfTime) {
      m_sdfTime.setCalendar(m_defaultCalendar);
      strDate.append(m_sdfTime.format(new java.util.Date(t.getTime())));
    }
    return set(strDate.toString());
  }

  protected synchronized SysList set(Time t, Calendar c) throws SQLException {
    StringBuffer strDate = new StringBuffer(10);
    synchronized (m_sdfTime) {
      m_sdfTime.setCalendar(c);
      strDate.append(m_sdfTime.format(new java.util.Date(t.getTime())));
    }
    return set(strDate.toString());
  }

  protected synchronized SysList set(Timestamp t) throws SQLException {
    // Uses Timestamp.toString, which keeps up to nine fraction digits, while the calendar variant
    // below formats only milliseconds.
    StringBuffer strDate = new StringBuffer(19);
    strDate.append(t.toString());
    return set(strDate.toString());
  }

  protected synchronized SysList set(Timestamp t, Calendar c) throws SQLException {
    StringBuffer strDate = new StringBuffer(19);
    synchronized (m_sdfTimestamp) {
      m_sdfTimestamp.setCalendar(c);
      strDate.append(m_sdfTimestamp.format(new java.util.Date(t.getTime())));
    }
    return set(strDate.toString());
  }

  protected synchronized SysList set(boolean b) throws SQLException {
    // Booleans go out as POSINT 1 or 0, and 0 has no data byte.
    if (b)
      stuffPosInt(1);
    else
      stuffPosInt(0);
    return this;
  }

  protected void setMapOfDatatypes(Map hm) throws SQLException {
    set(wrapMapOfDatatypes(hm, m_isUnicode, serverLocale));
  }

  protected static SysList wrapMapOfDatatypes(Map hm, boolean isUnicode, String locale) throws SQLException {
    // Builds a list with one nested item per map entry, each holding the key as text and then the
    // value as typed by setParameter; keys must be Strings. pVals is cleared and reused between
    // entries, which works because set(SysList) copies its bytes.
    SysList pRet = new SysList();
    pRet.setServerType(isUnicode, locale);
    SysList pVals = new SysList();
    pVals.setServerType(isUnicode, locale);
    for (Iterator itr = hm.keySet().iterator(); itr.hasNext();) {
      String sTemp = (String) itr.next();
      pVals.set(sTemp);
      pVals.setParameter(hm.get(sTemp));
      pRet.set(pVals);
      pVals.clearList();
    }
    return pRet;
  }

  protected void setListOfDatatypes(List ld) throws SQLException {
    set(wrapListOfDatatypes(ld, m_isUnicode, serverLocale));
  }

  protected static SysList wrapListOfDatatypes(List ld, boolean isUnicode, String locale) throws SQLException {
    // A flat list: each element becomes one item, in list order.
    SysList pRet = new SysList();
    pRet.setServerType(isUnicode, locale);
    for (int i = 0; i < ld.size(); i++)
      pRet.setParameter(ld.get(i));
    return pRet;
  }

  protected void setMapOfReferences(Map hm) throws SQLException {
    set(wrapMapOfReferences(hm, m_isUnicode, serverLocale));
  }

  protected static SysList wrapMapOfReferences(Map hm, boolean isUnicode, String locale) throws SQLException {
    // Like wrapMapOfDatatypes, but the value gets its own sublist, so each entry is the key
    // followed by a one-item nested list.
    SysList pRet = new SysList();
    pRet.setServerType(isUnicode, locale);
    SysList pVals = new SysList();
    pVals.setServerType(isUnicode, locale);
    SysList pTemp = new SysList();
    pTemp.setServerType(isUnicode, locale);
    for (Iterator itr = hm.keySet().iterator(); itr.hasNext();) {
      String sTemp = (String) itr.next();
      pVals.setParameter(hm.get(sTemp));
      pTemp.set(sTemp);
      pTemp.set(pVals);
      pRet.set(pTemp);
      pVals.clearList();
      pTemp.clearList();
    }
    return pRet;
  }

  protected synchronized void setListOfReferences(List ld) throws SQLException {
    set(wrapListOfReferences(ld, m_isUnicode, serverLocale));
  }

  protected static SysList wrapListOfReferences(List ld, boolean isUnicode, String locale) throws SQLException {
    // Each element goes into its own single-item sublist before being nested in the result.
    SysList pRet = new SysList();
    pRet.setServerType(isUnicode, locale);
    SysList pTemp = new SysList();
    pTemp.setServerType(isUnicode, locale);
    for (int i = 0; i < ld.size(); i++) {
      pTemp.setParameter(ld.get(i));
      pRet.set(pTemp);
      pTemp.clearList();
    }
    return pRet;
  }

  protected int setReadPosition(int iIndex) throws SQLException {
    // Moves the cursor to the start of item iIndex, counting from 0. It walks forward from the
    // cursor when iIndex is ahead of it and from the start otherwise; items of 3, 5 and 2 bytes
    // put index 2 at offset 8. Running out of items raises NoMoreDataException, and a header that
    // overruns the data raises S1000.
    int iLastIndex;
    int iLastOffset;
    if (iIndex == 0) {
      // Index 0 on an empty list has no item to point at.
      if (m_iLength == 0)
        throw new NoMoreDataException(this);
      m_iLastOffset = 0;
      m_iLastIndex = 0;
      return 0;
    }
    if (iIndex == m_iLastIndex) {
      // Staying on the current item still requires that one exists.
      if (m_iLastOffset == m_iLength)
        throw new NoMoreDataException(this);
      else
        return m_iLastIndex;
    }
    if (iIndex > m_iLastIndex) {
      iLastIndex = m_iLastIndex;
      iLastOffset = m_iLastOffset;
    } else {
      iLastIndex = 0;
      iLastOffset = 0;
    }
    while (iLastOffset < m_iLength) {
      if (m_aData[iLastOffset] == 0) {
        if ((iLastOffset + 3) > m_iLength)
          throw new SQLException("Incorrect list format: " + (iLastOffset + 3) + " > " + m_iLength, "S1000");
        // A long header adds its stored count plus the 3 header bytes.
        iLastOffset += (((m_aData[iLastOffset + 1] & 0xFF)) | ((m_aData[iLastOffset + 2] & 0xFF) << 8)) + 3;
      } else
        iLastOffset += (m_aData[iLastOffset] & 0xFF);
      iLastIndex++;
      if (iLastIndex == iIndex) {
        if (iLastOffset > m_iLength)
          throw new SQLException("Incorrect list format: " + iLastOffset + " > " + m_iLength, "S1000");
        m_iLastIndex = iLastIndex;
        m_iLastOffset = iLastOffset;
        return iLastIndex;
      }
    }
    // Stopping anywhere but exactly at the end means the last header claimed more bytes than
    // remain.
    if (iLastOffset != m_iLength)
      throw new SQLException("Incorrect list format: " + iLastOffset + " > " + m_iLength, "S1000");
    if (iLastIndex < iIndex)
      throw new NoMoreDataException(this);
    m_iLastIndex = iLastIndex;
    m_iLastOffset = iLastOffset;
    return iLastIndex;
  }

  protected synchronized void dumpData(OutputStream os, int iMsgID) throws IOException {
    // Fills the header's length field with the byte count after the 14-byte header and the message
    // field with iMsgID, then writes header and body in one call.
    int iLen = m_iLength - 14;
    write4ByteInt(m_aData, 0, iLen);
    write4ByteInt(m_aData, 4, iMsgID);
    os.write(m_aData, 0, m_iLength);
  }

  protected synchronized void dumpData(OutputStream os, int iMsgID, LogFileStream dumpIn)
      throws IOException {
    // Bodies under 32000 bytes go out as one packet. Larger ones go as packets of at most 32000
    // bytes, each with its own copy of the header; all but the last set the top bit of the
    // sequence field, so 70000 bytes go as 32000, 32000 and 6000. Each packet is also passed to
    // dumpIn when it is not null.
    write4ByteInt(m_aData, 4, iMsgID);
    int iLen = m_iLength - 14;
    if (iLen < 32000) {
      write4ByteInt(m_aData, 0, iLen);
      os.write(m_aData, 0, m_iLength);
      if (dumpIn != null)
        dumpIn.dump(this, 0, 1, null);
    } else {
      byte aHeader[] = new byte[14];
      System.arraycopy(m_aData, 0, aHeader, 0, 14);
      int iOffset = 14;
      int iPacketLen, iSequence = read4ByteInt(aHeader, 8);
      while (iLen > 0) {
        if (iLen > 32000) {
          iPacketLen = 32000;
          iSequence |= 0x80000000;
        } else {
          iPacketLen = iLen;
          iSequence &= 0x7FFFFFFF;
        }
        write4ByteInt(aHeader, 0, iPacketLen);
        write4ByteInt(aHeader, 8, iSequence);
        os.write(aHeader, 0, 14);
        os.write(m_aData, iOffset, iPacketLen);
        if (dumpIn != null)
          dumpIn.dump(m_aData, iOffset, iPacketLen, 1, aHeader);
        iLen -= iPacketLen;
        iOffset += iPacketLen;
      }
    }
  }

  protected synchronized void writeData(OutputStream os) throws IOException {
    // Like dumpData, but leaves the message field as it is.
    int iLen = m_iLength - 14;
    write4ByteInt(m_aData, 0, iLen);
    os.write(m_aData, 0, m_iLength);
  }

  /**
   *returns the current read offset
   */
  protected synchronized int getCurrentOffset() { return m_iLastOffset; }

  protected synchronized SysList getOutputParameterList(int index, int type)
  {
    // Returns a copy of the bytes from offset index up to the cursor. For a nonzero type a NULL
    // item is then inserted at the copy's cursor, which starts at zero, so it lands in front of
    // the copied bytes.
    SysList pRet;
    if (0==type) {
      pRet = new SysList(m_aData, m_iLastOffset-index, index);
      pRet.setServerType(m_isUnicode,serverLocale);
    } else {
      pRet = new SysList(m_aData, m_iLastOffset-index, index);
      pRet.setServerType(m_isUnicode,serverLocale);
      pRet.stuffAscii("");
    }
    return pRet;
  }

  protected synchronized void setUndefined()
  {
    // Appends the one-byte header 1, which eltLength reads as null and nextUnlessUndefined
    // rejects. It writes at the cursor without shifting, so the cursor must be at the end of the
    // data.
    if ((m_iLength + 1) > m_aData.length)
      ensureBuffer(m_iLength + 1);
    m_aData[m_iLastOffset]=1;
    m_iLength++;
    m_iLastIndex++;
    m_iLastOffset++;
  }

  protected synchronized boolean isEnd() { return (m_iLength == m_iLastOffset); }

  protected synchronized void isEndEx() throws NoMoreDataException
  {
    if (m_iLength == m_iLastOffset)
  	  throw new NoMoreDataException(this);
  }
  
  protected synchronized SysList getMetaData() {
    // Copy of the bytes before the cursor.
    SysList pRet = new SysList(m_aData, m_iLastOffset, 0);
    pRet.setServerType(m_isUnicode,serverLocale);
    return pRet; }

  protected synchronized SysList getWire() {
    // Copy of all used bytes, with the copy's cursor at zero.
    SysList pRet = new SysList(m_aData, m_iLength);
    pRet.setServerType(m_isUnicode,serverLocale);
    return pRet; }

  protected synchronized SysList getSubWire() {
    // Copy of the bytes from the cursor to the end.
    SysList pRet = new SysList(m_aData, m_iLength - m_iLastOffset, m_iLastOffset);
    pRet.setServerType(m_isUnicode,serverLocale);
    return pRet; }

  protected synchronized SysList setParameter(Object obj, Object p) throws SQLException {
    // Calendar-aware setter: p must be a Calendar, and only Date, Time and Timestamp are accepted.
    if (obj == null)
      setNull();
    else if (obj instanceof Date)
      set((Date) obj, (Calendar) p);
    else if (obj instanceof Time)
      set((Time) obj, (Calendar) p);
    else if (obj instanceof Timestamp)
      set((Timestamp) obj, (Calendar) p);
    else
      throw new SQLException("Type out of range", "S1003");
    return this;
  }

  protected synchronized int get2ByteInt() {
    // Reads a raw unsigned 16-bit little-endian value at the cursor, outside the item framing, yet
    // counts it as one item; bytes 0x2C 0x01 give 300.
    m_iLastOffset+=2;
    m_iLastIndex++;
    return (m_aData[m_iLastOffset - 2]&0xFF)|((m_aData[m_iLastOffset - 1] & 0xFF) << 8);
  }

  protected synchronized void set2ByteInt(int i) {
    // Writes two raw bytes at the cursor and grows the length, so the cursor must be at the end;
    // unlike get2ByteInt it leaves the item count alone.
    m_aData[m_iLastOffset] = (byte) i;
    m_aData[m_iLastOffset + 1] = (byte) (i >> 8);
    m_iLastOffset += 2;
    m_iLength += 2;
  }

  protected synchronized int get4ByteInt() {
    // Signed 32-bit counterpart of get2ByteInt.
    m_iLastOffset+=4;
    m_iLastIndex++;
    return (m_aData[m_iLastOffset - 4]&0xFF)
    |((m_aData[m_iLastOffset - 3] & 0xFF) << 8)
    |((m_aData[m_iLastOffset - 2] & 0xFF) << 16)
    |((m_aData[m_iLastOffset - 1] & 0xFF) << 24);
  }

  protected synchronized void setMessageCount(int iMsgCount) {
    // The message count lives at offset 4 of the header.
    write4ByteInt(m_aData, 4, iMsgCount);
  }

  protected synchronized void writeHeader(byte bPacket[]) {
    // Starts a new message with sequence 0 and the two packet-code bytes of bPacket at offsets 12
    // and 13. The body is emptied, and the length and message fields are left for dumpData or the
    // three-argument writeHeader.
    write4ByteInt(m_aData, 8, 0);
    m_aData[12] = bPacket[0];
    m_aData[13] = bPacket[1];
    m_iLastOffset = 14;
    m_iLength = 14;
  }

  protected synchronized void writeHeader(int iSequence, byte bPacket[]) {
    write4ByteInt(m_aData, 8, iSequence);
    m_aData[12] = bPacket[0];
    m_aData[13] = bPacket[1];
    m_iLastOffset = 14;
    m_iLength = 14;
  }

  protected synchronized void writeHeader(int iMsgID, int iSequence, int iFlags) {
    // Fills every header field for the current body without emptying it; the length excludes the
    // 14 header bytes.
    int iLen = m_iLength - 14;
    write4ByteInt(m_aData, 0, iLen);
    write4ByteInt(m_aData, 4, iMsgID);
    write4ByteInt(m_aData, 8, iSequence);
    m_aData[12] = (byte) iFlags;
    m_aData[13] = (byte) (iFlags >> 8);
  }

  protected synchronized void reserveHeader() {
  	// Zeroes the header and empties the body, so items are appended from offset 14.
  	m_aData[0] = m_aData[1] = m_aData[2] = m_aData[3] = 0;//offset 0-3, length
    m_aData[4] = m_aData[5] = m_aData[6] = m_aData[7] = 0;//offset 4-7, msgcount
    m_aData[8] = m_aData[9] = m_aData[10] = m_aData[11] = 0;//offset 8-11, serial
    m_aData[12] = m_aData[13] = 0;//offset 12-13, packet header
    m_iLastOffset = 14;
    m_iLength = 14;
  }

  protected synchronized void clearList() {
    // Empties the list but keeps the buffer and its old bytes, so the list can be reused without
    // reallocating.
    m_iLength = 0;
    m_iLastIndex = 0;
    m_iLastOffset = 0;
  }

  protected synchronized Object next() throws SQLException {
    // Skips the item at the cursor without decoding it and always returns null; a header byte of 1
    // counts as a one-byte item.
    if (m_iLastOffset == m_iLength)
      throw new NoMoreDataException(this);
    int iOffset = m_iLastOffset;
    if (m_aData[iOffset] != ITEM_PLACEHOLDER)
      iOffset += (m_aData[iOffset] & 0xFF);
    else if ((iOffset + 2) < m_iLength)
      iOffset += ((m_aData[iOffset + 1] & 0xFF) | ((m_aData[iOffset + 2] & 0xFF) << 8)) + 3;
    m_iLastOffset = iOffset;
    m_iLastIndex++;
    return null;
  }

  protected synchronized Object nextUnlessUndefined() throws SQLException 
  {
    if (m_iLastOffset==m_iLength)
  	  throw new NoMoreDataException(this);
    // A one-byte item with header 1 marks an output or default parameter that never got a value.
    if (m_aData[m_iLastOffset] == 1)
  	  throw new SQLException("Output/Default parameter not assigned a value", "S1000");
  	return next();
  }
  
  protected synchronized int advance(int iIndex,int iLimit) {
    // Skips items while iIndex counts up to iLimit and returns the index reached. If the data ends
    // first it returns the index at that point, so with two items left advance(3, 7) skips both
    // and returns 5.
    int iOffset=m_iLastOffset;
    while (iIndex<iLimit) {
      if (iOffset==m_iLength) {
        m_iLastOffset = iOffset;
        return iIndex;
      } else {
        if (m_aData[iOffset]!=ITEM_PLACEHOLDER)
          iOffset+=m_aData[iOffset] & 0xFF;
        else
          if ((iOffset+2)<m_iLength)
            iOffset+=((m_aData[iOffset+1] & 0xFF)|((m_aData[iOffset+2] & 0xFF) << 8))+3;
      }
      m_iLastIndex++;
      iIndex++;
    }
    m_iLastOffset=iOffset;
    return iLimit;
  }

  protected synchronized boolean skip(int iDistance) {
    // Skips up to iDistance items; returns false, with the cursor at the end, if the data runs out
    // first.
    int iOffset = m_iLastOffset;
    for (int i = 0; (i < iDistance); i++) {
      if (iOffset == m_iLength) {
        m_iLastOffset = iOffset;
        return false;
      } else {
        if (m_aData[iOffset] != ITEM_PLACEHOLDER)
          iOffset += m_aData[iOffset] & 0xFF;
        else if ((iOffset + 2) < m_iLength)
          iOffset += ((m_aData[iOffset + 1] & 0xFF) | ((m_aData[iOffset + 2] & 0xFF) << 8)) + 3;
      }
      m_iLastIndex++;
    }
    m_iLastOffset = iOffset;
    return true;
  }

  protected synchronized void readData(InputStream is, int iDataLen) throws IOException {
    // Appends exactly iDataLen bytes from the stream after the current data, looping because read
    // may return fewer bytes than asked; a stream that ends early raises IOException. The cursor
    // does not move.
    if ((iDataLen + m_iLength) > m_aData.length)
      ensureBuffer(iDataLen + m_iLength);
    int iStart = m_iLength;
    m_iLength += iDataLen;
    int iOffset = iStart;
    int iLen = iDataLen;
    int iBytesRead;
    while (iLen > 0) {
      iBytesRead = is.read(m_aData, iOffset, iLen);
      if (iBytesRead == -1)
        throw new IOException("Unexpected end of stream");
      iOffset += iBytesRead;
      iLen -= iBytesRead;
    }
  }

  protected synchronized int resetFDRead() {
    // Drops everything before the saved row start by moving the remaining bytes to offset 0, so
    // readData can append more behind them. Length 1000 with the row at 800 keeps 200 bytes and
    // puts the cursor at 200, the end. The item count is lowered by the saved row index, both
    // saved values become zero, and the kept byte count is returned.
    int iLen = m_iLength - currentRowOffset;
    System.arraycopy(m_aData, currentRowOffset, m_aData, 0, iLen);
    m_iLength = iLen;
    m_iLastIndex -= currentRowIndex;
    m_iLastOffset = iLen;
    currentRowIndex = currentRowOffset = 0;
    return iLen;
  }

  protected synchronized void resetRead() {
    // Empties the list, as clearList does.
    m_iLastIndex=m_iLastOffset=m_iLength=0;
  }

  /**
   *sets current row state by remembering current read position
   **/
  protected synchronized void saveCurrentRowPosition() {
    currentRowIndex = m_iLastIndex;
    currentRowOffset = m_iLastOffset;
  }

  /**
   *restores the read position saved for the current row
   **/
  protected synchronized void resetRow() {
    m_iLastIndex = currentRowIndex;
    m_iLastOffset = currentRowOffset;
  }

  protected synchronized void writeBatchCount(int count)
  {
  	// With -1 it reserves four bytes after the 14-byte header for a batch count and empties the
  	// body, so items start at 18. Any other count is written into those four bytes later without
  	// moving the cursor.
  	if (count==-1) {
  	  if ((m_iLength+4)>m_aData.length)
        ensureBuffer(m_iLength+4);
  	  m_iLastOffset=18;
  	  m_iLength=18;
   	} else
  	  write4ByteInt(m_aData, 14, count);
  }

  protected final synchronized void writeInputStream(InputStream is, int iLen, int iPosition, int iTable,
      int numTables, int iBase, int iOverrideTable) throws SQLException {
    // Writes a stream as a message: a binary-stream header when iPosition is 1, otherwise a
    // character-stream header plus, when numTables is 25 or more, a four-byte count slot whose
    // offset goes to ListUtil.writeStream. An override table other than -1 hands the work to the
    // table variant, and IOException becomes SQLException.
    if (iOverrideTable != -1) {
      writeInputStream(iOverrideTable, is, iLen, iPosition, iTable, iBase);
      return;
    }
    int iLenOffset=-1;
    try { 
      if (iPosition==1)
        writeHeader(iBase,CacheConnection.STORE_BINARY_STREAM);
      else {
        writeHeader(iBase,CacheConnection.STORE_CHARACTER_STREAM);
        if (numTables>=25) {
          // reserve 4 bytes for the character count
          iLenOffset = m_iLastOffset;
          m_iLength += 4;
          m_iLastOffset += 4;
        }
      }
      // Sizes the buffer at two bytes per unit when iPosition is 0 and one byte otherwise;
      // ListUtil.writeStream returns the bytes it wrote, which advance cursor and length.
      int i = (iPosition == 0) ? m_iLength + (iLen * 2) : m_iLength + (iLen);
      if (i > m_aData.length)
        ensureBuffer(i);
      // Unicode servers pass no encoding; otherwise serverLocale is handed to writeStream.
      String encoding = (m_isUnicode) ? null : serverLocale; 
      i = ListUtil.writeStream(is, iPosition, iTable, m_aData, iLen, m_iLastOffset,iLenOffset,encoding);
      m_iLastOffset += i;
      m_iLength += i;
    } catch (IOException ioe) {
      throw new SQLException("Error writing stream: " + ioe.getMessage());
    }
  }

  protected final synchronized void writeInputStream(InputStream is, int iLen, int iPosition,
      int iBase) throws SQLException {
    // Appends stream data at the cursor behind a four-byte slot, with no header; the slot's offset
    // goes to ListUtil.writeStream along with iBase.
    try {
      int length;
      int iLenOffset = m_iLastOffset;
      m_iLength += 4;
      m_iLastOffset += 4;
      int i = (iPosition == 0) ? m_iLength + (iLen * 2) : m_iLength + (iLen);
      if (i > m_aData.length)
        ensureBuffer(i);
      String encoding = (m_isUnicode) ? null : serverLocale; 
      length = ListUtil.writeStream(is, iPosition, iBase, m_aData, iLen, m_iLastOffset,iLenOffset,
          encoding);
      m_iLastOffset += length;
      m_iLength += length;
    } catch (IOException ioe) {
      throw new SQLException("Error writing stream: " + ioe.getMessage());
    }
  }

  protected final synchronized void writeInputStream(int iTable, InputStream is, int iLen,
      int iPosition, int numTables, int iBase) throws SQLException {
    try {
      // Writes a binary or character-stream header, then iTable as four bytes at offset 14, then
      // up to iLen raw bytes from the stream starting at offset 18. An early end of stream stops
      // the copy without an error.
      if (iPosition == 1) {
        writeHeader(iBase, CacheConnection.STORE_BINARY_STREAM);
      } else {
        writeHeader(iBase, CacheConnection.STORE_CHARACTER_STREAM);
      }
      if ((m_iLength + iLen + 4) > m_aData.length)
        ensureBuffer(m_iLength + iLen + 4);
      write4ByteInt(m_aData, 14, iTable);
      m_iLastOffset = 18;
      m_iLength = 18;
      int iBytesRead;
      while (iLen > 0) {
        if ((iBytesRead = is.read(m_aData, m_iLastOffset, iLen)) == -1)
          break;
        iLen -= iBytesRead;
        m_iLastOffset += iBytesRead;
        m_iLength += iBytesRead;
      }
    } catch (IOException ioe) {
      throw new SQLException("Error writing stream: " + ioe.getMessage());
    }
  }

  protected final synchronized void writeReader(Reader is, int iLen) throws SQLException {
    // Appends reader text behind a four-byte slot that afterwards receives the number of chars
    // read, low byte first. Each char is encoded into the buffer by ListUtil.getUTFBytes, and a
    // result of 0 means it no longer fits, which raises S1000. The buffer is pre-sized at three
    // bytes per char for Unicode servers and two otherwise, chars are read 32768 at a time, and an
    // early end of the reader just stops the loop.
    int iLenOffset = m_iLastOffset;
    m_iLength += 4;
    m_iLastOffset += 4;
    try {
      int lenOfStr = 0;
      int lenOfStream = 0;
      int i;
      if (m_isUnicode) {
        i = iLen * 3;
      } else {
        i = iLen * 2;
      }
      if (m_iLength + i > m_aData.length)
        ensureBuffer(m_iLength + i);
      char[] tempBuf = new char[STREAM_BUF_SIZE];
      int numCharsToRead;
      while (iLen > 0) {
        numCharsToRead = (iLen > STREAM_BUF_SIZE) ? STREAM_BUF_SIZE : iLen;
        int numCharsRead = is.read(tempBuf, 0, numCharsToRead);
        if (numCharsRead == -1) {
          break;
        }
        lenOfStr += numCharsRead;
        iLen -= numCharsRead;
        int currLen;
        for (int idx = 0; idx < numCharsRead; idx++) {
          currLen = ListUtil.getUTFBytes(tempBuf[idx], m_aData, m_iLastOffset, m_aData.length
              - m_iLastOffset);
          lenOfStream += currLen;
          m_iLastOffset += currLen;
          if (currLen > 0)
            continue;
          throw new SQLException("Buffer length is not enough", "S1000");
        }
      }
      // m_iLength is raised only after all chars are encoded, while the cursor moved with each
      // char.
      m_iLength += lenOfStream;
      m_aData[iLenOffset++] = (byte) (lenOfStr);
      m_aData[iLenOffset++] = (byte) (lenOfStr >> 8);
      m_aData[iLenOffset++] = (byte) (lenOfStr >> 16);
      m_aData[iLenOffset++] = (byte) (lenOfStr >> 24);
    } catch (IOException ioe) {
      throw new SQLException("Error writing stream: " + ioe.getMessage());
    }
  }

  protected final synchronized void writeReader(Reader is, int iLen, int numTables,
      int iBase, int iOverrideTable) throws SQLException {
    // Character-stream message: a header, then iOverrideTable at offset 14 when it is not -1, then
    // the count slot only when numTables is 25 or more; the encoding loop matches the two-argument
    // writeReader.
    writeHeader(iBase, CacheConnection.STORE_CHARACTER_STREAM);
    if (iOverrideTable != -1) {
      write4ByteInt(m_aData, 14, iOverrideTable);
      m_iLength += 4;
      m_iLastOffset += 4;
    }
    try {
      int lenOfStream = 0;
      int lenOfStr = 0;
      int iLenOffset = m_iLastOffset;
      if (numTables >= 25) {
        // reserve 4 bytes for the character count
        m_iLength += 4;
        m_iLastOffset += 4;
      }
      int i;
      if (m_isUnicode) {
        i = iLen * 3;
      } else {
        i = iLen * 2;
      }

      if (m_iLength + i > m_aData.length)
        ensureBuffer(m_iLength + i);
      char[] tempBuf = new char[STREAM_BUF_SIZE];
      int numCharsToRead;
      while (iLen > 0) {
        numCharsToRead = (iLen > STREAM_BUF_SIZE) ? STREAM_BUF_SIZE : iLen;
        int numCharsRead = is.read(tempBuf, 0, numCharsToRead);
        if (numCharsRead == -1) {
          break;
        }
        lenOfStr += numCharsRead;
        iLen -= numCharsRead;
        int currLen;
        for (int idx = 0; idx < numCharsRead; idx++) {
          currLen = ListUtil.getUTFBytes(tempBuf[idx], m_aData, m_iLastOffset, m_aData.length
              - m_iLastOffset);
          lenOfStream += currLen;
          m_iLastOffset += currLen;
          if (currLen > 0)
            continue;
          throw new SQLException("Buffer length is not enough", "S1000");
        }
      }
      m_iLength += lenOfStream;
      if (numTables >= 25) {
        m_aData[iLenOffset++] = (byte) (lenOfStr);
        m_aData[iLenOffset++] = (byte) (lenOfStr >> 8);
        m_aData[iLenOffset++] = (byte) (lenOfStr >> 16);
        m_aData[iLenOffset++] = (byte) (lenOfStr >> 24);
      }
    } catch (IOException ioe) {
      throw new SQLException("Error writing stream: " + ioe.getMessage());
    }
  }

  protected synchronized void setRawBytes(byte data[]) throws IOException {
    // Copies data right after the 14-byte header, while cursor and length grow from their current
    // values; the two agree only when the list holds just the header, as after reserveHeader or
    // writeHeader.
    if ((data.length + 14) > m_aData.length)
      ensureBuffer(data.length + 14);
    System.arraycopy(data, 0, m_aData, 14, data.length);
    m_iLastOffset += data.length;
    m_iLength += data.length;
  }

  protected int getLength() { return m_iLength; }

  /**
   * Exposes the live buffer, not a copy; only the first getLength bytes are data.
   */
  protected byte[] getm_aData() { return m_aData; }

  protected byte[] getData() {
    // Copy trimmed to the used bytes.
    byte data[] = new byte[m_iLength];
    System.arraycopy(m_aData, 0, data, 0, m_iLength);
    return data;
  }

  protected void addRawBytes(byte bData[]) {
    // Appends raw bytes, not an item, and moves the cursor to the new end.
    int iSize = m_iLength + bData.length;
    if (iSize > m_aData.length)
      ensureBuffer(iSize);
    System.arraycopy(bData, 0, m_aData, m_iLength, bData.length);
    m_iLastOffset = iSize;
    m_iLength = iSize;
  }

  protected void addRawBytes(SysList pList) {
    // Splices the used bytes of pList onto the end, so its items become items of this list, and
    // moves the cursor to the new end.
    byte bData[] = pList.getm_aData();
    int iL = pList.getLength();
    int iLen = m_iLength + iL;
    if (iLen > m_aData.length)
      ensureBuffer(iLen);
    System.arraycopy(bData, 0, m_aData, m_iLength, iL);
    m_iLastOffset = iLen;
    m_iLength = iLen;
  }

  protected void setMaxFieldSize(int maxFieldSize) {
    this.maxFieldSize = maxFieldSize;
  }

  protected int getMaxFieldSize() {
    return maxFieldSize;
  }

  protected SysList append(SysList value) throws SQLException {
    // Same splice as addRawBytes(SysList), but the cursor advances by the appended length instead
    // of being set to the end; the two differ when the cursor was not at the end.
    int iLen = value.getLength();
    if ((m_iLength + iLen) > m_aData.length)
      ensureBuffer(m_iLength + iLen);
    System.arraycopy(value.getm_aData(), 0, m_aData, m_iLength, iLen);
    m_iLastOffset += iLen;
    m_iLength += iLen;
    return this;
  }
  
  protected SysList appendBytes(byte[] value) throws SQLException
  {
      int iLen=value.length;
      if ((m_iLength+iLen)>m_aData.length) ensureBuffer(m_iLength+iLen);
      System.arraycopy(value,0,m_aData,m_iLength,iLen);
      m_iLastOffset+=iLen;
      m_iLength+=iLen;
      return this;
  }
  
  protected synchronized SysList getWrappedItem() throws SQLException
  { //gets a wrapped chunk of data.
    // Copies the single item at the cursor, header included, into a new list and moves past it.
    return getSubList(1);
  }

//  Skips count elements and returns their raw bytes as a new SysList
  protected final synchronized SysList getSubList(int count) throws SQLException
  {
    int start = m_iLastOffset;
	// eltLength moves the cursor past each item; its decoded results are not needed here.
	for (int i = 0; i < count; i++)
	  eltLength();
	int length=m_iLastOffset-start;
	byte[] newData=new byte[length];
	System.arraycopy(m_aData,start,newData,0,length);
	// newData has no other reference, so the new list adopts it without a second copy.
	SysList pRet = new SysList(false,newData);
	pRet.setServerType(m_isUnicode,serverLocale);
	return pRet;
  }

  protected Object getParameter() throws SQLException
  {
  	// Like grabParameter, but ASCII bytes are decoded in serverLocale and a single NUL byte
  	// becomes "".
  	Object oRet=grabParameter();
  	if (oRet instanceof byte[])
  	{
  	  byte result[]=(byte[])oRet;
  	  if ((result.length==1) && (result[0]==0))
  	    return new String("");
      try {
        return new String(result, serverLocale);
      } catch (UnsupportedEncodingException uee) {
        throw new SQLException("Cannot convert using server locale: unsupported Encoding:" + serverLocale, "S2208");
      }
    }
  	else
  	  return oRet;
  }

  private Object grabParameter() throws SQLException
  {
    // Decodes the item into the narrowest object: ASCII as raw bytes, Unicode as a String,
    // integers as Integer when they fit in four bytes with a sign-consistent top byte, else Long
    // when they fit in eight, else BigInteger. Scaled numbers become a Double through
    // ListUtil.dbl2dbl unless the mantissa exceeds a long, then a BigDecimal. A POSINT with bytes
    // 0x00 0x00 0x00 0x80 (2^31) becomes a Long.
    if (eltLength())
      return null;
    else
      switch (m_aData[m_pos++]) {
        case ITEM_ASCII:
          byte dData[] = new byte[m_len];
          System.arraycopy(m_aData, m_pos, dData, 0, m_len);
          return dData;
        case ITEM_UNICODE:
          return grabUnicode();
        case ITEM_POSNUM:
          if ((m_len >= 9) && ((m_len != 9) || (m_aData[m_pos + 8] <= 0)))
            return grabBigDecimal(m_pos + 1, m_len - 1, m_aData[m_pos], false);
          else
            return new Double(ListUtil.dbl2dbl(m_aData[m_pos], grabPosLong(m_pos + 1, m_len - 1)));
        case ITEM_NEGNUM:
          if ((m_len >= 9) && ((m_len != 9) || (m_aData[m_pos + 8] >= 0)))
            return grabBigDecimal(m_pos + 1, m_len - 1, m_aData[m_pos], true);
          else
            return new Double(ListUtil.dbl2dbl(m_aData[m_pos], grabNegLong(m_pos + 1, m_len - 1)));
        case ITEM_POSINT:
          if ((m_len >= 4) && ((m_len != 4) || (m_aData[m_pos + 3] <= 0)))
            if ((m_len >= 8) && ((m_len != 8) || (m_aData[m_pos + 7] <= 0)))
              return grabBigInteger(m_pos, m_len, false);
            else
              return new Long(grabPosLong(m_pos, m_len));
          else
            return new Integer((int) grabPosLong(m_pos, m_len));
        case ITEM_NEGINT:
          if ((m_len >= 4) && ((m_len != 4) || (m_aData[m_pos + 3] >= 0)))
            if ((m_len >= 8) && ((m_len != 8) || (m_aData[m_pos + 7] >= 0)))
              return grabBigInteger(m_pos, m_len, true);
            else
              return new Long(grabNegLong(m_pos, m_len));
          else
            return new Integer((int) grabNegLong(m_pos, m_len));
        default:
          throw new SQLException("Incorrect list format, unknown type: " + (m_aData[m_pos - 1] & 0xFF), "S1003");
      }
  }

  public boolean equals(Object thatObj)
  {
    // Compares only the used bytes; cursor and server type play no part.
    if (!(thatObj instanceof SysList)) return false;
    SysList that=(SysList)thatObj;
    if (m_iLength!=that.m_iLength) return false;
    for (int i=0;(i<m_iLength);i++)
      if (m_aData[i]!=that.m_aData[i]) return false;
    return true;
  }

  public String toString()
  {
    // Renders the list as $lb(item,item,...) by reading every item from the start, showing nested
    // lists recursively. The item index is saved first and restored afterwards, and a decoding
    // error is added to the text instead of being thrown.
    int start=m_iLastIndex;
    StringBuffer result=new StringBuffer();
    result.append("$lb(");
    if (m_iLength==0)
    {
      result.append(")");
      return result.toString();
    }
    try
    {
      setReadPosition(0);
      if (!isEnd()) toStringBuffer(result);
      while (!isEnd())
      {
        result.append(',');
        toStringBuffer(result);
      }
      result.append(")");
    }
    catch (SQLException exp)
    {
      result.append("! Exception: "+exp.getMessage());
    }
    try
    {
      setReadPosition(start);
    }
    catch (SQLException exp) { }
    return result.toString();
  }

  private void toStringBuffer(StringBuffer result) throws SQLException
  {
    // Byte items are tried as nested lists first; if their bytes do not form one, they are shown
    // as text in serverLocale. Other objects use their toString, and NULL appears as null.
    Object oTmp=grabParameter();
    if (oTmp instanceof byte[])
    {
      SysList pSub=new SysList((byte[])oTmp);
      StringBuffer pTmp=new StringBuffer("$lb(");
      try {
      if (!pSub.isEnd()) pSub.toStringBuffer(pTmp);
      while (!pSub.isEnd())
      {
        pTmp.append(',');
        pSub.toStringBuffer(pTmp);
      }
      pTmp.append(')');
      result.append(pTmp);
      } catch (SQLException exp) {
        try {
          result.append(new String((byte[])oTmp, serverLocale));
        } catch (UnsupportedEncodingException exp2) {
          result.append(new String((byte[])oTmp));
        }
      }
    }
    else
      result.append(oTmp);
  }

  protected synchronized void reset() {

    // Rewinds the cursor without touching the data.
    m_iLastIndex = 0;
    m_iLastOffset = 0;
  }

  protected void moveToEnd() throws SQLException {
    // Walks from the cursor to the end, counting items, and checks that the last header ends
    // exactly at the data end, raising S1000 otherwise.
    int iOffset = m_iLastOffset;
    while (iOffset < m_iLength) {
      if (m_aData[iOffset] == 0) {
        if ((iOffset + 3) > m_iLength) {
          throw new SQLException("Incorrect list format: " + (iOffset + 3) + " > " + m_iLength,
              "S1000");
        }
        iOffset += (((m_aData[iOffset + 1] & 0xFF)) | (m_aData[iOffset + 2] & 0xFF) << 8) + 3;
      } else {
        iOffset += (m_aData[iOffset] & 0xFF);
      }
      m_iLastIndex++;
    }
    if (iOffset != m_iLength) {
      throw new SQLException("Incorrect list format: " + iOffset + " > " + m_iLength, "S1000");
    }
    m_iLastOffset = m_iLength;
  }

  protected SysList cloneMe() throws SQLException {
    // Returns this same list, not a copy.
    new SysList();
    return this;
  }

//read4ByteInt and write4ByteInt are static so that other classes
//can use them on their own buffers
  protected static int read4ByteInt(byte[] bData, int iOffset) {
    // Little-endian: bytes 0x2C 0x01 0x00 0x00 give 300.
    return ((bData[iOffset]) & 0xFF) | ((bData[iOffset + 1] & 0xFF) << 8)
        | ((bData[iOffset + 2] & 0xFF) << 16) | ((bData[iOffset + 3] & 0xFF) << 24);
  }

  protected static void write4ByteInt(byte[] bData, int iOffset, int iValue) {
    // Writes the low byte first, matching read4ByteInt; every message header field is written this
    // way.
    bData[iOffset] = (byte) iValue;
    bData[iOffset + 1] = (byte) (iValue >> 8);
    bData[iOffset + 2] = (byte) (iValue >> 16);
    bData[iOffset + 3] = (byte) (iValue >> 24);
  }

}
