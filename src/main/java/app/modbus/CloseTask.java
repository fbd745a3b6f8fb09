package app.modbus;

/**
 * Closes the connection to the slave, on the controller's thread.
 */
final class CloseTask implements Runnable
{
    private final Controller owner;

    CloseTask(Controller owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.close();
    }
}
