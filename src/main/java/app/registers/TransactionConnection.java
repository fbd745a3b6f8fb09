package app.registers;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import uk.co.norrotec.io.CodedIoException;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.ConnectionClosedException;
import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.SiFormat;
import uk.co.norrotec.util.ThrowableUtil;
import uk.co.norrotec.util.Threads;

/**
 * Controls access to a connection: allows run-time I/O configuration
 * parameters to be changed; provides exclusive access to the connection with a
 * seize/release mechanism; queues and retries Modbus transactions.
 */
public class TransactionConnection implements TransactionListener {

    /**
     * Maximum number of transactions awaiting a response.
     */
    int                            maxPending       = 10;

    /**
     * The connection.
     */
    final Connection               connection;

    /**
     * The Modbus protocol handler.
     */
    final Protocol                 channel;

    /**
     * Trace log context.
     */
    final TraceLog                 context;

    /**
     * Strict transaction control.
     */
    final boolean                  strict;

    /**
     * Error reporter.
     */
    final Reporter                 reporter;

    /**
     * Number of times to retry timed-out requests.
     */
    private int                    retries;

    /**
     * Response timeout in nanoseconds.
     */
    private long                   timeoutNanos     = 1_000_000_000L;

    /**
     * Idle timeout in seconds.
     */
    int                            idleTimeout      = 0;
    
    /**
     * Transaction serial number.
     */
    private static int             sequence          = 0;

    /**
     * Time of last open attempt. Prevents continuous attempts to open a broken
     * connection.
     */
    private long                   lastOpenTime     = 0L;

    /**
     * How long to wait after a failed attempt to open the connection (in
     * milliseconds).
     */
    private long                   reconnectDelay   = 500L;

    /**
     * True once {@link #close} has been called.
     */
    final AtomicBoolean            closed;

    /**
     * The read thread.
     */
    private final Thread           readThread;

    /**
     * The write thread.
     */
    private final Thread           writeThread;

    /**
     * Transactions waiting to be sent, in order of entry.
     */
    final LinkedList readyQueue;

    /**
     * Transactions which are being sent or are awaiting a response from the
     * slave.
     */
    final LinkedList waitList;

    /**
     * Finished transactions which may still receive a late response.
     */
    final LinkedList lateList;

    /**
     * Object to synchronize access to transaction queues.
     */
    final Object                   queueLock;

    /**
     * Object to synchronize opening and closing the connection.
     */
    final Object                  connectionLock;
    
    /**
     * Object to synchronize seizure of the connection.
     */
    final Object                  seizeLock;

    /**
     * True if a thread has seized the connection.
     */
    boolean                    seized;

    /**
     * True if the read thread is reading the connection.
     */
    boolean                    reading;

    /**
     * True if the write thread is writing the connection.
     */
    boolean                    writing;
    
    /**
     * Class constructor.
     */
    public TransactionConnection(Connection connection, Protocol channel, 
                      boolean strict, TraceLog context, Reporter reporter) {
        super();

        if (reporter == null) {
            throw new NullPointerException("reporter must not be null");
        }
        this.connection = connection;
        this.channel = channel;
        this.strict = strict;
        this.context = context;
        this.reporter = reporter;
        this.retries = 3;
        closed = new AtomicBoolean(false);
        readyQueue = new LinkedList();
        waitList = new LinkedList();
        lateList = new LinkedList();
        queueLock = new Object();
        connectionLock = new Object();
        seizeLock = new Object();
        seized = false;
        reading = false;
        writing = false;
     
        readThread = Threads.newDaemonThread(connection.getName() + " reader",
                                reporter,
                                new ReadThread(this));
        readThread.start();

        writeThread = Threads.newDaemonThread(connection.getName() + " writer",
                                             reporter,
                                             new WriteThread(this));
        writeThread.start();
     }

    /**
     * Creates a transaction for a Modbus request.
     * 
     * @param slave The slave's address.
     * @param function The Modbus function code.
     * @param content The request content.
     * @param listener The listener for the transaction, or null.
     * 
     * @return The new transaction.
     */
    public final synchronized Transaction createTransaction(int slave,
                                                      int function, byte[] content,
                                                      CompletionListener listener) {
 
        if (closed.get()) {
            throw sneakyThrow(new ConnectionException(new uk.co.norrotec.io.ConnectionClosedException("I100",
                                         "Connection "
                                                 + connection.getName()
                                                 + " closed")));
        }
        ++sequence;
        sequence = sequence & 0x0000FFFF;
        ModbusPdu request = new ModbusPdu(true, slave, function, sequence,
                                              content, context);
        Transaction transaction = new Transaction(request, reporter, listener);
        transaction.setMaxAttempts(retries + 1);
        transaction.setTimeoutNanos(timeoutNanos);
        return transaction;
    }

