package app.ui;

/**
 * Converts text, given two integer arguments and a flag.
 */
public interface TextTransformer {
	public String format(String text, int first, int second, boolean flag);
}
