package com.selberix.cache;

import com.selberix.classes.File;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

import java.io.FileReader;
import java.io.IOException;

/**
 * CacheFileLoader utility class providing ability to load text files into Cache
 * server for further usage
 * 
 */
public class CacheFileLoader
{

    /**
     * Copies file to Cache and returns name of the file in Cache. Do not remove
     * file in Cache immediatelly after copying it is a coller responsibility to
     * delete this file using removeFile when it is no more required
     * 
     * @param database Database to perform operation on
     * @param fileName Full name of the file to be copied
     */
    static public String transferFile(Database database, String fileName) throws CacheException, IOException
    {
        // extract only the filename and not the path
        java.io.File f = new java.io.File(fileName);
        // Only the base name is used. The local path is dropped.
        File file = createTempFile(database, f.getName());
        try (FileReader reader = new FileReader(fileName))
        {
            transfer(reader, file);
        }
        // The server-side name carries the suffix and differs from the local one. Callers need it
        // for removeFile.
        return file.get_name();
    }

    /**
     * Deletes file from Cache server
     * 
     * @param database Database to perform operation on
     * @param fileName Name of the file to be deleted
     */
    static public void removeFile(Database database, String fileName) throws CacheException
    {
        File.delete(database, fileName);
    }

    private static void transfer(FileReader reader, File file) throws CacheException, IOException
    {
        file.open("WSN");
        char[] b = new char[16000];
        for (;;)
        {
            int l = reader.read(b);
            if (l < 0) break;
            // Only the l characters read are sent. The last chunk is usually shorter than the
            // buffer.
            file._write(new String(b, 0, l));
        }
        file.close();
    }

    private static File createTempFile(Database database, String fileName) throws CacheException
    {
        /*
         * Appends a time-based suffix before the extension until the name is
         * not taken on the Cache server
         */
        int nameLen = fileName.lastIndexOf('.');
        while (true)
        {
            long timeval = System.currentTimeMillis() % 10000;
            String name;
            // The suffix is the time in milliseconds modulo 10000 and is not zero padded. For
            // example "data.txt" becomes "data4321.txt" or "data7.txt", while "notes" or
            // ".profile" get it appended at the end.
            if (nameLen > 0)
                name = fileName.substring(0, nameLen) + timeval + fileName.substring(nameLen);
            else
                name = fileName + timeval;
            if (!File.exists(database, name)) // has to be File.* call as we work with Cache files
            {
                File file = new File(database); // has to be File.* call as we work with Cache files
                file.set_name(name);
                return file;
            }
        }
    }

}
