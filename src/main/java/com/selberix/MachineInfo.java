/*
 * Gathers facts about the local machine and process once, in the static initializer, and serves
 * them through static getters. setIPAddress resolves the host name and every local address,
 * falling back to loopback on any failure; getIPAddress uses that list to decide whether a client
 * is local. setOSInfo packs the OS version, an OS family code and an architecture code into a
 * 12-byte array. Nothing is recomputed after the class loads.
 */
package com.selberix;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.StringTokenizer;

public class MachineInfo {

	private static final String loopBackAddress="127.0.0.1";
	private static  String exeName="java.exe";
    private static String ipAddress;
    private static String[] ipAddressArray=null;
    private static String hostName;
    private static String myUserName;
    /**
     * Bytes 0-1 hold the major version, 2-3 the minor, 8-9 the OS family code and 10-11 the
     * architecture code, each low byte first; bytes 4 to 7 are never written and stay zero.
     */
    private static byte[] osInfo; 

    static {
    	// Must be allocated before setOSInfo runs, because that method writes into the array and
    	// does not create it.
    	osInfo=new byte[12];
    	setExeName();
    	setOSInfo();
        setIPAddress();
        setUserName();
    }

    private static void setIPAddress() {
        InetAddress inetAddress=null;
    	try {
    		inetAddress=InetAddress.getLocalHost();
    		hostName=inetAddress.getHostName();
    		ipAddress=inetAddress.getHostAddress();
            InetAddress[] inetAddr=InetAddress.getAllByName(hostName);
            ipAddressArray = new String[inetAddr.length];
            for (int i=0;i<inetAddr.length;i++) 
            {
                ipAddressArray[i]=inetAddr[i].getHostAddress(); 
            }
    	}
    	catch (Exception e) {
    		// After any lookup failure, loopback is both the public address and the only local
    		// one, so only loopback clients then count as local.
    		hostName="localhost";
    		ipAddress=loopBackAddress;
    	  	ipAddressArray = new String[1];
            ipAddressArray[0]=loopBackAddress;
    	}
    }

    public static String getIPAddress(String ClientIP){
        // If the incoming ClientIP is a loopbackAddress it is okay to pass it back to ODBC.
        if (ClientIP.regionMatches(0, loopBackAddress, 0, 4))
              return loopBackAddress;
        
        // If the client is one of this machine's addresses we pass back the loopbackAddress
        for (int i=0;i<ipAddressArray.length;i++)
        		{
              if (ipAddressArray[i].equals(ClientIP))
                    return loopBackAddress;
        		}
        // In all other cases we pass the public address ipAddress
        return ipAddress;
    }

    public static String getUserName(){
    	return myUserName; 
    }

    private static void setUserName() {
		myUserName=System.getProperty("user.name");
    }

    public static String getMachineName(){
    	return hostName; 
    }

    public static String getExeName(){
    	return exeName; 
    }

    // Takes the application class name from the last token of a stack trace
    private static void setExeName() {
    	String finalToken="", exeToken="";
    	String aStack=null;
        StringTokenizer st=null;
 		CharArrayWriter caw = new CharArrayWriter();
		PrintWriter pw=new PrintWriter(caw);
		try	{
			// Thrown only to capture the current call stack as text.
			throw new Exception("Get Stack");
		}
		catch (Exception e) {
			e.printStackTrace(pw);
			aStack=caw.toString();
            // Only the last space-separated token, the outermost frame, is kept, and its text
            // before the first parenthesis becomes exeName; for example,
            // app.Main.main(Main.java:12) gives app.Main.main. If there are no tokens, java.exe
            // stays.
            st=new StringTokenizer(aStack," ");
            while (st.hasMoreTokens()) {
                exeToken=st.nextToken();
            }
            finalToken=exeToken;
            if (finalToken!="") {
                st=new StringTokenizer(finalToken,"(");
                if (st.hasMoreTokens())
                	exeName=st.nextToken();
            }
		}
		return;
    }

    public static byte[] getOSInfo() {
    	return osInfo;
    }