    public final Transaction createTransaction(int slave,
                                            int function, byte[] content) {
        return createTransaction(slave, function, content, null);
    }

    /**
     * Gains exclusive access to the connection.  Blocks until no other thread
     * holds the connection and the read and write threads are not using it,
     * then tries to open it and returns it for exclusive use.  Call
     * {@link #release} when finished with it.
     * 
     * @return The underlying connection object.
     */
    public final Connection seize() throws InterruptedException {

        assert !Thread.holdsLock(seizeLock);
        synchronized (seizeLock) {
            while (seized) {
                seizeLock.wait();
            }
            seized = true;
            while (reading || writing) {
                seizeLock.wait();
            }
        }
        assert reporter.debug("Connection '%s' seized", connection.getName());
        try {
            ensureOpen();
        } catch (IOException e) {
            // The connection is returned even if it could not be opened.
        }
        return connection;
    }

    /**
     * Releases exclusive access to the connection.
     */
    public final void release() {

        assert !Thread.holdsLock(seizeLock);
        synchronized (seizeLock) {
            assert seized;
            assert !reading;
            assert !writing;
            seized = false;
            seizeLock.notifyAll();
            assert reporter.debug("Connection '%s' released",
                                  connection.getName());
        }
    }

    /**
     * Returns the connection's current trace context.
     *
     * @return The connection's current trace context.
     */
    public final TraceLog getContext() {
        return context;
    }

    /**
     * @return The connection's reporter.
     */
    public final Reporter getReporter() {
        return reporter;
    }

    
    public final void setTimeoutNanos(long timeoutNanos) {
        this.timeoutNanos = timeoutNanos;
    }

    /**
     * Sets the number of retries for transactions created later. Ignored
     * once the controller is closed.
     */
    public final void setRetries(int retries) {
        if (closed.get()) {
            return;
        }
        if (retries < 0) {
            throw new IllegalArgumentException("'retries' cannot be negative");
        }
        assert !Thread.holdsLock(queueLock);
        synchronized (queueLock) {
            this.retries = retries;
        }
    }

