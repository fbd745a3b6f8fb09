/*
 * Swing action that opens the help page named by the message panel's current helpId through a
 * HelpManager, checking first that it runs on the event dispatch thread.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.events.EdtGuard;

/** Instantiate an action to launch the current help page. */
final class HelpAction extends AbstractAction {
    private HelpManager helpHandler;
    private MessagePanel messagePanel;

    HelpAction(MessagePanel p, final String name, HelpManager h) {
        super(name);
        messagePanel = p;
        helpHandler = h;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        EdtGuard.checkEventDispatchThread();
        // Nothing happens when no HelpManager was given or the panel has no help id.
        if ((helpHandler != null) && (messagePanel.helpId != null))
            helpHandler.openRelativePage(messagePanel.helpId);
    }
}
