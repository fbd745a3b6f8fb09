/*
 * One table row comparing an object's expected and actual values; kind and the two differs flags
 * drive the renderer's colouring.
 */
package app.modbus;

final class RowEntry {
	final int id;
	final String name;
	final String expected, actual;
	final int kind;
	boolean nameDiffers, valueDiffers;

	RowEntry(int id, String name,
			String expected, String actual, int kind) {
		this.id = id;
		this.name = name;
		this.expected = expected;
		this.actual = actual;
		this.kind = kind;

		// Set by the applyValues call.
		this.nameDiffers = false;
		this.valueDiffers = false;
	}
}
