package app.xml;

import java.io.IOException;

import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;

/**
 * XML serialization interface for application classes.
 * 
 * <p>
 * The XmlElementWriter interface defines the methods that are used to save
 * each of the application's data objects as XML.
 * </p>
 */

public interface XmlElementWriter {
	/**
	 * Write an element.
	 * 
	 * @param name
	 *            the name of the element.
	 * @param content
	 *            the content of the element.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	public void writeElement(String name, XmlWritable content)
		throws IOException;

	/**
	 * Write an element that contains text.
	 * 
	 * @param name
	 *            the name of the element.
	 * @param value
	 *            the text.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	public void writeText(String name, String value) throws IOException;

	/**
	 * Write an element whose value is an integer number.
	 * 
	 * @param name
	 *            the name of the element.
	 * @param value
	 *            the element's value.
	 * @param radix
	 *            the notation.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	public void writeLong(String name, long value, int radix)
		throws IOException;

	/**
	 * Write an element whose value is an integer number.
	 * 
	 * @param name
	 *            the name of the element.
	 * @param value
	 *            the element's value.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	public void writeLong(String name, long value) throws IOException;

	/**
	 * Write an element whose value is a double precision number.
	 * 
	 * @param name
	 *            the name of the element.
	 * @param value
	 *            the element's value.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	public void writeDouble(String name, double value) throws IOException;

	/**
	 * Write an element whose value is a Boolean (true or false).
	 * 
	 * @param name
	 *            the name of the element.
	 * @param value
	 *            the element's value.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	public void writeBoolean(String name, boolean value) throws IOException;

	/**
	 * Write an element whose value is an enumerated type.
	 * 
	 * @param name
	 *            the name of the element.
	 * @param value
	 *            the element's value.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	public void writeEnum(String name, Enum value) throws IOException;

	/**
	 * Write an element whose value is a numeric value.
	 * 
	 * @param name
	 *            the name of the element.
	 * @param value
	 *            the element's value.
	 * @param radix
	 *            the notation.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	public void writeValue(String name, Reading value, int radix)
		throws IOException;

	/**
	 * Write an element whose value is an item value.
	 * 
	 * @param name
	 *            the name of the element.
	 * @param value
	 *            the element's value.
	 * @param radix
	 *            the notation.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	public void writeItem(String name, Pattern value, int radix)
		throws IOException;

	/**
	 * Write an element whose content is a bit-pattern.
	 * 
	 * @param name
	 *            the name of the element.
	 * @param value
	 *            the element's value.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	public void writeBits(String name, Reading value[]) throws IOException;

	/**
	 * Write an element whose value is an array of numeric values.
	 * 
	 * <p>
	 * A lone ! is used to represent an empty array; the normal format is a list
	 * of values separated by white space.
	 * </p>
	 * 
	 * @param name
	 *            the name of the element.
	 * @param value
	 *            the element's value.
	 * @param radix
	 *            the notation.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	public void writeValues(String name, Reading value[], int radix)
		throws IOException;

	/**
	 * Write an element whose value is an array of items.
	 * 
	 * <p>
	 * A lone ! is used to represent an empty array; the normal format is a list
	 * of items separated by commas.
	 * </p>
	 * 
	 * @param name
	 *            the name of the element.
	 * @param value
	 *            the element's value.
	 * @param radix
	 *            the notation.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	public void writeItems(String name, Pattern value[], int radix)
		throws IOException;

	/**
	 * Start a container element.
	 * 
	 * <p>
	 * A container element that has nested child elements is written by calling
	 * openElement with the name of the element, then writing the child
	 * elements, and lastly calling closeElement with the same name.
	 * </p>
	 * 
	 * @param name
	 *            the name of the element.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	public void openElement(String name) throws IOException;

	/**
	 * Finish a container element.
	 * 
	 * <p>
	 * See openElement.
	 * </p>
	 * 
	 * @param name
	 *            the name of the element.
	 *            
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	public void closeElement(String name) throws IOException;

}
