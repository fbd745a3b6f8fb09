/*
 * Forwards every change event from the panel's editable fields to the panel's model notifier,
 * which relays it to the listeners added through addListener.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import app.events.EdtGuard;

/** Forwards events emitted on value editors to parent notifier. */
final class PanelChangeListener implements ChangeEventListener {

    private CommEventCounterPanel panel;

    PanelChangeListener(CommEventCounterPanel panel) {
        this.panel = panel;
    }

    /** {@inheritDoc} */
    @Override
    public final void stateChanged(ChangeEvent event) {
        // Each event must arrive on the event-dispatch thread, like all other panel work.
        EdtGuard.checkEventDispatchThread();
        panel.model.notifyListeners(event);
    }
}
