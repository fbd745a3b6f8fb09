/*
 * Handles the Apply button by saving the tracing check boxes into the settings, but only when
 * every box on the page reports valid; otherwise the click does nothing.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener
	implements ActionListener
{
	private AdvancedSettingsPage panel;

	ApplyActionListener (AdvancedSettingsPage panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed (ActionEvent e)
	{
		if (panel.allBoxesSelected ())
		{
			panel.saveFields ();
		}
	}
}
