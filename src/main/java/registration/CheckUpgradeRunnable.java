/*
 * Wraps an upgrade check so it can run on another thread: the constructor captures its arguments
 * and run passes them unchanged to Registration.checkUpgrade.
 */
package registration;

final class CheckUpgradeRunnable implements Runnable
{
    private int product;
    private String version;
    private String user;
    private RegistrationListener listener;

    
    //------------------------------------------------------------------------
    
    CheckUpgradeRunnable (
        int product,
        String version,
        String user,
        RegistrationListener listener)
    {
        this.product = product;
        this.version = version;
        this.user = user;
        this.listener = listener;
    }
    
    @Override
    public final void run()
    {
        // run returns nothing, so any result can reach the caller only through the listener.
        Registration.checkUpgrade (product, version, user, listener);
    }
    
}   // CheckUpgradeRunnable
