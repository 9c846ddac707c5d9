package com.selberix.EJB.example;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * The container's part for the example: a JNDI context that hands out the Sample.Person home
 * under java:comp/env/ejb/Person, as the bean's ejb-ref would bind it. It supports lookup and
 * close only.
 */
public class Container implements InitialContextFactory {

  /**
   * Shared by every context this factory makes; a Hashtable, so put and get are synchronized.
   */
  private static final Hashtable BINDINGS = new Hashtable();

  /**
   * Binds the Person home on the given connection and makes new InitialContext() use this
   * container's context.
   */
  public static void deploy(Connection con) {
    BINDINGS.put("java:comp/env/ejb/Person", new PersonHomeBean(con));
    // Sets a JVM-wide system property, so later new InitialContext() calls without their own
    // factory setting reach getInitialContext.
    System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Container.class.getName());
  }

  public Context getInitialContext(Hashtable environment) {
    return (Context) Proxy.newProxyInstance(Container.class.getClassLoader(), new Class[] {Context.class},
        (proxy, method, args) -> {
          // Close has nothing to release.
          if (method.getName().equals("close"))
            return null;
          if (!method.getName().equals("lookup"))
            throw new OperationNotSupportedException(method.getName());
          // The name is matched by its string form, so a Name argument finds the same binding as
          // its String.
          Object bound = BINDINGS.get(String.valueOf(args[0]));
          if (bound == null)
            throw new NameNotFoundException(String.valueOf(args[0]));
          return bound;
        });
  }
}
