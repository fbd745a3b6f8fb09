/*
 * Builds and runs the Swing form for a custom command. The form holds a slave ID, a function code,
 * a send count and byte data to send. When receive data is expected, it also holds a receive count
 * and the expected data. Listener objects share this view's package-visible fields and its
 * notifier. They keep each count in step with its data panel and pass every edit on to outside
 * listeners. Commands are loaded with setCommand, and results with setResult. The form is read
 * back with hasChanges and createCommand. The constructor must run on the event dispatch thread.
 */
package app.modbus;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.events.EdtGuard;
import app.registers.ConnectionException;
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.InlineEditor;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import uk.co.norrotec.util.Reading;

public class CustomCommand2 implements CustomCommandView {

	private final MainController resources;

	private final ExecutionContext settings;
	/**
	 * Shared with the listener classes, which pass every field and data event on through it.
	 */
	final ChangeNotifier notifier;

	/**
	 * Fixed at construction; when false, the receive count and expected data are neither shown nor
	 * used to build commands.
	 */
	private final boolean expectReceive;
	private final MessagePanel editor;
	private final FormPanel panel;

	final ByteDataField sendData;
	final ByteDataField receivedData;
	final ByteDataField expectedData;
	private final FormElement functionField;
	final FormElement sendCountField;
	final FormElement receiveCountField;
	private final FormElement slaveIdField;
	/**
	 * Kept so that createCommand can attach the most recent result to the new command; null until
	 * a result is set.
	 */
	private CustomCommandResult currentResult;

