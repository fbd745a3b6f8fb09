package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsResetListener
	implements ActionListener
{
	private GeneralSettingsPanel panel;

	SettingsResetListener (GeneralSettingsPanel panel)
	{
		this.panel = panel;
	}

	/* Reloads the fields from the settings */
	final void refresh ()
	{
		panel.loadFields ();
	}

	@Override
	public final void actionPerformed (ActionEvent e)
	{
		refresh ();
	}
}
