/*
 * Relays change events from panel components to the panel's own listeners, after
 * EdtGuard.checkEventDispatchThread checks the calling thread.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import app.events.EdtGuard;

final class PanelChangeForwarder implements ChangeEventListener {
    private RawSendPanel panel;
    PanelChangeForwarder(RawSendPanel pPanel) {
        panel = pPanel;
    }
    @Override
    public final void stateChanged(ChangeEvent pEvent) {
        EdtGuard.checkEventDispatchThread();
        panel.changeNotifier.notifyListeners(pEvent);
    }
}
