/*
 * Holds one diagnostics outcome: a uint16 value, an optional ConnectionException and a response
 * time. It serves both as the expected result stored with a command and as the actual result of
 * running it. The value is stored as Typed and read back as a Pattern for expectations or a
 * Reading for received data, so the valid cast depends on how the instance was built. matches
 * treats this instance as the expectation and its argument as the actual outcome.
 */
package app.modbus;

import app.registers.ConnectionException;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.Typed;
import uk.co.norrotec.util.ValueType;

public final class DiagnosticResult implements Result
{
    final Typed              response;  // must be non-null
    final ConnectionException exception; // null means success
    /**
     * Transaction duration in nanoseconds for a successful execute, and 0 for expected or failed
     * results.
     */
    private final long        timestamp;

    //  -----------------------------------------------------------------------

    DiagnosticResult (DiagnosticCommand  command,
                      Typed              response,
                      ConnectionException exception,
                      long                timestamp)
    {
        assert response.getType () == ValueType.uint16;
        this.response = response;
        this.exception = exception;
        this.timestamp = timestamp;
    }

    //  -----------------------------------------------------------------------

    @Override
    public final ConnectionException getException ( )
    {
        return exception;
    }

    //  -----------------------------------------------------------------------

    @Override
    public final long getResponseTime ( )
    {
        return timestamp;
    }

    //  -----------------------------------------------------------------------

    public final Reading asBuffer ( )
    {
       return (Reading) response;
    }

    //  -----------------------------------------------------------------------

    public final Pattern asQuantity ( )
    {
       return (Pattern) response;
    }

    //  -----------------------------------------------------------------------
    
    @Override
    public final boolean matches (Result result)
    {
      // An expected exception matches only the same error per isSameError, and an actual exception
      // that was not expected never matches. Otherwise the expected pattern must match the actual
      // reading.
      DiagnosticResult r = (DiagnosticResult) result;
      
      if (exception != null)
        return exception.isSameError (r.exception);
      if (r.exception != null)
        return false;
      assert response.getType () == ValueType.uint16;
      assert r.response.getType () == ValueType.uint16;

      Pattern quantityResponse = (Pattern) response;

        return quantityResponse.matches ((Reading) r.response);
    }

    //  -----------------------------------------------------------------------

    @Override
    public final boolean equals (Object object)
    {
        if (this == object) return true;
        if (object == null) return false;
        if (object.getClass () != getClass ()) return false;

        DiagnosticResult result = (DiagnosticResult) object;

        // Exceptions are compared first, and results without one are compared by value. Response
        // time is ignored.
        if (result.exception != null)
          return result.exception.equals (exception);
        if (exception != null)
          return false;
          
        return result.response.equals (response);
    }

    //  -----------------------------------------------------------------------

    @Override public final int hashCode ( )
    {
        // A constant stays consistent with equals whatever the exception and value comparisons do,
        // but puts every instance in the same hash bucket.
        return 0;
    }

    //  -----------------------------------------------------------------------

}
