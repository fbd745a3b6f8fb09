package registration;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.channels.FileLock;
import java.text.DateFormat;
import java.util.Timer;

import javax.swing.JOptionPane;

import uk.co.norrotec.io.SerialConnection;

public class Registration
{
    static
    {
        DateFormat.getDateTimeInstance();
    }

    /**
     * The periodic timer that rechecks the registration.
     */
    private static Timer timer = null;

    /**
     * The lock on the lock file, if any.
     */
    private static FileLock lock = null;

    /**
     * The modification time of the lock file.
     */
    private static long lockTime = 0;


    //------------------------------------------------------------------------

    /**
     * Start the timer task that rechecks the registration every 15 seconds.
     * 
     * @param product the product number (1..49)
     * @param version the product version
     */
    public static synchronized void startTimer (
        int product,
        int version)
    {
        if (timer != null) return;
    
        // Hold the lock file; the timer task exits if it goes or changes

        try
        {
            File lockFile = getLockFile (product, version);

            lock = new RandomAccessFile (lockFile, "rw").getChannel().tryLock();
            lockTime = lockFile.lastModified();
        }
        catch (IOException e)
        {
            // Without the lock the lock file is not checked
        }

        timer = new Timer (true);
        timer.schedule (new RegistrationTimerTask (product, version),
                        15 * 1000,
                        15 * 1000);
    
    }   // startTimer


    //------------------------------------------------------------------------

    /**
     * Read an obfuscated 32-bit value.
     * 
     * @param bytes the byte array buffer
     * @param offset the offset of the first byte
     * 
     * @return the 32-bit value
     */
    private static int readObfuscatedInt (
        byte[] bytes,
        int offset)
    {
        return ((bytes[offset + 3] ^ 0x4a) & 0x0ff) |
               (((bytes[offset + 1] ^ 0xb2) & 0x0ff) << 8) |
               (((bytes[offset + 0] ^ 0x31) & 0x0ff) << 16) |
               (((bytes[offset + 2] ^ 0x78) & 0x0ff) << 24);
               
    }   // readObfuscatedInt


    //------------------------------------------------------------------------

    /**
     * Write an obfuscated 32-bit value.
     * 
     * @param bytes the byte array buffer
     * @param offset the offset of the first byte
     * @param value the 32-bit value to write
     */
    private static void writeObfuscatedInt (
        byte[] bytes,
        int offset,
        int value)
    {
        bytes[offset + 3] = (byte) (value ^ 0x4a);
        bytes[offset + 1] = (byte) ((value >> 8) ^ 0xb2);
        bytes[offset + 0] = (byte) ((value >> 16) ^ 0x31);
        bytes[offset + 2] = (byte) ((value >> 24) ^ 0x78);
    
    }   // writeObfuscatedInt


    //------------------------------------------------------------------------

    /**
     * Don't allow instances.
     */
    private Registration () { }


    //------------------------------------------------------------------------

    /**
     * Return the user's home directory.
     * 
     * @return the home directory
     */
    private static File getHomeDirectory ()
    {
        return new File (System.getProperty ("user.home"));
        
    }   // getHomeDirectory


    //------------------------------------------------------------------------

    /**
     * Possible data directory names within a Windows user's home directory.
     */
    private static String dataDirNames[] =
    {
        "AppData\\Local",
        "Local Settings\\Application Data",
        "Application Data",
    };


    /**
     * Return the directory where registration files are saved. The file may
     * not exist in the case of the registration file or may be in a different
     * location in the case of the data file (Windows only).
     */
    static File getRegistrationDirectory ()
    {
        String os = System.getProperty ("os.name");
        File dataDir = new File (System.getProperty ("user.home"));
        
        if (os.indexOf ("Windows") != -1)
        {
            for (String name : dataDirNames)
            {
                File subdir = new File (dataDir, name);
                
                if (subdir.exists())
                {
                    dataDir = subdir;
                    break;
                }
            }
        }
        
        if (!dataDir.canWrite())
        {
            JOptionPane.showMessageDialog
                (null,
                 "Cannot register or check registration.\n" +
                 "You do not have permission to write to\n" +
                 "the directory " + dataDir,
                 "Error",
                 JOptionPane.ERROR_MESSAGE);
            
            System.exit (12);
        }
        
        return dataDir;
        
    }   // getRegistrationDirectory


    //------------------------------------------------------------------------

