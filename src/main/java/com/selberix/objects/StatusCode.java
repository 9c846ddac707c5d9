/*
 * Holds a status as bytes: the first byte is '1' for success or '0' for error, and an error built
 * from a code appends a space and the binary form of a list nested inside a list that holds the
 * integer code. The code and text are parsed lazily from the bytes after that prefix.
 */
package com.selberix.objects;

import com.selberix.jdbc.SysListProxy;

import java.io.Serializable;
import java.sql.SQLException;

public class StatusCode implements Serializable {
	/**
	 * Shared success instance, holding the single byte '1'.
	 */
	public static final StatusCode OK = new StatusCode(0);
	
	private byte[] m_statuscode;
	private String m_errortext = null;
	private int m_errorcode = 0;
	
	/**
	 * Code 0 gives {'1'}; a nonzero code gives '0', ' ' and the nested list bytes, or only {'0'}
	 * if the proxy fails, with the code still kept in the field.
	 */
	public StatusCode(int code) {
		m_errorcode = code;
		m_errortext = "";
		if(code==0) {
			m_statuscode = new byte[1];
			m_statuscode[0] = (byte)'1';
		} else {
			try {
				Object sl1 = SysListProxy.createSysList();
				SysListProxy.setInteger(sl1, code);
				
				Object sl2 = SysListProxy.createSysList();
				SysListProxy.setSysList(sl2, sl1);
				byte[] ba = SysListProxy.getBinaryData(sl2);
				
				m_statuscode = new byte[ba.length+2];
				m_statuscode[0] = (byte)'0';
				m_statuscode[1] = (byte)' ';
				System.arraycopy(ba, 0, m_statuscode, 2, ba.length);
			} catch (SQLException e) {
				m_statuscode = new byte[1];
				m_statuscode[0] = (byte)'0';
			} 	
		}
	}
	
	public StatusCode(byte[] code) {
		m_statuscode = code;
		parse();
	}

	/**
	 * Stores the bytes without parsing; getText and getCode parse on first use.
	 */
	public StatusCode(byte[] code, Database db) {
		m_statuscode = code;
	}
	
	public byte[] getBytes() {
		return m_statuscode;
	}
	
	public boolean isError() {
		// Only the first byte is checked; an empty array throws ArrayIndexOutOfBoundsException.
		return (m_statuscode[0]==(byte)'0');
	}
	
	public String getText() {
		if(m_errortext!=null) {
			return m_errortext;
		} else {
			parse();
			return m_errortext;
		}
	}
	
	public int getCode() {
		// Zero doubles as the not-yet-parsed value, so a zero code is parsed again on every call.
		if(m_errorcode!=0) {
			return m_errorcode;
		} else {
			parse();
			return m_errorcode;
		}
	}

	public String toString() {
		String s = "Code: "+m_errorcode;
		if(m_statuscode==null)
			s += "; Text: "+m_errortext;
		if(m_statuscode!=null) {
			if(m_statuscode.length>0) {
				char c = (char)m_statuscode[0];
				if(c==m_errorcode)
					s += "; status: "+m_errorcode;
				else
					s += "; status: "+c;
			}
			
			if(m_statuscode.length>2) {
				Object sl1 = SysListProxy.createSysList(m_statuscode, m_statuscode.length-2, 2);
				s += "," + sl1.toString();
			} else if((m_statuscode.length>1)&&(m_statuscode[1]!=(byte)' ')) {
				Object sl1 = SysListProxy.createSysList(m_statuscode, m_statuscode.length-1, 1);
				s += "," + sl1.toString();
			}
		}
		return s;
	}
	
	private void parse() {
		m_errortext = "";
		if(m_statuscode==null)
			return;
		
		Object sl2 = null;
		try {
			// Arrays longer than 2 are read from offset 2, and a 2-byte array whose second byte is
			// not a space from offset 1; shorter arrays leave the code unchanged and the text
			// empty.
			if(m_statuscode.length>2)
				sl2 = SysListProxy.createSysList(m_statuscode, m_statuscode.length-2, 2);
			else if((m_statuscode.length>1)&&(m_statuscode[1]!=' '))
				sl2 = SysListProxy.createSysList(m_statuscode, m_statuscode.length-1, 1);
			else {
				return;
			}
			// The outer list holds an inner list whose items are read as the code and then the
			// text.
			Object sl1 = SysListProxy.getSysList(sl2);
			m_errorcode = SysListProxy.getInteger(sl1);
			m_errortext = SysListProxy.getString(sl1);
		} catch (SQLException e) {
			throw new IllegalArgumentException("Parse error: " + e.getMessage());
		}			
	}

}
