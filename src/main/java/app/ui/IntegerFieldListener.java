package app.ui;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

/**
 * Sets an integer field value to the parsed contents.
 */
final class IntegerFieldListener implements ChangeEventListener {
    private IntegerField owner;

    /**
     * Creates a listener for the specified {@link IntegerField}.
     */
    IntegerFieldListener(IntegerField field) {
        owner = field;
    }

    /**
     * Sets the integer field value on a change-state event.
     */
    @Override
    public final void stateChanged(ChangeEvent event) {
        // Parses the edited text in the current radix. Unparseable text throws
        // NumberFormatException from here.
        owner.value = (int) owner.parse(owner.binding.getEditedText());
    }
}