    /**
     * Return the name of the registration file.
     * 
     * @param product the product number (1..49)
     * @param version the product version
     * 
     * @return the registration file name
     */
    private static String getRegistrationFileName (
        int product,
        int version)
    {
        return ".exampleco" + ((version - 1) * 50 + product) + ".reg";
        
    }   // getRegistrationFileName


    //------------------------------------------------------------------------

    /**
     * Return the name of the registration data file.
     * 
     * @param product the product number (1..49)
     * @param version the product version
     * 
     * @return the data file name
     */
    private static String getDataFileName (
        int product,
        int version)
    {
        int code = ((version - 1) * 50 + product) * 309 + 21973;
        String os = System.getProperty ("os.name");
        
        if (os.indexOf ("Windows") != -1)
        {
            return "Nfa" + code + ".dat";
        }
        else
        {
            return ".nfa" + code;
        }
        
    }   // getDataFileName


    //------------------------------------------------------------------------

    /**
     * Return the lock file.
     * 
     * @param product the product number (1..49)
     * @param version the product version
     * 
     * @return the lock file
     */
    static File getLockFile (
        int product,
        int version)
    {
        return new File (getRegistrationDirectory(),
                         ".exampleco" + ((version - 1) * 50 + product) + ".lck");
        
    }   // getLockFile


    /**
     * Return the lock on the lock file.
     * 
     * @return the lock, or null if none is held
     */
    static FileLock getLock ()
    {
        return lock;
        
    }   // getLock


    /**
     * Return the modification time of the lock file.
     * 
     * @return the modification time
     */
    static long getLockTime ()
    {
        return lockTime;
        
    }   // getLockTime


    //------------------------------------------------------------------------

    /**
     * Check the registration status.
     *
     * @param product the product number (1..49)
     * @param version the product version
     * @param checkUpdate true if evaluation periods should be updated
     * 
     * @return a licence record containing the status etc
     */
    static synchronized Licence checkLicence (
        int product,
        int version,
        boolean checkUpdate)
    {
        Licence registrationLicence = readRegistrationFile (product, version);
        Licence dataLicence =
            readDataFile (product,
                          version,
                          registrationLicence.record != null ?
                              registrationLicence.record.prefix :
                              'f');
        int now;
        
        //
        // The registration file is invalid
        //

        if (   (registrationLicence.status == 1)
            
            //
            // The data file is invalid
            //
            
            || (dataLicence.status == 1)

            //
            // The registration file has no key but the data file has one
            //

            || ((registrationLicence.status == 0) &&
                (dataLicence.status != 0))
            
            //
            // The registration file has a key but the data file has none
            //

            || ((registrationLicence.status != 0) &&
                (dataLicence.status == 0))
            
            //
            // The registration file and data file contain different
            // registration keys.
            //

            ||  ((registrationLicence.record != null) &&
                 !registrationLicence.record.equals (dataLicence.record)))
        {
            // Set corrupted state

            registrationLicence.createRecord (dataLicence, 1);
        }
        else
        {
            switch (registrationLicence.status)
            {
                case 3:
                case 5:
                case 6:
                    registrationLicence.createRecord
                                            (registrationLicence,
                                             registrationLicence.status);
                    break;

                case 2:
                    if (checkUpdate && (dataLicence.evaluationStart != 0))
                    {
                        now = (int) (System.currentTimeMillis() / 1000);
                        
                        if (now >= dataLicence.evaluationStart)
                        {
                            dataLicence.evaluationRemaining -=
                                (now - dataLicence.evaluationStart);
                            dataLicence.evaluationStart = now;

                            if (dataLicence.evaluationRemaining <= 0)
                            {
                                registrationLicence.createRecord
                                                        (registrationLicence,
                                                         6);
                                dataLicence.evaluationRemaining = 0;
                            }
                        }
                        else
                        {
                            dataLicence.evaluationStart = now;
                        }
                    }
                    break;
            }
        }

        registrationLicence.evaluationStart = dataLicence.evaluationStart;
        registrationLicence.evaluationRemaining = dataLicence.evaluationRemaining;
    
        if (registrationLicence.record == null)
        {
            registrationLicence.nonce = dataLicence.nonce;
        }
    
        return registrationLicence;
    
    }   // checkLicence


    //------------------------------------------------------------------------

