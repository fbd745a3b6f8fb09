/*
 * Runs on any tracing check box change: it clears the page message, then enables Apply and Reset
 * only if some box differs from its setting.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class TraceOptionListener
	implements ChangeEventListener
{
	private AdvancedSettingsPage panel;

	TraceOptionListener (AdvancedSettingsPage panel)
	{
		this.panel = panel;
	}

	@Override
	public final void stateChanged (ChangeEvent e)
	{
		panel.tracingToggle.flush ();

		panel.setButtonsEnabled (panel.isRequired ());
	}
}
