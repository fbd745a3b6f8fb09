/*
 * Handles a result element nested in a diagnostics command element. It offers handlers for
 * drcvddata in base 10, rcvddata in the radix already parsed, and exception; each writes straight
 * into the shared DiagnosticCommandBuilder, whose setValue later reads those fields. It builds
 * nothing itself, and other tags get no handler.
 */
package app.modbus;

import uk.co.norrotec.util.ValueType;
import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.ItemHandler;
import app.xml.ValueHandler;

final class ResultBuilder2 extends BaseElementHandler
{

	final DiagnosticCommandBuilder	builder;

    //  -----------------------------------------------------------------------

	ResultBuilder2 (DiagnosticCommandBuilder builder)
	{
		this.builder = builder;
	}

    //  -----------------------------------------------------------------------

	@Override
	public final ElementHandler getChild (String tag)
	{
	        if (tag.equalsIgnoreCase ("drcvddata"))
	            return new ItemHandler (ValueType.uint16, 10, new DrcvdDataSetter (this));
	        if (tag.equalsIgnoreCase ("rcvddata"))
	            return new ValueHandler (ValueType.uint16, builder.radix, true, new RcvdDataSetter (this));
			
			if (tag.equalsIgnoreCase ("exception"))
				return ExceptionHandlers.createHandler(new ExceptionSetter3 (this));

		return null;
	}

    //  -----------------------------------------------------------------------

}
