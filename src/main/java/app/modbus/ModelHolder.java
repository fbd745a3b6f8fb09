package app.modbus;

import uk.co.norrotec.util.Reading;

/**
 * Holds the readings given to an {@link EntriesCallback}.
 */
final class ModelHolder {

	final Entries panel = new Entries();

	static final class Entries {
		Reading[] readings;
	}

}