    /**
     * Return an error message for an exception.
     * 
     * @param e the exception
     * 
     * @return the error message
     */
    private static String describeError (
        Throwable e)
    {
        String err = e.getMessage();
        Throwable cause = e.getCause();
        
        if (err == null) err = "";
        
        if ((cause != null) && (cause.getMessage() != null))
        {
            err += ": " + cause.getMessage();
        }
        
        return err;
        
    }   // describeError


    //------------------------------------------------------------------------

    /**
     * Read the registration file.
     * 
     * @return the product record
     */
    private static synchronized Licence readRegistrationFile (
        int product,
        int version)
    {
        BufferedReader reader = null;
        File regFile;
        Licence record = new Licence (product, version);
        String nfcRegFileName = getRegistrationFileName (product, version);
        
        regFile = new File (getRegistrationDirectory(), nfcRegFileName);

        if (!regFile.exists())
        {
            regFile = new File (getHomeDirectory(), nfcRegFileName);
            record.persist = true;
        }
        
        if (!regFile.exists())
        {
            return record;
        }

        try
        {
            long lmSeconds = regFile.lastModified() / 1000;
            
            record.seed = (int) (lmSeconds % 67);
            record.initialSeed = (int) ((lmSeconds - (60 * 60)) % 67);
            record.lastSeed = (int) ((lmSeconds + (60 * 60)) % 67);
            
            reader = new BufferedReader (new FileReader (regFile));
            
            while (true)
            {
                String line = reader.readLine();
                
                if (line == null)
                {
                    // No usable line in the file
                    record.status = 1;
                    break;
                }
                if (line.equals ("") || (line.charAt (0) == '#')) continue;
                
                int numTabs = 1;
                
                for (int i = 0; i < line.length(); numTabs += (line.charAt (i++) == '\t') ? 1 : 0) ;
                
                String[] fields = new String [numTabs];
                int next = 0, fieldNo = 0;
                
                for (int i = 0; i < line.length(); i++)
                {
                    if (line.charAt (i) == '\t')
                    {
                        fields[fieldNo++] = line.substring (next, i);
                        next = i + 1;
                    }
                }
                
                fields[fieldNo] = line.substring (next);
                
                if (fields.length < 3) continue;
                
                if (!fields[0].equals (""))
                {
                    record.record = RegistrationKey.parse (fields[0]);
                }
                
                record.holderName = fields[1];
                record.holderCompany = fields[2];
                
                if (fields.length >= 5)
                {
                    record.userName = fields[3];
                    record.companyName = fields[4];
                }
                else
                {
                    record.userName = record.holderName;
                    record.companyName = record.holderCompany;
                }
                
                if (record.record == null)
                {
                    record.status = 0;
                }
                else if ((record.record.series != record.productMajor) ||
                         (record.record.revision != record.productMinor) ||
                         (record.record.nameHash != LicenceKeyMath.crc16 (record.holderName + record.holderCompany)) ||
                         !record.record.isActive() ||
                         ((Math.abs (record.record.serial - record.seed) > 2) &&
                          (Math.abs (record.record.serial - record.initialSeed) > 2) &&
                          (Math.abs (record.record.serial - record.lastSeed) > 2)))
                {
                    record.status = 1;
                }
                else
                {
                    record.updateStatus();
                    record.seed = record.record.serial;
                    record.nonce = record.record.flags;
                }
                
                break;
            }
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog
                    (null,
                     "Cannot read registration file:\n" + describeError (e),
                     "Registration error",
                     JOptionPane.ERROR_MESSAGE);
            
            System.exit (13);
            
            record.status = 1;
        }
        finally
        {
            try { if (reader != null) reader.close(); } catch (IOException e) { }
        }
        
        return record;
        
    }   // readRegistrationFile


    //------------------------------------------------------------------------

