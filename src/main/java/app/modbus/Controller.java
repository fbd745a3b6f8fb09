package app.modbus;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import app.registers.AsciiFramer;
import app.registers.Protocol;
import app.registers.RtuFramer;
import app.registers.RtuProtocol;
import app.registers.TransactionConnection;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.util.NamedThreadPool;
import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.ThrowableUtil;

/**
 * Runs the session with the slave: opens and closes the connection the
 * target settings describe, runs the background tasks that use it and
 * publishes the state of the connection.
 */
public final class Controller
{
    /** The thread that opens and closes the connection and runs the tasks. */
    final ExecutorService executor;

    /** The live connections the setting changes are applied to, or null. */
    LinkControl primary;
    LinkControl secondary;
    LinkControl tertiary;

    private final ExecutionContext context;
    private final boolean tester;
    private final Reporter ui;
    private final Reporter events;
    private final StateNotifier stateNotifier;
    private volatile State state;
    private volatile Connection link;
    private volatile TransactionConnection connection;

    /**
     * @param main the main window
     * @param context the settings and commands
     * @param tester true for strict transaction control: a broadcast waits
     *        for a response like any other request
     * @param handler the handler of uncaught exceptions on the controller's thread
     * @param ui the reporter for the user: the status bar
     * @param events the reporter for the connection's messages and traces
     */
    public Controller(MainController main, ExecutionContext context, boolean tester,
        Thread.UncaughtExceptionHandler handler, Reporter ui, Reporter events)
    {
        this.context = context;
        this.tester = tester;
        this.ui = ui;
        this.events = events;
        stateNotifier = new StateNotifier();
        state = new State(false, true, true, false);
        executor = NamedThreadPool.newSingleThreadPool("Controller", handler);

        SettingsModel settings = context.getSettings();
        settings.getTracing().addChangeListener(new BoolEventDispatcher(this, settings.getTracing()));
        settings.getReplyTimeout().addChangeListener(new IntEventDispatcher(this, settings.getReplyTimeout()));
        settings.getRetries().addChangeListener(new IntValueListener(this, settings.getRetries()));
        if(settings.getPoll() != null)
            settings.getPoll().addChangeListener(new BoolEventListener(this, settings.getPoll()));
        if(settings.getEcho() != null)
            settings.getEcho().addChangeListener(new BoolValueListener(this, settings.getEcho()));
    }

    public final void addStateListener(StateListener listener)
    {
        stateNotifier.addListener(listener);
        listener.stateChanged(state);
    }

    /** @return the live connection, or null if not running */
    public final TransactionConnection getConnection()
    {
        return connection;
    }

    /** Opens the connection to the slave. */
    public final void start()
    {
        publish(new State(false, false, true, false));
        executor.execute(new ConnectTask(this));
    }

    /** Closes the connection to the slave. */
    public final void stop()
    {
        publish(new State(false, false, true, false));
        executor.execute(new CloseTask(this));
    }

    /** Closes the connection and ends the controller's thread. */
    public final void shutdown()
    {
        stop();
        executor.shutdown();
    }

    /**
     * Drops the link after an I/O error; the next request opens it again.
     */
    public final void disconnect()
    {
        Connection l = link;
        if(l != null && l.isOpen())
            l.close2();
    }

    /** Runs a task on the controller's thread. */
    public final void submit(BackgroundTask task)
    {
        executor.execute(new Host(task));
    }

    /** Applies the log settings again. */
    final void applyLogSettings()
    {
        context.getLogger().notifyChanged();
    }

    /** Applies the settings to the live connection. */
    final void loadSettings()
    {
        if(primary == null)
            return;
        SettingsModel settings = context.getSettings();
        primary.applyIntEvent(((Integer) settings.getReplyTimeout().getValue()).intValue());
        primary.applyIntValue(((Integer) settings.getRetries().getValue()).intValue());
        connection.setIdleTimeout(context.getTargetSettings().getIdleTimeout());
    }

    private void publish(State newState)
    {
        state = newState;
        stateNotifier.fireStateChanged(newState);
    }

    final void connect()
    {
        if(connection != null)
            return;
        ConnectionConfig target = context.getTargetSettings();
        SettingsModel settings = context.getSettings();
        Connection conn = null;
        try
        {
            String type = target.getInterface();
            if(type.equals("udp"))
                conn = target.getUdp().createConnection(events);
            else if(type.equals("serial"))
                conn = target.getSerial().createConnection(events);
            else
                conn = target.getSocket().createConnection(events);

            Protocol protocol;
            String packet = target.getPacket();
            if(packet.equals("rtu"))
                protocol = new RtuProtocol();
            else if(packet.equals("ascii"))
                protocol = new AsciiFramer();
            else
                protocol = new RtuFramer();
            protocol.setMaxPduSize(((Integer) settings.getMaxPdu().getValue()).intValue());
            protocol.setLenient(((Boolean) settings.getAllowLongMessages().getValue()).booleanValue());
            protocol.setInterByteTimeout(target.getEomTimeout());

            conn.open2();
            link = conn;
            connection = new TransactionConnection(conn, protocol, tester, settings.createTrace(events), events);
            primary = new LinkControl(connection);
            loadSettings();
        }
        catch(IOException ex)
        {
            if(conn != null && conn.isOpen())
                conn.close2();
            ui.error(ThrowableUtil.getHelpId(ex), "%s", ThrowableUtil.getDescription(ex));
            publish(new State(false, true, true, false));
            return;
        }
        publish(new State(true, false, true, false));
    }

    final void close()
    {
        TransactionConnection conn = connection;
        if(conn != null)
        {
            primary = null;
            connection = null;
            link = null;
            conn.close();
            context.getSettings().detachTrace(conn.getContext());
        }
        publish(new State(false, true, true, false));
    }
}
