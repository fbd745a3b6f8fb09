/*
 * Holds the mutable registration state for one product version: entered names, names bound to the
 * key, a key record, a status code, evaluation timing and platform codes captured once at
 * construction. computeKey packs these values into one large integer by mixed-radix arithmetic and
 * encodes it as a key string. setRecord and createRecord install a key record and set status, and
 * daysRemaining combines the record's day count with the evaluation window. Fields are mutated
 * directly by the registration pages and listeners.
 */
package registration;

import java.math.BigInteger;
import java.util.Random;

import uk.co.norrotec.io.SerialConnection;

class Licence 
{
   /**
    * Null means no key record, which makes updateStatus give status 0.
    */
   public RegistrationKey record;
   public String holderName;
   public String holderCompany;
   public String userName;
   public String companyName;
   public int productMajor;
   public int productMinor;
   /**
    * computeKey asserts this stays within 0..99.
    */
   public int attempts;
   public int seed;
   public int nonce;
   public int evaluationStart;
   public int evaluationRemaining;
   int initialSeed;
   int lastSeed;
   /**
    * Set by updateStatus from the record's expiry or directly by createRecord; the pages treat 2
    * and 4 as allowing the program to continue.
    */
   public int status;
   /**
    * When true, CloseAction saves the licence on a continuing status.
    */
   public boolean persist;

   private int entropy;
   private int osCode;
   private int archCode;
   private int vendorCode;
   private int connectionType;

   /**
    * Starts with no record, status 0, empty names and zero attempts, then captures per-run random
    * values and platform codes; the assertions restrict major to 1..49 and minor to 1..9, the same
    * ranges computeKey asserts.
    */
   public Licence (int aProductMajor, int aProductMinor)
   {
      assert aProductMajor > 0 && aProductMajor < 50 : aProductMajor;
      assert aProductMinor > 0 && aProductMinor < 10 : aProductMinor;
      
      holderName = "";
      holderCompany = "";
      userName = "";
      companyName = "";
      record = null;
      status = 0;
      persist = false;
      evaluationStart = 0;
      evaluationRemaining = 0;
      productMajor = aProductMajor;
      productMinor = aProductMinor;
      attempts = 0;
      // seed is the epoch second modulo 67, so 0..66; for example, 1000 seconds gives 1000 % 67 =
      // 62.
      seed = (int) (System.currentTimeMillis () / 1000 % 67);
      initialSeed = seed;
      lastSeed = seed;

      Random random = new Random ();
      // nonce is in 0..99.
      nonce = random.nextInt (100);

      // Keeps only the last decimal digit of the Java version value.
      entropy = uk.co.norrotec.util.JavaVersion.getJavaVersion ();
      entropy %= 10;

      // Substrings are tested in order, so each specific Windows name must precede the generic
      // windows test, which gives 2; an unmatched name gives 0.
      String os = System.getProperty ("os.name").toLowerCase ();

      if (os.contains ("linux")) osCode = 1;
      else if (os.contains ("solaris")) osCode = 3;
      else if (os.contains ("sunos")) osCode = 4;
      else if (os.contains ("mac")) osCode = 5;
      else if (os.contains ("aix")) osCode = 6;
      else if (os.contains ("freebsd")) osCode = 7;
      else if (os.contains ("windows 2000")) osCode = 8;
      else if (os.contains ("windows 95")) osCode = 9;
      else if (os.contains ("windows 98")) osCode = 10;
      else if (os.contains ("windows nt")) osCode = 11;
      else if (os.contains ("windows xp")) osCode = 12;
      else if (os.contains ("windows 8")) osCode = 13;
      else if (os.contains ("windows vista")) osCode = 14;
      else if (os.contains ("windows me")) osCode = 15;
      else if (os.contains ("windows 2003")) osCode = 16;
      else if (os.contains ("windows server 2008")) osCode = 17;
      else if (os.contains ("windows 7")) osCode = 18;
      else if (os.contains ("windows 10")) osCode = 19;
      else if (os.contains ("windows")) osCode = 2;
      else osCode = 0;

      // Falls back to the IBM property when the standard one is absent; only an exact 32 or 64
      // gives 1 or 2, and anything else gives 0.
      String arch = System.getProperty ("sun.arch.data.model");

      if (arch == null) arch = System.getProperty ("com.ibm.vm.bitmode");

      if (arch != null)
      {
         if (arch.equals ("32")) archCode = 1;
         else if (arch.equals ("64")) archCode = 2;
         else archCode = 0;
      }
      else
      {
         archCode = 0;
      }

      // 2 when native serial support is available, otherwise 1.
      connectionType = (SerialConnection.isNativeAvailable ()) ? 2 : 1;
      
      String vendor = System.getProperty ("java.vendor");

      // Matched by substring in order; an unmatched vendor gives 0.
      if (vendor.contains ("Sun")) vendorCode = 1;
      else if (vendor.contains ("IBM")) vendorCode = 2;
      else if (vendor.contains ("Apple")) vendorCode = 3;
      else if (vendor.contains ("Oracle")) vendorCode = 4;
      else if (vendor.contains ("Free Software Foundation")) vendorCode = 5;
      else vendorCode = 0;
   }

