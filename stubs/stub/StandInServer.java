/*
 * Stand-in for the database server, for tests and local runs: listens on
 * 127.0.0.1, reads the framed messages of the client, passes each to the
 * handler registered for its 2-character code and writes the reply. SQL runs
 * on an in-memory H2 database per namespace, kept while the server runs.
 *
 * Start alone: mvn -q test-compile exec:java -Dexec.mainClass=stub.StandInServer -Dexec.args="1972"
 * In tests: int port = StandInServer.start(0); ... StandInServer.stop();
 * Login settings: system properties standin.user and standin.password
 * (default _SYSTEM / SYS).
 */
package stub;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class StandInServer {
  private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
  private static final AtomicLong SERVERS = new AtomicLong();
  private static StandInServer running;

  static {
    LoginHandlers.register();
    ConnectionHandlers.register();
    ProcedureHandlers.register();   // SP/SQ/SU of the catalog's procedures (CatalogProcedures)
    StatementHandlers.register();
    CatalogHandlers.register();
    StreamHandlers.register();
    BatchHandlers.register();
    XaHandlers.register();
    CustomMessages.register();
    CollectionClasses.register();   // after CustomMessages: builds on ObjectArrays' and ObjectLists' methods
    QuickHandlers.register();
  }

  /** Adds (or replaces) the handler of a message code. */
  public static void register(String code, Handler handler) {
    HANDLERS.put(code, handler);
  }

  final String user = System.getProperty("standin.user", "_SYSTEM");
  final String password = System.getProperty("standin.password", "SYS");
  private final long serverNumber = SERVERS.incrementAndGet();
  private final AtomicLong jobs = new AtomicLong();
  private final Map<String, Connection> databases = new ConcurrentHashMap<>();
  private final ServerSocket listener;

  private StandInServer(int port) throws IOException {
    listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    Thread acceptor = new Thread(this::acceptLoop, "stand-in accept " + listener.getLocalPort());
    acceptor.setDaemon(true);
    acceptor.start();
  }

  /** Starts a server in this process; port 0 picks a free port. Returns the bound port. */
  public static synchronized int start(int port) throws IOException {
    stop();
    running = new StandInServer(port);
    return running.listener.getLocalPort();
  }

  /** Stops the server started by start, dropping its databases. */
  public static synchronized void stop() {
    if (running == null)
      return;
    try {
      running.listener.close();
    } catch (IOException e) {
      // closing anyway
    }
    for (Connection c : running.databases.values()) {
      try {
        c.close();
      } catch (SQLException e) {
        // closing anyway
      }
    }
    running = null;
  }

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 1972);
    int bound = start(port);
    System.out.println("Stand-in server listening on 127.0.0.1:" + bound);
    Thread.currentThread().join();
  }

  /** Opens an H2 connection on the namespace's in-memory database. */
  Connection openDatabase(String namespace) throws SQLException {
    String url = "jdbc:h2:mem:standin" + serverNumber + "_" + namespace.replaceAll("[^A-Za-z0-9_]", "_");
    // the first connection keeps the database alive until the server stops
    databases.computeIfAbsent(url, u -> {
      try {
        return DriverManager.getConnection(u);
      } catch (SQLException e) {
        throw new IllegalStateException(e);
      }
    });
    return DriverManager.getConnection(url);
  }

  private void acceptLoop() {
    while (!listener.isClosed()) {
      try {
        Socket socket = listener.accept();
        Session session = new Session(this, jobs.incrementAndGet());
        Thread t = new Thread(() -> serve(socket, session), "stand-in job " + session.jobNumber);
        t.setDaemon(true);
        t.start();
      } catch (IOException e) {
        // listener closed
      }
    }
  }

  /** Reads requests until the client disconnects. */
  private void serve(Socket socket, Session session) {
    try (Socket s = socket) {
      s.setTcpNoDelay(true);
      DataInputStream in = new DataInputStream(s.getInputStream());
      OutputStream out = s.getOutputStream();
      byte[] header = new byte[14];
      while (!session.closed) {
        // a message may come in several packets: bit 31 of the id means more follow
        byte[] payload = new byte[0];
        int id;
        do {
          in.readFully(header);
          int len = int4(header, 0);
          id = int4(header, 8);
          byte[] part = new byte[len];
          in.readFully(part);
          byte[] all = new byte[payload.length + len];
          System.arraycopy(payload, 0, all, 0, payload.length);
          System.arraycopy(part, 0, all, payload.length, len);
          payload = all;
        } while ((id & 0x80000000) != 0);
        Request request = new Request(new String(header, 12, 2, StandardCharsets.ISO_8859_1),
            int4(header, 4), id, payload);
        dispatch(session, request);
        if (!request.silent)
          send(out, request);
      }
    } catch (EOFException | SocketException e) {
      // client gone
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      close(session);
    }
  }

  private static void dispatch(Session session, Request request) {
    Handler handler = HANDLERS.get(request.type);
    try {
      if (handler == null)
        throw new Request.Failure(409, "Invalid server function " + request.type);
      handler.handle(session, request);
    } catch (Exception e) {
      request.error = errorCode(e);
      session.lastError = e.getMessage() == null ? e.toString() : e.getMessage();
      request.reply.clear();
    }
  }

  /**
   * The client's error code for an exception: SQL errors of H2 map to the
   * codes whose SQLSTATE the client knows (CacheConnection.getSQLState).
   */
  static int errorCode(Exception e) {
    if (e instanceof Request.Failure)
      return ((Request.Failure) e).code;
    if (!(e instanceof SQLException))
      return 400;
    SQLException s = (SQLException) e;
    switch (s.getErrorCode()) {
      case 42102: case 42103: case 42104:
        return 30;          // table not found (S0002)
      case 42101: case 90038:
        return 201;         // table or view already exists (S1000)
      case 42122:
        return 31;          // column not found (S0022)
      case 23502:
        return 108;         // required value missing (23000)
      case 22003:
        return 22003;
      case 22007: case 22008:
        return 22008;
      case 22018:
        return 22005;
      default:
        String state = s.getSQLState() == null ? "" : s.getSQLState();
        if (state.startsWith("42"))
          return 1;         // SQL syntax (37000)
        if (state.startsWith("23"))
          return 104;       // integrity constraint (23000)
        return 400;
    }
  }

  private static void send(OutputStream out, Request request) throws IOException {
    byte[] payload = request.reply.toByteArray();
    byte[] message = new byte[14 + payload.length];
    put4(message, 0, payload.length);
    put4(message, 4, request.count);
    put4(message, 8, request.id & 0x7FFFFFFF);
    message[12] = (byte) request.error;
    message[13] = (byte) (request.error >> 8);
    System.arraycopy(payload, 0, message, 14, payload.length);
    out.write(message);
    out.flush();
  }

  private static void close(Session session) {
    session.closed = true;
    session.reset();
    if (session.db != null) {
      try {
        session.db.close();
      } catch (SQLException e) {
        // closing anyway
      }
    }
  }

  static int int4(byte[] b, int off) {
    return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | ((b[off + 3] & 0xFF) << 24);
  }

  static void put4(byte[] b, int off, int v) {
    b[off] = (byte) v;
    b[off + 1] = (byte) (v >> 8);
    b[off + 2] = (byte) (v >> 16);
    b[off + 3] = (byte) (v >> 24);
  }
}
