package registration;

/**
 * The interface for receiving the registration result.
 */
public interface RegistrationListener
{
    /**
     * Callback method when registration is completed.
     * 
     * @param isRegistered true if registered
     */
    void onRegistrationResult (boolean isRegistered);
    
}   // interface RegistrationListener
