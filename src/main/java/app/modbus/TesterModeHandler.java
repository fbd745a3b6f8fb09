/*
 * Passes a parsed boolean to the owning RegisterCommandSet's register banks to switch tester mode.
 */
package app.modbus;

import app.xml.ValueSink;

final class TesterModeHandler implements ValueSink
{
	private RegisterCommandSet owner;

	TesterModeHandler(RegisterCommandSet owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object value)
	{
		owner.registerBanks.setTesterMode((Boolean)value);
	}
}
