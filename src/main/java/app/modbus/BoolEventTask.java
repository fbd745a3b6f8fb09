/*
 * Reads the listener's boolean value at run time and applies it to the target's primary slot only,
 * if that slot is set.
 */
package app.modbus;

final class BoolEventTask implements Runnable {
    private BoolEventListener source;

    BoolEventTask(BoolEventListener source) {
    	this.source = source;
    }

    @Override
    public final void run() {
        if (source.target.primary != null)
            source.target.primary.applyBoolEvent((Boolean)source.value.getValue());
    }
}
