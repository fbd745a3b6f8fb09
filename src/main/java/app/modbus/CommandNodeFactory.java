/*
 * Handles the children of a command-list element while it is read, turning each named child
 * element into a builder for one kind of command. All builders from one factory share a single
 * submit handler, which puts each finished command into the owning list. They also share the same
 * editable flag. When the element ends, the list is told its contents changed and is asked to make
 * sure something is selected.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.ValueSink;

final class CommandNodeFactory extends BaseElementHandler {

	/**
	 * Read by the submit handler to reach the list that finished commands go into.
	 */
	final CommandList owner;
	/**
	 * Created once here and given to every builder, so each finished command takes the same path
	 * into the list.
	 */
	private final ValueSink submitHandler;
	private final boolean editable;

	private CommandNodeFactory(CommandList owner, boolean editable) {
		this.owner = owner;
		this.editable = editable;
		// The handler only stores this reference, so passing the factory before its construction
		// is finished does not reach into unset fields.
		this.submitHandler = new CommandSubmitHandler(this, owner);
	}

	// Package-visible entry point; the extra argument only distinguishes the signature.
	CommandNodeFactory(CommandList owner, boolean editable, byte unused) {
		this(owner, editable);
	}

	@Override
	public ElementHandler getChild(String element) {
		// Names match without regard to case, so "CMD_3" selects the same builder as "cmd_3". A
		// null element name throws a NullPointerException here.
		if (element.equalsIgnoreCase("cmd_custom")) {
			return CustomCommand.newBuilder(submitHandler, editable);

		} else if (element.equalsIgnoreCase("cmd_raw")) {
			return new RawSendCommandBuilder(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_1")) {
			return new ReadCoilsBuilder(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_2")) {
			return new ReadRequestBuilder(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_3")) {
			return new ReadHoldingRegistersBuilder(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_4")) {
			return new ReadInputRegistersBuilder(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_5")) {
			return new WriteSingleCoilBuilder(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_6")) {
			return new RegisterCommandBuilder(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_7")) {
			return ReadExceptionStatusCommand
					.newBuilder(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_8")) {
			return DiagnosticCommand.newHandler(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_11")) {
			return CommEventCounterCommand.createBuilder(submitHandler,
					editable);
		} else if (element.equalsIgnoreCase("cmd_12")) {
			return CommEventLogCommand.createBuilder(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_15")) {
			return new WriteMultipleCoilsBuilder(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_16")) {
			return new WriteMultipleRegistersBuilder(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_17")) {
			return ReadSlaveIdCommand.createParser(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_20")) {
			return new ReadFileRecordBuilder(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_21")) {
			return new WriteFileRecordBuilder(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_22")) {
			return new MaskWriteRegisterBuilder(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_23")) {
			return new DataCommandBuilder(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_24")) {
			return ReadFifoQueueCommand.createEditor(submitHandler, editable);
		} else if (element.equalsIgnoreCase("cmd_43")) {
			return new ReadDeviceIdCommandBuilder(submitHandler, editable);
		} else {
			// Any other element name gives no handler. What happens to that element is left to the
			// caller.
			return null;
		}
	}

	@Override
	public void finish() {
		// Runs once after all child commands have been added or replaced, so listeners see a
		// single change instead of one per command.
		owner.listDataSupport.fireContentsChanged(owner, -1, 0);
		// Called after the change notice so that the selection is checked against the updated
		// contents.
		owner.ensureSelection();
	}
}
