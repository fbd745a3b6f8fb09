/*
 * Runs Modbus function 11 against one slave and stores the decoded status and event count as its
 * actual result, next to an optional expected result fixed at construction. execute creates a
 * transaction with an empty request payload, finishes it through onFinished, then reads two 16-bit
 * words from the response. Any ConnectionException on the way becomes a result that carries the
 * error instead of values. writeContent writes the tags that CommEventCounterBuilder and
 * ResultParser read back, and createBuilder returns that builder. equals covers name, description,
 * slave id and expected result, but never the actual result.
 */
package app.modbus;

import java.io.IOException;

import app.registers.ConnectionException;
import app.registers.ModbusPdu;
import app.registers.TraceLog;
import app.registers.Transaction;
import app.registers.TransactionConnection;
import app.xml.ElementHandler;
import app.xml.ValueSink;
import app.xml.XmlElementWriter;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueType;

/**
 * A Modbus request/response command to get Comm Event Counter.
 * 
 */
public class CommEventCounterCommand implements Command {
    private final String name;
    private final String description;
    private final int slaveId;
    /**
     * Null until execute or setResult runs; each later call replaces it.
     */
    private CommEventCounterResult result;
    /**
     * Null for a command built without a result; otherwise it holds Patterns.
     */
    private final CommEventCounterResult expectedResult;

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
     *            expected event count
     */
    CommEventCounterCommand(String name, String description, int slaveId,
            ConnectionException exception, Pattern status, Pattern eventCount) {
        this.name = name;
        this.description = description;
        this.slaveId = slaveId;
        // Passes 0 as the response time because no transaction produces an expected result.
        expectedResult = new CommEventCounterResult(this, status, eventCount,
                exception, 0);
        result = null;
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
    CommEventCounterCommand(String name, String description, int slaveId) {
        this.name = name;
        this.description = description;
        this.slaveId = slaveId;
        expectedResult = null;
        result = null;
    }

    /**
     * @return slave Id
     */

    public final int getSlaveId() {
        return slaveId;
    }

    /**
     * @return Result
     */

    public final CommEventCounterResult getResult() {
        return result;
    }

    /**
     * @param r
     *            Result
     */

    public final void setResult(CommEventCounterResult r) {
        result = r;
    }

    /**
     * @return ExpectedResult
     */

    public final CommEventCounterResult getExpectedResult() {
        return expectedResult;
    }

    @Override
    public boolean equals(Object x) {
        if (this == x)
            return true;
        if (x == null)
            return false;
        if (x.getClass() != getClass())
            return false;

        CommEventCounterCommand o;
        o = (CommEventCounterCommand) x;

        if (!o.name.equals(name))
            return false;
        if (!o.description.equals(description))
            return false;
        if (o.slaveId != slaveId)
            return false;

        // Two commands without expected results are equal once name, description and slave id
        // agree. If only this one has an expected result, its equals returns false for the other's
        // null.
        if (expectedResult == null) {
            if (o.expectedResult == null)
                return true;
            else
                return false;
        }
        return expectedResult.equals(o.expectedResult);
    }

    @Override
    public int hashCode() {
        int hash;

        // The hash uses only name, description and slave id, a subset of what equals compares, so
        // equal commands still hash alike.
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
        return "11 Get Comm Event Counter";
    }

    /** {@inheritDoc} */
    @Override
    public final String getKey() {
        return "cmd_11";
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

        try {
            // Function code 11 with an empty request payload.
            transaction = conn.createTransaction(slaveId, 11, new byte[0]);
            conn.onFinished(transaction);
            // From here on the transaction must be finished. A recorded failure is rethrown so
            // that the catch below turns it into the result.
            assert transaction.isFinished() : transaction.getState();

            log = conn.getContext();
            if (log != null)
                log.logSeparator();

            failure = transaction.getFailure();
            if (failure != null)
                throw failure;

            response = transaction.getResponse();

            // Strict checking requires exactly 4 response bytes; otherwise extra trailing bytes
            // are tolerated.
            if ((Boolean) context.getSettings().getStrictChecking().getValue()) {
                response.requireLength(4);
            } else
                response.requireMinLength(4);

            // Bytes 0 and 1 hold the status word and bytes 2 and 3 the event count word.
            status = response.getWord(0);
            eventCount = response.getWord(2);

            result = new CommEventCounterResult(this,
                    ValueType.uint16.fromRaw((long) status), ValueType.uint16
                            .fromRaw((long) eventCount), null, transaction.getDurationNanos());
        } catch (ConnectionException e) {
            // On failure both values are uint16 ANY, the exception is kept for matching and
            // display, and the response time is 0.
            result = new CommEventCounterResult(this, ValueType.uint16.ANY,
                    ValueType.uint16.ANY, e, 0);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void writeContent(XmlElementWriter out) throws IOException {
        out.writeText("name", name);
        out.writeText("description", description);
        out.writeLong("slaveid", slaveId);
        // The result element is written only when an expected result exists. Inside it, the
        // exception element is written only when an error is expected.
        if (expectedResult != null) {
            out.openElement("result");
            // The casts hold because expected results are built from Patterns. The radix 10 is the
            // same value ResultParser passes to ItemHandler.
            out.writeItem("status", (Pattern) expectedResult.status, 10);
            out.writeItem("count", (Pattern) expectedResult.count, 10);
            if (expectedResult.exception != null) {
                ExceptionHandlers.writeException(out, expectedResult.exception);
            }
            out.closeElement("result");
        }
    }

    /**
     * Creates a handler for parsing a Comm Event Counter command.
     *
     * @param sink
     *            destination for resulting Command
     * @param hasResult
     *            whether command contains a result
     * @return ElementHandler
     */
    public static ElementHandler createBuilder(ValueSink sink,
            boolean hasResult) {
        return new CommEventCounterBuilder(sink, hasResult);
    }

    @Override
    public final Result getExpected() {
        // getExpected may return null, and getActual returns null until execute or setResult has
        // run.
        return expectedResult;
    }

    @Override
    public final Result getActual() {
        return result;
    }
}
