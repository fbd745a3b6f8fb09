/*
 * Builds and runs the program's main window. start sets up reporters and queues StartupRunnable on
 * the event thread. The setup methods depend on each other's fields: createSession must run before
 * setupLogFile, createController and createGui; createController must run before createGui; and
 * createGui must run before loadConfigFiles, which needs runController and statusBar. The
 * package-private fields are state shared with the listener and action classes that take this
 * window as owner.
 */
package app.modbus;

import app.ui.BaseFrame;
import app.ui.FrameMonitor;
import app.ui.ActionEntry;
import app.ui.HelpManager;
import app.ui.MessagePanel;
import app.ui.SwingHelper;
import app.ui.TreePanelNode;
import app.ui.TreeNavigator;
import java.awt.Container;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import uk.co.norrotec.util.CompositeReporter;
import uk.co.norrotec.util.ConsoleReporter;
import uk.co.norrotec.util.FileReporter;
import uk.co.norrotec.util.ReportingExceptionHandler;
import uk.co.norrotec.util.ThrowableUtil;
import uk.co.norrotec.util.ValueModel;

public final class MainWindow implements MainController
{
    final Product product;
    /**
     * Set by RegisterResultCallback after a registration check; createGui reads it to decide
     * whether the Register menu item starts disabled.
     */
    boolean registered = false;
    /**
     * When true, MainStateListener switches to the command table and starts it the first time the
     * controller reports running.
     */
    boolean autoConnect = false;
    /**
     * Keeps that auto-connect step to one run; it is separate from state.commandTableShown, which
     * isCommandTableShown reports.
     */
    boolean commandTableShown = false;
    boolean loggingEnabled = false;
    boolean debug = false;
    BaseFrame frame;
    RunController runController;
    MessagePanel statusBar;
    TreeNavigator settingsPane;
    CommandTablePanel commandPanel;
    CommandPanel toolsPanel;
    int layoutMode;
    Action exitAction;
    Action runAction;
    JToggleButton runButton;
    Action traceAction;
    Action loadAction;
    Action saveAction;
    Action browserAction;
    JMenu viewMenu;
    Action logAction;
    ExecutionContext session;
    /**
     * The tracing setting; ToggleButtonUpdater keeps the trace toolbar button in step with it.
     */
    ValueModel stateSource;
    /**
     * The use-browser setting, handed to HelpManager in createGui.
     */
    ValueModel helpSource;
    HelpManager help;
    /**
     * Controller built in createController; its state changes drive MainStateListener, and closing
     * the window shuts it down.
     */
    Controller logWindow;
    CompositeReporter eventBus;
    CompositeReporter uiThread;
    ConsoleReporter platform;
    ConnectionPanel connectionPanel;
    FileReporter logFile;
    Thread.UncaughtExceptionHandler exceptionHandler;
    /**
     * Last state reported by the controller, replaced by MainStateListener and read by the is
     * getters.
     */
    State state;
    StateNotifier stateNotifier;
    JMenuItem registerItem;

    public MainWindow(Product _product)
    {
        layoutMode = 1;
        state = new State(false, true, true, false);
        stateNotifier = new StateNotifier();
        product = _product;
    }

    @Override
    public final void addStateListener(StateListener listener)
    {
        stateNotifier.addListener(listener);
        // Calling the listener right away lets it start in step with the current state instead of
        // waiting for the next change.
        listener.stateChanged(state);
    }

    @Override
    public final boolean isRunning()
    {
        return state.running;
    }

    @Override
    public final boolean isPaused()
    {
        return state.paused;
    }

    @Override
    public final boolean isTracing()
    {
        return state.tracing;
    }

    @Override
    public final boolean isCommandTableShown()
    {
        // Reads the flag held in state, not the commandTableShown field used by the auto-connect
        // logic.
        return state.commandTableShown;
    }

    @Override
    public final BaseFrame getFrame()
    {
        return frame;
    }

    @Override
    public final Product getProduct()
    {
        return product;
    }

    @Override
    public final HelpManager getHelp()
    {
        return help;
    }

    @Override
    public final Action getAction(String name)
    {
        // Builds a new help action for the name on each call rather than returning one of the menu
        // actions.
        return help.createHelpAction(name);
    }

    @Override
    public final MessagePanel getStatusBar()
    {
        return statusBar;
    }

    @Override
    public final void showSettingsPage(String title)
    {
        settingsPane.select(title);
    }

