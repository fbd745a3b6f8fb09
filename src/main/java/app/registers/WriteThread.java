/*
 * Runs the write loop of a TransactionConnection. It takes a transaction from the ready queue only
 * when the wait list has room and, unless the channel is broadcast, is empty, so a non-broadcast
 * channel has one request outstanding at a time. Each send runs under the writing flag of the
 * seizeLock handshake shared with ReadThread. The thread moves the transaction into the wait list,
 * opens the link when needed and sends the request. It then either completes the transaction at
 * once or starts its response timer.
 */
package app.registers;

import java.io.EOFException;
import java.io.IOException;
import uk.co.norrotec.util.SiFormat;

/**
 * Sends the queued transactions of a {@link TransactionConnection} over its connection.
 */
final class WriteThread implements Runnable {

    /**
     * The connection controller which owns this thread object.
     */
    private TransactionConnection owner;

    WriteThread(TransactionConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {

        assert owner.reporter.debug("Write thread '%s' starting", owner.connection.getName());

        while (!owner.closed.get() && !Thread.interrupted()) {
            try {
                // Take the first transaction from readyQueue:
                Transaction transaction;
                assert !Thread.holdsLock(owner.queueLock);
                synchronized (owner.queueLock) {
                        assert Thread.holdsLock(owner.queueLock);
                    // With maxPending 4 on a broadcast channel and 4 transactions waiting, nothing
                    // is taken. On a non-broadcast channel, a single waiting transaction already
                    // holds back the queue.
                    if (!owner.readyQueue.isEmpty()
                            && (owner.channel.isBroadcast() || owner.waitList.isEmpty())
                            && owner.waitList.size() < owner.maxPending) {
                        transaction = (Transaction) owner.readyQueue.removeFirst();
                        assert owner.reporter.debug("WriteThread process %d %s age %s",
                                              transaction.getSerial(),
                                              transaction.getState(),
                                              SiFormat.formatSeconds(transaction.getAgeNanos()));
                    } else {
                        // The bounded wait lets the closed flag and interruption be rechecked
                        // every 200 ms.
                        owner.queueLock.wait(200L); // woken when a transaction is queued
                        continue;
                    }
                }

                try {
                    assert !Thread.holdsLock(owner.seizeLock);
                    synchronized (owner.seizeLock) {
                        assert !owner.writing;
                        // No send starts while the connection is seized. Setting writing tells a
                        // would-be seizer that a write is in progress.
                        while (owner.seized) {
                            owner.seizeLock.wait();
                        }
                        owner.writing = true;
                    }

                    assert owner.reporter.debug("sendRequest %d %s age %s",
                                          transaction.getSerial(), transaction.getState(),
                                          SiFormat.formatSeconds(transaction.getAgeNanos()));
                    // Only fresh or retried transactions may be sent. Any other state found in the
                    // ready queue ends the thread with an IllegalStateException.
                    if (transaction.isReady() || transaction.isToBeRetried()) {

                        assert !Thread.holdsLock(owner.queueLock);
                        synchronized (owner.queueLock) {
                            // The transaction enters the wait list before the request goes out,
                            // under queueLock, so the read thread can match even a response that
                            // arrives at once.
                            transaction.markActive(); // state = active
                            transaction.resetTiming();
                            assert owner.reporter.debug("addToWaitList %d %s age %s",
                                                  transaction.getSerial(),
                                                  transaction.getState(),
                                                  SiFormat.formatSeconds(transaction.getAgeNanos()));
                            owner.waitList.add(transaction);
                        }

                        try {
                            // If the link cannot be opened, this transaction is failed with the
                            // IOException and the loop moves on to the next one.
                            owner.ensureOpen();
                        } catch (IOException ioe) {
                            owner.failTransaction(transaction, ioe);
                            continue;
                        }

                        if (!owner.channel.isBroadcast()) {
                            owner.connection.flushOutput();
                        }

                        // Another thread may have finished the transaction while no lock was held.
                        // In that case nothing is sent.
                        if (transaction.isFinished()) {
                            continue;
                        }

                        ModbusPdu request = transaction.getRequest();

                        try {
                            // An EOFException earns one more attempt after ensureOpen. A failure
                            // on that attempt, or any other IOException on the first, fails the
                            // transaction.
                            owner.channel.send(owner.connection, request);
                        } catch (EOFException e) {
                            // Retry once after reopening the connection.
                            try {
                                owner.ensureOpen();
                                owner.channel.send(owner.connection, request);
                            } catch (IOException ioe) {
                                owner.failTransaction(transaction, ioe);
                                continue;
                            }
                        } catch (IOException ioe) {
                            owner.failTransaction(transaction, ioe);
                            continue;
                        }

                        boolean keepWaiting = true;

                        assert !Thread.holdsLock(owner.queueLock);
                        synchronized (owner.queueLock) {
                            // Rechecked under queueLock, because a response or expiry may have
                            // finished the transaction during the send.
                            if (transaction.isFinished()) {
                                continue;
                            }
                            // Unless strict, no response is awaited for slave address 0.
                            if (!owner.strict && transaction.getRequest().getSlaveAddress() == 0) {
                                assert owner.reporter.debug("waitList.remove %d %s age %s",
                                                      transaction.getSerial(),
                                                      transaction.getState(),
                                                      SiFormat.formatSeconds(transaction.getAgeNanos()));
                                // Without strict control, a request to slave address 0 leaves the
                                // wait list here and is completed empty below, so no response is
                                // awaited for it.
                                owner.waitList.remove(transaction);
                                keepWaiting = false;
                            }
                        }
                        if (!keepWaiting) {
                            transaction.completeEmpty();
                            assert transaction.isFinished() : transaction.getState();
                            continue;
                        }

                        // The response timer starts only after drainOutput returns, so time spent
                        // there does not count against the response timeout.
                        owner.connection.drainOutput();
                        transaction.startTiming(); // start the response timeout
                    } else {
                        throw new IllegalStateException("Transaction not ready: "
                                                        + transaction.getState());
                    }
                } finally {
                    assert !Thread.holdsLock(owner.seizeLock);
                    synchronized (owner.seizeLock) {
                        assert owner.writing;
                        // Cleared in finally, so every path, each continue and the exception
                        // included, releases a seizer waiting for the write to end.
                        owner.writing = false;
                        owner.seizeLock.notifyAll();

                    }
                } // finally
            } catch (InterruptedException e) {
                // Being interrupted while waiting on a lock ends the loop.
                break;
            }
        }
        assert owner.reporter.debug("Write thread '%s' stopping", owner.connection.getName());
    }


}
