/*
 * Queues a BoolEventTask on the target's executor for each change event; the task reads the value
 * when it runs, not when the event fired.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import uk.co.norrotec.util.ValueModel;

final class BoolEventListener implements ChangeEventListener {
    final ValueModel value;
    final Controller target;
    
    BoolEventListener(Controller target, ValueModel value) {
    	this.target = target;
    	this.value = value;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
    	target.executor.execute(new BoolEventTask(this));
    }
}
