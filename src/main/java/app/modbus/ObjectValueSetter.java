package app.modbus;

import app.xml.ValueSink;

final class ValueSetter implements ValueSink {

		private ObjectHandler owner;

		ValueSetter(ObjectHandler owner) {
			this.owner = owner;
		}

		@Override
		public final void accept(Object value) {
			final String text = (String) value;
			ValueSetter self = this;
			self.owner.value = text;
		}
	}