    // Arguments starting with "-" are options; all others are configuration files.
    final boolean loadConfigFiles(String paths[])
    {
        // Stops at the first file that cannot be resolved or loaded and returns false, and files
        // loaded before it stay loaded. An empty or option-only list returns true.
        String _arr[] = paths;
        int _len = paths.length;
        for(int _idx = 0; _idx < _len; _idx++)
        {
            String path;
            if(!(path = _arr[_idx]).startsWith("-"))
            {
                File file = new File(path);
                File cfile;
                try
                {
                    // Resolving to a canonical file can fail with IOException, which is shown in
                    // the status bar as a load error.
                    cfile = file.getCanonicalFile();
                }
                catch(IOException ioex)
                {
                    statusBar.showError((new StringBuilder()).append("Can't load configuration\n").append(ThrowableUtil.getDescription(ioex)).toString());
                    return false;
                }
                if(!runController.loadConfiguration(cfile))
                    return false;
            }
        }

        return true;
    }

    final void openLogFile()
    {
        Logger logger;
        String path = (logger = session.getLogger()).getFileName();
        try
        {
            logFile.setFile(path);
        }
        catch(FileNotFoundException ex)
        {
            // On failure the logger is reset to the reporter's current path, so the setting
            // matches the file being written, and the error is reported through uiThread.
            logger.setFileName(logFile.getPath());
            uiThread.error(null, "Can't open log file %s", ThrowableUtil.getDescription(ex));
            return;
        }
    }

    public final void start(String args[])
    {
        // Set before any window exists so that createGui's isLocationByPlatform check can leave
        // frame placement to the platform.
        System.setProperty("java.awt.Window.locationByPlatform", "true");
        eventBus = new CompositeReporter();
        // uiThread is constructed with eventBus, and createGui later adds the status bar to it as
        // a reporter.
        uiThread = new CompositeReporter(eventBus);
        platform = ConsoleReporter.getInstance();
        eventBus.addReporter(platform);
        // Uncaught exceptions are reported through eventBus; the handler is passed to the
        // Controller in createController.
        exceptionHandler = new ReportingExceptionHandler(eventBus);
        // Swing components must be built on the event dispatch thread, so startup continues there
        // in StartupRunnable.
        SwingUtilities.invokeLater(new StartupRunnable(this, args));
    }

    // With -debug, log times are shown to the millisecond and log file
    // lines show their level.
    final void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    final void setLookAndFeel(String name)
    {
        // A null name leaves the current look and feel. Each recognised name maps to a
        // look-and-feel class name, and any other name returns without a change.
        if(name != null && name != "default")
        {
            try
            {
                String className;
                if(name.equals("metal"))
                    className = UIManager.getCrossPlatformLookAndFeelClassName();
                else if(name.equals("system"))
                    className = UIManager.getSystemLookAndFeelClassName();
                else if(name.equals("gtk"))
                    className = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
                else if(name.equals("windows"))
                    className = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
                else if(name.equals("nimbus"))
                    className = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";
                else
                    return;
                UIManager.setLookAndFeel(className);
            }
            catch(Exception ex)
            {
                // Keep the current look and feel if the requested one is unavailable
            }
        }
    }

    final void createSession()
    {
        // loggingEnabled must already be set, since it is fixed into the ExecutionContext here and
        // is also passed to LogSettingsPanel in createGui.
        session = new ExecutionContext(product, loggingEnabled);
        stateSource = session.getSettings().getTracing();
        session.getSettings().getReplyTimeout();
        session.getSettings().getRetries();
        session.getSettings().getPoll();
        session.getSettings().getEcho();
        helpSource = session.getSettings().getUseBrowser();
    }

    final void setupLogFile()
    {
        Logger logger = session.getLogger();
        // The reporter takes its level and size limit from the logger as they stand when this
        // runs.
        logFile = new FileReporter(logger.getFileLevel(), logger.getMaxFileSize());
        logFile.setAppend(true);
        logFile.setAutoFlush(true);
        // Reads debug, so setDebug must be called before this to affect log file lines.
        logFile.setShowMillis(debug);
        logFile.setShowLevel(debug);
        eventBus.addReporter(logFile);
        openLogFile();
        // RefreshListener2 is added after the first open so that it watches the logger for later
        // changes.
        logger.addObserver(new RefreshListener2(this));
    }

    final void createController()
    {
        // Passes both reporters and the uncaught-exception handler; createGui needs logWindow for
        // the command panels and the state listener.
        logWindow = new Controller(this, session, true, exceptionHandler, uiThread, eventBus);
    }

