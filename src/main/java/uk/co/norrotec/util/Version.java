/*
 * Reads the application version once from the first line of a "VERSION" resource, caches it in
 * static fields and derives the major number from it.
 */
package uk.co.norrotec.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The application version, read from the "VERSION" resource, and its major
 * version number.
 */
public final class Version
{
  private static String version = null;
  
  private static int majorVersion = 1;
  
  public static String getVersion()
  {
    // The cached string short-circuits the lookup, so the resource is read at most once after a
    // successful call.
    if (version != null)
    {
      return version;
    }
    ClassLoader cl = ClassLoader.getSystemClassLoader();
    InputStream is = cl.getResourceAsStream ("VERSION");
    if (is == null)
    {
      // Without the resource the version is "1.00", which gives major version 1.
      version = "1.00";
    }
    else
    {
      BufferedReader in = new BufferedReader (new InputStreamReader (is));
      try
      {
        version = in.readLine();
      }
      catch (IOException e) {}
    }
    // The major version is the integer part of the string read as a number, so "2.15" becomes 2.15
    // and then 2.
    double dVersion = Double.parseDouble (version);
    majorVersion = (int) dVersion;
    return version;
  }
  
  public static int getMajorVersion()
  {
    // Loads the version first, because majorVersion keeps its initial value of 1 until getVersion
    // has run.
    if (null == version)
    {
      getVersion();
    }
    return majorVersion;
  }
}
