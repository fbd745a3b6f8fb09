/*
 * Reports a read timeout as an InterruptedIOException, so handlers of interrupted or timed-out I/O
 * catch it, and carries a help id through HelpIdentified.
 */
package uk.co.norrotec.io;

import java.io.InterruptedIOException;

import uk.co.norrotec.util.HelpIdentified;

/**
 * Read timeout exception.
 *
 */
public final class ReadTimeoutException extends InterruptedIOException
	implements HelpIdentified {

	private final String helpId;

	public ReadTimeoutException(String helpId, String message) {
		super(message);
		this.helpId = helpId;
	}

	@Override
	public final String getHelpId() {
		return helpId;
	}
}
