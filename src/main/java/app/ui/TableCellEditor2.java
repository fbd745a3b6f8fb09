package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;

import app.events.ChangeNotifier;

/**
 * Provides in-place cell editing, including filter management, uses a {@link JTextField} to
 * display the cell value. The edited cell can be connected to an external {@link InlineEditor}.
 */
public final class TableCellEditor2 extends DefaultCellEditor {
	/** A controller of the text field that is the editor component */
	final TextFieldController editor;

	/** The table cell text editor component */
	final JTextField textField;

	/** The current cell row */
	int row;

	/** The current cell model column */
	int column;

	/** True while a cell is being edited */
	boolean editing;

	/** The original string value of the edited cell */
	String originalText;

	/** A transformer applied when a cell value changes */
	TextTransformer formatter;

	/** The creator of the editor, signalled when the edited cell's value is changed */
	final ChangeNotifier changeSupport;

	/** An optional external cell inline editor */
	InlineEditor validator;

	/** True while the edited cell has the focus */
	boolean focused;

	/**
	 * The object that receives text from the validator. The instance is reused for successive
	 * edits of the same cell, and a new instance is created when another table, row or column is
	 * edited.
	 */
	TableCellTarget cellTarget;

	/**
	 * Constructs an uninitialized instance.
	 * 
	 * @param changeSupport
	 *            signalled after a cell is edited
	 */
	public TableCellEditor2(ChangeNotifier changeSupport) {
		super(new JTextField());

		this.changeSupport = changeSupport;

		// retrieve text field component which was created by the super class construction
		this.textField = (JTextField) this.getComponent();
		editor = new TextFieldController(textField, "", changeSupport);

		// uninitialized state
		editing = false;
		row = -1;
		column = -1;
		originalText = null;
		formatter = null;
		validator = null;
		cellTarget = null;
		focused = false;

		// set formatter
		editor.setConverter(new EditorFilter(this));

		// arrange for the F2 key to activate the optional validator
		textField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0),
				"mirror");
		textField.getActionMap().put("mirror", new MirrorAction(this));

		// add a border to show where the edited cell is
		textField.setBorder(new LineBorder(Color.black));

		// arrange to display text in external editor
		textField.addFocusListener(new EditorFocusListener(this));
	}

	/**
	 * Defines a filter applied to the contents of the table editor cell
	 * 
	 * @param formatter Reformatting transform
	 */
	public final void setFormatter(TextTransformer formatter) {
		this.formatter = formatter;
	}

	/**
	 * Defines an optional external inline editor associated with a string value in the editor cell.
	 * 
	 * @param editor identifies an external editor to be used by F2
	 */
	public final void setValidator(InlineEditor editor) {
		this.validator = editor;
	}

	/*
	 * @see javax.swing.DefaultCellEditor#cancelCellEditing()
	 */
	@Override
	public final void cancelCellEditing() {
		editing = false;
		super.cancelCellEditing();
	}

	/**
	 * Gets the table cell editor new value.
	 * 
	 * @return true if the value is okay
	 */
	@Override
	public final boolean stopCellEditing() {
		// nothing to commit if no cell is being edited
		if (!editing)
			return super.stopCellEditing();

		// get the latest edited value
		if (!editor.commit())
			return false;

		editing = false;
		return super.stopCellEditing();
	}

	/**
	 * Arranges to edit a particular cell and initializes its value.
	 * 
	 * @param table
	 *            the table being edited
	 * @param value
	 *            the table model value
	 * @param isSelected
	 *            true if the cell is selected
	 * @param row
	 *            the row index of the cell
	 * @param column
	 *            the column index of the cell
	 */
	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		originalText = value.toString();
		editor.setValue(originalText);
		editing = true;
		this.row = row;
		this.column = table.convertColumnIndexToModel(column);

		Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);

		// initialize inline editor cell target
		if (cellTarget == null || cellTarget.table != table || cellTarget.row != row
				|| cellTarget.modelColumn != this.column)
			cellTarget = new TableCellTarget(this, table, row, column);

		return component;
	}

	/**
	 * Checks the edited text against the original cell value.
	 * 
	 * @return false if no cell is being edited, otherwise the result of the check
	 */
	public final boolean isValid() {
		// nothing to check if no cell is being edited
		if (!editing)
			return false;

		return editor.highlightChange(originalText);
	}
}
