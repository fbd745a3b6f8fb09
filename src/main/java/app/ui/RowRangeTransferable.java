/*
 * Wraps a RowRange so a drag of table rows can carry it, offered only under the owning reorder
 * handler's rowFlavor.
 */
package app.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Contains a {@link RowRange} which is effectively a local (non-serialised)
 * transferable. Only local transfers are supported.
 */
final class RowRangeTransferable implements Transferable {
    private RowRange range;
    private RowReorderHandler owner;

    /**
     * Creates a transferable.
     */
    public RowRangeTransferable(RowReorderHandler owner, RowRange range) {
        this.owner = owner;
        this.range = range;
    }

    @Override
    public final Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException {
        // Flavors are compared by identity, so only the handler's own rowFlavor instance matches,
        // and the stored range object itself is handed over.
        if (flavor == owner.rowFlavor) return range;
        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public final DataFlavor[] getTransferDataFlavors() {
        // A new one-element array is built on each call.
        DataFlavor[] flavors = { owner.rowFlavor };
        return flavors;
    }

    @Override
    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        if (flavor == owner.rowFlavor) return true;
        return false;
    }
}
