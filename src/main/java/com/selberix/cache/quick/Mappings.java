/*
 * Integer constants shared by the quick classes: TYPE_ARRAY, TYPE_LIST and the two stream codes
 * are the values QuickCacheClass and QuickCacheField store as a field's collection type, where 0
 * means none.
 */
package com.selberix.cache.quick;

/** 
 * This interface is used for defining constants used by the QuickObjects implementation
 *  
 */

interface Mappings
{
  public final static int COLLECTION  = 15        ;
  public final static int TYPE_ARRAY  = 1         ;
  public final static int TYPE_LIST   = 8         ;
  public final static int STREAM      = 240       ;
  public final static int TYPE_C_STREAM = 16      ;
  public final static int TYPE_B_STREAM = 128     ;
  public final static int DATATYPE    = 1101      ;
  public final static int PERSISTENT  = 1102      ;
  public final static int SERIAL      = 1103      ;
  public final static int LOADED_SQL  = 7501;
  public final static int LOADED_QUICK  = 7502;
  public final static int NEWLY_CREATED  = 7503;
}
