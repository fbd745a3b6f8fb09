/*
 * Builds the tracing page of the settings dialog: four check boxes that edit four boolean setting
 * models, plus Apply and Reset buttons. Edits stay in the boxes until Apply copies them into the
 * settings through saveFields. Reset, and construction itself, copy the settings back into the
 * boxes through loadFields. Each box change passes through TraceOptionListener, which compares the
 * boxes with the settings via isRequired and enables the buttons only when something differs.
 * Setting changes made elsewhere are pushed into the boxes by the four Sync listeners, and each
 * button update is passed on to listeners added with addListener.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.ui.ButtonPanel;
import app.ui.ControlElement;
import app.ui.CheckBoxField;
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.MessagePanel;
import app.ui.SwingHelper;
import uk.co.norrotec.util.ValueModel;

public final class AdvancedSettingsPage
	implements ControlElement
{
	/**
	 * Supplies the shared tracing action and the help given to the message panel.
	 */
	private final MainController resources;

	/**
	 * Live setting models from the execution context; each must hold a Boolean, as the constructor
	 * casts its value to one. They are package-visible so the Sync listeners can read them.
	 */
	final ValueModel traceMessagesSetting;
	final ValueModel traceRawSetting;
	final ValueModel traceReadSetting;
	final ValueModel traceWrittenSetting;

	private final JPanel panel;
	/**
	 * Package-visible so the listener classes can read and update the boxes.
	 */
	final FormElement traceMessagesBox;
	final FormElement traceRawBox;
	final FormElement traceReadBox;
	final FormElement traceWrittenBox;
	/**
	 * Message panel for this page; it is flushed before each reload and each box change, and while
	 * it shows an error the page counts as read-only.
	 */
	final MessagePanel tracingToggle;
	private final JButton applyButton;
	private final JButton resetButton;

	private final ChangeNotifier listeners;

	/**
	 * Order matters here: the boxes get their listeners before loadFields runs at the end, so the
	 * first load leaves Apply and Reset disabled and notifies page listeners once.
	 */
	public AdvancedSettingsPage (MainController resources, ExecutionContext ic, 
		boolean isSlave)
	{
		JPanel advanced;
		JLabel tracingLabel;
		FormPanel traceForm;
		ButtonPanel buttons;
		TraceOptionListener traceOptionListener;

		this.resources = resources;

		SettingsModel set = ic.getSettings ();

		listeners = new ChangeNotifier ();

		/* Get handles for the settings */
		traceMessagesSetting = set.getIntTracing ();
		traceRawSetting = set.getRawTracing ();
		traceReadSetting = set.getLogging ();
		traceWrittenSetting = set.getLogAll ();

		/* Create the message panel */
		tracingToggle = new MessagePanel ("tracing", 
			resources.getHelp ());
		tracingToggle.addStateListener (new TracingToggleListener (this));

		panel = new JPanel ();
		panel.setLayout (new BorderLayout ());

		tracingLabel = SwingHelper.createLabel ("Tracing");
		panel.add (tracingLabel, BorderLayout.NORTH);
		panel.add (tracingToggle, BorderLayout.SOUTH);

		/* Create a panel to hold the tracing settings */
		advanced = new JPanel ();
		// The centre area holds the form with the button row beneath it, between the title label
		// above and the message panel below.
		panel.add (advanced, BorderLayout.CENTER);
		advanced.setLayout (new BorderLayout ());

		/* Create the button panel */
		buttons = new ButtonPanel ();
		advanced.add (buttons, BorderLayout.SOUTH);

		/* Create the form to hold the tracing settings */
		traceForm = new FormPanel ();
		advanced.add (traceForm, BorderLayout.CENTER);

		// Initial state comes straight from the setting, so a setting holding anything but a
		// Boolean fails this cast.
		traceMessagesBox = new CheckBoxField ("Trace messages", 
			((Boolean)traceMessagesSetting.getValue ()).booleanValue ());
		traceMessagesBox.setToolTip ("Enable tracing of " + 
			"Modbus messages");
		traceMessagesBox.setMnemonic (KeyEvent.VK_M);
		traceForm.addField (traceMessagesBox);

		traceRawBox = new CheckBoxField ("Trace raw data", 
			((Boolean) traceRawSetting.getValue ()).booleanValue ());
		traceRawBox.setToolTip ("Enable raw tracing of " + 
			"sent and received data");
		traceRawBox.setMnemonic (KeyEvent.VK_D);
		traceForm.addField (traceRawBox);

		traceReadBox = new CheckBoxField ("Trace values read", 
			((Boolean) traceReadSetting.getValue ()).booleanValue ());
		traceReadBox.setToolTip ("Enable tracing of register " + 
			"values read");
		traceReadBox.setMnemonic (KeyEvent.VK_R);
		traceForm.addField (traceReadBox);

		traceWrittenBox = new CheckBoxField ("Trace values written", 
			((Boolean) traceWrittenSetting.getValue ()).booleanValue ());
		traceWrittenBox.setToolTip ("Enable tracing of register " + 
			"values written");
		traceWrittenBox.setMnemonic (KeyEvent.VK_W);
		traceForm.addField (traceWrittenBox);

		/* Initialise the change listeners for the tracing settings */
		traceOptionListener = new TraceOptionListener (this);
		// One shared listener serves all four boxes, since any change needs the same full
		// comparison against the settings.
		traceMessagesBox.addChangeListener (traceOptionListener);
		traceRawBox.addChangeListener (traceOptionListener);
		traceReadBox.addChangeListener (traceOptionListener);
		traceWrittenBox.addChangeListener (traceOptionListener);

		/* Add the button and change listener for Apply */
		applyButton = buttons.addButton ("Apply", 
			null, new ApplyActionListener (this));

		/* Add the button and change listener for Reset */
		resetButton = buttons.addButton ("Reset", 
			null, new ResetActionListener (this));
		resetButton.setMnemonic (KeyEvent.VK_R);

		// The shared tracing action from the controller is added as a third button, after Apply
		// and Reset.
		buttons.addButton (getAction ());

		/* Keep the check boxes in step with the settings */
		traceMessagesSetting.addChangeListener (
			new TraceMessagesSync (this));
		traceRawSetting.addChangeListener (
			new TraceRawSync (this));
		traceReadSetting.addChangeListener (
			new TraceReadSync (this));
		traceWrittenSetting.addChangeListener (
			new TraceWrittenSync (this));

		// Aligns the boxes with the settings and disables Apply and Reset, as nothing has been
		// edited yet.
		loadFields ();
	}

	@Override
	public final String getText ()
	{
		return ("tracing");
	}

	@Override
	public final String getTooltip ()
	{
		return ("Tracing");
	}

	@Override
	public final Action getAction ()
	{
		return (resources.getAction ("tracing"));
	}

	@Override
	public final JButton getButton ()
	{
		// The Apply button serves as this page's button for ControlElement.
		return (applyButton);
	}

	@Override
	public final String getLabelText ()
	{
		return (null);
	}

	/* Overrides app.ui.ControlElement clear */
	@Override
	public final void clear ()
	{
	}

	public final void resetFields ()
	{
		loadFields ();
	}

	@Override
	public final boolean isRequired ()
	{
		// Calls changeValue on every box against its setting and reports true if any call did; the
		// four checks are separate statements, so none is skipped after a first true result.
		boolean result = false;

		if (traceMessagesBox.changeValue (traceMessagesSetting.getValue ()))
		{
			result = true;
		}

		if (traceRawBox.changeValue (traceRawSetting.getValue ()))
		{
			result = true;
		}

		if (traceReadBox.changeValue (traceReadSetting.getValue ()))
		{
			result = true;
		}

		if (traceWrittenBox.changeValue (traceWrittenSetting.getValue ()))
		{
			result = true;
		}

		return (result);
	}

	@Override
	public final boolean isReadOnly ()
	{
		// The page is read-only while the message panel shows an error.
		return (tracingToggle.isErrorShowing ());
	}

	public final boolean allBoxesSelected ()
	{
		// Apply saves only when all four boxes report valid.
		return (traceMessagesBox.isValid () &&
			traceRawBox.isValid () &&
			traceReadBox.isValid () &&
			traceWrittenBox.isValid ());
	}

	/**
	 * Both buttons always switch together, and page listeners are told even when the state did not
	 * actually change.
	 */
	void setButtonsEnabled (boolean enabled)
	{
		SwingHelper.setActive (applyButton, enabled);
		SwingHelper.setActive (resetButton, enabled);

		fireChanged ();
	}

	private void loadFields ()
	{
		// Clears any message before the boxes are reloaded.
		tracingToggle.flush ();

		/* Load the advanced settings into the check boxes */
		traceMessagesBox.setValue (traceMessagesSetting.getValue ());
		traceRawBox.setValue (traceRawSetting.getValue ());
		traceReadBox.setValue (traceReadSetting.getValue ());
		traceWrittenBox.setValue (traceWrittenSetting.getValue ());

		/* Disable the apply and reset buttons */
		setButtonsEnabled (false);
	}

	/**
	 * Called by Apply once allBoxesSelected holds; after writing, the boxes match the settings, so
	 * both buttons are disabled.
	 */
	public final void saveFields ()
	{
		/* Save the check boxes into the settings */
		traceMessagesSetting.setValue (traceMessagesBox.getValue ());
		traceRawSetting.setValue (traceRawBox.getValue ());
		traceReadSetting.setValue (traceReadBox.getValue ());
		traceWrittenSetting.setValue (traceWrittenBox.getValue ());

		/* Disable the apply and reset buttons */
		setButtonsEnabled (false);
	}

	/**
	 * Notifies every listener added through addListener, with this page as the source.
	 */
	final void fireChanged ()
	{
		/* The state has changed so pass on this to the listeners */
		listeners.fireStateChanged (this, false);
	}

	@Override
	public final void addListener (ChangeEventListener cel)
	{
		listeners.addListener (cel);
	}

	@Override
	public final JComponent getComponent ()
	{
		return (panel);
	}
}
