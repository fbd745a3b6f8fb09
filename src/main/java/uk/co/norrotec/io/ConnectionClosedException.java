/*
 * Reports a closed connection as an EOFException, so end-of-stream handlers catch it, while
 * carrying a help id through HelpIdentified.
 */
package uk.co.norrotec.io;

import java.io.EOFException;

import uk.co.norrotec.util.HelpIdentified;

/**
 * Connection closed exception.
 *
 */
public final class ConnectionClosedException extends EOFException
	implements HelpIdentified {

	private final String helpId;

	public ConnectionClosedException(String helpId, String message) {
		super(message);
		this.helpId = helpId;
	}

	@Override
	public final String getHelpId() {
		return helpId;
	}
}
