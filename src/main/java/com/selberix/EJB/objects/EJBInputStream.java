/*
 * Serves reads from a byte array in memory, either passed in by the caller or filled by draining a
 * whole InputStream when the object is built. offset is the next index to read and length is the
 * end index, so available() is their difference and reads return -1 once offset reaches length.
 */
package com.selberix.EJB.objects;

import java.io.IOException;
import java.io.InputStream;

public class EJBInputStream extends SerializableInputStream {

	byte buf[];
	int offset;
	int length;

	public static final int bufsize = 2*1024;

	/**
	 * Reads until the source returns -1 and grows the array by bufsize each time it fills. A
	 * 5000-byte stream grows the array to 4096, then to 6144, and ends with length 5000. The
	 * source is not closed here.
	 */
	public EJBInputStream(InputStream in) throws IOException {
		buf = new byte[bufsize];
		int remainder = bufsize;
		offset = 0;
		int read;
		while ((read = in.read(buf, offset, remainder)) != -1) {
			remainder -= read;
			length += read;
			if (remainder == 0) {
				byte tmp[] = new byte[buf.length + bufsize];
				System.arraycopy(buf, 0, tmp, 0, buf.length);
				buf = tmp;
				remainder = bufsize;
			}
			offset += read;
		}
		offset = 0;
	}

	public EJBInputStream(byte buffer[], int len) {
		buf = buffer;
		offset = 0;
		length = len;
	}

	public EJBInputStream(byte buffer[]) {
		buf = buffer;
		offset = 0;
		length = buffer.length;
	}

	/**
	 * Reads len bytes from off; length holds the end index, as available() is length - offset.
	 */
	public EJBInputStream(byte buffer[], int off, int len) {
		buf = buffer;
		offset = off;
		length = off + len;
	}

	public void rewind() {
		offset = 0;
	}

	public int available() throws IOException {
		return (length - offset);
	}

	public int read(byte b[], int off, int len) throws IOException {
		if (available() == 0) {
			return -1;
		}
		int tlen = len;
		if (tlen > available()) {
			tlen = available();
		}
		System.arraycopy(buf, offset, b, off, tlen);
		offset += tlen;
		return tlen;
	}

	public int read() throws IOException {
		byte b[] = new byte[1];
		if (read(b, 0, 1) == -1) {
			return -1;
		}
		// Masking turns a stored byte of -1 into 255, so -1 only ever means end of stream.
		return b[0] & 0xff;
	}

	public int read(byte b[]) throws IOException {
		return read(b, 0, b.length);
	}
}
