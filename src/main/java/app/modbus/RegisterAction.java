/*
 * Starts a registration check with the product's name and version. The result arrives in
 * RegisterResultCallback, which updates MainWindow's registered flag and menu item.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import registration.Registration;

final class RegisterAction extends AbstractAction
{
    final MainWindow owner;

    RegisterAction(MainWindow window, String name)
    {
        super(name);
        owner = window;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        Registration.checkUpgrade(37, owner.product.getVersion(), owner.product.getName(), new RegisterResultCallback(this));
    }
}
