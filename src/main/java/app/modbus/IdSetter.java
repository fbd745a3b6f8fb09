/*
 * Sink that casts each parsed value to an Integer and stores it as the owning object handler's id.
 */
package app.modbus;

import app.xml.ValueSink;

final class IdSetter implements ValueSink {

		private ObjectHandler owner;

		IdSetter(ObjectHandler owner) {
			this.owner = owner;
		}

		@Override
		public final void accept(Object value) {
			final Integer id = (Integer) value;
			IdSetter self = this;
			self.owner.id = id;
		}
	}
