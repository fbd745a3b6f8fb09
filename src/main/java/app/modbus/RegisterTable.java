/*
 * Holds the table of registers, keyed by the address that each register reports through getShort.
 * It answers RegisterMap's per-address queries for type, size, value and writability by looking up
 * that register. Reads and writes for an address with no register throw ConnectionException. The
 * array view used by the list model is rebuilt only by fireContentsChanged, which also notifies
 * list and change listeners. writeContent serialises the registers as XML.
 */
package app.modbus;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.TreeMap;

import app.events.ChangeNotifier;
import app.events.EdtGuard;
import app.registers.AddressMap;
import app.registers.BigValueFlags;
import app.registers.ConnectionException;
import app.registers.RegisterMap;
import app.xml.XmlElementWriter;
import app.xml.XmlWritable;
import uk.co.norrotec.util.SelectableListModel;

public final class RegisterTable
	extends RegisterMap
	implements XmlWritable
{
	/**
	 * Integer address keys; TreeMap's ascending key order fixes the order of getAddresses,
	 * getTypeCodes, registerArray and the XML output.
	 */
	private final TreeMap registers;

	/**
	 * A snapshot that addRegister does not touch, so it stays stale until fireContentsChanged
	 * runs.
	 */
	Register [] registerArray;

	final RegisterListModel2 listModel;

	private final ChangeNotifier listeners;

	public RegisterTable (BigValueFlags flags, AddressMap addrMap)
	{
		super (flags, addrMap);

		registers = new TreeMap ();
		registerArray = new Register [0];

		listModel = new RegisterListModel2 (this);

		new SelectableListModel (listModel, true);
		new SelectableListModel ();

		listeners = new ChangeNotifier ();
	}

	private Register getRegister (int address)
		throws ConnectionException
	{
		Register register;

		register = (Register) registers.get (Integer.valueOf (address));
		if (register == null)
		{
			// Every per-address accessor below goes through here, so an unknown address always
			// ends in this exception with code 2.
			throw new ConnectionException (2);
		}
		
		return (register);
	}

	public final int indexOf (Register reg)
	{
		// Arrays.binarySearch returns a negative value when reg is absent, and its result is only
		// meaningful if the array is sorted by Register's own comparison.
		return (Arrays.binarySearch (registerArray, reg));
	}

	public final void addRegister (Register reg)
	{
		EdtGuard.checkEventDispatchThread ();

		int address = reg.getShort ();

		Register oldRegister = (Register) registers.get (Integer.valueOf (address));
		// On a duplicate address the stored register object is kept and overwritten from reg, so
		// its map entry and observer survive and reg itself is not stored.
		if (oldRegister != null)
		{
			oldRegister.copyFrom (reg);
		}
		else
		{
			registers.put (Integer.valueOf (address), reg);
			// Only newly stored registers get an observer, so each register ends up with exactly
			// one from this table.
			reg.addObserver (new RegisterChangeListener (this, reg));
		}
	}

	public final void clear ()
	{
		EdtGuard.checkEventDispatchThread ();

		registers.clear ();
		// Rebuilds the snapshot as empty and notifies listeners, so views do not keep showing
		// cleared registers.
		fireContentsChanged ();
	}

	public final void fireContentsChanged ()
	{
		int index = 0;

		registerArray = new Register [registers.size ()];
		for (Register register : (Collection<Register>)registers.values ())
		{
			registerArray [index ++] = register;
		}

		// List-model listeners are told first, then the change notifier's listeners.
		listModel.getListeners ().fireContentsChanged (this, -1, 0);

		listeners.fireStateChanged (this, false);
	}

	@Override
	public final void loadState (BigValueFlags bigValueFlags)
	{
		super.loadState (bigValueFlags);
	}

	public final int [] getAddresses ()
	{
		// Both this and getTypeCodes walk the map in key order, so index i of each array refers to
		// the same register.
		int [] addrs = new int [registers.size ()];

		int index = 0;
		for (Integer r : (Set<Integer>)registers.keySet ())
		{
			addrs [index ++] = r.intValue ();
		}

		return (addrs);
	}

	public final int [] getTypeCodes ()
	{
		int [] typeCodes = new int [registers.size ()];

		int index = 0;
		for (Register r : (Collection<Register>)registers.values ())
		{
			// Reports the enum ordinal, which depends on the declaration order of the type
			// constants.
			typeCodes [index ++] = r.getType ().ordinal ();
		}

		return (typeCodes);
	}

	public final int getDataType (int address)
		throws ConnectionException
	{
		int type;

		type = getRegister (address).getType ().ordinal ();

		return (type);
	}

	@Override
	public final boolean isTypeSigned (int address)
		throws ConnectionException
	{
		Register register;
		boolean signedtype;

		register = getRegister (address);
		signedtype = register.getType ().isSigned ();

		return (signedtype);
	}

	@Override
	public final int getTypeSize (int address)
		throws ConnectionException
	{
		return (getRegister (address).size ());
	}

	@Override
	public final boolean isTypeFloat (int address)
		throws ConnectionException
	{
		return (getRegister (address).hasMore ());
	}

	public final boolean isWritable (int address)
		throws ConnectionException
	{
		Register register;
		boolean writable;

		register = getRegister (address);
		writable = register.writable;

		return (writable);
	}

	@Override
	public final int getRadix (int address)
		throws ConnectionException
	{
		Register register;

		register = getRegister (address);

		return (register.position ());
	}

	@Override
	public final void setLongValue (int address, long value)
		throws ConnectionException
	{
		Register register = getRegister (address);

		register.putLong (value);
	}

	@Override
	public final void setDoubleValue (int address, double value)
		throws ConnectionException
	{
		Register register = getRegister (address);

		register.putDouble (value);
	}

	@Override
	public final long getLongValue (int address)
		throws ConnectionException
	{
		long value;
		Register register;

		register = getRegister (address);
		value = register.getDvalue ().getLongValue ();

		return (value);
	}

	@Override
	public final double getDoubleValue (int address)
		throws ConnectionException
	{
		double value;
		Register register;

		register = getRegister (address);
		value = register.getDvalue ().getNumericValue ();

		return (value);
	}

	public final boolean isEnabled (int address)
		throws ConnectionException
	{
		Register register;

		register = getRegister (address);

		return (register.isExhausted ());
	}

	@Override
	public final void writeContent (XmlElementWriter writer)
		throws IOException
	{
		// Writes one "register" element per entry, in ascending address order.
		for (Register r : (Collection<Register>)registers.values ())
		{
			writer.writeElement ("register", r);
		}
	}
}
