package app.registers;

import java.util.Arrays;
import uk.co.norrotec.util.ByteUtils;

/**
 * Modbus message protocol data unit, either a request or a response.
 */

public final class ModbusPdu {

    /** True if the PDU is a request, false if a reponse */
    private final boolean request;
    /** The slave being communicated with */
    private final int slaveAddress;
    /** The Modbus function code */
    private final int functionCode;
    /** The Modbus PDU data */
    private final byte[] data;
    /** The exception for an exception response; null otherwise */
    private ConnectionException exception;
    /** The modbus transaction id, or negative if the protocol doesnt have one */
    private final int transactionId;
    /** The trace log, or null */
    private final TraceLog logger;
    /** The trace listener for request and response messages */
    private TraceBuffer listener;

    /**
     * Constructor.
     * 
     * @param request true if this is a request PDU; false if a response PDU
     * @param unitId the unit identifier
     * @param functionCode the Modbus function code for the PDU
     * @param transactionId the Modbus transaction identifier
     * @param data the PDU data (excluding the function code)
     * @param logger the trace log, or null
     */

    public ModbusPdu(boolean request,
                     int unitId,
                     int functionCode,
                     int transactionId,
                     byte[] data,
                     TraceLog logger) {
        this.request = request;
        this.slaveAddress = unitId;
        this.functionCode = functionCode;
        this.transactionId = transactionId;
        this.data = data;
        this.logger = logger;
        this.exception = null;
        this.listener = null;
    }

    /**
     * Set the exception for an error response.
     * 
     * @param exception the exception
     */

    public final void setException(ConnectionException exception) {
        this.exception = exception;
    }

    /**
     * Get the trace logger.
     * 
     * @return the logger
     */

    public final TraceLog getLogger() {
        return logger;
    }

    /**
     * Set the trace listener for this PDU.
     * 
     * @param listener the listener
     */

    public final void setListener(TraceBuffer listener) {
        this.listener = listener;
    }

    /**
     * Get a flag indicating if the PDU is a request (true) or response (false).
     * 
     * @return true if the PDU is a request (true) or response (false)
     */

    public final boolean isRequest() {
        return request;
    }

    /**
     * Get the unit identifier (slave address).
     * 
     * @return the unit identifier (slave address)
     */

    public final int getSlaveAddress() {
        return slaveAddress;
    }

    /**
     * Get the transaction identifier.
     * 
     * @return the transaction identifier, or 0 if there is none
     */

    public final int getTransactionId() {
        if (transactionId < 0) {
            return 0;
        }
        else {
            return transactionId;
        }
    }

    /**
     * Get the Modbus function code for this PDU.
     * 
     * @return the Modbus function code for this PDU
     */

    public final int getFunctionCode() {
        return functionCode;
    }

    /**
     * Get the length of the PDU data.
     * 
     * @return the length of the PDU data
     */

    public final int getDataLength() {
        return data.length;
    }

    /**
     * Get the PDU data array.
     * 
     * @return the PDU data array
     */

    public final byte[] getData() {
        return data;
    }

    /**
     * Get one byte (zero extended) from the data.
     * 
     * @param offset the offset of the byte in the message
     * @return the byte
     */

    public final int getByte(int offset) {
        return data[offset] & 0xFF;
    }

    /**
     * Get one word (zero extended) from the data.
     * 
     * @param offset the offset of the word in the message
     * @return the word
     */

