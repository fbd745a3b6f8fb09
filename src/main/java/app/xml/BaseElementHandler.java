package app.xml;

import uk.co.norrotec.util.ValueException;

/**
 * Support class of element handlers.
 * 
 * <p>
 * This class implements all the methods defined by ElementHandler with
 * default behaviour, so that handlers derived from it only need to override
 * the methods they require, usually setValue or getChild.
 * </p>
 */

public abstract class BaseElementHandler implements ElementHandler {
	/**
	 * Get the handler of a child element.
	 * 
	 * <p>
	 * This default method always returns null, so that the child element and
	 * its content are ignored.
	 * </p>
	 * 
	 * @param name
	 *            the child element tag.
	 * @return null to ignore the element.
	 * @throws ValueException
	 *             if name not recognized.
	 */

	@Override
	public ElementHandler getChild(String name) throws ValueException {
		return null;
	}

	/**
	 * Set the value of the handled element.
	 * 
	 * <p>
	 * This default method requires that the value is empty, and should be
	 * overridden to process the value as required.
	 * </p>
	 * 
	 * @param value
	 *            the value
	 * @throws ValueException
	 *             if the value is invalid.
	 */

	@Override
	public void setValue(String value) throws ValueException {
		if (!value.equals(""))
			throw new ValueException(value + ": Value not allowed");
	}

	/**
	 * Finished processing the child (or value) elements.
	 * 
	 * <p>
	 * The call to this method tells this element handler that it may post
	 * process any information provided to it by its child elements, if
	 * appropriate. The default method does nothing. Sub-classes may override
	 * this method to perform post processing, if required.
	 * </p>
	 */

	@Override
	public void finish() {
		return;
	}

}
