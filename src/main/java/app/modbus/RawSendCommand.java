package app.modbus;

import app.registers.ConnectionException;
import app.registers.TraceLog;
import app.registers.TransactionConnection;
import app.xml.XmlElementWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;
import uk.co.norrotec.io.CodedIoException;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.ReadTimeoutException;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * A "send raw data" command.
 */

public final class RawSendCommand implements Command {

    private final String name;
    private final String description;
    private final Reading[] sendData;
    private RawSendResult actualResult;
    private final RawSendResult expectedResult;

    /**
     * Construct a command with expected result.
     *
     * @param pName     The command name
     * @param pDesc     Descriptive text
     * @param pData     The data to send
     * @param pError    The expected error, if any
     * @param pExpected The list of expected received bytes, 0..255
     */
    RawSendCommand(String pName, String pDesc, Reading[] pData,
                   ConnectionException pError,
                   Reading[] pExpected) {
        name = pName;
        description = pDesc;
        // The array is copied so later changes to the caller's array don't alter the command; the
        // Reading elements themselves are shared.
        sendData = pData.clone();
        expectedResult =
                new RawSendResult(this, pExpected, pError, 0L);
        actualResult = null;
    }

    /**
     * Construct a command without expected result.
     *
     * @param pName The command name
     * @param pDesc Descriptive text
     * @param pData The data to send
     */
    RawSendCommand(String pName, String pDesc, Reading[] pData) {
        name = pName;
        description = pDesc;
        sendData = pData.clone();
        expectedResult = null;
        actualResult = null;
    }

    /**
     * Get the data to send.
     *
     * @return The data to send.
     */
    public final Reading[] getSendData() {
        // Returns the internal copy, so callers must not modify it.
        return sendData;
    }

    /**
     * Get the actual result of executing this command.
     *
     * @return The actual result.
     */
    public final RawSendResult getActualResult() {
        return actualResult;
    }

    /**
     * Set the actual result of executing this command.
     *
     * @param pResult The actual result.
     */
    public final void setActualResult(RawSendResult pResult) {
        actualResult = pResult;
    }

    /**
     * Get the expected result of executing this command.
     *
     * @return The expected result, or null if none
     */
    public final RawSendResult getExpectedResult() {
        return expectedResult;
    }

    // ======================================================================
    // Methods from Object
    // ======================================================================

    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (other.getClass() != getClass())
            return false;

        final RawSendCommand that;

