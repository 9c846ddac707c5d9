package com.selberix.EJB.example;

import com.selberix.EJB.objects.CachePrimaryKey;
import com.selberix.classes.ObjectHandle;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;

import java.io.Serializable;

/**
 * Primary key of the Sample.Person bean: the server object's id.
 */
public class PersonPk implements CachePrimaryKey, Serializable {

  /**
   * Public and mutable. PersonBean.isIdentical compares this field, not the key objects.
   */
  public String id;

  public PersonPk(String id) {
    this.id = id;
  }

  public String getCacheClass() {
    // getCacheObject opens the server object through this class name, so it must match the
    // server's class.
    return "Sample.Person";
  }

  /**
   * Opens the server object of this id.
   */
  public ObjectHandle getCacheObject(Database db) throws CacheException {
    return (ObjectHandle) db.getCacheClass(getCacheClass()).openObject(new Id(id));
  }
}
