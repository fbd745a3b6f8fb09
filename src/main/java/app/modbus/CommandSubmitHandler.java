/*
 * Receives each command finished by a builder and puts it into the owning list. It adds the
 * command, or replaces an existing command that has the same name.
 */
package app.modbus;

import app.xml.ValueSink;

final class CommandSubmitHandler implements ValueSink {

	private CommandNodeFactory factory;

	CommandSubmitHandler(CommandNodeFactory factory, CommandList owner) {
		this.factory = factory;
	}

	@Override
	public void accept(Object object) {
		Command command;
		Command oldCommand;
		String name;

		// Any value that is not a Command fails here with a ClassCastException.
		command = (Command) object;
		// The command's toString result is used as its name when looking for a duplicate.
		name = command.toString();
		oldCommand = factory.owner.findByName(name);
		// When two commands in the input share a name, the later one replaces the earlier, so the
		// list keeps one entry per name.
		if (oldCommand != null) {
			factory.owner.replace(oldCommand, command);
		} else {
			factory.owner.add(command);
		}
	}
}
