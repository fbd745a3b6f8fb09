package app.registers;

import java.io.IOException;
import java.io.InterruptedIOException;

import uk.co.norrotec.io.CodedIoException;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.OverrunException;

/**
 * An implementation of the Modbus RTU protocol.
 */
public class RtuProtocol implements Protocol
  {
    private volatile int firstByteTimeout ;

    private volatile int interByteTimeout ;

    /** The maximum PDU size (includes function code but not CRC or address) */
    private int maxPduSize ;

    private boolean lenient ;


    public RtuProtocol()
      {
        firstByteTimeout = 1000 ;
        interByteTimeout = 100 ;
        maxPduSize = 65534 ;
        lenient = false ;
      }


    @Override
    public final void setMaxPduSize (int maxPduSize)
      {
        assert maxPduSize >= 20
            && maxPduSize <= 65534 : maxPduSize ;
        this.maxPduSize = maxPduSize ;
      }


    @Override
    public final void setLenient (boolean isLenient)
      {
        lenient = isLenient ;
      }


    /**
     * Calculate the 16-bit CRC checksum
     * 
     * @param data The input bytes for which to calculate the CRC
     * @param offset The offset to the first byte in the array
     * @param length The number of bytes for which the CRC is calculated
     * @return The CRC of the data
     */
    private static int crc16 (byte[] data, int offset, int length)
      {
        int crc = 0xffff ;

        while (length-- > 0)
          {
            crc ^= data[offset++] & 0xff ;
            for (int i = 0 ; i < 8 ; ++i)
              {
                if ((crc & 1) != 0)
                  crc = (crc >> 1) ^ 0xa001 ;
                else
                  crc >>= 1 ;
              }
          }
        return crc ;
      }


    /**
     * Send a PDU using this protocol.
     * 
     * @param connection
     *          The connection on which to send the PDU
     * @param pdu
     *          An object holding the PDU to be sent
     * @throws IOException
     *           if an I/O error occurs while sending
     */
    @Override
    public final void send (Connection connection, ModbusPdu pdu)
        throws IOException
      {
        byte[] data = pdu.getData() ;
        byte[] bytes = new byte[2 + data.length + 2] ;
        bytes[0] = (byte) pdu.getSlaveAddress() ;
        bytes[1] = (byte) pdu.getFunctionCode() ;
        System.arraycopy (data, 0, bytes, 2, data.length) ;
        int checksum = crc16 (bytes, 0, 2 + data.length) ;
        bytes[2 + data.length] = (byte) checksum ;
        bytes[2 + data.length + 1] = (byte) (checksum >> 8) ;
        TraceLog tracelog = pdu.getLogger() ;
        if (tracelog != null)
          {
            tracelog.logBytes (">", bytes, 0, bytes.length) ;
            pdu.logAndSend() ;
          }
        connection.writeBytes (bytes, 0, bytes.length) ;
      }


    private static void endSession (RequestStats requestStats)
      {
        if (requestStats != null)
          {
            requestStats.incrementReplies() ;
            requestStats.recordByte (130) ;
          }
      }


    /**
     * Receive a PDU of one form or another; invalid or unexpected data is
     * logged to the trace log.
     * 
     * @param connection
     *          The connection from which to receive the message
     * @param allowRequest
     *          true to allow receiving requests as well as responses
     * @param tracelog
     *          The TraceLog object to receive the formatted trace messages
     * @param requestStats
     *          The RequestStats object to receive statistics
     * @return the ModbusPdu object received
     */
    private ModbusPdu receiveFrame (Connection connection, 
        boolean allowRequest, TraceLog tracelog, 
        RequestStats requestStats)
        throws IOException, InterruptedException
      {
        byte[] buffer = new byte[65537] ;
        // Buffer length after each read, and the parse error for each length
        int[] offsetAfter = new int[65537] ;
        String[] errorMessages = new String[65537] ;
        String[] errorIds = new String[65537] ;
        int tries = 0 ;
        offsetAfter[0] = 0 ;

        while (true)
          {
            assert tries < 65537 ;
            assert offsetAfter[tries] >= tries ;
            if (offsetAfter[tries] >= 65537)
              {
                String errorMessage = "Message too long (> "
                    + 65537 + " bytes)" ;
                ModbusPdu.logDiscardedBytes (tracelog, "S503",
                    errorMessage, buffer, 0, offsetAfter[tries]) ;
                endSession (requestStats) ;
                throw new CodedIoException ("S503", errorMessage) ;
              }
            
            int received ;
            try
              {
                received = connection.readBytes (
                    buffer, offsetAfter[tries],
                    65537 - offsetAfter[tries],
                    tries == 0 ? firstByteTimeout : interByteTimeout,
                    tries == 0) ;
                if (tracelog != null)
                  tracelog.logBytes (
                      "<", buffer, offsetAfter[tries], received) ;
                assert received > 0 ;
              }
            catch (InterruptedIOException e)
              {
                if (tries == 0)
                  {
                    throw e ;
                  }
                else
                  {
                    // No more data: try a frame starting at each later read
                    for (int i = 1 ; i < tries ; i++)
                      {
                        try
                          {
                            ModbusPdu pdu = parseFrame (buffer, offsetAfter[i],
                                offsetAfter[tries] - offsetAfter[i], allowRequest,
                                tracelog) ;
                            ModbusPdu.logDiscardedBytes (tracelog, 
                                errorIds[i - 1], errorMessages[i - 1],
                                buffer, 0, offsetAfter[i]) ;
                            endSession (requestStats) ;
                            if (requestStats != null)
                              {
                                requestStats.incrementAttempts() ;
                                if (pdu.isRequest())
                                  requestStats.recordByte (
                                      pdu.getSlaveAddress() == 0
                                      ? 192
                                      : 128) ;
                              }
                            pdu.logReceived() ;
                            return pdu ;
                          }
                        catch (FrameException f)
                          {
                            // Ignore, try next candidate
                          }
                      }
                    ModbusPdu.logDiscardedBytes (tracelog, 
                        errorIds[tries - 1], errorMessages[tries - 1],
                        buffer,
                        0, offsetAfter[tries]) ;
                    endSession (requestStats) ;
                    throw new CodedIoException (
                        errorIds[tries - 1], errorMessages[tries - 1]) ;
                  }
              }
            catch (CodedIoException f)
              {
                String errId = f.getHelpId() ;
                String errMsg = f.getMessage() ;
                if (tries != 0)
                  ModbusPdu.logDiscardedBytes (tracelog, 
                      errId, errMsg, buffer, 0, offsetAfter[tries]) ;
                else
                  ModbusPdu.logInfo (tracelog, errId, errMsg) ;
                if (f instanceof OverrunException)
                  {
                    if (requestStats != null)
                      {
                        requestStats.incrementRetryCount() ;
                        requestStats.recordByte (144) ;
                      }
                  }
                else
                  {
                    endSession (requestStats) ;
                  }
                throw f ;
              }

            assert received > 0 ;
            assert tries + 1 < 65537 ;
            offsetAfter[tries + 1] = offsetAfter[tries] + received ;
            ++tries ;
            assert tries < 65537 ;
            assert offsetAfter[tries] >= tries ;
            if (offsetAfter[tries] - 3 > maxPduSize)
              {
                String errorMessage = "PDU size"
                    + " (" + (offsetAfter[tries] - 3)
                    + " bytes)"
                    + " exceeds maximum (" + maxPduSize + " bytes)" ;
                ModbusPdu.logDiscardedBytes (tracelog, "S308",
                    errorMessage, buffer, 0, offsetAfter[tries]) ;
                endSession (requestStats) ;
                throw new CodedIoException ("S308", errorMessage) ;
              }

            try
              {
                ModbusPdu pdu =
                    parseFrame (buffer, 0, offsetAfter[tries],
                        allowRequest, tracelog) ;
                if (requestStats != null)
                  {
                    requestStats.incrementAttempts() ;
                    if (pdu.isRequest())
                      requestStats.recordByte (pdu.getSlaveAddress() == 0
                          ? 192 : 128) ;
                  }
                pdu.logReceived() ;
                return pdu ;
              }
            catch (FrameException e)
              {
                // Remember the error and wait for more data
                errorMessages[tries - 1] = e.getMessage() ;
                errorIds[tries - 1] = e.getHelpId() ;
              }
          }
      }


    /**
     * Receive a request PDU from this connection.
     * 
     * @param connection
     *          The connection from which to receive the message
     * @param tracelog
     *          The TraceLog object to receive formatted trace messages
     * @param requestStats
     *          The RequestStats object to receive statistics, or null if
     *          statistics not required
     * @return a ModbusPdu object holding the data received
     * @throws InterruptedIOException
     *           if the first byte is not received within the timeout
     * @throws CodedIoException
     *           if a protocol error occurs
     * @throws IOException
     *           if any other connection error occurs
     */
    @Override
    public final ModbusPdu receive (Connection connection, 
        TraceLog tracelog, RequestStats requestStats)
        throws IOException, InterruptedException
      {
        for (;;)
          {
            ModbusPdu pdu =
                receiveFrame (connection, true, tracelog, requestStats) ;
            if (pdu.isRequest())
              return pdu ;
            ModbusPdu.logDiscardedMessage (tracelog, "S401", "Unexpected") ;
          }
      }


    @Override
    public final ModbusPdu receiveOnce (Connection connection, 
        TraceLog tracelog, RequestStats requestStats)
        throws IOException, InterruptedException
      {
        return receiveFrame (connection, false, tracelog, null) ;
      }


    @Override
    public final boolean isBroadcast()
      {
        return false ;
      }


    /**
     * Set the timeout for the first byte of a response
     * 
     * @param timeout
     *          The timeout in milliseconds
     */
    @Override
    public final void setFirstByteTimeout (int timeout)
      {
        firstByteTimeout = timeout ;
      }


    /**
     * Set the timeout for the subsequent bytes of a response
     * 
     * @param timeout
     *          The timeout in milliseconds
     */
    @Override
    public final void setInterByteTimeout (int timeout)
      {
        interByteTimeout = timeout ;
      }


    /**
     * Parse a RTU frame.
     * <p>
     * A FrameException is thrown if the frame is too short, fails the CRC
     * check, or does not hold a valid PDU. If a request is expected but the
     * frame is not a valid request, it is tried as a response.
     * 
     * @param buffer The buffer containing the message to be received.
     * @param offset The offset to the first byte of the message in the buffer.
     * @param length The length of the message in bytes.
     * @param expectingRequest
     *          true to parse the frame as a request if its function code
     *          allows
     * @param tracelog
     *          The TraceLog object to receive formatted trace messages
     * @return the PDU from the buffer
     * @throws FrameException
     *           if the frame is invalid or corrupted
     */
    private ModbusPdu parseFrame (byte[] buffer, int offset, int length,
        boolean expectingRequest, TraceLog tracelog) throws FrameException
      {
        if (length < 4)
          {
            throw new FrameException (this, "S502",
                "Message too short"
                    + " (" + length + " bytes)") ;
          }
        int receivedChecksum = 
            ((buffer[offset + length - 1] & 0xff) << 8)
            | (buffer[offset + length - 2] & 0xff) ;
        int calculatedChecksum = crc16 (buffer, offset, length - 2) ;
        if (receivedChecksum != calculatedChecksum)
          {
            String errorMessage = 
                String.format ("CRC failed: %02x %02x instead of %02x %02x", 
                    buffer[offset + length - 2], buffer[offset + length - 1], 
                    calculatedChecksum & 0xff, (calculatedChecksum >> 8) & 0xff) ;
            throw new FrameException (this, "S501", errorMessage) ;
          }
        
        int slaveAddress = buffer[offset + 0] & 0xff ;
        int functionCode = buffer[offset + 1] & 0xff ;
        ByteWriter data = new ByteWriter() ;
        data.writeBytes (buffer, offset + 2, length - 4) ;
        
        boolean isRequest = expectingRequest && (functionCode & 0x80) == 0 ;
        try
          {
            ModbusPdu pdu = new ModbusPdu (
                isRequest, slaveAddress, functionCode,
                -1, data.toByteArray(), tracelog) ;
            pdu.checkResponseLength (lenient) ;
            return pdu ;
          }
        catch (ConnectionException e)
          {
            if (isRequest)
              {
                try
                  {
                    ModbusPdu pdu = new ModbusPdu (
                        false, slaveAddress, functionCode,
                        -1, data.toByteArray(), tracelog) ;
                    pdu.checkResponseLength (lenient) ;
                    return pdu ;
                  } 
                catch (ConnectionException f)
                  {
                    // ignore, throw original exception
                  }
              }
            throw new FrameException (
                this, e.getHelpId(), e.getDetail()) ;
          }
      }

  }
