/*
 * Stand-in for the database server, for tests and local runs: one message
 * handler, registered under its 2-character code in StandInServer.
 */
package stub;

interface Handler {
  /**
   * Answers one request: writes the reply items to request.reply, or sets
   * request.silent for messages the client expects no reply to. A thrown
   * exception becomes an error reply (see StandInServer.errorCode).
   */
  void handle(Session session, Request request) throws Exception;
}
