package app.ui;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Arranges a sequence of buttons in a row to form a simplified tool bar.
 */
public final class ButtonPanel extends JPanel {
	public ButtonPanel() {
		// arrange buttons in a horizontal row
		FlowLayout layout = new FlowLayout(FlowLayout.RIGHT);
		setLayout(layout);
	}

	/**
	 * Arranges a sequence of buttons in a column.
	 */
	public static ButtonPanel createVertical() {
		ButtonPanel result = new ButtonPanel();

		// arrange buttons in a vertical column
		GridLayout layout = new GridLayout(0, 1);
		layout.setVgap(5);
		result.setLayout(layout);

		return result;
	}

	/**
	 * Adds a button.
	 * 
	 * @param label
	 *            the text presented by the button
	 * @param tooltip
	 *            the tooltip to be shown when the cursor hovers over the button
	 * @param listener
	 *            the action listener to be called after this button is pressed
	 */
	public final JButton addButton(String label, String tooltip, ActionListener listener) {
		JButton button = new JButton(label);
		button.setRequestFocusEnabled(false);
		if (tooltip != null)
			button.setToolTipText(tooltip);
		button.addActionListener(listener);
		add(button);
		return button;
	}

	/** Adds an action button */
	public final JButton addButton(Action action) {
		JButton button = new JButton(action);
		button.setRequestFocusEnabled(false);
		add(button);
		return button;
	}
}
