/*
 * Document listener on a TextFieldController's text component. Insertions and removals run the
 * same steps: unless the controller's updating flag is set, it tries a commit, recomputes modified
 * against the original text, notifies the controller's listener and runs the converter's keystroke
 * pass.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// Tracks edits of the text and updates the modified state
final class TextChangeListener implements DocumentListener {
    private TextFieldController controller;

    TextChangeListener(TextFieldController controller) {
        this.controller = controller;
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        // While the controller's updating flag is set, edits are ignored entirely.
        if (!controller.updating) {
            controller.commitIfValid();
            String newText = controller.textComponent.getText();
            boolean oldModified = controller.modified;

            controller.modified = !(newText.equals(controller.originalText));

            // Listeners hear every edit while the text differs from the original, and also the
            // edit that brings it back. For example, typing x then deleting it fires true, then
            // false.
            if ((controller.modified || oldModified)
                    && (controller.listener != null)) {
                controller.listener.fireStateChanged(controller,
                        controller.modified);
            }

            if (controller.converter != null) {
                // Passing true runs the filter's keystroke pass, and the returned text is
                // discarded.
                controller.converter.filter(newText, true);
            }
        }
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        if (!controller.updating) {
            controller.commitIfValid();
            String newText = controller.textComponent.getText();
            boolean oldModified = controller.modified;

            controller.modified = !(newText.equals(controller.originalText));

            if ((controller.modified || (oldModified))
                    && (controller.listener != null)) {
                controller.listener.fireStateChanged(controller,
                        controller.modified);
            }

            if (controller.converter != null) {
                controller.converter.filter(newText, true);
            }
        }
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
    }
}
