/*
 * Handles the result child of a read-file-record element: pdata is read as a comma-separated list
 * and data as a space-separated list, both in radix 10 with the builder's current type, while
 * exception gets a connection exception handler; other names get null.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.CommaListHandler;
import app.xml.ElementHandler;
import app.xml.SpacedValueListHandler;

final class FileRecordResultHandler extends BaseElementHandler {
    final ReadFileRecordBuilder builder;

    FileRecordResultHandler (ReadFileRecordBuilder builder) {
	super ();
	this.builder = builder;
    }

    @Override
    public final ElementHandler getChild (String localName) {
	if (localName.equalsIgnoreCase ("pdata")) {
	    return new CommaListHandler (builder.type, 10, 
					  new PdataSetter (this));
	} else if (localName.equalsIgnoreCase ("data")) {
	    return new SpacedValueListHandler (builder.type, 10, true, 
					        new RecordValuesSetter (this));
	} else if (localName.equalsIgnoreCase ("exception"))
	    return ExceptionHandlers.createHandler (
			new FileRecordExceptionSetter (this));
	else
	    return null;
    }

}
