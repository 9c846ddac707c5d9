package com.selberix.EJB.objects;

import java.io.InputStream;

/** 
 EJB wrapper for a binary stream.
 **/

public class BinaryStreamWrapper {
  /**
   * Raw byte source; package-private, set and read only within this package.
   */
  InputStream is;
} // class BinaryStreamWrapper
