package app.registers;

import uk.co.norrotec.util.ValueException;

/**
 * Options for multi-word data.
 */
public final class BigValueFlags implements Cloneable
{
    private final boolean single;
    private final boolean multiWord;

    /* True if values should be signed */
    private final boolean signed;

    /**
     * Create a description for big values.
     * 
     * @param single
     *            true if only one register is allocated for each {@link Value} object
     * @param multiWord
     *            true if multi-word {@link Value} objects can be represented
     * @param signed
     *            true if values should be signed
     */
    public BigValueFlags (boolean single, boolean multiWord, boolean signed)
    {
        this.single = single;
        this.multiWord = multiWord;
        this.signed = signed;
    }

    /**
     * Create a default description for big values.
     * 
     * <p>
     * The default is that only single-register values can be represented and values should be
     * considered to be unsigned. Note that this class is immutable.
     */
    public BigValueFlags ()
    {
        this (false, false, false);
    }

    /**
     * Return the {@code single} flag.
     * 
     * @return true if only one register is allocated for each {@link Value} object
     */
    public final boolean isSingle ()
    {
        return single;
    }

    /**
     * Return the {@code multiWord} flag.
     * 
     * @return true if multi-word {@link Value} objects can be represented
     */
    public final boolean isMultiWord ()
    {
        return multiWord;
    }

    /**
     * Return the {@code signed} flag.
     * 
     * @return true if values should be signed
     */
    public final boolean isSigned ()
    {
        return signed;
    }

    /**
     * Compute the number of registers needed for a given number of bytes according to this rule.
     * 
     * @param nByte
     *            the number of bytes needed for the {@link Value}
     * @return the number of registers needed to transmit/receive the data
     */
    public final int registerCount (int nByte)
    {
        return nByte > 2 && multiWord ? (nByte + 1) / 2 : 1;
    }

    /**
     * Compute the extent of a value according to this rule.
     * 
     * @param addr
     *            the starting address
     * @param nByte
     *            the number of bytes needed for the {@link Value}
     * @return the address following the registers used by the value
     */
    public final int extent (int addr, int nByte)
    {
        return addr + registerCount (nByte);
    }

    /**
     * Verify that consecutive values do not overlap.
     * 
     * @param values
     *            the values to check, in address order
     * @throws ValueException
     *             if a value overlaps the next one
     */
    public final void checkOverlap (Value values []) throws ValueException
    {
        for (int i = 0; i < values.length - 1; ++i)
        {
            Value v = values [i];
            int iAddr = v.getShort ();
            int iSize = v.size ();
            int nextAddr = values [i + 1].getShort ();

            if (iAddr + registerCount (iSize) > nextAddr)
            {
                int f = v.getByte ();
                String prefix = f == 0 ? "" : "File " + f + ": ";

                throw new ValueException (prefix + "Registers " + iAddr + " and " + nextAddr + " overlap");
            }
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
        if (!(other instanceof BigValueFlags))
        {
            return false;
        }

        BigValueFlags o = (BigValueFlags) other;

        return single == o.single && multiWord == o.multiWord && signed == o.signed;
    }

    /**
     * Compute the hash code.
     * 
     * @return a hash code value for this object
     */
    @Override
    public final int hashCode ()
    {
        return (single ? 4 : 0) + (multiWord ? 2 : 0) + (signed ? 1 : 0);
    }

    /**
     * Convert a BigValueFlags object to a human-readable form.
     * 
     * @return a (log) string for this {@link BigValueFlags} object
     */
    @Override
    public final String toString ()
    {
        return "[BigValueFlags " + single + " " + multiWord + " " + signed + "]";
    }
}
