package app.ui;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import app.events.EdtGuard;

/**
 * A field consisting of a row or column of radio buttons, to select a single
 * option from a limited set of choices.
 */
public final class RadioGroupField extends FormField {
    private final ButtonGroup group;

    final JRadioButton[] buttons;

    private final JPanel panel;

    Object[] values;

    Object value;

    private boolean customTooltips = false;

    /**
     * Construct a radio button group for the specified labels and options.
     * 
     * @param label label for the form field
     * @param values list of values for each button in turn
     * @param labels list of display strings for each button in turn
     * @param defaultValue initial value
     * @param vertical     if true, stack the buttons vertically, else horizontally
     */
    public RadioGroupField(String label, Object[] values,
            String[] labels, Object defaultValue, boolean vertical) {
        EdtGuard.checkEventDispatchThread();

        if (labels.length != values.length) {
            throw new IllegalArgumentException(
                    "values & texts have different sizes");
        }

        group = new ButtonGroup();
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, (vertical ? BoxLayout.Y_AXIS
                : BoxLayout.X_AXIS)));
        bind(panel, label);
        this.values = values.clone();
        value = defaultValue;
        buttons = new JRadioButton[values.length];

        RadioSelectionListener listener = new RadioSelectionListener(this);

        for (int i = 0; i < values.length; i++) {
            JRadioButton item = new JRadioButton(labels[i]);
            buttons[i] = item;
            group.add(item);

            if (defaultValue.equals(values[i])) {
                item.setSelected(true);
            }

            panel.add(item);

            if (!vertical) {
                panel.add(Box.createHorizontalStrut(10));
            }

            item.addActionListener(listener);
        }
    }

    @Override
    public final Object getValue() {
        return value;
    }

    /**
     * @see FormField#setValue(Object)
     */
    @Override
    public final void setValue(Object newValue) {
        EdtGuard.checkEventDispatchThread();

        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(newValue)) {
                value = newValue;
                (buttons[i]).setSelected(true);
                return;
            }
        }

        throw new IllegalArgumentException("Unrecognized value: " + newValue);
    }

    /**
     * @see FormField#setEnabled2(boolean)
     */
    @Override
    public final void setEnabled2(boolean isEnabled) {
        EdtGuard.checkEventDispatchThread();
        super.setEnabled2(isEnabled);

        for (JRadioButton button : buttons) {
            button.setEnabled(isEnabled);
        }
    }

    @Override
    public final void focus() {
        EdtGuard.checkEventDispatchThread();
        buttons[0].requestFocusInWindow();
    }

    /**
     * @see FormField#setToolTip(String)
     */
    @Override
    public final void setToolTip(String text) {
        EdtGuard.checkEventDispatchThread();
        super.setToolTip(text);

        if (!customTooltips) {
            for (JRadioButton button : buttons) {
                button.setToolTipText(text);
            }
        }
    }

    /**
     * @param tooltips tooltip for each button in turn
     * @see FormField#setOptions(String[])
     */
    @Override
    public final void setOptions(String[] tooltips) {
        EdtGuard.checkEventDispatchThread();

        for (int i = 0; i < tooltips.length; i++) {
            (buttons[i]).setToolTipText(tooltips[i]);
        }

        customTooltips = true;
    }

    @Override
    public final void setBackground2(Color color) {
        if (color == SwingHelper.textBackground) {
            color = SwingHelper.panelBackground;
        }

        panel.setBackground(color);

        for (JRadioButton button : buttons) {
            button.setBackground(color);
        }
    }
}
