/*
 * Whenever the editor's responseTimeout model changes, passes its Integer value, as an int, to the
 * currently selected view's setSlaveId.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

/**	Responds to timeout changes
*/
final class TimeoutChangeListener implements ChangeEventListener
{
    private CommandEditor owner;

    TimeoutChangeListener(CommandEditor owner)
    {
	this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent event)
    {
	Object value;

	value = owner.responseTimeout.getValue();
	owner.currentEditor.setSlaveId(((Integer)value).intValue());
    }
}
