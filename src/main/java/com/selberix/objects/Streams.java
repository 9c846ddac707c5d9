/*
 * Stream helpers: getOref reports a null or closed object as IOException, and isStreamIOSupported
 * decides from the server's object version.
 */
package com.selberix.objects;

import com.selberix.classes.RegisteredObject;

import java.io.IOException;

class Streams {
	public static String getOref(RegisteredObject ro) throws IOException {
		if (ro == null)
			throw new IOException( "Stream is closed");
		try {
			return ro.getZRef();
		} catch (ObjectClosedException e) {
			throw new IOException("Stream is closed: " + e.getMessage());
		} catch (CacheException e) {
			throw new CacheIOException(e);
		}
	}

	public static Boolean isStreamIOSupported(RegisteredObject ro) throws IOException {
		try {

			ObjectServerInfo OSI = ro.getDatabase().getServerInfo();

			// Major 5 with minor 0 passes only at build 2009 or later; major 6, minor 0, build 100
			// returns FALSE.
			if (
					(OSI.getMajorObjectVersion() >= 5)
					&&
					(
						(OSI.getMinorObjectVersion() >= 1)
						||
						(OSI.getMajorObjectBuildNumber() >= 2009)
					)
				)
			{
				return Boolean.TRUE;
			} else {
				return Boolean.FALSE;
			}

		} catch (CacheException e) {
			throw new CacheIOException(e);
		}
	}

}
