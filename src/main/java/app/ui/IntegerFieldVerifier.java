package app.ui;

/**
 * Object for text-input validation and formatting. Uses the
 * integer field's radix to validate and format input, and rejects
 * out-of-range values.
 */
final class IntegerFieldVerifier implements TextFilter {
    private IntegerField owner;

    /**
     * Creates a text formatter for the specified integer field.
     */
    IntegerFieldVerifier(IntegerField field) {
        owner = field;
    }

    /**
     * @return a message indicating the acceptable input range.
     */
    private String rangeMessage() {
        String base = "a";
        switch (owner.radix) {
        case 16:
            base = "a hexadecimal";
            break;
        case 10:
            base = "a decimal";
            break;
        case 0:
            base = "an unsigned decimal";
            break;
        case 2:
            base = "a binary";
            break;
        case 8:
            base = "an octal";
            break;
        }
        // Bounds appear in the current radix, so 0 to 10 in radix 2 reads "0000 to 1010".
        return "Must be " + base + " integer in the range "
               + owner.format(owner.minimum) + " to " + owner.format(owner.maximum);
    }

    /**
     * Shows an error message in the status panel, prefixed with the field
     * label if there is one.
     */
    private void showError(String msg) {
        if (owner.label != null) msg = owner.label + ": " + msg;
        owner.status.showError(msg);
    }

    /**
     * Validates and reformats the input text.
     * 
     * @param commit if true, only clears the status panel and returns the
     *            text unchanged.
     * 
     * @return the formatted text, or null if the text is invalid.
     */
    @Override
    public final String filter(String text, boolean commit) {
        // On commit the text is returned as it stands, without reparsing or a range check.
        if (commit) {
            if (owner.status != null) owner.status.flush();
            return text;
        }
        // Checked before parsing so empty input gets its own message. Whitespace-only text fails
        // in parse and gets the range message.
        if (text.equals("")) {
            showError("Value missing");
            return null;
        }
        try {
            final long value = owner.parse(text);
            // Compared as long, so values beyond the int range are rejected rather than wrapped.
            if (value < owner.minimum || value > owner.maximum) {
                showError(rangeMessage());
                return null;
            }
            if (owner.status != null) owner.status.flush();
            // Returns the canonical form: in radix 2 with maximum 10, "11" comes back as "0011".
            return owner.format(value);
        } catch (NumberFormatException exc) {
            showError(rangeMessage());
            return null;
        }
    }
}
