/*
 * Exposes fixed build and client identification constants through static getters. Each getter
 * returns its constant as is, and nothing is read or computed at run time.
 */
package com.selberix;

public class VersionInfo {
	/**
	 * The dotted string repeats the four numeric fields below, so edit them together.
	 */
	private static final String CLIENT_VERSION = "5.0.5401.0";
	private static final int MAJOR_VERSION = 5;
	private static final int MINOR_VERSION = 0;
	private static final int BUILD_NUMBER = 5401;
	private static final int PATCH_NUMBER = 0;
	private static final String JAR_FILE_NAME = "CacheDB.jar";
	private static final String JDBC_VERSION = "2.0";
	/**
	 * compiledAt returns this single-space string unchanged.
	 */
	private static final String COMPILED_AT = " ";

	public static final String getJDBCVersion() {
		return JDBC_VERSION;
	}

	public static final int getMinorVersion() {
		return MINOR_VERSION;
	}

	public static final int getMajorVersion() {
		return MAJOR_VERSION;
	}

	public static final int getBuildNumber() {
		return BUILD_NUMBER;
	}

	public static final int getPatchNumber() {
		return PATCH_NUMBER;
	}

	public static final String getClientVersion() {
		return CLIENT_VERSION;
	}

	public static final String getJarFileName() {
		return JAR_FILE_NAME;
	}

	public static final String compiledAt() {
		return COMPILED_AT;
	}
}
