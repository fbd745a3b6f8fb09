package uk.co.norrotec.util;

/**
 * Java version routines.
 */
public final class JavaVersion
{

/**
 * Get the release of Java in use.
 * Assumes that the property contains real numbers and not a release
 * preview tag.
 * @return major version, or 0 if it can't be determined
 */
public static int getJavaVersion()
    {
    final String javaSpecVersion =
        System.getProperty("java.specification.version");
    if (javaSpecVersion == null) return 0;
    String vn = javaSpecVersion.trim();
    if (vn.startsWith("1.")) vn = vn.substring(2);
    try
        {return Integer.parseInt(vn);}
    catch (final NumberFormatException e)
        {return 0;}
    }
}
