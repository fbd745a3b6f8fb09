/*
 * Runs the processing loop of a connection service. It takes the oldest transaction from the
 * pending queue and moves it to the in-progress queue while holding both locks. It then passes the
 * transaction to the service handler on this same thread. When the pending queue is empty it waits
 * up to 200 on pendingLock, which the reader notifies when it adds work. The service is closed on
 * exit.
 */
package app.registers;

final class RequestProcessorTask implements Runnable {

  private ConnectionService service;

  RequestProcessorTask(ConnectionService service) {
    this.service = service;
  }

  @Override
  public final void run() {
    try {
      while (!service.terminated.get()) {
        if (Thread.interrupted()) {
          assert service.service.reporter.debug("%s interrupted", service.handlerThread.getName());
          break;
        }
        // Sleeping 1 ms on each pass throws InterruptedException once the thread is interrupted,
        // and it also limits how fast the loop can spin.
        Thread.sleep(1);

        Transaction transaction;
        synchronized (service.pendingLock) {
          if (service.pendingQueue.isEmpty()) {
            // wait releases pendingLock, and continue rechecks termination and interrupt before
            // the next try.
            service.pendingLock.wait(200);
            continue;
          }

          // Move the transaction to the in progress queue
          synchronized (service.inProgressLock) {
            transaction = (Transaction) service.pendingQueue.removeFirst();
            service.inProgressQueue.add(transaction);
          }
        }

        assert service.service.reporter.debug("%s: %d %s age %s", service.handlerThread.getName(),
                                              transaction.getSerial(), transaction.getState(),
                                              uk.co.norrotec.util.SiFormat
                                                  .formatSeconds(transaction.getAgeNanos()));

        // The handler runs outside both locks, so the reader can keep queueing while a request is
        // processed; the transaction leaves in-progress only through its CompletionCallback.
        service.service.handler.onFinished(transaction);

        assert service.service.reporter.debug("%s: %d %s age", service.handlerThread.getName(),
                                              transaction.getSerial(), transaction.getState(),
                                              uk.co.norrotec.util.SiFormat
                                                  .formatSeconds(transaction.getAgeNanos()));
      }

    } catch (InterruptedException ex) {
      assert service.service.reporter.debug("%s interrupted", service.handlerThread.getName());
    } finally {
      service.close();
    }
    assert service.service.reporter.debug("%s finished", service.handlerThread.getName());
  }
}
