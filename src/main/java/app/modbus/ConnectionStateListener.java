/*
 * Enables or greys out the slave interface page's controls when the controller's connection state
 * changes. Most controls are editable only while the state reports disconnected and paused. The
 * idle timeout instead queries the manager directly and, on a master page, also needs the TCP
 * interface.
 */
package app.modbus;

//!! Listener for connection state changes
final class ConnectionStateListener implements StateListener {
  private SlaveInterfacePanel page;
  /**
   * True takes the disconnected flag from commandTableShown, false takes it from tracing.
   */
  private boolean commandTable;

  ConnectionStateListener(SlaveInterfacePanel page, boolean commandTable) {
    this.page = page;
    this.commandTable = commandTable;
  }

  @Override
  public void stateChanged(State s) {
    boolean disconnected;

    disconnected = commandTable ? s.commandTableShown : s.tracing;
    page.interfaceType.setEnabled2(disconnected && s.paused);
    page.packetType.setEnabled2(disconnected && s.paused);
    page.eomTimeout.setEnabled2(disconnected && s.paused);
    page.alwaysRespond.setEnabled2(disconnected && s.paused);
    page.statusLabel.setEnabled(disconnected && s.paused);
    // Example: a master page on "udp" keeps the idle timeout disabled even while paused, and a
    // non-master page ignores the interface type here.
    page.idleTimeout.setEnabled2((page.master ? page.manager.isCommandTableShown() :
                                  page.manager.isTracing()) && page.manager.isPaused() &&
                                  (!page.master || ((String)page.interfaceType.getValue()).equals("tcp")));
    page.tcpPanel.updateEnabled(disconnected, s);
    page.udpPanel.updateEnabled(disconnected, s);
    page.serialPanel.updateEnabled(disconnected, s);
    // Apply and Reset also need unapplied edits, as reported by isRequired.
    page.setButtonsEnabled(disconnected && s.paused && page.isRequired());
  }
}
