package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class GeneralFieldListener
	implements ChangeEventListener
{
	private GeneralSettingsPanel panel;

	GeneralFieldListener (GeneralSettingsPanel panel)
	{
		this.panel = panel;
	}

	/* A field or the message panel has changed */
	@Override
	public final void stateChanged (ChangeEvent e)
	{
		panel.updateSource (panel.currentSource ());
	}
}
