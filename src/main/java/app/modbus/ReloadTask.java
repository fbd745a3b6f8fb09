/*
 * Applies the controller's log settings first, then reloads its settings.
 */
package app.modbus;

//!! Reload operation
final class ReloadTask implements Runnable {
  private Controller controller;

  ReloadTask(Controller controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.applyLogSettings();
    controller.loadSettings();
  }
}
