package app.modbus;

import static app.modbus.BitAndRegisterCommandsTest.bits;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import app.registers.ConnectionException;
import app.registers.DeviceIdentity;
import app.registers.Triplet;
import app.ui.InlineEditor;
import app.ui.MessagePanel;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.function.Function;
import java.util.stream.Stream;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.Named;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * The command panels in tester mode: functions 1 to 5, 15 and 17 (CommandPanel01 to 07) and 22, 24, 20, 21, 7, 12
 * and 43/14 (08 to 14).
 */
class CommandViewTest {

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
    private static final Triplet[] GROUPS = {new Triplet(1, 0, 2), new Triplet(4, 10, 1)};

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

    private static ReadFifoQueueCommand fifo() {
        return new ReadFifoQueueCommand("f", "d", 3, 200, U16, 10, null,
                new Reading[] {U16.fromRaw(2), U16.fromRaw(7), U16.ANY});
    }

    private static ReadFileRecordCommand fileRead() throws Exception {
        ValueType t = ValueType.int16;
        return new ReadFileRecordCommand("r", "d", 3, GROUPS, t, 16,
                new Pattern[] {new Pattern(t.fromRaw(5)), t.any, t.parsePattern("1:9", 16)}, null);
    }

    private static ReadExceptionStatusCommand status() {
        return new ReadExceptionStatusCommand("s", "d", 3, 2, null, new Pattern(U16.fromRaw(0x55)));
    }

    private static CommEventLogCommand log() {
        return new CommEventLogCommand("l", "d", 3, null, U16.fromRaw(0), U16.ANY, U16.fromRaw(7),
                Numbers.fromBytes(new byte[] {1, (byte) 0x80}));
    }

    private static DeviceIdentity identity(String productName) {
        DeviceIdentity identity = new DeviceIdentity();
        identity.setObject(0, "Acme");
        identity.setObject(4, productName);
        identity.setConformityLevel(0x81);
        return identity;
    }

    private static ReadDeviceIdCommand deviceId() {
        return new ReadDeviceIdCommand("i", "d", 3, 2, 0x80, null, identity("Pump"));
    }

    private static Named<Factory> panel(Factory factory, String name) {
        return Named.of(name, factory);
    }

    static Stream<Arguments> commands() throws Exception {
        return Stream.of(
                arguments(panel(ReadCoilsPanel::new, "ReadCoilsPanel"), coils()),
                arguments(panel(ReadDiscreteInputsPanel::new, "ReadDiscreteInputsPanel"), inputs()),
                arguments(panel(ReadHoldingRegistersPanel::new, "ReadHoldingRegistersPanel"), holding()),
                arguments(panel(ReadInputRegistersPanel::new, "ReadInputRegistersPanel"), input()),
                arguments(panel(WriteSingleCoilPanel::new, "WriteSingleCoilPanel"),
                        new WriteSingleCoilCommand("w", "d", 3, 7, ValueType.int1.ONE, ILLEGAL_ADDRESS)),
                arguments(panel(WriteMultipleCoilsPanel::new, "WriteMultipleCoilsPanel"),
                        new WriteMultipleCoilsCommand("m", "d", 3, 8, bits(1, 0, 1), null)),
                arguments(panel(ReportSlaveIdPanel::new, "ReportSlaveIdPanel"), slaveId()),
                arguments(panel(MaskWriteRegisterPanel::new, "MaskWriteRegisterPanel"),
                        new MaskWriteRegisterCommand("m", "d", 3, 100, U16, 16, U16.fromRaw(0x0f),
                                U16.fromRaw(0xf0f0), null)),
                arguments(panel(ReadFifoQueuePanel::new, "ReadFifoQueuePanel"), fifo()),
                arguments(panel(ReadFileRecordPanel::new, "ReadFileRecordPanel"), fileRead()),
                arguments(panel(WriteFileRecordPanel::new, "WriteFileRecordPanel"),
                        new WriteFileRecordCommand("w", "d", 3, GROUPS, ValueType.int16, 10,
                                new Reading[] {ValueType.int16.fromRaw(1), ValueType.int16.fromRaw(-2),
                                        ValueType.int16.fromRaw(3)}, new ConnectionException(6))),
                arguments(panel(ReadExceptionStatusPanel::new, "ReadExceptionStatusPanel"), status()),
                arguments(panel(GetCommEventLogPanel::new, "GetCommEventLogPanel"), log()),
                arguments(panel(ReadDeviceIdentificationPanel::new, "ReadDeviceIdentificationPanel"), deviceId()));
    }

