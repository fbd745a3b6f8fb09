package app.registers;

import java.util.ArrayList;

/**
 * Trace entries for bulk data access.
 * 
 * <p>
 * The trace information computed as part of a bulk operation gets collected in a buffer, and the
 * entire buffer is logged together.
 */
public final class TraceBuffer
{
    public final ArrayList <String> readTrace = new ArrayList <String> ();
    public final ArrayList <String> writeTrace = new ArrayList <String> ();

    public TraceBuffer ()
    {
    }

    /**
     * Add an entry.
     * 
     * @param unit
     *            the unit number shown in the entry
     * @param isWrite
     *            true for a write entry, false for a read entry
     * @param bank
     *            the bank of the address; if 0, only {@code index} is shown
     * @param index
     *            the address within the bank
     * @param text
     *            the text of the entry
     */
    public final void addEntry (int unit, boolean isWrite, int bank, int index, String text)
    {
        String address = (bank == 0) ? String.format ("%d", index)
                : String.format ("%d:%d", bank, index);
        if (isWrite)
        {
            writeTrace.add (String.format ("        %s  %d  %s  %s", "W", unit, address, text));
        }
        else
        {
            readTrace.add (String.format ("        %s  %d  %s  %s", "R", unit, address, text));
        }
    }
}
