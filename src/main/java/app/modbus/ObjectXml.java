/*
 * Writes each object of a DeviceIdentity as an object element holding an id, an optional name and
 * a value. newHandler supplies the ObjectsHandler that reads the same element layout back into a
 * new DeviceIdentity, which it hands to the given sink.
 */
package app.modbus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.registers.DeviceIdentity;
import app.xml.ElementHandler;
import app.xml.ValueSink;
import app.xml.XmlElementWriter;

/**
 * Static class for reading/writing the XML for a list of objects in a
 * DeviceIdentity.
 */
public final class ObjectXml {

	public static void writeObjects(XmlElementWriter xml, DeviceIdentity comp)
			throws IOException {
		final ArrayList ids = comp.getObjectIds();

		for (final Iterator i = ids.iterator(); i.hasNext();) {
			final Integer id = (Integer) i.next();

			xml.openElement("object");
			xml.writeLong("id", id.intValue(), 16);
			final String name = comp.getBasicName(id.intValue());
			// An empty name is left out; on reading, ObjectHandler then keeps its empty default
			// name.
			if (!name.equals("")) {
				xml.writeText("name", name);
			}
			xml.writeText("value", comp.getObject(id.intValue()));
			xml.closeElement("object");
		}
	}

	public static ElementHandler newHandler(ValueSink callback) {
		return new ObjectsHandler(callback);
	}
}
