/*
 * Opens the help page named by the product's name in lower case, using MainWindow's HelpManager.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ManualAction extends AbstractAction
{
    private MainWindow owner;

    ManualAction(MainWindow mainwindow, String name)
    {
        super(name);
        owner = mainwindow;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.help.openPage(owner.product.getName().toLowerCase());
    }
}
