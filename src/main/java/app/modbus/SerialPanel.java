package app.modbus;

import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import app.events.ChangeEventListener;
import app.events.EdtGuard;
import app.ui.ComboField;
import app.ui.ComboField2;
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.RadioGroupField;
import app.ui.RequiredValidator;
import uk.co.norrotec.io.SerialConnection;

public final class SerialPanel
	implements ConnectionEditor
{
	private ComboField portField;
	private FormElement baudField;
	private FormElement dataBitsField;
	private FormElement stopBitsField;
	private FormElement parityField;
	private FormElement rtsField;
	private FormPanel panel;

	public SerialPanel (MainController resources, MessagePanel msgPanel)
	{
		panel = new FormPanel ();

		portField = new ComboField (msgPanel, "Port");
		portField.setFormatter (new RequiredValidator ("Port", msgPanel));
		portField.setToolTip ("<html>Name of serial port.<br>Choose it from the list or type it.</html>");
		portField.setMnemonic (KeyEvent.VK_P);
		portField.setMinimumWidth (15);
		panel.addField (portField);

		baudField = new IntegerField (msgPanel, "Baud rate", 1, 
			Integer.MAX_VALUE, 9600);
		baudField.setToolTip ("Speed of serial port in bits per second");
		baudField.setMnemonic (KeyEvent.VK_B);
		baudField.setMinimumWidth (10);
		panel.addField (baudField);

		dataBitsField = new RadioGroupField ("Data bits", 
			new Integer [] { Integer.valueOf (7), Integer.valueOf (8) }, 
			new String [] { "7", "8" }, Integer.valueOf (8), false);
		dataBitsField.setToolTip ("Number of data bits in each character");
		dataBitsField.setMnemonic (KeyEvent.VK_D);
		panel.addField (dataBitsField);

		stopBitsField = new RadioGroupField ("Stop bits", 
			new Integer [] { Integer.valueOf (1), Integer.valueOf (2) }, 
			new String [] { "1", "2" }, Integer.valueOf (1), false);
		stopBitsField.setToolTip ("Number of stop bits after each character");
		stopBitsField.setMnemonic (KeyEvent.VK_S);
		panel.addField (stopBitsField);

		parityField = new RadioGroupField ("Parity", 
			SerialSettings.PARITIES, 
			new String [] { "None", "Odd", "Even" }, "none", false);
		parityField.setToolTip ("Parity bit added to each character");
		parityField.setMnemonic (KeyEvent.VK_Y);
		panel.addField (parityField);

		rtsField = new ComboField2 ("RTS control", 
			SerialSettings.RTS_MODES, 
			new String [] { "Low", "High", "Flow control", "RS-485" });
		rtsField.setToolTip ("Use of the RTS line");
		rtsField.setMnemonic (KeyEvent.VK_C);
		panel.addField (rtsField);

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
		if (portField.isValid () &&
			baudField.isValid () &&
			dataBitsField.isValid () &&
			stopBitsField.isValid () &&
			parityField.isValid () &&
			rtsField.isValid ())
		{
			return (true);
		}

		return (false);
	}

	@Override
	public final void setValue (Object value)
	{
		SerialSettings ss;

		ss = (SerialSettings) value;

		/* Offer the ports there are now; others may still be typed */
		if (SerialConnection.isNativeAvailable ())
			portField.setItemArray (SerialConnection.getPortNames ());

		portField.setValue (ss.getPort ());
		baudField.setValue (Integer.valueOf (ss.getBaudRate ()));
		dataBitsField.setValue (Integer.valueOf (ss.getDataBits ()));
		stopBitsField.setValue (Integer.valueOf (ss.getStopBits ()));
		parityField.setValue (ss.getParity ());
		rtsField.setValue (ss.getRtsMode ());
	}

	@Override
	public final void saveValue (Object value)
	{
		SerialSettings ss;

		ss = (SerialSettings) value;
		ss.setPort (((String) portField.getValue ()).trim ());
		ss.setBaudRate (((Integer) baudField.getValue ()).intValue ());
		ss.setDataBits (((Integer) dataBitsField.getValue ()).intValue ());
		ss.setStopBits (((Integer) stopBitsField.getValue ()).intValue ());
		ss.setParity ((String) parityField.getValue ());
		ss.setRtsMode ((String) rtsField.getValue ());
		ss.fireChanged ();
	}

	@Override
	public final boolean isChanged (Object o)
	{
		boolean result = false;
		SerialSettings ss = (SerialSettings) o;

		if (portField.changeValue (ss.getPort ()))
			result = true;

		if (baudField.changeValue (Integer.valueOf (ss.getBaudRate ())))
			result = true;

		if (dataBitsField.changeValue (Integer.valueOf (ss.getDataBits ())))
			result = true;

		if (stopBitsField.changeValue (Integer.valueOf (ss.getStopBits ())))
			result = true;

		if (parityField.changeValue (ss.getParity ()))
			result = true;

		if (rtsField.changeValue (ss.getRtsMode ()))
			result = true;

		return (result);
	}

	@Override
	public final String getTitle ()
	{
		return ("Serial");
	}

	public final void updateEnabled (boolean enabled, State state)
	{
		EdtGuard.checkEventDispatchThread ();

		portField.setEnabled2 (enabled && state.paused);
		baudField.setEnabled2 (enabled && state.paused);
		dataBitsField.setEnabled2 (enabled && state.paused);
		stopBitsField.setEnabled2 (enabled && state.paused);
		parityField.setEnabled2 (enabled && state.paused);
		rtsField.setEnabled2 (enabled && state.paused);
	}

	public final void addChangeListener (ChangeEventListener cel)
	{
		portField.addChangeListener (cel);
		baudField.addChangeListener (cel);
		dataBitsField.addChangeListener (cel);
		stopBitsField.addChangeListener (cel);
		parityField.addChangeListener (cel);
		rtsField.addChangeListener (cel);
	}
}
