package app.modbus;

import app.xml.ValueSink;

/**
 * Passes the "base" value of an address range element on to the range.
 */
final class BaseSink implements ValueSink
{
    private RegisterFieldFactory owner;

    BaseSink(RegisterFieldFactory owner)
    {
	this.owner = owner;
    }

    @Override
    public final void accept(Object value)
    {
	owner.source.setBase((Integer) value);
    }
}
