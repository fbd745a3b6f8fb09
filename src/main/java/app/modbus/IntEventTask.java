/*
 * Reads the dispatcher's integer value once, at run time, and applies that same value to each
 * non-null slot in order: primary, secondary, tertiary.
 */
package app.modbus;

final class IntEventTask implements Runnable {
    private IntEventDispatcher source;

    IntEventTask(IntEventDispatcher source) {
    	this.source = source;
    }

    @Override
    public final void run() {
        int iValue = (Integer)source.value.getValue();
        if (source.target.primary != null)
            source.target.primary.applyIntEvent(iValue);
        if (source.target.secondary != null)
            source.target.secondary.applyIntEvent(iValue);
        if (source.target.tertiary != null)
            source.target.tertiary.applyIntEvent(iValue);
    }
}
