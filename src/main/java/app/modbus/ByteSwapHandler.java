package app.modbus;

import app.xml.ValueSink;

final class ByteSwapHandler implements ValueSink
{
	private RegisterCommandSet owner;

	ByteSwapHandler(RegisterCommandSet owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object value)
	{
		owner.registerBanks.setByteSwap((Boolean)value);
	}
}
