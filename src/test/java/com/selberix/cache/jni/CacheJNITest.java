/*
 * Drives the in-process call-in API, CacheJNI and its oref and argument wrappers, through the
 * native library that CallinHost loads. Low-level calls share one argument stack: a test takes the
 * lock, pushes a method, property, global or routine with its arguments, invokes it, pops the
 * result and releases the lock, and pushes and pops must match in order. Wrapper methods such as
 * save, getProperty and runInstanceMethod are called outside getLock and releaseLock. The error
 * tests check that a failed call leaves no lock held.
 */
package com.selberix.cache.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selberix.cache.Dataholder;
import com.selberix.objects.ObjectClosedException;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.BeforeClass;
import org.junit.Test;

import stub.CallinHost;

/**
 * The in-process call-in through the stand-in's native library (stubs/native/callin.c), which hands
 * each native call to the stand-in's object engine.
 */
public class CacheJNITest {
  @BeforeClass
  public static void load() throws Exception {
    // Binds the native library once for the class; every test below needs it.
    CallinHost.load();
  }

  /** %New, a property, %Save, %Id and %ClassName back, an instance method and a class method with arguments. */
  @Test
  public void personSequence() throws Exception {
    CacheJNI.getLock();
    CacheJNI.PushClassMethod("Sample.Person", "%New", 1);
    // InvokeClassMethod gets the count of arguments pushed after the method: 0 here, 1 for %OpenId
    // below.
    CacheJNI.InvokeClassMethod(0);
    // The new object's oref is popped into a wrapper before the lock is released, so the wrapper
    // calls that follow run outside the lock.
    CacheExternalOref person = CacheJNI.PopOref();
    CacheJNI.releaseLock();
    assertEquals(0, person.save());                    // Name is required

    CacheJNI.getLock();
    CacheJNI.PushProperty(person, "Name");
    CacheJNI.PushArg("Callin,Carla");
    // SetProperty consumes the pushed property and value, leaving nothing to pop.
    CacheJNI.SetProperty();
    CacheJNI.releaseLock();
    assertEquals(1, person.save());
    // runInstanceMethod returns the result as a Dataholder, and the %Id must match what getId
    // reports.
    String id = person.runInstanceMethod("%Id", new Dataholder[0], 0).getString();
    assertEquals(id, person.getId().toString());
    person.getCacheClass();
    assertEquals("Sample.Person", person.getTypeName());
    assertEquals("1", person.runInstanceMethod("%IsA", new Dataholder[] {new Dataholder("%Library.Persistent")}, 0).getString());

    CacheJNI.getLock();
    CacheJNI.PushClassMethod("Sample.Person", "%OpenId", 1);
    CacheJNI.PushArg(id);
    CacheJNI.InvokeClassMethod(1);
    CacheExternalOref opened = CacheJNI.PopOref();
    CacheJNI.PushProperty(opened, "Name");
    // GetProperty leaves the value on the stack, so PopString has to run before releaseLock.
    CacheJNI.GetProperty();
    assertEquals("Callin,Carla", CacheJNI.PopString());
    CacheJNI.releaseLock();
  }

  /** getProperty and setProperty, the ref-args runInstanceMethod, delete and close (forceClose) of a CacheExternalOref. */
  @Test
  public void orefMembers() throws Exception {
    CacheJNI.getLock();
    CacheJNI.PushClassMethod("Sample.Person", "%New", 1);
    CacheJNI.InvokeClassMethod(0);
    CacheExternalOref person = CacheJNI.PopOref();
    CacheJNI.releaseLock();
    person.setProperty(0, 0, 0, 0, "Name", new Dataholder("Oref,Olga"));
    assertEquals("Oref,Olga", person.getProperty(0, 0, 0, "Name").getString());
    assertEquals(1, person.save());
    String id = person.getId().toString();
    // The ref-args form returns an array whose first element is the method's return value; no
    // arguments are passed here.
    assertEquals(id, person.runInstanceMethod("%Id", new int[0], new Dataholder[0], 0)[0].getString());

    // delete removes the saved row, after which %ExistsId returns 0 for its id.
    person.delete();
    CacheJNI.getLock();
    CacheJNI.PushClassMethod("Sample.Person", "%ExistsId", 1);
    CacheJNI.PushArg(id);
    CacheJNI.InvokeClassMethod(1);
    assertEquals(0, CacheJNI.PopInt());
    CacheJNI.releaseLock();

    // The oref number is kept before forceClose so the raw native call can still be tried with it.
    int oref = person.getOref();
    person.forceClose();
    assertTrue(person.isClosed());
    try {
      CacheJNI.getLock();
      // Uses the saved number directly instead of the closed wrapper, so the rejection comes from
      // the native side as a CallinException.
      CacheJNI.native_PushMethod(oref, "%Id", 1);
      fail();
    } catch (CallinException e) {
      assertEquals("Java->Cache Callin Error: Invalid oref " + oref, e.getMessage());
    } finally {
      // The lock is released whether or not the push throws, so no later test starts with it held.
      CacheJNI.releaseLock();
    }
  }

