/*
 * Exercises the JSP tag library end to end. Setup inserts people, favorite colors, companies and
 * employees, then starts embedded Tomcat through WebHost with the database port from WithStandIn.
 * Each test drives the pages over HTTP with a Browser that keeps one session cookie, checks the
 * returned HTML with substring and regex matches, and checks the database directly through count,
 * including INFORMATION_SCHEMA.VIEWS for the views each session's query steps create. The tests
 * cover narrowing by column, child table and referenced class, going back through history,
 * dropping views on disconnect, viewing, editing and creating objects, adding and deleting list
 * elements, and keeping two sessions apart.
 */
package com.selberix.jsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.selberix.WithStandIn;

/** The tag library's pages (web/) in embedded Tomcat against the stand-in, requested over HTTP. */
public class TagLibraryTest extends WithStandIn {
  /**
   * Shared by all tests: started once in start and stopped in stop.
   */
  private static Tomcat tomcat;
  /**
   * The port Tomcat actually bound, since it is started with port 0.
   */
  private static int webPort;

  @BeforeClass
  public static void start() throws Exception {
    try (Connection c = connect(); Statement s = c.createStatement()) {
      // Later tests take ids from insert order (Ann 1, Bob 2, Cid 3, Dot 4); Bob and Cid share age
      // 35, which narrowing by Age=35 selects.
      s.executeUpdate("INSERT INTO Sample.Person (Name, Age) VALUES ('Ann', 41)");
      s.executeUpdate("INSERT INTO Sample.Person (Name, Age) VALUES ('Bob', 35)");
      s.executeUpdate("INSERT INTO Sample.Person (Name, Age) VALUES ('Cid', 35)");
      s.executeUpdate("INSERT INTO Sample.Person (Name, Age) VALUES ('Dot', 60)");
      // Red belongs to persons 1 and 2 and Blue only to 1, so narrowing the age-35 pair by Red
      // leaves only Bob, and Blue is not offered for that pair.
      s.executeUpdate("INSERT INTO Sample.Person_FavoriteColors VALUES ('1||1', 1, '1', 'Red'), ('1||2', 1, '2', 'Blue'),"
          + " ('2||1', 2, '1', 'Red')");
      s.executeUpdate("INSERT INTO Sample.Company (Name) VALUES ('Acme'), ('Bolt')");
      // Fay and Gus work for Bolt (company 2) and Eve for Acme, so narrowing by Bolt gives 2
      // employees.
      s.executeUpdate("INSERT INTO Sample.Employee (Name, Company) VALUES ('Eve', 1), ('Fay', 2), ('Gus', 2)");
    }
    // The pages get the database port and the namespace USER as context parameters; Tomcat listens
    // on a free port, which is read back below.
    tomcat = WebHost.start(0, "web", port, "USER", "_SYSTEM", "SYS");
    webPort = WebHost.port(tomcat);
  }

  @AfterClass
  public static void stop() throws Exception {
    tomcat.stop();
    tomcat.destroy();
  }

  private static Connection connect() throws Exception {
    return DriverManager.getConnection(url, "_SYSTEM", "SYS");
  }

  /**
   * Binds values to the ? markers in order, starting at 1, and returns the first column of the
   * first row; each call opens and closes its own connection.
   */
  private static int count(String sql, Object... values) throws Exception {
    try (Connection c = connect(); PreparedStatement s = c.prepareStatement(sql)) {
      for (int i = 0; i < values.length; i++)
        s.setObject(i + 1, values[i]);
      try (ResultSet rs = s.executeQuery()) {
        rs.next();
        return rs.getInt(1);
      }
    }
  }

  /** A browser: one HTTP session, kept by its cookie. */
  private static class Browser {
    /**
     * Only the name=value part of the latest Set-Cookie header, with its attributes cut off at the
     * first ';'; null until the server sets one.
     */
    private String cookie;

