/*
 * Reads the listener's boolean value at run time and passes it to applyBoolValue on the primary
 * slot, if that slot is set.
 */
package app.modbus;

final class BoolValueTask implements Runnable {
    private BoolValueListener source;

    BoolValueTask(BoolValueListener source) {
    	this.source = source;
    }

    @Override
    public final void run() {
        if (source.target.primary != null)
            source.target.primary.applyBoolValue((Boolean)source.value.getValue());
    }
}
