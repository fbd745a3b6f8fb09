package registration;

import java.math.BigInteger;

final class LicenceKeyMath
{

    static final BigInteger two = BigInteger.valueOf (2);

    static
    {
        BigInteger.valueOf (2);
    }

    static final BigInteger ten = BigInteger.valueOf (10);
    static final BigInteger twenty = BigInteger.valueOf (20);

    static final BigInteger checkDivisor = BigInteger.valueOf(10);

    static final BigInteger thousand = BigInteger.valueOf(1000);
    static final BigInteger hundredThousand = BigInteger.valueOf(100000);
    static final BigInteger gridLimit = BigInteger.valueOf(65536);
    static final BigInteger twentyThousand = BigInteger.valueOf(20000);
    static final BigInteger fifty = BigInteger.valueOf(50);
    static final BigInteger fiftyOffset = BigInteger.valueOf(50);
    static final BigInteger tenOffset = BigInteger.valueOf(10);
    static final BigInteger hundred = BigInteger.valueOf(100);
    static final BigInteger two2 = BigInteger.valueOf(2);

    static
    {
        BigInteger.valueOf (2);
    }

    static final BigInteger sixtySeven = BigInteger.valueOf(67);
    static final BigInteger hundredOne = BigInteger.valueOf(101);
    static final BigInteger ten2 = BigInteger.valueOf(10);
    static final BigInteger three = BigInteger.valueOf(3);
    static final BigInteger hundred2 = BigInteger.valueOf(100);
    static final BigInteger three2 = BigInteger.valueOf(3);
    static final BigInteger hundred3 = BigInteger.valueOf(100);

    // The constants for decoding key parts
    // part = ((code * inverse) mod modulus) / 101

    private static BigInteger keyInverseSmall = new BigInteger("13891176665706064842");
    static final BigInteger modulusSmall = mersenneMinus(64, 59);
    static final BigInteger inverseSmall = keyInverseSmall.modInverse(modulusSmall);

    // The constants for series a and b keys
    // encoded = ((key * multiplier) mod modulus) 

    private static BigInteger keyMultiplierLarge = new BigInteger("73268029776996600788346432152");
    private static BigInteger keyModulusLarge = mersenneMinus(96, 17);
    private static BigInteger keyInverseLarge = keyMultiplierLarge.modInverse(keyModulusLarge);

    // The constants for series c to f keys
    // encoded = ((key * multiplier) mod modulus) 

    static final BigInteger multiplierHuge = new BigInteger("243267374564284687042667403923350539132");
    static final BigInteger modulusHuge = mersenneMinus(128, 159);
    static final BigInteger inverseHuge = multiplierHuge.modInverse(modulusHuge);

    // The divisor for the check value appended to encoded keys

    private static BigInteger checkDivisorBig = new BigInteger("991");

    private static BigInteger mersenneMinus
        (int l, int c)
    {
        BigInteger c2 = BigInteger.valueOf(c);
        BigInteger two = BigInteger.valueOf(2);
        
        return two.pow(l).subtract(c2);
        
    }   // mersenneMinus


    /**
     * Convert an encoded key part to an internal key.
     * @param code the code to decode
     * @return the decoded value, or zero if the code is not a number
     */
    static BigInteger decodeKeyPart
        (String code)
    {
        try
        {
            BigInteger s = new BigInteger(code);
            s = s.multiply(inverseSmall).mod(modulusSmall);
            return s.divide(hundredOne);
        }
        catch (NumberFormatException nfe)
        {
            return BigInteger.ZERO;
        }
    }


    static BigInteger expandKey(BigInteger key)
    {
        BigInteger checkDigit = key.mod(checkDivisorBig);
        BigInteger checked = key.multiply(checkDivisorBig);
        return checked.add(checkDigit);
    }

    static BigInteger checkKey(BigInteger checked)
    {
        BigInteger check = checked.mod(checkDivisorBig);
        BigInteger key = checked.divide(checkDivisorBig);

        if (!check.equals(key.mod(checkDivisorBig)))
        {
            return null;
        }
        
        return key;
    }


    /**
     * Encode a key. Series c and above use the «Huge» constants, the
     * others the «Large» constants.
     * @param key the key to encode - mode, serial, level.
     * @param series the letter series to encode.
     * @return the encoded key with check digit, in hexadecimal
     */
    static String encodeKey
        (BigInteger key, char series)
    {
        BigInteger encoded;
        
        if (series >= 'c')
            encoded = key.multiply(multiplierHuge).mod(modulusHuge);
        else
            encoded = key.multiply(keyMultiplierLarge).mod(keyModulusLarge);
        
        encoded = expandKey(encoded);
        
        return encoded.toString (16);
    }


    /**
     * Decode a key which has the appropriate sections.
     * @param code the hexadecimal code to decode = mode, serial, level
     * @param series the letter series ('a' to 'f')
     * @return the decoded key, or null if the code or series is invalid
     */
    static BigInteger decodeKey
        (String code, char series)
    {
        BigInteger decode;

        if (series < 'a' || series > 'f')
            return null;

        try
        {
            decode = (new BigInteger(code, 16));
            decode = checkKey(decode);
            if (decode == null)
            {
                return null;
            }
        }
        catch (NumberFormatException nfe)
        {
            return null;
        }

        if (series >= 'c')
            decode = decode.multiply(inverseHuge).mod(modulusHuge);
        else
            decode = decode.multiply(keyInverseLarge).mod(keyModulusLarge);

        return decode;
    }


    /**
     * Calculate the CRC16 for a string.
     * @param s the string
     * @return the CRC16 value
     */
    static int crc16
        (String s)
    {
        int crc = 0;
        
        s = s.toLowerCase();
        
        for (int i = 0; i < s.length(); i++)
        {
            char c;
            
            if (((c = s.charAt (i)) < 'a') || (c > 'z'))
            {
                continue;
            }
        
            crc ^= c;
            
            for (int j = 0; j < 8; j++)
            {
                if ((crc & 1) != 0)
                {
                    crc = (crc >> 1) ^ 0xa001;
                }
                else
                {
                    crc >>= 1;
                }
            }
        }
    
        return(crc % 65536);
    }


}   // class LicenceKeyMath
