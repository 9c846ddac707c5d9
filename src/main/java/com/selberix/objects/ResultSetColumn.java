/*
 * Plain serializable record of one result set column: index, name, header and type, filled by the
 * constructor.
 */
package com.selberix.objects;

public class ResultSetColumn implements java.io.Serializable {
  public int    index;
  public String name;
  public String header;
  public String type;
      
  public ResultSetColumn(int i, String name, String header, String type) {
    this.index = i;
    this.name = name;
    this.header = header;
    this.type = type;
  }
}
