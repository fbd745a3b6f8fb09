package app.modbus;

import app.ui.TextFilter;

/**
 *  Validates the command name field as it is edited.
 */
final class CommandNameValidator implements TextFilter
{
    private CommandEditor owner;

    CommandNameValidator(CommandEditor owner)
    {
	this.owner = owner;
    }

    /**
     * Determines whether the view holds a valid value, and displays
     * the current error message if it does not.
     *
     * @param   editedText  the edited text
     * @param   success true if the field is currently valid
     * @return formatted text for the field
     */
    @Override
    public final String filter(String editedText, boolean success)
    {
	String text;
	Command command;

	owner.updateButtons(editedText);
	if (success)
	{
	    text = editedText;
	    owner.messageBar.flush();
	}
	else if ((command = owner.commandTable.findByName(editedText))
	    != null)
	{
	    owner.messageBar.showError(
		"Command '" + editedText + "' is already defined");
	    text = null;
	}
	else
	    text = editedText;
	return text;
    }
}
