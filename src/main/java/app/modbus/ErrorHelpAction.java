/*
 * Swing action for the error panel's help button and F4 binding: it checks it runs on the event
 * dispatch thread, then opens the panel's current help page.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.events.EdtGuard;
import app.ui.HelpManager;

final class ErrorHelpAction extends AbstractAction {

	private HelpManager listener;

	private ErrorPanel owner;

	ErrorHelpAction(ErrorPanel owner, String text, HelpManager listener) {
		super(text);
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		EdtGuard.checkEventDispatchThread();
		// Nothing happens if no help manager was passed in or the shown response has no help id.
		if (listener != null && owner.helpId != null) {
			listener.openRelativePage(owner.helpId);
		}
	}
}
