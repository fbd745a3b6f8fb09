/*
 * Reports a serial framing error with a fixed help id.
 */
package uk.co.norrotec.io;

/**
 * Serial framing error.
 */
public class FramingException extends CodedIoException {

    public FramingException(String message) {
        super("I117", message);
    }
}
