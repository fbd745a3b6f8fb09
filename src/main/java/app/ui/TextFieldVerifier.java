package app.ui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * A private delegate to translate between focus requests and commit() calls.
 */
final class TextFieldVerifier extends InputVerifier {
	private JTextComponent component;

	private TextFieldController controller;

	/**
	 * Construct an input verifier.
	 * 
	 * @param b the controller to commit
	 * @param c the component whose text is checked
	 */
	TextFieldVerifier(TextFieldController b, JTextComponent c) {
		super();
		controller = b;
		component = c;
	}

	/**
	 * @param input
	 * @return true only if the field value is acceptable
	 */
	@Override
	public final boolean shouldYieldFocus(JComponent input) {
		return controller.commit();
	}

	@Override
	public final boolean verify(JComponent input) {
		if (controller.converter == null) {
			return true; // nothing to check
		}

		String before = component.getText();
		String after = controller.converter.filter(before, false);

		if (after == null) {
			return false;
		}

		return true;
	}
}
