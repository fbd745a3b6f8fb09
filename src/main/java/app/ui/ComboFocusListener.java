package app.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * A listener that selects all text in a {@link ComboField} on focus gained.
 */
final class ComboFocusListener implements FocusListener {
    private ComboField owner;

    /**
     * Creates a listener for the specified {@link ComboField}.
     */
    ComboFocusListener(ComboField combofield) {
        owner = combofield;
    }

    @Override
    public final void focusGained(FocusEvent fe) {
        if (!owner.focused) {
            owner.textField.selectAll();
            owner.focused = true;
        }
    }

    @Override
    public final void focusLost(FocusEvent fe) {
        if (!fe.isTemporary()) owner.focused = false;
    }
}
