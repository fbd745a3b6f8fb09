package app.modbus;

import app.xml.ValueSink;

/**
 * Passes the "size" value of an address range element on to the range.
 */
final class SizeSink implements ValueSink
{
    private RegisterFieldFactory owner;

    SizeSink(RegisterFieldFactory owner)
    {
	this.owner = owner;
    }

    @Override
    public final void accept(Object value)
    {
	owner.source.setCount((Integer) value);
    }
}
