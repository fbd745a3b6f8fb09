/*
 * Callback run when an operation ends; a null failure means success.
 */
package app.registers;

public interface ResultHandler
  {
    void onResult (ConnectionException failure) ;
  }
