package app.modbus;

import app.events.ChangeEventListener;
import app.registers.BigValueFlags;
import uk.co.norrotec.util.ValueHolder;
import uk.co.norrotec.util.ValueModel;

/**
 * The flags that say how register values are formed: single or multi-word,
 * signed or unsigned.
 */
public final class ValueFlagsSetting
{
    private final ValueModel current;

    ValueFlagsSetting()
    {
        current = new ValueHolder(new BigValueFlags());
    }

    public final BigValueFlags getCurrent()
    {
        return (BigValueFlags) current.getValue();
    }

    public final void addChangeListener(ChangeEventListener listener)
    {
        current.addChangeListener(listener);
    }
}
