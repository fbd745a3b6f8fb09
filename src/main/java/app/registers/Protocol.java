package app.registers;

import java.io.IOException;

import uk.co.norrotec.io.Connection;

/**
 * An interface to a Modbus protocol such as RTU.
 */
public interface Protocol
  {

    /**
     * Set the maximum PDU size which the protocol should handle.
     * 
     * @param bytes The maximum size in bytes
     */
    void setMaxPduSize (int bytes) ;
    

    /**
     * Set whether PDU length checking is lenient.
     * 
     * @param isLenient
     *          true for lenient length checking
     */
    void setLenient (boolean isLenient) ;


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
    void send (Connection connection, ModbusPdu pdu)
        throws IOException ;


    /**
     * Receive a request PDU from this connection.
     * 
     * @param connection
     *          The connection from which to receive the message
     * @param tracelog
     *          The TraceLog object to receive formatted trace
     * @param requestStats
     *          The RequestStats object to receive statistics
     * @return a ModbusPdu object holding the data received
     * @throws InterruptedIOException
     *           if the first byte is not received within the timeout
     * @throws CodedIoException
     *           if a protocol error occurs
     * @throws IOException
     *           if any other connection error occurs
     */
    ModbusPdu receive (Connection connection, TraceLog tracelog,
        RequestStats requestStats)
        throws IOException, InterruptedException ;


    /**
     * Receive a response PDU from this connection.
     * 
     * @param connection
     *          The connection from which to receive the PDU
     * @param tracelog
     *          The TraceLog object to receive formatted trace
     * @return the ModbusPdu object received
     * @throws IOException
     *           if a protocol or connection error occurs
     */
    ModbusPdu receiveOnce (Connection connection, TraceLog tracelog,
        RequestStats requestStats)
        throws IOException, InterruptedException ;


    boolean isBroadcast() ;


    /**
     * Set the timeout for the first byte of a response.
     * 
     * @param timeout
     *          The timeout in milliseconds
     */
    void setFirstByteTimeout (int timeout) ;


    /**
     * Set the timeout for subsequent bytes of a response.
     * 
     * @param timeout
     *          The timeout in milliseconds
     */
    void setInterByteTimeout (int timeout) ;

  }
