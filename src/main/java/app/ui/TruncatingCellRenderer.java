package app.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table cell renderer whose tooltip combines the set tooltip text with the
 * cell text, fitted to the column width.
 */
public class TruncatingCellRenderer extends DefaultTableCellRenderer {
	private String tooltip = null;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
												   boolean isSelected, boolean hasFocus, int row, int column) {

		Component c = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		TableColumn coln = table.getColumnModel().getColumn(column);
		int width = coln.getWidth();

		String tip = SwingHelper.wrapTooltip(tooltip, this.getText(), width);
		super.setToolTipText(tip);

		return c;
	}

	@Override
	public void setToolTipText(String text) {
		tooltip = text;
	}
}