    String get(String path) throws Exception {
      HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + webPort + "/" + path).openConnection();
      if (cookie != null)
        c.setRequestProperty("Cookie", cookie);
      // getResponseCode sends the request; the headers and body can be read after it.
      int code = c.getResponseCode();
      String set = c.getHeaderField("Set-Cookie");
      if (set != null)
        cookie = set.split(";")[0];
      // Error codes have no input stream, so the error body is read instead and goes into the
      // assertion message when the code is not 200.
      try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
        String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(path + ": " + page, 200, code);
        return page;
      }
    }
  }

  /** The server views of the browser's session: their names hold its id's last 10 characters. */
  private static int views(Browser b) throws Exception {
    // The LIKE pattern "%id\_%" matches names that contain the id followed by a literal
    // underscore, because \_ escapes LIKE's one-character wildcard.
    String id = b.cookie.substring(b.cookie.length() - 10);
    return count("SELECT COUNT(*) FROM INFORMATION_SCHEMA.VIEWS WHERE UPPER(TABLE_NAME) LIKE ?", "%" + id + "\\_%");
  }

  private static String find(String page, String regex) {
    Matcher m = Pattern.compile(regex).matcher(page);
    // Fails with the regex and the page when nothing matches; otherwise returns the first capture
    // group.
    assertTrue(regex + " in " + page, m.find());
    return m.group(1);
  }

  private static boolean option(String page, String value) {
    // Matches the exact markup of one list entry, spacing included, so option(page, "35") finds
    // the Age entry and not the number elsewhere on the page.
    return page.contains("value = \"" + value + "\">" + value + "</OPTION>");
  }

  @Test
  public void narrowsAQueryStepByStepAndGoesBack() throws Exception {
    // Counted directly, so the expectation holds whatever rows other tests have added.
    int all = count("SELECT COUNT(*) FROM Sample.Person");
    Browser b = new Browser();
    String page = b.get("query.jsp");
    assertTrue(page, page.contains("People: " + all + "<"));
    assertTrue(page, option(page, "Ann") && option(page, "Bob") && option(page, "35") && option(page, "41"));

    // query=1 narrows by the form field Age; this is step 1 of the session's history, linked as
    // "1: [2]" next to "All records".
    page = b.get("query.jsp?query=1&Age=35");
    assertTrue(page, page.contains("People: 2<"));
    assertTrue(page, option(page, "Bob") && option(page, "Cid"));
    assertFalse(page, option(page, "Ann"));
    assertTrue(page, page.contains(">All records: [" + all + "]</a>") && page.contains("?history=1\">1: [2]</a>"));

    // a childlist: people with a favorite color (the form sends the child table's key column along)
    assertTrue(page, option(page, "Red") && !option(page, "Blue"));
    page = b.get("query.jsp?query=1&FavoriteColors=Red&Sample.Person_FavoriteColors.key=FavoriteColors");
    assertTrue(page, page.contains("People: 1<") && option(page, "Bob") && !option(page, "Cid"));
    assertTrue(page, page.contains("?history=2\">2: [1]</a>"));
    // Each step is backed by one view, so the two steps so far give two views for this session.
    assertEquals(2, views(b));

    // history=1 goes back to step 1, which shows its two people again.
    page = b.get("query.jsp?history=1");
    assertTrue(page, page.contains("People: 2<") && option(page, "Bob"));

    // disconnecting ends the environment: its views are dropped
    b.get("query.jsp?disconnect=true");
    assertEquals(0, views(b));
  }

  @Test
  public void narrowingReplacesAViewLeftUnderTheStepsName() throws Exception {
    Browser b = new Browser();
    b.get("query.jsp");
    // The same 10-character suffix views uses, so the view below takes the name that the session's
    // first step will want.
    String id = b.cookie.substring(b.cookie.length() - 10);
    try (Connection c = connect(); Statement s = c.createStatement()) {
      // This view selects only Dot (age 60); if the step kept it, the page would show Dot instead
      // of Bob and Cid.
      s.executeUpdate("CREATE VIEW Sample.Person_" + id + "_1 AS SELECT * FROM Sample.Person WHERE Age = 60");
    }
    // CREATE VIEW fails with 201, so the tag sends ALTER VIEW
    String page = b.get("query.jsp?query=1&Age=35");
    assertTrue(page, page.contains("People: 2<") && option(page, "Bob") && !option(page, "Dot"));
  }

  @Test
  public void narrowsByAReferencedClassWithACrosslist() throws Exception {
    Browser b = new Browser();
    String page = b.get("employees.jsp");
    assertTrue(page, page.contains("Employees: 3<") && option(page, "Acme") && option(page, "Bolt"));
    // The hidden join fields are read from the page and sent back unchanged, as a browser
    // submitting the form would.
    String join1 = find(page, "name=\"Company.join1\" value=\"([^\"]*)\"");
    String join2 = find(page, "name=\"Company.join2\" value=\"([^\"]*)\"");
    String extra = find(page, "name=\"Company.extratables\" value=\"([^\"]*)\"");
    assertEquals("Sample.Company.Name", join2);
    // join1 is URL-encoded before it goes into the query string; join2, checked above as
    // Sample.Company.Name, and extra are sent as read.
    page = b.get("employees.jsp?query=1&Company=Bolt&Company.join1=" + URLEncoder.encode(join1, "UTF-8")
        + "&Company.join2=" + join2 + "&Company.extratables=" + extra);
    assertTrue(page, page.contains("Employees: 2<") && option(page, "Fay") && option(page, "Gus"));
    assertFalse(page, option(page, "Eve"));
  }

  @Test
  public void viewsAnObjectAndSetsAField() throws Exception {
    Browser b = new Browser();
    // id=4 is Dot, the fourth person inserted in start.
    String page = b.get("view.jsp?classname=Sample.Person&id=4");
    assertTrue(page, page.contains("<td>Name</td><td>Dot</td>") && page.contains("edit=true\">Edit Object</a>"));

    page = b.get("view.jsp?classname=Sample.Person&id=4&edit=true");
    // The edit form carries a session object reference of the form session.Sample.Person.<n>,
    // which set.jsp updates.
    String oref = find(page, "name=\"oref\" value=\"(session\\.Sample\\.Person\\.\\d+)\"");
    // url is the encoded form of view.jsp?classname=Sample.Person&id=4; the result page offers it
    // as the Continue link, with & written as &amp;.
    page = b.get("set.jsp?classname=Sample.Person&id=4&orefclass=Sample.Person&oref=" + oref
        + "&field=Age&Age=61&url=view.jsp%3Fclassname%3DSample.Person%26id%3D4");
    assertTrue(page, page.contains("Sample.Person[4] updated and saved</h2>"));
    assertTrue(page, page.contains("<a href=\"view.jsp?classname=Sample.Person&amp;id=4\">Continue</a>"));

    page = b.get("view.jsp?classname=Sample.Person&id=4");
    assertTrue(page, page.contains("<td>Age</td><td>61</td>"));

    // a reference is picked by its display name from a list of the referenced class
    page = b.get("view.jsp?classname=Sample.Person&id=4&edit=true");
    // The Spouse form's oref is a plain number, found by the hidden field named Spouse that
    // follows it.
    oref = find(page, "name=\"oref\" value=\"(\\d+)\">\\s*<input type=\"hidden\" name=\"field\" value=\"Spouse\">");
    assertTrue(page, option(page, "Ann"));
    // tablename and columnname make set.jsp look up Ann by Sample.Person.Name; the check below
    // expects Spouse to be 1, Ann's id.
    page = b.get("set.jsp?classname=Sample.Person&id=4&orefclass=Sample.Person&oref=" + oref
        + "&field=Spouse&Spouse=Ann&tablename=Sample.Person&columnname=Name");
    assertTrue(page, page.contains("updated and saved"));
    assertEquals(1, count("SELECT COUNT(*) FROM Sample.Person WHERE ID = ? AND Spouse = ?", 4, 1));
  }

  @Test
  public void addsAndDeletesListElements() throws Exception {
    Browser b = new Browser();
    // Captures the session.List.<n> reference of each add form of a list field.
    String add = "name=\"oref\" value=\"(session\\.List\\.\\d+)\">\\s*<input type=\"hidden\" name=\"action\" value=\"add\">";
    String page = b.get("view.jsp?classname=Sample.Person&id=3&edit=true");
    // the add forms of FavoriteColors and Friends, in that order
    Matcher m = Pattern.compile(add).matcher(page);
    assertTrue(page, m.find());
    String colors = m.group(1);
    assertTrue(page, m.find());
    String friends = m.group(1);
    String person = "set.jsp?classname=Sample.Person&id=3&oref=";
    // Friends holds persistent objects, so the element is looked up by Sample.Person.Name; Bob
    // resolves to id 2, as the check below expects.
    String byName = "&elementtype=persistent&tablename=Sample.Person&columnname=Name&value=";
    assertTrue(b.get(person + colors + "&action=add&value=Green").contains("updated and saved"));
    assertTrue(b.get(person + friends + "&action=add" + byName + "Bob").contains("updated and saved"));
    assertEquals(1, count("SELECT COUNT(*) FROM Sample.Person_FavoriteColors WHERE Person = ? AND FavoriteColors = ?", 3, "Green"));
    assertEquals(1, count("SELECT COUNT(*) FROM Sample.Person_Friends WHERE Person = ? AND Friends = ?", 3, 2));

    // Fresh list references are read from a newly rendered edit form before deleting.
    page = b.get("view.jsp?classname=Sample.Person&id=3&edit=true");
    m = Pattern.compile(add).matcher(page);
    assertTrue(page, m.find());
    colors = m.group(1);
    assertTrue(page, m.find());
    friends = m.group(1);
    assertTrue(b.get(person + colors + "&action=delete&value=Green").contains("updated and saved"));
    assertTrue(b.get(person + friends + "&action=delete" + byName + "Bob").contains("updated and saved"));
    // Cid had no colors or friends before, so deleting the added ones leaves none.
    assertEquals(0, count("SELECT COUNT(*) FROM Sample.Person_FavoriteColors WHERE Person = ?", 3));
    assertEquals(0, count("SELECT COUNT(*) FROM Sample.Person_Friends WHERE Person = ?", 3));
  }

  @Test
  public void createsAnObjectThroughNewAndSave() throws Exception {
    Browser b = new Browser();
    String page = b.get("new.jsp?classname=Sample.Person");
    assertTrue(page, page.contains("<h2>Object Of Class: Sample.Person</h2>"));
    // Until it is saved, the new object is known only by a session reference, not by a row id.
    String id = find(page, "name=\"id\" value=\"(session\\.Sample\\.Person\\.\\d+)\"");
    // save=false updates the object in the session only, so no Eve row exists yet.
    page = b.get("set.jsp?classname=Sample.Person&id=" + id + "&orefclass=Sample.Person&oref=" + id
        + "&field=Name&Name=Eve&save=false");
    assertTrue(page, page.contains("updated but NOT saved</h2>"));
    assertEquals(0, count("SELECT COUNT(*) FROM Sample.Person WHERE Name = ?", "Eve"));

    // Requesting set.jsp with only the class and the session id saves the object; the page reports
    // the new row id, which is checked against the table.
    page = b.get("set.jsp?classname=Sample.Person&id=" + id);
    String saved = find(page, "Object Sample.Person\\[(\\d+)\\] saved");
    assertEquals(1, count("SELECT COUNT(*) FROM Sample.Person WHERE Name = ? AND ID = ?", "Eve", saved));

    // the pooled handler of new.jsp takes each request's class, and still makes edit forms that don't save
    page = b.get("new.jsp?classname=Sample.Company");
    assertTrue(page, page.contains("<h2>Object Of Class: Sample.Company</h2>") && page.contains("name=\"save\" value=\"false\""));
  }

  @Test
  public void aSecondSessionKeepsItsOwnConnectionAndSteps() throws Exception {
    // Counted before either session narrows anything, so b's unnarrowed total can be compared.
    int all = count("SELECT COUNT(*) FROM Sample.Person");
    Browser a = new Browser();
    Browser b = new Browser();
    assertTrue(a.get("query.jsp?query=1&Age=35").contains("People: 2<"));
    // the pooled handlers of count and lists must not use a's step for b
    String page = b.get("query.jsp");
    assertTrue(page, page.contains("People: " + all + "<") && option(page, "Ann"));
    assertTrue(a.get("view.jsp?classname=Sample.Person&id=2").contains("<td>Name</td><td>Bob</td>"));
    a.get("query.jsp?disconnect=true");
    // the pooled connect handler of view.jsp must not hand a's closed connection to b
    page = b.get("view.jsp?classname=Sample.Person&id=2");
    assertTrue(page, page.contains("<td>Name</td><td>Bob</td>"));
  }
}
