package app.ui;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import app.events.EdtGuard;

/**
 * Manages a labelled check box and the retained boolean state. The description is optional.
 */
public final class CheckBoxField extends FormField {
    /** The editable component */
    final JCheckBox checkBox;

    /** Optional checkbox text, otherwise null */
    private final String text;

    /** The edit state */
    Boolean value;

    /**
     * Creates a labelled or unlabelled boolean visual element.
     * 
     * @param labelText
     *            the description label or null if the checkbox is used without a descriptive
     *            label
     * @param text
     *            the checkbox text, or null
     * @param value
     *            the initial boolean value
     */
    public CheckBoxField(String labelText, String text, boolean value) {
        super();
        EdtGuard.checkEventDispatchThread();

        this.value = value;
        checkBox = new JCheckBox(text, value);
        bind(checkBox, labelText);
        this.text = text;
        checkBox.addItemListener(new CheckBoxListener(this));
    }

    /**
     * Creates an unlabelled boolean visual element.
     * 
     * @param text
     *            the checkbox text, or null
     * @param value
     *            the initial boolean value
     */
    public CheckBoxField(String text, boolean value) {
        this(null, text, value);
    }

    /**
     * Specifies the mnemonic letter that is associated with this element.
     * 
     * @param keyCode
     *            a {@link KeyEvent} virtual-key code such as {@link KeyEvent#VK_L}
     */
    @Override
    public final void setMnemonic(int keyCode) {
        EdtGuard.checkEventDispatchThread();

        JLabel label = getLabel();
        if (label != null)
            label.setDisplayedMnemonic(keyCode);
        else if (text != null)
            checkBox.setMnemonic(keyCode);
    }

    /*
     * @see app.ui.FormField#setMnemonicAt(int, int)
     */
    @Override
    public final void setMnemonicAt(int keyCode, int index) {
        EdtGuard.checkEventDispatchThread();

        JLabel label = getLabel();
        if (label != null) {
            if (index < label.getText().length()) {
                label.setDisplayedMnemonic(keyCode);
                label.setDisplayedMnemonicIndex(index);
                return;
            }

            index -= label.getText().length();
        }

        if (text != null) {
            checkBox.setMnemonic(keyCode);
            checkBox.setDisplayedMnemonicIndex(index);
        }
    }

    /**
     * Updates the background color of the field, used for change marking.
     *
     * @param color
     *            the required background color
     */
    @Override
    public final void setBackground2(Color color) {
        // prefer panel colour to white backcolour
        if (color == SwingHelper.textBackground)
            color = SwingHelper.panelBackground;

        checkBox.setBackground(color);
    }

    /*
     * @see app.ui.FormElement#setValue(java.lang.Object)
     */
    @Override
    public final void setValue(Object newValue) {
        EdtGuard.checkEventDispatchThread();

        value = (Boolean) newValue;
        checkBox.setSelected(value);
    }

    /*
     * @see app.ui.FormElement#getValue()
     */
    @Override
    public final Object getValue() {
        return value;
    }
}
