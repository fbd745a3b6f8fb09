package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.SpacedValueListHandler;
import uk.co.norrotec.util.ValueType;

/**
 * A handler for a "result" element for a send-raw-data command.
 */

final class RawSendResultBuilder
        extends BaseElementHandler {
    final RawSendCommandBuilder builder;

    RawSendResultBuilder(RawSendCommandBuilder pBuilder) {
        builder = pBuilder;
    }

    /**
     * Get the handler for a child element.
     *
     * @param pName The element name.
     * @return The handler.
     */
    @Override
    public final ElementHandler getChild(String pName) {
        if (pName.equalsIgnoreCase("receivedata")) {
            return (new SpacedValueListHandler(ValueType.uint8, 16, true, new ReceiveDataSetter(this)));
        } else if (pName.equalsIgnoreCase("exception")) {
            return (ExceptionHandlers.createHandler(new ExceptionSetter5(this)));
        } else {
            return null;
        }
    }
}
