/*
 * Keeps a NumericField's value in step with its input. On each change event it reparses the edited
 * text and then passes the event's adjusting flag on through the field's fireChange.
 */
package app.ui;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import uk.co.norrotec.util.ValueException;

final class NumericFieldListener implements ChangeEventListener {
    private NumericField owner;

    NumericFieldListener(NumericField owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        try {
            owner.value = owner.valueType.parsePattern(owner.input.getEditedText(),
                    owner.radix);
        } catch (ValueException exn) {
            assert owner.radix == -1 : owner.input.getEditedText() + " "
                    + exn.getMessage();
        }

        // The change is fired whether or not parsing succeeded.
        owner.fireChange(e.getValueIsAdjusting());
    }
}
