package app.xml;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import uk.co.norrotec.util.ValueException;

/**
 * The SAX document handler that we use in the parsing process.
 * 
 * <p>
 * This is passed to the SAX parser, so that we receive the document event for
 * each element, and call the appropriate methods on the corresponding element
 * handler.
 * </p>
 */

final class SaxDocumentHandler extends DefaultHandler {
	private final String rootName;
	private final ElementHandler rootHandler;
	private Locator locator;
	private ParseFrame current;

	/**
	 * Construct a SaxDocumentHandler.
	 * 
	 * @param rootName
	 *            the required name of the root element.
	 * @param rootHandler
	 *            the handler for the root element.
	 */

	SaxDocumentHandler(String rootName, ElementHandler rootHandler) {
		this.rootName = rootName;
		this.rootHandler = rootHandler;
		locator = null;
		current = null;
	}

	/**
	 * Receive character data inside an element.
	 * 
	 * @param ch
	 *            the characters.
	 * @param start
	 *            the index of the first character of interest.
	 * @param len
	 *            the number of the characters to use.
	 */

	@Override
	public final void characters(char ch[], int start, int len) {
		/*
		 * Simply append the characters to the text buffer for the current
		 * element; they will be processed later in endElement.
		 */
		current.text.append(ch, start, len);
	}

	/**
	 * Receive notification of the beginning of an element.
	 * 
	 * <p>
	 * The handler for the element is obtained from the handler of the parent
	 * element, and a new parse frame is pushed for the element.
	 * </p>
	 * 
	 * @param uri
	 *            the URI of the element.
	 * @param lname
	 *            the local name of the element.
	 * @param qname
	 *            the qualified (prefixed) name of the element.
	 * @param attrs
	 *            the attributes of the element.
	 * @throws SAXException
	 *             if the root element or a child element is not recognized.
	 */

	@Override
	public final void startElement(String uri, String lname, String qname,
		Attributes attrs) throws SAXException {
		ElementHandler handler = null;
		/*
		 * Identify handler for the current element.
		 */
		if (current == null) {
			if (!lname.equals(rootName))
				throw new SAXNotRecognizedException(lname
					+ ": Invalid root element");

			handler = rootHandler;
		}

		else if (current.handler != null)
			try {
				handler = current.handler.getChild(lname);
			}
			catch (ValueException ex) {
				reportError(current, ex.getMessage());
			}
		/*
		 * Create a stack frame for this element, using the handler found, if
		 * any, so that we can go back to the parent element when handling the
		 * end of the current element.
		 */
		current = new ParseFrame(handler, current);
		/*
		 * The attributes are read but not used.
		 */
		if (handler != null)
			for (int i = 0, n = attrs.getLength(); i < n; ++i) {
				attrs.getLocalName(i);
				attrs.getValue(i);
			}
	}

	/**
	 * Receive notification of end of an element.
	 * 
	 * <p>
	 * This is the point at which we call the current element's handler with the
	 * element's value, whatever that is.
	 * </p>
	 * 
	 * @param uri
	 *            the URI of the element.
	 * @param lname
	 *            the local name of the element.
	 * @param qname
	 *            the qualified (prefixed) name of the element.
	 * @throws SAXException
	 *             if value not recognized.
	 */

	@Override
	public final void endElement(String uri, String lname, String qname)
		throws SAXException {

		try {
			/*
			 * Discard any whitespace around the element's value, replacing an
			 * all-whitespace value by an empty string.
			 */
			String text = current.text.toString().trim();

			if (text.equals(""))
				text = "";

			ElementHandler handler = current.handler;
			/*
			 * If the current element has an element handler give it the element
			 * value, and tell it that any child elements and the element's value
			 * have been processed.
			 */
			if (handler != null) {
				handler.setValue(text);
				handler.finish();
			}

			/*
			 * Move back up to the previous as part of our stack-like approach.
			 */
			current = current.parent;
		}
		catch (ValueException ex) {
			reportError(current, ex.getMessage());
		}
	}

	/**
	 * Report an error in the XML source file.
	 * 
	 * @param frame
	 *            the parse frame of the current element.
	 * @param message
	 *            the error message.
	 * @throws SAXException
	 *             the error that is actually thrown.
	 */

	private void reportError(ParseFrame frame, String message)
		throws SAXException {
		/*
		 * Terminate any element handler that was waiting for child elements or a
		 * value.
		 */
		while (frame != null) {
			if (frame.handler != null)
				frame.handler.finish();

			frame = frame.parent;
		}

		fatalError(new SAXParseException(message, locator));
	}

	/**
	 * Store the parse location.
	 * 
	 * <p>
	 * The parser calls this method to identify the location being parsed, for
	 * reporting in error messages.
	 * </p>
	 * 
	 * @param loc
	 *            the parse location
	 */

	@Override
	public final void setDocumentLocator(Locator loc) {
		locator = loc;
	}

	/**
	 * Report error.
	 * 
	 * <p>
	 * This overridden method always rethrows the exception, immediately.
	 * </p>
	 * 
	 * @param ex
	 *            the exception.
	 */

	@Override
	public final void error(SAXParseException ex) throws SAXParseException {
		throw ex;
	}

	/**
	 * Report warning.
	 * 
	 * <p>
	 * This overridden method always rethrows the exception, immediately.
	 * </p>
	 * 
	 * @param ex
	 *            the exception.
	 */

	@Override
	public final void warning(SAXParseException ex) throws SAXParseException {
		throw ex;
	}
}
