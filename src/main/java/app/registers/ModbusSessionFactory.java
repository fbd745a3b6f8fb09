package app.registers;

import uk.co.norrotec.io.ClientSession;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.SessionFactory;
import uk.co.norrotec.util.Reporter;

/** Factory for sessions on Modbus connections. */
public class ModbusSessionFactory implements SessionFactory {

  final TransactionListener   handler;
  final Protocol              connection;
  final boolean               sendBroadcastResponses;
  final Reporter              reporter;
  final RequestStats          settings;
  final TraceFactory          monitorFactory;
  int                         delayMs = 0;
  String                      label;
  volatile int                idleTimeoutSeconds = 0;

  /**
   * Creates a session factory.
   * 
   * @param handler is the destination for request PDUs.
   * @param conn is a reference to the Protocol connection object.
   * @param sendBroadcasts is true if broadcast responses should be sent.
   * @param reporter is the destination for diagnostic output.
   * @param settings records requests counts and rates.
   */
  public ModbusSessionFactory(TransactionListener handler, Protocol conn, boolean sendBroadcasts,
                              Reporter reporter, RequestStats settings,
                              TraceFactory monitorFactory) {
    if (reporter == null)
      throw new NullPointerException("reporter must not be null");
    this.handler = handler;
    this.connection = conn;
    sendBroadcastResponses = sendBroadcasts;
    this.reporter = reporter;
    this.settings = settings;
    this.monitorFactory = monitorFactory;
    label = "";
  }

  public final void setLabel(String s) {
    label = s;
  }

  public final void setIdleTimeoutSeconds(int idleTimeoutSeconds) {
    this.idleTimeoutSeconds = idleTimeoutSeconds;
  }

  @Override
  public final ClientSession createSession(Connection connection) {
    return new ConnectionService(this, connection);
  }

  public final void setDelayMs(int delayMs) {
    this.delayMs = delayMs;
  }
}
