package com.selberix.objects;

import com.selberix.cache.CacheFileLoader;
import com.selberix.cache.CodeStream;
import com.selberix.cache.CodeStreamColn;
import com.selberix.cache.Dataholder;
import com.selberix.cache.JavaCompiler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
* DatabaseUtilities contains common utility methods for importing/exporting and compiling
*/
public class DatabaseUtilities
{
  /** Database */
  Database mDB;

  /** DatabaseUtilities
    @param db Database to work with */
  public DatabaseUtilities(Database db)
  {
    // All server calls made by this utility go through this Database.
    mDB = db;
  }

  /** generateClass
    @param name full Cache class name
    @param outputDir directory for class generation
    @return list of generated classes as full path file names
    @throws CacheException exception
    @throws IOException exception
    @suppress */
  public String[] generateClass(String name, String outputDir) throws CacheException, IOException
  {
    // A null option string makes the three-argument form use the default "-dr".
    return generateClass(name, outputDir, null);
  }

  /** generate the .java source file for a .cls
    @param name full Cache class name
    @param outputDir directory to write the source file
    @param userCompileOptions options for the generator
    @return list of generated classes as full path file names
    @throws CacheException exception
    @throws IOException exception */
  public String[] generateClass(String name, String outputDir, String userCompileOptions) throws CacheException, IOException
  {
  	String compilerOptions = userCompileOptions;
  	// Any caller options go through setFlags, so "-d" is appended unless "+d" or "-d" is already
  	// present.
  	if (compilerOptions == null) compilerOptions = "-dr"; else compilerOptions = setFlags(compilerOptions);

    // Newer servers return sources as stream objects written locally; older ones write files on
    // the server side at outputDir.
    if (serverSupportsLocal()) {
      return generateClassLocal(name, outputDir, compilerOptions);
    } else {
      return generateClassRemote(name, outputDir,compilerOptions);
    }
  }

  private String[] generateClassRemote(String name, String outputDir, String compilerOptions) throws CacheException
  {
    Dataholder[] args = new Dataholder[3];
    args[0] = new Dataholder(name);
    args[1] = new Dataholder(outputDir);
    args[2] = new Dataholder(compilerOptions);
    Dataholder ret = mDB.runClassMethod("%Compiler.LG.JavaRoot", "ExportJava", args, Database.RET_PRIM);
    mDB.parseStatus(ret);
    // The remote path reports no file list; callers must handle a null result.
    return null;
  }

  private String[] generateClassLocal(String name, String outputDir, String compilerOptions) throws CacheException, IOException
  {
  	// Collects generated sources keyed by server-side path, filled in by the ExportJava call.
  	CodeStreamColn names = new CodeStreamColn(mDB);
  	Dataholder[] args = new Dataholder[3];
  	args[0] = new Dataholder(name);
	args[1] = new Dataholder(names);
	args[2] = new Dataholder(compilerOptions);
	Dataholder ret = mDB.runClassMethod("%Compiler.LG.JavaRoot", "ExportJava", args, Database.RET_PRIM);
	// Throws before any local file is written if the server reports an error.
	mDB.parseStatus(ret);

	// copy files from Code objects into file system
	char [] buffer = new char[32768];
	List list = new ArrayList();
	for (Iterator iter = names.getStreams().entrySet().iterator(); iter.hasNext();)
	{
	  Map.Entry entry = (Map.Entry)iter.next();
	  // The server path is appended straight to outputDir, so outputDir must end with a separator.
	  String name1 = normalizePath((String)entry.getKey());
	  Reader in = ((CodeStream)entry.getValue()).getValIn();
	  String side = outputDir + name1;
	  File out = new File(side);
	  list.add(side);
	  // This fails with NullPointerException if the resulting path has no parent directory.
	  out.getParentFile().mkdirs();
	  // An existing file is overwritten, and the writer is not closed if a read or write throws.
	  FileWriter fo = new FileWriter(out);
	  while (true)
	  {
		// Copies in chunks of up to 32768 chars until end of stream.
		int readCount = in.read(buffer);
		if (readCount < 0) break;
		fo.write(buffer, 0, readCount);
	  }
	  fo.flush();
	  fo.close();
	}

	return (String[])list.toArray(new String[list.size()]);
  }


  /**
  *   utility method for loading files
  *   @param file name of the file to be imported
  *   @param flags specifies load options
  *   @return loaded classes.
  *   @throws CacheException exception */
  public String[] importClass(String file, String flags) throws CacheException
  {
    try
    {
      // The file is uploaded to the server first, because Load reads a server-side path.
      String fname = CacheFileLoader.transferFile(mDB, file);
      String[] out = loadRemoteFile(fname, flags);
      // The uploaded copy is removed only on success; a failed load leaves it on the server.
      CacheFileLoader.removeFile(mDB, fname);
      return out;
    }
    catch (IOException e)
    {
      throw(new CacheException(e, "Error reading file " + file));
    }
  }


