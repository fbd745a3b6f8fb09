package app.modbus;

import static app.modbus.RecordingReporter.PRODUCT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import app.ui.BaseFrame;
import app.ui.ControlElement;
import app.ui.HelpManager;
import app.ui.MessagePanel;
import uk.co.norrotec.util.LogLevel;
import uk.co.norrotec.util.ValueHolder;

/** The settings pages and the log window, built with the models the program hands them. */
class SettingsPagesTest {

    /** The main window's services the pages use; the main window itself starts behind the licence check. */
    static final class Shell implements MainController {
        HelpManager help;
        final State state = new State(false, true, true, false);
        public void addStateListener(StateListener l) { l.stateChanged(state); }
        public boolean isRunning() { return state.running; }
        public boolean isPaused() { return state.paused; }
        public boolean isTracing() { return state.tracing; }
        public boolean isCommandTableShown() { return state.commandTableShown; }
        public BaseFrame getFrame() { return null; }
        public Product getProduct() { return PRODUCT; }
        public HelpManager getHelp() {
            if (help == null)
                help = new HelpManager(null, "Help", new ValueHolder(Boolean.FALSE));
            return help;
        }
        public Action getAction(String page) { return getHelp().createHelpAction(page); }
        public MessagePanel getStatusBar() { return null; }
        public void showSettingsPage(String key) { }
    }

    static final class Page {
        final String name;
        final Function<ExecutionContext, ControlElement> create;
        Page(String name, Function<ExecutionContext, ControlElement> create) { this.name = name; this.create = create; }
        @Override public String toString() { return name; }
    }

    static final Shell SHELL = new Shell();
    static final Page GENERAL = new Page("General", c -> new GeneralSettingsPanel(SHELL, c));
    static final Page SLAVE = new Page("Interface to Slave", c -> new SlaveInterfacePanel(SHELL, false, c.getTargetSettings(), null));
    static final Page SERIAL = new Page("Interface to Slave, serial", c -> {
        ControlElement page = SLAVE.create.apply(c);
        click(page.getComponent(), "Serial");
        return page;
    });
    static final Page INTERFACE = new Page("Interface", c -> new InterfaceSettingsPanel(SHELL, c.getInterfaceSettings(), null, null));
    static final Page LOGGING = new Page("Logging", c -> new LogSettingsPanel(SHELL, c.getLogger(), false, false));
    static final Page TRACING = new Page("Tracing", c -> new AdvancedSettingsPage(SHELL, c, true));

    static Stream<Arguments> edits() {
        return Stream.of(
            Arguments.of(GENERAL, "Slave ID", "17", "30", (Function<ExecutionContext, Object>) c -> c.getSettings().getSlaveId().getValue(), 17),
            Arguments.of(SLAVE, "Host", "plc-7", "plc-8", (Function<ExecutionContext, Object>) c -> c.getTargetSettings().getSocket().getRemoteHost(), "plc-7"),
            Arguments.of(SERIAL, "Baud rate", "19200", "4800", (Function<ExecutionContext, Object>) c -> c.getTargetSettings().getInterface() + " " + c.getTargetSettings().getSerial().getBaudRate(), "serial 19200"),
            Arguments.of(INTERFACE, "Port", "1502", "1503", (Function<ExecutionContext, Object>) c -> c.getInterfaceSettings().getLocalPort(), 1502),
            Arguments.of(LOGGING, "Syslog Level", "Error", "Debug", (Function<ExecutionContext, Object>) c -> c.getLogger().getSyslogLevel(), LogLevel.ERROR),
            Arguments.of(TRACING, "Trace values read", "true", "false", (Function<ExecutionContext, Object>) c -> c.getSettings().getLogging().getValue(), true));
    }

    /** Apply writes a changed field into the page's model; Reset brings back the applied value. */
    @ParameterizedTest(name = "{0}: {1}")
    @MethodSource("edits")
    void pageAppliesAChangeAndResetRestoresIt(Page page, String field, String value, String other,
            Function<ExecutionContext, Object> model, Object expected) throws Exception {
        EventQueue.invokeAndWait(() -> {
            ExecutionContext context = new ExecutionContext(PRODUCT, false);
            ControlElement element = page.create.apply(context);
            JComponent form = element.getComponent();
            edit(form, field, value);
            click(form, "Apply");
            assertEquals(expected, model.apply(context));
            assertFalse(element.isRequired());

            edit(form, field, other);
            assertTrue(element.isRequired());
            click(form, "Reset");
            assertEquals(value, shown(form, field));
            assertEquals(expected, model.apply(context));
        });
    }

