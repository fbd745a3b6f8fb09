package app.modbus;

import static app.modbus.BitAndRegisterCommandsTest.bits;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import app.registers.ConnectionException;
import app.ui.InlineEditor;
import app.ui.MessagePanel;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.lang.reflect.Proxy;
import java.util.function.Function;
import java.util.stream.Stream;
import javax.swing.JLabel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/** The command panels of functions 1 to 5, 15 and 17 (CommandPanel01 to 07) in tester mode. */
class StandardCommandViewTest {

    interface Factory {
        CustomCommandView create(MainController app, ExecutionContext context, MessagePanel pane,
                InlineEditor editor, boolean tester, boolean editable);
    }

    interface EdtTask {
        void run() throws Exception;
    }

    private static final MainController APP = (MainController) Proxy.newProxyInstance(
            MainController.class.getClassLoader(), new Class<?>[] {MainController.class}, (p, m, a) -> null);
    private static final ConnectionException ILLEGAL_ADDRESS = new ConnectionException(2, null, null, true);
    private static final ValueType U16 = ValueType.uint16;
    private static final ValueType I16 = ValueType.int16;

    private final ExecutionContext context = new ExecutionContext(RecordingReporter.PRODUCT, false);

    private static void onEdt(EdtTask task) throws Exception {
        Exception[] failure = {null};
        Error[] error = {null};
        EventQueue.invokeAndWait(() -> {
            try {
                task.run();
            } catch (Exception e) {
                failure[0] = e;
            } catch (Error e) {
                error[0] = e;
            }
        });
        if (error[0] != null) throw error[0];
        if (failure[0] != null) throw failure[0];
    }