  /**
   *   utility method for loading remote files
   *   @param file name of the remote file to be loaded. file name must be absolute,<BR> 
   *        server will try to load the file located on other machine.
   *   @param flags specifies load options
   *   @return loaded classes.
   *   @throws CacheException exception */
   public String[] loadRemoteFile(String file, String flags) throws CacheException
   {
     // Unless flags already hold "+d", "-d" is ensured.
     flags = setFlags(flags);

     Dataholder[] inargs = new Dataholder[4];
     inargs[0] = new Dataholder(file);
     inargs[1] = new Dataholder(flags);
     // Output placeholders of type 24 for the server to fill, the error log and the loaded item
     // list.
     inargs[2] = new Dataholder(24,null);
     inargs[3] = new Dataholder(24,null);

     int[] outargs = new int[2];
     // Indexes of the by-reference arguments, one-based, so 3 and 4 are inargs[2] and inargs[3].
     outargs[0] = 3;
     outargs[1] = 4;

     // The result holds the status at index 0, then the outputs in outargs order: errorlog, then
     // loaded items.
     Dataholder ret[] = mDB.runClassMethod("%SYSTEM.OBJ", "Load", outargs, inargs, 0);
     try
     {
       mDB.parseStatus(ret[0]);
     }
     catch (CacheException e)
     {
       String errorLog = ret[1].getString();
                throw(new CacheException(e, "Failed to import file " + file + ". message: "
                                         + e.getMessage() + " errorlog: " + errorLog));
     }

     // A comma-separated list of loaded items; for example, "A.cls,B.mac" becomes {"A", "B.mac"}.
     String out = ret[2].getString();
     StringTokenizer st = new StringTokenizer(out, ",");
     String[] arr = new String[st.countTokens()];
     for (int i = 0; st.hasMoreTokens(); i++)
     {
       String tmp = st.nextToken();
       // Everything from the first ".cls" onwards is removed, not only a trailing suffix.
       if (tmp.endsWith(".cls")) tmp = tmp.substring(0, tmp.indexOf(".cls"));
       arr[i] = tmp;
     }

     return arr;
   }

  /** compile a Cache class
    @param name class to compile
    @param flags to be passed
    @return compilation output
    @throws CacheException exception */
  public String compileCacheClass(String name, String flags) throws CacheException
  {
    flags = setFlags(flags);

    // A comma after the first character means a list; a leading comma leaves it treated as a
    // single name.
    boolean isArray = (name.indexOf(',') > 0);
    if (isArray)
    {
        StringBuffer tmpBuff = new StringBuffer();
        StringTokenizer st = new StringTokenizer(name, ",");
        while (st.hasMoreTokens())
        {
            // For example, "A,B" becomes "A.cls,B.cls" for CompileList; a single name is sent
            // without a suffix.
            tmpBuff.append(st.nextToken()).append(".cls");
            if (st.hasMoreTokens()) tmpBuff.append(',');
        }
        name = tmpBuff.toString();
    }

    Dataholder[] inargs = new Dataholder[3];
    inargs[0] = new Dataholder(name);
    inargs[1] = new Dataholder(flags);
    inargs[2] = new Dataholder(24,null);

    int[] outargs = new int[1];
    outargs[0] = 3;

    String className = isArray ? "%SYSTEM.OBJ" : "%SYSTEM.OBJ";
    String procName = isArray ? "CompileList" : "Compile";

    Dataholder ret[] = mDB.runClassMethod(className, procName, outargs, inargs, 0);
    try
    {
      mDB.parseStatus(ret[0]);
    }
    catch (CacheException e)
    {
          String errorLog = ret[1].getString();
          throw(new CacheException(e, "Failed to compile file " + name + ". message: "
                                       + e.getMessage() + " errorlog: " + errorLog));
    }
    // On success the error-log output is returned as the compilation output.
    return ret[1].getString();
  }

  /** export a Cache class
    @param name class to be exported
    @param fname file name for the export
    @param flags to be passed
    @param isXML true to use ExportCDL, false to use Export
    @throws CacheException exception */
  public void exportClass(String name, String fname, String flags, boolean isXML) throws CacheException
  {
    flags = setFlags(flags);

    Dataholder[] inargs = new Dataholder[4];
    inargs[0] = new Dataholder(name);
    inargs[1] = new Dataholder(fname);
    inargs[2] = new Dataholder(flags);
    // Output error log; outargs 4 points to it, one-based.
    inargs[3] = new Dataholder(24, null);

    int[] outargs = new int[1];
    outargs[0] = 4;

    // The isXML flag picks ExportCDL when true, Export when false.
    String procName =isXML?"ExportCDL" : "Export";
    Dataholder ret[] = mDB.runClassMethod("%SYSTEM.OBJ", procName, outargs, inargs, 0);
    try
    {
      mDB.parseStatus(ret[0]);
    }
    catch (CacheException e)
    {
          String errorLog = ret[1].getString();
          throw new CacheException(e, "Failed to export file " + name + " to file " + fname +". message: "
                                       + e.getMessage() + " errorlog: " + errorLog);
    }
  }

