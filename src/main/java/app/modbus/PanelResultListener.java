/*
 * Handles changes of the panel's radix field. The message pane is flushed on every event. Once the
 * change is no longer adjusting, the new radix is applied to the send, received and, when present,
 * expected data fields. The event is then forwarded to the editor listeners even while adjusting.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import app.events.EdtGuard;
import app.ui.MessagePanel;

final class PanelResultListener implements ChangeEventListener
{
    private DiagnosticPanel		panel;
    private MessagePanel		owner;
    private boolean             hasExpected;

    PanelResultListener (DiagnosticPanel panel, MessagePanel owner, boolean hasExpected)
    {
    	this.panel = panel;
    	this.owner = owner;
        this.hasExpected = hasExpected;
    }

    @Override
    public final void stateChanged (ChangeEvent event)
    {
        EdtGuard.checkEventDispatchThread ( );
        owner.flush ( );

        if (! event.getValueIsAdjusting ( ))
        {
          int radix = (Integer) panel.radixField.getValue ( );

          panel.sendDataField.setRadix (radix);
          panel.receivedDataField.setDecimals (radix);
          if (hasExpected)
            panel.expectedDataField.setRadix (radix);
        }

        panel.editor.notifyListeners (event);
    }
}
