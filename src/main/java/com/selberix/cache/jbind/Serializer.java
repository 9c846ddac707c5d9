/*
 * Turns a Java object's public fields into a property list for the server. marshall looks up the
 * metadata for the object's class through the inherited type map. It records each field's value
 * under its subscripts in an UnsetProperties, then writes them all into the given list. The type
 * map is always built internally and is never supplied by the caller.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Serializer extends SerializationSupport{

  /**
   * With -1 as the object reference, the keys written to the list leave out the reference and
   * carry only subscripts or a name.
   */
  private static final int OREF = -1;
  private boolean mIsUnicode;
  private String mServerLocale;

  public Serializer(boolean isUnicode, String locale, PrintWriter logger) {
    //
    // We always generate type map and
    // do not allow user to specify custom one.
    // So pass null for type map
    //
    super(null, logger);
    mIsUnicode = isUnicode;
    mServerLocale = locale;
  }

  public void marshall(Object jo, Object zlist, Map meta) throws Exception
  {
    UnsetProperties props = processJavaObject(jo, meta);
    props.makeSetZList(zlist, null);
  }

  private UnsetProperties processJavaObject(Object jo, Map meta) throws Exception
  {
    Class cls = jo.getClass();
    if (logger != null) logger.println("Serializing <"+cls.getName()+">.");
    Map node = getMetaData(meta, cls);
    UnsetProperties props = new UnsetProperties(mIsUnicode, mServerLocale);
    try
    {
      // getFields returns public fields only, inherited ones included. The full name set is
      // gathered before the value loop because the name mapper receives it for every field.
      Field[] fields = cls.getFields();
      Set localNames = new HashSet(); // Set of local names
      for(int i = 0; i < fields.length; i++){
        localNames.add(fields[i].getName());
      }
      //
      // Set field values in the cache collection
      //
      for(int i = 0; i < fields.length; i++){
        Field f = fields[i];
        if (logger != null) logger.println("Getting field "+f.getName());
        f.setAccessible(true);
        Object val = f.get(jo);
        setValue(props, f, node, localNames, val);
      }
      if (logger != null) logger.println("Done <"+cls.getName()+">.");
    }
    catch(Exception e){
      if (logger != null) e.printStackTrace(logger);
      // Any failure, including a missing metadata entry for a single field, aborts the whole
      // object and is rethrown as SQLException naming the class.
      throw new SQLException("Failed to get data from object of class "+cls.getName()+": "+e.getMessage());
    }
    return props;
  }

  private void setValue(UnsetProperties props, Field f, Map node, Set localNames, Object value) throws Exception{
    String fldName = f.getName();
    String cacheName = mNameMapper.cacheFieldNameFor(f, localNames);
    // The mapped server field name, not the Java name, selects the metadata; its collection flag
    // decides which map in UnsetProperties gets the value.
    Metadata md = (Metadata)node.get(cacheName);
    if(md == null){
      throw new Exception("No metadata for field "+fldName+'/'+cacheName);
    }
    Dataholder dh = Dataholder.create(value);
    props.setProperty(OREF, md.subscript1, md.subscript2, md.mod, md.collection, fldName, dh);
  }
}
