package app.modbus;

import static app.modbus.RecordingReporter.PRODUCT;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.registers.BigValueFlags;
import app.registers.ModbusRequestSender;
import app.registers.TransactionConnection;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import stubs.slave.SlaveDevice;
import uk.co.norrotec.io.SerialConnection;
import uk.co.norrotec.util.ConsoleReporter;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/** The run controller (Run button) against the slave stand-in on a free 127.0.0.1 port, or on a socat pty pair. */
class ControllerTest {

    private final RecordingReporter statusBar = new RecordingReporter();
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
    private final BlockingQueue<State> states = new LinkedBlockingQueue<>();
    private final ExecutionContext context = new ExecutionContext(PRODUCT, false);
    private SlaveDevice slave;
    private Controller controller;

    @AfterEach
    void tearDown() {
        if (controller != null) controller.shutdown();
        if (slave != null) slave.close();
        assertTrue(uncaught.isEmpty(), uncaught.toString());
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** Starts the controller on the target settings and waits until it runs or is stopped again. */
    private State start(String type, int port) throws InterruptedException {
        ConnectionConfig target = context.getTargetSettings();
        target.setInterface(type);
        if (type.equals("udp")) {
            target.getUdp().setRemoteHost("127.0.0.1");
            target.getUdp().setRemotePort(port);
        } else {
            target.getSocket().setRemoteHost("127.0.0.1");
            target.getSocket().setRemotePort(port);
        }
        return start();
    }

    /** Starts the controller on serial target settings: the device at the path, 9600 8N1. */
    private State startSerial(String path, String packet) throws InterruptedException {
        ConnectionConfig target = context.getTargetSettings();
        target.setInterface("serial");
        target.setPacket(packet);
        target.getSerial().setPort(path);
        target.getSerial().setBaudRate(9600);
        target.getSerial().setDataBits(8);
        target.getSerial().setStopBits(1);
        target.getSerial().setParity("none");
        return start();
    }

    private State start() throws InterruptedException {
        controller = new Controller(null, context, true, (t, e) -> uncaught.add(e), statusBar, ConsoleReporter.getInstance());
        controller.addStateListener(states::add);
        states.clear();
        controller.start();
        return settled();
    }

    private State settled() throws InterruptedException {
        for (;;) {
            State s = states.poll(10, TimeUnit.SECONDS);
            assertNotNull(s, "no state published");
            if (s.running || s.paused) return s;
        }
    }

    private static long[] readHoldingRegisters(TransactionConnection link) throws Exception {
        Reading[] values = ValueType.uint16.createArray(3);
        new ModbusRequestSender(new RawRegisterBlock(new BigValueFlags(), ValueType.uint16, 10, 2, values),
            link, 1, 253, true, true, false, false).readHoldingRegisters(2, 3);
        long[] out = new long[values.length];
        for (int i = 0; i < values.length; i++) out[i] = values[i].getLongValue();
        return out;
    }

    @ParameterizedTest
    @ValueSource(strings = {"tcp", "udp"})
    void startConnectsToTheSlaveAndStopClosesIt(String type) throws Exception {
        int port = freePort();
        slave = SlaveDevice.start(type, Integer.toString(port), 1);
        assertTrue(start(type, port).running, statusBar.errors.toString());
        TransactionConnection link = controller.getConnection();
        assertArrayEquals(new long[] {20, 30, 40}, readHoldingRegisters(link));

        controller.stop();
        State stopped = settled();
        assertTrue(stopped.paused);
        assertFalse(stopped.running);
        assertNull(controller.getConnection());
        assertThrows(Exception.class, () -> readHoldingRegisters(link));
    }

    @Test
    void refusedConnectionIsReportedAndLeavesItStopped() throws Exception {
        State s = start("tcp", freePort());
        assertTrue(s.paused);
        assertFalse(s.running);
        assertNull(controller.getConnection());
        assertEquals(1, statusBar.errors.size());
        assertTrue(statusBar.errors.get(0).startsWith("Can't connect"), statusBar.errors.get(0));
    }

    @ParameterizedTest
    @ValueSource(strings = {"rtu", "ascii"})
    void readsOverASerialLine(String packet, @TempDir Path dir) throws Exception {
        assertTrue(SerialConnection.isNativeAvailable(), "libjserial64 not on java.library.path");
        Path slaveEnd = dir.resolve("slave"), programEnd = dir.resolve("modtest");
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + slaveEnd,
            "pty,raw,echo=0,link=" + programEnd).start();
        try {
            for (int i = 0; i < 100 && !Files.exists(programEnd); i++) Thread.sleep(50);
            slave = SlaveDevice.start(packet, slaveEnd.toString(), 1);
            assertTrue(startSerial(programEnd.toString(), packet).running, statusBar.errors.toString());
            assertArrayEquals(new long[] {20, 30, 40}, readHoldingRegisters(controller.getConnection()));
        } finally {
            controller.shutdown();
            if (slave != null) slave.close(); // before its pty goes: jSerialComm waits for a port that vanished
            slave = null;
            socat.destroy();
        }
    }

    @Test
    void missingSerialPortIsReportedWithSerialConnectionsError() throws Exception {
        SerialConnection.isNativeAvailable();
        State s = startSerial("/dev/ttyNone", "rtu");
        assertTrue(s.paused);
        assertEquals(1, statusBar.errors.size());
        assertTrue(statusBar.errors.get(0).startsWith("Can't open serial port /dev/ttyNone"), statusBar.errors.get(0));
    }
}
