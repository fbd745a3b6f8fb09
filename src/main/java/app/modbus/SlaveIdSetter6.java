/*
 * Stores a slave id, already limited to 0 to 255 by its handler, in the register command builder.
 */
package app.modbus;

import app.xml.ValueSink;

/** Sets slave id. */

final class SlaveIdSetter6
    implements ValueSink {

    private RegisterCommandBuilder owner;

    SlaveIdSetter6 (RegisterCommandBuilder owner) {
        this.owner = owner;
    }

    public final void accept (Object value) {
        int slaveId = (Integer) value;

        owner.slaveId = slaveId;
    }

}