    /**
     * Read the data file.
     * @param series the single letter series code to try.
     */
    private static synchronized Licence readDataFile (
        int product,
        int version,
        char series)
    {
        FileInputStream inputStream = null;
        File datFile;
        Licence record = new Licence (product, version);
        String dataFileName = getDataFileName (product, version);
        byte[] bytes = new byte[100];
        int numBytes;

        datFile = new File (getRegistrationDirectory(), dataFileName);
        
        if (!datFile.exists())
        {
            datFile = new File (getHomeDirectory(), dataFileName);
            record.persist = true;
        }
        
        if (!datFile.exists())
        {
            return record;
        }

        try
        {
            inputStream = new FileInputStream (datFile);

            // Read the bytes. A short file holds only the encoded key. A
            // longer one starts with a 4-byte evaluation start and a 4-byte
            // number of evaluation seconds remaining, followed by the
            // encoded key.
            
            if ((numBytes = inputStream.read (bytes)) < 0)
            {
                record.status = 1;
                return record;
            }
            
            long minutes = datFile.lastModified() / (60 * 1000);
            
            record.seed = (int) (minutes % 67);
            record.initialSeed = (int) ((minutes + 60) % 67);
            record.lastSeed = (int) ((minutes - 60) % 67);

            if (numBytes >= 16)
            {
                record.evaluationStart = readObfuscatedInt (bytes, 0);
                record.evaluationRemaining = readObfuscatedInt (bytes, 4);
                
                byte[] encodedKey = new byte[numBytes - 8];
                
                for (int i = 8; i < numBytes; i++)
                {
                    encodedKey[i - 8] = bytes[i];
                }
                
                record.record = RegistrationKey.fromBytes (encodedKey, series);
            }
            else
            {
                byte[] encodedKey = new byte[numBytes];
                
                for (int i = 0; i < numBytes; i++)
                {
                    encodedKey[i] = bytes[i];
                }
                
                record.record = RegistrationKey.fromBytes (encodedKey, series);
            }
            
            record.holderName = "";
            record.holderCompany = "";
            record.userName = "";
            record.companyName = "";
            
            if (record.record == null)
            {
                record.status = 0;
            }
            else if ((record.record.series != record.productMajor) ||
                     (record.record.revision != record.productMinor) ||
                     !record.record.isActive())
            {
                record.status = 1;
            }
            else if ((record.record.serial != record.seed) &&
                     (record.record.serial != record.initialSeed) &&
                     (record.record.serial != record.lastSeed))
            {
                record.status = 1;
            }
            else
            {
                record.updateStatus();
                record.seed = record.record.serial;
                record.nonce = record.record.flags;
            }
        }
        catch (IOException e)
        {
            record.status = 1;
        }
        finally
        {
            try { if (inputStream != null) inputStream.close(); } catch (IOException e) { }
        }
        
        return record;
        
    }   // readDataFile


    //------------------------------------------------------------------------

    /**
     * Update the registration file.
     * @param record the product record
     */
    static synchronized void saveLicence (
        Licence record)
    {
        writeRegistrationFile (record);
        writeDataFile (record);
        record.persist = false;
        
    }   // saveLicence


    //------------------------------------------------------------------------

    /**
     * Update the data file.
     * @param record the product record
     */
    static synchronized void writeDataFile (
        Licence record)
    {
        if (record.record == null)
        {
            if (record.holderName.equals ("") || record.holderCompany.equals (""))
            {
                record.holderName = record.userName;
                record.holderCompany = record.companyName;
            }

            record.record = new RegistrationKey (record.productMajor,
                                                 record.productMinor,
                                                 record.seed,
                                                 LicenceKeyMath.crc16 (record.holderName + record.holderCompany),
                                                 26,
                                                 0,
                                                 0,
                                                 record.nonce,
                                                 0,
                                                 0,
                                                 'f');
        }

        FileOutputStream outputStream = null;
        
        try
        {
            String dataFileName = getDataFileName (record.productMajor,
                                                   record.productMinor);
            File dataFile = new File (getRegistrationDirectory(), dataFileName);
            File homeFile = new File (getHomeDirectory(), dataFileName);
            
            if (!homeFile.exists())
            {
                homeFile = dataFile;
            }

            long lastModified;
            
            if (homeFile.exists())
            {
                lastModified = homeFile.lastModified();
            }
            else
            {
                lastModified = System.currentTimeMillis() - 8665980000L;
            }
            
            lastModified /= (60 * 67 * 1000);
            
            lastModified *= 67;
            lastModified += record.seed;
            lastModified *= 60;
            lastModified += 17;
            lastModified *= 1000;

            if (!dataFile.equals (homeFile))
            {
                homeFile.delete();
            }

            if (dataFile.exists())
            {
                SerialConnection.setPortOption (dataFile.getPath(), false);
            }
            
            outputStream = new FileOutputStream (dataFile);
            
            // Write the evaluation data and key

            byte[] bytes = new byte[8];
            
            writeObfuscatedInt (bytes, 0, record.evaluationStart);
            writeObfuscatedInt (bytes, 4, record.evaluationRemaining);
            outputStream.write (bytes);
            
            RegistrationKey tempKey = record.record;
            BigInteger tempKeyBig = tempKey.encode();
            
            tempKeyBig = tempKeyBig.multiply (LicenceKeyMath.multiplierHuge);
            tempKeyBig = tempKeyBig.mod      (LicenceKeyMath.modulusHuge);
            tempKeyBig = tempKeyBig.multiply (LicenceKeyMath.multiplierHuge);
            tempKeyBig = tempKeyBig.mod      (LicenceKeyMath.modulusHuge);
            tempKeyBig = LicenceKeyMath.expandKey (tempKeyBig);
            
            byte [] keyBytes = tempKeyBig.toByteArray ();
            
            outputStream.write (keyBytes);
            outputStream.close();
            
            dataFile.setLastModified (lastModified);
    
            SerialConnection.setPortOption (dataFile.getPath(), true);
        }
        catch (IOException e)
        {
            // Write failures are ignored
        }
        finally
        {
            try { if (outputStream != null) outputStream.close(); } catch (IOException e) { }
        }

    }   // writeDataFile