    public final int getWord(int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    /**
     * Get a contiguous range of bytes from the PDU data.
     * 
     * @param offset the offset of the first byte in the message
     * @param length the number of bytes to get
     * @return the bytes
     */

    public final byte[] getBytes(int offset, int length) {
        byte[] bytes = new byte[length];
        System.arraycopy(data, offset, bytes, 0, length);
        return bytes;
    }

    /**
     * Return true if this is an error response.
     * 
     * @return true if this is an error response
     */

    public final boolean isError() {
        return (functionCode & 0x80) != 0;
    }

    /**
     * Return the exception code of an error response (0 if none).
     * 
     * @return the exception code of an error response (0 if none)
     */

    public final int getExceptionCode() {
        if (isError()) {
            return getByte(0);
        }
        else {
            return 0;
        }
    }

    /**
     * Report a protocol error if the length of the PDU data doesnt match the expected length.
     * 
     * @param length the expected length
     */

    public final void requireLength(int length) throws ConnectionException {
        if (data.length != length) {
            if (request) {
                ErrorCodes.throwUncheckedProtocolException("R001",
                                                           "Request PDU size incorrect: "+(1 + data.length)
                                                             + " instead of " + (1 + length));
            }
            else {
                ErrorCodes.throwUncheckedProtocolException("S201",
                                                           "Response PDU size incorrect: "+(1 + data.length)
                                                             + " instead of " + (1 + length));
            }
        }
    }

    /**
     * Report a protocol error if the length of the PDU data is shorter than the expected minimum.
     * 
     * @param length the expected minimum length
     */

    public final void requireMinLength(int length) throws ConnectionException {
        if (data.length < length) {
            if (request) {
                ErrorCodes.throwUncheckedProtocolException("R002",
                                                           "Request PDU too short: "+(1 + data.length)
                                                             + " when it should be at least " + (1 + length));
            }
            else {
                ErrorCodes.throwUncheckedProtocolException("S202",
                                                           "Response PDU too short: "+(1 + data.length)
                                                             + " when it should be at least " + (1 + length));
            }
        }
    }

    /**
     * Report a protocol error if the PDU doesn't have the correct length for its function code.
     * 
     * @param hasEmbeddedCount true if only the minimum length is checked where the PDU contains a byte count
     */

    public final void checkResponseLength(boolean hasEmbeddedCount) throws ConnectionException {
        if (request) {
            switch (functionCode) {
                case 1: // fall through
                case 2: // fall through
                case 3: // fall through
                case 4: // fall through
                    requireLength(4);
                    break;

                case 5:
                    requireLength(4);
                    break;

                case 6:
                    requireMinLength(3);
                    break;

                case 7:
                    requireLength(0);
                    break;

                case 8: // must have at least a 2 byte sub function code
                    requireMinLength(2);
                    break;

                case 11:
                    requireLength(0);
                    break;

                case 15: // fall through
                case 16:
                    requireMinLength(5);
                    if (!hasEmbeddedCount) {
                        requireLength(5 + getByte(4));
                    }
                    break;

                case 17:
                    requireLength(0);
                    break;

                case 20:
                    requireMinLength(1);
                    break;

                case 21:
                    requireMinLength(1);
                    break;

                case 22:
                    requireMinLength(4);
                    break;

                case 23:
                    requireMinLength(9);
                    if (!hasEmbeddedCount) {
                        requireLength(9 + getByte(8));
                    }
                    break;

                case 43:
                    requireMinLength(1);
                    if (getByte(0) == 14) {
                        requireLength(3);
                    }
                    break;

            }
        }

        // If this is an error response, just check that it has one byte (error code)
        else if (this.isError()) {
            requireMinLength(1);
        }
        else {
            switch (functionCode) {
                case 1: // fall through
                case 2: // fall through
                case 3: // fall through
                case 4: // fall through
                case 17:
                case 23:
                    requireMinLength(1);
                    if (!hasEmbeddedCount) {
                        requireLength(1 + getByte(0));
                    }
                    break;

                case 5:
                    requireLength(4);
                    break;

                case 6:
                    requireMinLength(3);
                    break;

                case 7:
                    requireLength(1);
                    break;

                case 8:
                    requireMinLength(2);
                    break;

                case 11: // fall through
                case 15: // fall through
                case 16: // fall through
                    requireLength(4);
                    break;

                case 20: // length specified by first byte
                    requireMinLength(1);
                    if (!hasEmbeddedCount) {
                        requireLength(1 + getByte(0));
                    }
                    break;
                case 21: // length specified by first byte
                    requireMinLength(1);
                    if (!hasEmbeddedCount) {
                        requireLength(1 + getByte(0));
                    }
                    break;
                case 22:
                    requireMinLength(4);
                    break;
                case 43:
                    requireMinLength(1);
                    if (getByte(0) == 14) {
                        requireMinLength(6);
                    }
                    break;
            }
        }
    }

    /**
     * Construct a textual description of the modbus function. This will be the standard description in the MODBUS
     * specification, with the subfunction or type where relevant.
     * 
     * @return a textual description of the modbus function
     */

    private String describeFunction() {
        String text;
        switch (functionCode & 0x7F) {
            case 1:
                text = "Read Coils";
                break;
            case 2:
                text = "Read Discrete Inputs";
                break;
            case 3:
                text = "Read Holding Registers";
                break;
            case 4:
                text = "Read Input Registers";
                break;
            case 5:
                text = "Write Single Coil";
                break;
            case 6:
                text = "Write Single Register";
                break;
            case 7:
                text = "Read Exception Status";
                break;
            case 8:
                text = "Diagnostics";
                break;
            case 11:
                text = "Get Comm Event Counter";
                break;
            case 12:
                text = "Get Comm Event Log";
                break;
            case 15:
                text = "Write Multiple Coils";
                break;
            case 16:
                text = "Write Multiple Registers";
                break;
            case 17:
                text = "Report Slave ID";
                break;
            case 20:
                text = "Read File Record";
                break;
            case 21:
                text = "Write File Record";
                break;
            case 22:
                text = "Mask Write Register";
                break;
            case 23:
                text = "Read/Write Multiple Registers";
                break;
            case 24:
                text = "Read FIFO Queue";
                break;
            case 43:
                text = "MEI";
                break;
            default:
                text = null;
                break;
        }
        if (text == null) {
            text = "Function code "+functionCode;
        }
        else {
            if (functionCode == 8 && data.length >= 2) {
                String sub;
                int subfunction;
                switch (subfunction = getWord(0)) {
                    case 0:
                        sub = "Return Query Data";
                        break;
                    case 1:
                        sub = "Restart Comm Option";
                        break;
                    case 2:
                        sub = "Return Diagnostic Register";
                        break;
                    case 3:
                        sub = "Change ASCII Input Delimiter";
                        break;
                    case 4:
                        sub = "Force Listen Only Mode";
                        break;
                    case 10:
                        sub = "Clear Counters";
                        break;
                    case 11:
                        sub = "Return Bus Message Count";
                        break;
                    case 12:
                        sub = "Return Bus Comm Error Count";
                        break;
                    case 13:
                        sub = "Return Bus Exception Count";
                        break;
                    case 14:
                        sub = "Return Slave Message Count";
                        break;
                    case 15:
                        sub = "Return Slave No Response Count";
                        break;
                    case 16:
                        sub = "Return Slave NAK Count";
                        break;
                    case 17:
                        sub = "Return Slave Busy Count";
                        break;
                    case 18:
                        sub = "Return Bus Character Overrun Count";
                        break;
                    case 19:
                        sub = "Return Overrun Error Count";
                        break;
                    case 20:
                        sub = "Clear Overrun Counter";
                        break;
                    case 21:
                        sub = "Get/Clear Modbus Plus Statistics";
                        break;
                    default:
                        sub = null;
                        break;
                }

                if (sub != null) {
                    text = text+" - "+sub;
                }
                else {
                    text = text+" - subfunction "+subfunction;
                }
            }
            else if (functionCode == 43 && data.length > 0) {
                String sub;
                int type;
                switch (type = getByte(0)) {
                    case 0x0D:
                        sub = "CANopen General Reference";
                        break;
                    case 0x0E:
                        sub = "Read Device Identification";
                        break;
                    default:
                        sub = null;
                        break;
                }

                if (sub != null) {
                    text = text+" - "+sub;
                }
                else {
                    text = text+" - type "+type;
                }
            }
        }
        return text;
    }

    /**
     * Log the PDU header and a maximum of 10 data bytes in Hex.
     * 
     * @param prefix the prefix for the information in the log file
     */

    private void logDump(String prefix) {
        if (logger != null && logger.isEnabled()) {
            if (logger.isLogMessages()) {
                StringBuilder text;
                text = new StringBuilder();

                if (transactionId >= 0) {
                    text.append(" transid ");
                    text.append(transactionId);
                }
                text.append(" slave ");
                text.append(slaveAddress);
                text.append(" pdulen ");
                text.append(1 + data.length);
                text.append(" func ");
                text.append(functionCode);
                text.append(": ");
                if (data.length <= 10) {
                    text.append(ByteUtils.toHex(data, 0, data.length));
                }
                else {
                    text.append(ByteUtils.toHex(data, 0, 10));
                    text.append(" ...");
                }
                logger.logFormattedMessage((String)null, prefix, text.toString());
            }
        }
    }

    /**
     * Log text to the log.
     * 
     * @param logger the destination for the text, or null
     * @param programName the help identifier for the text, or null
     * @param memo some text information
     */

    private static void logRaw(TraceLog logger, String programName, String memo) {
        if (logger != null) {
            logger.logMessage(programName, "      "+memo);
        }
    }

    /**
     * The most common log function
     * 
     * @param programName the help identifier for the text, or null
     * @param memo some text information
     */
    final void log(String programName, String memo) {
        logRaw(logger, programName, memo);
    }

    /**
     * Log information about received data.
     * 
     * @param logger the destination for the text, or null
     * @param programName the help identifier for the text, or null
     * @param memo some text information
     */

    static void logInfo(TraceLog logger, String programName, String memo) {
        if (logger != null) {
            logger.logFormattedMessage(programName, "<", "     "+memo);
        }
    }

    /**
     * Log discarded bytes
     * 
     * @param logger the destination for the text
     * @param programName the help identifier for the text, or null
     * @param memo some text information
     * @param array the source byte array
     * @param offset start of the discarded bytes
     * @param length number of bytes in error
     */

    static void logDiscardedBytes(TraceLog logger,
                                  String programName,
                                  String memo,
                                  byte[] array,
                                  int offset,
                                  int length) {
        if (logger != null && logger.isEnabled()) {
            if (logger.isLogMessages()) {
                if (!logger.isLogBytes()) {
                    logger.logFormattedMessage((String)null,
                                               "<",
                                               " "+ByteUtils.toHex(array, 0, length));
                }
                logRaw(logger, programName, "Discarded "+length+" bytes: "+memo);
            }
        }
    }

    /**
     * Log a discarded message
     * 
     * @param logger the destination for the text
     * @param programName the help identifier for the text, or null
     * @param memo some text information
     */

    static void logDiscardedMessage(TraceLog logger, String programName, String memo) {
        logRaw(logger, programName, "Discarded message: "+memo);
    }

    /**
     * Log a description of the request or response PDU.
     */

    final void logDescription() {
        if (logger != null && logger.isEnabled() && logger.isLogMessages()) {
            StringBuilder buffer = new StringBuilder();
            if (request) {
                buffer.append("Request: ");
                buffer.append(describeFunction());
                try {
                    switch (functionCode) {
                        case 0x01:
                        case 0x02:
                        case 0x03:
                        case 0x04:
                            buffer.append(": address ");
                            buffer.append(getWord(0));
                            buffer.append(", count ");
                            buffer.append(getWord(2));
                            break;
                        case 0x05:
                            buffer.append(": address ");
                            buffer.append(getWord(0));
                            buffer.append(", value ");
                            buffer.append(Integer.toHexString(getWord(2)));
                            break;
                        case 0x06:
                            buffer.append(": address ");
                            buffer.append(getWord(0));
                            buffer.append(", data bytes "+(data.length - 2));
                            break;
                        case 0x08:
                            buffer.append(": data ");
                            buffer.append(getWord(2));
                            break;
                        case 0x0F:
                        case 0x10:
                            buffer.append(": address ");
                            buffer.append(getWord(0));
                            buffer.append(", count ");
                            buffer.append(getWord(2));
                            buffer.append(", byte count ");
                            buffer.append(getByte(4));
                            buffer.append(", data bytes "+(data.length - 5));
                            break;
                        case 0x16:
                            buffer.append(": address ");
                            buffer.append(getWord(0));
                            buffer.append(", data bytes "+(data.length - 2));
                            break;
                        case 0x17:
                            buffer.append(": read address ");
                            buffer.append(getWord(0));
                            buffer.append(", read count ");
                            buffer.append(getWord(2));
                            buffer.append(": write address ");
                            buffer.append(getWord(4));
                            buffer.append(", write count ");
                            buffer.append(getWord(6));
                            buffer.append(", byte count ");
                            buffer.append(getByte(8));
                            buffer.append(", data bytes "+(data.length - 9));
                            break;
                        case 0x2B:
                            if (getByte(0) == 14) {
                                buffer.append(": code ");
                                buffer.append(getByte(1));
                                buffer.append(" objectid ");
                                buffer.append(String.format("%02x", getByte(2)));
                            }
                            break;
                        default:
                            break;
                    }
                }
                catch (Exception e) {
                }
                log((String)null, buffer.toString());
            }
            else if (isError()) {
                String helpId;
                String detail;
                int exceptionCode;
                buffer.append("Error response: ");
                exceptionCode = getExceptionCode();
                buffer.append(ErrorCodes.getErrorText(exceptionCode));
                if (exception != null) {
                    if ((detail = exception.getDetail()) != null) {
                        buffer.append(" - ");
                        buffer.append(detail);
                    }
                    helpId = exception.getHelpId();
                }
                else {
                    helpId = ErrorCodes.getErrorCode(exceptionCode);
                }
                log(helpId, buffer.toString());
            }
            else {
                buffer.append("Response: ");
                buffer.append(describeFunction());
                try {
                    switch (functionCode) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 0x17:
                            buffer.append(": byte count ");
                            buffer.append(getByte(0));
                            buffer.append(", data bytes "+(data.length - 1));
                            break;
                        case 5:
                            buffer.append(": address ");
                            buffer.append(getWord(0));
                            buffer.append(", value ");
                            buffer.append(Integer.toHexString(getWord(2)));
                            break;
                        case 6:
                            buffer.append(": address ");
                            buffer.append(getWord(0));
                            buffer.append(", data bytes "+(data.length - 2));
                            break;
                        case 7:
                            buffer.append(": status ");
                            buffer.append(Integer.toHexString(getByte(0)));
                            break;
                        case 8:
                            buffer.append(": data ");
                            buffer.append(getWord(2));
                            break;
                        case 11:
                            buffer.append(": status ");
                            buffer.append(getWord(0));
                            buffer.append(", count ");
                            buffer.append(getWord(2));
                            break;
                        case 15:
                        case 16:
                            buffer.append(": address ");
                            buffer.append(getWord(0));
                            buffer.append(", count ");
                            buffer.append(getWord(2));
                            break;
                        case 17:
                            buffer.append(": byte count ");
                            buffer.append(getByte(0));
                            break;
                        case 22:
                            buffer.append(": address ");
                            buffer.append(getWord(0));
                            buffer.append(", data bytes "+(data.length - 2));
                            break;
                        case 0x2B:
                            if (getByte(0) == 14) {
                                buffer.append(": code ");
                                buffer.append(getByte(1));
                            }
                            break;
                        default:
                            break;
                    }
                }
                catch (Exception e) {
                }
                log((String)null, buffer.toString());
            }
        }
    }

