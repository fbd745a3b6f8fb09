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
        RegisterValue reg = (RegisterValue)value;
        entry.parent.owner.addRegister(reg);
    }
}
