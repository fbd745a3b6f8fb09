package uk.co.norrotec.util;

import java.io.File;

/**
 * Background task that deletes a directory.
 */
final class DeleteDirTask
	implements Runnable
{
/** The directory to delete. */
private File dir;

/**
 * Create a directory removal task.
 * @param dir directory to remove
 */
DeleteDirTask(final File dir)
	{this.dir = dir;}

@Override
public final void run()
	{FileUtil.deleteRecursively(dir);}
}
