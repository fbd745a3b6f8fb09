/*
 * Text filter for a NumericField with two passes. While typing, it clears the context's earlier
 * message and keeps the text as typed. On commit, it checks for an empty value, parses with the
 * field's value type and radix, and returns the reformatted text, or null after showing an error.
 */
package app.ui;

import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueException;

final class NumericFieldHandler implements TextFilter {
    private NumericField owner;

    NumericFieldHandler(NumericField owner) {
        this.owner = owner;
    }

    /**
     * Messages are prefixed with the field's label when one is set, e.g. label Count gives "Count:
     * Value missing".
     */
    private void reportError(String message) {
        if (owner.label3 != null) {
            message = owner.label3 + ": " + message;
        }

        owner.context.showError(message);
    }

    @Override
    public final String filter(String text, boolean keyPressed) {
        String result = null;

        if (keyPressed) {
            if (owner.context != null) {
                owner.context.flush();
            }

            result = text;
        } else {
            if (text.equals("")) {
                // A blank value is accepted as the empty string only when the field allows it, and
                // otherwise null rejects it.
                if (owner.allowEmpty) {
                    result = "";
                } else {
                    reportError("Value missing");
                    result = null;
                }
            } else {
                try {
                    Pattern x;
                    x = owner.valueType.parsePattern(text, owner.radix);

                    // The old message is cleared only after a successful parse, and a failed parse
                    // shows a new message through reportError.
                    if (owner.context != null) {
                        owner.context.flush();
                    }

                    // The parsed pattern is reformatted with the same radix, so the committed text
                    // is the formatter's form, not the typed one.
                    result = x.format(owner.radix);
                } catch (ValueException e) {
                    reportError(e.getMessage());
                    result = null;
                }
            }
        }

        return result;
    }
}
