package uk.co.norrotec.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.modbus.RawRegisterBlock;
import app.registers.AsciiFramer;
import app.registers.BigValueFlags;
import app.registers.ModbusRequestSender;
import app.registers.Protocol;
import app.registers.RtuProtocol;
import app.registers.TraceLog;
import app.registers.TransactionConnection;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import stubs.slave.SlaveDevice;
import uk.co.norrotec.util.ConsoleReporter;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.ValueType;

/**
 * The serial path as the program joins it (SerialConnection on the native library + RTU or ASCII framing +
 * TransactionConnection + ModbusRequestSender) against the slave stand-in on the other end of a socat pty pair.
 * Needs the native library on java.library.path (the Maven build passes it) and socat.
 */
class SerialLinkTest {

    private static final Reporter REP = ConsoleReporter.getInstance();

    @TempDir
    Path dir;

    private Process socat;
    private SlaveDevice slave;
    private TransactionConnection link;

    @BeforeEach
    void nativeLibrary() {
        assertTrue(SerialConnection.isNativeAvailable(), "libjserial64 not on java.library.path");
    }

    @AfterEach
    void tearDown() throws InterruptedException {
        if (link != null) link.close();
        if (slave != null) slave.close();
        if (socat != null) {
            socat.destroy();
            socat.waitFor();
        }
    }

    private TransactionConnection connect(String port, Protocol framer) throws IOException {
        SerialConnection conn = new SerialConnection(port, REP);
        conn.configure(9600, 8, 1, "none");
        return link = new TransactionConnection(conn, framer, true, new TraceLog(REP), REP);
    }

    private static long[] readHoldingRegisters(TransactionConnection link, int address, int count) throws Exception {
        Reading[] values = ValueType.uint16.createArray(count);
        new ModbusRequestSender(new RawRegisterBlock(new BigValueFlags(), ValueType.uint16, 10, address, values),
                                link, 1, 253, true, true, false, false).readHoldingRegisters(address, count);
        long[] out = new long[count];
        for (int i = 0; i < count; i++) out[i] = values[i].getTimestamp();
        return out;
    }

    @ParameterizedTest
    @CsvSource({"rtu", "ascii"})
    void readsHoldingRegistersOverSerialLine(String mode) throws Exception {
        Path a = dir.resolve("a"), b = dir.resolve("b");
        try {
            socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b).start();
        } catch (IOException e) {
            assumeTrue(false, "socat not installed");
        }
        for (int i = 0; i < 100 && !(Files.exists(a) && Files.exists(b)); i++) Thread.sleep(50);
        slave = SlaveDevice.start(mode, a.toString(), 1);
        slave.image.getRegister(3).setValue(4321);

        connect(b.toString(), mode.equals("rtu") ? new RtuProtocol() : new AsciiFramer());
        assertArrayEquals(new long[] {20, 4321, 40}, readHoldingRegisters(link, 2, 3));
    }

    @Test
    void missingPortIsReportedWithItsHelpId() throws Exception {
        connect(dir.resolve("ttyNone").toString(), new RtuProtocol());
        app.registers.ConnectionException e = assertThrows(app.registers.ConnectionException.class,
            () -> readHoldingRegisters(link, 0, 1));
        assertEquals("I102", e.getHelpId());
    }
}
