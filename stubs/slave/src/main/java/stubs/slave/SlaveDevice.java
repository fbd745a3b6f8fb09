package stubs.slave;

import com.ghgande.j2mod.modbus.io.AbstractModbusTransport;
import com.ghgande.j2mod.modbus.io.ModbusASCIITransport;
import com.ghgande.j2mod.modbus.net.AbstractSerialConnection;
import com.ghgande.j2mod.modbus.net.ModbusSerialListener;
import com.ghgande.j2mod.modbus.procimg.File;
import com.ghgande.j2mod.modbus.procimg.ProcessImage;
import com.ghgande.j2mod.modbus.procimg.Record;
import com.ghgande.j2mod.modbus.procimg.SimpleDigitalIn;
import com.ghgande.j2mod.modbus.procimg.SimpleDigitalOut;
import com.ghgande.j2mod.modbus.procimg.SimpleInputRegister;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;
import com.ghgande.j2mod.modbus.util.SerialParameters;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Set;

/**
 * STAND-IN for a Modbus slave device (the PLC, meter or drive that ModTest tests). It is not part of
 * ModTest: it gives tests and manual runs a real Modbus slave on this machine. j2mod's slave classes do
 * the work over a process image: reads return the image, writes change it.
 *
 * <pre>
 * java -jar modtest-slave.jar &lt;tcp|udp|rtutcp|asciitcp|rtu|ascii&gt; &lt;port-or-device&gt; [unitId]
 *   tcp       Modbus TCP (MBAP header) on 127.0.0.1:port
 *   udp       Modbus UDP (MBAP header) on 127.0.0.1:port
 *   rtutcp    RTU frames (CRC16) over TCP on 127.0.0.1:port
 *   asciitcp  ASCII frames (':' hex LRC CR LF) over TCP on 127.0.0.1:port, one client at a time
 *   rtu       RTU frames (CRC16) on a serial device, 9600 baud 8N1
 *   ascii     ASCII frames (':' hex LRC CR LF) on a serial device, 9600 baud 8N1
 *   unitId    the slave address answered, default 1
 * </pre>
 *
 * The serial modes use j2mod's serial slave (jSerialComm), which also opens a pseudo-terminal, so one
 * end of a socat pty pair stands in for the cable; ModTest opens the other end:
 * <pre>
 * socat -d -d pty,raw,echo=0,link=/tmp/a pty,raw,echo=0,link=/tmp/b &amp;
 * java -jar modtest-slave.jar rtu /tmp/a      (ModTest: serial port /tmp/b, 9600 8N1, RTU)
 * </pre>
 *
 * The process image starts as follows ({@link #COUNT} of each kind, addresses from 0):
 * <ul>
 * <li>coil i: on when i % 3 == 0
 * <li>discrete input i: on when i % 2 == 1
 * <li>holding register i: i * 10
 * <li>input register i: 1000 + i
 * <li>FIFO queue (function 24) at address {@link #FIFO_ADDRESS} = {@link #COUNT}: j2mod serves it from the
 *     holding registers (the count, then the entries), so holding registers 100..103 hold 3, 7, 8, 9
 * <li>files 0..3 (functions 20, 21): records 0..9 of 10 registers; register j of record r of file f is
 *     1000 * f + 100 * r + j (j2mod only accepts file numbers below the number of files)
 * </ul>
 * Other addresses get exception 2 (illegal data address); functions j2mod does not serve get exception 1.
 */
public final class SlaveDevice {

    /** Number of coils, discrete inputs, input and holding registers. */
    public static final int COUNT = 100;

    /** Address of the FIFO queue: its count register, followed by the entries. */
    public static final int FIFO_ADDRESS = COUNT;

    /** The device state. */
    public final SimpleProcessImage image;

    /** The j2mod slave (tcp, udp, rtutcp, rtu, ascii), or null. */
    private final ModbusSlave slave;

    /** The listening socket (asciitcp), or null. */
    private final ServerSocket server;

    private SlaveDevice(SimpleProcessImage image, ModbusSlave slave, ServerSocket server) {
        this.image = image;
        this.slave = slave;
        this.server = server;
    }

    /**
     * Creates the initial process image described above.
     */
    public static SimpleProcessImage createImage(int unitId) {
        SimpleProcessImage image = new SimpleProcessImage(unitId);
        for (int i = 0; i < COUNT; i++) {
            image.addDigitalOut(new SimpleDigitalOut(i % 3 == 0));
            image.addDigitalIn(new SimpleDigitalIn(i % 2 == 1));
            image.addRegister(new SimpleRegister(i * 10));
            image.addInputRegister(new SimpleInputRegister(1000 + i));
        }
        for (int v : new int[] {3, 7, 8, 9}) {
            image.addRegister(new SimpleRegister(v));
        }
        for (int f = 0; f < 4; f++) {
            File file = new File(f, 10);
            for (int r = 0; r < 10; r++) {
                Record record = new Record(r, 10);
                for (int j = 0; j < 10; j++) {
                    record.setRegister(j, new SimpleRegister(1000 * f + 100 * r + j));
                }
                file.setRecord(r, record);
            }
            image.addFile(file);
        }
        return image;
    }

