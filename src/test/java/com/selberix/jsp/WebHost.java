package com.selberix.jsp;

import java.io.File;
import java.nio.file.Files;

import org.apache.catalina.Context;
import org.apache.catalina.session.StandardManager;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Host for the tag library's pages (web/), for local runs and tests: embedded Tomcat on 127.0.0.1 serving the
 * web folder with the project's classes and the tag library descriptor (META-INF/selberix.tld) from the class path.
 * The pages read the database server's port, namespace, user and password from the context parameters
 * dbHost, dbPort, dbNamespace, dbUser and dbPassword.
 */
public class WebHost {

  /**
   * Starts Tomcat on 127.0.0.1.
   *
   * @param port      HTTP port, 0 for a free one (see {@link #port(Tomcat)})
   * @param webDir    the web folder
   * @param dbPort    port of the database server on 127.0.0.1
   * @param namespace namespace to connect to
   * @param user      user to connect as
   * @param password  the user's password
   */
  public static Tomcat start(int port, String webDir, int dbPort, String namespace, String user, String password)
      throws Exception {
    Tomcat tomcat = new Tomcat();
    // A fresh temporary base directory per start keeps runs from sharing Tomcat's work files.
    tomcat.setBaseDir(Files.createTempDirectory("webhost").toString());
    tomcat.setPort(port);
    // Listens on the loopback address only.
    tomcat.getConnector().setProperty("address", "127.0.0.1");
    // An empty path makes this the root context, so pages are served as /query.jsp.
    Context ctx = tomcat.addWebapp("", new File(webDir).getAbsolutePath());
    // the tag classes come from this class path; its directories are scanned for the TLD too
    ctx.setParentClassLoader(WebHost.class.getClassLoader());
    ((StandardJarScanner) ctx.getJarScanner()).setScanAllDirectories(true);
    // sessions are not kept across a restart: at stop they end, which drops their views
    StandardManager sessions = new StandardManager();
    // With no pathname, StandardManager writes no session file at stop and restores none at start.
    sessions.setPathname(null);
    ctx.setManager(sessions);
    // Set before tomcat.start(), so the pages find them from their first request on.
    ctx.addParameter("dbHost", "127.0.0.1");
    ctx.addParameter("dbPort", String.valueOf(dbPort));
    ctx.addParameter("dbNamespace", namespace);
    ctx.addParameter("dbUser", user);
    ctx.addParameter("dbPassword", password);
    tomcat.start();
    return tomcat;
  }

  /** The HTTP port Tomcat listens on. */
  public static int port(Tomcat tomcat) {
    // The bound port, which is the real one when 0 was asked for.
    return tomcat.getConnector().getLocalPort();
  }

  /**
   * Serves web/ (relative to the working directory) until stopped.
   * Arguments: httpPort dbPort namespace user password.
   */
  public static void main(String[] args) throws Exception {
    if (args.length != 5) {
      System.err.println("usage: WebHost httpPort dbPort namespace user password");
      // Exit status 2 for a wrong argument count.
      System.exit(2);
    }
    Tomcat tomcat = start(Integer.parseInt(args[0]), "web", Integer.parseInt(args[1]), args[2], args[3], args[4]);
    System.out.println("Serving http://127.0.0.1:" + port(tomcat) + "/query.jsp");
    // Blocks the main thread until the server is told to shut down; without it main would return
    // at once.
    tomcat.getServer().await();
  }
}
