package app.registers;

/**
 * States of the receiver while it reads one ASCII frame (see {@link AsciiFramer}).
 */
final class FrameState
{
    /** Waiting for the ':' that starts a frame */
    static final int WAIT_COLON = 0;
    /** Reading the hex characters of a frame */
    static final int IN_FRAME = 1;
    /** Got the CR; waiting for the LF */
    static final int GOT_CR = 2;
    /** A whole frame has been read */
    static final int DONE = 3;

    private FrameState ()
    {
    }
}
