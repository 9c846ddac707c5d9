/*
 * Appends each message as one line to the file cejb.log, opening and closing the file on every
 * call and silently dropping any IOException. logerror and logtrace behave identically.
 */
package com.selberix.EJB.util;

import java.io.FileWriter;
import java.io.IOException;

public class Log {
	

	public static void logerror(String s) {
		log(s);
	}
	
	public static void logtrace(String s) {
		log(s);
	}
	
	public static void log(String s){
		if (logfilename == null) return;
		try {
			FileWriter fw = new FileWriter(Log.logfilename,true);
			fw.write(s + "\n");
			fw.flush();
			fw.close();
		}catch(IOException e) {}
	}
	
	private static final int trace = 1;
	private static final String logfilename = "cejb.log";
}