    /**
     * Starts a slave with a new process image.
     *
     * @param mode tcp, udp, rtutcp, asciitcp, rtu or ascii
     * @param where the port number on 127.0.0.1, or the serial device (rtu, ascii)
     * @param unitId the slave address answered
     */
    public static SlaveDevice start(String mode, String where, int unitId) throws Exception {
        SimpleProcessImage image = createImage(unitId);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        ModbusSlave slave;
        switch (mode) {
            case "tcp":
            case "rtutcp":
                slave = ModbusSlaveFactory.createTCPSlave(local, Integer.parseInt(where), 5, mode.equals("rtutcp"));
                break;
            case "udp":
                slave = ModbusSlaveFactory.createUDPSlave(local, Integer.parseInt(where));
                break;
            case "asciitcp":
                return startAsciiTcp(image, new ServerSocket(Integer.parseInt(where), 1, local), unitId);
            case "rtu":
            case "ascii":
                SerialParameters line = new SerialParameters(where, 9600, AbstractSerialConnection.FLOW_CONTROL_DISABLED,
                    AbstractSerialConnection.FLOW_CONTROL_DISABLED, 8, AbstractSerialConnection.ONE_STOP_BIT,
                    AbstractSerialConnection.NO_PARITY, false);
                line.setEncoding(mode);
                slave = ModbusSlaveFactory.createSerialSlave(line);
                break;
            default:
                throw new IllegalArgumentException("Mode not supported: " + mode);
        }
        slave.addProcessImage(unitId, image);
        slave.open();
        return new SlaveDevice(image, slave, null);
    }

    /**
     * Serves ASCII frames to one TCP client at a time, through j2mod's ASCII transport.
     */
    private static SlaveDevice startAsciiTcp(SimpleProcessImage image, ServerSocket server, int unitId) {
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    SocketLine line = new SocketLine(server.accept());
                    ModbusSerialListener listener = new ModbusSerialListener(line) {
                        @Override
                        public ProcessImage getProcessImage(int unit) {
                            return unit == unitId ? image : null;
                        }
                    };
                    line.listener = listener;
                    listener.run();
                } catch (IOException e) {
                    // server closed
                }
            }
        }, "asciitcp slave " + server.getLocalPort());
        thread.setDaemon(true);
        thread.start();
        return new SlaveDevice(image, null, server);
    }

    /**
     * Stops the slave.
     */
    public void close() {
        if (slave != null) {
            ModbusSlaveFactory.close(slave);
        }
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java -jar modtest-slave.jar <tcp|udp|rtutcp|asciitcp|rtu|ascii> <port-or-device> [unitId]");
            System.exit(2);
        }
        int unitId = args.length > 2 ? Integer.parseInt(args[2]) : 1;
        SlaveDevice device;
        try {
            device = start(args[0], args[1], unitId);
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.exit(2);
            return;
        }
        Runtime.getRuntime().addShutdownHook(new Thread(device::close));
        String where = args[0].equals("rtu") || args[0].equals("ascii") ? args[1] + " (9600 8N1)" : "127.0.0.1:" + args[1];
        System.out.println("Modbus slave (" + args[0] + ") on " + where + ", unit " + unitId);
        Thread.currentThread().join();
    }

    /**
     * One TCP client seen as a serial line, so that j2mod's serial transport frames the messages.
     */
    private static final class SocketLine extends AbstractSerialConnection {
        private final Socket socket;
        private final ModbusASCIITransport transport = new ModbusASCIITransport();
        private int timeout = 1000;
        ModbusSerialListener listener;

        SocketLine(Socket socket) throws IOException {
            this.socket = socket;
            transport.setCommPort(this);
        }

        @Override
        public void open() {
        }

        @Override
        public AbstractModbusTransport getModbusTransport() {
            return transport;
        }

        @Override
        public int readBytes(byte[] buffer, int length) {
            try {
                socket.setSoTimeout(timeout);
                int n = socket.getInputStream().read(buffer, 0, length);
                if (n < 0) {
                    listener.stop(); // the client has gone
                }
                return n;
            } catch (SocketTimeoutException e) {
                return 0;
            } catch (IOException e) {
                listener.stop();
                return -1;
            }
        }

        @Override
        public int writeBytes(byte[] buffer, int length) {
            try {
                socket.getOutputStream().write(buffer, 0, length);
                return length;
            } catch (IOException e) {
                return -1;
            }
        }

        @Override
        public int bytesAvailable() {
            try {
                return socket.getInputStream().available();
            } catch (IOException e) {
                return 0;
            }
        }

        @Override
        public void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        @Override
        public int getBaudRate() {
            return 115200;
        }

        @Override
        public int getNumDataBits() {
            return 8;
        }

        @Override
        public int getNumStopBits() {
            return 1;
        }

        @Override
        public int getParity() {
            return 0;
        }

        @Override
        public String getPortName() {
            return socket.getRemoteSocketAddress().toString();
        }

        @Override
        public String getDescriptivePortName() {
            return getPortName();
        }

        @Override
        public void setComPortTimeouts(int mode, int readTimeout, int writeTimeout) {
        }

        @Override
        public boolean isOpen() {
            return !socket.isClosed();
        }

        @Override
        public int getTimeout() {
            return timeout;
        }

        @Override
        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        @Override
        public Set<String> getCommPorts() {
            return Collections.emptySet();
        }
    }
}
