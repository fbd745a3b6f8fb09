/*
 * Callback invoked with a transaction once it has completed.
 */
package app.registers;

public interface CompletionListener {
  void onComplete(Transaction transaction);
}
