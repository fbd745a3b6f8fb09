package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Instantiate an action to clear the status bar. */
final class ClearAction extends AbstractAction {
    private MessagePanel panel;

    ClearAction(MessagePanel panel, final String name) {
        super(name);
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.flush();
    }
}