	public CustomCommand2(MainController resources, ExecutionContext settings,
			MessagePanel editor, InlineEditor inlineEditor,
			boolean expectReceive, boolean editable) {
		EdtGuard.checkEventDispatchThread();

		this.resources = resources;
		this.settings = settings;
		this.editor = editor;
		this.expectReceive = expectReceive;
		this.notifier = new ChangeNotifier();
		this.currentResult = null;

		panel = new FormPanel();
		// The heading spans three columns; the fields below take columns 0 to 1, and the data
		// panels take column 2.
		panel.addHeadingSpanning("Custom Command", 3);
		FormPanel fields;
		fields = new FormPanel();
		GridBagConstraints gbc;
		gbc = panel.nextConstraints();
		gbc.insets = new Insets(2, 0, 2, 5);
		gbc.gridwidth = 2;
		panel.add(fields, gbc);
		int slaveId;
		// The starting slave ID comes from the current settings; the cast assumes that setting
		// holds an Integer.
		slaveId = (Integer) settings.getSettings().getSlaveId().getValue();
		slaveIdField = new IntegerField(editor, "Slave ID", 0, 255, slaveId);
		slaveIdField.setToolTip("Slave identifier");
		slaveIdField.setMinimumWidth(4);
		slaveIdField.setMnemonic('I');
		slaveIdField.setValidator(inlineEditor);
		fields.addField(slaveIdField);
		functionField = new IntegerField(editor, "Function", 0, 255, 1);
		functionField.setToolTip("Modbus function code, in decimal");
		functionField.setMinimumWidth(4);
		functionField.setMnemonic('F');
		functionField.setValidator(inlineEditor);
		fields.addField(functionField);
		sendCountField = new IntegerField(editor, "Send count", 0, 65533, 0);
		sendCountField.setToolTip("Number of data bytes to send");
		sendCountField.setMinimumWidth(6);
		sendCountField.setMnemonic('O');
		sendCountField.setValidator(inlineEditor);
		fields.addField(sendCountField);
		// Created even when not shown, because the listeners, isValid and setEnabledState all use
		// it.
		receiveCountField = new IntegerField(editor, "Receive count", 0, 65533,
				0);
		receiveCountField.setToolTip("Expected number of data bytes");
		receiveCountField.setMinimumWidth(6);
		receiveCountField.setMnemonic('O');
		receiveCountField.setValidator(inlineEditor);
		if (expectReceive) {
			fields.addField(receiveCountField);
		}
		JPanel dataPanels;
		dataPanels = new JPanel();
		gbc.gridx = 2;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 5, 2, 5);
		panel.add(dataPanels, gbc);
		dataPanels.setLayout(new BoxLayout(dataPanels, BoxLayout.Y_AXIS));
		sendData = new ByteDataField("Send Data", 0, editable, true, false,
				editor, expectReceive ? 4 : 5);
		dataPanels.add(sendData);
		expectedData = new ByteDataField("Expected Received Data", 0, editable,
				true, true, editor, 4);
		// Without expected data, the received panel is labelled plainly and is created with a
		// different final argument.
		if (expectReceive) {
			dataPanels.add(expectedData);
			receivedData = new ByteDataField("Actual Received Data", 0,
					editable, false, true, editor, 4);
		} else {
			receivedData = new ByteDataField("Received Data", 0, editable,
					false, true, editor, 5);
		}
		dataPanels.add(receivedData);
		// The slave ID and function need no syncing, so their events are only forwarded; the count
		// and data listeners sync first and then forward.
		ChangeForwarder2 forwarder;
		forwarder = new ChangeForwarder2(this);
		slaveIdField.addChangeListener(forwarder);
		functionField.addChangeListener(forwarder);
		sendData.addChangeListener(new SendDataListener(this));
		sendCountField.addChangeListener(new SendCountListener(this));
		expectedData.addChangeListener(new ExpectedDataListener(this));
		receiveCountField.addChangeListener(new ReceiveCountListener(this));
	}

	@Override
	public final JPanel getPanel() {
		return panel;
	}

	@Override
	public final String getLabel() {
		return "Custom Command";
	}

	@Override
	public final String getKey() {
		return "cmd_custom";
	}

	@Override
	public final String getDisplayName() {
		return "Custom Command";
	}

	@Override
	public final Action getAction() {
		return resources.getAction("comdef_custom");
	}

	@Override
	public final void setEnabledState(boolean canSend, boolean canReceive) {
		slaveIdField.setEnabled2(canSend);
		sendData.setEnabled(canSend);
		functionField.setEnabled2(canSend);
		sendCountField.setEnabled2(canSend);
		// The receive count and expected data are enabled only when both sending and receiving are
		// allowed.
		receiveCountField.setEnabled2(canSend && canReceive);
		receivedData.setEnabled(canSend);
		expectedData.setEnabled(canSend && canReceive);
	}

	@Override
	public final void setEnabled(boolean canEnable) {
	}

	@Override
	public final boolean isValid() {
		// This assertion runs only when assertions are enabled; the checks stop at the first
		// invalid field, in form order.
		assert (EventQueue.isDispatchThread());

		if (!slaveIdField.isValid()) {
			return false;
		}
		if (!sendData.checkValid()) {
			return false;
		}
		if (!functionField.isValid()) {
			return false;
		}
		if (!sendCountField.isValid()) {
			return false;
		}
		if (!receiveCountField.isValid()) {
			return false;
		}
		if (!expectedData.checkValid()) {
			return false;
		}
		return true;
	}

	@Override
	public final void setSlaveId(int slaveId) {
		slaveIdField.setValue(slaveId);
	}

	@Override
	public final void setCommand(Command command) {
		// A null command resets the form to defaults: the slave ID from settings, function 1, zero
		// send bytes, no expected data and no result.
		if (command == null) {
			int slaveId;
			slaveId = (Integer) settings.getSettings().getSlaveId().getValue();
			slaveIdField.setValue(slaveId);
			functionField.setValue(1);
			sendCountField.setValue(0);
			sendData.setCount(0);
			sendData.clear();
			setExpectedResult((Result) null);
			setResult((Result) null);
			return;
		}
		CustomCommand cmd;
		cmd = (CustomCommand) command;
		slaveIdField.setValue(cmd.getSlaveId());
		functionField.setValue(cmd.getFunction());
		// The send count is set before the data, so the count matches the array about to be
		// loaded.
		sendCountField.setValue(cmd.getSendData().length);
		// A clone is loaded so that edits in the form do not change the command's own array.
		sendData.setData(cmd.getSendData().clone());
		setExpectedResult(cmd.getResponse());
		setResult(cmd.getResult());
	}

	@Override
	public final void setResult(Result result) {
		currentResult = (CustomCommandResult) result;
		if (result == null) {
			// With no result, the received panel is sized to the expected receive count, then
			// emptied.
			if (expectReceive) {
				receivedData.setCount((Integer) receiveCountField.getValue());
			}
			receivedData.clear();
			return;
		}
		Reading[] data;
		data = currentResult.getData();
		receivedData.setData(data);
		ConnectionException t;
		// When the result carries an exception, it is shown through the message panel in addition
		// to the data.
		if ((t = currentResult.getException()) != null) {
			editor.showThrowable(t);
		}
	}

	/**
	 * Sets the expected-data panel, the receive count and the received panel's compare data
	 * together, so the three stay in step. When no receive data is expected, it does nothing.
	 */
	private void setExpectedResult(Result response) {
		if (!expectReceive) {
			return;
		}
		if (response == null) {
			expectedData.clear();
			receiveCountField.setValue(0);
			expectedData.setCount(0);
			receivedData.setCompareData((Reading[]) null);
			return;
		}
		CustomCommandResult r;
		r = (CustomCommandResult) response;
		Reading[] data;
		data = r.getData();
		expectedData.setData(data);
		receiveCountField.setValue(data.length);
		receivedData.setCompareData(data);
	}

	/**
	 * Makes the last actual reply the new expectation; for example, 3 received readings set the
	 * expected data to those 3 values and the receive count to 3.
	 */
	@Override
	public final void refreshReceived() {
		if (!expectReceive) {
			return;
		}
		Reading[] values;
		values = receivedData.getData();
		expectedData.setData(values);
		receiveCountField.setValue(values.length);
		receivedData.setCompareData(values);
	}

	/**
	 * Each field is compared in turn without stopping early, and the method returns true if any
	 * one differs.
	 */
	@Override
	public final boolean hasChanges(Command user_command) {
		boolean changed;
		CustomCommand command;
		changed = false;
		command = (CustomCommand) user_command;
		if (slaveIdField.changeValue(command.getSlaveId())) {
			changed = true;
		}
		if (functionField.changeValue(command.getFunction())) {
			changed = true;
		}
		if (sendCountField.changeValue(command.getSendData().length)) {
			changed = true;
		}
		if (sendData.hasChanged(command.getSendData())) {
			changed = true;
		}
		if (expectReceive) {
			CustomCommandResult result;
			Reading[] data;
			result = command.getResponse();
			// A command without a response counts as expecting zero bytes, so an empty expected
			// panel matches it.
			data = result == null ? new Reading[0] : result.getData();
			if (receiveCountField.changeValue(data.length)) {
				changed = true;
			}
			if (expectedData.hasChanged(data)) {
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public final void addListener(ChangeEventListener listener) {
		notifier.addListener(listener);
	}

	@Override
	public final Command createCommand(String name, String description,
			ConnectionException exceptionCode) {
		CustomCommand command;
		// Only this branch passes the exception code and the expected data; without expected
		// receive data, exceptionCode is ignored.
		if (expectReceive) {
			command = new CustomCommand(name, description,
					(Integer) slaveIdField.getValue(),
					(Integer) functionField.getValue(), sendData.getData(),
					exceptionCode, expectedData.getData());
		} else {
			command = new CustomCommand(name, description,
					(Integer) slaveIdField.getValue(),
					(Integer) functionField.getValue(), sendData.getData());
		}
		// Attaches the result shown in the form, which may be null.
		command.setResult(currentResult);
		return command;
	}
}
