package uk.co.norrotec.io;

import java.io.IOException;

import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.ThrowableUtil;

/**
 * This class handles the details of monitoring a serial port.
 *
 */
public class SerialConnection implements Connection {

    private String rtsMode = "high";

	/** serial option values. */
	private int baudRate = 9600;
	private int dataBits = 8;
	private int stopBits = 1;
	private String parity = "none";

	private final String portName;

	private final Object openLock = new Object();
	private final Object ioLock = new Object();

	private final Reporter reporter;

	private String lastError = null;

	/** Native port handle, or -1 if the port is closed. */
	private volatile int handle;

	/** Time data last read from port. */
	private volatile long lastReadTime;

	/** Time data last written to port. */
	private volatile long lastWriteTime;

	private native int open(String port) throws IOException;

	private native void close(int handle);

	private native int read(int handle, byte[] b, int offset, int size)
	    throws IOException;

	private native void write(int handle, byte[] b, int offset, int size)
	    throws IOException;

	private native void drain(int handle);

	private native void flush(int handle);

	private native void setTimeout(int handle, int timeout);

	private native void setSpeed(int handle, int speed) throws IOException;

	private native void setEightDataBits(int handle, boolean eight)
	    throws IOException;

	private native void setTwoStopBits(int handle, boolean two)
	    throws IOException;

	private native void setParityEnable(int handle, boolean enable)
	    throws IOException;

	private native void setOddParity(int handle, boolean odd)
	    throws IOException;

	private native void setRtsControl(int handle, int mode);

	private native static void checkLoaded();

    public static native void setAttributes(String port, int dsrUse, int rtsUse);

	/**
	 * Construct a new SerialConnection instance.
	 *
	 * @param portName     Name of the serial port to monitor.
	 * @param reporter     Reporter to send messages to.
	 */
	public SerialConnection(String portName, Reporter reporter) {
		if (reporter == null) {
			throw new NullPointerException("reporter must not be null");
		}
		this.portName = portName;
		this.reporter = reporter;
		handle = -1;
		lastReadTime = lastWriteTime = System.nanoTime();
	}

	/**
	 * Open port.
	 *
	 * @throws IOException
	 *     If port does not open.
	 */
	@Override
	public final void open2() throws IOException {
		synchronized (openLock) {
		    synchronized (ioLock) {
				if (handle >= 0) {
					/* connection already open */
					close(handle);
					handle = -1;
				}
				try {
					handle = open(portName);
				} catch (IOException e) {
					ConnectionException exception =
						new ConnectionException("I102",
							"Can't open serial port " + portName);
					exception.initCause(e);
					throw exception;
				}
				try {
					applySettings();
					applyRtsControl();
				} catch (IOException e) {
					close(handle);
					handle = -1;
					throw e;
				}
		        lastReadTime = lastWriteTime = System.nanoTime();
		    }
		}
		reporter.info(null, "Opened serial connection %s", portName);
	}

	/**
	 * Return true if connection is open.
	 *
	 * @return  True if the port is open.
	 */
	@Override
	public final boolean isOpen() {
		return handle >= 0;
	}

	/**
	 * Return the time of the last read from the port as nanoseconds from an
	 * arbitrary origin.
	 */
	@Override
	public final long getLastReadTime() {
		return lastReadTime;
	}

	/**
	 * Return the time of the last write to the port as nanoseconds from an
	 * arbitrary origin.
	 */
	@Override
	public final long getLastWriteTime() {
		return lastWriteTime;
	}

	/**
	 * Apply current serial settings to open port.
	 *
	 * @throws IOException If settings cannot be applied.
	 */
	private void applySettings() throws IOException {
		try {
			setSpeed(handle, baudRate);
		} catch (IOException e) {
			ConnectionException exception =
				new ConnectionException(
					"I103", "Can't set serial speed");
			exception.initCause(e);
			throw exception;
		}
		try {
			setEightDataBits(handle, dataBits == 8);
		} catch (IOException e) {
			ConnectionException exception =
				new ConnectionException(
					"I104", "Can't set serial data bits");
			exception.initCause(e);
			throw exception;
		}
		try {
			setTwoStopBits(handle, stopBits == 2);
		} catch (IOException e) {
			ConnectionException exception =
				new ConnectionException(
					"I105", "Can't set serial stop bits");
			exception.initCause(e);
			throw exception;
		}
		try {
			setParityEnable(handle, !parity.equals("none"));
			setOddParity(handle, parity.equals("odd"));
		} catch (IOException e) {
			ConnectionException exception =
				new ConnectionException(
					"I106", "Can't set serial parity");
			exception.initCause(e);
			throw exception;
		}
	}

	/**
	 * Set serial parameters, applying them at once if the port is open.
	 *
	 * @param baudRate          Requested baud rate
	 * @param dataBits          Requested number of data bits.
	 * @param stopBits          Requested number of stop bits.
	 * @param parity            Required parity.
	 *
	 * @throws IOException If settings cannot be applied.
	 */
	public final void configure(
	    int baudRate, int dataBits, int stopBits, String parity)
	    throws IOException {

		synchronized (openLock) {
		    synchronized (ioLock) {
				this.baudRate = baudRate;
				this.dataBits = dataBits;
				this.stopBits = stopBits;
				this.parity = parity;
				if (handle >= 0) {
					applySettings();
				}
		    }
		}
	}

