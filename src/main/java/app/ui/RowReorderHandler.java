package app.ui;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.DropMode;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.table.TableModel;

/**
 * Provides cut &amp; paste and drag &amp; drop for one or more rows belonging to a
 * JTable whose model implements {@link SizeChangeListener}.
 * 
 * <p>
 * Use {@link #install} to associate a handler with a table.
 */
public class RowReorderHandler extends TransferHandler {
	private final JTable table;
	final DataFlavor rowFlavor;

	/**
	 * Set to <code>true</code> when a transfer is created from this table, to
	 * ensure that only transfers from this table can be imported. Set to
	 * <code>false</code> when the model changes, to ensure that no further
	 * transfers can be imported.
	 */
	boolean dragging;

	/**
	 * Makes a new handler the transfer handler for {@code table}.
	 */
	public static void install(final JTable table) {
		table.setTransferHandler(new RowReorderHandler(table));
	}

	/**
	 * Creates a transfer handler for {@code table} and sets up cut&amp;paste
	 * keyboard shortcuts.
	 * 
	 * @throws IllegalArgumentException
	 *             if the table model does not implement {@link SizeChangeListener}.
	 */
	private RowReorderHandler(final JTable table) {
		final TableModel model = table.getModel();
		if (!(model instanceof SizeChangeListener))
			throw new IllegalArgumentException(
					"Table must implement Reorderable");
		this.table = table;
		rowFlavor = new DataFlavor(RowRange.class, "Integer Row Indices");
		dragging = false;
		final InputMap im = table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		final KeyStroke cut = KeyStroke.getKeyStroke(KeyEvent.VK_X,
				InputEvent.CTRL_DOWN_MASK);
		im.put(cut, "cut");
		final KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V,
				InputEvent.CTRL_DOWN_MASK);
		im.put(paste, "paste");
		table.setDragEnabled(true);
		table.setDropMode(DropMode.INSERT_ROWS);
		model.addTableModelListener(new RowReorderListener(this));
	}

	/**
	 * @see javax.swing.TransferHandler#getSourceActions
	 */
	@Override
	public int getSourceActions(final JComponent c) {
		return MOVE;
	}

	/**
	 * @see javax.swing.TransferHandler#createTransferable
	 */
	@Override
	protected Transferable createTransferable(final JComponent c) {
		assert c == table;
		final int[] selections = table.getSelectedRows();
		if (selections.length == 0)
			return null;
		for (int i = 1; i < selections.length; i++)
			if (selections[i] != selections[i - 1] + 1)
				return null;
		dragging = true;
		final RowRange range = new RowRange(selections[0], selections[selections.length - 1]);
		return new RowRangeTransferable(this, range);
	}

	/**
	 * @see javax.swing.TransferHandler#exportDone
	 */
	@Override
	protected void exportDone(final JComponent c, final Transferable t,
			final int action) {
		if (action == TransferHandler.MOVE || action == TransferHandler.NONE)
			table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * @see javax.swing.TransferHandler#canImport
	 */
	@Override
	public boolean canImport(final TransferHandler.TransferSupport support) {
		assert (JTable) support.getComponent() == table;
		boolean ok = dragging && support.isDrop() && support.isDataFlavorSupported(rowFlavor);
		if (ok) {
			JTable.DropLocation dropLocation = (JTable.DropLocation) support.getDropLocation();
			final int row = dropLocation.getRow();
			try {
				final Transferable t = support.getTransferable();
				final RowRange range = (RowRange) t.getTransferData(rowFlavor);
				if (row >= range.start && row <= range.end)
					ok = false;
			} catch (final Exception e) {
				ok = false;
			}
		}
		table.setCursor(ok ? DragSource.DefaultMoveDrop : DragSource.DefaultMoveNoDrop);
		return ok;
	}

	/**
	 * @see javax.swing.TransferHandler#importData
	 */
	@Override
	public boolean importData(final TransferHandler.TransferSupport support) {
		assert (JTable) support.getComponent() == table;
		if (!dragging)
			return false;
		if (!support.isDataFlavorSupported(rowFlavor))
			return false;
		int row;
		if (support.isDrop())
			row = ((JTable.DropLocation) support.getDropLocation()).getRow();
		else
			row = table.getSelectedRow() + 1;
		final int last = table.getModel().getRowCount();
		if (row < 0 || row > last)
			row = last;
		table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		try {
			final Transferable t = support.getTransferable();
			final RowRange range = (RowRange) t.getTransferData(rowFlavor);
			if (row >= range.start && row <= range.end)
				return false;
			((SizeChangeListener) table.getModel()).sizeChanged(
					range.start, range.end, row);
			if (row > range.start)
				row -= range.end - range.start + 1;
			range.end = row + (range.end - range.start);
			range.start = row;
			table.getSelectionModel().setSelectionInterval(range.start,
					range.end);
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
