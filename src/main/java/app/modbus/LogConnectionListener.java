package app.modbus;

//!! Listener for connection state in logging panel
final class LogConnectionListener implements StateListener {
  private LogSettingsPanel page;

  LogConnectionListener(LogSettingsPanel page) {
    this.page = page;
  }

  @Override
  public void stateChanged(State s) {
    page.updateControls();
  }
}
