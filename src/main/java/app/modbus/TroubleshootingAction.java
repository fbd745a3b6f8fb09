/*
 * Opens the troubleshoot help page through MainWindow's HelpManager when its Help menu item is
 * chosen.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TroubleshootingAction extends AbstractAction
{
    private MainWindow owner;

    TroubleshootingAction(MainWindow mainwindow, String name)
    {
        super(name);
        owner = mainwindow;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.help.openPage("troubleshoot");
    }
}
