/*
 * Handles one object element: the id, name and value children each get a handler whose setter sink
 * writes into this handler's fields. When setValue receives the element's own text, the collected
 * name and value are stored under the id in the parent's shared DeviceIdentity.
 */
package app.modbus;

import uk.co.norrotec.util.ValueException;
import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;

final class ObjectHandler extends BaseElementHandler {

		private ObjectsHandler parent;
		int id;
		String name, value;

		ObjectHandler(ObjectsHandler parent) {
			super();
			// -1 marks an element with no id child; setValue then stores nothing for it.
			id = -1;
			name = "";
			value = "";
			this.parent = parent;
		}

		@Override
		public final ElementHandler getChild(String name) {
			if (name.equalsIgnoreCase("id")) {
				// The 16 matches the 16 that ObjectXml.writeObjects passes when writing ids.
				return new RangedIntHandler(0, 255, 16, new IdSetter(this));
			} else if (name.equalsIgnoreCase("name")) {
				return new EnumeratedStringHandler(new ObjectNameSetter(this));
			} else if (name.equalsIgnoreCase("value")) {
				return new EnumeratedStringHandler(new ObjectValueSetter(this));
			} else {
				return null;
			}
		}

		@Override
		public final void setValue(String value) throws ValueException {
			// The element may hold only child elements, no text of its own.
			if (!value.equals("")) {
				throw new ValueException("Value not allowed");
			}
			if (this.id >= 0) {
				this.parent.result.setObject(this.id, this.value);
				this.parent.result.setBasicName(this.id, this.name);
			}
		}
	}