    private static void setOSInfo() {
        String aString=null;
        int osVal=255;
        short majorRelease=0;
        short minorRelease=0;
        
        aString=System.getProperty("os.version");
        // The first token that parses as a short becomes the major version and the next one that
        // parses becomes the minor; the empty catch skips tokens that fail to parse. For example,
        // 5.1 stores bytes 5, 0, 1, 0.
        StringTokenizer st=new StringTokenizer(aString,".");
        while (st.hasMoreTokens())
        	try {
        		majorRelease=Short.parseShort(st.nextToken());
        		break;
        	}
        	catch (Exception e) {}

        while (st.hasMoreTokens()) 
        	try {
            minorRelease=Short.parseShort(st.nextToken());
            break;
        	}
        	catch (Exception e) {}
        osInfo[0]=(byte)(majorRelease&255);
        osInfo[1]=(byte)(majorRelease>>8);
        osInfo[2]=(byte)(minorRelease&255);
        osInfo[3]=(byte)(minorRelease>>8);
        
        aString=System.getProperty("os.name");
        // Windows 95, 98 and ME get 1, and any other name starting with Windows gets 2 through the
        // prefix test; an unmatched name keeps the initial 255.
        if (aString.equalsIgnoreCase("Windows 95")) {
            osVal=1;
        }
        
        else if (aString.equalsIgnoreCase("Windows 98")) {
            osVal=1; 
        }
        
        else if (aString.equalsIgnoreCase("Windows ME")) {
            osVal=1; 
        }
        
        else if (aString.equalsIgnoreCase("Windows NT")) {
            osVal=2;
        }
        
        else if (aString.equalsIgnoreCase("Windows 2000")) {
            osVal=2;
        }
        
        else if (aString.equalsIgnoreCase("Windows XP")) {
            osVal=2;
        }

        else if (aString.regionMatches(true, 0, "Windows", 0, 7))  {
            osVal=2;
        }
        
        else if (aString.equalsIgnoreCase("AIX")) {
            osVal=64;
        }
        
        else if (aString.equalsIgnoreCase("Digital Unix")) {
            osVal=65; 
        }
        
        else if (aString.equalsIgnoreCase("FreeBSD")) {
            osVal=66; 
        }
        
        else if (aString.equalsIgnoreCase("HP-UX")) {
            osVal=67; 
        }
        
        else if (aString.equalsIgnoreCase("Linux")) {
            osVal=68; 
        }
        
        else if (aString.equalsIgnoreCase("Solaris")) {
            osVal=69; 
        }
        
        else if (aString.equalsIgnoreCase("Irix")) {
            osVal=70; 
        }
        
        else if (aString.equalsIgnoreCase("Mac OS")) {
            osVal=71; 
        }
        
        else if (aString.equalsIgnoreCase("OS/2")) {
            osVal=78; 
        }
        
        osInfo[8]=(byte)(osVal&255);
        osInfo[9]=(byte)(osVal>>8);
        
        // Unlisted architectures such as amd64 get 255. The Power prefix test ignores case, so
        // PowerPC gives 3.
        aString=System.getProperty("os.arch");
        if (aString.equalsIgnoreCase("x86")) {
            osVal=0; //Intel x86
        }
        
        else if (aString.equalsIgnoreCase("Pentium")) {
            osVal=0; //Pentium 
        }
        
        else if (aString.equalsIgnoreCase("Alpha")) {
            osVal=1; // DEC Alpha 
        }
        
        else if (aString.equalsIgnoreCase("MIPS")) {
            osVal=2; //MIPS
        }
        
        else if (aString.regionMatches(true, 0, "Power", 0, 5)) {
            osVal=3; // PowerPC
        }
        
        else if (aString.equalsIgnoreCase("sparc")) {
            osVal=16; //Sun SPARC
        }
        
        else if (aString.equalsIgnoreCase("PA-RISC")) {
            osVal=17; // PA-RISC
        }
        
        else {
            osVal=255;
        }
        
        osInfo[10]=(byte)(osVal&255);
        osInfo[11]=(byte)(osVal>>8);
    }
    
	/**
	 * Prints the values gathered at class load, using a sample client address.
	 */
	public static void main(String[] args) {
		System.out.print("\nMachineInfo class\n");
		MachineInfo aMI=new MachineInfo();
		String myIPAddress=aMI.getIPAddress("192.168.1.101");
		System.out.print("\n"+myIPAddress+"\n");
		System.out.print("\nUser Name: "+aMI.getUserName()+"\n");
		System.out.print("\nHost Name: "+aMI.getMachineName()+"\n");
		System.out.print("\nInitial Class Application Name: "+aMI.getExeName()+"\n");
		aMI.getOSInfo();
	}

}
