/*
 * Reports a connection failure as an IOException carrying the help id given to its only
 * constructor.
 */
package uk.co.norrotec.io;

import java.io.IOException;

import uk.co.norrotec.util.HelpIdentified;

/**
 * Connection exception.
 *
 */
public final class ConnectionException extends IOException
	implements HelpIdentified {

	private final String helpId;

	public ConnectionException(String helpId, String message) {
		super(message);
		this.helpId = helpId;
	}

	@Override
	public final String getHelpId() {
		return helpId;
	}
}
