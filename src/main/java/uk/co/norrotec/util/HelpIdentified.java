package uk.co.norrotec.util;

/**
 * Interface for errors that can be associated with a help entry.
 */
public interface HelpIdentified
{
	/**
	 * Return the help identifier.
	 *
	 * @return help identifier
	 */
	public String getHelpId();
}
