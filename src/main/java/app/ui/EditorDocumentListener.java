/*
 * After each insert or removal in the editor's text field, re-runs the target's filter on the
 * field's whole text, passing true as the second argument. The filter's return value is ignored
 * here.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Document listener which passes edits in the text field to the target's filter */
final class EditorDocumentListener implements DocumentListener {

    private InlineEditor editor;

    EditorDocumentListener(InlineEditor editorArg) {
        editor = editorArg;
    }

    @Override
    public final void insertUpdate(DocumentEvent unused) {
        // Edits that arrive while the editor is unfocused or has no target are not filtered.
        if (editor.focused && editor.target != null) {
            String text = editor.textField.getText();
            TextFilter filter = editor.target.getValidator();
            if (filter != null) {
                filter.filter(text, true);
            }
        }
    }

    @Override
    public final void removeUpdate(DocumentEvent unused) {
        if (editor.focused && editor.target != null) {
            String text = editor.textField.getText();
            TextFilter filter = editor.target.getValidator();
            if (filter != null) {
                filter.filter(text, true);
            }
        }
    }

    /** Attribute changes are ignored */
    @Override
    public final void changedUpdate(DocumentEvent unused) {
    }
}
