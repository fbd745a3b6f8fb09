/*
 * Runs Modbus function 12 against one slave and stores the decoded status, event count, message
 * count and event bytes as its actual result, next to an optional expected result. execute sends
 * an empty request, checks the leading byte count against fixed bounds and the response length,
 * then reads three 16-bit words and the remaining event bytes. A ConnectionException on the way
 * becomes a result that carries the error, with ANY values and no events. writeContent writes the
 * expected fields as a result element, and equals and hashCode work as in the Comm Event Counter
 * command.
 */
package app.modbus;

import java.io.IOException;

import app.registers.ConnectionException;
import app.registers.ErrorCodes;
import app.registers.ModbusPdu;
import app.registers.TraceLog;
import app.registers.Transaction;
import app.registers.TransactionConnection;
import app.xml.ElementHandler;
import app.xml.ValueSink;
import app.xml.XmlElementWriter;
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * A Modbus request/response command to get Comm Event Log.
 *
 */
public class CommEventLogCommand implements Command {
    private final String name;
    private final String description;
    private final int slaveId;
    /**
     * Null until execute or setResult runs.
     */
    private CommEventLogResult result;

    private final CommEventLogResult expectedResult;

    /**
     * Creates a new command.
     *
     * @param name
     *            command name
     * @param description
     *            free text
     * @param slaveId
     *            Modbus slave identifier
     * @param exception
     *            expected protocol error
     * @param status
     *            expected status
     * @param eventCount
     *            expected eventCount
     * @param msgCount
     *            expected msgCount
     * @param events
     *            expected events
     */

    CommEventLogCommand(String name, String description, int slaveId, ConnectionException exception, Reading status, Reading eventCount, Reading msgCount, Reading[] events) {
        this.name = name;
        this.description = description;
        this.slaveId = slaveId;
        // Response time 0 for the expected result. events must not be null, since
        // CommEventLogResult clones it.
        this.expectedResult = new CommEventLogResult(this, status, eventCount, msgCount, events, exception, 0);
        this.result = null;
    }

    /**
     * Creates a new command.
     *
     * @param name
     *            command name
     * @param description
     *            free text
     * @param slaveId
     *            Modbus slave identifier
     */

    CommEventLogCommand(String name, String description, int slaveId) {
        this.name = name;
        this.description = description;
        this.slaveId = slaveId;
        expectedResult = null;
        result = null;
    }

    /**
     * @return slaveId
     */

    public final int getSlaveId() {
        return slaveId;
    }

    /**
     * @return result
     */

    public final CommEventLogResult getResult() {
        return result;
    }

    /**
     * @param r
     *            Result
     */

    public final void setResult(CommEventLogResult r) {
        result = r;
    }

    /**
     * @return expectedResult
     */

    public final CommEventLogResult getExpectedResult() {
        return expectedResult;
    }

    @Override
    public boolean equals(final Object x) {
        if (this == x) {
            return true;
        }
        if (x == null) {
            return false;
        }
        if (x.getClass() != getClass()) {
            return false;
        }

        final CommEventLogCommand o = (CommEventLogCommand) x;

        if (!o.name.equals(name)) {
            return false;
        }
        if (!o.description.equals(description)) {
            return false;
        }
        if (o.slaveId != slaveId) {
            return false;
        }

        // Equal when neither has an expected result; unequal when only this one lacks it.
        // Otherwise the expected results decide.
        if (this.expectedResult == null) {
            if (o.expectedResult == null)
                return true;
            else
                return false;
        }
        return this.expectedResult.equals(o.expectedResult);
    }

    @Override
    public int hashCode() {
        int hash;

        // Only name, description and slave id are hashed, all of which equals also compares.
        hash = 87 + name.hashCode();
        hash = 29 * hash + description.hashCode();
        hash = 29 * hash + slaveId;
        return hash;
    }

    @Override
    public String toString() {
        return name;
    }

    /** {@inheritDoc} */
    @Override
    public final String getDescription() {
        return description;
    }

    /** {@inheritDoc} */
    @Override
    public final String getTitle() {
        return "12 Get Comm Event Log";
    }

