package com.selberix.cache.jbind;

import com.selberix.cache.CacheClassGenerator;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.Logger;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps Java classes to Cache class names and turns raw metadata lists into per-field Metadata
 * maps.
 */
public class SerializationSupport {
  protected PrintWriter logger;
  protected CacheClassGenerator.ClassNameMapper mNameMapper;
  private Map    mTypeMap;
  private CacheClassGenerator mTypeMapper;
  
  protected SerializationSupport(Map tm, PrintWriter logger){
    this.logger = logger;
    // Without an explicit writer, debug output goes to Logger.out only when both debugging and
    // cache debugging are on.
    if (this.logger == null && Logger.debugOn() && Logger.getDebugCache())
      this.logger = Logger.out;
    mTypeMap = tm;
    mNameMapper = new CacheClassGenerator.DefaultClassNameMapper();
    // A type mapper exists only when no type map is supplied. A supplied map is used as-is, with
    // no on-demand generation.
    if(mTypeMap == null){
      if(mTypeMapper == null){
        //
        // No type map and no mapper.
        // We need to build type map and type mapper
        //
        mTypeMapper = CacheClassGenerator.createClassMapper();
      }
      mTypeMap = new HashMap();
    }
  }
  
  protected static class Metadata
  {
    /**
     * subscript1 and subscript2 become the ii and jj of the property key. collection routes the
     * value to the object-property maps.
     */
    int subscript1;
    int subscript2;
    int mod;
    boolean collection;
    public Metadata(int s1, int s2, int m, boolean c){
      subscript1 = s1;
      subscript2 = s2;
      mod  = m;
      collection = c;
    }
  }
  
  /**
   * Get metadata from map. If the metadata for the given class is missing
   * find a ZLIST if it is specified
   * @param meta
   * @param cls
   * @return Map whith metadata for the class
   * @throws SQLException
   */
  protected Map getMetaData(Map meta, Class cls) throws SQLException{
    String cacheClassName = (String)mTypeMap.get(cls.getName());
    if(cacheClassName == null && mTypeMapper != null){
      //
      // Try to automatically find and generate type mapping
      //
      try{
        // Generating one class fills the mapper's whole type map, and all of it is merged below.
        mTypeMapper.generateClass(cls, true);
      }catch(Exception ex){
          if (logger != null) ex.printStackTrace(logger);
          // Only the message text of the cause is kept. The stack trace goes only to the logger.
          throw new SQLException("Failed to get Type Map for class "+cls.getName()+". Reason: "+ex.toString());
      }
      mTypeMap.putAll(mTypeMapper.getTypeMap());
      cacheClassName = (String)mTypeMap.get(cls.getName());
    }
    if(cacheClassName == null)
      throw new SQLException("No type mapping for class "+cls.getName());
    return processMetadata(cacheClassName, meta);    
  }
    
  private Map processMetadata(String cacheClassName, Map meta) throws SQLException
  {
    // Entries in meta are either raw lists or already processed Maps. The first call replaces the
    // raw list in place.
    Object zlist = meta.get(cacheClassName);
    if(zlist == null)
      throw new SQLException("No metadata for Cache class "+cacheClassName);
    if(zlist instanceof Map){
      // we already processed it
      if (logger != null) logger.println("Already have metadata for class "+cacheClassName);
      return (Map)zlist;
    }else{
      if (logger != null) logger.println("Getting metadata for class "+cacheClassName);
      String cn = SysListProxy.getString(zlist);
      // The list must start with its own class name. A mismatch means it describes a different
      // class.
      if(!cacheClassName.equals(cn))
        throw new SQLException("Unexpected metadata. Expected for class "+cacheClassName+" got for "+cn); 
      zlist = SysListProxy.getSysList(zlist);
      Map node = new HashMap();
      // Each record holds the field name, subscript1, subscript2, mod and a primitive flag, read
      // in that order.
      while(!SysListProxy.atEnd(zlist)){
        String fieldName = SysListProxy.getString(zlist);
        int s1   = SysListProxy.getInteger(zlist);
        int s2   = SysListProxy.getInteger(zlist);
        int mod  = SysListProxy.getInteger(zlist);
        boolean primitive = SysListProxy.getBoolean(zlist);
        // collection is stored as the inverse of the primitive flag.
        node.put(fieldName, new Metadata(s1, s2, mod, !primitive)); // For now use the opposite
        if (logger != null) logger.println("\t"+fieldName+": "+s1+"-"+s2+"-"+mod+"-"+(!primitive));
      }
      meta.put(cacheClassName, node); // keep the processed metadata for later calls
      return node;
    }
  }
}
