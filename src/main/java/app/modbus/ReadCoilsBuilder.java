/*
 * Collects the child elements of a Read Coils command during XML parsing and turns them into a
 * ReadCoilsCommand. getChild gives each known child tag a handler whose setter writes straight
 * into this builder's package-private fields. A result child goes through ResultBuilder, which
 * fills values and exception. setValue then validates the collected state and hands the finished
 * command to the sink. It must run after the children, because it checks the name they set and
 * reads the count and data they supplied.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

final class ReadCoilsBuilder extends BaseElementHandler {
	String name;
	String description;
	int slaveId;
	int address;
	int count;
	boolean compareValues;
	Reading[] values;
	ConnectionException exception;

	private final ValueSink sink;
	private final boolean withResult;

	/**
	 * These defaults apply when a child tag is absent: slave 1, address 0, count 1, compare values
	 * on, and no result data or exception.
	 */
	ReadCoilsBuilder(ValueSink sink, boolean withResult) {
		this.sink = sink;
		this.withResult = withResult;
		this.name = "";
		this.description = "";
		this.slaveId = 1;
		this.address = 0;
		this.count = 1;
		this.compareValues = true;
		this.values = null;
		this.exception = null;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final ElementHandler getChild(String tag) {
		if (tag.equalsIgnoreCase("name"))
			return new EnumeratedStringHandler(new NameSetter2(this));
		if (tag.equalsIgnoreCase("description"))
			return new EnumeratedStringHandler(new DescriptionSetter2(this));
		// Slave ids are limited to 0–255; address and count are each limited to 0–65535.
		if (tag.equalsIgnoreCase("slaveid"))
			return new RangedIntHandler(0, 255, new SlaveIdSetter2(this));
		if (tag.equalsIgnoreCase("address"))
			return new RangedIntHandler(0, 65535, new AddressSetter(this));
		if (tag.equalsIgnoreCase("count"))
			return new RangedIntHandler(0, 65535, new CountSetter2(this));
		if (tag.equalsIgnoreCase("comparevalues"))
			return new BooleanHandler(new CompareValuesSetter2(this));
		if (tag.equalsIgnoreCase("result"))
			return new ResultBuilder(this);

		// Any other tag gets null, so only these seven tags have handlers here.
		return null;
	}

	@Override
	public final void setValue(String text) throws ValueException {
		// The command element must carry no text of its own; even whitespace fails the exact
		// empty-string test.
		if (! text.equals("")) {
			throw new ValueException("Value not allowed");
		}

		if (this.name.equals("")) {
			throw new ValueException("<name> missing");
		}

		// Parsed data is kept as the expected values only when data was given, no exception was
		// recorded and comparison is on. In every other case a fresh array of count int1 readings
		// is used instead.
		if (this.withResult) {
			if ((this.values == null)
				 || (this.exception != null)
				 || ! this.compareValues) {
				this.values = ValueType.int1.createArray(this.count);
			}
			else if (this.values.length != this.count) {
				throw new ValueException("Number of data values does match count");
			}

			ReadCoilsCommand command =
								new ReadCoilsCommand(this.name,
													 this.description,
													 this.slaveId,
													 this.address,
													 this.count,
													 this.exception,
													 this.values);
			this.sink.accept(command);
		}
		else {
			// Without a result, any parsed data or exception is ignored, and the command carries
			// no expected response.
			ReadCoilsCommand command =
								new ReadCoilsCommand(this.name,
													 this.description,
													 this.slaveId,
													 this.address,
													 this.count);
			this.sink.accept(command);
		}
	}
}