   /**
    * Packs fields Horner-style: starting from zero, each step multiplies by a radix from
    * LicenceKeyMath and adds the next field, so upgradeMode ends most significant and productMajor
    * least. The integer is encoded with 'f' and prefixed with fb. Each field must stay below the
    * radix applied after it, or it overlaps its neighbour.
    */
   final String computeKey (Licence upgradeLicence)
   {
      assert productMajor > 0 && productMajor < 50 : productMajor;
      assert productMinor > 0 && productMinor < 10 : productMinor;
      assert attempts >= 0 && attempts < 100 : attempts;
      
      // The upgrade fields stay zero without an upgrade licence; with one, its record must be
      // non-null.
      int upgradeBatch = 0;
      int upgradeRevision = 0;
      int upgradeMode = 0;

      if (upgradeLicence != null)
      {
         upgradeBatch = upgradeLicence.record.batch;
         upgradeRevision = upgradeLicence.record.revision;
         upgradeMode = upgradeLicence.record.mode;
      }
      
      // The CRC covers the entered user and company names, not the holder names.
      int nameCrc = LicenceKeyMath.crc16 (userName + companyName);
      int batch = (record == null) ? 0 : record.batch;

      BigInteger work = BigInteger.ZERO;
      int millisecondsPerDay = 24 * 60 * 60 * 1000;
      // Whole days since the epoch in UTC, so the key changes at UTC midnight; 86,400,000 ms gives
      // day 1.
      int todaysDate = (int) (System.currentTimeMillis () / millisecondsPerDay);

      // Multiplying the initial zero leaves zero, so upgradeMode becomes the leading group.
      work = work.multiply (LicenceKeyMath.hundred3);
      work = work.add (BigInteger.valueOf (upgradeMode));
      work = work.multiply (LicenceKeyMath.twentyThousand);
      work = work.add (BigInteger.valueOf (todaysDate));
      work = work.multiply (LicenceKeyMath.three2);
      work = work.add (BigInteger.valueOf (connectionType));
      work = work.multiply (LicenceKeyMath.hundred2);
      work = work.add (BigInteger.valueOf (nonce));
      work = work.multiply (LicenceKeyMath.hundredThousand);
      // Batch values are reduced modulo 100000 before packing; for example, 123456 becomes 23456.
      work = work.add (BigInteger.valueOf (upgradeBatch % 100000));
      work = work.multiply (LicenceKeyMath.tenOffset);
      work = work.add (BigInteger.valueOf (upgradeRevision));
      // A fixed digit 4 sits in its own decimal position between the upgrade revision and the
      // status.
      work = work.multiply (BigInteger.valueOf (10));
      work = work.add (BigInteger.valueOf (4));
      work = work.multiply (LicenceKeyMath.ten2);
      work = work.add (BigInteger.valueOf (status));
      work = work.multiply (LicenceKeyMath.hundredThousand);
      work = work.add (BigInteger.valueOf (batch % 100000));
      work = work.multiply (LicenceKeyMath.ten);
      work = work.add (BigInteger.valueOf (vendorCode));
      work = work.multiply (LicenceKeyMath.twenty);
      work = work.add (BigInteger.valueOf (osCode));
      work = work.multiply (LicenceKeyMath.three);
      work = work.add (BigInteger.valueOf (archCode));
      work = work.multiply (LicenceKeyMath.checkDivisor);
      work = work.add (BigInteger.valueOf (entropy));
      work = work.multiply (LicenceKeyMath.gridLimit);
      work = work.add (BigInteger.valueOf (nameCrc));
      work = work.multiply (LicenceKeyMath.sixtySeven);
      work = work.add (BigInteger.valueOf (seed));
      work = work.multiply (LicenceKeyMath.tenOffset);
      work = work.add (BigInteger.valueOf (productMinor));
      work = work.multiply (LicenceKeyMath.hundred);
      work = work.add (BigInteger.valueOf (attempts));
      work = work.multiply (LicenceKeyMath.fiftyOffset);
      work = work.add (BigInteger.valueOf (productMajor));

      String key = "fb" + LicenceKeyMath.encodeKey (work, 'f');

      return key;
   }