    /**
     * Log this outgoing PDU and pass the trace listener to the log.
     */

    final void logAndSend() {
        logDump(">");
        logDescription();
        logger.logTrace(listener);
    }

    /**
     * Log this received PDU.
     */

    final void logReceived() {
        logDump("<");
        logDescription();
    }

    /**
     * Compare two objects for equality.
     * 
     * @param object the object to be compared 
     * @return true if the objects are equal; false otherwise
     */
    @Override
    public final boolean equals(Object object) {
        ModbusPdu pdu;

        if (!(object instanceof ModbusPdu)) {
            return false;
        }
        pdu = (ModbusPdu)object;
        if (pdu.request != request || pdu.slaveAddress != slaveAddress || pdu.functionCode != functionCode
            || !Arrays.equals(pdu.data, data) || pdu.transactionId != transactionId) {
            return false;
        }
        return true;
    }

    /**
     * Return the hash code of this object for use in hash maps.
     * 
     * @return the hash code of this object
     */
    @Override
    public final int hashCode() {
        int hashCode;
        hashCode = (request ? 1 : 0);
        hashCode = hashCode * 29 + slaveAddress; // PRIME
        hashCode = hashCode * 29 + functionCode; // PRIME
        hashCode = hashCode * 29 + Arrays.hashCode(data); // PRIME
        hashCode = hashCode * 29 + transactionId; // PRIME
        return hashCode;
    }

}
