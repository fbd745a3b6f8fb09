package app.ui;

/** Provides simple validation for a field that is mandatory. */
public final class RequiredValidator implements TextFilter {
    private final String label;
    private final MessagePanel messagePanel;

    /** Create a validator for a mandatory field.
     *
     *  @param l Prefix for any error message.
     *  @param p The message panel in which to report any error.
     */
    public RequiredValidator(final String l, final MessagePanel p) {
        super();
        label = l;
        messagePanel = p;
    }

    /** Validate the current field content. */
    @Override
    public final String filter(String newText, boolean commit) {
        if (commit) {
            if (messagePanel != null)
                messagePanel.flush();
            return newText;
        }
        String text;
        text = newText.trim();
        if (!text.equals(""))
            return text;
        String message;
        message = "Value missing";
        if (label != null)
            message = label + ": " + message;
        if (messagePanel != null)
            messagePanel.showError(message);
        return null;
    }
}
