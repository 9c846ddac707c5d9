/*
 * Reads a column value as characters through a Stream: a RealStream fetched via a CacheConnection,
 * or a FakeStream over a String. ready is set only when the fetched size is above zero or the
 * source is a string, and close clears it. While ready is false every read returns -1 at once;
 * otherwise read fills the buffer through repeated fetchStream calls.
 */
package com.selberix.jdbc;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

public class CacheReader extends Reader {
private boolean ready = false;
private Stream stream;

CacheReader(CacheConnection conn, String oref, int colIndex, int offset,
            int size) throws SQLException
{
    stream = new RealStream(conn, oref, null, colIndex, 4, offset, size);
    ((RealStream)stream).getSize();
    // A zero-size value leaves ready false, so every read reports end of stream immediately.
    if (stream.size > 0) {
        ready = true;
    }
}

CacheReader(CacheConnection conn, byte [] top)
    throws SQLException
{
    stream = new RealStream(conn, null, top, 0, 4, -1, 0);
    ((RealStream)stream).getSizeOpen();
    if (stream.size > 0) {
        ready = true;
    }
}

CacheReader (String x) throws SQLException {
    stream = new FakeStream(x.toCharArray(), 4, -1, 0);
    ready = true;
}



public boolean ready() {
    return ready;
}

public int read() throws IOException {
    char[] buf = new char[1];
    if(read(buf, 0, 1) <= 0) { return -1; }
    return buf[0];
}

public synchronized int read(char b[], int offset, int length) throws IOException {
    // This check comes before the length check, so even a zero-length read returns -1 when the
    // reader is not ready.
    if (! ready) return -1;
    if (length == 0) return 0;
    try {
       int lenr = 0;
        int i;
        while(true) {
            i = stream.fetchStream(b, offset+lenr, length-lenr);
            if (i < 0) {
                // A negative result is returned only when no characters were read; otherwise the
                // count read so far is returned.
                if (lenr == 0) lenr = i;
                break;
            }
            lenr+=i;
            if (lenr >= length) break;
        }
        return lenr;
    }
    catch(Exception e) {
        throw new IOException("Unable to read stream data");
    }
}

protected boolean isNull() {
    return stream.isNull();
}

public void close() throws IOException {
    stream.close();
    ready = false;
}
} // end of class.