    /** A command shown by its panel comes back equal, with nothing marked as changed. */
    @ParameterizedTest
    @MethodSource("commands")
    void setCommandThenCreateCommandGivesAnEqualCommand(Factory factory, Command command) throws Exception {
        onEdt(() -> {
            MessagePanel pane = new MessagePanel("test");
            CustomCommandView view = factory.create(APP, context, pane, new InlineEditor(), true, true);
            assertEquals(command.getKey(), view.getKey());
            view.setCommand(command);
            assertTrue(view.isValid());
            Command copy = view.createCommand(command.toString(), command.getDescription(),
                    command.getExpectedResult().getException());
            assertEquals(command, copy);
            assertFalse(view.hasChanges(command));
        });
    }

    /** A register-only panel does not offer the 1-bit Discrete type. */
    @Test
    void maskWriteOffersNoDiscreteType() throws Exception {
        onEdt(() -> {
            MaskWriteRegisterPanel view = new MaskWriteRegisterPanel(APP, context, new MessagePanel("test"),
                    new InlineEditor(), true, true);
            JComboBox<?> types = (JComboBox<?>) view.typeField.getComponent();
            for (int i = 0; i < types.getItemCount(); i++)
                assertFalse(types.getItemAt(i).equals("Discrete"));
        });
    }

    static Stream<Arguments> invalidFields() {
        String range = "Must be a decimal integer in the range 0 to 65535";
        return Stream.of(
                arguments(panel(ReadCoilsPanel::new, "ReadCoilsPanel"),
                        (Function<Object, Component>) v -> ((ReadCoilsPanel) v).addressField.getComponent(),
                        "", "Address: Value missing"),
                arguments(panel(ReadDiscreteInputsPanel::new, "ReadDiscreteInputsPanel"),
                        (Function<Object, Component>) v -> ((ReadDiscreteInputsPanel) v).countField.getComponent(),
                        "65536", "Count: " + range),
                arguments(panel(ReadHoldingRegistersPanel::new, "ReadHoldingRegistersPanel"),
                        (Function<Object, Component>) v -> ((ReadHoldingRegistersPanel) v).countField.getComponent(),
                        "", "Count: Value missing"),
                arguments(panel(ReadInputRegistersPanel::new, "ReadInputRegistersPanel"),
                        (Function<Object, Component>) v -> ((ReadInputRegistersPanel) v).addressField.getComponent(),
                        "70000", "Address: " + range),
                arguments(panel(WriteSingleCoilPanel::new, "WriteSingleCoilPanel"),
                        (Function<Object, Component>) v -> ((WriteSingleCoilPanel) v).addressField.getComponent(),
                        "", "Address: Value missing"),
                arguments(panel(WriteMultipleCoilsPanel::new, "WriteMultipleCoilsPanel"),
                        (Function<Object, Component>) v -> ((WriteMultipleCoilsPanel) v).countField.getComponent(),
                        "65536", "Count: " + range),
                arguments(panel(ReportSlaveIdPanel::new, "ReportSlaveIdPanel"),
                        (Function<Object, Component>) v -> ((ReportSlaveIdPanel) v).expectedData,
                        "11 zz", "Byte 2: "),
                arguments(panel(MaskWriteRegisterPanel::new, "MaskWriteRegisterPanel"),
                        (Function<Object, Component>) v -> ((MaskWriteRegisterPanel) v).addressField.getComponent(),
                        "", "Address: Value missing"),
                arguments(panel(ReadFifoQueuePanel::new, "ReadFifoQueuePanel"),
                        (Function<Object, Component>) v -> ((ReadFifoQueuePanel) v).expectedValuesField.getComponent(),
                        "1 ".repeat(32), "At most 31 values"),
                arguments(panel(ReadFileRecordPanel::new, "ReadFileRecordPanel"),
                        (Function<Object, Component>) v -> ((ReadFileRecordPanel) v).groupsField.getComponent(),
                        "1:0:4 2:0:0", "Length must be"),
                arguments(panel(WriteFileRecordPanel::new, "WriteFileRecordPanel"),
                        (Function<Object, Component>) v -> ((WriteFileRecordPanel) v).groupsField.getComponent(),
                        "1:0", "file:record:length required"),
                arguments(panel(ReadExceptionStatusPanel::new, "ReadExceptionStatusPanel"),
                        (Function<Object, Component>) v -> ((ReadExceptionStatusPanel) v).expectedStatusField.getComponent(),
                        "70000", "70000"),
                arguments(panel(GetCommEventLogPanel::new, "GetCommEventLogPanel"),
                        (Function<Object, Component>) v -> ((GetCommEventLogPanel) v).expectedFields[1].getComponent(),
                        "-1", "Event Count"),
                arguments(panel(ReadDeviceIdentificationPanel::new, "ReadDeviceIdentificationPanel"),
                        (Function<Object, Component>) v -> ((ReadDeviceIdentificationPanel) v).objectIdField.getComponent(),
                        "100", "Object ID"));
    }

