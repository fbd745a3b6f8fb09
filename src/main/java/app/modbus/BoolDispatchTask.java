/*
 * Reads the dispatcher's boolean value once and passes that same value to each non-null target
 * slot, in the order primary, secondary, tertiary.
 */
package app.modbus;

final class BoolDispatchTask implements Runnable {
	private BoolEventDispatcher source;

    BoolDispatchTask(BoolEventDispatcher source) {
    	this.source = source;
    }

    @Override
    public final void run() {
        // The value is read when the task runs, not when it was queued.
        boolean bValue = (Boolean)source.value.getValue();
        if (source.target.primary != null)
        	source.target.primary.applyBoolDispatch(bValue);
        if (source.target.secondary != null)
        	source.target.secondary.applyBoolDispatch(bValue);
        if (source.target.tertiary != null)
        	source.target.tertiary.applyBoolDispatch(bValue);
    }
}
