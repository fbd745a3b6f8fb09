/*
 * Turns a click on any of a RadioGroupField's buttons into a value change. It looks up the value
 * paired with the selected button and stores it in the field, firing a non-adjusting change only
 * when that value differs from the current one.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.events.EdtGuard;

final class RadioSelectionListener implements ActionListener {
    private RadioGroupField owner;

    RadioSelectionListener(RadioGroupField owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Object newValue;

        // The comparison uses equals, so clicking the button that is already selected fires
        // nothing.
        if (!(newValue = selectedValue()).equals(owner.value)) {
            owner.value = newValue;
            owner.fireChange(false);
        }
    }

    // Value of the selected button, or null if none is selected
    private Object selectedValue() {
        EdtGuard.checkEventDispatchThread();

        // buttons and values are parallel arrays, and the value at the index of the first selected
        // button is returned.
        for (int i = 0; i < owner.buttons.length; i++) {
            if ((owner.buttons[i]).isSelected()) {
                return owner.values[i];
            }
        }

        return null;
    }
}
