package app.ui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Connects a table cell being edited by a {@link TableCellEditor2} with an {@link InlineEditor}.
 */
final class TableCellTarget implements InputCallback {
	/** The cell-editing table */
	final JTable table;

	/** The row that is being edited */
	final int row;

	/** The view column that is being edited */
	private final int column;

	/** The model column that is being edited, fixed after construction */
	final int modelColumn;

	/** Obtains and applies text to the cell being edited */
	private final TextFilter formatter;

	/** The owning table cell editor */
	final TableCellEditor2 editor;

	/**
	 * Constructs a table cell target.
	 * 
	 * @param editor
	 *            editor being managed
	 * @param table
	 *            the table being serviced
	 * @param row
	 *            the row being edited
	 * @param column
	 *            the view column being edited
	 */
	TableCellTarget(TableCellEditor2 editor, JTable table, int row, int column) {
		this.editor = editor;
		this.table = table;
		this.row = row;
		this.column = column;
		this.modelColumn = table.convertColumnIndexToModel(column);
		this.formatter = new TableCellFilter(this, editor, row);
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
		table.requestFocusInWindow();
		table.editCellAt(row, column);
	}

	/**
	 * Implements the text control callback.
	 * 
	 * @see app.ui.InputCallback#accept(java.lang.String)
	 */
	@Override
	public final void accept(String text) {
		// redirect change to cell editor, if still being edited
		if (editor.editing && this == editor.cellTarget) {
			this.editor.originalText = text;
			editor.editor.setValue(text);

		} else {
			// send the new value to the table model
			table.setValueAt(text, row, column);
		}

		// send change to cell editor interaction target
		if (editor.changeSupport != null)
			editor.changeSupport.fireStateChanged(this, false);
	}

	/**
	 * Retrieves the value of the edited cell.
	 * 
	 * @see app.ui.InputCallback#getText()
	 */
	@Override
	public final String getText() {
		return table.getValueAt(row, column).toString();
	}

	/**
	 * Gets a descriptive header for this target, provided by the table model if supported.
	 * 
	 * @see app.ui.InputCallback#getTitle()
	 */
	@Override
	public final String getTitle() {
		TableModel model = table.getModel();
		if (model instanceof CellLabelProvider) {
			CellLabelProvider m = (CellLabelProvider) model;
			return m.cellLabel(row, modelColumn);
		}

		return "";
	}
}
