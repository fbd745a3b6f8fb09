/*
 * Combo field offering a fixed list of connection outcomes, pairing each display message with a
 * ConnectionException by position. setResponse maps an incoming exception onto a listed choice:
 * null or local code 0 to the default, local code 11 to the timeout entry, other local codes to
 * the invalid-response entry, and remote errors as given. getResponse returns null for code 0, the
 * same form setResponse accepts for success.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.ui.ComboField2;

public final class ResponseEnum extends ComboField2 {
	/**
	 * Must keep the same order and count as responses, since each message labels the exception at
	 * the same index.
	 */
	private static String[] messages = { "OK", "Timed out",
			"Invalid response", "Error response 1: Illegal function",
			"Error response 2: Illegal data address",
			"Error response 3: Illegal data value",
			"Error response 4: Server failure", "Error response 5: Acknowledge",
			"Error response 6: Server busy",
			"Error response 8: Memory parity error",
			"Error response 10: No path available to target",
			"Error response 11: Target device failed to respond", };
	private static ConnectionException invalidResponse,
	timeoutResponse;

	private static ConnectionException[] responses;

	static {
		// Shared local instances reused by setResponse, so a local error selects one of the
		// objects the combo was built with.
		timeoutResponse = new ConnectionException(
				11, null, "Timed out", false);
		invalidResponse = new ConnectionException(
				3, null,
				"Invalid response", false);
		responses = new ConnectionException[] { ConnectionException.DEFAULT,
				timeoutResponse, invalidResponse,
				new ConnectionException(1, null, null, true),
				new ConnectionException(2, null, null,
						true),
				new ConnectionException(3, null, null, true),
				new ConnectionException(4, null, null, true),
				new ConnectionException(5, null, null,
						true),
				new ConnectionException(6, null, null, true),
				new ConnectionException(8, null, null,
						true),
				new ConnectionException(10,
						null, null, true),
				new ConnectionException(
						11, null,
						null, true), };
	}

	public ResponseEnum(String name) {
		super(name, ResponseEnum.responses, ResponseEnum.messages);
	}

	public final ConnectionException getResponse() {
		ConnectionException response;

		response = (ConnectionException) super.getValue();
		// A selected entry with error code 0 is reported as null.
		if (response.getErrorCode() == 0) {
			response = null;
		}
		return response;
	}

	public final void setResponse(ConnectionException value) {
		ConnectionException response;
		int ec;

		if (value == null) {
			response = ConnectionException.DEFAULT;
		} else if (!value.isRemote()) {
			ec = value.getErrorCode();
			if (ec == 0) {
				response = ConnectionException.DEFAULT;
			} else if (ec == 11) {
				response = timeoutResponse;
			} else {
				response = invalidResponse;
			}
		} else {
			// Remote errors are passed through unchanged.
			response = value;
		}
		try {
			// If super.setValue rejects the response with IllegalArgumentException, the error is
			// swallowed and the call returns normally.
			super.setValue(response);
		} catch (final IllegalArgumentException e) {
			/* Ignore the error */
		}
	}

	@Override
	public final void setValue(Object value) {
		setResponse((ConnectionException) value);
	}

	@Override
	public final Object getValue() {
		return getResponse();
	}
}
