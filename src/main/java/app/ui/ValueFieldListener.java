package app.ui;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import uk.co.norrotec.util.ValueException;

/**
 * Parses the edited text of a {@link ValueField} into its unit value, then
 * passes the change on to the field's listeners.
 */
final class ValueFieldListener implements ChangeEventListener {
    private ValueField owner;

    /**
     * Creates a listener for the specified field.
     */
    ValueFieldListener(ValueField field) {
        owner = field;
    }

    @Override
    public final void stateChanged(ChangeEvent fe) {
        String text = owner.binding.getEditedText();
        try {
            if (owner.decimals == 10) {
                // Range-based parsing.
                owner.unit = owner.unit.getType().parse(text, 0d, owner.scale);
            } else {
                // Parsing with a fixed number of decimals.
                owner.unit = owner.unit.getType().parse(text, owner.decimals);
            }
        } catch (ValueException ex) {
            assert owner.decimals == -1 : text + " " + ex.getMessage();
        }
        owner.fireChange(fe.getValueIsAdjusting());
    }
}
