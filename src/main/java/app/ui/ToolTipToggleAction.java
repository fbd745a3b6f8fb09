/*
 * Each time it fires, flips the application-wide shared tool-tip manager between enabled and
 * disabled, turning tool-tips on or off for all components at once.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ToolTipManager;

/**
 * Action which toggles whether tool-tips are shown
 */
final class ToolTipToggleAction extends AbstractAction {
    ToolTipToggleAction(String name) {
        super(name);
    }

    @Override
    public final void actionPerformed(ActionEvent unused) {
        ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
        toolTipManager.setEnabled(!toolTipManager.isEnabled());
    }
}
