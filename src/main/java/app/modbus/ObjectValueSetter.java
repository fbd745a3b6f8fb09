/*
 * Stores each value delivered through ValueSink as its ObjectHandler's value; a non-String value
 * makes the cast throw.
 */
package app.modbus;

import app.xml.ValueSink;

final class ObjectValueSetter implements ValueSink {

		private ObjectHandler owner;

		ObjectValueSetter(ObjectHandler owner) {
			this.owner = owner;
		}

		@Override
		public final void accept(Object value) {
			final String text = (String) value;
			ObjectValueSetter self = this;
			self.owner.value = text;
		}
	}
