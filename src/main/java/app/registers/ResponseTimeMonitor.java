/*
 * Callback that receives a response time measured in nanoseconds.
 */
package app.registers;

public interface ResponseTimeMonitor
  {
    void recordResponseTime (long timeNanos) ;
  }
