package app.ui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Model change listener which ensures that rows can no longer be transferred
 * once the model has changed. {@link RowReorderHandler#dragging} needs to be
 * set true for {@link RowReorderHandler#canImport} to allow a drag operation;
 * this listener will set it false as soon as the model changes.
 */
final class RowReorderListener implements TableModelListener {
    private RowReorderHandler owner;

    /**
     * Creates a listener for the specified handler.
     */
    RowReorderListener(final RowReorderHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void tableChanged(TableModelEvent e) {
        owner.dragging = false;
    }
}
