package app.registers;

import uk.co.norrotec.util.ValueException;

/**
 * Specifies the allowed addresses of a particular data type.
 */
public final class AddressRange implements Cloneable
{
    final String name;
    int base;
    int count;
    private int multiplier;
    private AddressMap owner;

    /**
     * Create an AddressRange.
     * 
     * @param map
     *            the map that owns this range
     * @param name
     *            the name for the data type
     * @param base
     *            the minimum address for this data type
     * @param count
     *            the number of addresses for this data type
     * @param multiplier
     *            the ratio of addresses to registers
     */
    AddressRange (AddressMap map, String name, int base, int count, int multiplier)
    {
        this.owner = map;
        this.name = name;
        this.base = base;
        this.count = count;
        this.multiplier = multiplier;
        return;
    }

    /**
     * Create an AddressRange with base 0 and multiplier 1.
     * 
     * @param map
     *            the map that owns this range
     * @param name
     *            the name for the data type
     * @param count
     *            the number of addresses for this data type
     */
    AddressRange (AddressMap map, String name, int count)
    {
        this (map, name, 0, count, 1);
    }

    /**
     * Make a copy of this {@link AddressRange}.
     * 
     * @return a copy of this range.
     */
    public final AddressRange copy ()
    {
        return new AddressRange (owner, name, base, count, multiplier);
    }

    /**
     * Get the base address for this {@link AddressRange}.
     * 
     * @return the base address for this data type
     */
    public final int getBase ()
    {
        return base;
    }

    /**
     * Get the number of addressable slots for this {@link AddressRange}.
     * 
     * @return the number of addresses for this data type
     */
    public final int getCount ()
    {
        return count;
    }

    /**
     * Get the multiplier for this {@link AddressRange}.
     * 
     * @return the multiplier
     */
    final int getMultiplier ()
    {
        return multiplier;
    }

    /**
     * Get the name of this {@link AddressRange}.
     * 
     * @return the name of this data type
     */
    final String getName ()
    {
        return name;
    }

    /**
     * Set the base address.
     * 
     * @param base
     *            the new base address
     * @throws IllegalArgumentException
     *             {@code base} is invalid
     */
    public final void setBase (int base)
    {
        if (base < 0)
        {
            throw new IllegalArgumentException ("Base cannot be negative");
        }
        this.base = base;
    }

    /**
     * Set the number of addresses.
     * 
     * @param count
     *            the new number of addresses
     * @throws IllegalArgumentException
     *             {@code count} is invalid
     */
    public final void setCount (int count)
    {
        if (count < 0 || count > 0x10000)
        {
            throw new IllegalArgumentException (
                    "Number of addresses must be in range 0..65536");
        }
        this.count = count;
    }

    /**
     * Set the multiplier for this range.
     * 
     * @param n
     *            the multiplier to use
     */
    final void setMultiplier (int n)
    {
        if (n != 1 && n != 8 && n != 16 && n != 32 && n != 64)
        {
            throw new IllegalArgumentException ("Invalid multiplier");
        }
        multiplier = n;
    }

    /**
     * Convert an address to a slot offset.
     * 
     * <p>
     * This takes an address, made of a register and a position within it, and converts it to the
     * corresponding slot offset.
     * 
     * @param addr
     *            the address to be converted
     * @return the offset corresponding to the address
     */
    final int toSlot (IntPair addr)
    {
        int offset = addr.getFirst () - base;

        return (offset * multiplier) + addr.getSecond ();
    }

    /**
     * Convert a slot offset to an address.
     * 
     * @param offset
     *            the slot offset to be converted
     * @return the address corresponding to the offset
     * @throws ConnectionException
     *             if {@code offset} is not in this range
     */
    final IntPair toAddress (int offset) throws ConnectionException
    {
        if (offset < 0 || offset >= count)
        {
            ErrorCodes.throwProtocolException ("M001",
                    "Message address " + offset + " is not in the " + name + " range");
        }
        int pos = offset % multiplier;
        int baseOffset = offset / multiplier;

        return new IntPair (baseOffset + base, pos);
    }

    /**
     * Check whether offset is valid.
     * 
     * @param offset
     *            the offset to be checked
     * @return true if and only if {@code offset} is in this range
     */
    final boolean contains (int offset)
    {
        if (offset < base)
        {
            return false;
        }
        int pos = offset - base;

        if (pos * multiplier < 0 || pos * multiplier >= count)
        {
            return false;
        }
        return true;
    }

    /**
     * Check that a block of addresses lies within this range.
     * 
     * @param offset
     *            the offset of the first address
     * @param nAddr
     *            the number of addresses
     * @throws ConnectionException
     *             if the block extends beyond this range
     */
    final void checkRange (int offset, int nAddr) throws ConnectionException
    {
        assert offset >= 0;
        assert nAddr >= 0;
        if (offset + nAddr > count)
        {
            ErrorCodes.throwProtocolException ("M001",
                    "Message address " + ((offset < count) ? count : offset)
                            + " is not in the " + name + " range");
        }
        return;
    }

    /**
     * Check that the last address of this range does not overflow.
     * 
     * @throws ValueException
     *             if base plus number of addresses is too big
     */
    final void checkSize () throws ValueException
    {
        if (count != 0 && base + count - 1 < base)
        {
            throw new ValueException (name + ": Base + number of addresses too big");
        }
    }

    /**
     * Check for value equality.
     * 
     * @param other
     *            the object to be compared for equality with this one
     * @return true if and only if the specified object is equal to this one
     */
    @Override
    public final boolean equals (Object other)
    {
        if (!(other instanceof AddressRange))
        {
            return false;
        }
        AddressRange asr = (AddressRange) other;

        if (base != asr.base)
        {
            return false;
        }

        if (count != asr.count)
        {
            return false;
        }

        return true;
    }

    /**
     * Compute the hash code.
     * 
     * @return a hash code value for this object
     */
    @Override
    public final int hashCode ()
    {
        return (base << 16) + count;
    }

    /**
     * Convert an AddressRange to a human-readable form.
     * 
     * @return a human-readable form of this address range
     */
    @Override
    public final String toString ()
    {
        return "[" + base + " " + count + "]";
    }

    /**
     * Make a copy of this AddressRange.
     * 
     * @return a copy of this AddressRange
     */
    @Override
    public final Object clone ()
    {
        return copy ();
    }
}
