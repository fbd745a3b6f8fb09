/*
 * Implements both passes of the TextFilter contract for a ValueField. The keystroke pass clears
 * the status panel and returns the text unchanged. The commit pass returns the reformatted text,
 * the empty string for a blank optional field, or null to reject the input. Parsing goes through
 * the type of the field's unit, and the field's decimals chooses between two parse-and-format
 * variants.
 */
package app.ui;

import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;

/**
 * Parses the text of a ValueField and reformats it, reporting errors to the
 * field's status panel.
 */
final class ParsingHandler implements TextFilter {
    private ValueField owner;

    ParsingHandler(ValueField owner) {
        this.owner = owner;
    }

    /**
     * Messages go to the field's status panel, prefixed with its label when one is set.
     */
    private void reportError(String message) {
        if (owner.label2 != null) {
            message = owner.label2 + ": " + message;
        }

        owner.status.showError(message);
    }

    @Override
    public final String filter(String text, boolean keyPressed) {
        String result = null;

        if (keyPressed) {
            if (owner.status != null) {
                owner.status.flush();
            }

            result = text;
        } else {
            if (text.equals("")) {
                // A blank field is accepted as the empty string only when not required, and
                // otherwise null tells the caller to reject it.
                if (!owner.required) {
                    result = "";
                } else {
                    reportError("Value missing");
                    result = null;
                }
            } else {
                try {
                    Reading rdg;

                    // A decimals value of 10 selects the variant that parses and formats with the
                    // field's offset and scale. Any other value is passed directly to parse and
                    // format.
                    if (owner.decimals == 10) {
                        rdg = (owner.unit.getType()).parse(text,
                                owner.offset, owner.scale);

                        // The earlier message is cleared only once the text has parsed, and a
                        // failure shows its own message through reportError.
                        if (owner.status != null) {
                            owner.status.flush();
                        }

                        result = rdg.formatRange(owner.offset,
                                owner.scale);
                    } else {
                        rdg = (owner.unit.getType()).parse(text,
                                owner.decimals);

                        if (owner.status != null) {
                            owner.status.flush();
                        }

                        // Formatting with the same decimals used for parsing makes the committed
                        // text follow the formatter's layout, not the typed form.
                        result = rdg.format(owner.decimals);
                    }
                } catch (ValueException e) {
                    reportError(e.getMessage());
                    result = null;
                }
            }
        }

        return result;
    }
}
