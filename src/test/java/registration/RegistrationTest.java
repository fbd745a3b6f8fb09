package registration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence check for a new user, through the registration dialog. Cancel
 * is never pressed: it ends the program.
 */
class RegistrationTest {
	/** The pages in the order RegistrationFrame adds them. */
	private static final String[] PAGES = { "eval1", "eval2", "full1", "full2", "remind", "date", "upgradev", "upgradel" };

	@TempDir
	Path home;
	private String oldHome;
	private final List<Boolean> results = new ArrayList<>();
	private JFrame frame;

	@BeforeEach
	void setHome() {
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
	}

	@AfterEach
	void closeWindows() throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		System.setProperty("user.home", oldHome);
	}

	@Test
	void newUserMustGiveNameThenFilesAreWritten() throws Exception {
		start();
		assertEquals("eval1", page());
		type("Company", "Test Co");
		assertFalse(button("Continue").isEnabled());
		assertEquals("You must enter a user name and a company name", press("Continue"));
		assertEquals("eval1", page());
		assertFalse(Files.exists(home.resolve(".exampleco87.reg")));

		toEval2();
		assertEquals("\t\t\tTest User\tTest Co", Files.readAllLines(home.resolve(".exampleco87.reg")).get(0));
		assertTrue(Files.size(home.resolve(".nfa48856")) > 8); // evaluation data, then the key
		assertTrue(results.isEmpty());
	}

	@Test
	void wrongKeyIsRefused() throws Exception {
		start();
		toEval2();
		type("Key", "fa0123456789abcdef");
		assertEquals("Invalid key", press("Register"));
		assertEquals("eval2", page());
		assertTrue(results.isEmpty());
	}

	@Test
	void corruptedDataFileIsDetected() throws Exception {
		start();
		toEval2();
		assertEquals(0, Registration.checkLicence(37, 2, false).status);
		Files.write(home.resolve(".nfa48856"), new byte[0]);
		assertEquals(1, Registration.checkLicence(37, 2, false).status);
		EventQueue.invokeAndWait(frame::dispose);
		start();
		assertEquals("full1", page());
	}

	private void start() throws Exception {
		Registration.register(37, "2.00", "ModTest", results::add);
		EventQueue.invokeAndWait(() -> { });
		for (Frame f : Frame.getFrames())
			if (f.isVisible() && f.getTitle().equals("ModTest Registration - Examplesoft"))
				frame = (JFrame) f;
	}

	private void toEval2() throws Exception {
		type("User", "Test User");
		type("Company", "Test Co");
		press("Continue");
		assertEquals("eval2", page());
	}

	/** The name of the page the frame shows. */
	private String page() throws Exception {
		EventQueue.invokeAndWait(() -> { });
		Container cards = frame.getContentPane();
		for (int i = 0; i < cards.getComponentCount(); i++)
			if (cards.getComponent(i).isVisible())
				return PAGES[i];
		return null;
	}

	private Container shown() throws Exception {
		Container cards = frame.getContentPane();
		return (Container) cards.getComponent(List.of(PAGES).indexOf(page()));
	}

	private void type(String label, String text) throws Exception {
		JTextField field = (JTextField) find(shown(), JLabel.class, label).getLabelFor();
		EventQueue.invokeAndWait(() -> field.setText(text));
	}

	private JButton button(String text) throws Exception {
		return find(shown(), JButton.class, text);
	}

	/**
	 * Runs the button's listeners (also when it is disabled) and returns the
	 * message of the dialog they show, or null if none appears.
	 */
	private String press(String text) throws Exception {
		JButton button = button(text);
		EventQueue.invokeLater(() -> {
			for (ActionListener l : button.getActionListeners())
				l.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, text));
		});
		EventQueue.invokeAndWait(() -> { }); // runs inside a modal dialog's loop
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible()) {
				JOptionPane pane = find((JDialog) w, JOptionPane.class, null);
				EventQueue.invokeAndWait(w::dispose);
				return String.valueOf(pane.getMessage());
			}
		return null;
	}

	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null
					|| text.equals(child instanceof JLabel ? ((JLabel) child).getText() : ((JButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
