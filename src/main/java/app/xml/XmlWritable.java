package app.xml;

import java.io.IOException;

/**
 * Classes that implement XmlWritable can be serialized as XML.
 */

public interface XmlWritable {
	/**
	 * Serialize the contents of an element of this object.
	 * 
	 * @param writer
	 *            for writing elements.
	 * @throws IOException if error writing output.
	 */

	void writeContent(
		XmlElementWriter writer)
		throws IOException;

}
