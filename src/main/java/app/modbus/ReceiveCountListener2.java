/*
 * Applies a settled receive count to both the expected-data and received-data views, then
 * refreshes the comparison values from the resized expected data; the event is forwarded to panel
 * listeners in every case.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import uk.co.norrotec.util.Reading;

final class ReceiveCountListener2 implements ChangeEventListener {
    private RawSendPanel panel;
    ReceiveCountListener2(RawSendPanel pPanel) {
        panel = pPanel;
    }
    @Override
    public final void stateChanged(ChangeEvent pEvent) {
        if (!pEvent.getValueIsAdjusting()) {
            final Reading[] array;
            int count2;

            count2 =
                    ((Integer) panel.receiveCount
                                            .getValue()).intValue();
            panel.expectedData.setCount(count2);
            panel.receivedData.setCount(count2);
            // Reading the expected data after setCount makes the comparison array match the new
            // count.
            array = panel.expectedData.getData();
            panel.receivedData.setCompareData(array);
        }
        panel.changeNotifier.notifyListeners(pEvent);
    }
}
