package app.registers;

import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.SiFormat;

/**
 * A Modbus transaction; typically consisting of a request and response.
 * 
 * A Transaction object manages the timeouts and retries of a Modbus request. It
 * can wait until a response is received, or call a response handler.
 * 
 */
public class Transaction
  {
    private final int serial ;
    private final ModbusPdu request ;
    private final Reporter reporter ;
    private final CompletionListener responseHandler ;
    private ResponseTimeMonitor responseTimeMonitor ;
    private ModbusPdu response ;
    private ConnectionException failure ;
    private long createdNanos ;
    private long timerStartNanos ;
    private long lastEventNanos ;
    private boolean timing ;
    private int maxAttempts ;
    private int attemptsMade ;
    private long timeoutNanos ;
    private volatile TransactionState state ;


    public Transaction (ModbusPdu request, Reporter reporter)
      {
        this (request, reporter, null) ;
      }


    /**
     * Construct a new transaction.
     * 
     * @param request
     *          The PDU of the request
     * @param reporter
     *          The object to receive output messages
     * @param responseHandler
     *          The handler to call when the transaction finishes, or null
     */
    public Transaction (
        ModbusPdu request, Reporter reporter,
        CompletionListener responseHandler)
      {
        if (reporter == null)
          throw new NullPointerException ("reporter must not be null") ;
        this.serial = request.getTransactionId() ;
        this.request = request ;
        this.reporter = reporter ;
        this.responseHandler = responseHandler ;
        this.responseTimeMonitor = null ;
        this.response = null ;
        this.failure = null ;
        this.createdNanos = System.nanoTime() ;
        this.timerStartNanos = createdNanos ;
        this.lastEventNanos = 0 ; 
        this.timing = false ;
        this.maxAttempts = 1 ;
        this.attemptsMade = 0 ;
        this.timeoutNanos = 1000000000L ;
        this.state = TransactionState.NEW ;
      }

    public final void setResponseTimeMonitor (
        ResponseTimeMonitor responseTimeMonitor)
      {
        this.responseTimeMonitor = responseTimeMonitor ;
      }

    private void reportResponseTime()
      {
        if (responseTimeMonitor != null)
          {
            long responseTimeNanos = lastEventNanos - timerStartNanos ;
            if (responseTimeNanos != 0)
              {
                assert reporter.debug (
                    "informResponseTimeMonitor %d %s", serial,
                    SiFormat.formatSeconds (responseTimeNanos)) ;
                responseTimeMonitor.recordResponseTime (responseTimeNanos) ;
              }
          }
      }

    public final boolean hasResponseHandler()
      {
        return responseHandler != null ;
      }

    public final int getSerial()
      {
        return serial ;
      }

    public final Reporter getReporter()
      {
        return reporter ;
      }

    public final TransactionState getState()
      {
        return state ;
      }

    public final boolean isFinished()
      {
        return state == TransactionState.COMPLETED
            || state == TransactionState.FAILED
            || state == TransactionState.TIMED_OUT ;
      }

    public final boolean isNew()
      {
        return state == TransactionState.NEW ;
      }

    public final boolean isReady()
      {
        return state == TransactionState.READY ;
      }

    public final boolean isToBeRetried()
      {
        return state == TransactionState.TO_BE_RETRIED ;
      }

    public final boolean isTimedOut()
      {
        return state == TransactionState.TIMED_OUT ;
      }

    public final boolean isActive()
      {
        return state == TransactionState.ACTIVE ;
      }

    public final void markReady()
      {
        if (state == TransactionState.NEW)
          state = TransactionState.READY ;
        else
          throw new IllegalStateException (state.toString()) ;
      }


    private void notifyWaiters()
      {
        if (responseHandler != null)
          responseHandler.onComplete (this) ;
        else
          synchronized (this)
            {
              notifyAll() ;
            }
      }

    private void markCompleted()
      {
        assert state == TransactionState.ACTIVE
            || state == TransactionState.TO_BE_RETRIED : state ;
        state = TransactionState.COMPLETED ;
        failure = null ;
        notifyWaiters() ;
      }


    public final void markActive()
      {
        if (state == TransactionState.NEW || state == TransactionState.READY
            || state == TransactionState.TO_BE_RETRIED)
          {
            if (attemptsMade >= maxAttempts)
              throw new IllegalStateException ("attemptsMade " + attemptsMade
                  + " >= maxAttempts " + maxAttempts) ;
            state = TransactionState.ACTIVE ;
            ++attemptsMade ;
            assert reporter.debug (
                "setActive %d %d", serial, attemptsMade) ;
          }
        else
          throw new IllegalStateException (state.toString()) ;
      }


    public final void timeOut (boolean allowRetry)
      {
        assert reporter.debug ("setTimedOut %d %s", serial, state) ;
        if (state == TransactionState.ACTIVE || state == TransactionState.READY
            || state == TransactionState.TO_BE_RETRIED)
          {
            if (allowRetry && attemptsMade < maxAttempts)
              state = TransactionState.TO_BE_RETRIED ;
            else
              {
                if (failure == null)
                  failure = new ConnectionException (11, "I120",
                      "Timed out") ;
                if (response == null)
                  {
                    response = new ModbusPdu (false, request.getSlaveAddress(),
                        request.getFunctionCode() | 0x80,
                        request.getTransactionId(),
                        new byte[] {11}, request.getLogger()) ;
                    response.setException (failure) ;
                  }
                state = TransactionState.TIMED_OUT ;
                notifyWaiters() ;
              }
          }
        else
          throw new IllegalStateException (state.toString()) ;
      }


    /**
     * Wait until the transaction is finished. States are COMPLETED, FAILED, and
     * TIMED_OUT.
     * 
     * This method should not be called if a response handler has
     * been supplied.
     * 
     */
    public final void awaitFinished()
        throws InterruptedException
      {
        if (responseHandler != null)
          throw new IllegalStateException ("waitUntilFinished called "
              + "when response handler supplied") ;
        synchronized (this)
          {
            assert reporter.debug ("waitUntilFinished %d %s",
                serial, state) ;
            while (!isFinished())
              wait() ;
            assert reporter.debug ("waitUntilFinished %d done",
                serial) ;
          }
      }

    public final ModbusPdu getRequest()
      {
        return request ;
      }
    

    public final ModbusPdu getResponse()
      {
        return response ;
      }
    

    /**
     * Cross-check that a response PDU matches this transaction.
     * 
     * If the response has a non-zero transaction ID, this must be equal to that
     * of the request. The slave address, and function code must also match.
     * 
     * @param response the response PDU to be checked
     * @return true if the response PDU can be used to complete this transaction
     */
    public final boolean matchesResponse (ModbusPdu response)
      {
        if (state == TransactionState.NEW || state == TransactionState.READY)
          throw new IllegalStateException (state.toString()) ;
        if (response.getSlaveAddress() != request.getSlaveAddress())
          return false ;
        int responseTransactionId = response.getTransactionId() ;
        if (   responseTransactionId != 0
            && responseTransactionId != serial)
          return false ;
        if ((response.getFunctionCode() & 0x7f) != request.getFunctionCode())
          return false ;
        return true ;
      }


    /**
     * Called when a PDU has been received for this transaction.
     * 
     * If the PDU is an exception reply, a ConnectionException is created.
     * 
     * State changes to COMPLETED if the PDU is a normal response, to
     * TIMED_OUT or TO_BE_RETRIED if the exception indicates a timeout, or
     * to FAILED for any other exception.
     * 
     * @param response
     *          The response PDU
     */
    public final void receiveResponse (ModbusPdu response)
      {
        assert matchesResponse (response) ;

        if (state != TransactionState.NEW && state != TransactionState.READY)
          {
            recordEvent() ;
            reportResponseTime() ;
            if (!isFinished())
              {
                assert state == TransactionState.ACTIVE
                    || state == TransactionState.TO_BE_RETRIED :
                        state ;

                this.response = new ModbusPdu (false, response.getSlaveAddress(),
                    response.getFunctionCode(), request.getTransactionId(),
                    response.getData(), response.getLogger()) ;
    
                if (response.isError())
                  {
                    failure = new ConnectionException (response) ;
                    this.response.setException (failure) ;
                    if (failure.getErrorCode() == 11)
                      {
                        timeOut (true) ;
                      }
                    else
                      {
                        state = TransactionState.FAILED ;
                        notifyWaiters() ;
                      }
                  }
                else
                  {
                    markCompleted() ;
                  }
                assert state == TransactionState.TIMED_OUT
                    || state == TransactionState.TO_BE_RETRIED
                    || state == TransactionState.FAILED
                    || state == TransactionState.COMPLETED : state ;
              }
          }
        else
          throw new IllegalStateException (state.toString()) ;
      }

    public final void completeWithData (byte[] data, TraceBuffer trace)
      {
        if (state == TransactionState.ACTIVE)
          {
            response = new ModbusPdu (false, request.getSlaveAddress(),
                request.getFunctionCode(), request.getTransactionId(),
                data, request.getLogger()) ;
            response.setListener (trace) ;
            recordEvent() ;
            reportResponseTime() ;
            markCompleted() ;
          }
        else
          throw new IllegalStateException (state.toString()) ;
      }
      
    public final void completeEmpty()
      {
        if (state == TransactionState.ACTIVE)
          {
            ByteWriter writer = new ByteWriter() ;
            switch (request.getFunctionCode())
              {
                case 0x05 :
                case 0x06 :
                case 0x08 :
                case 0x16 :
                  writer.writeBytes (request.getData()) ;
                  break ;
                case 0x0f :
                case 0x10 :
                  writer.writeShort (request.getWord (0)) ;
                  writer.writeShort (request.getWord (2)) ;
                  break ;
              }
            response = new ModbusPdu (false, request.getSlaveAddress(),
                request.getFunctionCode(), request.getTransactionId(),
                writer.toByteArray(), request.getLogger()) ;
            recordEvent() ;
            markCompleted() ;
          }
        else
          throw new IllegalStateException (state.toString()) ;
      }
      
    public final void failWith (ConnectionException failure)
      {
        if (state == TransactionState.ACTIVE)
          {
            this.failure = failure ;
            response = new ModbusPdu (false, request.getSlaveAddress(),
                request.getFunctionCode() | 0x80,
                request.getTransactionId(),
                new byte[] {(byte) failure.getErrorCode()},
                request.getLogger()) ;
            response.setException (this.failure) ;
            recordEvent() ;
            state = TransactionState.FAILED ;
            notifyWaiters() ;
          }
        else
          throw new IllegalStateException (state.toString()) ;
      }
    
    
    /**
     * Return the exception which caused the transaction to fail or time out.
     * 
     * @return the exception that caused the transaction to fail, or null 
     * if the transaction has not yet failed or timed out
     */
    public final ConnectionException getFailure()
      {
        return failure ;
      }


    public final void setMaxAttempts (int maxAttempts)
      {
        this.attemptsMade = 0 ;
        this.maxAttempts = maxAttempts ;
      }


    public final int getMaxAttempts()
      {
        return maxAttempts ;
      }


    public final int getAttemptsMade()
      {
        return attemptsMade ;
      }


    /**
     * Clear the timing flag, which resets the measured time but not the total
     * time since the transaction was created.
     */
    public final void resetTiming()
      {
        timerStartNanos = 0L ;
        timing = false ;
        lastEventNanos = 0L ;
      }
    

    /**
     * Start timing the transaction from now.
     */
    public final void startTiming()
      {
        timerStartNanos = System.nanoTime() ;
        timing = true ;
        lastEventNanos = 0L ;
      }

    public final long getAgeNanos()
      {
        return System.nanoTime() - createdNanos ;
      }
    
    /**
     * The time for which the transaction has been actively trying to contact
     * the slave.
     * 
     * Returns 0 if timing has not been started.
     * 
     * @return the time in nanoseconds
     */
    public final long getActiveNanos()
      {
        if (!timing)
          return 0 ;
        return System.nanoTime() - timerStartNanos ;
      }


    private void recordEvent()
      {
        lastEventNanos = System.nanoTime() ;
        if (!timing)
          {
            timerStartNanos = createdNanos ;
            timing = true ;
          }
      }

    
    /**
     * Time between starting the timer and the last recorded event.
     * 
     * @return the time in nanoseconds
     */
    public final long getDurationNanos()
      {
        if (lastEventNanos == 0)
          return 0 ;
        return lastEventNanos - timerStartNanos ;
      }

    public final void setTimeoutNanos (long timeoutNanos)
      {
        this.timeoutNanos = timeoutNanos ;
      }

    public final long getTimeoutNanos()
      {
        return timeoutNanos ;
      }

  }
