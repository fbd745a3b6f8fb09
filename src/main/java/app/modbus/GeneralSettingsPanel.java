package app.modbus;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.ui.ButtonPanel;
import app.ui.CheckBoxField;
import app.ui.ControlElement;
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.SwingHelper;
import uk.co.norrotec.util.ValueModel;

public final class GeneralSettingsPanel
	implements ControlElement
{
	private final MainController manager;

	/* The settings shown on the page */
	final ValueModel slaveId;
	final ValueModel requestDelay;
	final ValueModel retries;
	final ValueModel replyTimeout;
	final ValueModel maxPdu;
	final ValueModel checkCountLimits;
	final ValueModel strictChecking;
	final ValueModel allowLongMessages;
	final ValueModel tracing;
	final ValueModel rawTracing;
	final ValueModel intTracing;

	/* The mode, single value and single write settings: this product 
	   has none (SettingsModel leaves them null), so the page has no 
	   mode selector, no controls that depend on the mode and no views 
	   of these settings */
	final ValueModel modeSource;
	final ValueModel singleValue;
	final ValueModel singleWrite;
	final FormElement modeSelector;
	final JComponent masterControl1;
	final JComponent masterControl2;
	final JComponent masterControl3;
	final JComponent slaveControl;
	final FormElement singleValueView;
	final FormElement singleWriteView;

	private final JPanel panel;
	final FormElement slaveIdField;
	final FormElement requestDelayField;
	final FormElement retriesField;
	final FormElement replyTimeoutField;
	final FormElement maxPduField;
	final FormElement checkCountLimitsBox;
	final FormElement strictCheckingBox;
	final FormElement allowLongMessagesBox;
	final FormElement tracingView;
	final FormElement rawTracingView;
	final FormElement intTracingView;
	final MessagePanel statusPanel;
	private final JButton applyButton;
	private final JButton resetButton;

	/* The tracing switches act at once: each view is the source of 
	   its setting */
	final FormElement primarySource;
	final ValueModel primaryTarget;
	final FormElement secondarySource;
	final ValueModel secondaryTarget;
	final FormElement tertiarySource;
	final ValueModel tertiaryTarget;

	/* Reloads the fields from the settings */
	final SettingsResetListener refresher;

	private final ChangeNotifier listeners;

	public GeneralSettingsPanel (MainController manager, ExecutionContext ic)
	{
		JPanel centre;
		FormPanel form;
		ButtonPanel buttons;
		GeneralFieldListener changeListener;
		StateRefreshAll refreshAll;

		this.manager = manager;

		SettingsModel set = ic.getSettings ();

		listeners = new ChangeNotifier ();

		/* Get handles for the settings */
		slaveId = set.getSlaveId ();
		requestDelay = set.getRequestDelay ();
		retries = set.getRetries ();
		replyTimeout = set.getReplyTimeout ();
		maxPdu = set.getMaxPdu ();
		checkCountLimits = set.getCheckCountLimits ();
		strictChecking = set.getStrictChecking ();
		allowLongMessages = set.getAllowLongMessages ();
		tracing = set.getTracing ();
		rawTracing = set.getRawTracing ();
		intTracing = set.getIntTracing ();
		modeSource = set.mode;
		singleValue = set.getSingleValue ();
		singleWrite = set.getSingleWrite ();
		modeSelector = null;
		masterControl1 = null;
		masterControl2 = null;
		masterControl3 = null;
		slaveControl = null;
		singleValueView = null;
		singleWriteView = null;

		changeListener = new GeneralFieldListener (this);

		/* Create the message panel */
		statusPanel = new MessagePanel ("general", manager.getHelp ());
		statusPanel.addStateListener (changeListener);

		panel = new JPanel ();
		panel.setLayout (new BorderLayout ());
		panel.add (SwingHelper.createLabel ("General"), BorderLayout.NORTH);
		panel.add (statusPanel, BorderLayout.SOUTH);

		centre = new JPanel ();
		panel.add (centre, BorderLayout.CENTER);
		centre.setLayout (new BorderLayout ());

		buttons = new ButtonPanel ();
		centre.add (buttons, BorderLayout.SOUTH);

		form = new FormPanel ();
		centre.add (form, BorderLayout.CENTER);

		form.addHeading ("Requests");

		slaveIdField = new IntegerField (statusPanel, "Slave ID", 0, 255, 
			((Integer) slaveId.getValue ()).intValue ());
		slaveIdField.setToolTip ("Address of the slave to which " + 
			"requests are sent");
		slaveIdField.setMnemonic (KeyEvent.VK_S);
		slaveIdField.setMinimumWidth (10);
		form.addField (slaveIdField);

		requestDelayField = new IntegerField (statusPanel, 
			"Request delay (ms)", 0, Integer.MAX_VALUE, 
			((Integer) requestDelay.getValue ()).intValue ());
		requestDelayField.setToolTip ("Delay between requests " + 
			"(in milliseconds)");
		requestDelayField.setMnemonic (KeyEvent.VK_D);
		requestDelayField.setMinimumWidth (10);
		form.addField (requestDelayField);

		retriesField = new IntegerField (statusPanel, "Retries", 0, 100, 
			((Integer) retries.getValue ()).intValue ());
		retriesField.setToolTip ("Number of times a request is sent " + 
			"again when no valid reply arrives");
		retriesField.setMnemonic (KeyEvent.VK_E);
		retriesField.setMinimumWidth (10);
		form.addField (retriesField);

		replyTimeoutField = new IntegerField (statusPanel, 
			"Reply timeout (ms)", 0, Integer.MAX_VALUE, 
			((Integer) replyTimeout.getValue ()).intValue ());
		replyTimeoutField.setToolTip ("Time to wait for a reply " + 
			"(in milliseconds)");
		replyTimeoutField.setMnemonic (KeyEvent.VK_T);
		replyTimeoutField.setMinimumWidth (10);
		form.addField (replyTimeoutField);

		maxPduField = new IntegerField (statusPanel, "Maximum PDU size", 
			20, 65534, ((Integer) maxPdu.getValue ()).intValue ());
		maxPduField.setToolTip ("Largest protocol data unit " + 
			"(in bytes) in a request or reply");
		maxPduField.setMnemonic (KeyEvent.VK_M);
		maxPduField.setMinimumWidth (10);
		form.addField (maxPduField);

		form.addHeading ("Checking");

		checkCountLimitsBox = new CheckBoxField ("Check count limits", 
			((Boolean) checkCountLimits.getValue ()).booleanValue ());
		checkCountLimitsBox.setToolTip ("Check item counts against " + 
			"the limits of the Modbus specification");
		checkCountLimitsBox.setMnemonic (KeyEvent.VK_C);
		form.addField (checkCountLimitsBox);

		strictCheckingBox = new CheckBoxField ("Strict checking", 
			((Boolean) strictChecking.getValue ()).booleanValue ());
		strictCheckingBox.setToolTip ("Replies must have exactly " + 
			"the expected length");
		strictCheckingBox.setMnemonic (KeyEvent.VK_K);
		form.addField (strictCheckingBox);

		allowLongMessagesBox = new CheckBoxField ("Allow long messages", 
			((Boolean) allowLongMessages.getValue ()).booleanValue ());
		allowLongMessagesBox.setToolTip ("Allow messages longer than " + 
			"the Modbus limit");
		allowLongMessagesBox.setMnemonic (KeyEvent.VK_L);
		form.addField (allowLongMessagesBox);

		form.addHeading ("Tracing");

		tracingView = new CheckBoxField ("Tracing", 
			((Boolean) tracing.getValue ()).booleanValue ());
		tracingView.setToolTip ("Trace the traffic with the slave " + 
			"in the log");
		tracingView.setMnemonic (KeyEvent.VK_N);
		form.addField (tracingView);

		intTracingView = new CheckBoxField ("Trace messages", 
			((Boolean) intTracing.getValue ()).booleanValue ());
		intTracingView.setToolTip ("Enable tracing of " + 
			"Modbus messages");
		intTracingView.setMnemonic (KeyEvent.VK_G);
		form.addField (intTracingView);

		rawTracingView = new CheckBoxField ("Trace raw data", 
			((Boolean) rawTracing.getValue ()).booleanValue ());
		rawTracingView.setToolTip ("Enable raw tracing of " + 
			"sent and received data");
		rawTracingView.setMnemonic (KeyEvent.VK_W);
		form.addField (rawTracingView);

		/* The tracing switches set their settings at once */
		primarySource = tracingView;
		primaryTarget = tracing;
		secondarySource = rawTracingView;
		secondaryTarget = rawTracing;
		tertiarySource = intTracingView;
		tertiaryTarget = intTracing;
		primarySource.addChangeListener (new PrimaryValueListener (this));
		secondarySource.addChangeListener (new SecondaryValueListener (this));
		tertiarySource.addChangeListener (new TertiaryValueListener (this));

		/* Initialise the change listener for the other fields */
		slaveIdField.addChangeListener (changeListener);
		requestDelayField.addChangeListener (changeListener);
		retriesField.addChangeListener (changeListener);
		replyTimeoutField.addChangeListener (changeListener);
		maxPduField.addChangeListener (changeListener);
		checkCountLimitsBox.addChangeListener (changeListener);
		strictCheckingBox.addChangeListener (changeListener);
		allowLongMessagesBox.addChangeListener (changeListener);

		/* Add the buttons for Apply, Reset and Help */
		applyButton = buttons.addButton ("Apply", 
			null, new ActionIfEnabledListener (this));

		refresher = new SettingsResetListener (this);
		resetButton = buttons.addButton ("Reset", null, refresher);
		resetButton.setMnemonic (KeyEvent.VK_R);

		buttons.addButton (getAction ());

		/* Keep the fields in step with the settings */
		tracing.addChangeListener (new StateRefreshS (this));
		rawTracing.addChangeListener (new StateRefreshT (this));
		intTracing.addChangeListener (new StateRefreshU (this));
		refreshAll = new StateRefreshAll (this);
		slaveId.addChangeListener (refreshAll);
		requestDelay.addChangeListener (refreshAll);
		retries.addChangeListener (refreshAll);
		replyTimeout.addChangeListener (refreshAll);
		maxPdu.addChangeListener (refreshAll);
		checkCountLimits.addChangeListener (refreshAll);
		strictChecking.addChangeListener (refreshAll);
		allowLongMessages.addChangeListener (refreshAll);

		manager.addStateListener (new PanelStateListener (this));

		loadFields ();
	}

	@Override
	public final String getText ()
	{
		return ("general");
	}

	@Override
	public final String getTooltip ()
	{
		return ("General");
	}

	@Override
	public final Action getAction ()
	{
		return (manager.getAction ("general"));
	}

	@Override
	public final JButton getButton ()
	{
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

	@Override
	public final boolean isRequired ()
	{
		boolean result = false;

		if (slaveIdField.changeValue (slaveId.getValue ()))
			result = true;

		if (requestDelayField.changeValue (requestDelay.getValue ()))
			result = true;

		if (retriesField.changeValue (retries.getValue ()))
			result = true;

		if (replyTimeoutField.changeValue (replyTimeout.getValue ()))
			result = true;

		if (maxPduField.changeValue (maxPdu.getValue ()))
			result = true;

		if (checkCountLimitsBox.changeValue (checkCountLimits.getValue ()))
			result = true;

		if (strictCheckingBox.changeValue (strictChecking.getValue ()))
			result = true;

		if (allowLongMessagesBox.changeValue (
			allowLongMessages.getValue ()))
			result = true;

		return (result);
	}

	@Override
	public final boolean isReadOnly ()
	{
		return (statusPanel.isErrorShowing ());
	}

	/* True if the fields hold changes not yet applied */
	final boolean currentSource ()
	{
		return (isRequired ());
	}

	/* Enables Apply and Reset when there are changes to apply */
	final void updateSource (boolean changed)
	{
		SwingHelper.setActive (applyButton, changed);
		SwingHelper.setActive (resetButton, changed);

		fireChanged ();
	}

	/* True if every field holds a valid value; else the page shows why */
	final boolean isEnabled ()
	{
		return (slaveIdField.isValid () &&
			requestDelayField.isValid () &&
			retriesField.isValid () &&
			replyTimeoutField.isValid () &&
			maxPduField.isValid () &&
			checkCountLimitsBox.isValid () &&
			strictCheckingBox.isValid () &&
			allowLongMessagesBox.isValid ());
	}

	/* Applies the fields to the settings */
	final void performAction ()
	{
		/* Take every value first: each setting changed reloads the 
		   fields */
		Object id = slaveIdField.getValue ();
		Object delay = requestDelayField.getValue ();
		Object count = retriesField.getValue ();
		Object timeout = replyTimeoutField.getValue ();
		Object pdu = maxPduField.getValue ();
		Object limits = checkCountLimitsBox.getValue ();
		Object strict = strictCheckingBox.getValue ();
		Object longMessages = allowLongMessagesBox.getValue ();

		slaveId.setValue (id);
		requestDelay.setValue (delay);
		retries.setValue (count);
		replyTimeout.setValue (timeout);
		maxPdu.setValue (pdu);
		checkCountLimits.setValue (limits);
		strictChecking.setValue (strict);
		allowLongMessages.setValue (longMessages);

		/* Disable the apply and reset buttons */
		updateSource (false);
	}

	/* Switches tracing on or off, as the Trace button does */
	final void toggle ()
	{
		tracing.setValue (Boolean.valueOf (
			!((Boolean) tracing.getValue ()).booleanValue ()));
	}

	final void loadFields ()
	{
		statusPanel.flush ();

		/* Load the settings into the fields */
		slaveIdField.setValue (slaveId.getValue ());
		requestDelayField.setValue (requestDelay.getValue ());
		retriesField.setValue (retries.getValue ());
		replyTimeoutField.setValue (replyTimeout.getValue ());
		maxPduField.setValue (maxPdu.getValue ());
		checkCountLimitsBox.setValue (checkCountLimits.getValue ());
		strictCheckingBox.setValue (strictChecking.getValue ());
		allowLongMessagesBox.setValue (allowLongMessages.getValue ());
		tracingView.setValue (tracing.getValue ());
		rawTracingView.setValue (rawTracing.getValue ());
		intTracingView.setValue (intTracing.getValue ());

		/* Disable the apply and reset buttons */
		updateSource (false);
	}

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