    /** The texts of the labels in a container (the message panel). */
    private static String labels(Container container) {
        StringBuilder s = new StringBuilder();
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel) s.append(((JLabel) c).getText());
            if (c instanceof Container) s.append(labels((Container) c));
        }
        return s.toString();
    }

    /** The first text component in a container. */
    private static JTextComponent text(Component c) {
        if (c instanceof JTextComponent) return (JTextComponent) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                JTextComponent t = text(child);
                if (t != null) return t;
            }
        return null;
    }

    private static Reading[] bytes(int... values) {
        Reading[] r = new Reading[values.length];
        for (int i = 0; i < values.length; i++) r[i] = ValueType.uint8.fromRaw(values[i]);
        return r;
    }

    private static ReadCoilsCommand coils() {
        return new ReadCoilsCommand("c", "d", 3, 10, 3, null, new Reading[] {ValueType.int1.ONE, ValueType.int1.ZERO,
                ValueType.int1.ANY});
    }

    private static ReadRequest inputs() {
        return new ReadRequest("i", "d", 3, 20, 2, null, bits(0, 1));
    }

    private static ReadHoldingRegistersCommand holding() throws Exception {
        return new ReadHoldingRegistersCommand("h", "d", 3, 100, 3, U16, 16,
                new Pattern[] {new Pattern(U16.fromRaw(0x1f)), U16.any, U16.parsePattern("1:9", 16)}, null);
    }

    private static ReadInputRegistersCommand input() {
        return new ReadInputRegistersCommand("r", "d", 3, 5, 2, I16, 10,
                new Pattern[] {new Pattern(I16.fromRaw(-5)), I16.any}, ILLEGAL_ADDRESS);
    }

    private static ReadSlaveIdCommand slaveId() {
        return new ReadSlaveIdCommand("s", "d", 3, null, bytes(0x11, 0xff));
    }

    static Stream<Arguments> commands() throws Exception {
        return Stream.of(
                arguments((Factory) ReadCoilsPanel::new, coils()),
                arguments((Factory) ReadDiscreteInputsPanel::new, inputs()),
                arguments((Factory) ReadHoldingRegistersPanel::new, holding()),
                arguments((Factory) ReadInputRegistersPanel::new, input()),
                arguments((Factory) WriteSingleCoilPanel::new,
                        new WriteSingleCoilCommand("w", "d", 3, 7, ValueType.int1.ONE, ILLEGAL_ADDRESS)),
                arguments((Factory) WriteMultipleCoilsPanel::new,
                        new WriteMultipleCoilsCommand("m", "d", 3, 8, bits(1, 0, 1), null)),
                arguments((Factory) ReportSlaveIdPanel::new, slaveId()));
    }

    /** A command shown by its panel comes back equal, with nothing marked as changed. */
    @ParameterizedTest
    @MethodSource("commands")
    void setCommandThenCreateCommandGivesAnEqualCommand(Factory factory, Command command) throws Exception {
        onEdt(() -> {
            MessagePanel pane = new MessagePanel("test");
            CustomCommandView view = factory.create(APP, context, pane, new InlineEditor(), true, false);
            assertEquals(command.getKey(), view.getKey());
            view.setCommand(command);
            assertTrue(view.isValid());
            Command copy = view.createCommand(command.toString(), command.getDescription(),
                    command.getExpectedResult().getException());
            assertEquals(command, copy);
            assertFalse(view.hasChanges(command));
        });
    }

    static Stream<Arguments> invalidFields() {
        String range = "Must be a decimal integer in the range 0 to 65535";
        return Stream.of(
                arguments((Factory) ReadCoilsPanel::new,
                        (Function<Object, Component>) v -> ((ReadCoilsPanel) v).addressField.getComponent(),
                        "", "Address: Value missing"),
                arguments((Factory) ReadDiscreteInputsPanel::new,
                        (Function<Object, Component>) v -> ((ReadDiscreteInputsPanel) v).countField.getComponent(),
                        "65536", "Count: " + range),
                arguments((Factory) ReadHoldingRegistersPanel::new,
                        (Function<Object, Component>) v -> ((ReadHoldingRegistersPanel) v).countField.getComponent(),
                        "", "Count: Value missing"),
                arguments((Factory) ReadInputRegistersPanel::new,
                        (Function<Object, Component>) v -> ((ReadInputRegistersPanel) v).addressField.getComponent(),
                        "70000", "Address: " + range),
                arguments((Factory) WriteSingleCoilPanel::new,
                        (Function<Object, Component>) v -> ((WriteSingleCoilPanel) v).addressField.getComponent(),
                        "", "Address: Value missing"),
                arguments((Factory) WriteMultipleCoilsPanel::new,
                        (Function<Object, Component>) v -> ((WriteMultipleCoilsPanel) v).countField.getComponent(),
                        "65536", "Count: " + range),
                arguments((Factory) ReportSlaveIdPanel::new,
                        (Function<Object, Component>) v -> ((ReportSlaveIdPanel) v).expectedData,
                        "11 zz", "Byte 2: "));
    }

    /** A field out of its range makes the panel invalid and the message panel says why. */
    @ParameterizedTest
    @MethodSource("invalidFields")
    void anInvalidFieldMakesThePanelInvalid(Factory factory, Function<Object, Component> field, String typed,
            String reason) throws Exception {
        onEdt(() -> {
            MessagePanel pane = new MessagePanel("test");
            CustomCommandView view = factory.create(APP, context, pane, new InlineEditor(), true, false);
            text(field.apply(view)).setText(typed);
            assertFalse(view.isValid());
            assertTrue(pane.isErrorShowing());
            assertTrue(labels(pane).contains(reason), labels(pane));
        });
    }

    static Stream<Arguments> results() throws Exception {
        ReadCoilsCommand coils = coils();
        ReadRequest inputs = inputs();
        ReadHoldingRegistersCommand holding = holding();
        ReadInputRegistersCommand input = input();
        ReadSlaveIdCommand slaveId = slaveId();
        // the bit tables: address, actual, expected; the register tables: unit, address, actual, expected
        return Stream.of(
                arguments((Factory) ReadCoilsPanel::new, coils,
                        new CommandResponse(coils, bits(1, 1, 0), null, 1),
                        (Function<Object, String[]>) v -> row(((ReadCoilsPanel) v).model, 1, 0, 2, 1),
                        "11 | 0 | 1"),
                arguments((Factory) ReadDiscreteInputsPanel::new, inputs,
                        new ValuesResult(inputs, bits(0, 0), null, 1),
                        (Function<Object, String[]>) v -> row(((ReadDiscreteInputsPanel) v).model, 1, 0, 2, 1),
                        "21 | 1 | 0"),
                arguments((Factory) ReadHoldingRegistersPanel::new, holding,
                        new ReadRegistersResult(new Reading[] {U16.fromRaw(0x1f), U16.fromRaw(7), U16.fromRaw(0x20)},
                                null, 1),
                        (Function<Object, String[]>) v -> row(((ReadHoldingRegistersPanel) v).model, 2, 0, 1, 3, 2),
                        "3 | 102 | 1:9 | 20"),
                arguments((Factory) ReadInputRegistersPanel::new, input,
                        new ReadRegistersResult(new Reading[] {I16.fromRaw(-4), I16.fromRaw(0)}, null, 1),
                        (Function<Object, String[]>) v -> row(((ReadInputRegistersPanel) v).model, 0, 0, 1, 3, 2),
                        "3 | 5 | -5 | -4"),
                arguments((Factory) ReportSlaveIdPanel::new, slaveId,
                        new SlaveIdResponse(slaveId, bytes(0x11, 0xfe), null, 1),
                        (Function<Object, String[]>) v -> new String[] {
                                text(((ReportSlaveIdPanel) v).expectedData).getText(),
                                text(((ReportSlaveIdPanel) v).receivedData).getText()},
                        "11 ff | 11 fe"));
    }

    private static String[] row(TableModel model, int row, int... columns) {
        String[] cells = new String[columns.length];
        for (int i = 0; i < columns.length; i++) cells[i] = String.valueOf(model.getValueAt(row, columns[i]));
        return cells;
    }

    /** After a run the panel shows the actual values beside the expected ones, which stay. */
    @ParameterizedTest
    @MethodSource("results")
    void setResultShowsTheActualBesideTheExpected(Factory factory, Command command, Result actual,
            Function<Object, String[]> shown, String expected) throws Exception {
        onEdt(() -> {
            MessagePanel pane = new MessagePanel("test");
            CustomCommandView view = factory.create(APP, context, pane, new InlineEditor(), true, false);
            view.setCommand(command);
            view.setResult(actual);
            assertEquals(expected, String.join(" | ", shown.apply(view)));
            Command copy = view.createCommand(command.toString(), command.getDescription(),
                    command.getExpectedResult().getException());
            assertEquals(command, copy);
            assertSame(actual, copy.getResult());
        });
    }
}
