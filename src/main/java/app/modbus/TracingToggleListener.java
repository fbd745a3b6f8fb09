/*
 * Passes state changes of the page's message panel on to the page's own listeners, for example so
 * they can re-check whether the page is read-only.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class TracingToggleListener
	implements ChangeEventListener
{
	private AdvancedSettingsPage panel;

	TracingToggleListener (AdvancedSettingsPage panel)
	{
		this.panel = panel;
	}

	@Override
	public final void stateChanged (ChangeEvent e)
	{
		panel.fireChanged ();
	}
}
