package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Document change listener for {@link ComboField}.
 *  Listens to keystrokes, signals a change of state if the new text is
 * different from the accepted text.
 */
final class ComboDocumentListener implements DocumentListener {
    private ComboField owner;

    /**
     * Creates a listener.
     */
    ComboDocumentListener(ComboField combofield) {
        owner = combofield;
    }

    @Override
    public final void insertUpdate(DocumentEvent input) {
        if (owner.updating) return;
        final String text = owner.textField.getText().trim();
        final boolean prev = owner.dirty;
        owner.dirty = !text.equals(owner.text);
        if (owner.dirty != prev)
            owner.changeSupport.fireStateChanged(owner, owner.dirty);
        if (owner.formatter != null)
        	owner.formatter.filter(text, true);
    }

    @Override
    public final void removeUpdate(DocumentEvent input) {
        if (owner.updating) return;
        final String text = owner.textField.getText().trim();
        final boolean prev = owner.dirty;
        owner.dirty = !text.equals(owner.text);
        if (owner.dirty != prev)
            owner.changeSupport.fireStateChanged(owner, owner.dirty);
        if (owner.formatter != null)
            owner.formatter.filter(text, true);
    }

    @Override
    public final void changedUpdate(DocumentEvent input) {
    }
}
