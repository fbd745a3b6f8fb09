package app.modbus;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.events.EdtGuard;
import app.registers.TransactionConnection;
import app.registers.ConnectionException;
import app.ui.ButtonPanel;
import app.ui.ControlElement;
import app.ui.FormPanel;
import app.ui.InlineEditor;
import app.ui.MessagePanel;
import app.ui.SwingHelper;
import app.ui.TextAreaField;
import app.ui.TextFilter;
import app.ui.TextInputField;
import uk.co.norrotec.util.Reporter;

/** Panel for viewing and editing a single command. */
public class CommandPanel implements TextFilter, ControlElement
{
	/** Resources. */
	private final MainController resources;

	/** Whether in tester mode. */
	final boolean testerMode;

	/** The connection controller. */
	final Controller connectionManager;

	/** The project being edited. */
	final ExecutionContext commandSet;

	/** The reporter. */
	final Reporter reporter;

	/** Message bar in edit toolbar. */
	final MessagePanel editToolbar;

	/** Option panel in edit toolbar. */
	private final InlineEditor optionPanel;

	/** The main display panel. */
	private final JPanel mainPanel;

	/** JPanel where various command panel's are added to as cards. */
	private final JPanel cardPanel;

	/** Field for name. */
	final TextInputField nameField;

	/** Field for description. */
	final TextAreaField descriptionField;

	/** {@code <Send>} button, labelled {@code <Test>} in tester mode. */
	private final JButton sendButton;

	/** {@code <Apply>} button. */
	private final JButton applyButton;

	/** {@code <Reset>} button. */
	private final JButton resetButton;

	/** {@code <Copy>} button. */
	private final JButton copyButton;

	/** {@code <Expect actual>} button. */
	private final JButton expectActualButton;


	/** List of custom command displays. */
	private final List<CustomCommandView> commands;

	/** Expected outcome, if testing. */
	final ResponseEnum expectedOutcome;

	/** Actual outcome, if testing. */
	final ErrorPanel actualOutcome;

	/** Command repository (list). */
	final CommandList commandRepository;

	/** Command chooser. */
	private final CommandSelector commandChooser;

	/** Command views keyed by command type. */
	private final Map<String, CustomCommandView> panelsByName;

	/** Current {@code CustomCommandView} panel. */
	CustomCommandView currentPanel;

	/** Currently selected command. */
	Command selectedCommand;

	/** All {@code ChangeEventListener}'s registered for changes to command selected. */
	private final ChangeNotifier listeners;


