package app.xml;

import java.io.BufferedWriter;
import java.io.IOException;

import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * Provides methods for serializing objects as XML.
 * 
 */

final class XmlWriter implements XmlElementWriter {
	private final BufferedWriter writer;
	private int depth;
	private boolean tagClosed;
	private boolean indented;

	/**
	 * Construct an XmlWriter.
	 * 
	 * @param writer
	 *            the target for XML output.
	 * @param indent
	 *            not used.
	 */

	XmlWriter(BufferedWriter writer, int indent) {
		this.writer = writer;
		depth = 0;
		tagClosed = true;
		indented = false;
	}

	/**
	 * Close a start tag.
	 * 
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	private void closeStartTag() throws IOException {
		if (!tagClosed) {
			writer.write(">");
			writer.newLine();
			tagClosed = true;
		}
	}

	/**
	 * Indent file.
	 * 
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	private void indent() throws IOException {
		for (int i = 0; i < depth; ++i)
			writer.write("  ");
	}

	/**
	 * Open (start) an element.
	 * 
	 * @param name
	 *            the name of the element.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	@Override
	public final void openElement(String name) throws IOException {
		closeStartTag();
		indent();
		writer.write("<" + name);
		tagClosed = false;
		depth += 1;
	}

	/**
	 * Close (end) an element.
	 * 
	 * @param name
	 *            the name that was passed to openElement.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	@Override
	public final void closeElement(String name) throws IOException {
		--depth;

		if (tagClosed) {
			indent();
			writer.write("</" + name + ">");
			writer.newLine();
		}
		else {
			writer.write("/>");
			writer.newLine();
			tagClosed = true;
		}
	}

	/**
	 * Write an element.
	 * 
	 * @param name
	 *            the name of the element to write.
	 * @param content
	 *            the content of the element.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	@Override
	public final void writeElement(String name, XmlWritable content)
		throws IOException {
		openElement(name);
		content.writeContent(this);
		closeStartTag();
		closeElement(name);
	}

	/**
	 * Write an element that contains text.
	 * 
	 * @param name
	 *            the name of the element to write.
	 * @param text
	 *            the element's content: text.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	@Override
	public final void writeText(String name, String text) throws IOException {
		/*
		 * Write start tag.
		 */
		openElement(name);

		writer.write(">");
		tagClosed = true;
		/*
		 * Write content, filtering out any characters that are not allowed in
		 * XML.
		 */
		for (int i = 0; i < text.length();) {
			int cp = text.codePointAt(i);

			if (cp == 0x09 || cp == 0x0A || cp == 0x0D
				|| ((cp >= 0x20) && (cp <= 0xD7FF))
				|| ((cp >= 0xE000) && (cp <= 0xFFFD))
				|| ((cp >= 0x10000) && (cp <= 0x10FFFF)))
				switch (cp) {
					case '<':
						writer.write("&lt;");
						break;
					case '>':
						writer.write("&gt;");
						break;
					case '&':
						writer.write("&amp;");
						break;
					case '\'':
						writer.write("&apos;");
						break;
					case '\"':
						writer.write("&quot;");
						break;
					default:
						writer.write(Character.toChars(cp));
				}

			i += Character.charCount(cp);
		}
		/*
		 * Write end tag.
		 */
		--depth;
		writer.write("</" + name + ">");
		writer.newLine();
	}

	/**
	 * Write a long integer element.
	 * 
	 * @param name
	 *            the name of the element to write.
	 * @param value
	 *            the element's value.
	 * @param radix
	 *            the notation.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	@Override
	public final void writeLong(String name, long value, int radix)
		throws IOException {
		writeText(name, Long.toString(value, radix));
	}

	/**
	 * @see app.xml.XmlElementWriter#writeLong(String, long)
	 */

	@Override
	public final void writeLong(String name, long value) throws IOException {
		writeText(name, Long.toString(value));
	}

	/**
	 * Write a double precision element.
	 * 
	 * @param name
	 *            the name of the element to write.
	 * @param value
	 *            the element's value.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	@Override
	public final void writeDouble(String name, double value)
		throws IOException {
		writeText(name, Double.toString(value));
	}

	/**
	 * Write a Boolean element.
	 * 
	 * @param name
	 *            the name of the element to write.
	 * @param value
	 *            the element's value.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	@Override
	public final void writeBoolean(String name, boolean value)
		throws IOException {
		writeText(name, Boolean.toString(value));
	}

	/**
	 * Write an enumerated value.
	 * 
	 * @param name
	 *            the name of the element to write.
	 * @param value
	 *            the value to write.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	@Override
	public final void writeEnum(String name, Enum value) throws IOException {
		writeText(name, value.name());
	}

	/**
	 * Write a numeric value.
	 * 
	 * @param name
	 *            the name of the element.
	 * @param value
	 *            the value to write.
	 * @param radix
	 *            the notation (ignored; decimal notation is used).
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	@Override
	public final void writeValue(String name, Reading value, int radix)
		throws IOException {
		writeText(name, value.format(10));
	}

	/**
	 * Write an item value.
	 * 
	 * @param name
	 *            the name of the element.
	 * @param value
	 *            the item value.
	 * @param radix
	 *            the notation (ignored; decimal notation is used).
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	@Override
	public final void writeItem(String name, Pattern value, int radix)
		throws IOException {
		writeText(name, value.format(10));
	}

	/**
	 * Write an array of numeric values.
	 * 
	 * <p>
	 * A lone ! is used to represent an empty array; the normal format is a list
	 * of items separated by white space.
	 * </p>
	 * 
	 * @param name
	 *            the name of the element.
	 * @param values
	 *            the array of values.
	 * @param radix
	 *            the notation.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	@Override
	public final void writeValues(String name, Reading values[], int radix)
		throws IOException {
		if (values.length == 0) {
			writeText(name, "!");
			return;
		}

		StringBuilder text = new StringBuilder();

		for (Reading v : values) {
			if (v.isValid())
				text.append(v.format(radix));
			else
				text.append('*');

			text.append(' ');
		}

		writeText(name, text.toString());
	}

	/**
	 * Write an array of item values.
	 * 
	 * <p>
	 * A lone ! is used to represent an empty array; the normal format is a list
	 * of items separated by commas.
	 * </p>
	 * 
	 * @param name
	 *            the name of the element.
	 * @param values
	 *            the array of values.
	 * @param radix
	 *            the notation (ignored; decimal notation is used).
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	@Override
	public final void writeItems(String name, Pattern values[], int radix)
		throws IOException {
		if (values.length == 0) {
			writeText(name, "!");
			return;
		}
		StringBuilder text = new StringBuilder();

		for (int i = 0; i < values.length; ++i) {
			if (i != 0)
				text.append(',');

			text.append(values[i].format(10));
		}

		writeText(name, text.toString());
	}

	/**
	 * Write a bit pattern element.
	 * 
	 * @param name
	 *            the name of the element to write.
	 * @param bits
	 *            the element's value.
	 * @throws IOException
	 *             if I/O error writing file.
	 */

	@Override
	public final void writeBits(String name, Reading bits[]) throws IOException {
		StringBuilder text = new StringBuilder();

		for (Reading m : bits)
			text.append(!m.isValid() ? '*' : m.equals(ValueType.int1.ZERO) ? '0'
				: '1');

		writeText(name, text.toString());
	}
}
