/*
 * Copies the values-read setting into its check box whenever that setting changes, keeping the
 * page in step with the setting.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class TraceReadSync
	implements ChangeEventListener
{
	private AdvancedSettingsPage panel;

	TraceReadSync (AdvancedSettingsPage panel)
	{
		this.panel = panel;
	}

	@Override
	public final void stateChanged (ChangeEvent e)
	{
		panel.traceReadBox.setValue (panel.traceReadSetting.getValue ());
	}
}
