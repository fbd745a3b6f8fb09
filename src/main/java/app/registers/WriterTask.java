/*
 * Runs the writer loop of a connection service. It peeks at the oldest completed transaction and
 * sends its response without holding the lock. Only after the send returns does it remove that
 * transaction from the completed queue. While the queue is empty it waits up to 200 on
 * completedLock for the notify from CompletionCallback. I/O errors end the loop and are reported
 * only if the service is not yet terminated, and the service is closed in finally.
 */
package app.registers;

import java.io.EOFException;
import java.io.IOException;

import uk.co.norrotec.util.ThrowableUtil;

final class WriterTask implements Runnable {

  private ConnectionService service;

  WriterTask(ConnectionService service) {
    this.service = service;
  }

  @Override
  public final void run() {
    try {
      while (!service.terminated.get()) {
        if (Thread.interrupted()) {
          assert service.service.reporter.debug("%s interrupted", service.writerThread.getName());
          break;
        }

        Transaction transaction;
        assert !Thread.holdsLock(service.completedLock);
        synchronized (service.completedLock) {
          if (service.completedQueue.isEmpty()) {
            service.completedLock.wait(200);
            continue;
          }
          // getFirst leaves the transaction queued while its response is sent.
          transaction = (Transaction) service.completedQueue.getFirst();

          assert service.service.reporter.debug(
              "%s: %d %s age %s", service.writerThread.getName(), transaction.getSerial(),
              transaction.getState(),
              uk.co.norrotec.util.SiFormat.formatSeconds(transaction.getAgeNanos()));
        }

        // The send runs without the lock, so CompletionCallback can add transactions during a slow
        // write.
        service.sendResponse(transaction);

        synchronized (service.completedLock) {
          // The head is removed only after sendResponse returns normally; an exception leaves it
          // queued and ends the loop.
          service.completedQueue.removeFirst();
        }
      }

    } catch (InterruptedException ex) {
      assert service.service.reporter.debug("%s interrupted", service.writerThread.getName());
    } catch (EOFException ex) {
      assert service.service.reporter.debug("%s connection closed", service.writerThread.getName());
    } catch (IOException ex) {
      // Errors that arrive after termination are expected during shutdown and are not reported.
      if (!service.terminated.get()) {
        service.service.reporter.error(ThrowableUtil.getHelpId(ex), "%s: %s: %s",
                            service.writerThread.getName(), service.connection.getName(),
                            ThrowableUtil.getDescription(ex));
      }
    } finally {
      service.close();
    }

    assert service.service.reporter.debug("%s finished", service.writerThread.getName());
  }
}
