/*
 * Holds one InputStream in a package-private field and nothing else.
 */
package com.selberix.EJB.objects;

import java.io.InputStream;

public class CharacterStreamWrapper {
  InputStream is;
} // class CharacterStreamWrapper
