/*
 * On each change event, copies the panel's tertiary source value into its tertiary target.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class TertiaryValueListener implements ChangeEventListener {
    private GeneralSettingsPanel listener;

    TertiaryValueListener(GeneralSettingsPanel listener) {
        this.listener = listener;
    }

    @Override
    public final void stateChanged(final ChangeEvent e) {
        listener.tertiaryTarget.setValue((Object) listener.tertiarySource.getValue());
    }
}
