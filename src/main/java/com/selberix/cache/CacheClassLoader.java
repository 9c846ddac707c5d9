package com.selberix.cache;

import com.selberix.VersionInfo;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.DatabaseUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 
 * A Class loader that loads classes from source or class file obtained from the
 * Cache<br>
 * Uses Database callbacks to generate source files. Generated
 * classes are are stored into specified directory and then foud.
 * 
 */
public class CacheClassLoader
    extends
        ClassLoader
{
    private File               mClassScratchDir;
    private File               mSrcScratchDir;
    private static String      bin = "bin";
    private static String      src = "src";

    private SysDatabase        mDB = null;

    private Map                mPackages;

    /**
     * Create a new Cache class loader for the specified database and scratch
     * directory.
     */
    public CacheClassLoader(String scratchDir, SysDatabase database)
        throws CacheException
    {
        super();
        // Classes and sources go into the bin and src subdirectories of scratchDir.
        mClassScratchDir = new File(scratchDir, bin);
        mSrcScratchDir = new File(scratchDir, src);
        mDB = database;
        mPackages = new HashMap();
    }

    public CacheClassLoader(ClassLoader parent, String classDir, String srcDir, Database database)
        throws CacheException
    {
        super(parent);
        mClassScratchDir = new File(classDir);
        mSrcScratchDir = new File(srcDir);
        mDB = (SysDatabase) database;
        mPackages = new HashMap();
    }

    /**
     * 
     * Find the bytes of the class with the specified className. Use a compiled
     * class from the classes directory, or compile the source from the source
     * directory. If no source is found, generate it from the database.
     * 
     * 
     * @exception ClassNotFoundException if the class could not be found
     */
    public Class findClass(String className)
        throws ClassNotFoundException
    {
        // Lookup order is a compiled class file, then a source file, then source generated from
        // the database. Source is compiled before loading.
        File f = findClassFile(className);
        if (f == null)
        {
            f = findSourceFile(className);
            if (f == null)
            {
                // With no database attached, only source already on disk can be used.
                if (mDB != null)
                {
                    generateClass(className);
                }
                f = findSourceFile(className);
                if (f == null)
                {
                    throw new ClassNotFoundException(className);
                }
            }
            compileSourceFile(f);
            // If compiling produced no class file, f is null, and loading reports
            // ClassNotFoundException.
            f = findClassFile(className);
        }
        byte[] bytes = loadClassData(f);
        return defineClass(className, bytes, 0, bytes.length);
    }

    private byte[] loadClassData(File f)
        throws ClassNotFoundException
    {
        try (FileInputStream in = new FileInputStream(f))
        {
            byte[] data = new byte[in.available()];
            in.read(data);
            return data;
        }
        catch (Exception x)
        {
            throw new ClassNotFoundException("Can not open file " + f, x);
        }
    }

    /**
     * Search the class scratch directory for a file named ClassName.class.
     */
    protected File findClassFile(String className)
        throws ClassNotFoundException
    {
        return DatabaseUtilities.findFile(mClassScratchDir, className, "class");
    }

    /**
     * Search the source scratch directory for a file named ClassName.java.
     */
    protected File findSourceFile(String className)
        throws ClassNotFoundException
    {
        return DatabaseUtilities.findFile(mSrcScratchDir, className, "java");
    }

    /**
     * Compile the source file into the class scratch directory.
     */
    private void compileSourceFile(File f)
        throws ClassNotFoundException
    {
        // The class directory must exist before compiling into it.
        if (!mClassScratchDir.exists()) mClassScratchDir.mkdirs();
        DatabaseUtilities.compileJavaClass(f.toString(), mSrcScratchDir.toString(), mClassScratchDir.toString(), mClassScratchDir.toString());
    }

    /**
     * Dump the CacheClass to a source file. The standard location is the source
     * directory (srcDir) of the database the loader is attached to. If no
     * database is attached to this loader ClassNotFoundException exception is
     * thrown.
     */
    protected void generateClass(String javaClassName)
        throws ClassNotFoundException
    {
        String className = null;
        try
        {
            className = mDB.getCacheClassName(javaClassName);
            if (className == null)
                throw new ClassNotFoundException("Class for " + javaClassName + " is not found in Cache");
            mDB.utilities().generateClass(className, mSrcScratchDir.toString() + File.separator);

            if (getPackage(javaClassName.substring(0, javaClassName.lastIndexOf('.'))) == null)
            {
                definePackage(className);
            }
        }
        catch (Exception x)
        {
            throw new ClassNotFoundException("Failed to generate class " + className + " for java class " + javaClassName, x);
        }
    }

    private void definePackage(String className)
        throws CacheException
    {
        AbstractCacheClass cacheClass = (AbstractCacheClass) mDB.getCacheClass(className);
        String javaPackage = cacheClass.getJavaPackage();
        // Recorded in mPackages so getPackage finds the package defined here.
        mPackages.put(
            javaPackage,
            definePackage(
                javaPackage,
                null,
                null,
                null,
                "Generated by Cache",
                VersionInfo.getClientVersion(),
                "Example Vendor",
                null)

        );

    }

    /**
     * Packages defined by this loader are kept in mPackages. The parent's lookup comes first.
     */
    protected Package getPackage(String name)
    {
        Package pkg = super.getPackage(name);
        if (pkg == null)
        {
            return (Package) mPackages.get(name);
        }
        return pkg;
    }

    public static void main(String args[])
        throws Exception
    {
        // Set before construction because the constructor reads bin and src. The change also
        // applies to every later loader in this JVM.
        bin = "build";
        src = ".";
        // No database here, so findClass can only use existing files. args[0] is the scratch
        // directory and args[1] the class name.
        CacheClassLoader loader = new CacheClassLoader(args[0], null);
        Class cls = loader.findClass(args[1]);
        System.out.println(cls.getName());
    }

}