    /** {@inheritDoc} */
    @Override
    public final String getKey() {
        return "cmd_12";
    }

    /** {@inheritDoc} */
    @Override
    public final void execute(TransactionConnection conn, ExecutionContext context) {
        ModbusPdu response;
        Transaction transaction;
        TraceLog log;
        ConnectionException failure;
        int status;
        int eventCount;
        int messageCount;
        byte[] evb;
        int nb;

        try {
            // Function code 12 with an empty request payload.
            transaction = conn.createTransaction(slaveId, 12, new byte[0]);
            conn.onFinished(transaction);
            assert transaction.isFinished() : transaction.getState();

            log = conn.getContext();
            if (log != null)
                log.logSeparator();

            // A recorded failure is rethrown so that the catch below turns it into the result.
            failure = transaction.getFailure();
            if (failure != null) {
                throw failure;
            }

            response = transaction.getResponse();
            // At least 7 bytes: the byte count plus three 2-byte words.
            response.requireMinLength(7);

            // The first byte counts the bytes that follow. Six of them are the three words, so the
            // range 6 to 70 allows 0 to 64 event bytes.
            nb = response.getByte(0);
            if (nb < 6)
                ErrorCodes.throwUncheckedProtocolException("M120", "Byte count too small: " + nb
                        + " when expecting at least 6");
            if (nb > 70)
                ErrorCodes.throwUncheckedProtocolException("M121", "Byte count too big: " + nb
                        + " when expecting at most 70");

            // Exact or minimum length check, depending on the settings
            if ((Boolean) context.getSettings().getStrictChecking().getValue()) {
                // With nb = 10, the response must be exactly 11 bytes: the count byte plus the 10
                // bytes it announces.
                response.requireLength(nb + 1);
            } else
                response.requireMinLength(nb + 1);

            // The words sit right after the count byte, at offsets 1, 3 and 5.
            status = response.getWord(1);
            eventCount = response.getWord(3);
            messageCount = response.getWord(5);
            // nb is reduced by the 6 word bytes here, so the events are the remaining bytes from
            // offset 7. With nb = 10, that is 4 bytes at offsets 7 to 10.
            evb = response.getBytes(7, nb -= 6);

            this.result = new CommEventLogResult(this,
                    ValueType.uint16.fromRaw((long) status),
                    ValueType.uint16.fromRaw((long) eventCount),
                    ValueType.uint16.fromRaw((long) messageCount),
                    Numbers.fromBytes(evb),
                    null, transaction.getDurationNanos());
        } catch (ConnectionException e) {
            // Failure result: all three values ANY, an empty uint8 event array, the exception and
            // response time 0.
            this.result = new CommEventLogResult(this,
                    ValueType.uint16.ANY,
                    ValueType.uint16.ANY,
                    ValueType.uint16.ANY,
                    ValueType.uint8.createArray(0), e, 0);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void writeContent(XmlElementWriter out) throws IOException {
        out.writeText("name", name);
        out.writeText("description", description);
        out.writeLong("slaveid", slaveId);
        // The result element appears only when an expected result exists, and the exception
        // element only when an error is expected.
        if (expectedResult != null) {
            out.openElement("result");
            out.writeValue("status", expectedResult.status, 10);
            out.writeValue("eventCount", expectedResult.eventCount, 10);
            out.writeValue("msgCount", expectedResult.msgCount, 10);
            out.writeValues("events", expectedResult.events, 2);
            if (expectedResult.exception != null) {
                ExceptionHandlers.writeException(out, expectedResult.exception);
            }
            out.closeElement("result");
        }
    }

    /**
     * Creates a handler for parsing a Comm Event Log command.
     *
     * @param sink
     *            destination for resulting Command
     * @param hasResult
     *            whether command contains a result
     * @return ElementHandler
     */
    public static ElementHandler createBuilder(ValueSink sink, boolean hasResult) {
        return new CommEventLogBuilder(sink, hasResult);
    }

    @Override
    public final Result getExpected() {
        // May return null for commands built without a result.
        return this.expectedResult;
    }

    @Override
    public final Result getActual() {
        return this.result;
    }
}
