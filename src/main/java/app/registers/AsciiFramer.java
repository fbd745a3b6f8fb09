package app.registers;

import java.io.IOException;
import java.io.InterruptedIOException;

import uk.co.norrotec.io.CodedIoException;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.OverrunException;

/**
 * ASCII protocol.
 * 
 * <p>
 * This implements the Modbus ASCII protocol.
 */
public class AsciiFramer implements Protocol
{
    private volatile int firstByteTimeout = 1000;
    private volatile int interByteTimeout = 100;
    private int maxPduSize = 65534;
    private boolean strict = false;

    public AsciiFramer ()
    {
    }

    @Override
    public final void setMaxPduSize (int size)
    {
        assert size >= 20 : size;
        assert size <= 65534 : size;
        maxPduSize = size;
    }

    @Override
    public final void setLenient (boolean enable)
    {
        strict = enable;
    }

    /**
     * Send a message for an ASCII request or response.
     * 
     * @param connection
     *            the connection on which to send the message
     * @param pdu
     *            the message to be sent
     * @throws IOException
     *             if the message cannot be sent
     */
    @Override
    public final void send (Connection connection, ModbusPdu pdu) throws IOException
    {
        byte pduData [] = pdu.getData ();
        byte msg [] = new byte [1 + 4 + (pduData.length << 1) + 4];
        int off = 0;
        int sum = 0;

        /*
         * Write the start-of-message
         */
        msg [off++] = ':';

        /*
         * Write the slave address
         */
        sum += writeHexByte ((byte) pdu.getSlaveAddress (), msg, off);
        off += 2;

        /*
         * Write the function code
         */
        sum += writeHexByte ((byte) (pdu.getFunctionCode ()), msg, off);
        off += 2;

        /*
         * Write the data (if any)
         */
        for (int i = 0; i < pduData.length; ++i)
        {
            sum += writeHexByte (pduData [i], msg, off);
            off += 2;
        }

        /*
         * Compute and write the LRC. The LRC is computed as the two's complement of the sum of all
         * the values computed so far.
         */
        sum = -sum;
        writeHexByte ((byte) sum, msg, off);
        off += 2;

        /*
         * Write the CR-LF sequence that terminates the message.
         */
        msg [off++] = '\r';
        msg [off] = '\n';

        TraceLog logger;

        if ((logger = pdu.getLogger ()) != null)
        {
            logger.logBytes (">", msg, 0, msg.length);
            pdu.logAndSend ();
        }
        connection.writeBytes (msg, 0, msg.length);
        return;
    }

    /**
     * Record a discarded frame in the statistics.
     */
    private static void resetState (RequestStats stats)
    {
        if (stats != null)
        {
            stats.incrementReplies ();
            stats.recordByte (130);
        }
    }

