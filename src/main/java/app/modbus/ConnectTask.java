package app.modbus;

/**
 * Opens the connection to the slave, on the controller's thread.
 */
final class ConnectTask implements Runnable
{
    private final Controller owner;

    ConnectTask(Controller owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.connect();
    }
}
