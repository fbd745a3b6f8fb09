package app.registers;

import java.io.IOException;
import java.io.InterruptedIOException;

import uk.co.norrotec.io.CodedIoException;
import uk.co.norrotec.io.Connection;

/**
 * Header-framed protocol.
 * 
 * <p>
 * Each message is sent with an eight-byte header holding the transaction identifier, a zero
 * protocol identifier, the length, the slave address and the function code.
 */
public class RtuFramer implements Protocol
{
    private volatile int firstByteTimeout = 1000;
    private volatile int interByteTimeout = 10;
    private int maxPduSize = 65534;
    private boolean strict = false;

    public RtuFramer()
    {
    }

    @Override
    public final void setMaxPduSize (int size)
    {
        maxPduSize = size;
    }

    @Override
    public final void setLenient (boolean enable)
    {
        strict = enable;
    }

    /**
     * Send a message.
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
        int msgLength = 8 + pduData.length;
        byte msgData [] = new byte [msgLength];
        int transId = pdu.getTransactionId ();

        msgData [0] = (byte) (transId >> 8);
        msgData [1] = (byte) transId;
        msgData [2] = 0;
        msgData [3] = 0;

        int length = 2 + pduData.length;
        assert length <= 0xffff : length;
        msgData [4] = (byte) (length >> 8);
        msgData [5] = (byte) length;
        msgData [6] = (byte) (pdu.getSlaveAddress ());
        msgData [7] = (byte) (pdu.getFunctionCode ());
        System.arraycopy (pduData, 0, msgData, 8, pduData.length);

        TraceLog logger;

        if ((logger = pdu.getLogger ()) != null)
        {
            logger.logBytes (">", msgData, 0, msgData.length);
            pdu.logAndSend ();
        }
        connection.writeBytes (msgData, 0, msgData.length);
        return;
    }

    /**
     * Read bytes into {@code buffer} from {@code offset} until it is full.
     */
    private void readFully (Connection connection, TraceLog logger, byte buffer [], int offset,
            boolean isFirst) throws IOException, InterruptedException
    {
        int bytesNeeded = buffer.length - offset;
        boolean first = isFirst;

        try
        {
            while (bytesNeeded > 0)
            {
                int bytesRead = connection.readBytes (buffer, offset, bytesNeeded,
                        (first ? firstByteTimeout : interByteTimeout), first);

                offset += bytesRead;
                bytesNeeded -= bytesRead;
                first = false;
            }
        }
        catch (InterruptedIOException ex)
        {
            if (first)
            {
                throw ex;
            }
            String msg;
            String helpId;

            if (logger != null)
            {
                logger.logBytes ("<", buffer, 0, offset);
            }
            msg = (isFirst) ? "Incomplete message: only " + offset + " bytes"
                    : "Incomplete message: only " + offset + " bytes when expecting "
                            + buffer.length;
            helpId = (isFirst) ? "S605" : "S601";
            ModbusPdu.logDiscardedBytes (logger, helpId, msg, buffer, 0, offset);
            throw new CodedIoException (helpId, msg);
        }
    }

    /**
     * Read one message.
     * 
     * <p>
     * The message is decoded as a request if {@code isRequest} is true. If its length is then
     * found to be invalid, it is decoded again as a response.
     * 
     * @param connection
     *            the connection from which to read the message
     * @param isRequest
     *            true if we want a request, false if we want a response
     * @param logger
     *            the {@link TraceLog} to use
     * @return the message that has been received
     * @throws IOException
     *             if the message cannot be received
     */
    private ModbusPdu readPdu (Connection connection, boolean isRequest, TraceLog logger)
            throws IOException, InterruptedException
    {
        byte rawHeader [] = new byte [8];

        readFully (connection, logger, rawHeader, 0, true);

        boolean isTrace = logger != null;
        int transId = ((rawHeader [0] & 0xff) << 8) | (rawHeader [1] & 0xff);
        int protocolId = ((rawHeader [2] & 0xff) << 8) | (rawHeader [3] & 0xff);
        int length = ((rawHeader [4] & 0xff) << 8) | (rawHeader [5] & 0xff);
        int slaveAddress = rawHeader [6] & 0xff;
        int functionCode = rawHeader [7] & 0xff;

        if (protocolId != 0)
        {
            String msg;

            if (isTrace)
            {
                logger.logBytes ("<", rawHeader, 0, rawHeader.length);
            }
            msg = "Incorrect protocol identifier: " + protocolId;
            ModbusPdu.logDiscardedBytes (logger, "S602", msg, rawHeader, 0, rawHeader.length);
            throw new CodedIoException ("S602", msg);
        }
        if (length < 2)
        {
            String msg;

            if (isTrace)
            {
                logger.logBytes ("<", rawHeader, 0, rawHeader.length);
            }
            msg = "Length (" + length + ") too small";
            ModbusPdu.logDiscardedBytes (logger, "S603", msg, rawHeader, 0, rawHeader.length);
            throw new CodedIoException ("S603", msg);
        }
        length -= 2;

        byte rawMsg [] = new byte [8 + length];

        System.arraycopy (rawHeader, 0, rawMsg, 0, 8);

        if (length > 0)
        {
            readFully (connection, logger, rawMsg, 8, false);
        }

        if (isTrace)
        {
            logger.logBytes ("<", rawMsg, 0, 8 + length);
        }
        if (length + 1 > maxPduSize)
        {
            String msg = "PDU size (" + (length + 1) + " bytes) exceeds maximum (" + maxPduSize
                    + " bytes)";

            ModbusPdu.logDiscardedBytes (logger, "S308", msg, rawMsg, 0, 8 + length);
            throw new CodedIoException ("S308", msg);
        }

        ByteWriter pduDataWriter = new ByteWriter ();
        ModbusPdu pdu;

        pduDataWriter.writeBytes (rawMsg, 8, length);
        pdu = new ModbusPdu (isRequest, slaveAddress, functionCode, transId,
                pduDataWriter.toByteArray (), logger);
        try
        {
            pdu.checkResponseLength (strict);
        }
        catch (ConnectionException ex)
        {
            if (isRequest)
            {
                try
                {
                    ModbusPdu responsePdu = new ModbusPdu (false, slaveAddress, functionCode,
                            transId, pduDataWriter.toByteArray (), logger);
                    responsePdu.checkResponseLength (strict);
                    pdu = responsePdu;
                }
                catch (ConnectionException ex2)
                { /* nothing to do */
                }
            }
        }
        pdu.logReceived ();
        return pdu;
    }

    /**
     * Read a request from a connection.
     * 
     * <p>
     * Messages that are not requests are logged and discarded.
     * 
     * @param connection
     *            the connection from which to read the message
     * @return the request that has been received
     * @throws IOException
     *             if the request cannot be received
     * @throws InterruptedException
     * @see #readPdu
     */
    @Override
    public final ModbusPdu receive (Connection connection, TraceLog logger, RequestStats stats)
            throws IOException, InterruptedException
    {
        for (;;)
        {
            ModbusPdu pdu;

            if ((pdu = readPdu (connection, true, logger)).isRequest ())
            {
                return pdu;
            }
            ModbusPdu.logDiscardedMessage (logger, "S401", "Unexpected");
        }
    }

    @Override
    public final ModbusPdu receiveOnce (Connection connection, TraceLog logger, RequestStats stats)
            throws IOException, InterruptedException
    {
        return readPdu (connection, false, logger);
    }

    @Override
    public final boolean isBroadcast ()
    {
        return true;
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
}