    private ModbusPdu readPdu (Connection connection, boolean isRequest, TraceLog logger,
            RequestStats stats) throws IOException, InterruptedException
    {
        byte rawMsg [] = new byte [131075];
        int off = 0;
        boolean firstCall = true;

        int state = FrameState.WAIT_COLON;

        while (state != FrameState.DONE)
        {
            if (off == rawMsg.length)
            {
                String s;
                String helpId;

                if (logger != null)
                {
                    logger.logBytes ("<", rawMsg, 0, off);
                }
                s = (state == FrameState.WAIT_COLON)
                        ? "No ':' at start of message"
                        : "Message too long (> " + rawMsg.length + " bytes)";
                helpId = (state == FrameState.WAIT_COLON) ? "S301" : "S309";
                ModbusPdu.logDiscardedBytes (logger, helpId, s, rawMsg, 0, off);

                /*
                 * Discard the data and carry on.
                 */
                resetState (stats);
                off = 0;
            }

            /*
             * Read a byte and process it according to the current state.
             */
            try
            {
                connection.readBytes (rawMsg, off, 1,
                        (firstCall ? firstByteTimeout : interByteTimeout), firstCall);
                firstCall = false;
            }
            catch (InterruptedIOException ex)
            {
                if (off != 0)
                {
                    String msg;

                    if (logger != null)
                    {
                        logger.logBytes ("<", rawMsg, 0, off);
                    }
                    msg = (state == FrameState.WAIT_COLON) ? "No ':' at start of message"
                            : "Incomplete message";
                    ModbusPdu.logDiscardedBytes (logger, "S301", msg, rawMsg, 0, off);
                    resetState (stats);
                    throw new CodedIoException ("S301", msg);
                }
                throw ex;
            }
            catch (CodedIoException ex)
            {
                String helpId = ex.getHelpId ();
                String msg = ex.getMessage ();

                if (off != 0)
                {
                    if (logger != null)
                    {
                        logger.logBytes ("<", rawMsg, 0, off);
                    }
                    ModbusPdu.logDiscardedBytes (logger, helpId, msg, rawMsg, 0, off);
                }
                else
                {
                    ModbusPdu.logInfo (logger, helpId, msg);
                }
                if (ex instanceof OverrunException)
                {
                    if (stats != null)
                    {
                        stats.incrementRetryCount ();
                        stats.recordByte (144);
                    }
                }
                else
                {
                    resetState (stats);
                }
                throw ex;
            }
            int c = rawMsg [off++] & 0xff;

            if (state == FrameState.WAIT_COLON)
            {
                if (c == ':')
                {
                    if (off > 1)
                    {
                        /*
                         * The buffer holds discarded data followed by the ':'. Log the discarded
                         * data and restart the buffer with the ':'.
                         */
                        String s;

                        if (logger != null)
                        {
                            logger.logBytes ("<", rawMsg, 0, off - 1);
                        }
                        s = "No ':' at start of message";
                        ModbusPdu.logDiscardedBytes (logger, "S301", s, rawMsg, 0, off - 1);
                        resetState (stats);
                        rawMsg [0] = (byte) c;
                        off = 1;
                    }
                    state = FrameState.IN_FRAME;
                }
            }
            else if (state == FrameState.IN_FRAME)
            {
                if (c == '\r')
                {
                    state = FrameState.GOT_CR;
                }
                else if (c == ':')
                {
                    String s;

                    if (logger != null)
                    {
                        logger.logBytes ("<", rawMsg, 0, off - 1);
                    }
                    s = "':' in middle of message";
                    ModbusPdu.logDiscardedBytes (logger, "S302", s, rawMsg, 0, off - 1);
                    resetState (stats);
                    off = 1;
                }
            }
            else if (state == FrameState.GOT_CR)
            {
                if (c == '\n')
                {
                    if (logger != null)
                    {
                        logger.logBytes ("<", rawMsg, 0, off);
                    }
                    state = FrameState.DONE;
                }
                else if (c == ':')
                {
                    String s;

                    if (logger != null)
                    {
                        logger.logBytes ("<", rawMsg, 0, off - 1);
                    }
                    s = "':' in middle of message";
                    ModbusPdu.logDiscardedBytes (logger, "S302", s, rawMsg, 0, off - 1);
                    resetState (stats);
                    off = 1;
                    state = FrameState.IN_FRAME;
                }
                else
                {
                    String s;

                    if (logger != null)
                    {
                        logger.logBytes ("<", rawMsg, 0, off);
                    }
                    s = "LF terminator missing";
                    ModbusPdu.logDiscardedBytes (logger, "S303", s, rawMsg, 0, off);
                    resetState (stats);
                    off = 0;
                    state = FrameState.WAIT_COLON;
                }
            }
        }

        /*
         * The shortest frame is ':', address, function code, LRC and CR-LF.
         */
        if (off < 9)
        {
            String msg = "Message too short (" + off + " bytes)";
            ModbusPdu.logDiscardedBytes (logger, "S304", msg, rawMsg, 0, off);
            resetState (stats);
            throw new CodedIoException ("S304", msg);
        }

        /*
         * The length should be odd - ':' adr1 adr2 (data1 data2)* lrc1 lrc2 crlf.
         */
        if ((off & 1) == 0)
        {
            String msg = "Invalid message length (" + off + " bytes) - should be odd";
            ModbusPdu.logDiscardedBytes (logger, "S305", msg, rawMsg, 0, off);
            resetState (stats);
            throw new CodedIoException ("S305", msg);
        }

        /*
         * Verify that everything (except the first and last two characters) is hex digits.
         */
        for (int i = 1; i < off - 2; ++i)
        {
            if (Character.digit ((char) rawMsg [i], 16) < 0)
            {
                String s = "Non-hex character in message";
                ModbusPdu.logDiscardedBytes (logger, "S306", s, rawMsg, 0, off);
                resetState (stats);
                throw new CodedIoException ("S306", s);
            }
        }

        /*
         * Extract and check the checksum. This is simply the two's complement of all the bytes
         * that make up the message.
         */
        int sum = 0;
        int adr = 1;

        int slaveAddress = readHexByte (rawMsg, adr);

        sum += slaveAddress;
        adr += 2;
        int fc = readHexByte (rawMsg, adr);

        sum += fc;
        adr += 2;

        byte pduData [] = new byte [(off - 9) / 2];

        for (int i = 0; i < pduData.length; ++i)
        {
            pduData [i] = (byte) readHexByte (rawMsg, adr);
            sum += pduData [i];
            adr += 2;
        }

        if (((sum += readHexByte (rawMsg, adr)) & 0xff) != 0)
        {
            int lrc = readHexByte (rawMsg, adr) & 0xff;
            String msg = String.format (
                    "Invalid LRC %02x (should be %02x)", lrc, (lrc + (-sum & 0xff)) & 0xff);
            ModbusPdu.logDiscardedBytes (logger, "S307", msg, rawMsg, 0, off);
            resetState (stats);
            throw new CodedIoException ("S307", msg);
        }

        /*
         * Make sure that the PDU does not exceed the advertised maximum.
         */
        if (pduData.length + 1 > maxPduSize)
        {
            String msg = "PDU size (" + (pduData.length + 1) + " bytes) exceeds maximum ("
                    + maxPduSize + " bytes)";

            ModbusPdu.logDiscardedBytes (logger, "S308", msg, rawMsg, 0, off);
            resetState (stats);
            throw new CodedIoException ("S308", msg);
        }

        /*
         * A function code with the top bit set marks an exception response, so the message
         * cannot be a request.
         */
        if (isRequest)
        {
            if ((fc & 0x80) != 0)
            {
                isRequest = false;
            }
        }

        /*
         * Turn the PDUData into a new PDU.
         */
        ModbusPdu pdu = new ModbusPdu (isRequest, slaveAddress, fc, -1, pduData, logger);

        /*
         * Make sure that the length is valid.
         */
        try
        {
            pdu.checkResponseLength (strict);
        }
        catch (ConnectionException ex)
        {
            /*
             * If it was decoded as a request, try again as a response
             */
            if (isRequest)
            {
                try
                {
                    ModbusPdu responsePdu = new ModbusPdu (false, slaveAddress, fc, -1, pduData,
                            logger);
                    responsePdu.checkResponseLength (strict);
                    pdu = responsePdu;
                }
                catch (ConnectionException ex2)
                { /* nothing to do */
                }
            }
        }

        /*
         * Update the statistics and return the completed message.
         */
        if (stats != null)
        {
            stats.incrementAttempts ();
            if (pdu.isRequest ())
            {
                int status = 128;

                if (pdu.getSlaveAddress () == 0)
                {
                    status = 192;
                }
                stats.recordByte (status);
            }
        }
        pdu.logReceived ();
        return pdu;
    }

