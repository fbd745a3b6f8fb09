package uk.co.norrotec.util;

/**
 * A value that can't be parsed, converted or accepted; may carry a help ID.
 */
public class ValueException extends Exception implements HelpIdentified {
	private final String helpId;
	
	public ValueException(String text) {
		this(null, text);
	}
	
	/**
	 * @param helpId A help ID for this exception.
	 * @param text
	 */
	public ValueException(String helpId, String text) {
		super(text);
		this.helpId = helpId;
	}
	
	@Override
	public String getHelpId() {
		return helpId;
	}
}
