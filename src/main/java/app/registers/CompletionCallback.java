/*
 * Moves a finished transaction from the service's in-progress queue to its completed queue and
 * wakes any thread waiting on the completed lock.
 */
package app.registers;

final class CompletionCallback
    implements CompletionListener {

  private ReaderTask reader;

  CompletionCallback(ReaderTask reader) {
    this.reader = reader;
  }

  @Override
  public final void onComplete(Transaction transaction) {
    // Both locks are held for the move, so no thread can see the transaction missing from both
    // queues, and notifyAll wakes the writer waiting on completedLock.
    synchronized (reader.service.inProgressLock) {
      synchronized (reader.service.completedLock) {
        reader.service.inProgressQueue.remove(transaction);
        reader.service.completedQueue.add(transaction);
        reader.service.completedLock.notifyAll();
      }
    }
  }
}
