/*
 * Builds the combo field for choosing a register value's type and size. create fills three lists
 * in lockstep: value types, labels and tooltips. The private constructor turns those lists into
 * arrays for the field. The Discrete entry goes first only when discretes is set, and the two
 * float types go last only when floats is set.
 */
package app.modbus;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;

import app.ui.ComboField2;
import uk.co.norrotec.util.ValueType;

public final class DataTypeSelector
	extends ComboField2
{
	private DataTypeSelector (ArrayList values, ArrayList labels, ArrayList tooltips)
	{
		// The three lists must stay index-aligned, because entry i of each describes the same
		// choice.
		super ("Type", (ValueType []) values.toArray (new ValueType [values.size ()]), (String []) labels.toArray (new String [labels.size ()]));
		// int16 is added on every path through create, so this default is valid for any
		// combination of flags.
		setValue (ValueType.int16);
		setToolTip ("Type and size of value");
		setMnemonic (KeyEvent.VK_T);

		setOptions ((String []) tooltips.toArray (new String [tooltips.size ()]));
	}

	public static DataTypeSelector create (boolean discretes, boolean floats)
	{
		ArrayList vtypes = new ArrayList ();
		ArrayList labels = new ArrayList ();
		ArrayList tips = new ArrayList ();

		// For example, create(true, false) yields nine entries with Discrete first, while
		// create(false, true) yields ten entries ending in Float 64.
		if (discretes)
		{
			Collections.addAll (vtypes, 
				ValueType.int1);
			Collections.addAll (labels, 
				"Discrete");
			Collections.addAll (tips, 
				"Coil/Discrete-Input (1-bit)");
		}

		Collections.addAll (vtypes,
			ValueType.int8,
			ValueType.uint8,
			ValueType.int16,
			ValueType.uint16,
			ValueType.int32,
			ValueType.uint32,
			ValueType.int64,
			ValueType.uint64);
		Collections.addAll (labels, 
			"Int 8",
			"Uint 8",
			"Int 16",
			"Uint 16",
			"Int 32",
			"Uint 32",
			"Int 64",
			"Uint 64");
		Collections.addAll (tips, 
			"Signed integer 8-bit",
			"Unsigned integer 8-bit",
			"Signed integer 16-bit", 
			"Unsigned integer 16-bit",
			"Signed integer 32-bit",
			"Unsigned integer 32-bit",
			"Signed integer 64-bit",
			"Unsigned integer 64-bit");

		if (floats)
		{
			Collections.addAll (vtypes,
				ValueType.float32,
				ValueType.float64);
			Collections.addAll (labels, 
				"Float 32",
				"Float 64");
			Collections.addAll (tips, 
				"Floating-point 32-bit", 
				"Floating-point 64-bit");
		}

		return (new DataTypeSelector (vtypes, labels, tips));
	}
}
