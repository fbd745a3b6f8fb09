package uk.co.norrotec.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter that accepts our temporary directories.
 */
final class TempDirFilter
	implements FileFilter
{

@Override
public final boolean accept(final File pathname)
	{
	return pathname.isDirectory() &&
		pathname.getName().startsWith("f3yoq9");
	}
}
