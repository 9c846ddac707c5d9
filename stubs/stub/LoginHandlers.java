/*
 * Stand-in for the database server, for tests and local runs: the
 * handshake (HS) and login (CN) messages.
 */
package stub;

import java.nio.charset.Charset;

final class LoginHandlers {
  private LoginHandlers() {
  }

  static void register() {
    // HS: raw u16 protocol version -> raw u16 version, raw u16 unicode flag, locale name
    StandInServer.register("HS", (session, request) -> {
      int version = request.args.raw2();
      request.reply.raw2(version).raw2(1).str("LATIN1");
    });

    // CN: namespace, user, password (obfuscated), OS user, host, exe, OS info, IP,
    // application name, autocommit flag, 0 -> version, delimited ids, 0, isolation levels, job
    StandInServer.register("CN", (session, request) -> {
      String namespace = request.args.str();
      String user = decode(request.args.bytes());
      String password = decode(request.args.bytes());
      if (!user.equals(session.server.user) || !password.equals(session.server.password))
        throw new Request.Failure(402, "Invalid Username/Password");
      for (int i = 0; i < 6; i++)
        request.args.next();
      boolean autoCommit = request.args.atEnd() || request.args.num() != 2;
      session.namespace = namespace;
      session.db = session.server.openDatabase(namespace);
      ObjectEngine.of(session);   // the tables of the catalog's persistent classes
      session.db.setAutoCommit(autoCommit);
      session.db.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED);
      request.reply.str("5.0 2000").num(1).num(0).num(2).num(session.jobNumber);
    });
  }

  /** Undoes CacheConnection.encode: reversed order, rotated left by 5, offset by position, XOR 0xA7. */
  static String decode(byte[] b) {
    if (b == null)
      return "";
    int n = b.length;
    byte[] plain = new byte[n];
    for (int j = 0; j < n; j++) {
      int v = b[j] & 0xFF;
      v = ((v >>> 5) | (v << 3)) & 0xFF;
      plain[n - 1 - j] = (byte) (((v - j) & 0xFF) ^ 0xA7);
    }
    return new String(plain, Charset.defaultCharset());
  }
}
