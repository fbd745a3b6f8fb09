/*
 * Collects the child elements of a raw send command during XML parsing and, when the element's own
 * text arrives, checks them and passes a RawSendCommand to the sink. getChild gives each child a
 * handler whose setter writes straight into this builder's package-private fields, so all children
 * must be handled before setValue runs. The hasResult flag picks between the command form carrying
 * an exception and expected reply and the plain send-only form.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.SpacedValueListHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * A handler for a "send raw data" command element.
 */

final class RawSendCommandBuilder
        extends BaseElementHandler {
    private final ValueSink sink;
    /**
     * When false, a result child is still parsed, but setValue ignores its exception and data.
     */
    private final boolean hasResult;

    String name;
    String description;
    Reading[] sendData;
    boolean compareValues;
    Reading[] receiveData;
    ConnectionException exception;

    RawSendCommandBuilder(ValueSink pSink, boolean pHasResult) {
        sink = pSink;
        hasResult = pHasResult;
        name = "";
        description = "";
        sendData = null;
        // Comparison is on by default, so a command without a comparevalues element keeps its
        // received data.
        compareValues = true;
        receiveData = null;
        exception = null;
    }

    /**
     * Get the handler for a child element.
     *
     * @param pName The element name.
     * @return The handler.
     */
    @Override
    public final ElementHandler getChild(String pName) {
        if (pName.equalsIgnoreCase("name")) {
            return (new EnumeratedStringHandler(new NameSetter6(this)));
        } else if (pName.equalsIgnoreCase("description")) {
            return (new EnumeratedStringHandler(new DescriptionSetter7(this)));
        } else if (pName.equalsIgnoreCase("senddata")) {
            // Send data is parsed as space-separated uint8 values.
            return (new SpacedValueListHandler(ValueType.uint8, 16, true, new SendDataSetter2(this)));
        } else if (pName.equalsIgnoreCase("comparevalues")) {
            return (new BooleanHandler(new CompareValuesSetter6(this)));
        } else if (pName.equalsIgnoreCase("result")) {
            return (new RawSendResultBuilder(this));
        } else {
            return null;
        }
    }

    /**
     * Set the element value.
     *
     * @param pValue The value.
     * @throws ValueException If the value is invalid.
     */
    @Override
    public final void setValue(String pValue)
            throws ValueException {
        // Only empty content text is allowed; the checks run in order, so the first problem found
        // is the one reported.
        if (!pValue.equals("")) {
            throw (new ValueException("Value not allowed"));
        } else if (name.equals("")) {
            throw (new ValueException("<name> missing"));
        } else if (sendData == null) {
            throw (new ValueException("<senddata> missing"));
        } else if (hasResult) {
            // Example: receiveData present, exception null and compareValues true keeps the data;
            // if any one fails, such as comparevalues false, an empty array is passed instead.
            if ((receiveData == null)
                    || (exception != null)
                    || (!compareValues)) {
                /*
                 * Use empty data, unless we have data and are told to compare it
                 */
                receiveData = new Reading[0];
            }
            sink.accept(new RawSendCommand(name, description,
                                                sendData, exception,
                                                receiveData));
        } else {
            sink.accept(new RawSendCommand(name, description,
                                                sendData));
        }
    }
}
