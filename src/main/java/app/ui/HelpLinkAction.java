/*
 * Opens a fixed help page through the owning help manager when triggered, after calling the
 * guard's event-thread check. The page name is fixed at construction.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.events.EdtGuard;

/**
 * Action that opens a help page
 */
final class HelpLinkAction extends AbstractAction {
    private HelpManager owner;
    private String page;

    HelpLinkAction(HelpManager ownerManager, String name, String pageName) {
        super(name);
        owner = ownerManager;
        page = pageName;
    }

    @Override
    public final void actionPerformed(ActionEvent unused) {
        EdtGuard.checkEventDispatchThread();
        owner.openPage(page);
    }
}
