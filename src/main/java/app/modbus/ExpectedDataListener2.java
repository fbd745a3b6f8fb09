/*
 * Reacts to edits of the expected data by copying its reading count into the receive count and
 * giving the same readings to the received-data view as comparison values; every event is still
 * passed on to the panel's listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import uk.co.norrotec.util.Reading;

final class ExpectedDataListener2 implements ChangeEventListener {
    private RawSendPanel panel;
    ExpectedDataListener2(RawSendPanel pPanel) {
        panel = pPanel;
    }
    @Override
    public final void stateChanged(ChangeEvent pEvent) {
        // Adjusting events skip the sync so it runs once the change settles.
        if (!pEvent.getValueIsAdjusting()) {
            final Reading[] array;

            array = panel.expectedData.getData();
            panel.receiveCount.setValue(Integer.valueOf(array.length));
            panel.receivedData.setCompareData(array);
        }
        panel.changeNotifier.notifyListeners(pEvent);
    }
}
