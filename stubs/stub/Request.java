/*
 * Stand-in for the database server, for tests and local runs: one request
 * message (header fields and payload) and the reply being built for it.
 */
package stub;

final class Request {
  final String type;        // the 2-character message code
  final int count;          // message count, echoed in the reply
  final int id;             // statement id, echoed in the reply
  final ListReader args;
  final ListWriter reply = new ListWriter();
  int error = 0;            // error code of the reply
  boolean silent = false;   // no reply is sent

  Request(String type, int count, int id, byte[] payload) {
    this.type = type;
    this.count = count;
    this.id = id;
    this.args = new ListReader(payload);
  }

  /** An error the handler answers with its own code and text. */
  static final class Failure extends Exception {
    final int code;

    Failure(int code, String message) {
      super(message);
      this.code = code;
    }
  }
}
