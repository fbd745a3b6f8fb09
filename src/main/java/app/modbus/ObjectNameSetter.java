/*
 * Stores each value delivered through ValueSink as the name of the ObjectHandler given at
 * construction.
 */
package app.modbus;

import app.xml.ValueSink;

final class ObjectNameSetter implements ValueSink {

		private ObjectHandler owner;

		ObjectNameSetter(ObjectHandler owner) {
			this.owner = owner;
		}

		@Override
		public final void accept(Object value) {
			final String name = (String) value;
			ObjectNameSetter self = this;
			self.owner.name = name;
		}
	}
