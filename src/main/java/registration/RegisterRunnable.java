/*
 * Wraps a registration call so it can run on another thread: the constructor captures its
 * arguments and run passes them unchanged to Registration.register.
 */
package registration;

final class RegisterRunnable implements Runnable
{
    private int product;
    private String version;
    private String user;
    private RegistrationListener listener;

    
    //------------------------------------------------------------------------
    
    RegisterRunnable (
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
        Registration.register (product, version, user, listener);
    }
    
}   // RegisterRunnable
