/*
 * Builds the command definition pane. One view is created per Modbus command type, listed in a
 * type combo box and stacked as cards, and the selected view supplies the command's parameters.
 * Selecting a type goes through selectEditor, which swaps the visible card, hands the settings'
 * slave id value to the view and clears any previous result. refresh then recomputes which buttons
 * are active. Separate listener classes handle Save, Test, Reset and Expect by reading this
 * object's package-visible fields, and shared listeners route edits, controller state and slave id
 * changes back into refresh or the current view.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.events.EdtGuard;
import app.ui.ButtonPanel;
import app.ui.ComboField2;
import app.ui.ControlElement;
import app.ui.FormPanel;
import app.ui.InlineEditor;
import app.ui.MessagePanel;
import app.ui.SwingHelper;
import app.ui.TextAreaField;
import app.ui.TextInputField;
import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.ValueModel;

/**
 *	Pane for the Modbus command definition panel
 */
public class CommandEditor implements ControlElement
{
    private final MainController mainController;
    final boolean testMode;
    /**
     * Used by TestListener to obtain a transaction connection and to submit the send task.
     */
    final Controller connection;
    final ExecutionContext config;
    /**
     * Holds the model returned by the settings' getSlaveId. Its value is cast to Integer and
     * passed to the current view's setSlaveId, both on selection and on each change.
     */
    final ValueModel responseTimeout;
    final Reporter errorLog;
    final MessagePanel messageBar;
    /**
     * One attributes editor shared by every command view and used as the name field's validator.
     */
    private final InlineEditor attributesPanel;

    private final JPanel rootPanel;
    private final JPanel cardPanel;
    final TextInputField nameField;
    final TextAreaField descriptionField;
    private final JButton testButton;
    private final JButton saveButton;
    private final JButton resetButton;
    final JButton expectButton;
    /**
     * The combo's options are the views themselves, with null for separator and heading rows.
     */
    final ComboField2 typeSelector; // CustomCommandView
    /**
     * Built only when testMode is true; otherwise null, as is actualOutcome.
     */
    final ResponseEnum expectedOutcome;
    final ErrorPanel actualOutcome;
    /**
     * Maps each view's key to the view; the same key names the view's card in cardPanel.
     */
    private final Map commandsByName; // String ->CustomCommandView
    /**
     * Null only until the constructor's final selectEditor call.
     */
    CustomCommandView currentEditor;
    /**
     * The saved commands. A name may be saved only if findByName returns null for it.
     */
    final CommandList commandTable;
    final ChangeNotifier listeners;

