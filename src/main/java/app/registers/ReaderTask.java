/*
 * Runs the reader loop of a connection service. Until the service is terminated, the thread is
 * interrupted or the connection has been idle too long, it receives request PDUs with a short
 * first-byte timeout and drops duplicates. Each new request is wrapped in a Transaction whose
 * CompletionCallback later moves it to the completed queue, and it is appended to the pending
 * queue for the processor thread. Timeouts and coded I/O errors only restart the loop. The service
 * is closed in finally whatever ends the loop.
 */
package app.registers;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;

import uk.co.norrotec.io.CodedIoException;
import uk.co.norrotec.util.ThrowableUtil;

final class ReaderTask implements Runnable {

  final ConnectionService service;

  ReaderTask(ConnectionService service) {
    this.service = service;
  }

  @Override
  public final void run() {
    try {
      while (!service.terminated.get()) {
        if (Thread.interrupted()) {
          assert service.service.reporter.debug("%s interrupted", service.readerThread.getName());
          break;
        }

        // Zero disables the idle check. Idle time is counted in whole seconds since the last read,
        // so 30.5e9 ns gives 30.
        if (service.service.idleTimeoutSeconds != 0) {
          long lastWrite = service.connection.getLastReadTime();
          long now = System.nanoTime();
          int idle = (int) ((now - lastWrite) / 1_000_000_000);
          if (idle >= service.service.idleTimeoutSeconds) {
            assert service.service.reporter.debug("Connection %s idle for %d seconds", service.connection.getName(), idle);
            break;
          }
        }

        ModbusPdu request;
        try {
          // The first-byte timeout makes receive return regularly, so the termination, interrupt
          // and idle checks keep running.
          service.service.connection.setFirstByteTimeout(1000);
          request = service.service.connection.receive(service.connection, service.monitor,
                                                       service.service.settings);
        } catch (InterruptedIOException ex) {
          continue;
        } catch (CodedIoException ex) {
          continue;
        }

        if (service.isDuplicate(request)) {
          ModbusPdu.logDiscardedMessage(service.monitor, "S404", "Duplicate");
          continue;
        }

        // The callback is what later moves this transaction from in-progress to completed for the
        // writer.
        Transaction transaction =
            new Transaction(request, service.service.reporter, new CompletionCallback(this));

        assert service.service.reporter.debug("%s: %d %s age %s", service.readerThread.getName(),
                                              transaction.getSerial(), transaction.getState(),
                                              uk.co.norrotec.util.SiFormat
                                                  .formatSeconds(transaction.getAgeNanos()));

        assert !Thread.holdsLock(service.pendingLock);
        // notifyAll wakes the processor, which waits up to 200 on pendingLock while the queue is
        // empty.
        synchronized (service.pendingLock) {
          service.pendingQueue.add(transaction);
          service.pendingLock.notifyAll();
        }
      }
    } catch (InterruptedException ex) {
      assert service.service.reporter.debug("%s interrupted", service.readerThread.getName());
    } catch (EOFException ex) {
      assert service.service.reporter.debug("%s connection closed", service.readerThread.getName());
    } catch (IOException ex) {
      // Errors that arrive after termination are expected during shutdown and are not reported.
      if (!service.terminated.get()) {
        service.service.reporter.error(ThrowableUtil.getHelpId(ex), "%s: %s: %s",
            service.readerThread.getName(), service.connection.getName(),
            ThrowableUtil.getDescription(ex));
      }
    } finally {
      // Close runs on every exit path, including errors.
      service.close();
    }
    assert service.service.reporter.debug("%s finished", service.readerThread.getName());
  }
}
