/*
 * Copies the trace-messages setting into its check box whenever that setting changes, keeping the
 * page in step with changes made elsewhere.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class TraceMessagesSync
	implements ChangeEventListener
{
	private AdvancedSettingsPage panel;

	TraceMessagesSync (AdvancedSettingsPage panel)
	{
		this.panel = panel;
	}

	@Override
	public final void stateChanged (ChangeEvent e)
	{
		panel.traceMessagesBox.setValue (panel.traceMessagesSetting.getValue ());
	}
}
