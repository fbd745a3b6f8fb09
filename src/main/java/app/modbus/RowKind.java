package app.modbus;

/**
 * How a row of a device identification table compares with its expected
 * value.
 */

final class RowKind {
	/** Actual value as expected. */
	static final int MATCH = 0;

	/** Actual value differs from the expected value. */
	static final int WRONG = 1;

	/** Expected object not received. */
	static final int MISSING = 2;

	/** Object received but not expected. */
	static final int EXTRA = 3;

	private RowKind() {
	}
}
