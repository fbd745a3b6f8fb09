package app.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Observes focus events for the text area component.
 */
final class TextFocusListener implements FocusListener {
    /** The enclosing field */
    private TextAreaField owner;

    TextFocusListener(TextAreaField owner) {
        this.owner = owner;
    }

    /**
     * Selects all text when the text area first receives the input focus.
     * 
     * @param event
     *            identifies the component that has just gained the focus.
     */
    @Override
    public final void focusGained(FocusEvent event) {
        // select the text only if the focus was not already held
        if (!owner.updating) {
            owner.textArea.selectAll();
            owner.updating = true;
        }
    }

    /**
     * Ensures that the text is displayed from the start after the text area ceases to have the
     * focus.
     * 
     * @param event
     *            identifies the component that has just lost the focus.
     */
    @Override
    public final void focusLost(FocusEvent event) {
        // leave the text area in its current state if the loss of focus is temporary
        if (event.isTemporary())
            return;

        owner.updating = false;

        // move the caret to the start of the text
        owner.textArea.setCaretPosition(0);
    }
}