    public final void setIdleTimeout(int idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    /**
     * Closes the connection.
     */
    public final void close() {
        if (closed.getAndSet(true)) { // return true if already set
            return;
        }
        readThread.interrupt();
        writeThread.interrupt();
        assert !Thread.holdsLock(connectionLock);
        synchronized (connectionLock) {
            if (connection.isOpen()) {
                connection.close2();
            }
        }
    }

    /**
     * Opens the connection, if it is not already open. Within the reconnect
     * delay after the last attempt, fails without trying. The delay doubles
     * after each failed attempt, up to 60 seconds.
     */
    final void ensureOpen() throws IOException {
        assert !Thread.holdsLock(connectionLock);
        synchronized (connectionLock) {
            if (connection.isOpen()) {
                return;
            }
            long now = System.currentTimeMillis();
            if (now < lastOpenTime + reconnectDelay) {
                throw new IOException("Connection '"
                                      + connection.getName()
                                      + "' not open");
            }
            lastOpenTime = now;
            reporter.flush();
            try {
                connection.open2();
                reconnectDelay = 500L;
                connectionLock.notifyAll(); // wakes the read thread
            } catch (IOException ioe) {
                String helpId =
                              (ioe instanceof uk.co.norrotec.io.ConnectionException)
                                      ? ((uk.co.norrotec.io.ConnectionException) ioe).getHelpId()
                                      : null;
                reporter.error(helpId, ThrowableUtil.getDescription(ioe));
                reconnectDelay <<= 1;
                if (reconnectDelay > 60000L) {
                    reconnectDelay = 60000L;
                }
                throw ioe;
            }
        }
    }

    /**
     * Signals that a transaction has failed due to an I/O error.
     * 
     * @param transaction The transaction.
     * @param cause The exception that occurred.
     */
    void failTransaction(Transaction transaction, IOException cause) {

        assert !Thread.holdsLock(queueLock);

        // Remove from waitList and set exception:
        synchronized (queueLock) {
            if (transaction.isTimedOut()) {
                return;
            }
            assert reporter.debug("waitList.remove %d %s age %s",
                                  transaction.getSerial(),
                                  transaction.getState(),
                                  SiFormat.formatSeconds(transaction.getAgeNanos()));
            waitList.remove(transaction);
        }
        assert reporter.debug("setException %d: %s",
                              transaction.getSerial(),
                              cause.getMessage());
        transaction.failWith(new ConnectionException(cause));
        assert transaction.isFinished() : transaction.getState();
    }

    /**
     * The maximum number of transactions allowed in the late list.
     */
    
    private static final int MAX_LATE_ENTRIES = 100;

    /**
     * Adds a transaction to {@link #lateList} after it is finished.
     */
    private void addToLateList(Transaction transaction) {

        assert !Thread.holdsLock(queueLock);
        assert reporter.debug("addToLateList %d %s, %d entries, age %s",
                              transaction.getSerial(),
                              transaction.getState(),
                              lateList.size(),
                              SiFormat.formatSeconds(transaction.getAgeNanos()));
        assert transaction.isFinished() : transaction.getState();
        synchronized (queueLock) {
            lateList.add(transaction);
            // Remove excess entries to limit memory usage:
            if (lateList.size() > MAX_LATE_ENTRIES) {
                Transaction removed = (Transaction) lateList.removeFirst();
                assert reporter.debug("lateList.remove %d %s age %s",
                                      removed.getSerial(),
                                      removed.getState(),
                                      SiFormat.formatSeconds(removed.getAgeNanos()));
            }
        }
    }

    /**
     * Adds a transaction to {@link #readyQueue}.
     */
    private void addToReadyQueue(Transaction transaction) {

        assert !Thread.holdsLock(queueLock);
        assert reporter.debug("addToReadyQueue %d %s age %s",
                              transaction.getSerial(),
                              transaction.getState(),
                              SiFormat.formatSeconds(transaction.getAgeNanos()));
        assert transaction.isReady() || transaction.isToBeRetried()
                : transaction.getState();
        Transaction removed = null;
        synchronized (queueLock) {
            readyQueue.add(transaction);
            // Remove excess entries to limit memory usage:
            if (readyQueue.size() > 100) {
                removed = (Transaction) readyQueue.removeFirst();
            }
            queueLock.notifyAll();
        }
        if (removed != null) {
            assert reporter.debug("readyQueue.remove %d %s age %s",
                                  removed.getSerial(),
                                  removed.getState(),
                                  SiFormat.formatSeconds(removed.getAgeNanos()));
            requeueTransaction(removed, false);
        }
    }

    /**
     * Match a response with its transaction.
     * 
     * @param response The response.
     * @param queue The list of transactions to be matched against.
     * 
     * @return The matching transaction, or null if no match is found.
     */
    Transaction matchResponse(ModbusPdu response, List queue) {

        assert !Thread.holdsLock(queueLock);
        Transaction transaction = null;
        synchronized (queueLock) {
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                transaction = (Transaction) it.next();
                if (transaction.isReady()) {
                    transaction = null;
                    continue;
                }
                if (transaction.matchesResponse(response)) {
                    assert reporter.debug("ReadServer.handleResponse %d %s age %s",
                                          transaction.getSerial(),
                                          transaction.getState(),
                                          SiFormat.formatSeconds(transaction.getAgeNanos()));
                    it.remove();
                    break;
                }
                transaction = null;
            }
        }
        if (transaction != null) {
            transaction.receiveResponse(response);
            assert transaction.isFinished() || transaction.isToBeRetried()
                    : transaction.getState();
            if (transaction.isToBeRetried()) {
                addToReadyQueue(transaction);
            } else if (transaction.getAttemptsMade() > 1) {
                addToLateList(transaction);
            }
        }
        return transaction;
    }

    /**
     * Waits for a response message.
     *
     * @param timeoutNanos How long to wait for the first byte.
     * @return The response message, or null if none was received or it could
     *         not be read. Timeouts, bad messages and closure of the
     *         connection are not reported; other I/O errors are.
     */
    ModbusPdu readResponse(long timeoutNanos) throws InterruptedException {
        
        try {
            channel.setFirstByteTimeout((int) (timeoutNanos / 1000000L)); // nanoseconds to milliseconds
            return channel.receiveOnce(connection, context, null);
        } catch (InterruptedIOException | CodedIoException | ConnectionClosedException e) {
            // Not reported.
        } catch (uk.co.norrotec.io.ConnectionException ce) {
            reporter.error(ce.getHelpId(), ThrowableUtil.getDescription(ce));
        } catch (IOException e) {
            reporter.error(null, ThrowableUtil.getDescription(e));
        }
        return null;
    }

