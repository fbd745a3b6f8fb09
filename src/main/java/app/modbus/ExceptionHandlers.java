package app.modbus;

import java.io.IOException;

import app.registers.ConnectionException;
import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.ElementHandler;
import app.xml.RangedIntHandler;
import app.xml.ValueSink;
import app.xml.XmlElementWriter;
import app.xml.XmlWritable;
import uk.co.norrotec.util.ValueException;

/**
 * The result of a command that returns nothing but an exception (the write
 * commands), and the XML reader and writer of the &lt;exception&gt; element
 * of all results.
 * 
 * <p>
 * The element holds the error code and whether it was an error response of
 * the slave (remote) or a local error, e.g.
 * &lt;exception&gt;&lt;code&gt;2&lt;/code&gt;&lt;remote&gt;true&lt;/remote&gt;&lt;/exception&gt;.
 * </p>
 */

public final class ExceptionHandlers implements Result, XmlWritable {
	final ConnectionException exception;
	private final long responseTime;

	private ExceptionHandlers(ConnectionException exception, long responseTime) {
		this.exception = exception;
		this.responseTime = responseTime;
	}

	/**
	 * Create a result for an error (or no error).
	 * 
	 * @param error
	 *            the error, null if none.
	 * @return the result.
	 */

	static ExceptionHandlers forError(ConnectionException error) {
		return new ExceptionHandlers(error, 0);
	}

	/**
	 * Create the result of a successful execution.
	 * 
	 * @param nanos
	 *            the response time.
	 * @return the result.
	 */

	static ExceptionHandlers forTimestamp(long nanos) {
		return new ExceptionHandlers(null, nanos);
	}

	@Override
	public ConnectionException getException() {
		return exception;
	}

	@Override
	public long getResponseTime() {
		return responseTime;
	}

	@Override
	public boolean matches(Result actual) {
		ConnectionException other = actual.getException();

		if (exception != null)
			return exception.isSameError(other);
		return other == null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || obj.getClass() != getClass())
			return false;
		ConnectionException other = ((ExceptionHandlers) obj).exception;
		if (other != null)
			return other.equals(exception);
		return exception == null;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public void writeContent(XmlElementWriter writer) throws IOException {
		if (exception != null)
			writeException(writer, exception);
	}

	/**
	 * Write an &lt;exception&gt; element.
	 * 
	 * @param writer
	 *            the XML writer.
	 * @param exception
	 *            the exception to write.
	 * @throws IOException
	 *             if error writing.
	 */

	static void writeException(XmlElementWriter writer,
		ConnectionException exception) throws IOException {
		writer.openElement("exception");
		writer.writeLong("code", exception.getErrorCode());
		writer.writeBoolean("remote", exception.isRemote());
		writer.closeElement("exception");
	}

	/**
	 * Create the handler of an &lt;exception&gt; element.
	 * 
	 * @param sink
	 *            receives the ConnectionException.
	 * @return the handler.
	 */

	static ElementHandler createHandler(ValueSink sink) {
		return new ExceptionNode(sink);
	}

	private static final class ExceptionNode extends BaseElementHandler {
		private final ValueSink sink;
		private int code;
		private boolean remote;

		ExceptionNode(ValueSink sink) {
			this.sink = sink;
			code = -1;
			remote = true;
		}

		@Override
		public ElementHandler getChild(String name) {
			if (name.equalsIgnoreCase("code"))
				return new RangedIntHandler(0, 255, value -> code = (Integer) value);
			if (name.equalsIgnoreCase("remote"))
				return new BooleanHandler(value -> remote = (Boolean) value);
			return null;
		}

		@Override
		public void setValue(String value) throws ValueException {
			super.setValue(value);
			if (code < 0)
				throw new ValueException("<code> missing");
			sink.accept(new ConnectionException(code, null, null, remote));
		}
	}
}
