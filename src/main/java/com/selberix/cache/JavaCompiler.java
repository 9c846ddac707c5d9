/*
 * Compiles Java sources with a javac argument list of -g, a class path, a source path, a -d output
 * directory, and then the files. The compiler runs in this JVM through com.sun.tools.javac.Main
 * when that class can be loaded, and otherwise as an external javac process. Both paths throw
 * ClassNotFoundException on a non-zero exit code or on any failure to run, so a normal return is
 * always true. Compiler output goes to the caller's stream when one is given, and is otherwise
 * folded into the exception message.
 */
package com.selberix.cache;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;

public class JavaCompiler {

    public static boolean compile(String[] files, String srcPath, String classPath, String binPath)  throws ClassNotFoundException  {
        return compile( files,  srcPath,  classPath,  binPath, null);
    }
    
    public static boolean compile(String[] files, String srcPath, String classPath, String binPath,
    							  PrintStream errStream)  
    							  throws ClassNotFoundException {
        boolean status = true;
        // The loader's path comes first; for example, loader path /a/lib.jar and classPath /b on
        // Unix give /a/lib.jar:/b.
        String compleCP = new StringBuffer().append(getClassPath()).append(File.pathSeparatorChar).append(classPath).toString();
        String[] options = {"-g","-classpath", compleCP, "-sourcepath", srcPath, "-d", binPath};
        // Seven option strings come first, then the files; with two files, args has length 9.
        String[] args= new String[options.length+files.length];
        
        int i=0;
        for(;i<options.length;++i) args[i]=options[i];
        for(int j=0;j<files.length;++j) args[i++]=files[j];
        
        Class jcompiler = null;
        try {
            // A missing class is expected when the JDK tools are not on the class path, and it
            // selects the external process instead.
            jcompiler = Class.forName("com.sun.tools.javac.Main");
        } catch (ClassNotFoundException x) {
            // will try to use outer javac compiler
        }
        
        if (null != jcompiler) {
            status = compileInternal(jcompiler, args, errStream);
        } else {
            status = compileExternal(args, errStream);
        }
        return status;
    }

    
	static Class javaCompilerClass;
	
    private static boolean compileInternal(Class jcompiler, String[] args, PrintStream errStream) throws ClassNotFoundException {
        String fileName = "";
        boolean bRet = true;
        
        ByteArrayOutputStream bos = null;
        // With no caller stream, the output is captured in bos so it can be appended to the
        // failure message.
        if (null == errStream) {
            bos = new ByteArrayOutputStream();
            errStream = new PrintStream(bos, true);
        }
        
        PrintStream o = System.out;
        PrintStream oe = System.err;
        // Redirects the console streams for the compile and restores them in finally; the change
        // is process-wide, so other threads' console output is captured meanwhile.
        System.setOut(errStream);
        System.setErr(errStream);
        try {
            // Messages name the last argument; with an empty files array, that is the -d output
            // directory.
            fileName = args[args.length-1]; 
            int iRet=-1;
            try {
                Object compiler = jcompiler.newInstance();
            
                // new String[]{}.getClass() is String[].class, which selects compile(String[]); a
                // reflection failure or compiler exception becomes ClassNotFoundException with the
                // cause attached.
                Method compile = jcompiler.getMethod("compile", new String[]{}.getClass());
                iRet = ((Integer)compile.invoke(compiler, new Object[] {args})).intValue();
            } catch (Exception x) {
                throw new ClassNotFoundException("Failed to compile file " + fileName, x);
            }
            
            if (0 != iRet) {
                bRet = false;
                String fail = "javac ";
                for (int i = 0; i < args.length; i++ ) {
                    fail += args[i] + " ";
                }
                fail = "Errors compiling " + fileName + ": " + fail;
                if (null != bos) {
                    fail += bos.toString();
                }
                throw new ClassNotFoundException(fail);
            }
        } finally {
            System.setOut(o);
            System.setErr(oe);
        }
        
        return bRet;
    }
    