    /** A field out of its range (or the function's) makes the panel invalid and the message panel says why. */
    @ParameterizedTest
    @MethodSource("invalidFields")
    void anInvalidFieldMakesThePanelInvalid(Factory factory, Function<Object, Component> field, String typed,
            String reason) throws Exception {
        onEdt(() -> {
            MessagePanel pane = new MessagePanel("test");
            CustomCommandView view = factory.create(APP, context, pane, new InlineEditor(), true, true);
            text(field.apply(view)).setText(typed);
            assertFalse(view.isValid());
            assertTrue(pane.isErrorShowing());
            assertTrue(labels(pane).contains(reason), labels(pane));
        });
    }

    static Stream<Arguments> typedLists() {
        return Stream.of(
                arguments(panel(ReadFifoQueuePanel::new, "ReadFifoQueuePanel"),
                        (Function<Object, Component>) v -> ((ReadFifoQueuePanel) v).expectedValuesField.getComponent(),
                        "5  *   6", (Function<Command, String>) c -> Arrays.toString(
                                ((ReadFifoQueueCommand) c).getExpectedResult().copyRegisters()), "[, 5, , 6]"),
                arguments(panel(WriteFileRecordPanel::new, "WriteFileRecordPanel"),
                        (Function<Object, Component>) v -> ((WriteFileRecordPanel) v).groupsField.getComponent(),
                        " 2:3:2  7:0:1", (Function<Command, String>) c -> Arrays.toString(
                                ((WriteFileRecordCommand) c).getGroups()) + ((WriteFileRecordCommand) c)
                                .getValues().length, "[[2,3,2], [7,0,1]]3"));
    }

    /** The lists typed into the text fields (values, file record groups) reach the command made. */
    @ParameterizedTest
    @MethodSource("typedLists")
    void typedListsReachTheCommand(Factory factory, Function<Object, Component> field, String typed,
            Function<Command, String> made, String expected) throws Exception {
        onEdt(() -> {
            CustomCommandView view = factory.create(APP, context, new MessagePanel("test"), new InlineEditor(),
                    true, true);
            text(field.apply(view)).setText(typed);
            assertTrue(view.isValid());
            assertEquals(expected, made.apply(view.createCommand("n", "d", null)));
        });
    }

