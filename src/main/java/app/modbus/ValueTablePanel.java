package app.modbus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.registers.DeviceIdentity;
import app.ui.EditTable;
import app.ui.InlineEditor;
import app.ui.MessagePanel;
import app.ui.SwingHelper;
import app.ui.TextTransformer;
import app.ui.TableCellEditor2;
import uk.co.norrotec.util.ValueException;

/**
 * A table widget that contains a set of editable object ID->name/value
 * mappings, which are derived from a fixed template DeviceIdentity, and an
 * actual DeviceIdentity, compared to the template.
 */
public class ValueTablePanel extends JPanel implements TextTransformer {
	final JTable table;
	private final MessagePanel host;
	private final InlineEditor context;
	private final JLabel label;
	final ValueTableModel model;
	DeviceIdentity expected;
	private DeviceIdentity actual;
	ArrayList rows;
	final ChangeNotifier events;
	int selectedId;
	private boolean showExtras;
	boolean editable;

	public ValueTablePanel(String label, DeviceIdentity expected,
			DeviceIdentity actual, MessagePanel host, InlineEditor context,
			boolean expand, int minRows) {
		super();

		this.expected = expected.copy();
		this.actual = actual;
		this.host = host;
		this.context = context;
		selectedId = -1;
		showExtras = true;
		events = new ChangeNotifier();
		rebuildRows();

		model = new ValueTableModel(this);
		table = new EditTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		editable = true;
		int prefWidth = computeTableWidth();

		table.setPreferredScrollableViewportSize(new Dimension(prefWidth,
				7 * table.getRowHeight()));

		setLayout(new BorderLayout());
		this.label = new JLabel(label + ":");
		add(this.label, BorderLayout.NORTH);
		this.label.setLabelFor(table);
		add(new JScrollPane(table,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER),
				BorderLayout.CENTER);
		table.getSelectionModel().addListSelectionListener(
				new SelectionHandler(this));
	}

	/**
	 * Compares the expected names and values with those of the given
	 * identity and marks the differing rows. Returns true if anything
	 * differs or the cell being edited holds a valid edit.
	 */
	public final boolean applyValues(DeviceIdentity actual) {
		boolean dirty = false;

		// Check if the cell being edited is valid, which counts as
		// a change.
		TableCellEditor ed = table.getCellEditor();
		if (ed instanceof TableCellEditor2
				&& ((TableCellEditor2) ed).isValid()) {
			dirty = true;
		}
		for (int row = 0; row < this.rows.size(); ++row) {
			final RowEntry entry = (RowEntry) this.rows.get(row);
			if (entry.kind == RowKind.EXTRA) {
				continue;
			}
			entry.nameDiffers = !this.expected.getBasicName(entry.id).equals(
					actual.getBasicName(entry.id));
			if (entry.nameDiffers) {
				dirty = true;
			}
			entry.valueDiffers = !this.expected.getObject(entry.id).equals(
					actual.getObject(entry.id));
			if (entry.valueDiffers) {
				dirty = true;
			}
		}

		model.fireTableRowsUpdated(0, model.getRowCount() - 1);
		return dirty;
	}

	@Override
	public final String format(final String text, int row, int col,
			boolean changed) {
		String value;

		// Unless the flag is set, pass the edit on to the model. An error
		// from the model is shown in the message panel and null is returned.
		if (changed) {
			host.flush();
			value = text;
		} else {
			try {
				model.setCell(text, row, col);
				host.flush();
				value = text;
			} catch (ValueException e) {
				host.showThrowable(e);
				value = null;
			}
		}
		return value;
	}

	/**
	 * Installs the renderer and the cell editors, sets the column widths and
	 * returns the total preferred width of the columns.
	 */
	private int computeTableWidth() {
		int width, totalWidth;
		final RowRenderer renderer;
		int colCount;

		renderer = new RowRenderer(this);
		table.setDefaultRenderer(String.class, renderer);

		colCount = 5;
		totalWidth = 0;
		for (int i = 0; i < colCount; ++i) {
			TableColumn col;

			col = table.getColumnModel().getColumn(i);
			width = 20;
			switch (i) {
			case 0:
				width = SwingHelper.columnsWidth(4); // ID
				col.setMaxWidth(width);
				break;
			case 1:
			case 2:
				width = SwingHelper.columnsWidth(15);
				final TableCellEditor2 editor = new TableCellEditor2(events);
				editor.setFormatter(this);
				editor.setValidator(context);
				col.setCellEditor(editor);
				break;
			case 3:
				width = SwingHelper.columnsWidth(15);
				break;
			case 4:
				width = SwingHelper.columnsWidth(6); // ERROR
				col.setMaxWidth(width);
				break;
			default:
				break;
			}
			col.setPreferredWidth(width);
			totalWidth += width;
		}
		return totalWidth;
	}

	/**
	 * Stop editing, and pass the edit on to the model.
	 */

	public final boolean stopEditing() {
		final TableCellEditor ed = table.getCellEditor();
		if (ed != null) {
			return ed.stopCellEditing();
		} else {
			return true;
		}
	}

