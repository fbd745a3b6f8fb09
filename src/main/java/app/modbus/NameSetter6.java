/*
 * Validates and stores the command name parsed from a name element; rejecting an empty string here
 * means the builder's "<name> missing" error only arises when the element is absent.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

final class NameSetter6
        implements ValueSink {
    private RawSendCommandBuilder builder;
    NameSetter6(RawSendCommandBuilder pBuilder) {
        builder = pBuilder;
    }
    @Override
    public final void accept(Object pValue)
            throws ValueException {
        String str;
        str = (String) pValue;
        if (str.equals(""))
            throw (new ValueException("Name missing"));
        builder.name = str;
    }
}
