package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for {@link ComboField}. Validates the text when the
 * combo box fires an action.
 */
final class ComboActionListener implements ActionListener {
    private ComboField owner;

    /**
     * Creates a listener for the specified field.
     */
    ComboActionListener(ComboField combofield) {
        owner = combofield;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (owner.updating) return;
        owner.isValid();
    }
}