    static Stream<Arguments> results() throws Exception {
        ReadCoilsCommand coils = coils();
        ReadRequest inputs = inputs();
        ReadHoldingRegistersCommand holding = holding();
        ReadInputRegistersCommand input = input();
        ReadSlaveIdCommand slaveId = slaveId();
        ReadFifoQueueCommand fifo = fifo();
        ReadFileRecordCommand fileRead = fileRead();
        ValueType t = ValueType.int16;
        ReadExceptionStatusCommand status = status();
        CommEventLogCommand log = log();
        ReadDeviceIdCommand deviceId = deviceId();
        // the bit tables: address, actual, expected; the register tables: unit, address, actual, expected;
        // else the expected, then the actual
        return Stream.of(
                arguments(panel(ReadCoilsPanel::new, "ReadCoilsPanel"), coils,
                        new CommandResponse(coils, bits(1, 1, 0), null, 1),
                        (Function<Object, String[]>) v -> row(((ReadCoilsPanel) v).model, 1, 0, 2, 1),
                        "11 | 0 | 1"),
                arguments(panel(ReadDiscreteInputsPanel::new, "ReadDiscreteInputsPanel"), inputs,
                        new ValuesResult(inputs, bits(0, 0), null, 1),
                        (Function<Object, String[]>) v -> row(((ReadDiscreteInputsPanel) v).model, 1, 0, 2, 1),
                        "21 | 1 | 0"),
                arguments(panel(ReadHoldingRegistersPanel::new, "ReadHoldingRegistersPanel"), holding,
                        new ReadRegistersResult(new Reading[] {U16.fromRaw(0x1f), U16.fromRaw(7), U16.fromRaw(0x20)},
                                null, 1),
                        (Function<Object, String[]>) v -> row(((ReadHoldingRegistersPanel) v).model, 2, 0, 1, 3, 2),
                        "3 | 102 | 1:9 | 20"),
                arguments(panel(ReadInputRegistersPanel::new, "ReadInputRegistersPanel"), input,
                        new ReadRegistersResult(new Reading[] {I16.fromRaw(-4), I16.fromRaw(0)}, null, 1),
                        (Function<Object, String[]>) v -> row(((ReadInputRegistersPanel) v).model, 0, 0, 1, 3, 2),
                        "3 | 5 | -5 | -4"),
                arguments(panel(ReportSlaveIdPanel::new, "ReportSlaveIdPanel"), slaveId,
                        new SlaveIdResponse(slaveId, bytes(0x11, 0xfe), null, 1),
                        (Function<Object, String[]>) v -> new String[] {
                                text(((ReportSlaveIdPanel) v).expectedData).getText(),
                                text(((ReportSlaveIdPanel) v).receivedData).getText()},
                        "11 ff | 11 fe"),
                arguments(panel(ReadFifoQueuePanel::new, "ReadFifoQueuePanel"), fifo,
                        new FifoQueueResult(fifo, new Reading[] {U16.fromRaw(1), U16.fromRaw(9)}, null, 1),
                        (Function<Object, String[]>) v -> new String[] {
                                text(((ReadFifoQueuePanel) v).expectedValuesField.getComponent()).getText(),
                                text(((ReadFifoQueuePanel) v).valuesField.getComponent()).getText()},
                        "7 * | 9"),
                arguments(panel(ReadFileRecordPanel::new, "ReadFileRecordPanel"), fileRead,
                        new ReadFileRecordResult(fileRead, new Reading[] {t.fromRaw(5), t.fromRaw(-1), t.fromRaw(0x1f)},
                                null, 1),
                        (Function<Object, String[]>) v -> row(((ReadFileRecordPanel) v).model, 2, 3, 2),
                        "1:9 | 1f"),
                arguments(panel(ReadExceptionStatusPanel::new, "ReadExceptionStatusPanel"), status,
                        new ExceptionStatusResult(status, U16.fromRaw(0x54), null, 1),
                        (Function<Object, String[]>) v -> new String[] {
                                text(((ReadExceptionStatusPanel) v).expectedStatusField.getComponent()).getText(),
                                text(((ReadExceptionStatusPanel) v).statusField.getComponent()).getText()},
                        "1010101 | 1010100"),
                arguments(panel(GetCommEventLogPanel::new, "GetCommEventLogPanel"), log,
                        new CommEventLogResult(log, U16.fromRaw(0), U16.fromRaw(3), U16.fromRaw(8),
                                Numbers.fromBytes(new byte[] {1}), null, 1),
                        (Function<Object, String[]>) v -> new String[] {
                                text(((GetCommEventLogPanel) v).expectedFields[2].getComponent()).getText(),
                                text(((GetCommEventLogPanel) v).actualFields[2].getComponent()).getText()},
                        "7 | 8"),
                arguments(panel(ReadDeviceIdentificationPanel::new, "ReadDeviceIdentificationPanel"), deviceId,
                        new CommandResult(deviceId, identity("Pumps"), null, 1),
                        (Function<Object, String[]>) v -> row(((ReadDeviceIdentificationPanel) v).objectsPanel.model,
                                1, 2, 3),
                        "Pump | Pumps"));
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
            CustomCommandView view = factory.create(APP, context, pane, new InlineEditor(), true, true);
            view.setCommand(command);
            view.setEnabled(true);
            view.setResult(actual);
            assertEquals(expected, String.join(" | ", shown.apply(view)));
            Command copy = view.createCommand(command.toString(), command.getDescription(),
                    command.getExpectedResult().getException());
            assertEquals(command, copy);
            assertSame(actual, copy.getResult());
        });
    }
}
