package app.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

/**
 * This cell renderer is installed as the combo box renderer. Separator items are shown as they
 * are; other items are rendered by the wrapped renderer with the field's alignment.
 */
final class ComboCellRenderer implements ListCellRenderer {
	/** The wrapped renderer */
	private ListCellRenderer delegate;

	/** The enclosing field */
	private ComboField2 owner;

	/**
	 * @param renderer
	 *            the renderer being wrapped
	 */
	ComboCellRenderer(ComboField2 owner, ListCellRenderer renderer) {
		this.owner = owner;
		this.delegate = renderer;
	}

	/** Renders the current cell with the current rendering configuration */
	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// when a separator is called for, return it
		Component result;
		if (value instanceof JSeparator)
			result = (JSeparator) value;
		else
			result = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// apply column alignment
		if (result instanceof JLabel) {
			JLabel label = (JLabel) result;
			label.setHorizontalAlignment(owner.alignment);
		}

		return result;
	}
}
