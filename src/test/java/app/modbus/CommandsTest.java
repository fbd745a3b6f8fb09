package app.modbus;

import static app.modbus.RecordingReporter.PRODUCT;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.registers.ConnectionException;
import app.registers.DeviceIdentity;
import app.registers.Triplet;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.slave.SlaveDevice;
import uk.co.norrotec.util.ConsoleReporter;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/** The existing command types, run through the Controller against the slave stand-in on a free 127.0.0.1 port. */
class CommandsTest {

    private static final ConnectionException ILLEGAL_FUNCTION = new ConnectionException(1, null, null, true);

    private final RecordingReporter statusBar = new RecordingReporter();
    private final ExecutionContext context = new ExecutionContext(PRODUCT, false);
    private SlaveDevice slave;
    private Controller controller;

    @BeforeEach
    void connect() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        slave = SlaveDevice.start("tcp", Integer.toString(port), 1);
        ConnectionConfig target = context.getTargetSettings();
        target.setInterface("tcp");
        target.getSocket().setRemoteHost("127.0.0.1");
        target.getSocket().setRemotePort(port);
        controller = new Controller(null, context, true, (t, e) -> e.printStackTrace(), statusBar, ConsoleReporter.getInstance());
        BlockingQueue<State> states = new LinkedBlockingQueue<>();
        controller.addStateListener(states::add);
        states.clear();
        controller.start();
        State s;
        do {
            s = states.poll(10, TimeUnit.SECONDS);
            assertNotNull(s, "no state published");
        } while (!s.running && !s.paused);
        assertTrue(s.running, statusBar.errors.toString());
    }

    @AfterEach
    void disconnect() {
        controller.shutdown();
        slave.close();
    }

    /** Runs the command on the controller's thread, as the Test button does; returns whether its expected result matches. */
    private boolean run(Command command) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        controller.submit(new BackgroundTask() {
            @Override public void execute() throws IOException, InterruptedException {
                command.execute(controller.getConnection(), context);
            }
            @Override public void onSuccess() { done.complete(null); }
            @Override public void onError(Exception e) { done.completeExceptionally(e); }
        });
        done.get(10, TimeUnit.SECONDS);
        assertNotNull(command.getResult(), command.getTitle());
        return command.getExpectedResult().matches(command.getResult());
    }

    private static Reading[] bytes(int... values) {
        Reading[] r = new Reading[values.length];
        for (int i = 0; i < values.length; i++) r[i] = ValueType.uint8.fromRaw(values[i]);
        return r;
    }

    private static Reading[] bits(int... values) {
        Reading[] r = new Reading[values.length];
        for (int i = 0; i < values.length; i++) r[i] = values[i] == 0 ? ValueType.int1.ZERO : ValueType.int1.ONE;
        return r;
    }

    private static Pattern[] registers(int... values) {
        Pattern[] p = new Pattern[values.length];
        for (int i = 0; i < values.length; i++) p[i] = new Pattern(ValueType.uint16.fromRaw(values[i]));
        return p;
    }

    @Test
    void readCommandsReturnTheSlavesDataAndCompareItWithTheExpected() throws Exception {
        // coil i is on when i % 3 == 0
        assertTrue(run(new ReadCoilsCommand("c", "", 1, 0, 5, null, bits(1, 0, 0, 1, 0))));
        ReadCoilsCommand coils = new ReadCoilsCommand("c", "", 1, 0, 5, null, bits(1, 1, 0, 1, 0));
        assertFalse(run(coils));
        assertArrayEquals(bits(1, 0, 0, 1, 0), coils.getResult().getValuesCopy());

        // function 3 as a custom command: holding registers 2 and 3 hold 20 and 30
        assertTrue(run(new CustomCommand("u", "", 1, 3, bytes(0, 2, 0, 2), null, bytes(4, 0, 20, 0, 30))));
        assertFalse(run(new CustomCommand("u", "", 1, 3, bytes(0, 2, 0, 2), null, bytes(4, 0, 20, 0, 31))));

        // raw Modbus TCP frame; the transaction id 0x8081 comes back in the reply
        assertTrue(run(new RawSendCommand("r", "", bytes(0x80, 0x81, 0, 0, 0, 6, 1, 3, 0, 2, 0, 1), null,
            bytes(0x80, 0x81, 0, 0, 0, 5, 1, 3, 2, 0, 20))));

        // file 1, record 2: 1200, 1201, 1202
        Triplet[] groups = {new Triplet(1, 2, 3)};
        assertTrue(run(new ReadFileRecordCommand("f", "", 1, groups, ValueType.uint16, 10, registers(1200, 1201, 1202), null)));
        assertFalse(run(new ReadFileRecordCommand("f", "", 1, groups, ValueType.uint16, 10, registers(1200, 1201, 1203), null)));

        // FIFO at 100: count 3, then 7, 8, 9
        Reading[] fifo = {ValueType.uint16.fromRaw(3), ValueType.uint16.fromRaw(7), ValueType.uint16.fromRaw(8), ValueType.uint16.fromRaw(9)};
        assertTrue(run(new ReadFifoQueueCommand("q", "", 1, SlaveDevice.FIFO_ADDRESS, ValueType.uint16, 10, null, fifo)));
        fifo[3] = ValueType.uint16.fromRaw(10);
        assertFalse(run(new ReadFifoQueueCommand("q", "", 1, SlaveDevice.FIFO_ADDRESS, ValueType.uint16, 10, null, fifo)));
    }

    @Test
    void maskWriteChangesTheRegisterAndReportsSuccess() throws Exception {
        // register 5 holds 50 = 0x32; (0x32 AND 0xF0) OR (0x03 AND NOT 0xF0) = 0x33
        MaskWriteRegisterCommand write = new MaskWriteRegisterCommand("m", "", 1, 5, ValueType.uint16, 16,
            ValueType.uint16.fromRaw(0x03), ValueType.uint16.fromRaw(0xF0), null);
        assertTrue(run(write));
        assertEquals(0x33, slave.image.getRegister(5).getValue());
        assertFalse(run(new MaskWriteRegisterCommand("m", "", 1, 5, ValueType.uint16, 16,
            ValueType.uint16.fromRaw(0x03), ValueType.uint16.fromRaw(0xF0), ILLEGAL_FUNCTION)));
    }

    @Test
    void functionsTheStandInDoesNotServeGetItsExceptionResponse() throws Exception {
        Pattern any = ValueType.uint16.any;
        Reading none = ValueType.uint16.ANY;
        Command[][] pairs = {
            {new ReadExceptionStatusCommand("s", "", 1, 10, ILLEGAL_FUNCTION, any),
             new ReadExceptionStatusCommand("s", "", 1, 10, null, any)},
            {new DiagnosticCommand("d", "", 1, 0, 16, 0x1234, ILLEGAL_FUNCTION, any),
             new DiagnosticCommand("d", "", 1, 0, 16, 0x1234, null, any)},
            {new CommEventCounterCommand("e", "", 1, ILLEGAL_FUNCTION, any, any),
             new CommEventCounterCommand("e", "", 1, null, any, any)},
            {new CommEventLogCommand("l", "", 1, ILLEGAL_FUNCTION, none, none, none, new Reading[0]),
             new CommEventLogCommand("l", "", 1, null, none, none, none, new Reading[0])},
            {new ReadSlaveIdCommand("i", "", 1, ILLEGAL_FUNCTION, new Reading[0]),
             new ReadSlaveIdCommand("i", "", 1, null, new Reading[0])},
            {new ReadDeviceIdCommand("v", "", 1, 1, 0, ILLEGAL_FUNCTION, new DeviceIdentity()),
             new ReadDeviceIdCommand("v", "", 1, 1, 0, null, new DeviceIdentity())},
        };
        for (Command[] pair : pairs) {
            assertTrue(run(pair[0]), pair[0].getTitle() + ": " + pair[0].getResult().getException());
            ConnectionException e = pair[0].getResult().getException();
            assertTrue(e.isRemote() && e.getErrorCode() == 1, pair[0].getTitle());
            assertFalse(run(pair[1]), pair[1].getTitle());
        }
    }
}
