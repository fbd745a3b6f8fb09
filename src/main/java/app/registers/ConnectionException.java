/*
 * Carries a failed request's error code, optional detail text, help identifier and whether the
 * slave itself reported the error. The error text is looked up in ErrorCodes each time getMessage
 * runs. When no help identifier is given, one is derived from the code, also through ErrorCodes.
 */
package app.registers;

import java.io.IOException;
import uk.co.norrotec.util.HelpIdentified;

/**
 * An exception describing why a request failed: an error response from the
 * slave, or an I/O error.
 */
public final class ConnectionException extends Exception implements HelpIdentified {
    
    public static final ConnectionException DEFAULT;

    private final int errorCode;
    private final String detail;
    private final boolean remote;
    private final String helpId;

    /**
     * Class constructor.
     */
    public ConnectionException(int code, String helpId, String message,
                               boolean remote) {
        super();
        this.errorCode = code;
        // A null helpId is replaced by the identifier ErrorCodes gives for the code, so callers
        // need not know the identifiers of plain codes.
        this.helpId = (helpId != null) ? helpId :
                                          ErrorCodes.getErrorCode(code);
        this.detail = message;
        this.remote = remote;
    }

    public ConnectionException(int code, String helpId, String string) {
        this(code, helpId, string, false);
    }

    /**
     * Class constructor. The argument is ignored: the error code is always 2.
     */
    public ConnectionException(int code) {
        this(2, null, null, false);
    }

    /**
     * Class constructor for an error response.
     */
    public ConnectionException(ModbusPdu pdu) {
        // The first byte of the error response's PDU becomes the error code, and remote is set so
        // the message gets the "Error response: " prefix.
        this(pdu.getByte(0), null, null, true);
    }

    /**
     * Class constructor for an I/O error.
     */
    public ConnectionException(IOException exception) {
        // The help identifier is taken from the library's connection exception when the cause is
        // one. Otherwise it stays null, so the one ErrorCodes gives for code 10 is used. The
        // cause's message becomes the detail.
        this(10,
            (exception instanceof uk.co.norrotec.io.ConnectionException) ?
                ((uk.co.norrotec.io.ConnectionException) exception).getHelpId() : null,
            ((IOException) exception).getMessage());
    }

    public final String getDetail() {
        return detail;
    }

    @Override
    public final String getMessage() {

        // For a remote error with detail this builds "Error response: <text>", a newline, then the
        // detail. Without detail, or for a local error, that part is left out.
        String message = "";

        if (remote) {
            message += "Error response: ";
        }
        message += ErrorCodes.getErrorText(errorCode);
        if (detail != null) {
            message += "\n" + detail;
        }
        return message;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final boolean isRemote() {
        return remote;
    }

    @Override
    public final String getHelpId() {
        return helpId;
    }

    /**
     * Compares only code and origin, whereas equals also compares the help identifier. Neither
     * looks at the detail.
     */
    public final boolean isSameError(ConnectionException other) {

        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (other.errorCode != errorCode) {
            return false;
        }
        if (other.remote != remote) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean equals(Object object) {

        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (object.getClass() != getClass()) {
            return false;
        }

        ConnectionException other = (ConnectionException) object;

        if (other.errorCode != errorCode) {
            return false;
        }
        if (other.remote != remote) {
            return false;
        }
        if (!java.util.Objects.equals(other.helpId, helpId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashing on the code alone stays consistent with equals, since exceptions that are equal
        // always share a code.
        return errorCode;
    }

    static {
        // Shared instance with code 0, no detail and not remote.
        DEFAULT = new ConnectionException(0, null, null, false);
    }
}
