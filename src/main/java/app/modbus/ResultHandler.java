/*
 * Handles the result child of a read request: a data element is parsed as a bit pattern and an
 * exception element as a connection exception, both written back to the ReadRequestBuilder through
 * this handler's builder field; other names get null.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.BitPatternHandler;
import app.xml.ElementHandler;

final class ResultHandler extends BaseElementHandler {
    final ReadRequestBuilder builder;

    ResultHandler (ReadRequestBuilder builder) {
	super ();
	this.builder = builder;
    }

    @Override
    public final ElementHandler getChild (String localName) {
	if (localName.equalsIgnoreCase ("data")) {
	    return new BitPatternHandler (
		new ReadRequestDataSetter (this));
	}
	else if (localName.equalsIgnoreCase ("exception"))
	    return ExceptionHandlers.createHandler(
		new ReadRequestExceptionSetter (this));
	else
	    return null;
    }

}
