/*
 * Stores a parsed filenum value, expected to be an Integer, in its FileEntryHandler, which then
 * accepts register children.
 */
package app.modbus;

import app.xml.ValueSink;

final class FileNumberSetter implements ValueSink
{
    private FileEntryHandler entry;

    FileNumberSetter(FileEntryHandler _entry)
    {
        entry = _entry;
    }

    @Override
    public final void accept(Object value)
    {
        Integer num = (Integer)value;
        entry.fileNumber = num.intValue();
    }
}
