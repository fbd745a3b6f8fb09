/*
 * Relays each change event to the TextAreaField given at construction by calling its
 * updateTooltip, ignoring the event's contents.
 */
package app.ui;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

/**
 * Updates the component's tooltip.
 */
final class ValueChangeListener implements ChangeEventListener {
    /** The enclosing field */
    private TextAreaField owner;

    ValueChangeListener(TextAreaField owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        owner.updateTooltip();
    }
}
