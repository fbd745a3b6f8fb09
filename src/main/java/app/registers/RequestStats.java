/*
 * Keeps running counts of request attempts, replies, failures, reconnects, timeouts, retries and
 * requests in flight, plus a short history of recently recorded bytes. Callers bump each counter
 * through its increment method and read it back through its getter. The retry count and the byte
 * history can be cleared separately from the main reset.
 */
package app.registers;

import java.util.LinkedList;

public final class RequestStats {

    /**
     * The number of attempts.
     */
    private int attempts = 0;

    /**
     * The number of replies.
     */
    private int replies = 0;

    /**
     * The number of failures.
     */
    private int failures = 0;

    /**
     * The number of reconnects.
     */
    private int reconnects = 0;

    /**
     * The number of timeouts.
     */
    private int timeouts = 0;

    /**
     * The retry count; can be reset on its own.
     */
    private int retryCount = 0;

    /**
     * Number of requests in progress.
     */
    private int inFlight = 0;

    /**
     * The most recent bytes recorded, newest first, at most 64. Not cleared
     * by {@link #reset}.
     */
    private LinkedList recentBytes = new LinkedList();

    public RequestStats() {
    }

    /**
     * Zeroes every counter, including the retry count, but leaves the byte history as it is.
     */
    public final void reset() {

        attempts = 0;
        replies = 0;
        failures = 0;
        reconnects = 0;
        timeouts = 0;
        retryCount = 0;
        inFlight = 0;
    }

    public final int getAttempts() {
        return attempts;
    }

    public final void incrementAttempts() {
        ++attempts;
    }

    public final int getReplies() {
        return replies;
    }

    public final void incrementReplies() {
        ++replies;
    }

    public final int getFailures() {
        return failures;
    }

    public final void incrementFailures() {
        ++failures;
    }

    public final int getReconnects() {
        return reconnects;
    }

    public final void incrementReconnects() {
        ++reconnects;
    }

    public final int getTimeouts() {
        return timeouts;
    }

    public final void incrementTimeouts() {
        ++timeouts;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final void incrementRetryCount() {
        ++retryCount;
    }

    /**
     * Clears only the retry count; the other counters keep their values.
     */
    public final void resetRetryCount() {
        retryCount = 0;
    }

    public final int getInFlight() {
        return inFlight;
    }

    public final void incrementInFlight() {
        ++inFlight;
    }

    /**
     * Has no lower bound, so each call should follow a matching increment.
     */
    public final void decrementInFlight() {
        --inFlight;
    }

    /**
     * Copies the history into a new array, with index 0 holding the newest byte.
     */
    public final byte[] getRecentBytes() {

        byte[] result = new byte[recentBytes.size()];
        for (int i = 0; i < result.length; ++i) {
            // The list is raw, so each element is cast back to Byte and unboxed.
            result[i] = ((Byte) recentBytes.get(i)).byteValue();
        }
        return result;
    }

    public final void clearRecentBytes() {
        recentBytes = new LinkedList();
    }

    public final void recordByte(int b) {
        // The cast keeps only the low 8 bits, so 300 is stored as 44 and 255 as -1.
        recentBytes.addFirst((byte) b);
        // Trims the oldest entry once a 65th arrives, holding the size at 64.
        if (recentBytes.size() > 64) {
            recentBytes.removeLast();
        }
    }

}
