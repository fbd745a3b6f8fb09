package app.modbus;

import static app.modbus.RecordingReporter.PRODUCT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import app.registers.ConnectionException;
import app.xml.XmlFile;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Stream;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import stubs.slave.SlaveDevice;
import uk.co.norrotec.util.ConsoleReporter;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/** Functions 2, 3, 4, 5 and 15 run through the Controller on the slave stand-in, then saved and read back as XML. */
class BitAndRegisterCommandsTest {

    private static final ConnectionException ILLEGAL_ADDRESS = new ConnectionException(2, null, null, true);

    @TempDir
    Path dir;

    private final RecordingReporter statusBar = new RecordingReporter();
    private final ExecutionContext context = new ExecutionContext(PRODUCT, false);
    private SlaveDevice slave;
    private Controller controller;

    @AfterEach
    void tearDown() {
        if (controller != null) controller.shutdown();
        if (slave != null) slave.close();
    }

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
        controller = new Controller(null, context, true, (t, e) -> e.printStackTrace(), statusBar, ConsoleReporter.getInstance());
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

    static Reading[] bits(int... values) {
        Reading[] r = new Reading[values.length];
        for (int i = 0; i < values.length; i++) r[i] = values[i] == 0 ? ValueType.int1.ZERO : ValueType.int1.ONE;
        return r;
    }

    static Pattern[] patterns(ValueType type, String... texts) throws Exception {
        Pattern[] p = new Pattern[texts.length];
        for (int i = 0; i < texts.length; i++) p[i] = type.parsePattern(texts[i], 10);
        return p;
    }

    static Stream<Arguments> commands() throws Exception {
        ValueType u16 = ValueType.uint16;
        return Stream.of(
            // discrete input i is on when i % 2 == 1
            arguments(new ReadRequest("inputs", "3 to 6", 1, 3, 4, null, bits(1, 0, 1, 0)), true, null),
            arguments(new ReadRequest("inputs", "3 to 6", 1, 3, 4, null, bits(1, 0, 1, 1)), false, null),
            // holding register i holds i * 10, shown in hex
            arguments(new ReadHoldingRegistersCommand("holding", "2 to 4", 1, 2, 3, u16, 16,
                patterns(u16, "20", "25:35", "*"), null), true, null),
            arguments(new ReadHoldingRegistersCommand("holding", "2 to 4", 1, 2, 3, u16, 16,
                patterns(u16, "20", "31:35", "*"), null), false, null),
            // there are 104 of them (the last 4 hold the FIFO queue)
            arguments(new ReadHoldingRegistersCommand("beyond", "", 1, 102, 5, u16, 10,
                u16.createPatterns(5), ILLEGAL_ADDRESS), true, null),
            // input register i holds 1000 + i
            arguments(new ReadInputRegistersCommand("input", "1 and 2", 1, 1, 2, ValueType.int16, 10,
                patterns(ValueType.int16, "1001", "1002"), null), true, null),
            // coil i is on when i % 3 == 0
            arguments(new WriteSingleCoilCommand("coil", "1 on", 1, 1, ValueType.int1.ONE, null), true,
                (Consumer<SimpleProcessImage>) image -> assertTrue(image.getDigitalOut(1).isSet())),
            arguments(new WriteMultipleCoilsCommand("coils", "10 to 13", 1, 10, bits(1, 1, 0, 1), null), true,
                (Consumer<SimpleProcessImage>) image -> assertEquals("true true false true",
                    image.getDigitalOut(10).isSet() + " " + image.getDigitalOut(11).isSet() + " "
                    + image.getDigitalOut(12).isSet() + " " + image.getDigitalOut(13).isSet())));
    }

    /** The command reads what the slave holds (or changes it) and compares that with its expected result. */
    @ParameterizedTest
    @MethodSource("commands")
    void runsOnTheSlaveAndIsReadBackFromTheConfiguration(Command command, boolean matches,
            Consumer<SimpleProcessImage> slaveHolds) throws Exception {
        connect();
        assertEquals(matches, run(command), () -> command.getTitle() + ": " + command.getResult().getException());
        if (slaveHolds != null) slaveHolds.accept(slave.image);

        File file = dir.resolve("commands.xml").toFile();
        ExecutionContext loaded = new ExecutionContext(PRODUCT, false);
        SwingUtilities.invokeAndWait(() -> {
            try {
                context.getCommandList().add(command);
                XmlFile.write(ExecutionContext.ROOT, context, file);
                XmlFile.read(ExecutionContext.ROOT, loaded.createEditor(statusBar), file);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(command, loaded.getCommandList().getAt(0));
    }
}
