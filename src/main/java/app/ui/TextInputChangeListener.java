/*
 * Relays each change event it receives to the TextInputField given at construction by calling its
 * updateTooltip; the event's contents are ignored.
 */
package app.ui;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

/**
 * Updates the text field tooltip.
 */
final class TextInputChangeListener implements ChangeEventListener {
    /** The enclosing field */
    private TextInputField editor;

    TextInputChangeListener(TextInputField editor) {
        this.editor = editor;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        editor.updateTooltip();
    }
}
