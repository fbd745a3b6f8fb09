/*
 * Reports a serial parity error with a fixed help id.
 */
package uk.co.norrotec.io;

/**
 * Serial parity error.
 */
public class ParityException extends CodedIoException {

    public ParityException(String message) {
        super("I116", message);
    }
}