	/**
	 * Creates the panel for view/edit of a single command.
	 *
	 * @param resources         {@code MainController} object.
	 * @param connectionManager {@code Controller} object.
	 * @param script            {@code ExecutionContext} object.
	 * @param reporter          {@code Reporter} object.
	 * @param editor            {@code CommandEditor} used by the copy action.
	 */
	public CommandPanel(
      MainController resources, Controller connectionManager,
      ExecutionContext script, Reporter reporter, CommandEditor editor)
	{
		JLabel label;

		EdtGuard.checkEventDispatchThread();
		this.resources = resources;
		this.connectionManager = connectionManager;
		this.commandSet = script;
		this.reporter = reporter;
		resources.getProduct();
		// Tester mode is always on
		testerMode = true;

		listeners = new ChangeNotifier();

		editToolbar = new MessagePanel("comedit", resources.getHelp());
		editToolbar.addStateListener(new ReloadAction(this));

		optionPanel = new InlineEditor();

		commandRepository = script.getCommandList();

		//Add all the necessary panels to the list
		commands = new ArrayList<CustomCommandView>();
		commands.add(new CustomCommand2(          resources, script, editToolbar, optionPanel, testerMode, true));
		commands.add(new RawSendPanel(            resources,         editToolbar, optionPanel, testerMode, true));
		commands.add(new ReadCoilsPanel(   resources, script, editToolbar, optionPanel, testerMode, true));
		commands.add(new ReadDiscreteInputsPanel(   resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new ReadHoldingRegistersPanel(   resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new ReadInputRegistersPanel(   resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new WriteSingleCoilPanel(   resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new WriteSingleRegisterCommand( resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new WriteMultipleCoilsPanel(   resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new DiagnosticPanel(  resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new CommEventCounterPanel(   resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new ReportSlaveIdPanel(   resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new MaskWriteRegisterPanel(   resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new WriteMultipleRegistersPanel(        resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new ReadFifoQueuePanel(   resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new ReadFileRecordPanel(   resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new WriteFileRecordPanel(   resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new ReadExceptionStatusPanel(   resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new ReadWriteMultipleRegisters(   resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new GetCommEventLogPanel(   resources, script, editToolbar, optionPanel, testerMode, true));
	    commands.add(new ReadDeviceIdentificationPanel(   resources, script, editToolbar, optionPanel, testerMode, true));

	    currentPanel = commands.get(0);
		currentPanel.setEnabledState(false, false);
		panelsByName = new HashMap<String, CustomCommandView>();
		for (CustomCommandView c : commands) {
			panelsByName.put(c.getKey(), c);
		}

		selectedCommand = null;

		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		label = SwingHelper.createLabel("View/Edit Command");
		mainPanel.add(label, BorderLayout.NORTH);
		JPanel p = new JPanel();
		mainPanel.add(p, BorderLayout.CENTER);
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

		// Command chooser, name and description
		FormPanel f = new FormPanel();
		p.add(f);
		commandChooser = new CommandSelector(commandRepository);
		f.addField(commandChooser);
		commandChooser.setToolTip("Select Modbus command to be viewed/edited");
		commandChooser.setEnabled2(false);
		commandChooser.addChangeListener(new ClearAction(this));

		nameField = new TextInputField(editToolbar, "Name");
		f.addField(nameField);
		nameField.setToolTip("Name for saved command");
		nameField.setMnemonic(KeyEvent.VK_N);
		nameField.setMinimumWidth(20);
		nameField.setValidator(optionPanel);
		nameField.setFormatter(this);

		descriptionField = new TextAreaField(editToolbar, "Description");
		descriptionField.setToolTip("Description");
		descriptionField.setMnemonic(KeyEvent.VK_T);
		descriptionField.setRows(3);
		descriptionField.setMinimumWidth(40);
		f.addField(descriptionField);

		// One card for each command type
		cardPanel = new JPanel();
		cardPanel.setLayout(new CardLayout());
		p.add(cardPanel);


		for (CustomCommandView c : commands) {
			cardPanel.add(c.getPanel(), c.getKey());
		}

		if (testerMode)
		{
			FormPanel f0 = new FormPanel();
			p.add(f0);
			GridBagConstraints c;

			// Expected column
			expectedOutcome = new ResponseEnum("Expected Outcome");
			c = f0.nextConstraints();
			f0.add(expectedOutcome.getLabel(), c);
			c.gridx    = 1;
			c.weightx  = 1.0;
			c.fill     = GridBagConstraints.HORIZONTAL;
			f0.add(expectedOutcome.getComponent(), c);

			// Actual column
			actualOutcome = new ErrorPanel("Actual Outcome", resources.getHelp());
			actualOutcome.setMinimumWidth(20);
			c = f0.nextConstraints();
			f0.add(actualOutcome.getLabel(), c);
			c.gridx   = 1;
			c.weightx = 1.0;
			c.fill    = GridBagConstraints.HORIZONTAL;
			f0.add(actualOutcome.getComponent(), c);
		}
		else
		{
			expectedOutcome = null;
			actualOutcome   = null;
		}

		ButtonPanel g = new ButtonPanel();
		p.add(g);

		p.add(optionPanel.getComponent());
		p.add(editToolbar);

		applyButton = g.addButton("Apply", null, new AddCommandAction(this));
		applyButton.setMnemonic(KeyEvent.VK_V);
		applyButton.setToolTipText("Save changes to command definition");

		copyButton = g.addButton("Copy", null, new DefineCommandAction(this, editor, resources));
		copyButton.setMnemonic(KeyEvent.VK_P);
		copyButton.setToolTipText("Create new command definition by copying this one");

		resetButton = g.addButton("Reset", null, new RefreshAction(this));
		resetButton.setMnemonic(KeyEvent.VK_R);
		resetButton.setToolTipText("Reset fields to last saved values");

		sendButton = g.addButton(
			testerMode ? "Test" : "Send",
			null, new NewCommandAction(this));
		sendButton.setMnemonic(testerMode ? KeyEvent.VK_T : KeyEvent.VK_S);
		sendButton.setToolTipText("Send command to slave");

		if (testerMode)
		{
			expectActualButton = g.addButton("Expect actual", null, new DeleteCommandAction(this));
			expectActualButton.setMnemonic(KeyEvent.VK_E);
			expectActualButton.setToolTipText("Use actual values as expected");
			SwingHelper.setActive(expectActualButton, false);
		}
		else
		{
			expectActualButton = null;
		}

		// Add help button
		g.addButton(getAction());

		commandRepository.addChangeListener(new ClearSelectionAction(this));

		resources.addStateListener(new RebuildAction(this));

		SaveCommandAction saveListener = new SaveCommandAction(this);
		descriptionField.addChangeListener(saveListener);
		for (CustomCommandView c : commands) {
			c.addListener(saveListener);
		}

		if (testerMode) {
				expectedOutcome.addChangeListener(saveListener);
				}

		script.getCommandList().addListDataListener(new EmptyListListener(this));
	}

	/**
	 * Shows the command currently selected in the chooser, if it has changed.
	 */
	final void refreshSelection()
	{
		Command command = commandChooser.getSelectedCommand();
		if (command != selectedCommand)
		{
			selectedCommand = command;
			if (command != null)
			{
				String key = command.getKey();
				currentPanel = panelsByName.get(key);

				CardLayout layout = (CardLayout)(cardPanel.getLayout());
				layout.show(cardPanel, key);
			}
			currentPanel.setCommand(command);

			nameField.applyText(command == null ? "" : command.toString());
			descriptionField.setText(command == null ? "" : command.getDescription());

			loadCommand(command);
		}
	}

	/**
	 * Updates the panel to view a specific command.
	 *
	 * @param command {@code Command} to load.
	 */
	void loadCommand(Command command)
	{
		editToolbar.flush();
		if (command != null)
		{
			Result result = command.getResult();
			currentPanel.setResult(result);
			if (testerMode)
			{
				Result expectedResult = command.getExpectedResult();
				ConnectionException e = expectedResult == null
					? null : expectedResult.getException();
				ConnectionException a = result == null
					? null : result.getException();
				expectedOutcome.setResponse(e);
				boolean differences =
					result != null && (e == null
						? a != null
						: !e.isSameError(a));
				actualOutcome.setResponseStyled(result == null
					? null :
					a == null ? ConnectionException.DEFAULT : a,
					differences);

				editToolbar.flush();
				if (result != null && expectedResult != null)
				{
					if (expectedResult.matches(result))
						editToolbar.showPlain("Test passed");
					else
						editToolbar.showError("Test failed");
				}
			}
		}
		else if (testerMode)
		{
			expectedOutcome.setResponse(null);
			actualOutcome.setResponse(null);
		}

		refreshButtons();
	}

	/**
	 * Gets the top level component.
	 *
	 * @return Top level component.
	 */
	@Override
	public final
	JComponent getComponent()
	{
		return mainPanel;
	}

	/**
	 * Gets the panel's name.
	 *
	 * @return Panel name.
	 */
	@Override
	public final
	String getText()
	{
		return "command.edit";
	}

	/**
	 * Gets the tooltip text.
	 *
	 * @return Tooltip text for panel's tab.
	 */
	@Override
	public final
	String getTooltip()
	{
		return "View/Edit Command";
	}

	/**
	 * Gets the bound button.
	 *
	 * @return The {@code <Apply>} button.
	 */
	@Override
	public final
	JButton getButton()
	{
		return applyButton;
	}

	/**
	 * Gets bound action.
	 *
	 * @return Bound {@code Action}.
	 */
	@Override
	public final
	Action getAction()
	{
		return resources.getAction("command_edit");
	}

	/**
	 * Gets the label bound to the main component.
	 *
	 * @return {@code null}.
	 */
	@Override
	public final
	String getLabelText()
	{
		return null;
	}

	/**
	 * Refreshes the selection from the command chooser.
	 */
	@Override
	public final
	void clear()
	{
		refreshSelection();
	}

	/**
	 * Reloads the state of the command, clearing any changes made
	 * to the command in the GUI and restoring the saved values.
	 *
	 * @see #clear()
	 */
	public final void reload()
	{
		if (selectedCommand == null) return;
		refreshSelection();
		currentPanel.setCommand(selectedCommand);
		nameField.applyText(selectedCommand.toString());
		descriptionField.setText(selectedCommand.getDescription());
		loadCommand(selectedCommand);
	}

	/**
	 * Tests whether fields differ from values in the current command.
	 *
	 * @return {@code true} if fields do not correspond to values in
	 *         the current command.
	 */
	@Override
	public final
	boolean isRequired()
	{
		Command command = selectedCommand;
		if (command == null)
			return false;
		boolean differences = false;
		if (nameField.validateText(command.toString()))
			differences = true;
		if (descriptionField.accepts(command.getDescription()))
			differences = true;
		if (testerMode)
		{
			if (expectedOutcome.changeValue(command.getExpectedResult() == null
				? null : command.getExpectedResult().getException()))
			{
				differences = true;
			}
		}
		if (currentPanel.hasChanges(command))
			differences = true;
		return differences;
	}

	/**
	 * Tests whether the message bar is showing an error.
	 *
	 * @return {@code true} if an error is showing.
	 */
	@Override
	public final
	boolean isReadOnly()
	{
		return editToolbar.isErrorShowing();
	}

	/**
	 * Enables or disables buttons.
	 *
	 * @param changed Whether changes are to be treated as pending.
	 * @param name    Current name field.
	 */
	void updateButtons(boolean changed, String name)
	{

		boolean active = selectedCommand != null;
		boolean required = active && (changed || isRequired());
		commandChooser.setEnabled2(active);
		nameField.setEnabled2(active);
		descriptionField.setEnabled2(active);
		boolean applyEnabled = required;
		if (applyEnabled)
		{
			if (name.equals(""))
			{
				applyEnabled = false;
			}
			else
			{
				Command existing = commandRepository.findByName(name);
				if (existing != null && existing != selectedCommand)
					applyEnabled = false;
			}
		}
		SwingHelper.setActive(applyButton, applyEnabled);
		SwingHelper.setActive(resetButton, required);
		SwingHelper.setActive(copyButton, active && !required);
		SwingHelper.setActive(sendButton, active && resources.isRunning() && resources.isTracing());
		if (testerMode)
		{
			boolean responseEnabled = actualOutcome.getResponse() != null;
			SwingHelper.setActive(expectActualButton, responseEnabled);
			currentPanel.setEnabled(responseEnabled);
			currentPanel.setEnabledState(active, expectedOutcome.getResponse() == null);
			expectedOutcome.setEnabled2(active);
			actualOutcome.setEnabled2(active);
		}
		else
		{
			currentPanel.setEnabledState(active, false);
		}

		notifyListeners();
	}

	/**
	 * Updates enabled state of buttons based on values of fields.
	 */
	final void refreshButtons()
	{
		updateButtons(false, nameField.getEditedText());
	}

	/**
	 * Notifies all registered {@code ChangeEventListener}'s.
	 */
	final void notifyListeners()
	{
		listeners.fireStateChanged(this, false);
	}

	/**
	 * Adds a {@code ChangeEventListener}.
	 *
	 * @param l {@code ChangeEventListener} to add.
	 */
	@Override
	public final
	void addListener(ChangeEventListener l)
	{
		listeners.addListener(l);
	}

	/**
	 * Sends a command over the current connection.
	 *
	 * @param command {@code Command} to send.
	 */
	void sendCommand(Command command)
	{
		TransactionConnection connection = connectionManager.getConnection();
		if (connection == null)
		{
			editToolbar.showError("I100", "Connection closed");
			return;
		}
		editToolbar.flush();
		editToolbar.showPlain("Sending command ...");
		connectionManager.submit(new TestCommandTask(this, command, connection));
	}

	/**
	 * Checks text entered into name field.
	 *
	 * @param text   Text to check. No {@code null} values.
	 * @param forced Whether the text is accepted without checking.
	 * @return {@code null} if text is invalid.
	 */
	@Override public String filter(String text, boolean forced)
	{
		String result = text;
		updateButtons(false, text);
		if (forced)
		{
			editToolbar.flush();
		}
		else
		{
			if (text.equals(""))
			{
				editToolbar.showError("Name missing");
				result = null;
			}
			else
			{
				Command existing = commandRepository.findByName(text);
				if (existing != null && existing != selectedCommand)
				{
					editToolbar.showError("Command '" + text
						+ "' is already defined");
					result = null;
				}
			}
		}
		return result;
	}
}
