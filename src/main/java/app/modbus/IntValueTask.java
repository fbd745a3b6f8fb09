/*
 * Reads the listener's integer value at run time and passes it to applyIntValue on the primary
 * slot, if that slot is set.
 */
package app.modbus;

final class IntValueTask implements Runnable {
    private IntValueListener source;

    IntValueTask(IntValueListener source) {
    	this.source = source;
    }

    @Override
    public final void run() {
        if (source.target.primary != null) {
            source.target.primary.applyIntValue((Integer)source.value.getValue());
        }
    }
}
