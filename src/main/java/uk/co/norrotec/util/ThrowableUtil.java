package uk.co.norrotec.util;

/**
 * Miscellaneous routines for dealing with Throwable instances.
 */
public final class ThrowableUtil
{

/**
 * Get the class name of the given object without the package.
 * @param	ex Throwable to get name from
 * @return	class name without package
 */
public static String getSimpleClassName(final Throwable ex)
	{
	String result = ex.getClass().getName();
	final int i = result.lastIndexOf('.');
	if (i >= 0) result = result.substring(i + 1);
	return result;
	}

/**
 * Build a description of a Throwable.
 * @param	ex Throwable to describe
 * @return	message or class name with cause if any
 */
public static String getDescription(final Throwable ex)
	{
	String result;
	if ((result = ex.getMessage()) == null)
		result = getSimpleClassName(ex);
	final Throwable cause;
	if ((cause = ex.getCause()) != null && cause.getMessage() != null)
		result += ": " + cause.getMessage();
	return result;
	}

/**
 * Get a help ID from a Throwable.
 * @param	ex Throwable to get helpId from
 * @return	helpId if present or null
 */
public static String getHelpId(final Throwable ex)
	{
	if (ex instanceof HelpIdentified)
		return ((HelpIdentified)ex).getHelpId();
	return null;
	}

}
