package app.ui;

/**
 * A text filter allows text input to be transformed in various ways.
 */
public interface TextFilter {
	/**
	 * Produces a filtered result for the specified input, optionally indicating this is the final
	 * result (text input has been accepted).
	 * 
	 * @param text
	 *            the original text
	 * @param complete
	 *            true if the text input has been accepted
	 * @return the processed text
	 */
	public String filter(String text, boolean complete);
}
