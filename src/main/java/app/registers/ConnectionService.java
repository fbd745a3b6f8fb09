package app.registers;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import uk.co.norrotec.io.ClientSession;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.util.Threads;

/**
 * Services a connection using reader, handler and writer tasks attached to
 * the pending, inProgress and completed queues.
 */
final class ConnectionService implements ClientSession {

  final LinkedList      pendingQueue;
  final LinkedList      inProgressQueue;
  final LinkedList      completedQueue;
  final Object          pendingLock;
  final Object          inProgressLock;
  final Object          completedLock;

  final Thread          readerThread;
  final Thread          handlerThread;
  final Thread          writerThread;
  final AtomicBoolean   terminated;
  final Connection      connection;
  final TraceLog        monitor;
  final ModbusSessionFactory service;

  /** Constructor starts the threads */
  ConnectionService(ModbusSessionFactory service, Connection connection) {
    this.service = service;
    this.connection = connection;
    monitor = service.monitorFactory.createTrace(service.reporter);
    monitor.setPrefix(service.label);

    terminated = new AtomicBoolean(false);
    pendingQueue = new LinkedList();
    inProgressQueue = new LinkedList();
    completedQueue = new LinkedList();

    pendingLock = new Object();
    inProgressLock = new Object();
    completedLock = new Object();

    // This debug call runs only when assertions are enabled.
    assert service.reporter.debug("Service starting %s", connection.getName());

    // The reader, handler and writer are daemon threads, so they do not keep the JVM running.
    readerThread = Threads.newDaemonThread(connection.getName() + " reader", service.reporter,
                                           new ReaderTask(this));
    readerThread.start();

    handlerThread = Threads.newDaemonThread(connection.getName() + " handler", service.reporter,
                                            new RequestProcessorTask(this));
    handlerThread.start();

    writerThread = Threads.newDaemonThread(connection.getName() + " writer", service.reporter,
                                           new WriterTask(this));
    writerThread.start();
  }

  /** Searches for a duplicate, return true if duplicate found */
  final boolean isDuplicate(ModbusPdu request) {
    // Each queue is searched under its own lock only, so the three searches are not one atomic
    // check.
    synchronized (pendingLock) {
      for (Iterator it = pendingQueue.iterator(); it.hasNext();) {
        Transaction testTransaction = (Transaction) it.next();
        if (testTransaction.getRequest().equals(request))
          return true;
      }
    }

    synchronized (inProgressLock) {
      for (Iterator it = inProgressQueue.iterator(); it.hasNext();) {
        Transaction testTransaction = (Transaction) it.next();
        if (testTransaction.getRequest().equals(request))
          return true;
      }
    }

    synchronized (completedLock) {
      for (Iterator it = completedQueue.iterator(); it.hasNext();) {
        Transaction testTransaction = (Transaction) it.next();
        if (testTransaction.getRequest().equals(request))
          return true;
      }
    }
    return false;
  }

  @Override
  public final void close() {
    // getAndSet makes close idempotent: only the first call closes the connection and detaches the
    // trace.
    if (terminated.getAndSet(true))
      return;
    assert service.reporter.debug("ModbusService terminating %s", connection.getName());
    connection.close2();
    service.monitorFactory.detachTrace(monitor);
  }

  @Override
  public final boolean isAlive() {
    if (terminated.get())
      return false;
    else
      return true;
  }

  /** Writes a finished transaction's response PDU back to the connection. */
  final void sendResponse(Transaction transaction) throws IOException, InterruptedException {
    ModbusPdu response = transaction.getResponse();

    // Unless broadcast responses are enabled, replies to broadcasts (slave address 0) and
    // exception 10/11 replies are logged but never sent.
    if (!service.sendBroadcastResponses) {
      if (response.getSlaveAddress() == 0) {
        // Exception 11 on a broadcast is not described in the log.
        if (response.isError() && response.getExceptionCode() != 11)
          response.logDescription();
        response.log("S402", "Response not sent: Request was broadcast");
        monitor.logSeparator();
        return;
      }

      if (response.isError()) {
        int exceptionCode = response.getExceptionCode();
        if (exceptionCode == 10 || exceptionCode == 11) {
          response.logDescription();
          response.log("S403", "Response not sent: Exception 10/11");
          monitor.logSeparator();
          return;
        }
      }
    }

    if (service.delayMs != 0) {
      // The delay counts from the transaction's age. With delayMs 50 and age 20 ms, the writer
      // sleeps 30 ms, and an older transaction is sent at once.
      int age = (int) (transaction.getAgeNanos() / 1000_000L);
      int sleep = service.delayMs - age;
      if (sleep > 0) {
        assert service.reporter.debug("%s sleeping for %d ms", writerThread.getName(), sleep);
        Thread.sleep(sleep);
      }
    }

    service.connection.send(connection, response);

    monitor.logSeparator();
  }
}
