/*
 * Receives the parsed boolean from a comparevalues element and stores it as the command builder's
 * flag for whether received data is compared.
 */
package app.modbus;

import app.xml.ValueSink;

final class CompareValuesSetter6
        implements ValueSink {
    private RawSendCommandBuilder builder;
    CompareValuesSetter6(RawSendCommandBuilder pBuilder) {
        builder = pBuilder;
    }
    @Override
    public final void accept(Object pVal) {
        builder.compareValues = ((Boolean) pVal).booleanValue();
    }
}