    /**
     * Finishes a transaction which has timed out or which is ready to be
     * retried.
     *
     * @param transaction The transaction to requeue.
     * @param timedOut true if the transaction has timed out.
     */
    private void requeueTransaction(Transaction transaction, boolean timedOut) {

        assert !Thread.holdsLock(queueLock);
        assert transaction.isActive() || transaction.isReady()
                || transaction.isToBeRetried() : transaction.getState();
        transaction.timeOut(timedOut);
        assert transaction.isFinished()
                || (timedOut && transaction.isToBeRetried())
                : transaction.getState();
        if (transaction.isToBeRetried()) {
            addToReadyQueue(transaction);
        } else {
            addToLateList(transaction);
        }
    }

    /**
     * Times out overdue transactions in all the queues.
     *
     * @return The shortest response timeout of the transactions still waiting
     *         for a response, at most 200 ms, in nanoseconds.
     */
    final long expireTransactions() {

        long minExpiry = 200_000_000L;
        long now = System.nanoTime();
        for (;;) {
            // Time out transactions in waitList which have waited longer than
            // their timeout:
            Transaction toRequeue = null;
            assert !Thread.holdsLock(queueLock);
            synchronized (queueLock) {
                for (Iterator it = waitList.iterator(); it.hasNext(); ) {
                    Transaction transaction = (Transaction) it.next();
                    assert transaction.isActive() : transaction.getState();
                    long timeoutNanos = transaction.getTimeoutNanos();
                    long activeNanos = transaction.getActiveNanos();
                    if (activeNanos <= timeoutNanos) {
                        if (timeoutNanos < minExpiry) {
                            minExpiry = timeoutNanos;
                        }
                        continue;
                    }
                    assert reporter.debug("waitList timeout %d %s age %s timeout %s",
                                          transaction.getSerial(),
                                          transaction.getState(),
                                          SiFormat.formatSeconds(activeNanos),
                                          SiFormat.formatSeconds(timeoutNanos));
                    it.remove();
                    toRequeue = transaction;
                    break;
                }
            }
            if (toRequeue != null) {
                requeueTransaction(toRequeue, true);
                continue;
            }

            // Expire transactions in readyQueue which have not been processed
            // within their timeout:
            assert !Thread.holdsLock(queueLock);
            synchronized (queueLock) {
                for (Iterator it = readyQueue.iterator(); it.hasNext(); ) {
                    Transaction transaction = (Transaction) it.next();
                    assert transaction.isReady() || transaction.isToBeRetried()
                            : transaction.getState();
                    long expiry = (long) (1.5 * transaction.getMaxAttempts() * transaction.getTimeoutNanos());
                    long age = transaction.getAgeNanos();
                    if (age <= expiry) {
                        continue;
                    }
                    assert reporter.debug("readyQueue timeout %d %s age %s timeout %s",
                                          transaction.getSerial(),
                                          transaction.getState(),
                                          SiFormat.formatSeconds(age),
                                          SiFormat.formatSeconds(expiry));
                    it.remove();
                    toRequeue = transaction;
                    break;
                }
            }
            if (toRequeue != null) {
                requeueTransaction(toRequeue, false);
            } else {
                break;
            }
        }

        // Expire transactions in lateList:
        assert !Thread.holdsLock(queueLock);
        synchronized (queueLock) {
            for (Iterator it = lateList.iterator(); it.hasNext(); ) {
                Transaction transaction = (Transaction) it.next();
                assert transaction.isFinished() : transaction.getState();
                long expiry = 10L * transaction.getMaxAttempts() * transaction.getTimeoutNanos();
                long age = transaction.getAgeNanos();
                if (age > expiry) {
                    assert reporter.debug("lateList timeout %d %s age %s timeout %s",
                                          transaction.getSerial(),
                                          transaction.getState(),
                                          SiFormat.formatSeconds(age),
                                          SiFormat.formatSeconds(expiry));
                    it.remove();
                }
            }
        }
        return minExpiry;
    }

    /**
     * Queues a new transaction for sending. If the controller has been
     * closed, the transaction fails instead. If the transaction has no
     * response handler, waits for it to finish.
     *
     * @param transaction The transaction.
     */
    @Override
    public final void onFinished(Transaction transaction) {

        if (closed.get()) {
            transaction.failWith(new ConnectionException(new uk.co.norrotec.io.ConnectionClosedException("I100",
                                "Connection "
                                        + connection.getName()
                                        + " closed")));
            return;
        }

        if (!transaction.isNew()) {
            throw new IllegalStateException("Transaction not new: "
                                            + transaction.getState());
        }

        assert !Thread.holdsLock(queueLock);
        transaction.markReady();
        addToReadyQueue(transaction);
        if (!transaction.hasResponseHandler()) {
            try {
                transaction.awaitFinished();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw sneakyThrow(e);
            }
        }
    }

    /**
     * Throws a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
