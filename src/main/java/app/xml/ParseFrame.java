package app.xml;

/**
 * One entry of the stack of open elements kept during a SAX parse.
 * 
 * <p>
 * Each frame holds the handler of an open element (or null if the element is
 * ignored), the text collected for the element so far, and the frame of the
 * parent element.
 * </p>
 */

final class ParseFrame {
	final ParseFrame parent;
	final ElementHandler handler;
	final StringBuilder text;

	/**
	 * Constructs a ParseFrame.
	 * 
	 * @param handler
	 *            the element handler.
	 * @param parent
	 *            the parent's parse frame.
	 */

	ParseFrame(ElementHandler handler, ParseFrame parent) {
		this.handler = handler;
		this.parent = parent;
		text = new StringBuilder();
	}
}
