package app.modbus;

import app.xml.ValueSink;

final class NameSetter implements ValueSink {

		private ObjectHandler owner;

		NameSetter(ObjectHandler owner) {
			this.owner = owner;
		}

		@Override
		public final void accept(Object value) {
			final String name = (String) value;
			NameSetter self = this;
			self.owner.name = name;
		}
	}
