/*
 * JTable subclass that turns a plain click or arrow-key move onto a text cell into an immediate
 * edit with focus in the editor, while keeping whole-row, multiple-interval selection. The
 * constructors only set table options, and the editing behaviour lives in the changeSelection
 * override, which runs after Swing has updated the selection.
 */
package app.ui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * A table that manages edit state via single mouse clicks and keyboard
 * navigation.
 */
public final class EditTable extends JTable {
	public EditTable() {
		this(null, null, null);
	}

	public EditTable(TableModel tableModel) {
		this(tableModel, null, null);
	}

	private EditTable(TableModel tableModel,
					  TableColumnModel columnModel,
					  ListSelectionModel selectionModel) {
		super(tableModel, null, null);

		// The table stops a running edit when focus leaves it, so an edit opened by
		// changeSelection does not linger after the user moves away.
		this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// Typing into a selected cell moves focus into the editor component instead of leaving it
		// on the table.
		this.setSurrendersFocusOnKeystroke(true);
		this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.setRowSelectionAllowed(true);
		this.setColumnSelectionAllowed(false);
	}

	/**
	 * Starts editing a text cell as soon as it is selected.
	 */
	@Override
	public final void changeSelection(int row, int column, boolean toggle,
									  boolean extend) {
		super.changeSelection(row, column, toggle, extend);

		// Ctrl-toggle and shift-extend gestures only adjust the selection, so selecting several
		// rows never opens an editor.
		if (!toggle && !extend) {
			TableCellEditor editor = this.getCellEditor(row, column);

			// Only text editors qualify, so checkbox or combo editors keep their usual click
			// behaviour.
			if (editor instanceof DefaultCellEditor
					&& ((DefaultCellEditor) editor)
					.getComponent() instanceof JTextComponent) {
				// editCellAt returns false for a cell that cannot be edited, and then nothing is
				// focused.
				if (this.editCellAt(row, column)) {
					Component field = this.getEditorComponent();
					field.requestFocusInWindow();
				}
			}
		}
	}
}
