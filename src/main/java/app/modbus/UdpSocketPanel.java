/*
 * Edits a ConnectionSettings through four form fields: remote host, remote port, local host and
 * local port. setValue loads the settings into the fields, isChanged compares the fields with
 * them, isValid checks the fields, and saveValue writes them back and fires one settings change.
 * The server flag decides which fields are shown and what port ranges they accept. Edits in each
 * shown field reach listeners added with addChangeListener through one shared
 * UdpSocketChangeListener. updateEnabled allows editing only while the state is paused.
 */
package app.modbus;

import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.events.EdtGuard;
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.TextInputField;

public final class UdpSocketPanel
	implements ConnectionEditor
{
	private FormElement hostField;
	private FormElement portField;
	private FormElement localHostField;
	private FormElement localPortField;
	private FormPanel panel;

	/**
	 * Package-visible so UdpSocketChangeListener can notify through it.
	 */
	final ChangeNotifier listeners;

	public UdpSocketPanel (MainController resources, boolean isServer, 
		MessagePanel msgPanel)
	{
		ChangeEventListener hostListener;

		listeners = new ChangeNotifier ();

		panel = new FormPanel ();

		hostListener = new UdpSocketChangeListener (this);

		// A server shows only its local host and port. The remote fields are still built, with the
		// remote port ranging from 0 to 65535 and defaulting to 0, so the other methods can treat
		// all four fields alike.
		if (isServer)
		{
			hostField = new TextInputField (msgPanel, "Remote host", 
				false);
			portField = new IntegerField (msgPanel, "Remote port", 
				0, 65535, 0);

			localHostField = new TextInputField (msgPanel, 
				"Host", true);
			localHostField.setToolTip ("<html>Host name or IP address on which to accept messages.<br>Leave empty for any address.</html>");
			localHostField.setMnemonic (KeyEvent.VK_O);
			localHostField.setMinimumWidth (25);
			localHostField.addChangeListener (hostListener);
			panel.addField (localHostField);

			// A listening port must be between 1 and 65535.
			localPortField = new IntegerField (msgPanel, 
				"Port", 1, 65535, 1);
			localPortField.setToolTip ("Port number on which to listen");
			localPortField.setMnemonic (KeyEvent.VK_P);
			localPortField.setMinimumWidth (10);
			localPortField.addChangeListener (hostListener);
			panel.addField (localPortField);
		}
		else
		{
			hostField = new TextInputField (msgPanel, "Host", false);
			hostField.setToolTip ("Host name or IP address of slave");
			hostField.setMnemonic (KeyEvent.VK_O);
			hostField.setMinimumWidth (25);
			hostField.addChangeListener (hostListener);
			panel.addField (hostField);

			// The slave's port must be between 1 and 65535, while the local port below also
			// accepts 0.
			portField = new IntegerField (msgPanel, "Port", 1, 65535, 1);
			portField.setToolTip ("Port number of slave");
			portField.setMnemonic (KeyEvent.VK_P);
			portField.setMinimumWidth (10);
			portField.addChangeListener (hostListener);
			panel.addField (portField);

			localHostField = new TextInputField (msgPanel, "Local host", 
				true);
			localHostField.setToolTip ("<html>Host name or IP address of local interface to be<br>used to make connection to slave.<br>Leave empty for any interface.</html>");
			localHostField.setMnemonic (KeyEvent.VK_O);
			localHostField.setMinimumWidth (25);
			localHostField.addChangeListener (hostListener);
			panel.addField (localHostField);

			localPortField = new IntegerField (msgPanel, 
				"Local port", 0, 65535, 0);
			localPortField.setToolTip ("<html>Local port to be used to make connection to slave.<br>Set to 0 to allow dynamic allocation of the port.</html>");
			localPortField.setMnemonic (KeyEvent.VK_P);
			localPortField.setMinimumWidth (10);
			localPortField.addChangeListener (hostListener);
			panel.addField (localPortField);
		}

		panel.addGlue ();

		panel.setBorder (BorderFactory.createEmptyBorder (5, 20, 0, 20));
	}

	public final JPanel getPanel ()
	{
		return (panel);
	}

	@Override
	public final boolean isValid ()
	{
		// All four fields must be valid, including a server's hidden remote fields.
		if (hostField.isValid () &&
			portField.isValid () &&
			localHostField.isValid () &&
			localPortField.isValid ())
		{
			return (true);
		}

		return (false);
	}

	@Override
	public final void setValue (Object value)
	{
		ConnectionSettings cs;

		// The value must be a ConnectionSettings; ports are boxed to Integer for the fields.
		cs = (ConnectionSettings) value;

		hostField.setValue (cs.getRemoteHost ());
		portField.setValue (Integer.valueOf (cs.getRemotePort ()));
		localHostField.setValue (cs.getLocalHost ());
		localPortField.setValue (Integer.valueOf (cs.getLocalPort ()));
	}

	@Override
	public final void saveValue (Object value)
	{
		ConnectionSettings cs;

		cs = (ConnectionSettings) value;
		// Hosts are trimmed, so " plc " is stored as "plc"; the change fires once, after all four
		// setters have run.
		cs.setRemoteHost (((String) hostField.getValue ()).trim ());
		cs.setRemotePort (((Integer) portField.getValue ()).intValue ());
		cs.setLocalHost (((String) localHostField.getValue ()).trim ());
		cs.setLocalPort (((Integer) localPortField.getValue ()).intValue ());
		cs.fireChanged ();
	}

	@Override
	public final boolean isChanged (Object o)
	{
		boolean result = false;
		ConnectionSettings cs = (ConnectionSettings) o;

		// Every field's changeValue is called, with none skipped once one reports a change, and
		// true is returned if any did.
		if (hostField.changeValue (cs.getRemoteHost ()))
			result = true;

		if (portField.changeValue (
			Integer.valueOf (cs.getRemotePort ())))
			result = true;

		if (localHostField.changeValue (cs.getLocalHost ()))
			result = true;

		if (localPortField.changeValue (
			Integer.valueOf (cs.getLocalPort ())))
			result = true;

		return (result);
	}

	@Override
	public final String getTitle ()
	{
		return ("UDP Socket");
	}

	public final void updateEnabled (boolean enabled, State state)
	{
		EdtGuard.checkEventDispatchThread ();

		// Fields are editable only when enabled is true and the state is paused, so a call with
		// enabled true while the state is not paused disables all four.
		portField.setEnabled2 (enabled && state.paused);
		hostField.setEnabled2 (enabled && state.paused);
		localPortField.setEnabled2 (enabled && state.paused);
		localHostField.setEnabled2 (enabled && state.paused);
	}

	public final void addChangeListener (ChangeEventListener cel)
	{
		listeners.addListener (cel);
	}
}
