/*
 * Stores the parsed description text on the command builder; unlike the name, an empty description
 * is accepted and simply matches the default.
 */
package app.modbus;

import app.xml.ValueSink;

final class DescriptionSetter7
        implements ValueSink {
    private RawSendCommandBuilder builder;
    DescriptionSetter7(RawSendCommandBuilder pBuilder) {
        builder = pBuilder;
    }
    @Override
    public final void accept(Object pVal) {
        builder.description = (String) pVal;
    }
}
