package app.ui;

/** Pass-through validator that only clears messages. */
public final class PassThroughValidator implements TextFilter {
    private final MessagePanel messagePanel;

    /** Create a validator which doesn't do anything but clear messages.
     *
     *  @param p The message panel to clear.
     */
    public PassThroughValidator(final MessagePanel p) {
        super();
        messagePanel = p;
    }

    /** Validate the current field content. */
    @Override
    public final String filter(String newText, boolean commit) {
        if (messagePanel != null)
            messagePanel.flush();
        return newText;
    }
}