   /**
    * Maps the record's expiry code to a status. No record or code 26 gives 0, and codes 31, 35,
    * 37, 39 and 40 give the fixed statuses 4, 1, 5, 3 and 6. Any other code is treated as a dated
    * record.
    */
   final void updateStatus ()
   {
      if (record == null) status = 0;
      else
      {
         switch (record.expiry)
         {
            case 26:
               status = 0;
               break;
            case 31:
               status = 4;
               break;
            case 35:
               status = 1;
               break;
            case 37:
               status = 5;
               break;
            case 39:
               status = 3;
               break;
            case 40:
               status = 6;
               break;
            default:
               boolean expired = false;

               switch (record.expiry)
               {
                  case 26:
                  case 31:
                     expired = false;
                     break;
                  case 35:
                  case 37:
                  case 39:
                  case 40:
                     expired = true;
                     break;
                  default:
                     // For example, daysRemaining of -1 gives status 3 while 0 gives status 2, so
                     // the last day still counts.
                     expired = record.daysRemaining () < 0;
                     break;
               }

               if (expired) status = 3;
               else status = 2;

               break;
         }
      }
   }

   /**
    * Installs a record, recomputes status, takes the record's serial as the new seed and restarts
    * the evaluation window at the current second; aRecord must be non-null.
    */
   final void setRecord (RegistrationKey aRecord)
   {
      record = aRecord;
      updateStatus ();

      seed = aRecord.serial;

      int now = (int) (System.currentTimeMillis () / 1000);

      evaluationStart = now;
      // A nonzero startDay gives that many days in seconds, so 30 gives 2,592,000. Otherwise the
      // window runs to the start of epoch day expiry+1; expiry 26 gives 27 * 86400 = 2,332,800
      // minus now, which is negative and clamps to 0.
      evaluationRemaining = (aRecord.startDay != 0)
         ? aRecord.startDay * 24 * 60 * 60
         : (aRecord.expiry + 1) * 24 * 60 * 60 - now;

      if (evaluationRemaining < 0) evaluationRemaining = 0;
   }

   /**
    * Builds a new key record: the batch comes from the current record, else from the upgrade
    * licence's record, else 1. aUpgradeLicence must be non-null whenever the current batch is 0,
    * because its record is then read. aMode picks the expiry code and becomes the status directly.
    */
   final void createRecord (Licence aUpgradeLicence, int aMode)
   {
      int batch = (record == null) ? 0 : record.batch;
      
      if (batch == 0)
         batch = (aUpgradeLicence.record == null) ? 0 : aUpgradeLicence.record.batch;
         
      if (batch == 0) batch = 1;
      // If either holder name is empty, both are replaced by the entered names, so the pair stays
      // together; an empty pair then becomes None.
      if (holderName.equals ("") || holderCompany.equals ("")) 
      {
         holderName = userName;
         holderCompany = companyName;
      }
      if (holderName.equals ("")) holderName = "None";
      if (holderCompany.equals ("")) holderCompany = "None";
      // Modes 1, 3, 5 and 6 give expiry 35, 39, 37 and 40, the codes updateStatus maps back to
      // statuses 1, 3, 5 and 6; any other mode keeps 39.
      int expiry = 39;

      switch (aMode)
      {
         case 1:
            expiry = 35;
            break;
         case 3:
            expiry = 39;
            break;
         case 5:
            expiry = 37;
            break;
         case 6:
            expiry = 40;
            break;
      }

      // The record carries the CRC of the holder names, along with the current seed and nonce.
      record = new RegistrationKey (productMajor, productMinor,
         seed, LicenceKeyMath.crc16 (holderName + holderCompany), expiry,
         batch, 0, nonce, 0, 0, 'f');

      status = aMode;
   }

   /**
    * Returns the smaller of the record's day count and the days left in the evaluation window;
    * with no record and no started window it returns 3.
    */
   final int daysRemaining ()
   {
      int result = 3;

      if (record != null) result = record.daysRemaining ();

      if (evaluationStart != 0)
      {
         // Adding one day minus a second rounds up: 0 seconds gives 0 days, 1 gives 1, 86400 gives
         // 1 and 86401 gives 2.
         int seconds = evaluationRemaining + 24 * 60 * 60 - 1;
         int days = seconds / (24 * 60 * 60);

         if (days < result) result = days;
      }

      return (result);
   }
}
