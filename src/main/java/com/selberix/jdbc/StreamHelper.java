package com.selberix.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

/**
 * Helper methods for sending stream data to the server.
 *
 */
public class StreamHelper
{
    /**
     * Pass input stream data along to the server
     *  
     * @param connection CacheConnection
     * @param table Table name
     * @param stream Input data
     * @param size Size of the inut
     * @exception SQLException
     */
    public static void sendBinaryStream( CacheConnection connection, String table, InputStream stream, int size ) throws SQLException
    {
        // 1 equals Stream.BINARY_INPUT_STREAM, the binary counterpart of the Stream.READER type
        // passed by sendCharacterStream.
        RealStream.sendStream( connection, stream, size, 1, -4, 0, table );
    }

    /**
     * Pass reader data along to the server
     *  
     * @param connection CacheConnection
     * @param table Table name
     * @param reader Reader
     * @param size Size of the inut
     * @exception SQLException
     */
    public static void sendCharacterStream( CacheConnection connection, String table, Reader reader, int size ) throws SQLException
    {
        RealStream.sendStream( connection, reader, size, Stream.READER, -1, 0, table );
    }

}
