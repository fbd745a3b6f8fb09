package app.modbus;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.registers.TransactionConnection;
import app.ui.ButtonPanel;
import app.ui.ControlElement;
import app.ui.MessagePanel;
import app.ui.RowReorderHandler;

/**
 *	Page for the command table: runs the saved commands, one after the other,
 *	and shows the outcome of each
 */
final class CommandTablePanel implements ControlElement
{
    private final MainController mainController;
    final Controller connection;
    final ExecutionContext context;
    final CommandList commands;
    final CommandListTableModel tableModel;
    final JTable table;
    final MessagePanel messageBar;
    final JToggleButton runToggle;
    private final JButton removeButton;
    private final JButton clearButton;
    private final JProgressBar progressBar;
    private final JPanel rootPanel;
    private final ChangeNotifier listeners;

    /** true if the commands are compared with their expected results */
    final boolean testMode;

    /** true while commands are being run */
    boolean running;

    /** Number of commands whose actual result differs from the expected one */
    int failureCount;

    CommandTablePanel(MainController controller, Controller conn,
	ExecutionContext context)
    {
	mainController = controller;
	connection = conn;
	this.context = context;
	testMode = true;
	listeners = new ChangeNotifier();
	commands = context.getCommandList();

	tableModel = new CommandListTableModel(commands);
	table = new JTable(tableModel);
	table.setDefaultRenderer(Object.class, new HighlightCellRenderer(this));
	table.setSelectionMode(
	    ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	table.getSelectionModel().addListSelectionListener(
	    new RowSelectionListener(this));
	RowReorderHandler.install(table);

	messageBar = new MessagePanel("comtable", controller.getHelp());
	progressBar = new JProgressBar();

	ButtonPanel buttonPanel = new ButtonPanel();
	runToggle = new JToggleButton("Run");
	runToggle.setMnemonic(KeyEvent.VK_U);
	runToggle.setToolTipText(
	    "Run the selected commands, or all if none is selected");
	runToggle.addActionListener(new RunSelectedAction(this));
	buttonPanel.add(runToggle);
	buttonPanel.addButton(new CancelAction(this, "Cancel"));
	removeButton = buttonPanel.addButton(
	    new RemoveAllAction(this, "Remove"));
	removeButton.setToolTipText(
	    "Remove the selected commands, or all if none is selected");
	clearButton = buttonPanel.addButton(new ClearAction2(this, "Clear"));
	clearButton.setToolTipText("Remove all commands");
	buttonPanel.addButton(getAction());

	JPanel southPanel = new JPanel();
	southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.Y_AXIS));
	southPanel.add(progressBar);
	southPanel.add(buttonPanel);
	southPanel.add(messageBar);

	rootPanel = new JPanel(new BorderLayout());
	rootPanel.add(new JScrollPane(table), BorderLayout.CENTER);
	rootPanel.add(southPanel, BorderLayout.SOUTH);

	commands.addChangeListener(new TableUpdateListener(this));
	commands.addListDataListener(new ReloadListener(this));
	controller.addStateListener(new ReloadListener(this));
    }

    /**	Gets the commands to run or remove
    *	@return	the selected commands, or all commands if none is selected
    */
    final Command[] selectedCommands()
    {
	int[] rows = table.getSelectedRows();
	Command[] result;

	if (rows.length == 0)
	{
	    result = new Command[commands.size()];
	    for (int i = 0; i < result.length; i++)
		result[i] = commands.getAt(i);
	}
	else
	{
	    result = new Command[rows.length];
	    for (int i = 0; i < rows.length; i++)
		result[i] = commands.getAt(rows[i]);
	}
	return result;
    }

    /**	Runs commands in the background
    *	@param selected	the commands to run
    *	@param toggle	the button that stays selected while they run, or
    *		null to run them without one
    */
    final void runCommands(Command[] selected, JToggleButton toggle)
    {
	TransactionConnection transactions;

	if (toggle != null && !toggle.isSelected())
	    return; // Deselecting the button stops the running commands
	transactions = connection.getConnection();
	if (transactions == null)
	{
	    messageBar.showError("I100", "Connection closed");
	    if (toggle != null)
		toggle.setSelected(false);
	    return;
	}
	messageBar.flush();
	failureCount = 0;
	running = true;
	progressBar.setMaximum(selected.length);
	connection.submit(new MultiCommandTask(this, selected, toggle,
	    transactions));
	updateState();
    }

    /**	Runs all commands
    *	@param toggle	the button that stays selected while they run, or
    *		null to run them without one
    */
    final void start(JToggleButton toggle)
    {
	if (toggle != null)
	    toggle.setSelected(true);
	table.clearSelection();
	runCommands(selectedCommands(), toggle);
    }

    /**	Shows how many commands have run
    *	@param count	the number of commands run
    */
    final void setProgress(int count)
    {
	progressBar.setValue(count);
    }

    /**	Updates the buttons: stops the commands if they are no longer to run
    */
    final void updateState()
    {
	boolean any = commands.size() > 0;

	if (!running && runToggle.isSelected())
	    runToggle.setSelected(false);
	runToggle.setEnabled(runToggle.isSelected()
	    || (any && mainController.isRunning()));
	removeButton.setEnabled(any);
	clearButton.setEnabled(any);
    }

    @Override
    public final JComponent getComponent()
    {
	return rootPanel;
    }

    @Override
    public final String getText()
    {
	return "command.table";
    }

    @Override
    public final String getTooltip()
    {
	return "Command Table";
    }

    @Override
    public final JButton getButton()
    {
	return null;
    }

    @Override
    public final Action getAction()
    {
	return mainController.getAction("command_table");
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
	return false;
    }

    @Override
    public final void addListener(ChangeEventListener listener)
    {
	listeners.addListener(listener);
    }
}
