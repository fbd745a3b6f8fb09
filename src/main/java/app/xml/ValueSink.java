package app.xml;

import uk.co.norrotec.util.ValueException;

/**
 * Interface used to pass a parsed value to its destination.
 * 
 * <p>
 * An element handler is given a ValueSink; it invokes the method accept to
 * pass on a value of the appropriate type.
 * </p>
 */

public interface ValueSink {
	/**
	 * Assign a value.
	 * 
	 * @param value
	 *            the value to assign
	 * @throws ValueException
	 *             if the value is not valid.
	 */

	void accept(Object value)
		throws ValueException;

}
