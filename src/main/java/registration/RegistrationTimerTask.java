/*
 * Rechecks the licence each time a Timer fires. Each run fetches the licence record, exits if a
 * held lock's file is missing or changed, then acts on the record's status.
 */
package registration;

import java.io.File;
import java.util.TimerTask;

final class RegistrationTimerTask extends TimerTask
{
    /**
     * The product number.
     */
    private int product;
    
    /**
     * The product version.
     */
    private int version;

    
    //------------------------------------------------------------------------
    
    RegistrationTimerTask (
        int product,
        int version)
    {
        this.product = product;
        this.version = version;
    }
    
    @Override
    public final void run()
    {
        Licence record = Registration.checkLicence
                                    (product, version, true);
    
        // Exit if the lock file has gone or has been modified
    
        if (Registration.getLock() != null)
        {
            File timerTaskBanLockFile = Registration.getLockFile (product, version);
        
            // The timestamps must be exactly equal, so touching the file without changing its
            // content still triggers the exit.
            if (!timerTaskBanLockFile.exists() ||
                (timerTaskBanLockFile.lastModified() != Registration.getLockTime()))
            {
                System.exit (10);
            }
        }

        // Statuses 1, 3, 5 and 6 end the JVM with code 11, status 2 saves the record, and any
        // other status lets the timer continue.
        switch (record.status)
        {
            case 1:
            case 3:
            case 5:
            case 6:
                System.exit (11);
                return;

            case 2:
                Registration.writeDataFile (record);
                break;

            default:
                break;
        }
    
    }   // run
    
    
}   // RegistrationTimerTask
