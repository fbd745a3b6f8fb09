package app.ui;

/**
 * A filter associated with a table cell, applying the table cell editor's formatter to the text
 * of that cell.
 */
final class TableCellFilter implements TextFilter {
    /** Calls the table cell editor formatter */
    private TableCellTarget cellTarget;

    /** The row associated with this target */
    private int row;

    /**
     * Creates a filter.
     * 
     * @param cellTarget
     *            the table editor cell target being used
     * @param row
     *            the row being edited
     */
    TableCellFilter(TableCellTarget cellTarget, TableCellEditor2 editor, int row) {
        this.cellTarget = cellTarget;
        this.row = row;
    }

    /**
     * Reformats the cell text for presentation in the external editor.
     */
    @Override
    public final String filter(String request, boolean isFinal) {
        if (cellTarget.editor.formatter == null)
            return request;
        return cellTarget.editor.formatter.format(request, row, cellTarget.modelColumn, isFinal);
    }
}