    private static boolean compileExternal(String[] args, PrintStream errStream) throws ClassNotFoundException {
        String[] commandLine = new String[args.length+1];
        String fileName = "";
        boolean bRet = false;
        
        // javac is found through the system PATH by Runtime.exec.
        commandLine[0] = "javac";
        for (int i=0; i<args.length; i++) {
            commandLine[i+1] = args[i];
        }
        
        fileName = args[args.length-1]; 
        try {
            Process p = Runtime.getRuntime().exec(commandLine);
            int i;
            // Two threads drain stdout and stderr, so the child cannot stall on a full pipe; each
            // keeps a copy and echoes to errStream when it is non-null.
            StreamReader reader1 = new StreamReader(p.getInputStream(), errStream);
            StreamReader reader2 = new StreamReader(p.getErrorStream(), errStream);
            
            reader1.start();
            reader2.start();
            reader1.setPriority(Thread.MIN_PRIORITY);
            reader2.setPriority(Thread.MIN_PRIORITY);
            
            Thread t = Thread.currentThread();
            int savePriority = t.getPriority();
            // This thread busy-waits on the readers below, so its priority is lowered until
            // waitFor returns.
            t.setPriority(Thread.MIN_PRIORITY);
            
            // Spins until both readers end, checking for read errors; on an error, the child is
            // killed and the exception rethrown.
            for(;reader1.isAlive() || reader2.isAlive();){
                try {
                    reader1.checkException();
                    reader2.checkException();
                } catch (Exception x) {
                    p.destroy();
                    throw x;
                }                
            }
            int iRet = p.waitFor(); 
            t.setPriority(savePriority);
            
            reader1.checkException();
            reader2.checkException();
            if  ( iRet != 0  ) {
                bRet = false;
                String fail = "";
                for ( i = 0; i < commandLine.length; i++ ) {
                    fail += commandLine[i] + " ";
                }
                throw new ClassNotFoundException("Errors compiling " + fileName + ": " + fail + "\n" +
                        reader1.getResult() + "; " + reader2.getResult()
                        );
            } else {
                bRet = iRet == 0;
            }
        } catch (Exception x) {
            throw new ClassNotFoundException("Failed to compile file " + fileName, x);
        }
        
        return bRet;
    }
    
    private static String getClassPath() {
        String result;
        
        // With a URLClassLoader, its URLs are joined with the path separator: file:/x/a.jar and
        // file:/y/ give /x/a.jar:/y/ on Unix. Any other loader falls back to java.class.path.
        ClassLoader loader = (javaCompilerClass == null ? (javaCompilerClass = loadClass("com.selberix.cache.JavaCompiler")) : javaCompilerClass).getClassLoader();
        if ( ! (loader instanceof URLClassLoader) ) {
            result = System.getProperty("java.class.path");
        } else {
            URL [] urls = ((URLClassLoader) loader).getURLs();
            StringBuffer buf = new StringBuffer();
            for ( int j=0; j < urls.length; j++ ) {
                try {
                    // toURI().getPath() decodes escapes such as %20; the raw getFile text is used
                    // when the URL is not a valid URI.
                    buf.append(urls[j].toURI().getPath());
                } catch (URISyntaxException x) {
                    buf.append(urls[j].getFile());
                }
                if ( j<(urls.length-1) ) {
                    buf.append(File.pathSeparator);
                }
            }
            result = buf.toString();
        }
        
        return result;
    }
	
	
    private static class StreamReader extends Thread{
        public StreamReader(InputStream _is, OutputStream _os){
            ir  = new BufferedReader(new InputStreamReader(_is));
            ret = new StringBuffer();
            os  = _os;
        }
        
        public String getResult(){
            return ret.toString();
        }
        
        /**
         * Reads one char at a time and flushes the echo at each newline; a read error is stored in
         * ex for checkException instead of ending the thread silently.
         */
        public void run(){
            try {
                int c;
                while ((c=ir.read()) >= 0){
                    ret.append((char)c);
                    if ( null != os ) {
                        os.write(c);
                        if ( c == '\n')
                            os.flush();
                    }
                }
            }
            catch(Exception e){
                ex = e;
            }
        }
        
        public void checkException() throws Exception {
            if(null != ex)
                throw ex;
        }
        
        private Exception ex = null;
        private volatile BufferedReader ir;
        private volatile OutputStream os;
        private StringBuffer ret;
    }
    

	
	static Class loadClass(String n){
		try {
			return Class.forName(n);
		}catch (ClassNotFoundException cnfe){ 
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
