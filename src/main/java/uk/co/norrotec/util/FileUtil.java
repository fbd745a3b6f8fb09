package uk.co.norrotec.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * File and directory utility routines.
 */
public final class FileUtil
{

/**
 * Recursively delete a directory.
 *
 * @param	file Directory or file to delete
 * @return	true if everything could be deleted
 */
public static boolean deleteRecursively(final File file)
	{
	if (!file.exists()) return true;
	boolean result = true;
	final File[] subDirs = file.listFiles();
	if (subDirs != null)
		for (final File subDir: subDirs)
			if (!deleteRecursively(subDir)) result = false;
	// Always try to delete the file
	if (!file.delete()) result = false;
	return result;
	}

/**
 * Arrange for a file to disappear when the JVM exits.
 * Registers a shutdown hook thread that deletes the file.
 *
 * @param	file file or directory to delete
 * @return	thread that will delete the file
 */
private static Thread deleteOnExit(final File file)
	{
	final Thread result = new Thread
		(new DeleteDirTask(file), "Delete-Dir-" + file.getName());
	try
		{Runtime.getRuntime().addShutdownHook(result);}
	catch (final IllegalStateException ex)
		{}
	catch (final SecurityException ex)
		{}
	return result;
	}

/**
 * Create a random lock file in the given directory.
 *
 * @param	tmpDir directory to create lock file in
 * @return	random tail of tempfile
 */
private static String createLockFile(final File tmpDir)
	{
	final Random random = new Random();
	int num = random.nextInt(9000);
	for (int i = 0; i < 50; i++)
		{
		num += 1;
		final File file = new File(tmpDir, "f3yoq9" + num + ".lck");
		try
			{
			if (!file.createNewFile()) continue;
			file.deleteOnExit();
			deleteOnExit(file);
			return "f3yoq9" + num;
			}
		catch (final IOException ex) {}
		}

	throw new RuntimeException("Can't create temporary lock file");
	}

/**
 * Make sure our temporary directory is cleared up when the JVM exits.
 *
 * @return temporary directory marked for deletion
 */
public static File createTempDir()
	{
	/* Clear out any unused temp directories by checking the
	 * lock file with its name.  They are unused if the lock file
	 * no longer exists. */
	final TempDirFilter dFilter = new TempDirFilter();
	final File sysTmpDir = new File(System.getProperty("java.io.tmpdir"));
	for (final File file: sysTmpDir.listFiles(dFilter))
		{
		final String name = file.getName();
		final int j = name.lastIndexOf(".");
		final String fName = name.substring(0, j) + ".lck";
		final File fFName = new File(sysTmpDir, fName);
		if (!fFName.exists()) deleteRecursively(file);
		}

	// Find an unused name for this instance
	final File tmpDir = new File(System.getProperty("java.io.tmpdir"));
	final String fPath = createLockFile(tmpDir);

	// Create random temp directory
	final File tmpFile = new File(tmpDir, fPath + ".tmp");

	if (!tmpFile.mkdir())
		throw new RuntimeException("Can't create temporary directory");

	// On shutdown, remove the directory
	deleteOnExit(tmpFile);
	return tmpFile;
	}

// ================================================================
// Copy the input stream to the output stream until end of input.
//
private static void copyStream
	(
	final InputStream is,
	final OutputStream os
	)
	throws java.io.IOException
	{
	final byte[] buf = new byte[10000];
	int rc;
	while ((rc = is.read(buf)) > 0)
		os.write(buf, 0, rc);
	}

// ================================================================
// Create all required parent directories.
//
private static void ensureParentDirs(final File file)
	throws java.io.IOException
	{

	final File dir;
	if ((dir = file.getParentFile()) == null || dir.isDirectory()) return;
	ensureParentDirs(dir);
	if (!dir.mkdir())
		throw new IOException("Can't create directory " + dir);
	}

/**
 * Pull a resource from the system class loader and write it to the file.
 *
 * @param resource resource to pull from class loader
 * @param file file to write resource to
 */
public static void extractResource
	(
	final String resource,
	final File file
	)
	throws java.io.IOException
	{
	final ClassLoader cl = ClassLoader.getSystemClassLoader();
	ensureParentDirs(file);
	InputStream inStream = null;
	try
		{
		if ((inStream = cl.getResourceAsStream(resource)) == null)
			throw new IOException
				("Resource " + resource + " not found");
		ensureParentDirs(file);
		OutputStream outStream = null;
		try
			{
			outStream = new FileOutputStream(file);
			copyStream(inStream, outStream);
			}
		finally
			{
			if (outStream != null) outStream.close();
			}
		}
	finally
		{
		if (inStream != null) inStream.close();
		}
	}

}