    /**
     * Read a valid request from the connection.
     * 
     * <p>
     * Messages that are not requests are logged and discarded.
     * 
     * @param connection
     *            the connection from which to read the request
     * @return the request that has been received
     * @throws IOException
     *             if the request cannot be received
     * @see #readPdu
     */
    @Override
    public final ModbusPdu receive (Connection connection, TraceLog logger, RequestStats stats)
            throws IOException, InterruptedException
    {
        ModbusPdu pdu;

        for (;;)
        {
            if ((pdu = readPdu (connection, true, logger, stats)).isRequest ())
            {
                break;
            }
            ModbusPdu.logDiscardedMessage (logger, "S401", "Unexpected");
        }
        return pdu;
    }

    @Override
    public final ModbusPdu receiveOnce (Connection connection, TraceLog logger,
            RequestStats stats) throws IOException, InterruptedException
    {
        return readPdu (connection, false, logger, null);
    }

    @Override
    public final boolean isBroadcast ()
    {
        return false;
    }

    @Override
    public final void setFirstByteTimeout (int timeout)
    {
        firstByteTimeout = timeout;
    }

    @Override
    public final void setInterByteTimeout (int timeout)
    {
        interByteTimeout = timeout;
    }

    /**
     * Map a hex digit to the corresponding ASCII code.
     * 
     * <p>
     * This takes the bottom four bits of the input value, and maps values in the range 0-9 to ASCII
     * codes 30-39, and values in the range A-F to ASCII codes 41-46.
     * 
     * @param c
     *            the hex digit to be converted
     * @return the ASCII code for the hex digit
     */
    private static byte toHexChar (byte c)
    {
        c = (byte) (c & 0x0f);
        return (byte) ((c < 10) ? (c + '0') : (c - 10 + 'A'));
    }

    /**
     * Convert an eight-bit value to hex digits.
     * 
     * <p>
     * This converts an eight-bit value to two hex digits.
     * 
     * @param b
     *            the value to be converted
     * @param buffer
     *            the buffer to which the hex digits should be written
     * @param off
     *            the index in {@code buffer} where the hex digits should be written
     * @return the original byte as an unsigned integer
     */

    private int writeHexByte (byte b, byte buffer [], int off)
    {
        buffer [off] = toHexChar ((byte) (b >>> 4));
        buffer [off + 1] = toHexChar (b);
        return (b & 0xff);
    }

    /**
     * Convert a hex digit to the value it represents.
     * 
     * <p>
     * This returns the value for a hex digit. Invalid values are treated as zero. Note that
     * validation of incoming messages is done before this point, and only upper-case characters are
     * used for output. The tolerance for invalid characters is therefore in our code, rather than
     * in a function for general use.
     * 
     * @param c
     *            the character to be converted to a hex digit
     * @return the value of the hex digit (invalid digits are treated as 0)
     */
    private static int fromHexDigit (int c)
    {
        if (c >= '0' && c <= '9')
        {
            return (c - '0');
        }
        if (c >= 'A' && c <= 'F')
        {
            return (10 + c - 'A');
        }
        if (c >= 'a' && c <= 'f')
        {
            return (10 + c - 'a');
        }
        return 0;
    }

    /**
     * Read an eight-bit value from two hex digits.
     * 
     * <p>
     * This converts two hex digits to the corresponding eight-bit value.
     * 
     * @param buffer
     *            the buffer from which the hex digits are to be read
     * @param off
     *            the index in {@code buffer} where the hex digits are stored
     * @return the converted value of the hex digits
     */
    private int readHexByte (byte buffer [], int off)
    {
        return (fromHexDigit (buffer [off]) << 4) | fromHexDigit (buffer [off + 1]);
    }
}