  /** populateClass
    @param name name of the class
    @param count number of instances to be created
    @return number of instances actually created
    @throws CacheException exception */
  public int populateClass(String name, int count) throws CacheException
  {
    Dataholder inargs[] = new Dataholder[1];
    inargs[0] = new Dataholder(count);
    // Populate runs on the named class itself; the count that comes back can be lower than
    // requested.
    Dataholder ret = mDB.runClassMethod(name, "Populate", inargs, Database.RET_PRIM);
    return ret.getIntValue();
  }

  /** import all classes from the directory
    @param dir directory to import from
    @param flags compilation flags
    @throws CacheException exception */
  public void importDir(String dir, String flags) throws CacheException
  {
    flags = setFlags(flags);

    Dataholder inargs[] = new Dataholder[3];
    inargs[0] = new Dataholder(dir);
    inargs[1] = new Dataholder(flags);
    inargs[2] = new Dataholder(24, null);

    int[] outargs = new int[1];
    outargs[0] = 3;
    Dataholder ret[] = mDB.runClassMethod("%SYSTEM.OBJ", "LoadDir", outargs, inargs, 0);

    try
    {
      mDB.parseStatus(ret[0]);
    }
    catch (CacheException e)
    {
      String errorLog = ret[1].getString();
      // There is no space before "message" in this text.
      throw (new CacheException(e, "Failed to import directory " + dir + "message: "
                   + e.getMessage() + " errorlog: " + errorLog));
    }
  }



  // Utility methods

  /** compile an array of Java files
    @param classNames class names
    @param tmpDir name of the temp dir
    @param outputDir output directory
    @param options compile options
    @throws ClassNotFoundException exception */
  public static void compileJavaClasses(String[] classNames, String tmpDir, String outputDir, String options) throws ClassNotFoundException
  {
    JavaCompiler.compile(classNames, tmpDir, outputDir, outputDir, null);
  }

  /** compile an array of Java files
    @param classNames class names
    @param tmpDir name of the temp dir
    @param outputDir output directory
    @param options compile options
    @param output output stream for compiler messages
    @throws ClassNotFoundException exception */
  public static void compileJavaClasses(String[] classNames, String tmpDir, String outputDir, String options, PrintStream output) throws ClassNotFoundException
  {
    JavaCompiler.compile(classNames, tmpDir, outputDir, outputDir, output);
  }

  /** compile one Java file
    @param className name of the class
    @param tmpDir name of the temp dir
    @param outputDir output directory
    @param options compile options
    @throws ClassNotFoundException exception */
  public static void compileJavaClass(String className, String tmpDir, String outputDir, String options) throws ClassNotFoundException
  {
    compileJavaClass(className, tmpDir, outputDir, options, null);
  }

  /** compile one Java file
    @param className name of the class
    @param tmpDir name of the temp dir
    @param outputDir output directory
    @param options compile options
    @param output output stream for compiler messages
    @throws ClassNotFoundException exception */
  public static void compileJavaClass(String className, String tmpDir, String outputDir, String options, PrintStream output) throws ClassNotFoundException
  {
    JavaCompiler.compile(new String[] { className }, tmpDir, outputDir, outputDir, output);
  }

  /** find name of the physical source file for a Java class
    @param base base directory for search
    @param name class name
    @param extension file extension
    @throws ClassNotFoundException exception
    @suppress */
  public static File findFile(File base, String name, String extension) throws ClassNotFoundException
  {
    // Each dot in the class name becomes a directory level; for example, base "src", name "a.b.C",
    // extension "java" gives src/a/b/C.java.
    StringTokenizer st = new StringTokenizer(name, ".");
    File file = null;
    while (st.hasMoreTokens())
    {
      String tmp = st.nextToken();
      if (st.hasMoreTokens()) file = new File((file == null) ? base : file, tmp);
      else file = new File((file == null) ? base : file, tmp + "." + extension);
    }
    // Returns null, not an exception, when no file exists. An empty name leaves file null and
    // throws NullPointerException.
    return file.exists() ? file : null;
  }


  protected static String setFlags(String flags)
  {
    // An explicit "+d" is kept as is. Otherwise ",-d" is appended, so "ck" becomes "ck,-d"; null
    // becomes "-d".
    if (flags == null) return "-d";
    if (flags.indexOf("+d") >= 0) return flags;
    if (flags.indexOf("-d") < 0) flags += ",-d";

    return flags;
  }

  /** convert path as coming from server side to local */
  protected String normalizePath(String path)
  {
    // Separators of the other platform style are converted to the local one; other separators
    // leave the path as it is.
    if (File.separatorChar == '/')
    {
      return path.replace('\\', File.separatorChar);
    }
    else if (File.separatorChar == '\\')
    {
      return path.replace('/', File.separatorChar);
    }
    return path;
  }

   private boolean serverSupportsLocal() throws CacheException
   {
   	// Local generation requires object version 5.1 or later, or 5.0 with a build number above
   	// 1908.
   	ObjectServerInfo info = mDB.getServerInfo();
   	if (info.getMajorObjectVersion() < 5) return false;
   	if (info.getMajorObjectVersion() > 5) return true;

   	// look deeper
	if (info.getMinorObjectVersion() >= 1) return true;
	if (info.getMajorObjectBuildNumber() > 1908) return true;
	return false;
   }

}
