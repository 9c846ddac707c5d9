/*
 * Presents a column or large-object value as a byte InputStream by handing every call to a Stream:
 * a RealStream that fetches through a CacheConnection, or a FakeStream over an in-memory array.
 * The RealStream constructors query the size right away, so stream.size is filled in before any
 * read. The multi-byte read loops on fetchStream until the request is filled or a negative return
 * ends the data. The single-byte read, toByte and toUnicodeString are all built on that loop, and
 * the last two size their buffers from stream.size.
 */
package com.selberix.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.SQLException;

public class CacheInputStream extends InputStream {
private Stream stream=null;

CacheInputStream(CacheConnection conn, String oref, int stmtNumber,
                 int colIndex, int offset, int size) throws SQLException
{
    stream = new RealStream(conn, oref, null, stmtNumber, colIndex, offset,
                            size);
    ((RealStream)stream).getSize();
}

public CacheInputStream(CacheConnection conn, byte[] opaqueData, int mode)
    throws SQLException
{
    // Mode 0 selects one set of RealStream arguments and any other mode selects the other; both
    // then query the size through getSizeOpen.
    if(mode == 0)
        stream = new RealStream(conn, null, opaqueData, 0, 1, -4, 0);
    else stream = new RealStream(conn, null, opaqueData, 0, 0, -1, 0);
    ((RealStream)stream).getSizeOpen();
}

CacheInputStream(byte[] array, int stmt, int col, int offset) throws SQLException {
    stream = new FakeStream(array, stmt, col, offset);
}

public int available() throws IOException {
    return stream.available();
}

public int read() throws IOException {
    byte byteArray[] = new byte[1];
    // A return of 0 or less means no byte arrived, so it is reported as -1, the end of the stream.
    if(read(byteArray, 0, 1) <= 0) return -1;
    // Masking keeps the result in 0..255, so a 0xFF byte returns 255 rather than -1, which stays
    // reserved for end of stream.
    return 0xff & (int)(byteArray[0]);
}

public synchronized int read(byte[] b, int offset, int length) throws IOException
{
    if(length == 0) return 0;
    try {
       int tmpLength = 0; // amount of data read
        int i;
        while(true) {
            // fetchStream may deliver fewer bytes than asked for, so the loop keeps fetching. For
            // example, with length 100, fetches of 60 and then 40 return 100.
            i = stream.fetchStream(b, offset + tmpLength, length - tmpLength);
            if(i < 0) {
                // A negative value is returned only if nothing has been read yet; otherwise the
                // partial count is returned and the next call sees the negative value.
                if(tmpLength == 0) tmpLength = i;
                break;
            }
            tmpLength += i;
            if(tmpLength >= length) break;
        }
        return tmpLength;
    }
    catch(Exception e) {
        throw new IOException("Unable to read stream data: "+e.getMessage());
    }
}

public void close() throws IOException {
    stream.close();
}

protected boolean isNull() { return stream.isNull(); }

protected final String toUnicodeString() throws SQLException {
    try {
       Reader r = new InputStreamReader(this, "UTF-8");
        // The buffer holds stream.size chars; since UTF-8 bytes decode to no more chars than
        // bytes, it is read until full or until the stream ends.
        char chars[] = new char[stream.size];
	int bytes_read = 0, n;
	while (bytes_read < chars.length && (n = r.read(chars, bytes_read, chars.length - bytes_read)) > 0)
	    bytes_read += n;
	return new String(chars, 0, bytes_read);
    }
    catch(Exception e) {
	throw new SQLException("Error read stream data "+e.getMessage(), "S1000");
    }
}

protected final byte[] toByte() throws SQLException
{
    try {
        byte b[] = new byte[stream.size];
        // The count returned by read is not checked, so if the stream ends early the trailing
        // bytes of b stay zero.
        read(b, 0, stream.size);
        return b;
    }
    catch(Exception e) {
        throw new SQLException("Error reading stream data", "S1000");
    }
}
}
