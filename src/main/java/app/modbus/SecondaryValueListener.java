/*
 * On each change event, copies the panel's secondary source value into its secondary target.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class SecondaryValueListener implements ChangeEventListener {
    private GeneralSettingsPanel listener;

    SecondaryValueListener(GeneralSettingsPanel listener) {
        this.listener = listener;
    }

    @Override
    public final void stateChanged(final ChangeEvent e) {
        listener.secondaryTarget.setValue((Object) listener.secondarySource.getValue());
    }
}
