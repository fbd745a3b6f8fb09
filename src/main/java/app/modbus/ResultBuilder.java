/*
 * Parses the result element of a Read Coils command for the enclosing builder. A data child is
 * read as a bit pattern into the builder's values, and an exception child into its exception
 * field. Any other tag gets null.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.BitPatternHandler;
import app.xml.ElementHandler;

final class ResultBuilder extends BaseElementHandler {
	final ReadCoilsBuilder builder;

	ResultBuilder(ReadCoilsBuilder builder) {
		this.builder = builder;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final ElementHandler getChild(String tag) {
		if (tag.equalsIgnoreCase("data"))
			return new BitPatternHandler(new ResultDataSetter(this));
		if (tag.equalsIgnoreCase("exception"))
			return ExceptionHandlers.createHandler(new ResultExceptionSetter(this));

		return null;
	}
}
