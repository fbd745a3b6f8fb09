package app.modbus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.registers.ConnectionException;
import app.registers.DeviceIdentity;
import app.registers.Triplet;
import app.xml.XmlFile;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/** The command list in the configuration's &lt;commands&gt;: written by CommandList, read by CommandNodeFactory. */
class CommandXmlTest {

    @Test
    void commandsWithExpectedResultsAreReadBackEqual(@TempDir Path dir) throws Exception {
        ConnectionException remote2 = new ConnectionException(2, null, null, true);
        ConnectionException timeout = new ConnectionException(11, null, "Timed out", false);
        Reading[] data = {ValueType.uint8.fromRaw(1), ValueType.uint8.fromRaw(0xfe), ValueType.uint8.ANY};
        DeviceIdentity identity = new DeviceIdentity();
        identity.setObject(0, "Maker");
        identity.setObject(1, "Product");
        Pattern[] file = {new Pattern(ValueType.int16.fromRaw(-5)), ValueType.int16.any, new Pattern(ValueType.int16.ZERO)};
        Command[] commands = {
            new CustomCommand("custom", "any function", 7, 65, new Reading[] {ValueType.uint8.fromRaw(0x80)}, null, data),
            new RawSendCommand("raw", "", data, timeout, new Reading[0]),
            new ReadCoilsCommand("coils", "three", 1, 10, 3, null, new Reading[] {ValueType.int1.ONE, ValueType.int1.ZERO, ValueType.int1.ANY}),
            new ReadExceptionStatusCommand("status", "", 2, 16, null, new Pattern(ValueType.uint16.fromRaw(0x55))),
            new DiagnosticCommand("diag", "", 3, 0, 16, 0xa5a5, null, new Pattern(ValueType.uint16.fromRaw(0xa5a5))),
            new CommEventCounterCommand("counter", "", 4, null, ValueType.uint16.any, new Pattern(ValueType.uint16.fromRaw(12))),
            new CommEventLogCommand("log", "", 5, null, ValueType.uint16.fromRaw(0xffff), ValueType.uint16.ANY,
                ValueType.uint16.fromRaw(3), data),
            new ReadSlaveIdCommand("slave id", "", 6, remote2, new Reading[0]),
            new ReadFileRecordCommand("file", "", 8, new Triplet[] {new Triplet(1, 2, 1), new Triplet(3, 0, 2)},
                ValueType.int16, 10, file, null),
            new MaskWriteRegisterCommand("mask", "", 9, 100, ValueType.uint16, 16, ValueType.uint16.fromRaw(0xf),
                ValueType.uint16.fromRaw(0xff00), remote2),
            new MaskWriteRegisterCommand("mask ok", "", 9, 100, ValueType.int16, 10, ValueType.int16.fromRaw(-1),
                ValueType.int16.ZERO, null),
            new ReadFifoQueueCommand("fifo", "", 10, 100, ValueType.uint16, 10, null,
                new Reading[] {ValueType.uint16.fromRaw(2), ValueType.uint16.fromRaw(7), ValueType.uint16.ANY}),
            new ReadDeviceIdCommand("device", "", 11, 1, 0, null, identity),
            new ReadCoilsCommand("no expected result", "", 1, 0, 1),
        };
        File xml = dir.resolve("commands.xml").toFile();
        List<Command> read = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                CommandList list = new CommandList();
                for (Command c : commands) list.add(c);
                XmlFile.write("commands", list, xml);
                CommandList back = new CommandList();
                XmlFile.read("commands", new CommandNodeFactory(back, true, (byte) 0), xml);
                for (int i = 0; i < back.size(); i++) read.add(back.getAt(i));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(List.of(commands).subList(0, commands.length - 1), read.subList(0, commands.length - 1));
        // read with expected results, a command saved without one gets the "anything" expectation
        assertEquals(new ReadCoilsCommand("no expected result", "", 1, 0, 1, null, ValueType.int1.createArray(1)),
            read.get(commands.length - 1));
    }
}
