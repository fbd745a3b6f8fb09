package app.ui;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import app.events.EdtGuard;

/**
 * Interacts with a {@link JTextField} to enter validated single-line of user text, with change
 * notification and inline external input control.
 */
public final class TextInputField extends FormField implements InputCallback {
    /** The actual component to be displayed */
    final JTextField textField;

    /** A controller of the text field */
    private final TextFieldController editor;

    /** Set true when this field contains the focus */
    boolean focused;

    /** Optional tooltip text */
    private String tooltipBase = null;

    /** Current formatter */
    private TextFilter formatter;

    /** An optional external target editor */
    InlineEditor validator;

    /** An optional description to be displayed in an external editor */
    private String description;

    /** The descriptive text that is associated with this text field */
    private final String labelText;

    public TextInputField(MessagePanel messagePanel, String labelText) {
        this(messagePanel, labelText, true);
    }

    /**
     * Constructs an interactive text field using an underlying {@link JTextField} object and
     * optional descriptive label.
     * 
     * @param labelText
     *            label text displayed to the left of the data field
     * @param optional
     *            true if the field content is optional
     */
    public TextInputField(MessagePanel messagePanel, String labelText, boolean optional) {
        super();
        EdtGuard.checkEventDispatchThread();
        this.labelText = labelText;

        // create and initialise components
        textField = new JTextField();
        editor = new TextFieldController(textField, "", changeSupport);
        formatter = optional ? new PassThroughValidator(messagePanel) : new RequiredValidator(labelText,
                messagePanel);
        editor.setConverter(formatter);
        focused = false;
        validator = null;
        description = "";
        bind(textField, labelText);

        // arrange for the F2 key to activate a validator
        textField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "mirror");
        textField.getActionMap().put("mirror", new MirrorTextAction(this));

        // move to the next component when Enter is pressed and the content is valid
        textField.addActionListener(new EnterKeyListener(this));

        // connects the field to an external editor while it has the focus
        textField.addFocusListener(new TextInputFocusListener(this));

        // update tooltip after the text is committed
        addChangeListener(new TextInputChangeListener(this));
    }

    /**
     * Sets left, centre or right justification of displayed element content. Note this does not
     * affect the layout of the label component.
     * 
     * @param align
     *            identifies a {@link SwingConstants} text justification flag such as LEFT
     */
    @Override
    public final void setIndent(int align) {
        EdtGuard.checkEventDispatchThread();

        textField.setHorizontalAlignment(align);
    }

    /**
     * Detects a syntactically valid state of the editor.
     * 
     * @see FormElement#isValid()
     */
    @Override
    public final boolean isValid() {
        // attempt to commit the latest edited value
        if (!editor.commit()) {
            // move focus back to the text field
            focus();
            return false;
        }

        return true;
    }

    /**
     * Defines a filter applied to the contents of the text field
     * 
     * @param formatter
     *            an optional reformatting transform
     */
    public final void setFormatter(TextFilter formatter) {
        this.formatter = formatter;
        editor.setConverter(this.formatter);
    }

    /**
     * Retrieves the current text from the controller.
     * 
     * @return the edit field content
     */
    public final String getEditedText() {
        return editor.getValue();
    }

    /**
     * Changes the text content of the field.
     * 
     * @param newContent
     *            the string to be applied to the text field
     */
    public final void applyText(String newContent) {
        editor.setValue(newContent);
        updateTooltip();
    }

    /**
     * Compares the field content with the given text, with change highlighting.
     * 
     * @param newContent
     *            the string to be compared with the text field
     * 
     * @return the controller's result of the comparison
     */
    public final boolean validateText(String newContent) {
        return editor.highlightChange(newContent);
    }

    /**
     * Makes the text field read-only or writable. This method should be called on the
     * event-dispatching thread.
     * 
     * @param editable
     *            true to make the text field editable
     */
    @Override
    public final void setEditable(boolean editable) {
        EdtGuard.checkEventDispatchThread();

        // flag the field as editable; however, the text display colour is not changed
        textField.setEditable(editable);
        textField.setFocusable(editable);
    }

    /** Updates the tooltip display. This should only be called on the GUI thread. */
    final void updateTooltip() {
        textField.setToolTipText(SwingHelper.wrapTooltip(tooltipBase, textField.getText(),
                textField.getSize().width));
    }

    /**
     * Initializes tooltip values. This function should run on the event-dispatching thread.
     * 
     * @param text
     *            the required display information
     */
    @Override
    public final void setToolTip(String text) {
        EdtGuard.checkEventDispatchThread();

        tooltipBase = text;
        super.setToolTip(tooltipBase);

        // update the tooltip to include the current text
        updateTooltip();
    }

    /**
     * Defines an external editor for the contents of the text field.
     * 
     * @param target
     *            can be null to remove an editor
     * @param description
     *            the description to be displayed in the external editor
     */
    public final void bind(InlineEditor target, String description) {
        this.validator = target;
        this.description = description;

        // install input callback
        editor.setTarget(target, this);
    }

    /*
     * @see app.ui.FormElement#setValidator(app.ui.InlineEditor)
     */
    @Override
    public final void setValidator(InlineEditor target) {
        bind(target, labelText);
    }

    /*
     * @see app.ui.InputCallback#getValidator()
     */
    @Override
    public final TextFilter getValidator() {
        return formatter;
    }

    /**
     * Navigates to the field being edited.
     */
    @Override
    public final void close() {
        textField.requestFocusInWindow();
    }

    /**
     * Implements the text control callback.
     * 
     * @see app.ui.InputCallback#accept(java.lang.String)
     */
    @Override
    public final void accept(String text) {
        applyText(text);
        this.changeSupport.fireStateChanged(this, false);
    }

    /**
     * Retrieves the value of the edited field and applies it to the display again.
     */
    @Override
    public final String getText() {
        String text = editor.getValue();
        applyText(text);
        return text;
    }

    /*
     * @see app.ui.InputCallback#getTitle()
     */
    @Override
    public final String getTitle() {
        return description;
    }

    /*
     * @see app.ui.FormField#changeValue(java.lang.Object)
     */
    @Override
    public final boolean changeValue(Object value) {
        return validateText((String) value);
    }

    /*
     * @see app.ui.FormElement#setValue(java.lang.Object)
     */
    @Override
    public final void setValue(Object value) {
        applyText((String) value);
    }

    /*
     * @see app.ui.FormElement#getValue()
     */
    @Override
    public final Object getValue() {
        return editor.getValue();
    }
}
