/*
 * Copies the raw-tracing setting into its check box whenever that setting changes, keeping the
 * page in step with the setting.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class TraceRawSync
	implements ChangeEventListener
{
	private AdvancedSettingsPage panel;

	TraceRawSync (AdvancedSettingsPage panel)
	{
		this.panel = panel;
	}

	@Override
	public final void stateChanged (ChangeEvent e)
	{
		panel.traceRawBox.setValue (panel.traceRawSetting.getValue ());
	}
}
