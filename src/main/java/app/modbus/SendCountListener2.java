/*
 * Keeps the send count equal to the number of readings in the send data view after each settled
 * edit, and forwards every event to the panel's listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class SendCountListener2 implements ChangeEventListener {
    private RawSendPanel panel;
    SendCountListener2(RawSendPanel pPanel) {
        panel = pPanel;
    }
    @Override
    public final void stateChanged(ChangeEvent pEvent) {
        if (!pEvent.getValueIsAdjusting()) {
            panel.sendCount.setValue(
                Integer.valueOf(
                    panel.sendData.getData().length));
        }
        panel.changeNotifier.notifyListeners(pEvent);
    }
}