    //------------------------------------------------------------------------

    /**
     * Update the registration file (save new product record).
     *
     * @param record the product record
     */
    private static synchronized void writeRegistrationFile (
        Licence record)
    {
        PrintWriter writer;
        File regFile, homeFile;
        String nfcRegFileName = getRegistrationFileName (record.productMajor,
                                                         record.productMinor);
        
        try
        {
            regFile = new File (getRegistrationDirectory(), nfcRegFileName);
            homeFile = new File (getHomeDirectory(), nfcRegFileName);
            
            if (!regFile.equals (homeFile))
            {
                homeFile.delete();
            }
            
            if (regFile.exists())
            {
                SerialConnection.setPortOption (regFile.getPath(), false);
            }
        
            writer = new PrintWriter (new FileOutputStream (regFile));
        
            writer.println ((record.record == null ? "" : record.record.toKeyString()) +
                            "\t" + record.holderName +
                            "\t" + record.holderCompany +
                            "\t" + record.userName +
                            "\t" + record.companyName);
            writer.close();
        
            long lm = regFile.lastModified();
        
            lm = lm - (lm % (67 * 1000));

            regFile.setLastModified (lm + (record.seed * 1000));
            
            SerialConnection.setPortOption (regFile.getPath(), true);
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog
                    (null,
                     "Cannot write registration file:\n" + describeError (e),
                     "Registration error",
                     JOptionPane.ERROR_MESSAGE);
            
            System.exit (14);
        }
    }   // writeRegistrationFile


    //------------------------------------------------------------------------

    /**
     * Check if a full version (not evaluation) had previously been purchased.
     *
     * @param product the product number (1..49)
     * @param version the version being checked
     * 
     * @return the full licence or null if not found
     */
    private static Licence findFullLicence (
        int product,
        int version)
    {
        for (int prevVersion = version - 1; prevVersion > 0; prevVersion -= 1)
        {
            Licence record = checkLicence (product, prevVersion, false);
    
            if (record.status == 4)
            {
                return record;
            }
        }
    
        return null;
        
    }   // findFullLicence

    
    //------------------------------------------------------------------------

    private static int majorVersion;
    private static int minorVersion;


    /**
     * Set the major and minor version
     * 
     * @param product the product number (1..49)
     * @param version the product version
     */
    private static void setVersion (
        int product,
        String version)
    {
        if ((product <= 0) || (product >= 50))
        {
            throw new IllegalArgumentException
                                    ("product " + product + " out of range 1..49");
        }

        double temp = Double.parseDouble (version);
        
        majorVersion = (int) temp;
        minorVersion = ((int) ((temp * 100.0) + 0.1)) % 100;

        if ((majorVersion <= 0) || (majorVersion >= 10))
        {
            throw new IllegalArgumentException
                                ("majorVersion " + majorVersion + " out of range 1..9");
        }
        
    }   // setVersion


    //------------------------------------------------------------------------

