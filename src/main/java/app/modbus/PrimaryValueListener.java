/*
 * On each change event, copies the panel's primary source value into its primary target.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class PrimaryValueListener implements ChangeEventListener {
    private GeneralSettingsPanel listener;

    PrimaryValueListener(GeneralSettingsPanel listener) {
        this.listener = listener;
    }

    @Override
    public final void stateChanged(final ChangeEvent e) {
        listener.primaryTarget.setValue((Object) listener.primarySource.getValue());
    }
}
