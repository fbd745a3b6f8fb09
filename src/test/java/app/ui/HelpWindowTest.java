package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import uk.co.norrotec.util.ValueHolder;

/** The help window shows the pages shipped under doc/ on the class path. */
class HelpWindowTest {
	private JEditorPane pane;

	@AfterEach
	void closeWindows() throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** An error id opens its entry in doc/troubleshoot.html, as Error Help (F4) does. */
	@Test
	void errorHelpOpensTheIdsAnchor() throws Exception {
		EventQueue.invokeAndWait(() -> {
			HelpManager help = new HelpManager(null, "ModTest - Help", new ValueHolder(Boolean.FALSE));
			help.setBasePath("troubleshoot#");
			help.openRelativePage("I120");
			pane = find(Window.getWindows());
		});
		assertTrue(pane.getPage().toString().endsWith("doc/troubleshoot.html#I120"), pane.getPage().toString());
		assertTrue(hasAnchor((HTMLDocument) pane.getDocument(), "I120"));
	}

	/** A link inside a help page opens the linked page in the help window itself. */
	@Test
	void linkInAPageStaysInTheHelpWindow() throws Exception {
		EventQueue.invokeAndWait(() -> {
			new HelpManager(null, "ModTest - Help", new ValueHolder(Boolean.FALSE)).openPage("settings");
			pane = find(Window.getWindows());
		});
		URL link = new URL(pane.getPage(), "logging.html");
		EventQueue.invokeAndWait(() -> pane.fireHyperlinkUpdate(
				new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, link)));
		EventQueue.invokeAndWait(() -> { });
		assertEquals(link, pane.getPage());
	}

	private static boolean hasAnchor(HTMLDocument doc, String name) {
		for (HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A); it.isValid(); it.next())
			if (name.equals(it.getAttributes().getAttribute(HTML.Attribute.NAME)))
				return true;
		return false;
	}

	private static JEditorPane find(Component[] components) {
		for (Component c : components) {
			if (!c.isVisible())
				continue;
			if (c instanceof JEditorPane)
				return (JEditorPane) c;
			if (c instanceof Container) {
				JEditorPane p = find(((Container) c).getComponents());
				if (p != null)
					return p;
			}
		}
		return null;
	}
}
