package app.ui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/**
 * Validates the text of a {@link ComboField} when it is about to lose focus.
 */
final class ComboInputVerifier extends InputVerifier {
    private ComboField owner;

    ComboInputVerifier(ComboField combofield) {
        owner = combofield;
    }

    @Override
    public final boolean verify(JComponent input) {
        if (owner.updating) return true;
        return owner.isValid();
    }
}
