package app.modbus;

import java.awt.event.KeyEvent;

import app.ui.ComboField2;
import uk.co.norrotec.util.ValueException;

/**
 * The radix in which values are shown: a drop-down field whose value is the
 * radix (an Integer), and the static conversion of the radix to and from its
 * XML text ("2", "8", "10", "16"; "10U", unsigned decimal, is mapped to "10"
 * by the callers, which also make the data type unsigned).
 */

public final class RadixUtil extends ComboField2 {
	private static final Integer[] RADICES = { 2, 8, 10, 16 };
	private static final String[] NAMES = { "Binary", "Octal", "Decimal",
		"Hexadecimal" };

	/**
	 * Create the radix field.
	 * 
	 * @param signedTypes
	 *            true if the values may be of a signed type, shown signed in
	 *            decimal (else every value is unsigned).
	 */

	public RadixUtil(boolean signedTypes) {
		super("Radix", RADICES, NAMES);
		setValue(10);
		setToolTip("Radix in which values are shown");
		setOptions(new String[] { "Base 2", "Base 8",
			signedTypes ? "Base 10, signed for signed types" : "Base 10",
			"Base 16" });
		setMnemonic(KeyEvent.VK_R);
	}

	/**
	 * Select the radix.
	 * 
	 * @param radix
	 *            2, 8, 10 or 16.
	 */

	public void setRadix(int radix) {
		setValue(radix);
	}

	/**
	 * Parse the text of a radix.
	 * 
	 * @param text
	 *            "2", "8", "10", "10U" or "16".
	 * @return the radix.
	 * @throws ValueException
	 *             if the text is not one of these.
	 */

	public static int parse(String text) throws ValueException {
		if (text.equals("10U"))
			return 10;
		for (Integer radix : RADICES)
			if (text.equals(radix.toString()))
				return radix;
		throw new ValueException(text + ": Radix must be 2, 8, 10 or 16");
	}

	/**
	 * Format a radix for XML.
	 * 
	 * @param radix
	 *            the radix.
	 * @return its text.
	 */

	public static String format(int radix) {
		return Integer.toString(radix);
	}
}
