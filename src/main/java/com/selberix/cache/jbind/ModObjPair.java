package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;

/**
 * This class is used as a value when storing in map. 
 * The idea is to store additional data along with a value.
 *
 */
class ModObjPair
{
  public int       mod;
  public Dataholder  val;
  
  public ModObjPair(int m, Dataholder v){
    mod = m;
    val = v;
  }
  
  /**
   * Ordering and equality look only at mod. Two pairs with equal mod compare equal whatever their
   * values.
   */
  public int compareTo(Object o){
    ModObjPair other = (ModObjPair)o;
    
    if(mod > other.mod)
      return 1;
    else if(mod < other.mod)
      return -1;
    else
      return 0;
  }
  
  public boolean equals(Object o){
    try{
      return compareTo(o) == 0;
    }catch(ClassCastException e){
      return false;
    }
  }
};
