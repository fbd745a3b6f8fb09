/*
 * Works in the opposite direction to SendCountListener2: a settled change to the send count
 * resizes the send data view to that many readings, and every event still reaches the panel
 * listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class SendCountSyncListener implements ChangeEventListener {
    private RawSendPanel panel;
    SendCountSyncListener(RawSendPanel pPanel) {
        panel = pPanel;
    }
    @Override
    public final void stateChanged(ChangeEvent pEvent) {
        if (!pEvent.getValueIsAdjusting()) {
            panel.sendData.setCount(
                ((Integer) panel.sendCount
                                     .getValue()).intValue());
        }
        panel.changeNotifier.notifyListeners(pEvent);
    }
}
