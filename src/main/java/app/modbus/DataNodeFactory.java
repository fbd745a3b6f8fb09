/*
 * Picks a handler for each child element of a data section by its tag, with case ignored. Each
 * handler parses the element's text using the store's data type and passes the result to a setter
 * that holds this factory. The setters write back through the shared store field. pdata and ddata
 * are read in base 10, xdata in base 16, and data in the store's own radix.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.CommaListHandler;
import app.xml.ElementHandler;
import app.xml.SpacedValueListHandler;

/**
 * Factory for creating the correct handler for reading a <data> element.
 * This depends on the data type.
 * 
 *
 */
final class DataNodeFactory extends BaseElementHandler {

    final ConfigStore store;

    /**
     * Create the factory.
     * 
     * @param store
     *            Configuration store.
     */
    DataNodeFactory(ConfigStore store) {
        this.store = store;
    }

    @Override
    public ElementHandler getChild(String tag) {
        ElementHandler h;
        if (tag.equalsIgnoreCase("pdata")) {
            h = new CommaListHandler(store.dataType, 10, new PDataSetter(this));
        }
        else if (tag.equalsIgnoreCase("ddata")) {
            h = new SpacedValueListHandler(store.dataType, 10, true, new DDataSetter(this));
        }
        else if (tag.equalsIgnoreCase("xdata")) {
            h = new SpacedValueListHandler(store.dataType, 16, true, new XDataSetter(this));
        }
        else if (tag.equalsIgnoreCase("data")) {
            h = new SpacedValueListHandler(store.dataType, store.radix, true, new DataSetter(this));
        }
        else if (tag.equalsIgnoreCase("exception")) {
            h = ExceptionHandlers.createHandler(new ExceptionSetter2(this));
        }
        else {
            // Any other tag yields null, so no handler is offered for it.
            h = null;
        }
        return h;
    }

}
