package app.ui;

/**
 * The range of rows to be transferred.
 */
class RowRange {
	int start, end;

	RowRange(final int start, final int end) {
		this.start = start;
		this.end = end;
	}
}
