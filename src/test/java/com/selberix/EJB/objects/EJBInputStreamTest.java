package com.selberix.EJB.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EJBInputStreamTest {

  /** A stream over part of an array gives len bytes from off. */
  @Test
  public void readsLenBytesFromOff() throws Exception {
    // Covers offsets 2 to 4 of "abcdefg". available counts only the 3 bytes in range, not the 7 in
    // the array.
    EJBInputStream in = new EJBInputStream("abcdefg".getBytes("US-ASCII"), 2, 3);
    assertEquals(3, in.available());
    assertArrayEquals("cde".getBytes("US-ASCII"), in.readAllBytes());
  }
}