  /** Each popped value answers only its own type check. */
  @Test
  public void internalArgTypes() throws Exception {
    CacheJNI.getLock();
    CacheJNI.PushClassMethod("Sample.Person", "%New", 1);
    CacheJNI.InvokeClassMethod(0);
    // Pop keeps the value as a CacheInternalArg without converting it, so its type can be checked
    // later.
    CacheInternalArg oref = CacheJNI.Pop();
    CacheJNI.PushArg(7);
    CacheJNI.PushArg(2.5);
    CacheJNI.PushArg("seven");
    // The stack is last in, first out: the string pushed last comes off first and the int pushed
    // first comes off last.
    CacheInternalArg string = CacheJNI.Pop();
    CacheInternalArg dbl = CacheJNI.Pop();
    CacheInternalArg integer = CacheJNI.Pop();
    CacheJNI.releaseLock();
    assertEquals("seven", string.getString());
    assertEquals(2.5, dbl.getDouble(), 0);
    assertEquals(7, integer.getInt());
    assertTrue(oref.getOref() > 0);
    // Each pattern has a single 1 at its type's place in the order int, double, oref, string; a
    // string gives 0001.
    assertEquals("string", "0001", types(string));
    assertEquals("double", "0100", types(dbl));
    assertEquals("int", "1000", types(integer));
    assertEquals("oref", "0010", types(oref));
  }

  private static String types(CacheInternalArg a) {
    return (a.isInt() ? "1" : "0") + (a.isDouble() ? "1" : "0") + (a.isOref() ? "1" : "0") + (a.isString() ? "1" : "0");
  }

  /** A global holds a stored value; the stand-in's routine ^StandIn computes from its arguments. */
  @Test
  public void globalsAndRoutines() throws Exception {
    CacheJNI.getLock();
    CacheJNI.PushGlobal("Count");
    CacheJNI.PushArg("a");
    CacheJNI.PushArg(5);
    // One subscript, a, and the value 5 pushed after it: ^Count("a") becomes 5.
    CacheJNI.SetGlobal(1);
    CacheJNI.PushGlobal("Count");
    CacheJNI.PushArg("a");
    // Reads ^Count("a") back as 5; the read of b below, a node never set, yields an empty string.
    CacheJNI.GetGlobal(1, 0);
    assertEquals(5, CacheJNI.PopInt());
    CacheJNI.PushGlobal("Count");
    CacheJNI.PushArg("b");
    CacheJNI.GetGlobal(1, 1);
    assertEquals("", CacheJNI.PopString());

    // The value PushFunction returns is passed to CallFunction with the argument count; Sum of 2
    // and 3.5 gives 5.5.
    int sum = CacheJNI.PushFunction("Sum", "StandIn");
    CacheJNI.PushArg(2);
    CacheJNI.PushArg(3.5);
    CacheJNI.CallFunction(sum, 2);
    assertEquals(5.5, CacheJNI.PopDouble(), 0);
    int log = CacheJNI.PushRoutine("Log", "StandIn");
    CacheJNI.PushArg("hello");
    // Log returns nothing; its effect shows in the global node read below with the two subscripts
    // log and 1.
    CacheJNI.DoRoutine(log, 1);
    CacheJNI.PushGlobal("StandIn");
    CacheJNI.PushArg("log");
    CacheJNI.PushArg("1");
    CacheJNI.GetGlobal(2, 0);
    assertEquals("hello", CacheJNI.PopString());
    CacheJNI.releaseLock();
  }

  /** isLoaded is false where the natives are not bound: CacheJNI in a loader without the library. */
  @Test
  public void isLoaded() throws Exception {
    assertTrue(CacheJNI.isLoaded());
    URL classes = CacheJNI.class.getProtectionDomain().getCodeSource().getLocation();
    // A second loader over the same class files, with the platform loader as parent, defines its
    // own CacheJNI whose natives were never bound, so isLoaded returns false.
    try (URLClassLoader other = new URLClassLoader(new URL[] {classes}, ClassLoader.getPlatformClassLoader())) {
      assertEquals(Boolean.FALSE, other.loadClass(CacheJNI.class.getName()).getMethod("isLoaded").invoke(null));
    }
  }

  /** A wrapper that was never opened fails before the native call, and the lock is released. */
  @Test
  public void callOnClosedOref() throws Exception {
    try {
      // A wrapper from the no-argument constructor has no open oref, so save throws
      // ObjectClosedException before any native call.
      new CacheExternalOref().save();
      fail();
    } catch (ObjectClosedException e) {
      assertFalse(CacheJNI.releaseLock());
    }
  }

  /** An oref the server has closed gives a CallinException with the server's text. */
  @Test
  public void callinExceptionText() throws Exception {
    CacheJNI.getLock();
    CacheJNI.PushClassMethod("Sample.Person", "%New", 1);
    CacheJNI.InvokeClassMethod(0);
    CacheExternalOref person = CacheJNI.PopOref();
    // The server closes the oref while the wrapper still holds its number, so the failure only
    // shows at the later save.
    CacheJNI.CloseOref(person.getOref());
    CacheJNI.releaseLock();
    try {
      person.save();
      fail();
    } catch (CallinException e) {
      assertEquals("Java->Cache Callin Error: Invalid oref " + person.getOref(), e.getMessage());
      assertFalse(CacheJNI.releaseLock());
    }
  }
}
