package com.selberix.objects;

/**
    This class represents an extension of CacheException for the specific case 
		when attempt to extract primitive data from object with a null inside 
		is done. That prohibits to protect against using null values in primitive  
		expected types in Java.
*/

public class CacheNullValueException extends CacheException implements java.io.Serializable {
  private static String message = "Attempt to extarct primitive data from an object with null value";

  public CacheNullValueException() {
    // Passes silent=true so that no debug log line is written for it.
    super(message, true);
  }
}
