/*
 * Describes an editor panel for a custom command: loading a command or result into it, checking it
 * for changes and validity, and building a command back from it.
 */
package app.modbus;

import javax.swing.Action;
import javax.swing.JPanel;

import app.events.ChangeEventListener;
import app.registers.ConnectionException;

public interface CustomCommandView {

	public JPanel getPanel();

	String getLabel();

	Command createCommand(String user_name, String user_desc,
			ConnectionException connectionException);

	boolean hasChanges(Command user_command);

	void setCommand(Command command);

	void setResult(Result result);

	void refreshReceived();

	String getKey();

	String getDisplayName();

	Action getAction();

	boolean isValid();

	void addListener(ChangeEventListener changeEventListener);

	/**
	 * The first flag allows sending, and the second allows receiving data; receive-only controls
	 * need both.
	 */
	void setEnabledState(boolean isSelected, boolean canReceiveData);

	void setSlaveId(int slaveId);

	void setEnabled(boolean isSelected);
}
