package app.modbus;

import static app.modbus.RecordingReporter.PRODUCT;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.registers.ConnectionException;
import app.registers.Triplet;
import app.xml.XmlFile;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.slave.SlaveDevice;
import uk.co.norrotec.util.ConsoleReporter;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/** The write commands (functions 6, 16, 21, 23) run through the Controller on the slave stand-in, and saved as XML. */
class WriteCommandsTest {

    private static final ValueType U16 = ValueType.uint16;

    @TempDir
    Path dir;

    private final ExecutionContext context = new ExecutionContext(PRODUCT, false);
    private SlaveDevice slave;
    private Controller controller;

    @AfterEach
    void tearDown() {
        if (controller != null) controller.shutdown();
        if (slave != null) slave.close();
    }

    /** Starts the slave on a free port and the controller connected to it. */
    private void connect() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        slave = SlaveDevice.start("tcp", Integer.toString(port), 1);
        ConnectionConfig target = context.getTargetSettings();
        target.setInterface("tcp");
        target.getSocket().setRemoteHost("127.0.0.1");
        target.getSocket().setRemotePort(port);
        BlockingQueue<State> states = new LinkedBlockingQueue<>();
        controller = new Controller(null, context, true, (t, e) -> { }, new RecordingReporter(), ConsoleReporter.getInstance());
        controller.addStateListener(states::add);
        states.clear();
        controller.start();
        State s;
        do s = states.poll(10, TimeUnit.SECONDS); while (s != null && !s.running && !s.paused);
        assertTrue(s != null && s.running, "not connected");
    }

    private Result run(Command command) throws Exception {
        command.execute(controller.getConnection(), context);
        return command.getResult();
    }

    private static Reading[] u16(long... values) throws Exception {
        Reading[] out = new Reading[values.length];
        for (int i = 0; i < values.length; i++) out[i] = U16.fromLong(values[i]);
        return out;
    }

    private static Pattern[] patterns(long... values) throws Exception {
        Pattern[] out = new Pattern[values.length];
        for (int i = 0; i < values.length; i++) out[i] = new Pattern(U16.fromLong(values[i]));
        return out;
    }

    @Test
    void writesChangeTheSlaveAndReadBack() throws Exception {
        connect();
        RegisterCommand fn6 = new RegisterCommand("w6", "", 1, 5, ValueType.int16, 10, ValueType.int16.fromLong(-2), null);
        assertTrue(fn6.getExpectedResult().matches(run(fn6)));
        assertEquals(65534, slave.image.getRegister(5).toUnsignedShort());

        WriteMultipleRegistersCommand fn16 = new WriteMultipleRegistersCommand("w16", "", 1, 10, U16, 16, u16(1000, 2000, 3000), null);
        assertTrue(fn16.getExpectedResult().matches(run(fn16)));

        // fn 23 writes 11..12, then reads 10..13 in the same request: fn 16's value, its own, the initial 130
        ReadWriteMultipleRegistersCommand fn23 = new ReadWriteMultipleRegistersCommand("rw23", "", 1, 10, 4, 11, u16(7, 8), U16, 10,
            null, patterns(1000, 7, 8, 130));
        ReadWriteMultipleRegistersResult read = (ReadWriteMultipleRegistersResult) run(fn23);
        assertNull(read.getException());
        assertArrayEquals(u16(1000, 7, 8, 130), read.getValues());
        assertTrue(fn23.getExpectedResult().matches(read));

        Triplet[] groups = {new Triplet(1, 2, 3), new Triplet(3, 9, 1)};
        WriteFileRecordCommand fn21 = new WriteFileRecordCommand("w21", "", 1, groups, U16, 10, u16(11, 12, 13, 14), null);
        assertTrue(fn21.getExpectedResult().matches(run(fn21)));
        // read back one group at a time: the stand-in garbles fn 20 responses of several groups
        assertArrayEquals(u16(11, 12, 13), readFile(groups[0]));
        assertArrayEquals(u16(14), readFile(groups[1]));
    }

    private Reading[] readFile(Triplet group) throws Exception {
        ReadFileRecordCommand read = new ReadFileRecordCommand("r20", "", 1, new Triplet[] {group}, U16, 10);
        run(read);
        return read.getResponse().getValues();
    }

    @Test
    void differingExpectedResultIsAMismatch() throws Exception {
        connect();
        ConnectionException illegalAddress = new ConnectionException(2, null, null, true);
        RegisterCommand success = new RegisterCommand("w6", "", 1, 500, U16, 10, U16.fromLong(1), null);
        assertFalse(success.getExpectedResult().matches(run(success)));
        RegisterCommand failure = new RegisterCommand("w6", "", 1, 500, U16, 10, U16.fromLong(1), illegalAddress);
        assertTrue(failure.getExpectedResult().matches(run(failure)));

        WriteMultipleRegistersCommand fn16 = new WriteMultipleRegistersCommand("w16", "", 1, 0, U16, 10, u16(1), illegalAddress);
        assertFalse(fn16.getExpectedResult().matches(run(fn16)));

        ReadWriteMultipleRegistersCommand fn23 = new ReadWriteMultipleRegistersCommand("rw23", "", 1, 0, 2, 50, u16(1), U16, 10,
            null, patterns(0, 11));
        assertFalse(fn23.getExpectedResult().matches(run(fn23)));
    }

    @Test
    void commandsRoundTripThroughTheConfigurationXml() throws Exception {
        ConnectionException timeout = new ConnectionException(11, null, null, false);
        Command[] commands = {
            new RegisterCommand("w6", "single", 2, 7, ValueType.int16, 10, ValueType.int16.fromLong(-300), null),
            new WriteMultipleRegistersCommand("w16", "multiple", 3, 100, U16, 16, u16(0xabcd, 1, 0), timeout),
            new WriteFileRecordCommand("w21", "file", 4, new Triplet[] {new Triplet(1, 2, 2)}, ValueType.int32, 10,
                new Reading[] {ValueType.int32.fromLong(-70000), ValueType.int32.fromLong(5)}, null),
            new ReadWriteMultipleRegistersCommand("rw23", "both", 5, 1, 3, 9, u16(4, 5), U16, 10, null,
                new Pattern[] {U16.parsePattern("1:3", 10), U16.any, new Pattern(U16.fromLong(6))}),
        };
        File file = dir.resolve("commands.xml").toFile();
        CommandList[] lists = new CommandList[2];
        SwingUtilities.invokeAndWait(() -> {
            try {
                lists[0] = new CommandList();
                for (Command c : commands) lists[0].add(c);
                XmlFile.write("commands", lists[0], file);
                lists[1] = new CommandList();
                XmlFile.read("commands", new CommandNodeFactory(lists[1], true, (byte) 0), file);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(commands.length, lists[1].size());
        for (int i = 0; i < commands.length; i++) assertEquals(commands[i], lists[1].getAt(i), commands[i].getKey());
    }
}
