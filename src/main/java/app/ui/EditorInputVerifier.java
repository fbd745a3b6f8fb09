/*
 * Decides whether focus may leave the editor's text field by running the target's filter on the
 * whole text with false as the second argument.
 */
package app.ui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/**
 * Input verifier which checks the input text against the target's filter
 */
final class EditorInputVerifier extends InputVerifier {
    private InlineEditor editor;

    EditorInputVerifier(InlineEditor editorArg) {
        super();
        editor = editorArg;
    }

    @Override
    public final boolean verify(JComponent comp) {
        String text = editor.textField.getText();
        String modifiedText = text;
        if (editor.target != null) {
            TextFilter filter = editor.target.getValidator();
            if (filter != null) {
                modifiedText = filter.filter(text, false);
            }
        }
        // Only a null result from the filter rejects the text; with no target or no filter,
        // modifiedText keeps the field's text and is accepted.
        if (modifiedText == null) {
            return false;
        } else {
            return true;
        }
    }
}
