/*
 * Handles the children of a response element, sending parsed received data and exception codes to
 * the owning custom command builder.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.SpacedValueListHandler;
import uk.co.norrotec.util.ValueType;

final class ResponseNodeFactory extends BaseElementHandler {

	final CustomCommandBuilder owner;

	ResponseNodeFactory(CustomCommandBuilder owner) {
		this.owner = owner;
	}

	@Override
	public ElementHandler getChild(String element) {
		if (element.equalsIgnoreCase("receivedata")) {
			// Received data is read as a space-separated list of unsigned 8-bit values.
			return new SpacedValueListHandler(ValueType.uint8, 16, true,
					new ReceivedDataHandler(this));
		} else if (element.equalsIgnoreCase("exception")) {
			// The exception child goes to a handler that records the code on the builder.
			return ExceptionHandlers.createHandler(new ExceptionHandler(this));
		} else {
			// Any other child name gives no handler.
			return null;
		}
	}
}
