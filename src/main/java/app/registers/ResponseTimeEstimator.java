package app.registers;

/**
 * A thread-safe moving average to estimate response time.
 * 
 * Initially, the smoothed value and measured deviation are zero. Once the first
 * value has been recorded, the smoothed value is set to the first measure and
 * the deviation is set to 0. Subsequent values update a moving average whose
 * divisor is the number of samples, up to a maximum of 20.
 */
public final class ResponseTimeEstimator implements ResponseTimeMonitor
  {
    /**
     * The smoothed value in nanoseconds. 
     */
    private long smoothedValue ;

    /**
     * The mean absolute deviation from the smoothed value.
     */
    private long deviation ;

    /**
     * The number of samples taken.
     */
    private long sampleCount ;

    /**
     * The maximum number of samples in the average.
     */
    private long maxSamples ;


    /**
     * Construct a new response time estimator.
     */
    public ResponseTimeEstimator()
      {
        smoothedValue = 0L ;
        deviation = 0L ;
        sampleCount = 0L ;
        maxSamples = 20L ;
      }

    
    /**
     * Get the current value of the smoothed value.
     * 
     * @return the smoothed value
     */
    public final synchronized long getSmoothedValue()
      {
        return smoothedValue ;
      }
    

    /**
     * Add a time to the smoothed value.
     * 
     * @param nanos a time in nanoseconds
     */
    @Override
    public final synchronized void recordResponseTime (long nanos)
      {
        if (sampleCount == 0)
          {
            smoothedValue = nanos ;
            deviation = 0 ;
            sampleCount = 1L ;
          }
        else
          {
            if (sampleCount < maxSamples)
              ++sampleCount ;
            long diff = nanos - smoothedValue ;
            long dev = Math.abs (diff) - deviation ;
            smoothedValue += diff / sampleCount ;
            deviation += dev / sampleCount ;
          }
      }

  }
