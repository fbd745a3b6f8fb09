package app.registers;

/**
 * Error codes.
 * This class associates Modbus error codes to human-readable descriptions.
 *
 * <p>It also provides generic functions for throwing exceptions when a check
 * of the Modbus protocol fails.
 */
public final class ErrorCodes {

    /**
     * Gets a human readable description of the error code
     *
     * @param errorCode the code
     * @return the description
     */
    public static String getErrorText(int errorCode) {
        switch (errorCode) {
            case 0:
                return "OK";
            case 1:
                return "Illegal function";
            case 2:
                return "Illegal data address";
            case 3:
                return "Illegal data value";
            case 4:
                return "Server failure";
            case 5:
                return "Acknowledge";
            case 6:
                return "Server busy";
            case 8:
                return "Memory parity error";
            case 10:
                return "No path available to target";
            case 11:
                return "Target device failed to respond";
            default:
                return "Error code " + errorCode;
        }
    }

    static String getErrorCode(int errorCode) {
        switch (errorCode) {
            case 0:   return null;
            case 1:   return "ME01";
            case 2:   return "ME02";
            case 3:   return "ME03";
            case 4:   return "ME04";
            case 5:   return "ME05";
            case 6:   return "ME06";
            case 8:   return "ME08";
            case 10:  return "ME10";
            case 11:  return "ME11";
            default:  return "MEXX";
        }
    }

    public static void throwProtocolException(String id, String detail)
            throws ConnectionException {
        throw new ConnectionException(2, id, detail);
    }

    public static void throwUncheckedProtocolException(String id, String detail) {
        try {
            throw new ConnectionException(3, id, detail);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

}
