/*
 * Callback notified with a transaction once it has finished.
 */
package app.registers;

public interface TransactionListener
  {
    void onFinished (Transaction transaction) ;
  }
