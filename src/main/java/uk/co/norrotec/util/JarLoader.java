package uk.co.norrotec.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A class loader for resources bundled in the application's own JAR.
 * <p>
 * Entries of the JAR that match the requested path prefixes are extracted to a
 * temporary directory. The application's JAR and the extracted {@code .jar}
 * files form the class path, and extracted {@code .so} and {@code .dll} files
 * are found by {@link #findLibrary(String)}.
 */
public class JarLoader extends URLClassLoader
{
  /**
   * Temporary directory to which the resources are extracted.
   */
  private File tempDir;

  /**
   * Maps native library file names to the paths of the extracted files.
   */
  private final Map libraryPaths;
  
  /**
   * Looks up a native library among the extracted files, then in the usual places.
   * @param libraryB The library name, with or without platform prefix and extension.
   * @return Absolute path of the library file, or null if not found.
   */
  @Override
  protected String findLibrary (String libraryB)
  {
    String file = (String) libraryPaths.get (libraryB);
    if (file != null)
    {
      return file;
    }
    // try with platform specific lib prefix and extension, e.g. libXXX.so
    file = (String) libraryPaths.get (System.mapLibraryName (libraryB));
    if (file != null)
    {
      return file;
    }
    file = super.findLibrary (libraryB);
    if (file != null)
    {
      return file;
    }
    return null;
  }
  
  /**
   * @return The temp directory containing the extracted resources.
   */
  public File getTempDir()
  {
    return tempDir;
  }
  
  /**
   * @param cl A class loader.
   * @return The path of our JAR file, or null if not found or some Exception
   *     occurred.
   */
  private static String findJarPath (ClassLoader cl)
  {
    String className = JarLoader.class.getName();
    String classPath = className.replace ('.','/') + ".class";
    URL url = cl.getResource (classPath);
    if (null == url)
    {
      return null;
    }
    try
    {
      // Decode the URL path, dropping the "file:" prefix and anything from "!" on
      String jarPath = URLDecoder.decode (url.getPath().replace ("+", "%2B"), "UTF-8");
      if (jarPath.startsWith ("file:"))
      {
        jarPath = jarPath.substring ("file:".length());
      }
      int bang = jarPath.indexOf ("!");
      if (bang >= 0)
      {
        jarPath = jarPath.substring (0, bang);
      }
      return jarPath;
    }
    catch (Exception ex)
    {
      return null;
    }
  }
  
  /**
   * @param cl A class loader.
   * @return list of the names of the non-directory entries of our JAR file.
   */
  private static List listJarEntries (ClassLoader cl)
  {
    List result = new ArrayList();
    try
    {
      String jarPath = findJarPath (cl);
      ZipFile zipFile = new ZipFile (jarPath);
      Enumeration entries = zipFile.entries();
      while (entries.hasMoreElements())
      {
        ZipEntry entry = (ZipEntry) entries.nextElement();
        String resource = entry.getName();
        if (!resource.endsWith ("/"))
        {
          result.add (resource);
        }
      }
      zipFile.close();
    }
    catch (IOException e)
    {
      // silently fail
    }
    return result;
  }
  
  /**
   * Called only by method create.
   * @param parent
   * @param urls
   * @param tempDir
   * @param libraryPaths
   */
  private JarLoader
  (
    ClassLoader parent,
    URL[] urls,
    File tempDir,
    Map libraryPaths
  )
  {
    super (urls, parent);
    this.tempDir = tempDir;
    this.libraryPaths = libraryPaths;
  }
  
  /**
   * Extracts the requested resources and returns a JarLoader to use them.
   * @param resourcePaths JAR entry names or directory prefixes of the
   *     resources to extract.
   * @return a JarLoader for the extracted resources.
   */
  public static JarLoader create (Collection resourcePaths)
  {
    File tempDir = FileUtil.createTempDir();
    ClassLoader parentClassLoader = ClassLoader.getSystemClassLoader();
    List existingResources = listJarEntries (parentClassLoader);
    List urls = new ArrayList();
    Map libPaths = new TreeMap();
    try
    {
      // The application's own JAR comes first
      urls.add (new File (findJarPath (parentClassLoader)).toURI().toURL());
    }
    catch (Exception e) {}
    Iterator <String> it = resourcePaths.iterator();
    while (it.hasNext())
    {
      String rp = it.next();
      Iterator <String> eit = existingResources.iterator();
      while (eit.hasNext())
      {
        String existingResource = eit.next();
        if (existingResource.equals (rp)
        || (existingResource.startsWith (rp) && existingResource.charAt (rp.length()) == '/'))
        {
          String tempPathName = existingResource.replace ('/', File.separatorChar);
          File tempFile = new File (tempDir, tempPathName);
          try
          {
            FileUtil.extractResource (existingResource, tempFile);
          }
          catch (java.io.IOException e)
          {
            throw new RuntimeException ("Can't copy " + existingResource + " to temporary directory", e);
          }
          if (existingResource.endsWith (".jar"))
          {
            try
            {
              urls.add (tempFile.toURI().toURL());
            }
            catch (MalformedURLException e) {}
          }
          else if (existingResource.endsWith (".so") || existingResource.endsWith (".dll"))
          {
            String prefixSuffixBB = existingResource.substring (existingResource.lastIndexOf ('/') + 1);
            libPaths.put (prefixSuffixBB, tempFile.getAbsolutePath());
          }
        }
      }
    }
    URL[] resourceArray = new URL [urls.size()];
    for (int i = 0; i < urls.size(); i++)
    {
      resourceArray [i] = (URL) urls.get (i);
    }
    return new JarLoader (parentClassLoader.getParent(), resourceArray, tempDir, libPaths);
  }
}
