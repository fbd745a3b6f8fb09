/*
 * Handles the Reset button by reloading the tracing check boxes from the current settings, which
 * also disables Apply and Reset.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionListener
	implements ActionListener
{
	private AdvancedSettingsPage panel;

	ResetActionListener (AdvancedSettingsPage panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed (ActionEvent e)
	{
		panel.resetFields ();
	}
}
