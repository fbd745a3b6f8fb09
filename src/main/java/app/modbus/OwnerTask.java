/*
 * Runnable that calls onSuccess on the owner's logPanel when run.
 */
package app.modbus;

final class OwnerTask implements Runnable {
    private Host owner;

    OwnerTask(Host owner) {
    	this.owner = owner;
    }

    @Override
    public final void run() {
    	owner.logPanel.onSuccess();
    }
}