    final void createGui()
    {
        frame = BaseFrame.create(null);

        // Frame icons in several sizes
        String[] suffixes = {"16.png", "32.png", "64.png", "128.png", "256.png", ".png"};
        ClassLoader loader = BaseFrame.class.getClassLoader();
        List images = new ArrayList();
        for(int i = 0; i < suffixes.length; i++)
        {
            URL resource;
            // A size whose image resource is missing is skipped, so the frame gets whichever icons
            // exist, possibly none.
            if((resource = loader.getResource("image/wingsn" + suffixes[i])) != null)
                images.add(new ImageIcon(resource).getImage());
        }
        frame.setIconImages(images);

        help = new HelpManager(frame, product.getName() + " - Help", helpSource);
        help.setBasePath("troubleshoot#");
        connectionPanel = new ConnectionPanel(this, session.getLogger().getTerminalLevel());
        connectionPanel.setActive(true);
        connectionPanel.enableMillis(debug);
        // From here on, reports on eventBus also appear in the connection panel, at the logger's
        // terminal level.
        eventBus.addReporter(connectionPanel);

        exitAction = new ExitAction(this, "Exit");
        // ShortDescription is the Action key Swing uses for tooltips, while MnemonicKey and
        // AcceleratorKey give the menu keys; the numbers are key codes and modifier masks.
        exitAction.putValue("ShortDescription", "Exit from program");
        exitAction.putValue("MnemonicKey", 88);
        exitAction.putValue("AcceleratorKey", KeyStroke.getKeyStroke(81, 2));
        runAction = new StartStopAction(this, "Run");
        runAction.putValue("ShortDescription", "Connect to slave");
        // Run and trace have toolbar buttons but no menu items, so their shortcuts are bound on
        // the root pane to work anywhere in the window.
        SwingHelper.bindKey(frame.getRootPane(), "run_action", 82, 2, runAction);
        traceAction = new ToggleAction(this, "Trace");
        traceAction.putValue("ShortDescription", "Turn tracing on or off");
        SwingHelper.bindKey(frame.getRootPane(), "trace_action", 84, 2, traceAction);
        browserAction = new CheckboxAction(this, "Use Browser");
        browserAction.putValue("ShortDescription", "Use browser for viewing help");
        loadAction = new LoadConfigAction(this, "Load Configuration...");
        loadAction.putValue("ShortDescription", "Load configuration from file");
        loadAction.putValue("MnemonicKey", 76);
        loadAction.putValue("AcceleratorKey", KeyStroke.getKeyStroke(76, 2));
        saveAction = new SaveConfigAction(this, "Save Configuration...");
        saveAction.putValue("ShortDescription", "Save configuration to file");
        saveAction.putValue("MnemonicKey", 83);
        saveAction.putValue("AcceleratorKey", KeyStroke.getKeyStroke(83, 2));
        logAction = new ShowLogAction(this, "Log");
        logAction.putValue("ShortDescription", "Display log window");

        frame.setTitle(product.getName() + " - " + product.getVersion() + " - Examplesoft");
        Container contentPane = frame.getContentPane();

        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic(70);
        fileMenu.add(loadAction);
        fileMenu.add(saveAction);
        fileMenu.add(exitAction);
        menuBar.add(fileMenu);

        JMenu menu = new JMenu("View");
        menu.setMnemonic(86);
        JMenuItem logItem = new JMenuItem(logAction);
        logItem.setMnemonic(76);
        menu.add(logItem);
        JCheckBoxMenuItem tooltipsItem = new JCheckBoxMenuItem(SwingHelper.toggleTooltipsAction);
        // This selection goes to the default model, which setModel replaces at once with
        // TooltipToggleModel, whose selection is ToolTipManager's shared enabled flag.
        tooltipsItem.setSelected(true);
        tooltipsItem.setAccelerator(KeyStroke.getKeyStroke(112, 1));
        tooltipsItem.setModel(new TooltipToggleModel(this));
        menu.add(tooltipsItem);
        menu.add(new JCheckBoxMenuItem(browserAction));
        viewMenu = menu;
        menuBar.add(viewMenu);

        JMenu helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(72);
        ManualAction manualAction = new ManualAction(this, "Manual");
        JMenuItem manualItem = new JMenuItem(manualAction);
        manualItem.setMnemonic(77);
        helpMenu.add(manualItem);
        TroubleshootingAction troubleshootingAction = new TroubleshootingAction(this, "Troubleshooting");
        JMenuItem troubleshootingItem = new JMenuItem(troubleshootingAction);
        troubleshootingItem.setMnemonic(84);
        helpMenu.add(troubleshootingItem);
        ReleaseNotesAction releaseNotesAction = new ReleaseNotesAction(this, "Release Notes");
        JMenuItem releaseNotesItem = new JMenuItem(releaseNotesAction);
        releaseNotesItem.setMnemonic(78);
        helpMenu.add(releaseNotesItem);
        RegisterAction registerAction = new RegisterAction(this, "Register...");
        registerItem = new JMenuItem(registerAction);
        // A copy that is already registered starts with the item disabled; RegisterResultCallback
        // disables it when a later check succeeds.
        if(registered)
            registerItem.setEnabled(false);
        registerItem.setMnemonic(82);
        helpMenu.add(registerItem);
        AboutAction aboutAction = new AboutAction(this, "About");
        JMenuItem aboutItem = new JMenuItem(aboutAction);
        aboutItem.setMnemonic(65);
        helpMenu.add(aboutItem);
        menuBar.add(helpMenu);

        JToolBar toolBar = new JToolBar();
        runButton = new JToggleButton(runAction);
        // Not focusable, so clicking the toolbar leaves keyboard focus in the current panel.
        runButton.setFocusable(false);
        toolBar.add(runButton);
        JToggleButton traceButton = new JToggleButton(traceAction);
        traceButton.setFocusable(false);
        // Updates the trace button whenever the tracing setting changes, including changes made
        // elsewhere than this button.
        stateSource.addChangeListener(new ToggleButtonUpdater(this, traceButton));
        toolBar.add(traceButton);
        contentPane.add(toolBar, "North");

        statusBar = new MessagePanel("main", help);
        contentPane.add(statusBar, "South");

        Action settingsHelp = help.createHelpAction("settings");
        settingsPane = new TreeNavigator(settingsHelp, false);
        settingsPane.addChangeListener(new TabChangeListener(this));
        ActionEntry settingsInfo = new ActionEntry("settings", "Settings", help.createHelpAction("settings"),
                new StringBuilder("<html><br>This is where you define settings to be used by ").append(product.getName())
                .append(".<br><br><br>").toString());
        // The first entry holds the settings pages; the second holds the command table, the
        // command editor and the command panel that is given the editor.
        TreePanelNode settings = settingsPane.addEntry(settingsInfo);
        settings.addChild(new GeneralSettingsPanel(this, session));
        settings.addChild(new SlaveInterfacePanel(this, false, session.getTargetSettings(), null));
        settings.addChild(new InterfaceSettingsPanel(this, session.getInterfaceSettings(), null, null));
        settings.addChild(new LogSettingsPanel(this, session.getLogger(), loggingEnabled, false));
        settings.addChild(new AdvancedSettingsPage(this, session, true));
        ActionEntry commandsInfo = new ActionEntry("commands", "Commands", null, "");
        TreePanelNode commands = settingsPane.addEntry(commandsInfo);
        commandPanel = new CommandTablePanel(this, logWindow, session);
        commands.addChild(commandPanel);
        CommandEditor commandSetPanel = new CommandEditor(this, logWindow, session, eventBus);
        commands.addChild(commandSetPanel);
        toolsPanel = new CommandPanel(this, logWindow, session, eventBus, commandSetPanel);
        commands.addChild(toolsPanel);
        settingsPane.select("general");
        settingsPane.expandAll();
        settingsPane.hideRoot(true);
        contentPane.add(settingsPane.getPanel(), "Center");

        // Closing is left to WindowCloseHandler, which shuts the controller down and exits.
        frame.setDefaultCloseOperation(0);
        frame.addWindowListener(new WindowCloseHandler(this));
        // Packing first gives the frame its size, and centring is done only when the platform is
        // not choosing the location.
        frame.pack();
        frame.addComponentListener(new FrameResizeListener(this));
        if(!frame.isLocationByPlatform())
            frame.setLocationRelativeTo(null);

        // statusBar is created in this method, so it joins uiThread here.
        uiThread.addReporter(statusBar);
        // Registered only after runButton, runAction, loadAction, settingsPane and commandPanel
        // exist, because MainStateListener uses all of them.
        logWindow.addStateListener(new MainStateListener(this));
        new FrameMonitor(frame);
        // Created last; loadConfigFiles uses it, so that method must not run before createGui.
        runController = new RunController(session, product, this, uiThread);
    }
}
