package app.xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ThrowableUtil;
import uk.co.norrotec.util.ValueType;

/**
 * File I/O using XML.
 * 
 * <p>
 * The XmlFile class provides the methods needed for reading files and for
 * storing them again. Parsing is done by SaxDocumentHandler, which calls the
 * appropriate methods on the element handlers; writing is done by XmlWriter.
 * </p>
 */

public final class XmlFile {
	/**
	 * Look up a value as an item or its alternate.
	 * 
	 * @param items
	 *            the intended interpretation of a value: items or numeric
	 *            values.
	 * @param value
	 *            the value to be parsed.
	 * @param radix
	 *            the notation if text.
	 * @return the value.
	 * @throws ValueException
	 *             if invalid value.
	 */

	static Reading lookup(ValueType items, String value, int radix)
		throws ValueException {
		/*
		 * Attempt to parse the value as a value of the required interpretation.
		 */
		try {
			return items.parse(value, radix);
		}
		/*
		 * If that failed try to parse the value using the other interpretation
		 * as a pattern.
		 */
		catch (ValueException ex) {
			return items.convert(items.getAlternate().parse(value, radix));
		}
	}

	/**
	 * Read an XML document.
	 * 
	 * <p>
	 * This method passes the document's XML elements to the element handlers,
	 * and ignores any attributes.
	 * </p>
	 * 
	 * @param rootName
	 *            the required name of the root element.
	 * @param rootHandler
	 *            the handler for the root element.
	 * @param file
	 *            the file to read.
	 * @throws IOException
	 *             if I/O error reading file.
	 * @throws ValueException
	 *             the document is invalid.
	 */

	public static void read(String rootName, ElementHandler rootHandler,
		File file) throws IOException, ValueException {
		try {
			SaxDocumentHandler saxDocHandler = new SaxDocumentHandler(rootName,
				rootHandler);

			SAXParserFactory parserFactory = SAXParserFactory.newInstance();

			parserFactory.setValidating(false);
			parserFactory.setNamespaceAware(true);
			// Do not resolve external entities or load external DTDs.
			parserFactory.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);
			parserFactory.setFeature(
				"http://apache.org/xml/features/nonvalidating/load-external-dtd",
				false);

			SAXParser saxParser = parserFactory.newSAXParser();

			saxParser.parse(file, saxDocHandler);
		}
		catch (ParserConfigurationException ex) {
			throw new ValueException("SAX parser configuration error: "
				+ ThrowableUtil.getDescription(ex));
		}
		catch (SAXParseException ex) {
			throw new ValueException("Line " + ex.getLineNumber() + ": "
				+ ThrowableUtil.getDescription(ex));
		}
		catch (SAXException ex) {
			throw new ValueException(ThrowableUtil.getDescription(ex));
		}
	}

	/**
	 * Write an XML document.
	 * 
	 * @param rootName
	 *            the name of the root element.
	 * @param root
	 *            the root element's content.
	 * @param file
	 *            the file to write.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	public static void write(String rootName, XmlWritable root, File file)
		throws IOException {
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
			new FileOutputStream(file), "UTF-8"));

		try {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.newLine();

			XmlWriter xmlWriter = new XmlWriter(out, 0);

			xmlWriter.writeElement(rootName, root);
		}
		finally {
			out.close();
		}
	}
}
