package com.selberix.EJB.objects;

import java.io.Serializable;
import java.util.HashMap;

/** 
 EJB arrays are wrappers for standard java collections.
 
 Saving references drops the existing references and then
 inserts the current set.
 **/

public class EJBArrayOfReferences extends EJBArrayOfDataTypes implements Serializable {

  public EJBArrayOfReferences() {
	  super();
  }

  /**
   * Every value in hm must be a ChildTableRow, as the superclass requires; storage reuses the
   * delete-then-insert of store.
   */
  public EJBArrayOfReferences(HashMap hm) {
	  super(hm);
  }
}
