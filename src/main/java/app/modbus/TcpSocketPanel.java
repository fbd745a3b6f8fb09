package app.modbus;

import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import app.events.ChangeEventListener;
import app.events.EdtGuard;
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.TextInputField;

public final class TcpSocketPanel
	implements ConnectionEditor
{
	private FormElement hostField;
	private FormElement portField;
	private FormElement localHostField;
	private FormElement localPortField;
	private FormPanel panel;

	public TcpSocketPanel (MainController resources, boolean isServer, 
		MessagePanel msgPanel)
	{
		panel = new FormPanel ();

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
			panel.addField (localHostField);

			localPortField = new IntegerField (msgPanel, 
				"Port", 1, 65535, 1);
			localPortField.setToolTip ("Port number on which to listen");
			localPortField.setMnemonic (KeyEvent.VK_P);
			localPortField.setMinimumWidth (10);
			panel.addField (localPortField);
		}
		else
		{
			hostField = new TextInputField (msgPanel, "Host", false);
			hostField.setToolTip ("Host name or IP address of slave");
			hostField.setMnemonic (KeyEvent.VK_O);
			hostField.setMinimumWidth (25);
			panel.addField (hostField);

			portField = new IntegerField (msgPanel, "Port", 1, 65535, 1);
			portField.setToolTip ("Port number of slave");
			portField.setMnemonic (KeyEvent.VK_P);
			portField.setMinimumWidth (10);
			panel.addField (portField);

			localHostField = new TextInputField (msgPanel, "Local host", 
				true);
			localHostField.setToolTip ("<html>Host name or IP address of local interface to be<br>used to make connection to slave.<br>Leave empty for any interface.</html>");
			localHostField.setMnemonic (KeyEvent.VK_O);
			localHostField.setMinimumWidth (25);
			panel.addField (localHostField);

			localPortField = new IntegerField (msgPanel, 
				"Local port", 0, 65535, 0);
			localPortField.setToolTip ("<html>Local port to be used to make connection to slave.<br>Set to 0 to allow dynamic allocation of the port.</html>");
			localPortField.setMnemonic (KeyEvent.VK_P);
			localPortField.setMinimumWidth (10);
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
		SocketSettings ss;

		ss = (SocketSettings) value;

		hostField.setValue (ss.getRemoteHost ());
		portField.setValue (Integer.valueOf (ss.getRemotePort ()));
		localHostField.setValue (ss.getLocalHost ());
		localPortField.setValue (Integer.valueOf (ss.getLocalPort ()));
	}

	@Override
	public final void saveValue (Object value)
	{
		SocketSettings ss;

		ss = (SocketSettings) value;
		ss.setRemoteHost (((String) hostField.getValue ()).trim ());
		ss.setRemotePort (((Integer) portField.getValue ()).intValue ());
		ss.setLocalHost (((String) localHostField.getValue ()).trim ());
		ss.setLocalPort (((Integer) localPortField.getValue ()).intValue ());
		ss.apply ();
	}

	@Override
	public final boolean isChanged (Object o)
	{
		boolean result = false;
		SocketSettings ss = (SocketSettings) o;

		if (hostField.changeValue (ss.getRemoteHost ()))
			result = true;

		if (portField.changeValue (
			Integer.valueOf (ss.getRemotePort ())))
			result = true;

		if (localHostField.changeValue (ss.getLocalHost ()))
			result = true;

		if (localPortField.changeValue (
			Integer.valueOf (ss.getLocalPort ())))
			result = true;

		return (result);
	}

	@Override
	public final String getTitle ()
	{
		return ("TCP Socket");
	}

	public final void updateEnabled (boolean enabled, State state)
	{
		EdtGuard.checkEventDispatchThread ();

		portField.setEnabled2 (enabled && state.paused);
		hostField.setEnabled2 (enabled && state.paused);
		localPortField.setEnabled2 (enabled && state.paused);
		localHostField.setEnabled2 (enabled && state.paused);
	}

	public final void addChangeListener (ChangeEventListener cel)
	{
		hostField.addChangeListener (cel);
		portField.addChangeListener (cel);
		localHostField.addChangeListener (cel);
		localPortField.addChangeListener (cel);
	}
}