	/**
	 * Apply RTS settings.
	 *
	 * <p>Failures are only reported for the "flow" and "rs485" modes.
	 *
	 * @throws IOException If RTS control cannot be set.
	 */
	private void applyRtsControl() throws IOException {
		try {
			if (rtsMode.equals("low")) {
				setRtsControl(handle, 0);
			}
			else if (rtsMode.equals("high")) {
				setRtsControl(handle, 1);
			}
			else if (rtsMode.equals("flow")) {
				setRtsControl(handle, 2);
			}
			else if (rtsMode.equals("rs485")) {
				setRtsControl(handle, 3);
			}
		} catch (Exception e) {
			if (rtsMode.equals("flow") || rtsMode.equals("rs485")) {
				ConnectionException exception =
					new ConnectionException(
						"I107", "Can't set serial RTS control");
				exception.initCause(e);
				throw exception;
			}
		}
	}

	/**
	 * Set rtsMode.
	 *
	 * @param rtsMode Setting for RTS line.
	 *
	 * @throws IOException If RTS control cannot be set.
	 */
	public final void setRtsMode(String rtsMode) throws IOException {
		synchronized (openLock) {
		    synchronized (ioLock) {
				this.rtsMode = rtsMode;
				if (handle >= 0) {
					applyRtsControl();
				}
		    }
		}
	}

	/**
	 * Throw a ConnectionClosedException.
	 */
	private void throwClosed() throws IOException {
		throw new ConnectionClosedException("I100",
			"Connection " + portName + " closed");
	}

	/**
	 * Write to port.
	 *
	 * <p>If this method throws an IOException the connection is automatically
	 * closed.
	 *
	 * @param bytes        Array holding data to write.
	 * @param offset       Offset to first byte to write within array.
	 * @param length       Number of bytes to write.
	 *
	 * @throws IOException
	 *     If connection isn't open, or if write fails.
	 */
	@Override
	public final void writeBytes(
	    final byte[] bytes, final int offset, final int length)
	    throws IOException {

		synchronized (ioLock) {
			if (handle < 0) {
				throwClosed();
			}
			try {
				write(handle, bytes, offset, length);
				lastWriteTime = System.nanoTime();
			} catch (IOException e) {
				close(handle);
				handle = -1;
				throw e;
			}
		}
	}

	/**
	 * Read from serial port.
	 *
	 * <p>If this method throws an IOException other than a timeout or a
	 * CodedIoException, the connection is automatically closed.
	 *
	 * @param bytes        Array holding data read from the port.
	 * @param offset       Offset of first byte used within array.
	 * @param length       Maximum number of bytes to read.
	 * @param timeout      Number of milliseconds to wait.
	 * @param finish       Not used by this connection.
	 *
	 * @return             Number of bytes read.
	 *
	 * @throws IOException A read error occurred, the read timed out or the
	 *                     connection is closed.
	 */
	@Override
	public final int readBytes(byte[] bytes, int offset, int length,
	        int timeout, boolean finish)
	    throws IOException, InterruptedException {

		if (length == 0) {
			return 0;
		}
		synchronized (openLock) {
			if (handle < 0) {
				throwClosed();
			}
			setTimeout(handle, timeout);
			int len;
			try {
				if ((len = read(handle, bytes, offset, length)) == 0) {
					throw new ReadTimeoutException("I120", "Timed out");
				}
				lastReadTime = System.nanoTime();
				return len;
			} catch (ReadTimeoutException e) {
				throw e;
			} catch (CodedIoException e) {
				throw e;
			} catch (IOException e) {
				reporter.error(ThrowableUtil.getHelpId(e), "%s: %s",
					portName, ThrowableUtil.getDescription(e));
				close(handle);
				handle = -1;
				throw e;
			}
		}
	}

	/**
	 * Drain pending output.
	 */
	@Override
	public final void drainOutput() {
		synchronized (ioLock) {
			if (handle >= 0) {
				drain(handle);
			}
		}
	}

	/**
	 * Flush pending serial output.
	 */
	@Override
	public final void flushOutput() {
		synchronized (ioLock) {
			if (handle >= 0) {
				flush(handle);
			}
		}
	}

	/**
	 * Close port.
	 */
	@Override
	public final void close2() {
		synchronized (openLock) {
		    synchronized (ioLock) {
				if (handle < 0) {
					return;
				}
				close(handle);
				handle = -1;
				reporter.info(null, "Closed serial connection %s", portName);
		    }
		}
	}

	/**
	 * Return names of available serial ports.
	 *
	 * @return The port names.
	 */
	native public static String[] getPortNames();

	/**
	 * Load a shared library.
	 *
	 * @param name Filename of library to load.
	 *
	 * @return True if successful.
	 */
	private static boolean loadLibrary(String name) {
		try {
			System.loadLibrary(name);
			checkLoaded();
			return true;
		} catch (UnsatisfiedLinkError e) {
			return false;
		}
	}

	/**
	 * Load shared libraries.
	 *
	 * @return    True if successful.
	 */
	public static boolean isNativeAvailable() {
		try {
			checkLoaded();
		} catch (UnsatisfiedLinkError e) {
			String model = System.getProperty("sun.arch.data.model");
			if (model == null) {
				model = System.getProperty("com.ibm.vm.bitmode");
			}
			if (model == null ? false : model.equals("32")) {
				if (loadLibrary("jserial32")) {
					return true;
				}
				if (loadLibrary("jserial32a")) {
					return true;
				}
			}
			else if (model == null ? false : model.equals("64")) {
				if (loadLibrary("jserial64")) {
					return true;
				}
			}
			else {
				if (loadLibrary("jserial64")) {
					return true;
				}
				if (loadLibrary("jserial32")) {
					return true;
				}
				if (loadLibrary("jserial32a")) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

    public static void setPortOption(String port, boolean rs485) {
        if (!isNativeAvailable()) {
            return;
        }
		if (rs485) {
            setAttributes(port, 1, 0);
        }
        else {
	        setAttributes(port, 0, 1);
		}
	}

    @Override
    public final String getName() {
        return portName;
    }

}
