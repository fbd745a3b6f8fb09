/*
 * Stores an address value, already limited to 0 to 65535 by its handler, in the register command
 * builder.
 */
package app.modbus;

import app.xml.ValueSink;

/** Sets address. */

final class AddressSetter3
    implements ValueSink {

    private RegisterCommandBuilder owner;

    AddressSetter3 (RegisterCommandBuilder owner) {
        this.owner = owner;
    }

    public final void accept (Object value) {
        int address = (Integer) value;

        owner.address = address;
    }

}
