/*
 * Copies the values-written setting into its check box whenever that setting changes, keeping the
 * page in step with the setting.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class TraceWrittenSync
	implements ChangeEventListener
{
	private AdvancedSettingsPage panel;

	TraceWrittenSync (AdvancedSettingsPage panel)
	{
		this.panel = panel;
	}

	@Override
	public final void stateChanged (ChangeEvent e)
	{
		panel.traceWrittenBox.setValue (panel.traceWrittenSetting.getValue ());
	}
}
