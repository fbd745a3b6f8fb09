/*
 * Reports a serial overrun error with a fixed help id.
 */
package uk.co.norrotec.io;

/**
 * Serial overrun error.
 */
public class OverrunException extends CodedIoException {

    public OverrunException(String message) {
        super("I118", message);
    }
}