    static Stream<Arguments> refusals() {
        return Stream.of(
            Arguments.of(GENERAL, "Slave ID", "17", "Retries", "1000", "Retries: Must be a decimal integer in the range 0 to 100"),
            Arguments.of(SLAVE, "Port", "1502", "Host", "", "Host: Value missing"));
    }

    /** A value out of range or missing is refused with the page's message, and nothing on the page is applied. */
    @ParameterizedTest(name = "{0}: {3} \"{4}\"")
    @MethodSource("refusals")
    void pageRefusesABadValueWithItsMessage(Page page, String good, String goodValue, String bad, String badValue,
            String message) throws Exception {
        EventQueue.invokeAndWait(() -> {
            ExecutionContext context = new ExecutionContext(PRODUCT, false);
            ControlElement element = page.create.apply(context);
            JComponent form = element.getComponent();
            edit(form, good, goodValue);
            field(form, bad).setText(badValue);
            click(form, "Apply");
            assertTrue(element.isReadOnly(), "error shown");
            assertTrue(texts(form).contains(message), texts(form));
            ExecutionContext fresh = new ExecutionContext(PRODUCT, false);
            assertEquals(fresh.getSettings().getSlaveId().getValue(), context.getSettings().getSlaveId().getValue());
            assertEquals(fresh.getSettings().getRetries().getValue(), context.getSettings().getRetries().getValue());
            assertEquals(fresh.getTargetSettings().getSocket().getRemotePort(), context.getTargetSettings().getSocket().getRemotePort());
            assertEquals(fresh.getTargetSettings().getSocket().getRemoteHost(), context.getTargetSettings().getSocket().getRemoteHost());
        });
    }

    /** The log window shows a reported line at the terminal level, not one above it; Clear empties it. */
    @Test
    void logWindowShowsReportedLinesAndClearEmptiesIt() throws Exception {
        ConnectionPanel[] log = new ConnectionPanel[1];
        EventQueue.invokeAndWait(() -> {
            log[0] = new ConnectionPanel(SHELL, new ValueHolder(LogLevel.INFO));
            log[0].setActive(true);
            log[0].info(null, "Connected to %s", "slave");
            log[0].debug("not for the terminal");
        });
        EventQueue.invokeAndWait(() -> {
            String text = log[0].textArea.getText();
            assertTrue(text.contains("Connected to slave"), text);
            assertFalse(text.contains("not for the terminal"), text);
            JButton clear = (JButton) find(SwingUtilities.getWindowAncestor(log[0].textArea), "Clear");
            assertNotNull(clear);
            clear.doClick();
            assertEquals("", log[0].textArea.getText());
        });
    }

    /** Types into a field and presses Enter, picks a list item, or sets a check box, as a user would. */
    static void edit(Container form, String name, String value) {
        Component c = component(form, name);
        if (c instanceof JCheckBox) {
            if (((JCheckBox) c).isSelected() != Boolean.parseBoolean(value))
                ((JCheckBox) c).doClick();
        } else if (c instanceof JComboBox) {
            ((JComboBox<?>) c).setSelectedItem(value);
        } else {
            ((JTextField) c).setText(value);
            ((JTextField) c).postActionEvent();
        }
    }

    static String shown(Container form, String name) {
        Component c = component(form, name);
        if (c instanceof JCheckBox)
            return String.valueOf(((JCheckBox) c).isSelected());
        if (c instanceof JComboBox)
            return String.valueOf(((JComboBox<?>) c).getSelectedItem());
        return ((JTextField) c).getText();
    }

    static JTextField field(Container form, String name) {
        return (JTextField) component(form, name);
    }

    /** The showing component labelled "name:", or the check box or button called name. */
    static Component component(Container form, String name) {
        Component c = find(form, name);
        assertNotNull(c, name);
        return c instanceof JLabel ? ((JLabel) c).getLabelFor() : c;
    }

    static Component find(Container parent, String name) {
        for (Component c : parent.getComponents()) {
            if (!c.isVisible())
                continue;
            if (c instanceof JLabel && (name + ":").equals(((JLabel) c).getText())
                || c instanceof AbstractButton && name.equals(((AbstractButton) c).getText()))
                return c;
            if (c instanceof Container) {
                Component found = find((Container) c, name);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static void click(Container form, String name) {
        ((AbstractButton) component(form, name)).doClick();
    }

    /** All the label texts on the page, the message panel's included. */
    static String texts(Container parent) {
        StringBuilder all = new StringBuilder();
        for (Component c : parent.getComponents()) {
            if (c instanceof JLabel)
                all.append(((JLabel) c).getText()).append('\n');
            else if (c instanceof Container)
                all.append(texts((Container) c));
        }
        return all.toString();
    }
}
