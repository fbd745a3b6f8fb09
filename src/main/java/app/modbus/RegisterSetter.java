/*
 * Passes each parsed value, expected to be a Register, to the RegisterFileSet reached through its
 * FileEntryHandler's parent list.
 */
package app.modbus;

import app.xml.ValueSink;

final class RegisterSetter implements ValueSink
{
    private FileEntryHandler entry;

    RegisterSetter(FileEntryHandler _entry)
    {
        entry = _entry;
    }

    @Override
    public final void accept(Object value)
    {
        Register reg = (Register)value;
        entry.parent.owner.addRegister(reg);
    }
}
