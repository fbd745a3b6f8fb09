/*
 * Form field that shows a connection outcome as an HTML label of at least two lines, followed by a
 * help button only when the outcome carries a help id. setResponse is the single entry point: it
 * stores the exception, rebuilds the panel's children, rewrites the label through updateText, and
 * adds or removes the F4 binding to the shared help action. ErrorHelpAction reads the
 * package-visible helpId set here, so the button and F4 open help for the response currently
 * shown. A null response shows as a blank label with no button.
 */
package app.modbus;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import app.registers.ConnectionException;
import app.registers.ErrorCodes;
import app.ui.FormField;
import app.ui.HelpManager;
import app.ui.SwingHelper;

public final class ErrorPanel extends FormField {

	private final JPanel panel;
	private final JLabel label;
	private final JButton helpButton;
	private final Action helpAction;
	private ConnectionException response;

	/**
	 * Help page id of the current response, or null; setResponse keeps it in step with the panel
	 * contents, and ErrorHelpAction reads it.
	 */
	String helpId;


	/**
	 * Construct a ErrorPanel widget.
	 */
	public ErrorPanel(String name, HelpManager manager) {
		super();

		this.response = null;
		this.helpId = null;
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		// Strange though it may seem, the following works: the preferred
		// width of the label is determined by the length of a spurious
		// line of text that is *never* actually displayed.
		final String strut = "This_is_an_example_line_that_is_45_chars_long<br>";
		label = new JLabel("<html>" + strut + strut + strut);
		// The label's minimum size for the three-line strut text becomes both its preferred and
		// maximum size, so later text changes do not resize it.
		Dimension d = label.getMinimumSize();
		label.setPreferredSize(d);
		label.setMaximumSize(d);
		panel.add(label);
		updateText();

		helpAction = new ErrorHelpAction(this, "Error Help", manager);
		helpAction
				.putValue("ShortDescription", "Get help on this error message");
		panel.getActionMap().put("error_help", helpAction);

		helpButton = new JButton(helpAction);
		helpButton.setRequestFocusEnabled(false);
		panel.add(helpButton);

		// The fixed preferred size covers only the label, so adding or removing the help button
		// does not change the space the panel asks for.
		panel.setPreferredSize(new Dimension(d.width + 2, d.height + 2));
		// Starting with no response removes the button just added and clears any F4 binding.
		setResponse((ConnectionException) null);
		bind(panel, name);
	}

	/**
	 * Picks the message from the response, then turns newline-separated text into HTML breaks; a
	 * single line gets a padding second line, so "OK" becomes "<html>OK<br>&nbsp;" and a null
	 * response gives "<html><br>&nbsp;".
	 */
	private void updateText() {
		String s = "";

		if (response != null) {
			final int ec = response.getErrorCode();
			final String detail = response.getDetail();
			// Remote errors show their code with the ErrorCodes text, local code 0 shows OK, local
			// code 11 with detail "Timed out" shows the short timeout text, and any other local
			// error falls back to the exception message.
			if (response.isRemote()) {
				s = "Error response " + ec + ": " + ErrorCodes.getErrorText(ec);
			} else if (ec == 0) {
				s = "OK";
			} else if (ec == 11
					&& detail != null && detail.equals("Timed out")) {
				s = "Timed out";
			} else {
				s = response.getMessage();
			}
		}
		final String[] lines = s.split("\n");
		s = "<html>";
		for (int i = 0; i < lines.length; ++i) {
			if (i != 0) {
				s += "<br>";
			}
			s += lines[i];
		}
		if (lines.length == 1) {
			s += "<br>&nbsp;";
		}
		label.setText(s);
	}

	public final ConnectionException getResponse() {
		return this.response;
	}

	public final void setResponse(ConnectionException response) {
		this.response = response;
		// Children are rebuilt from scratch so the button appears at most once and always after
		// the label.
		panel.removeAll();
		panel.add(label);
		updateText();
		final InputMap im = panel
				.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// F4 is bound across the focused window only while a help id exists, and maps to the
		// "error_help" action registered in the constructor.
		if (response == null || response.getHelpId() == null) {
			helpId = null;
			im.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
		} else {
			helpId = response.getHelpId();
			panel.add(helpButton);
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "error_help");
		}
		panel.revalidate();
		panel.repaint();
	}

	/**
	 * Same as setResponse, and also makes the label opaque with the error background when error is
	 * true, or transparent otherwise.
	 */
	public final void setResponseStyled(ConnectionException value, boolean error) {
		setResponse(value);
		if (error) {
			label.setOpaque(true);
			label.setBackground(SwingHelper.errorBackground);
		} else {
			label.setOpaque(false);
			label.setBackground(SwingHelper.inactiveBackground);
		}
	}

	/**
	 * The value must be a ConnectionException or null; anything else fails the cast.
	 */
	@Override
	public final void setValue(Object value) {
		setResponse((ConnectionException) value);
	}

	@Override
	public final Object getValue() {
		return getResponse();
	}
}