	/**
	 * Rebuilds the rows by merging the object IDs of the expected and the
	 * actual identity.
	 */
	final void rebuildRows() {
		rows = new ArrayList();

		final ArrayList expectedIds = this.expected.getObjectIds();
		final ArrayList actualIds = this.actual.getObjectIds();
		int ei = 0, ai = 0;

		while (ei < expectedIds.size() || ai < actualIds.size()) {

			int eid, aid;

			eid = (ei < expectedIds.size()) ? ((Integer) expectedIds.get(ei))
					.intValue() : 1000;
			aid = (ai < actualIds.size()) ? ((Integer) actualIds.get(ai))
					.intValue() : 1000;

			assert !(eid == 1000 && aid == 1000) : eid + " " + aid;

			if (eid == aid) {
				final String expectedValue = this.expected.getObject(eid);
				final String actualValue = this.actual.getObject(eid);
				int kind;

				if (expectedValue.equals("")
						|| expectedValue.equals(actualValue)) {
					kind = RowKind.MATCH;
				} else {
					kind = RowKind.WRONG;
				}
				rows.add(new RowEntry(eid, this.expected.getBasicName(eid),
						expectedValue, actualValue, kind));
				++ei;
				++ai;
			} else if (eid < aid) {
				assert eid != 1000;
				rows.add(new RowEntry(eid, this.expected.getBasicName(eid),
						this.expected.getObject(eid), "",
						this.showExtras ? RowKind.MISSING : RowKind.MATCH));
				++ei;
			} else {
				assert aid != 1000;
				rows.add(new RowEntry(aid, this.actual.getBasicName(aid), "",
						this.actual.getObject(aid), RowKind.EXTRA));
				++ai;
			}
		}
	}

	/**
	 * Returns an integer ArrayList of the active object IDs.
	 */
	public final ArrayList getIds() {
		final ArrayList ids = new ArrayList();

		for (int row = 0; row < rows.size(); ++row) {
			final RowEntry entry = (RowEntry) rows.get(row);
			ids.add(entry.id);
		}
		return ids;
	}

	final void setActual(DeviceIdentity actual) {
		this.actual = actual;
		rebuildRows();
		model.fireTableDataChanged();
	}

	final void setExpected(DeviceIdentity expected) {
		// Don't recompute the rows until after the new template has been
		// set.

		final TableCellEditor ed = table.getCellEditor();
		if (ed != null) {
			ed.cancelCellEditing();
		}
		this.expected = expected.copy();
		rebuildRows();
		this.selectedId = -1;
		model.fireTableDataChanged();
		selectId(0);
		this.events.notifyListeners(new ChangeEvent(this));
	}

	final DeviceIdentity getActual() {
		return this.actual;
	}

	final DeviceIdentity getExpected() {
		return this.expected.copy();
	}

	final boolean hasValue(int id) {
		return id >= 0 && this.expected.getObject(id) != null;
	}

	final void fillMissing(int id) {
		if (!hasValue(id)) {
			this.expected.setObject(id, "");
			rebuildRows();
			model.fireTableDataChanged();
			this.events.notifyListeners(new ChangeEvent(this));
		}
	}

	final void clearValue(int id) {
		if (hasValue(id)) {
			this.expected.setObject(id, null);
			rebuildRows();
			model.fireTableDataChanged();
			this.events.notifyListeners(new ChangeEvent(this));
		}
	}

	public final int getSelectedId() {
		return this.selectedId;
	}

	final int rowIndexOf(int id) {
		int row;

		for (row = 0; row < this.rows.size(); ++row) {
			final RowEntry entry = (RowEntry) this.rows.get(row);
			if (entry.id == id) {
				return row;
			}
		}
		return -1;
	}

	final void selectRow(int row) {
		final Rectangle rect;

		if (row == table.getSelectedRow()) {
			return;
		}
		if (row >= 0) {
			table.getSelectionModel().setSelectionInterval(row, row);
			rect = table.getCellRect(row, 0, true);
			table.scrollRectToVisible(rect);
		} else {
			table.getSelectionModel().clearSelection();
		}
	}

	/**
	 * Select given object for viewing/editing.
	 */

	public final void selectId(int id) {
		if (id == this.selectedId) {
			return;
		}

		final int row;

		row = rowIndexOf(id);
		selectRow(row);
		if (row >= 0) {
			this.selectedId = id;
		}
	}

	public final void setEditEnabled(boolean enabled, boolean editable) {
		this.editable = enabled && editable;
		super.setEnabled(enabled);
		if (this.label != null) {
			this.label.setEnabled(enabled);
		}
	}

	/**
	 * Returns a printable string for an object id.
	 */
	public static String formatId(int id) {
		if (id < 0) {
			return "";
		} else {
			return String.format("%02x", id);
		}
	}

	/**
	 * Controls whether expected objects that are absent from the actual
	 * identity are flagged as missing. The default is to flag them.
	 */

	public final void setShowExtras(boolean showExtras) {
		this.showExtras = showExtras;
		rebuildRows();
		model.fireTableRowsUpdated(0, model.getRowCount() - 1);
	}

	public final void addListener(ChangeEventListener listener) {
		this.events.addListener(listener);
	}
}
