package app.ui;

/**
 * A filter associated with a table editor cell. Applies the editor's formatter, if any, to the
 * cell text.
 */
final class EditorFilter implements TextFilter {
	/** The table cell editor being serviced */
	private TableCellEditor2 editor;

	/**
	 * Creates a filter.
	 * 
	 * @param editor The table cell editor being serviced
	 */
	EditorFilter(TableCellEditor2 editor) {
		this.editor = editor;
	}

	/** Reformats cell text after a change */
	@Override
	public final String filter(String request, boolean isFinal) {
		if (editor.formatter == null)
			return request;
		return editor.formatter.format(request, editor.row, editor.column, isFinal);
	}
}
