/*
 * Root handler for an object list: each object child gets a new ObjectHandler that adds to the
 * shared result, and once setValue runs with empty text the filled DeviceIdentity goes to the
 * sink.
 */
package app.modbus;

import app.registers.DeviceIdentity;
import uk.co.norrotec.util.ValueException;
import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.ValueSink;

/**
 * Collects the "object" elements into a DeviceIdentity and passes it to the
 * sink.
 */
final class ObjectsHandler extends BaseElementHandler {

	private final ValueSink sink;
	/**
	 * Written by ObjectHandler through package access; created once per handler, so every object
	 * child fills the same identity.
	 */
	DeviceIdentity result;

	ObjectsHandler(ValueSink sink) {
		this.sink = sink;

		result = new DeviceIdentity();
	}

	@Override
	public final ElementHandler getChild(String name) {
		if (name.equalsIgnoreCase("object")) {
			return new ObjectHandler(this);
		} else {
			return null;
		}
	}

	@Override
	public final void setValue(String value) throws ValueException {
		if (!value.equals("")) {
			throw new ValueException("Value not allowed");
		}
		sink.accept(result);
	}
}
