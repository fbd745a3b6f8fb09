/*
 * Copies the text of a description element into the register command builder, overwriting its
 * empty default.
 */
package app.modbus;

import app.xml.ValueSink;

/** Sets description. */

final class DescriptionSetter6
    implements ValueSink {

    private RegisterCommandBuilder owner;

    DescriptionSetter6 (RegisterCommandBuilder owner) {
        this.owner = owner;
    }

    public final void accept (Object value) {
        String description = (String) value;

        owner.description = description;
    }

}