    /**
     * Register the product. Display an interactive dialog.
     * 
     * @param product the product number (1..49)
     * @param version the product version
     * @param owner the owner object (first parameter to RegistrationFrame
     * constructor)
     * @param listener the registration listener
     */
    public static void register (
        int product,
        String version,
        String owner,
        RegistrationListener listener)
    {
        setVersion (product, version);
        
        //
        // Display the GUI on the Event Dispatch Thread. Listener will be
        // notified on this thread.
        //
        
        if (!EventQueue.isDispatchThread())
        {
            EventQueue.invokeLater (new RegisterRunnable (product, version, owner, listener));
            return;
        }
        
        assert (EventQueue.isDispatchThread());
        
        Licence registrationLicence = checkLicence (product, majorVersion, true);
        Licence fullLicence = findFullLicence (product, majorVersion);
        
        registrationLicence.attempts = minorVersion;
        
        RegistrationFrame regDialog =
            new RegistrationFrame (owner, registrationLicence, fullLicence, listener);
        
        switch (registrationLicence.status)
        {
            case 0:
                regDialog.showPage ("eval1");
                break;
            
            case 1:
            case 3:
            case 5:
            case 6:
                regDialog.showPage (fullLicence != null ? "upgradev" : "full1");
                break;

            case 2:
                writeDataFile (registrationLicence);
                regDialog.showPage ("remind");
                break;

            case 4:
                if (registrationLicence.persist)
                {
                    saveLicence (registrationLicence);
                }
                
                startTimer (product, majorVersion);
                listener.onRegistrationResult (true);
                break;

            default:
                System.exit (15);
        }
    }   // register


    //------------------------------------------------------------------------

    /**
     * Check if upgrading. Display an interactive dialog.
     * 
     * @param product the product number (1..49)
     * @param version the product version
     * @param owner the owner object (first parameter to RegistrationFrame
     * constructor)
     * @param listener the registration listener
     */
    public static void checkUpgrade (
        int product,
        String version,
        String owner,
        RegistrationListener listener)
    {
        setVersion (product, version);
        
        //
        // Check on the Event Dispatch Thread
        //
        
        if (!EventQueue.isDispatchThread())
        {
            EventQueue.invokeLater (new CheckUpgradeRunnable (product, version, owner, listener));
            return;
        }
        
        assert (EventQueue.isDispatchThread());
        
        // A full licence in mode 0 needs no upgrade. Otherwise, display the
        // upgrade dialog.
        
        Licence registrationLicence = checkLicence (product, majorVersion, true);
        Licence fullLicence;
    
        if (registrationLicence.status == 4)
        {
            if (registrationLicence.record.mode == 0)
            {
                listener.onRegistrationResult (true);
                return;
            }
        }
        else if (registrationLicence.status != 2)
        {
            System.exit (16);
        }

        fullLicence = findFullLicence (product, majorVersion);
        registrationLicence.attempts = minorVersion;
        
        RegistrationFrame regDialog =
            new RegistrationFrame (owner, registrationLicence, fullLicence, listener);
        
        regDialog.showPage
                (registrationLicence.status == 4
                    ? "upgradel"
                    : fullLicence != null
                        ? "upgradev"
                        : "full1");
    
    }   // checkUpgrade


    //------------------------------------------------------------------------

    /**
     * Return an array of strings describing the registration status.
     * 
     * @param product the product number (1..49)
     * @param version the product version
     * @return array of strings for About box
     */
    public static String[] getRegistrationDetails (
        int product,
        int version)
    {
        Licence registrationLicence = checkLicence (product, version, true);
        RegistrationKey key = registrationLicence.record;
        
        if ((registrationLicence.status != 2) &&
            (registrationLicence.status != 4))
        {
            System.exit (17);
        }
        
        String[] result =
            new String [(registrationLicence.status == 2) ? 6 : 5];
        int numsId = 0;
        
        result[numsId++] = "Registration details:";
        
        String typeString = "Evaluation";
        
        if (registrationLicence.status == 4)
        {
            typeString = "Full";
            
            if (key.mode != 0)
            {
                typeString += ("-" + key.mode);
            }
        }
        
        result[numsId++] = "   Licence type: " + typeString;
        result[numsId++] = "   Registration key: " + key.toKeyString();
        result[numsId++] = "   User: " + registrationLicence.holderName;
        result[numsId++] = "   Company: " + registrationLicence.holderCompany;
        
        if (registrationLicence.status == 2)
        {
            result[numsId++] =
                "Registration will expire " +
                ((registrationLicence.daysRemaining() <= 1) ? "today" : ("in " + registrationLicence.daysRemaining() + " days"));
        }

        assert (numsId == result.length);
        
        return result;
        
    }   // getRegistrationDetails


    //------------------------------------------------------------------------

}   // class Registration
