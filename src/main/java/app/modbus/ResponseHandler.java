/*
 * On each change event, flushes the editor's message bar, then refreshes its buttons from the name
 * field's edited text.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class ResponseHandler implements ChangeEventListener
{
	private CommandEditor owner;

	ResponseHandler(CommandEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent event)
	{
		owner.messageBar.flush();
		owner.updateButtons(owner.nameField.getEditedText());
	}
}
