package app.modbus;

import static app.modbus.RecordingReporter.PRODUCT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import stubs.slave.SlaveDevice;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueType;

/**
 * The main window, started behind the licence check with a configuration file on the command line,
 * against the slave stand-in on a free 127.0.0.1 port. The tests run in order on one window.
 * (About needs a registered licence: with none it exits, as the licence check wants.)
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainWindowTest {

    @TempDir
    static Path dir;
    static int port;
    static SlaveDevice slave;
    static File config;
    static MainWindow window;

    @BeforeAll
    static void start() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        slave = SlaveDevice.start("tcp", Integer.toString(port), 1);
        config = writeConfiguration("modtest.xml", "20 30 40", "20 31 40");
        window = BehindLicence.open(config.getPath());
    }

    @AfterAll
    static void stop() {
        window.logWindow.shutdown();
        slave.close();
    }

    /** A configuration for the stand-in with one Read Holding Registers 2..4 command per expected value list. */
    static File writeConfiguration(String name, String... expected) throws Exception {
        ExecutionContext context = new ExecutionContext(PRODUCT, false);
        context.getTargetSettings().setInterface("tcp");
        context.getTargetSettings().getSocket().setRemoteHost("127.0.0.1");
        context.getTargetSettings().getSocket().setRemotePort(port);
        context.getSettings().getIntTracing().setValue(true);
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < expected.length; i++) {
                String[] values = expected[i].split(" ");
                Pattern[] patterns = new Pattern[values.length];
                for (int j = 0; j < values.length; j++)
                    patterns[j] = new Pattern(ValueType.uint16.fromRaw(Long.parseLong(values[j])));
                context.getCommandList().add(new ReadHoldingRegistersCommand("read" + i, "", 1, 2,
                    values.length, ValueType.uint16, 10, patterns, null));
            }
        });
        File file = dir.resolve(name).toFile();
        assertTrue(new RunController(context, PRODUCT, null, new RecordingReporter()).saveConfiguration(file));
        return file;
    }

    @Test
    @Order(1)
    void loadsTheConfigurationFromTheCommandLine() {
        assertTrue(window.frame.isVisible());
        assertEquals(port, window.session.getTargetSettings().getSocket().getRemotePort());
        assertEquals(2, window.commandPanel.commands.size());
    }

    @Test
    @Order(2)
    void runConnectsAndTraceShowsTheTraffic() throws Exception {
        onEdt(() -> window.runAction.actionPerformed(null));
        waitFor(() -> window.state.running, "connected");
        assertTrue(window.runButton.isSelected());
        waitFor(() -> log().contains("Opened connection to 127.0.0.1:" + port), log());

        onEdt(() -> window.traceAction.actionPerformed(null));
        runTable(0);
        waitFor(() -> log().contains("Request: Read Holding Registers: address 2, count 3")
            && log().contains("Response: Read Holding Registers"), log());
    }

    @Test
    @Order(3)
    void theCommandTableCountsAndHighlightsFailures() throws Exception {
        runTable(-1);
        waitFor(() -> labels(window.commandPanel.messageBar).contains("1 test failed"),
            labels(window.commandPanel.messageBar));
        assertFalse(window.commandPanel.tableModel.isHighlighted(0, CommandListTableModel.OUTCOME));
        assertTrue(window.commandPanel.tableModel.isHighlighted(1, CommandListTableModel.OUTCOME));
    }

    @Test
    @Order(4)
    void aSavedConfigurationLoadsBack() throws Exception {
        File file = dir.resolve("saved.xml").toFile();
        onEdt(() -> {
            window.session.getSettings().getSlaveId().setValue(9);
            assertTrue(window.runController.saveConfiguration(file));
            window.session.getSettings().getSlaveId().setValue(3);
            assertTrue(window.runController.loadConfiguration(file));
        });
        assertEquals(9, window.session.getSettings().getSlaveId().getValue());
        assertEquals(2, window.commandPanel.commands.size());
    }

    @Test
    @Order(5)
    void helpManualOpensTheHelpWindow() throws Exception {
        onEdt(() -> new ManualAction(window, "Manual").actionPerformed(null));
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isVisible() && w != window.frame && labelsOrTitle(w).contains("ModTest - Help"))
                    return true;
            return false;
        }, "help window");
    }

    @Test
    @Order(6)
    void autoRunStaysOpenShowingTheFailures() throws Exception {
        MainWindow auto = BehindLicence.open("-auto", config.getPath());
        try {
            waitFor(() -> labels(auto.commandPanel.messageBar).contains("1 test failed"),
                labels(auto.commandPanel.messageBar));
            assertTrue(auto.frame.isVisible());
        } finally {
            auto.logWindow.shutdown();
        }
    }

    @Test
    @Order(7)
    void autoRunExitsWhenAllPassAndExitClosesTheConnection() throws Exception {
        File passing = writeConfiguration("passing.xml", "20 30 40");
        assertEquals(0, runProgram("-auto", passing.getPath()));
        assertEquals(0, runProgram(passing.getPath(), "exit"));
    }

    @Test
    @Order(8)
    void removeTakesTheSelectedCommandsClearAllOfThemAndAnAddedOneCanRun() throws Exception {
        CommandTablePanel table = window.commandPanel;
        onEdt(() -> {
            table.table.setRowSelectionInterval(1, 1);
            new RemoveAllAction(table, "Remove").actionPerformed(null);
        });
        assertEquals(1, table.commands.size());
        assertEquals("read0", table.commands.getAt(0).toString());
        onEdt(() -> new ClearAction2(table, "Clear").actionPerformed(null));
        assertEquals(0, table.commands.size());
        assertFalse(table.runToggle.isEnabled());

        // a command added while connected enables Run
        onEdt(() -> table.commands.add(new ReadHoldingRegistersCommand("added", "", 1, 2, 1, ValueType.uint16, 10)));
        assertTrue(table.runToggle.isEnabled());
    }

    /** Runs the program behind the licence check in a process of its own; returns its exit code. */
    private static int runProgram(String... args) throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        String[] command = new String[args.length + 5];
        command[0] = java;
        command[1] = "-Djava.library.path=" + System.getProperty("java.library.path");
        command[2] = "-cp";
        command[3] = System.getProperty("java.class.path");
        command[4] = BehindLicence.class.getName();
        System.arraycopy(args, 0, command, 5, args.length);
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("the program did not exit");
        }
        return process.exitValue();
    }

    /** Selects a row of the command table (-1 for none: all run) and presses Run until it is released. */
    private static void runTable(int row) throws Exception {
        CommandTablePanel table = window.commandPanel;
        onEdt(() -> {
            if (row < 0)
                table.table.clearSelection();
            else
                table.table.setRowSelectionInterval(row, row);
            table.runToggle.doClick();
        });
        waitFor(() -> !table.runToggle.isSelected(), "run finished");
    }

    private static String log() {
        return window.connectionPanel.textArea.getText();
    }

    private static String labels(Container container) {
        StringBuilder text = new StringBuilder();
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel)
                text.append(((JLabel) c).getText()).append('\n');
            if (c instanceof Container)
                text.append(labels((Container) c));
        }
        return text.toString();
    }

    private static String labelsOrTitle(Window w) {
        return (w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : "")
            + (w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : "") + labels(w);
    }

    private static void onEdt(ThrowingRunnable task) throws Exception {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                task.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
    }

    private static void waitFor(BooleanSupplier condition, String what) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            boolean[] met = new boolean[1];
            SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
            if (met[0])
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(100);
        }
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }
}