    /**
     *	Constructs a new CommandEditor object
     */
    public CommandEditor(MainController controller,
	Controller conn, ExecutionContext context,
	Reporter log)
    {
	// Builds Swing components, so it must run on the event dispatch thread.
	EdtGuard.checkEventDispatchThread();
	mainController = controller;
	connection = conn;
	config = context;
	errorLog = log;
	controller.getProduct();
	testMode = true;
	responseTimeout = context.getSettings().getSlaveId();
	listeners = new ChangeNotifier();
	currentEditor = null;

	messageBar = new MessagePanel("comdef", controller.getHelp());
	messageBar.addStateListener(new CommandListChangeListener(this));

	attributesPanel = new InlineEditor();
	commandTable = context.getCommandList();
	// The four lists are kept parallel for the combo box. options, displays and labels gain one
	// entry per row, while editors holds only real views. Separators and the heading get a null
	// option and a null label, so the 21 views plus 2 separators and 1 heading give 24 rows, with
	// nulls at rows 1, 3 and 4.
	List editors = new ArrayList();
	List options = new ArrayList();
	List displays = new ArrayList();
	List labels = new ArrayList();
	CustomCommandView view;

	// Add the command views
	view = new CustomCommand2(controller, context,
	    messageBar, attributesPanel, testMode, false);
	// Each view shares messageBar and attributesPanel with this editor, so messages and attribute
	// edits from any view land in the same components.
	editors.add(view);
	displays.add(view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	// A separator row adds a JSeparator object to displays instead of a string, and has no view
	// behind it.
	displays.add(new JSeparator());
	options.add(null);
	labels.add(null);

	view = new RawSendPanel(controller,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	options.add(view);
	displays.add(view.getDisplayName());
	labels.add(view.getLabel());

	displays.add(new JSeparator());
	options.add(null);
	labels.add(null);

	// Heading row; the views added after it get a leading space on their display names, indenting
	// them under the heading.
	displays.add("Standard commands");
	options.add(null);
	labels.add(null);

	view = new ReadCoilsPanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new ReadDiscreteInputsPanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new ReadHoldingRegistersPanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	// Kept so the constructor can select Read Holding Registers as the initial view once the UI
	// exists.
	ReadHoldingRegistersPanel hrp = (ReadHoldingRegistersPanel)view;

	view = new ReadInputRegistersPanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new WriteSingleCoilPanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new WriteSingleRegisterCommand(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new WriteMultipleCoilsPanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new DiagnosticPanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new CommEventCounterPanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new ReportSlaveIdPanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new MaskWriteRegisterPanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new WriteMultipleRegistersPanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new ReadFifoQueuePanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new ReadFileRecordPanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new WriteFileRecordPanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new ReadExceptionStatusPanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new ReadWriteMultipleRegisters(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new GetCommEventLogPanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	view = new ReadDeviceIdentificationPanel(controller, context,
	    messageBar, attributesPanel, testMode, false);
	editors.add(view);
	displays.add(" " + view.getDisplayName());
	options.add(view);
	labels.add(view.getLabel());

	// Keyed by getKey, so if two views shared a key the later one would replace the earlier in the
	// map.
	commandsByName = new HashMap();
	for (Iterator i = editors.iterator(); i.hasNext(); )
	{
	    view = (CustomCommandView)i.next();
	    commandsByName.put(view.getKey(), view);
	}

	// Create the user interface

	rootPanel = new JPanel();
	rootPanel.setLayout(new BorderLayout());

	JLabel label = SwingHelper.createLabel("Define Command");
	rootPanel.add(label, BorderLayout.NORTH);

	JPanel dataPanel = new JPanel();
	rootPanel.add(dataPanel, BorderLayout.CENTER);
	dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.Y_AXIS));

	FormPanel typePanel = new FormPanel();
	dataPanel.add(typePanel);
	// The option and display arrays both have one entry per combo row, 24 in all, in the same
	// order.
	typeSelector = new ComboField2("Command Type",
	    (CustomCommandView [])options.toArray(
	    new CustomCommandView [options.size()]),
	    displays.toArray(new Object [displays.size()]));
	typePanel.addField(typeSelector);
	typeSelector.setMaxVisibleRows(0);
	typeSelector.setToolTip("Select Modbus command type");
	// Label array in the same row order, with null for the non-view rows.
	typeSelector.setOptions((String [])labels.toArray(
	    new String [labels.size()]));
	typeSelector.setMnemonic(KeyEvent.VK_C);
	typeSelector.addChangeListener(new CommandTypeListener(this));

	nameField = new TextInputField(messageBar, "Name");
	typePanel.addField(nameField);
	nameField.setToolTip("Name for saved command");
	nameField.setMnemonic(KeyEvent.VK_N);
	nameField.setMinimumWidth(20);
	nameField.setValidator(attributesPanel);
	nameField.setFormatter(new CommandNameValidator(this));

	descriptionField = new TextAreaField(messageBar, "Description");
	descriptionField.setToolTip("Description");
	descriptionField.setMnemonic(KeyEvent.VK_T);
	descriptionField.setRows(3);
	descriptionField.setMinimumWidth(40);
	typePanel.addField(descriptionField);

	// CardLayout stack. Each view's panel is added under its key, so layout.show with that key
	// brings the view forward.
	cardPanel = new JPanel();
	cardPanel.setLayout(new CardLayout());
	dataPanel.add(cardPanel);

	// Add the custom command views to the card panel
	for (Iterator i = editors.iterator(); i.hasNext(); )
	{
	    view = (CustomCommandView)i.next();
	    cardPanel.add(view.getPanel(), view.getKey());
	}

	// Add the outcome panel if testing
	if (testMode)
	{
	    // testMode is set true above, so this branch builds the expected and actual outcome rows.
	    FormPanel outcomePanel = new FormPanel();
	    dataPanel.add(outcomePanel);
	    expectedOutcome = new ResponseEnum("Expected Outcome");
	    // nextConstraints starts a new row with the label in column 0. Setting gridx to 1 with
	    // full weight and horizontal fill makes the component take the remaining width.
	    GridBagConstraints constraints = outcomePanel.nextConstraints();
	    outcomePanel.add(expectedOutcome.getLabel(), constraints);
	    constraints.gridx = 1;
	    constraints.weightx = 1.0;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    outcomePanel.add(expectedOutcome.getComponent(), constraints);
	    actualOutcome = new ErrorPanel("Actual Outcome",
		mainController.getHelp());
	    actualOutcome.setMinimumWidth(20);
	    constraints = outcomePanel.nextConstraints();
	    outcomePanel.add(actualOutcome.getLabel(), constraints);
	    constraints.gridx = 1;
	    constraints.weightx = 1.0;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    outcomePanel.add(actualOutcome.getComponent(), constraints);
	}
	else
	{
	    expectedOutcome = null;
	    actualOutcome = null;
	}

	// Add the button panel
	ButtonPanel buttonPanel = new ButtonPanel();
	// dataPanel stacks top to bottom: type form, view cards, outcome rows, buttons, attributes
	// editor, message bar.
	dataPanel.add(buttonPanel);

	// Add the component for editing attributes
	dataPanel.add(attributesPanel.getComponent());

	dataPanel.add(messageBar);

	saveButton = buttonPanel.addButton("Save", null,
	    new SaveCommandListener(this));
	saveButton.setMnemonic(KeyEvent.VK_V);
	saveButton.setToolTipText("Add command definition to command table");
	// Starts disabled; the refresh at the end of the constructor decides its real state from the
	// name field.
	saveButton.setEnabled(false);

	resetButton = buttonPanel.addButton("Reset", null,
	    new ResetListener(this));
	resetButton.setMnemonic(KeyEvent.VK_R);
	resetButton.setToolTipText("Reset fields to default values");

	// The label and mnemonic switch on testMode: "Test" with T, or "Send" with S.
	testButton = buttonPanel.addButton(
	    testMode ? "Test" : "Send", null, new TestListener(this));
	testButton.setMnemonic(testMode ? KeyEvent.VK_T : KeyEvent.VK_S);
	testButton.setToolTipText("Send command to slave");

	if (testMode)
	{
	    expectButton = buttonPanel.addButton(
		"Expect actual", null, new ExpectActualListener(this));

	    expectButton.setMnemonic(KeyEvent.VK_E);
	    expectButton.setToolTipText("Use actual values as expected");
	    // Stays inactive until an actual response exists; updateButtons turns it on.
	    SwingHelper.setActive(expectButton, false);
	}
	else
	    expectButton = null;

	// Runs before any view is selected, so currentEditor is still null and getAction returns the
	// controller's "command_define" action rather than a view's action.
	buttonPanel.addButton(getAction());
	mainController.addStateListener(new RefreshListener(this));
	// A single ResponseHandler receives changes from the description field, every view and the
	// expected-outcome selector.
	ResponseHandler changeListener = new ResponseHandler(this);
	descriptionField.addChangeListener(changeListener);
	for (Iterator i = editors.iterator(); i.hasNext(); )
	{
	    CustomCommandView source;

	    source = (CustomCommandView)i.next();
	    source.addListener(changeListener);
	}
	if (testMode)
	    expectedOutcome.addChangeListener(changeListener);
	responseTimeout.addChangeListener(new TimeoutChangeListener(this));

	// Start with the Read Holding Registers view selected
	selectEditor(hrp);
	// selectEditor on the previous line comes last because it uses typeSelector, cardPanel,
	// responseTimeout and actualOutcome, which must already be built.
	refresh();
    }

    /**	Selects a custom command view
    *
    *	@param editor the custom command view to select
    */
    void selectEditor(CustomCommandView editor)
    {
	// Reselecting the current view does nothing, so its result and outcome are not cleared. editor
	// must be non-null, since getKey is called on it.
	if (editor != currentEditor)
	{
	    Object value;
	    CardLayout layout;

	    // currentEditor is assigned before typeSelector.setValue, so any re-entrant selectEditor
	    // call for the same view, triggered by the combo change, stops at the guard above.
	    currentEditor = editor;
	    typeSelector.setValue(currentEditor);
	    layout = (CardLayout)cardPanel.getLayout();
	    layout.show(cardPanel, currentEditor.getKey());
	    messageBar.flush();
	    value = responseTimeout.getValue();
	    // The model's value must be a non-null Integer, or the cast and unboxing throw.
	    currentEditor.setSlaveId(((Integer)value).intValue());
	    // Clears the previous view's result and the actual response. The following refresh then
	    // finds no response, so it deactivates the Expect button and disables the view.
	    if (testMode)
	    {
		currentEditor.setResult(null);
		actualOutcome.setResponse(null);
	    }
	    refresh();
	}
    }

    /**
    *	Sets the command used to initialise the custom command view
    *
    *	@param	command the Modbus command
    */
    public final void showCommand(Command command)
    {
	// A null command keeps the current view and passes null to setCommand. Otherwise the command's
	// key must be a registered view key: an unknown key yields null, and selectEditor dereferences
	// it.
	if (command != null)
	    selectEditor((CustomCommandView)
		commandsByName.get(command.getKey()));
	currentEditor.setCommand(command);
	// Cleared here as well, because selectEditor skips clearing when the command's view is already
	// current.
	if (testMode)
	{
	    currentEditor.setResult(null);
	    actualOutcome.setResponse(null);
	}
	refresh();
    }

    @Override
    public final JComponent getComponent()
    {
	return rootPanel;
    }

    @Override
    public final String getText()
    {
	return "command.define";
    }

    @Override
    public final String getTooltip()
    {
	return "Define Command";
    }

    @Override
    public final JButton getButton()
    {
	return saveButton;
    }

    @Override
    public final Action getAction()
    {
	// Once a view is selected, the view's own action takes over from the controller's default.
	if (currentEditor != null)
	    return currentEditor.getAction();
	return mainController.getAction("command_define");
    }

    @Override
    public final String getLabelText()
    {
	return null;
    }

    @Override
    public final void clear()
    {
    }

    @Override
    public final boolean isRequired()
    {
	return false;
    }

    @Override
    public final boolean isReadOnly()
    {
	// The pane counts as read-only while the message bar is showing an error.
	return messageBar.isErrorShowing();
    }

    /**	Updates the button states
    *	@param name	name for the command
    */
    void updateButtons(String name)
    {
	// Save is active only for a non-empty name not yet in the command table. For example, typing
	// "pump1" while "pump1" is already saved leaves Save inactive. A null name would throw.
	SwingHelper.setActive(saveButton, !name.equals("") &&
	    commandTable.findByName(name) == null);
	// Sending needs the main controller both running and tracing.
	SwingHelper.setActive(testButton,
	    mainController.isRunning() && mainController.isTracing());
	if (testMode)
	{
	    // Expect and the current view's enabled state both depend on an actual response having
	    // been received.
	    boolean responseValid = actualOutcome.getResponse() != null;

	    SwingHelper.setActive(expectButton, responseValid);
	    if (currentEditor != null)
	    {
		boolean responseNeeded;

		currentEditor.setEnabled(responseValid);
		// The second flag passed to setEnabledState is true exactly when no expected outcome has
		// been chosen.
		responseNeeded = expectedOutcome.getResponse() == null;
		currentEditor.setEnabledState(true, responseNeeded);
	    }
	}
    }

    /**	Refreshes the user interface
    */
    final void refresh()
    {
	nameField.isValid();
	// Uses the edited text, not the applied text, so button states follow what is being typed.
	updateButtons(nameField.getEditedText());
    }

    /**
     *  Adds a change listener for the command editor.
     *
     *  @param   listener   the change listener
     */
    @Override
    public final void addListener(ChangeEventListener listener)
    {
	listeners.addListener(listener);
    }
}
