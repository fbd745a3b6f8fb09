/*
 * Possible states of a transaction, including completed, failed and timed-out outcomes.
 */
package app.registers;

public enum TransactionState
  {
    NEW, READY, TO_BE_RETRIED, ACTIVE, COMPLETED, FAILED, TIMED_OUT
  }
