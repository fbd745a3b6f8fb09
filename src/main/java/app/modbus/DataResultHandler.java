/*
 * Maps the children of a result element to handlers that parse values in the DataCommandBuilder's
 * current type and pass them to setters holding this handler: comma-separated in radix 10,
 * space-separated in radix 10, 16 or the builder's radix, and an exception through
 * ExceptionHandlers; any other name gets null.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.CommaListHandler;
import app.xml.ElementHandler;
import app.xml.SpacedValueListHandler;

final class DataResultHandler extends BaseElementHandler {
    final DataCommandBuilder builder;

    DataResultHandler (DataCommandBuilder builder) {
	super ();
	this.builder = builder;
    }

    @Override
    public final ElementHandler getChild (String localName) {
	if (localName.equalsIgnoreCase ("preaddata")) {
	    return new CommaListHandler (builder.type, 10, 
					  new PreadDataSetter (this));
	} else if (localName.equalsIgnoreCase ("dreaddata")) {
	    return new SpacedValueListHandler (builder.type, 10, true, 
					        new DreadDataSetter (this));
	} else if (localName.equalsIgnoreCase ("xreaddata")) {
	    return new SpacedValueListHandler (builder.type, 16, true, 
					        new XreadDataSetter (this));
	} else if (localName.equalsIgnoreCase ("readdata")) {
	    // The radix is read when the readdata handler is created, so a radix element handled later
	    // has no effect on it.
	    return new SpacedValueListHandler (builder.type, builder.radix, true, 
					        new ReadDataSetter (this));
	} else if (localName.equalsIgnoreCase ("exception"))
	    return ExceptionHandlers.createHandler(new DataExceptionSetter (this));
	else
	    return null;
    }

}
