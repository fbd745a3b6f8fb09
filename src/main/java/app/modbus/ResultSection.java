/*
 * Handles the result element of a read-device-id command. It gives each of its objects, exception
 * and conformity children a handler whose setter holds this section, so each value can reach the
 * builder field.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.RangedIntHandler;

/**
 * Handler for result section (read device id 43/14).
 * 
 */
final class ResultSection extends BaseElementHandler {

    final ReadDeviceIdCommandBuilder builder;

    /**
     * Create a handler.
     * 
     * @param builder
     *            The owner.
     */
    ResultSection(ReadDeviceIdCommandBuilder builder) {
        this.builder = builder;
    }

    @Override
    public ElementHandler getChild(String tag) {
        ElementHandler h;
        if (tag.equalsIgnoreCase("objects")) {
            h = ObjectXml.newHandler(new ObjectsSetter(this));
        }
        else if (tag.equalsIgnoreCase("exception")) {
            h = ExceptionHandlers.createHandler(new ResultExceptionSetter4(this));
        }
        else if (tag.equalsIgnoreCase("conformity")) {
            // Conformity is limited to 0–255, like the builder's other one-byte settings.
            h = new RangedIntHandler(0, 255, new ConformitySetter(this));
        }
        else {
            h = null;
        }
        return h;
    }
}
