package app.xml;

import uk.co.norrotec.util.ValueException;

/**
 * XML parser application interface.
 * 
 * <p>
 * This interface defines the methods that the SAX document handler calls for
 * each of the XML file's elements: getChild to obtain the handler of a child
 * element, setValue with the element's text, and finish when the element
 * ends.
 * </p>
 */

public interface ElementHandler {
	/**
	 * Get the handler for a child element.
	 * 
	 * @param name
	 *            the name of the child's XML element.
	 * @return the handler for the child, or null to ignore the child element.
	 * @throws ValueException
	 *             if child element not allowed or invalid.
	 */

	ElementHandler getChild(String name)
		throws ValueException;


	/**
	 * Use an XML element's value.
	 * 
	 * @param value
	 *            the value.
	 * @throws ValueException
	 *             if the value is not allowed, or invalid.
	 */

	void setValue(String value)
		throws ValueException;


	/**
	 * Finished processing the child or value elements.
	 * 
	 * <p>
	 * The call to this method tells this element handler that it may post
	 * process any information provided to it by its child elements or value, if
	 * appropriate.
	 * </p>
	 */

	void finish();

}
