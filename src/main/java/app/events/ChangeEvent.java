package app.events;

import java.util.EventObject;

/** State change event. */
public final class ChangeEvent extends EventObject {
    private final boolean valueIsAdjusting;

    /** Construct a state change event.
     *
     *  @param source The event source.
     *  @param adjusting True if the value is still being adjusted.
     */
    public ChangeEvent(Object source, boolean adjusting) {
        super(source);
        valueIsAdjusting = adjusting;
    }

    /** Construct a state change event when the value is conclusive.
     *
     *  @param source The event source.
     */
    public ChangeEvent(Object source) {
        this(source, false);
    }

    /** Returns true if the value is still being adjusted. */
    public final boolean getValueIsAdjusting() {
        return valueIsAdjusting;
    }
}
