package app.modbus;

import static app.modbus.RecordingReporter.PRODUCT;
import static app.modbus.SettingsPagesTest.click;
import static app.modbus.SettingsPagesTest.edit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JLabel;
import javax.swing.JTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.slave.SlaveDevice;
import uk.co.norrotec.util.CompositeReporter;

/** The Define and View/Edit command pages of the main window, against the slave stand-in. */
class CommandPagesTest {

    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
    private SlaveDevice slave;
    private MainWindow window;

    private static <T> T onEdt(Callable<T> task) throws Exception {
        Object[] out = new Object[2];
        EventQueue.invokeAndWait(() -> {
            try {
                out[0] = task.call();
            } catch (Throwable e) {
                out[1] = e;
            }
        });
        if (out[1] instanceof Exception) throw (Exception) out[1];
        if (out[1] != null) throw (Error) out[1];
        return (T) out[0];
    }

    /** The main window as the licence check's callback builds it, running against the stand-in. */
    @BeforeEach
    void startBehindTheLicenceCheck() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        slave = SlaveDevice.start("tcp", Integer.toString(port), 1);
        window = new MainWindow(PRODUCT);
        window.eventBus = new CompositeReporter();
        window.uiThread = new CompositeReporter(window.eventBus);
        window.exceptionHandler = (t, e) -> uncaught.add(e);
        onEdt(() -> {
            window.createSession();
            window.createController();
            window.createGui();
            window.frame.setVisible(true);
            window.session.getTargetSettings().setInterface("tcp");
            window.session.getTargetSettings().getSocket().setRemoteHost("127.0.0.1");
            window.session.getTargetSettings().getSocket().setRemotePort(port);
            return null;
        });
        window.logWindow.start();
        waitFor(() -> window.isRunning() ? "" : null);
    }

    @AfterEach
    void tearDown() {
        window.logWindow.shutdown();
        window.frame.dispose();
        slave.close();
        assertTrue(uncaught.isEmpty(), uncaught.toString());
    }

    /** Polls the event thread until the check gives a value (the texts shown, say). */
    private static String waitFor(Callable<String> check) throws Exception {
        for (int i = 0; i < 200; i++) {
            String s = onEdt(check);
            if (s != null) return s;
            Thread.sleep(50);
        }
        return fail("timed out");
    }

    private Container page(String key) throws Exception {
        return onEdt(() -> {
            window.showSettingsPage(key);
            return window.frame.getContentPane();
        });
    }

    /** The showing values table. */
    private static JTable table(Container parent) {
        for (Component c : parent.getComponents()) {
            if (c instanceof JTable && c.isShowing()) return (JTable) c;
            if (c instanceof Container && table((Container) c) != null) return table((Container) c);
        }
        return null;
    }

    private static String column(Container page, String name) {
        JTable t = table(page);
        int col = t.getColumnModel().getColumnIndex(name);
        StringBuilder s = new StringBuilder();
        for (int row = 0; row < t.getRowCount(); row++) s.append(t.getValueAt(row, col)).append(' ');
        return s.toString().trim();
    }

    /** Types an expected value into the showing values table. */
    private static Object expect(Container page, int row, String value) {
        JTable t = table(page);
        t.setValueAt(value, row, t.getColumnModel().getColumnIndex("Expected"));
        return null;
    }

    /** The texts of the showing labels: the page's, its message bar's and the status bar's. */
    private static String texts(Container parent) {
        StringBuilder all = new StringBuilder();
        for (Component c : parent.getComponents()) {
            if (c instanceof JLabel && c.isShowing()) all.append(((JLabel) c).getText()).append('\n');
            else if (c instanceof Container) all.append(texts((Container) c));
        }
        return all.toString();
    }

    /** Clicks Test and waits for its verdict on the page. */
    private static String test(Container page) throws Exception {
        String sending = onEdt(() -> { click(page, "Test"); return texts(page); });
        assertTrue(sending.contains("Sending command") && !sending.contains("Test "), sending);
        return waitFor(() -> {
            String all = texts(page);
            return all.contains("Test passed") || all.contains("Test failed") ? all : null;
        });
    }

    @Test
    void definedCommandIsTestedSavedEditedAppliedAndCopiedBack() throws Exception {
        Container define = page("command.define");
        onEdt(() -> {
            edit(define, "Address", "2");
            edit(define, "Count", "3");
            edit(define, "Name", "rhr");
            expect(define, 0, "20");
            expect(define, 1, "30");
            return expect(define, 2, "41");
        });
        assertTrue(test(define).contains("Test failed"));
        assertEquals("20 30 40", onEdt(() -> column(define, "Actual")));
        onEdt(() -> expect(define, 2, "40"));
        assertTrue(test(define).contains("Test passed"));
        onEdt(() -> { click(define, "Save"); return null; });
        CommandList list = window.session.getCommandList();
        assertEquals(1, list.size());
        assertEquals("rhr", list.getAt(0).toString());

        Container edit = page("command.edit");
        onEdt(() -> expect(edit, 2, "41"));
        assertTrue(test(edit).contains("Test failed"));
        onEdt(() -> { click(edit, "Expect actual"); return null; });
        assertEquals("20 30 40", onEdt(() -> column(edit, "Expected")));
        assertTrue(test(edit).contains("Test passed"));
        onEdt(() -> { click(edit, "Apply"); return null; });
        assertTrue(onEdt(() -> list.getAt(0).getExpectedResult().matches(list.getAt(0).getResult())));

        onEdt(() -> { click(edit, "Copy"); return null; });
        assertEquals("command.define", onEdt(() -> window.settingsPane.getSelectedKey()));
        assertEquals("20 30 40", onEdt(() -> column(define, "Expected")));
    }

    @Test
    void commandWithAnInvalidFieldIsNotSavedAndThePageSaysWhy() throws Exception {
        Container define = page("command.define");
        String shown = onEdt(() -> {
            edit(define, "Name", "bad");
            edit(define, "Address", "70000");
            click(define, "Save");
            return texts(define);
        });
        assertEquals(0, window.session.getCommandList().size());
        assertNull(window.session.getCommandList().findByName("bad"));
        assertTrue(shown.contains("Address: Must be a decimal integer in the range 0 to 65535"), shown);
    }
}
