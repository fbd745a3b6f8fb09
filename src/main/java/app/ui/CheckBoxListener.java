package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Maintains the value of the check box field and signals changes.
 */
final class CheckBoxListener implements ItemListener {
    /** The enclosing field */
    private CheckBoxField owner;

    CheckBoxListener(CheckBoxField owner) {
        this.owner = owner;
    }

    /**
     * Signalled after state changes of the JCheckBox.
     */
    @Override
    public final void itemStateChanged(ItemEvent e) {
        boolean selected = owner.checkBox.isSelected();
        if (selected != owner.value) {
            owner.value = selected;
            owner.fireChange(false);
        }
    }
}
