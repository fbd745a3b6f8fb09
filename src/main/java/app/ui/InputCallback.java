package app.ui;

/** Host of an input field that wishes to receive a commit action. */
public interface InputCallback {
    /** Get the title. */
    public String getTitle();

    /** Get the latest text value already committed. */
    public String getText();

    /** Get a text validator for use alongside the input field. */
    public TextFilter getValidator();

    /** Close the enclosing context of the input. */
    public void close();

    /** Commit the supplied text to whatever is receiving input. */
    public void accept(String value);
}
