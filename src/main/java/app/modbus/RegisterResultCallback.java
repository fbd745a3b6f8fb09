/*
 * Receives a registration result and records it on MainWindow, disabling the Register menu item on
 * success; a false result leaves the item as it was.
 */
package app.modbus;

import registration.RegistrationListener;

final class RegisterResultCallback implements RegistrationListener
{
    private RegisterAction action;

    RegisterResultCallback(RegisterAction action)
    {
        this.action = action;
    }

    @Override
    public final void onRegistrationResult(boolean isRegistered)
    {
        action.owner.registered = isRegistered;
        if(isRegistered)
            action.owner.registerItem.setEnabled(false);
    }
}
