/*
 * Runs the read loop of a TransactionConnection until the owner is closed or the thread is
 * interrupted. Each pass expires overdue transactions, then waits while the link is shut, or
 * closes it once it has been idle too long. It then reads one response under the seizeLock
 * handshake and matches it against the wait list, the ready queue and the late list, in that
 * order. The owner's locks, flags and lists are shared with WriteThread.
 */
package app.registers;

import uk.co.norrotec.util.SiFormat;

/**
 * Reads responses for a {@link app.registers.TransactionConnection} and matches them
 * with its transactions.
 */
final class ReadThread implements Runnable {

    /**
     * The connection controller which owns this thread object.
     */
    private TransactionConnection owner;

    ReadThread(TransactionConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {

        assert owner.reporter.debug("Read thread '%s' starting", owner.connection.getName());

        while (!owner.closed.get() && !Thread.interrupted()) {

            try {

                // Expiring on every pass fails overdue transactions even when no response ever
                // arrives. The returned value becomes the timeout of the read below.
                long timeoutNanos = owner.expireTransactions();

                assert !Thread.holdsLock(owner.connectionLock);
                synchronized (owner.connectionLock) {
                    if (!owner.connection.isOpen()) {
                        // The wait is capped at 200 ms, so the closed flag and expiries are
                        // checked again even if no notify comes.
                        owner.connectionLock.wait(200L); // woken when the connection is opened
                        continue;
                    }
                    if (owner.idleTimeout != 0) {
                        long lastReadTime = owner.connection.getLastReadTime();
                        long now = System.nanoTime();
                        // Integer division truncates. With idleTimeout 60, a link idle for 59.9 s
                        // counts as 59 and is closed only on a later pass.
                        int idleTime = (int) ((now - lastReadTime) / 1_000_000_000L); // seconds
                        if (idleTime >= owner.idleTimeout) {
                            assert owner.reporter.debug("Connection %s idle for %d seconds",
                                          owner.connection.getName(),
                                          idleTime);
                            // After closing, following passes wait on connectionLock until
                            // ensureOpen, called by the write thread, opens the link again.
                            owner.connection.close2();
                            continue;
                        }
                    }
                }
                
                ModbusPdu response;
                try {
                assert !Thread.holdsLock(owner.seizeLock);
                synchronized (owner.seizeLock) {
                    assert !owner.reading;
                    // No read starts while the connection is seized. Setting reading then tells a
                    // would-be seizer that a read is in progress.
                    while (owner.seized) {
                        owner.seizeLock.wait();
                    }
                    owner.reading = true;
                    }
                
                response = owner.readResponse(timeoutNanos);
                                
            } finally {
                assert !Thread.holdsLock(owner.seizeLock);
                synchronized (owner.seizeLock) {
                    assert owner.reading;
                    // Cleared in finally, so a read that throws still releases a waiting seizer.
                    // notifyAll wakes every waiter on seizeLock.
                    owner.reading = false;
                    owner.seizeLock.notifyAll();
                }
            }
                // A null from readResponse carries nothing to match. The next pass expires
                // transactions again.
                if (response == null) {
                    // No response: go round again to expire transactions.
                    continue;
                }

                assert owner.reporter.debug("ReadServer.handleResponse");
                // Response received, so find matching transaction:
                if (owner.matchResponse(response, owner.waitList) != null) {
                    // Matched in waitList.
                } else if (owner.matchResponse(response, owner.readyQueue) != null) {
                    // Matched in readyQueue.
                } else {
                    // Only transactions already given up as late remain. A match there is logged
                    // with its full duration, and a response matching nothing is logged as
                    // unexpected. Either way the response is discarded.
                    Transaction transaction = owner.matchResponse(response,
                                                                        owner.lateList);
                    if (transaction != null) {
                        ModbusPdu.logDiscardedMessage(owner.context,
                                           "C006",
                                           "Late response: response time "
                                                   + SiFormat.formatSeconds(transaction.getDurationNanos()));
                    } else {
                        ModbusPdu.logDiscardedMessage(owner.context,
                                           "C005",
                                           "Unexpected");
                    }
                }
            } catch (InterruptedException e) {
                // Interrupted while waiting on a lock: stop.
                break;
            }
        }

        assert owner.reporter.debug("Read thread '%s' stopping", owner.connection.getName());
    }

}
