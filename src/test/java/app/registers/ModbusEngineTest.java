package app.registers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.modbus.RawRegisterBlock;
import app.modbus.RegisterBank;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import stubs.slave.SlaveDevice;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.SocketConnection;
import uk.co.norrotec.io.UdpConnection;
import uk.co.norrotec.util.ConsoleReporter;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.ValueType;

/**
 * The Modbus engine joined as the program joins it (io connection + framer + TransactionConnection +
 * ModbusRequestSender) against the slave stand-in on a free 127.0.0.1 port.
 */
class ModbusEngineTest {

    private static final Reporter REP = ConsoleReporter.getInstance();
    private static final int UNIT = 1;

    private SlaveDevice slave;
    private TransactionConnection link;

    @AfterEach
    void tearDown() {
        if (link != null) link.close();
        if (slave != null) slave.close();
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** Starts the slave in a mode and connects the engine to it with the matching framer. */
    private void connect(String mode) throws Exception {
        int port = freePort();
        slave = SlaveDevice.start(mode, Integer.toString(port), UNIT);
        Connection conn = mode.equals("udp") ? new UdpConnection("127.0.0.1", port, null, 0, REP)
                                             : new SocketConnection("127.0.0.1", port, null, 0, REP);
        Protocol framer = mode.equals("rtutcp") ? new RtuProtocol()
                        : mode.equals("asciitcp") ? new AsciiFramer() : new RtuFramer();
        link = new TransactionConnection(conn, framer, true, new TraceLog(REP), REP);
    }

    private ModbusRequestSender sender(RegisterMap model) {
        return new ModbusRequestSender(model, link, UNIT, 253, true, true, false, false);
    }

    private static long[] longs(Reading[] values) {
        long[] out = new long[values.length];
        for (int i = 0; i < values.length; i++) out[i] = values[i].getLongValue();
        return out;
    }

    @ParameterizedTest
    @CsvSource({"tcp", "udp", "rtutcp", "asciitcp"})
    void readsHoldingRegistersInEachFraming(String mode) throws Exception {
        connect(mode);
        Reading[] values = ValueType.uint16.createArray(3);
        sender(new RawRegisterBlock(new BigValueFlags(), ValueType.uint16, 10, 2, values)).readHoldingRegisters(2, 3);
        assertArrayEquals(new long[] {20, 30, 40}, longs(values));
    }

    @Test
    void writesHoldingRegistersAndMask() throws Exception {
        connect("tcp");
        Reading[] values = {ValueType.uint16.fromLong(1234), ValueType.uint16.fromLong(65535)};
        RawRegisterBlock block = new RawRegisterBlock(new BigValueFlags(), ValueType.uint16, 10, 5, values);
        sender(block).writeMultipleRegisters(5, 2);
        assertEquals(1234, slave.image.getRegister(5).getValue());
        assertEquals(65535, slave.image.getRegister(6).toUnsignedShort());

        sender(block).writeSingleRegister(6);
        values[0] = ValueType.uint16.fromLong(0);
        sender(block).readHoldingRegisters(5, 2);
        assertArrayEquals(new long[] {1234, 65535}, longs(values));

        // FC22, the example of the Modbus specification: (0x12 AND 0xF2) OR (0x25 AND NOT 0xF2) = 0x17
        slave.image.getRegister(5).setValue(0x12);
        sender(block).writeLongs(5, 0xF2, 0x25);
        assertEquals(0x17, slave.image.getRegister(5).getValue());
    }

    @Test
    void readsAndWritesCoils() throws Exception {
        connect("tcp");
        Reading[] coils = ValueType.int1.createArray(10);
        RegisterBank bank = new RegisterBank(0, coils);
        sender(bank).readCoils(0, 10);
        assertArrayEquals(new long[] {1, 0, 0, 1, 0, 0, 1, 0, 0, 1}, longs(coils));

        for (int i = 0; i < coils.length; i++) coils[i] = ValueType.int1.fromLong(i < 5 ? 1 : 0);
        sender(bank).writeMultipleCoils(0, 10);
        for (int i = 0; i < 10; i++) assertEquals(i < 5, slave.image.getDigitalOut(i).isSet(), "coil " + i);

        slave.image.getDigitalOut(4).set(false);
        slave.image.getDigitalOut(7).set(true);
        sender(bank).writeSingleCoil(4); // coils[4] is 1
        sender(bank).writeSingleCoil(7); // coils[7] is 0
        assertTrue(slave.image.getDigitalOut(4).isSet());
        assertFalse(slave.image.getDigitalOut(7).isSet());
    }

    @Test
    void readsFifoQueueWithItsCount() throws Exception {
        connect("tcp");
        Reading[] values = ValueType.uint16.createArray(32);
        sender(new RawRegisterBlock(new BigValueFlags(), ValueType.uint16, 10, SlaveDevice.FIFO_ADDRESS, values))
            .readFifoQueue(SlaveDevice.FIFO_ADDRESS);
        assertArrayEquals(new long[] {3, 7, 8, 9}, Arrays.copyOf(longs(values), 4));
    }

    @Test
    void readsFileRecordOfMultiRegisterValues() throws Exception {
        connect("tcp");
        Int32File file = new Int32File();
        ModbusRequestSender sender = sender(null);
        sender.setListener(new RegisterTransfer(file));
        sender.readFileRecords(new Triplet(1, 2, 3)); // file 1, from register 2, three 32-bit values
        assertArrayEquals(new long[] {1200 << 16 | 1201, 1202 << 16 | 1203, 1204 << 16 | 1205},
                          new long[] {file.values[2], file.values[4], file.values[6]});
    }

    /** A file of unsigned 32-bit values, each taking two registers, as a file register set holds them. */
    private static final class Int32File implements RegisterBankProvider, ValueSource {
        final long[] values = new long[20];

        @Override
        public BigValueFlags getByteOrder() {
            return new BigValueFlags(false, true, false);
        }

        @Override
        public ValueSource getRegisterBank(int file) {
            return this;
        }

        @Override
        public Value valueAt(int register) {
            return new Value() {
                public int size() { return 4; }
                public boolean isValid() { return false; }
                public int position() { return 10; }
                public boolean isExhausted() { return true; }
                public boolean hasMore() { return false; }
                public int getShort() { return register; }
                public int getByte() { return 1; }
                public void putLong(long x) { values[register] = x; }
                public void putDouble(double x) { values[register] = (long) x; }
                public long getLong() { return values[register]; }
                public double getDouble() { return values[register]; }
            };
        }
    }

    @Test
    void exceptionResponseReachesCallerWithItsCode() throws Exception {
        connect("tcp");
        Reading[] values = ValueType.uint16.createArray(2);
        ConnectionException e = assertThrows(ConnectionException.class,
            () -> sender(new RawRegisterBlock(new BigValueFlags(), ValueType.uint16, 10, 200, values))
                .readHoldingRegisters(200, 2));
        assertEquals(2, e.getErrorCode());
        assertTrue(e.isRemote());
    }

    @Test
    void silentSlaveTimesOutAfterRetries() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            link = new TransactionConnection(
                new SocketConnection("127.0.0.1", silent.getLocalPort(), null, 0, REP),
                new RtuFramer(), true, new TraceLog(REP), REP);
            link.setRetries(2);
            link.setTimeoutNanos(200_000_000L);
            Reading[] values = ValueType.uint16.createArray(1);
            ConnectionException e = assertThrows(ConnectionException.class,
                () -> sender(new RawRegisterBlock(new BigValueFlags(), ValueType.uint16, 10, 0, values))
                    .readHoldingRegisters(0, 1));
            assertEquals(11, e.getErrorCode());
            assertEquals("I120", e.getHelpId());

            // the request went out once plus two retries: 3 MBAP frames of 12 bytes
            try (Socket peer = silent.accept()) {
                peer.setSoTimeout(300);
                InputStream in = peer.getInputStream();
                int n = 0;
                try {
                    while (in.read() >= 0) n++;
                } catch (SocketTimeoutException end) {
                    // all read
                }
                assertEquals(36, n);
            }
        }
    }
}
