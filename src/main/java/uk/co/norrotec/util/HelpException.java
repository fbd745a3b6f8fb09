package uk.co.norrotec.util;

/**
 * An exception that may carry a help ID.
 */
public final class HelpException extends Exception implements HelpIdentified {
	private final String helpId;
	
	public HelpException(String text) {
		super(text);
		helpId = null;
	}
	
	/**
	 * @param helpId A help ID for this exception.
	 * @param text
	 */
	public HelpException(String helpId, String text) {
		super(text);
		this.helpId = helpId;
	}
	
	@Override
	public final String getHelpId() {
		return helpId;
	}
}