        that = (RawSendCommand) other;
        // actualResult is left out, so a command compares equal before and after execution. name
        // and description must be non-null.
        if (!that.name.equals(name))
            return false;
        if (!that.description.equals(description))
            return false;
        if (!Arrays.equals(that.sendData, sendData))
            return false;
        if (expectedResult == null) {
            if (that.expectedResult == null) {
                return true;
            } else {
                return false;
            }
        } else {
            return expectedResult.equals(that.expectedResult);
        }
    }

    @Override
    public final int hashCode() {
        int irc;

        // expectedResult is left out of the hash; that is allowed because commands equal under
        // equals still get equal hashes.
        irc = 87 + name.hashCode();
        irc *= 29;
        irc += description.hashCode();
        irc *= 29;
        irc += Arrays.hashCode(sendData);
        return irc;
    }

    @Override
    public final String toString() {
        return name;
    }

    // ======================================================================
    // Methods from Command
    // ======================================================================

    /**
     * Get the command description.
     *
     * @return The description.
     */
    @Override
    public final String getDescription() {
        return description;
    }

    /**
     * Get the command name.
     *
     * @return The name.
     */
    @Override
    public final String getTitle() {
        return "Send Raw Data";
    }

    /**
     * Get the XML element type.
     *
     * @return The name "cmd_raw".
     */
    @Override
    public final String getKey() {
        return "cmd_raw";
    }

    /**
     * Execute the command.
     *
     * @param pConnection The TransactionConnection to use.
     * @param pContext    The execution context giving timeouts.
     * @throws IOException          If an error occurs.
     * @throws InterruptedException If the thread is interrupted.
     */
    @Override
    public final void execute(TransactionConnection pConnection,
                              ExecutionContext pContext)
            throws IOException, InterruptedException {
        try {
            final TraceLog traceLog;

            traceLog = pConnection.getContext();

            final byte[] buffer;

            // sendData must not be longer than this buffer, or the loop below throws
            // ArrayIndexOutOfBoundsException, which none of the catches handle. The same buffer is
            // reused for the reply.
            buffer = new byte[65541];
            for (int ii = 0; ii < sendData.length; ++ii) {
                // Only the low 8 bits are sent: a value of 0x1FF goes out as 0xFF.
                buffer[ii] = (byte) sendData[ii].getLongValue();
            }

            final int tmout1;
            final int tmout2;
            int count;

            // The reply timeout waits for the first byte; the EOM timeout then bounds each gap
            // between later chunks. The setting must hold an Integer or the cast fails.
            tmout1 = ((Integer) pContext.getSettings()
                    .getReplyTimeout().getValue()).intValue();
            tmout2 = pContext.getTargetSettings().getEomTimeout();
            final long whenStarted;

            // Timing starts before seize, so the elapsed time includes waiting for the connection.
            whenStarted = System.nanoTime();
            count = 0;
            try {
                final Connection conn;

                conn = pConnection.seize();
                conn.writeBytes(buffer, 0, sendData.length);
                if (traceLog != null)
                    traceLog.logBytes(">", buffer, 0, sendData.length);

                try {
                    while (true) {
                        final int num;

                        num = conn.readBytes(buffer, count,
                                buffer.length - count,
                                count == 0 ? tmout1 : tmout2,
                                count == 0);
                        // A read returning no bytes ends the reply.
                        if (num == 0) {
                            break;
                        }
                        if (traceLog != null)
                            traceLog.logBytes("<", buffer, count, num);
                        count += num;
                    }
                } catch (InterruptedIOException ex) {
                    // A timeout after some bytes marks the end of the reply; with no bytes at all
                    // it is rethrown and, after release, reaches the catches below.
                    if (count == 0) {
                        throw ex;
                    }
                }
            } finally {
                // Released on every path, including when a read or write throws.
                pConnection.release();
            }
            if (traceLog != null)
                traceLog.logSeparator();

            final Reading[] rcvBytes;

            rcvBytes = ValueType.uint8.createArray(count);
            for (int ii = 0; ii < count; ++ii) {
                // Masking undoes sign extension: byte 0xF0 is -16 in Java and becomes 240.
                rcvBytes[ii] = ValueType.uint8.fromRaw(buffer[ii] & 0xFF);
            }
            actualResult =
                    new RawSendResult(this, rcvBytes, null,
                                           System.nanoTime() - whenStarted);
        } catch (final ReadTimeoutException ex) {
            // Catches are tried in order, so a subclass handler must stay above its parent's. Each
            // failure records an empty reply and an elapsed time of 0; other IOExceptions
            // propagate and leave actualResult as it was.
            actualResult =
                    new RawSendResult(this, new Reading[0],
                                           new ConnectionException(
                                                   11,
                                                   ex.getHelpId(),
                                                   ex.getMessage()),
                                           0L);
        } catch (final CodedIoException ex) {
            actualResult =
                    new RawSendResult(this, new Reading[0],
                                           new ConnectionException(
                                                   11,
                                                   ex.getHelpId(),
                                                   ex.getMessage()),
                                           0L);
        } catch (final InterruptedIOException ex) {
            actualResult =
                    new RawSendResult(this,
                                           new Reading[0],
                                           new ConnectionException(
                                                   11,
                                                   "MI120", ex.getMessage()),
                                           0L);
        }
    }

    /**
     * Write the command to an XML file.
     *
     * @param pWriter The writer to use.
     * @throws IOException If an error occurs.
     */
    @Override
    public final void writeContent(XmlElementWriter pWriter)
            throws IOException {
        pWriter.writeText("name", name);
        pWriter.writeText("description", description);
        pWriter.writeValues("senddata", sendData, 16);

        // The result element is written only when an expected result exists, and its error only
        // when one is set.
        if (expectedResult != null) {
            pWriter.openElement("result");
            pWriter.writeValues("receivedata", expectedResult.data,
                                     16);
            if (expectedResult.error != null) {
                ExceptionHandlers.writeException(pWriter,
                                                 expectedResult.error);
            }
            pWriter.closeElement("result");
        }
    }

    /**
     * Get the expected result override, if any.
     *
     * @return The expected result override, or null
     */
    @Override
    public final Result getExpectedResultOverride() {
        // Same object as getExpectedResult, null when the command was built without an expected
        // result.
        return expectedResult;
    }

    /**
     * Get the actual result.
     *
     * @return The actual result
     */
    @Override
    public final Result getResult() {
        return actualResult;
    }
}
