package app.modbus;

import app.registers.ConnectionException;
import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import app.xml.SpacedValueListHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * Parses a Report Slave ID command (cmd_17), as written by
 * ReadSlaveIdCommand.writeContent.
 */
final class ReadSlaveIdBuilder extends BaseElementHandler {
	String name;
	String description;
	int slaveId;
	boolean compareValues;
	Reading[] values;
	ConnectionException exception;

	private final ValueSink sink;
	private final boolean withResult;

	ReadSlaveIdBuilder(ValueSink sink, boolean withResult) {
		this.sink = sink;
		this.withResult = withResult;
		this.name = "";
		this.description = "";
		this.slaveId = 1;
		this.compareValues = true;
		this.values = null;
		this.exception = null;
	}

	@Override
	public final ElementHandler getChild(String tag) {
		if (tag.equalsIgnoreCase("name"))
			return new EnumeratedStringHandler(v -> this.name = (String) v);
		if (tag.equalsIgnoreCase("description"))
			return new EnumeratedStringHandler(v -> this.description = (String) v);
		if (tag.equalsIgnoreCase("slaveid"))
			return new RangedIntHandler(0, 255, v -> this.slaveId = (Integer) v);
		if (tag.equalsIgnoreCase("comparevalues"))
			return new BooleanHandler(v -> this.compareValues = (Boolean) v);
		if (tag.equalsIgnoreCase("result"))
			return new ResultNode();

		return null;
	}

	@Override
	public final void setValue(String text) throws ValueException {
		if (! text.equals(""))
			throw new ValueException("Value not allowed");
		if (this.name.equals(""))
			throw new ValueException("<name> missing");

		if (this.withResult) {
			if ((this.values == null)
				 || (this.exception != null)
				 || ! this.compareValues)
				this.values = new Reading[0];
			this.sink.accept(new ReadSlaveIdCommand(this.name, this.description,
					this.slaveId, this.exception, this.values));
		}
		else
			this.sink.accept(new ReadSlaveIdCommand(this.name, this.description,
					this.slaveId));
	}

	/** Handler of the &lt;result&gt; element. */
	private final class ResultNode extends BaseElementHandler {
		@Override
		public final ElementHandler getChild(String tag) {
			if (tag.equalsIgnoreCase("data"))
				return new SpacedValueListHandler(ValueType.uint8, 16, true,
						v -> values = (Reading[]) v);
			if (tag.equalsIgnoreCase("exception"))
				return ExceptionHandlers.createHandler(
						v -> exception = (ConnectionException) v);
			return null;
		}
	}
}
