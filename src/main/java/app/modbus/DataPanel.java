package app.modbus;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.ui.EditTable;
import app.ui.InlineEditor;
import app.ui.MessagePanel;
import app.ui.TableCellEditor2;
import app.ui.TextTransformer;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.Typed;
import uk.co.norrotec.util.ValueException;

/**
 * A labelled table of register values (and expected values), edited in
 * place.
 */

public class DataPanel extends JPanel implements TextTransformer {
	final EditTable table;
	private final DataTableModel model;
	private final MessagePanel host;
	private final JLabel label;
	private final ChangeNotifier events;
	private boolean editable;

	/**
	 * Constructor.
	 * 
	 * @param title
	 *            the label text.
	 * @param model
	 *            the values.
	 * @param host
	 *            shows errors.
	 * @param editor
	 *            the inline editor of the cells.
	 * @param rows
	 *            the number of rows shown.
	 * @param editable
	 *            whether the values may be edited.
	 */

	public DataPanel(String title, DataTableModel model, MessagePanel host,
		InlineEditor editor, int rows, boolean editable) {
		super(new BorderLayout());
		this.model = model;
		this.host = host;
		this.editable = editable;
		events = new ChangeNotifier();

		table = new EditTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		int totalWidth = 0;
		for (int i = 0; i < model.getColumnCount(); ++i) {
			TableColumn col = table.getColumnModel().getColumn(i);
			int width = model.getColumnWidth(i);
			if (width > 0)
				col.setPreferredWidth(width);
			totalWidth += col.getPreferredWidth();
			TableCellEditor2 cellEditor = new TableCellEditor2(events);
			cellEditor.setFormatter(this);
			cellEditor.setValidator(editor);
			col.setCellEditor(cellEditor);
		}
		table.setPreferredScrollableViewportSize(new Dimension(totalWidth,
			rows * table.getRowHeight()));
		table.setEnabled(editable);

		label = new JLabel(title + ":");
		label.setLabelFor(table);
		add(label, BorderLayout.NORTH);
		add(new JScrollPane(table,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER),
			BorderLayout.CENTER);
	}

	@Override
	public final String format(String text, int row, int column,
		boolean check) {
		if (check) {
			host.flush();
			return text;
		}
		try {
			String value = model.setCellText(text, row, column);
			host.flush();
			return value;
		} catch (ValueException e) {
			host.showThrowable(e);
			return null;
		}
	}

	public final void addChangeListener(ChangeEventListener listener) {
		events.addListener(listener);
	}

	/**
	 * Commit the cell being edited.
	 * 
	 * @return false if its text is invalid.
	 */

	public final boolean isDataValid() {
		TableCellEditor ed = table.getCellEditor();
		return ed == null || ed.stopCellEditing();
	}

	/**
	 * Abandon the edit of a cell, if any.
	 */

	public final void reset() {
		TableCellEditor ed = table.getCellEditor();
		if (ed != null)
			ed.cancelCellEditing();
	}

	/**
	 * Mark the rows whose edited values (the expected values in tester mode)
	 * differ from the given ones.
	 * 
	 * @param values
	 *            the values to compare with.
	 * @return true if any differs.
	 */

	public final boolean hasChanges(Typed[] values) {
		if (model.tester)
			return model.enableChangedExpected(values);
		return model.enableChanged((Reading[]) values);
	}

	public final void setEditable(boolean editable) {
		this.editable = editable;
		if (!editable)
			reset();
		table.setEnabled(editable && isEnabled());
	}

	@Override
	public final void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (!enabled)
			reset();
		table.setEnabled(enabled && editable);
	}

	public final void setMnemonic(int key) {
		label.setDisplayedMnemonic(key);
	}
}
